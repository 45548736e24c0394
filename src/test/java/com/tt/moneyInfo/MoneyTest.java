/*
 * Runs wallet and card transfers through Money against the gate server and checks the balances and
 * bill lists it reports afterwards. Each call hands its body to body::set and answer waits for
 * that body, so the calls run strictly one after another. The assertions imply starting balances
 * of 1000 for user 1's wallet and 200 for user 2's, which refused transfers leave unchanged.
 */
package com.tt.moneyInfo;

import static org.junit.Assert.assertEquals;

import com.tt.GateTestBase;
import com.tt.json.JSONArray;
import com.tt.json.JSONObject;
import com.tt.toolsUtil.MD5Tool;

import gate.GateServer;

import org.junit.Test;

public class MoneyTest extends GateTestBase {
	private static final int TRANSFER = GateServer.ACTION_TRANSFER;
	private static final String PHONE_1 = "13800000001";
	private static final String PHONE_2 = "13800000002";
	/**
	 * The transfer password is sent as the MD5 hex of user 1's plain password; user 2 uses a
	 * different one.
	 */
	private final String password1 = MD5Tool.md5("123456");
	private final Money money = new Money(context);

	private int balance(int userId) throws Exception {
		money.get_wallet_balance(0, userId, "phone", GateServer.ACTION_BALANCE, body::set, null);
		return answer().getInt("balance");
	}

	/** The user's bills, newest first, as "payer>payee:howMuch". */
	private String bills(int userId) throws Exception {
		money.get_bills(0, userId, "phone", GateServer.ACTION_BILLS, body::set, null);
		JSONArray bills = answer().getJSONArray("bills");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bills.length(); i++) {
			JSONObject bill = bills.getJSONObject(i);
			sb.append(bill.get("payer")).append('>').append(bill.get("payee")).append(':').append(bill.get(Money.HOW_MUCH)).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void transfersFromTheWalletMoveTheAmount() throws Exception {
		// Each transfer answers with the payer's balance afterwards: 1000 - 100 = 900, then 900 -
		// 50 = 850, then 850 - 30 = 820.
		money.transfer_wallet_to_wallet(0, 1, "phone", PHONE_1, PHONE_2, 100, password1, TRANSFER, body::set, null);
		assertEquals(900, answer().getInt("balance"));
		// A bound card is named by a short id such as "21", which the bills show as the full
		// number 6222000000000021.
		money.transfer_wallet_to_bindedCard(0, 1, "phone", PHONE_1, "21", 50, password1, TRANSFER, body::set, null);
		assertEquals(850, answer().getInt("balance"));
		money.transfer_wallet_to_unbindedCard(0, 1, "phone", PHONE_1, "6222999900001111", 30, password1, TRANSFER, body::set, null);
		assertEquals(820, answer().getInt("balance"));
		assertEquals(820, balance(1));
		assertEquals(300, balance(2));
		// User 1 sees all three bills, newest first; user 2 sees only the two that reached its
		// wallet or card 21.
		assertEquals(PHONE_1 + ">6222999900001111:30 " + PHONE_1 + ">6222000000000021:50 " + PHONE_1 + ">" + PHONE_2 + ":100", bills(1));
		assertEquals(PHONE_1 + ">6222000000000021:50 " + PHONE_1 + ">" + PHONE_2 + ":100", bills(2));
	}

	@Test
	public void transfersFromACardMoveTheAmount() throws Exception {
		// Card 11 starts at 5000, so moving out 200, 300 and 500 leaves 4800, 4500 and 4000, while
		// user 2's wallet goes from 200 to 400.
		money.transfer_card_to_wallet(0, 1, "phone", "11", PHONE_2, 200, password1, TRANSFER, body::set, null);
		assertEquals(4800, answer().getInt("balance"));
		money.transfer_card_to_bindedCard(0, 1, "phone", "11", "21", 300, password1, TRANSFER, body::set, null);
		assertEquals(4500, answer().getInt("balance"));
		money.transfer_card_to_unbindedCard(0, 1, "phone", "11", "6222999900001111", 500, password1, TRANSFER, body::set, null);
		assertEquals(4000, answer().getInt("balance"));
		assertEquals(400, balance(2));
		assertEquals("6222000000000011>6222999900001111:500 6222000000000011>6222000000000021:300 6222000000000011>" + PHONE_2 + ":200",
				bills(1));
		// card 21 now holds 300 + 300: its owner can move all of it
		money.transfer_card_to_wallet(0, 2, "phone", "21", PHONE_2, 600, MD5Tool.md5("654321"), TRANSFER, body::set, null);
		// Moving all 600 from card 21 leaves it at 0 and raises user 2's wallet from 400 to 1000.
		assertEquals(0, answer().getInt("balance"));
		assertEquals(1000, balance(2));
	}

	@Test
	public void aWrongPasswordOrTooLargeAnAmountIsRefused() throws Exception {
		// Three refusals follow: the other user's password, 1001 against a balance of 1000, and
		// user 2's card 21. Each answers status 0 and moves nothing.
		money.transfer_wallet_to_wallet(0, 1, "phone", PHONE_1, PHONE_2, 100, MD5Tool.md5("654321"), TRANSFER, body::set, null);
		assertEquals(0, answer().getInt("status"));
		money.transfer_wallet_to_wallet(0, 1, "phone", PHONE_1, PHONE_2, 1001, password1, TRANSFER, body::set, null);
		assertEquals(0, answer().getInt("status"));
		money.transfer_card_to_unbindedCard(0, 1, "phone", "21", "6222999900001111", 1, password1, TRANSFER, body::set, null);
		assertEquals(0, answer().getInt("status"));
		assertEquals(1000, balance(1));
		assertEquals(200, balance(2));
		assertEquals("", bills(1));
	}
}
