/*
 * Builds request bodies for money transfers and account queries and posts them to the gate URL in
 * Config. Each public method prepares a parameter map: one of the six transfer variants, or an
 * empty map for the balance and bill queries. It then calls send, which adds userId and phoneMd5
 * to the map. send wraps the map under "json_request_params" with JsonTool and passes it to a new
 * Netconnection with the caller's action and identify values. Success and failure results are
 * relayed to the caller's callbacks, and either callback may be null.
 */
package com.tt.moneyInfo;

import android.content.Context;

import com.tt.net.HttpMethod;
import com.tt.net.Netconnection;
import com.tt.toolsUtil.Config;
import com.tt.toolsUtil.JsonTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class Money {

	/**
	 * Request keys. Every transfer body carries exactly one payer key and one payee key, chosen by
	 * the public method that was called.
	 */
	public static final String PAYER_CARD_ID = "payerCardId";
	public static final String PAYER_PHONE = "payerPhone";
	public static final String PAYEE_CARD_ID = "payeeCardId";
	public static final String PAYEE_PHONE = "payeePhone";
	public static final String PAYEE_CARD_NUMBER = "payeeCardNumber";
	public static final String HOW_MUCH = "howMuch";
	public static final String PAY_PASSWORD = "paypassword";
	/**
	 * Kept only so it can be handed to each Netconnection that send creates.
	 */
	private Context context = null;

	public Money(Context context) {
		this.context = context;
	}

	/**
	 * Both sides are identified by phone number. The other five transfer methods differ from this
	 * one only in the key pair they pass to transfer.
	 */
	public void transfer_wallet_to_wallet(int identify, int userId,
			String phoneMd5, String payer_phone, String payee_phone,
			int howMuch, String payPasswordMd5, int action, SuccessCallback successCallback,
			FailCallback failCallback) throws JSONException {
		send(transfer(PAYER_PHONE, payer_phone, PAYEE_PHONE, payee_phone, howMuch, payPasswordMd5),
				identify, userId, phoneMd5, action, successCallback, failCallback);
	}

	/**
	 * The payee is given as the id of a bound card rather than a phone number.
	 */
	public void transfer_wallet_to_bindedCard(int identify, int userId,
			String phoneMd5, String payer_phone, String payee_cardId,
			int howMuch, String payPasswordMd5, int action, SuccessCallback successCallback,
			FailCallback failCallback) throws JSONException {
		send(transfer(PAYER_PHONE, payer_phone, PAYEE_CARD_ID, payee_cardId, howMuch, payPasswordMd5),
				identify, userId, phoneMd5, action, successCallback, failCallback);
	}

	/**
	 * The payee is given by raw card number under payeeCardNumber, for a card that is not bound.
	 */
	public void transfer_wallet_to_unbindedCard(int identify, int userId,
			String phoneMd5, String payer_phone, String payee_cardNumber,
			int howMuch, String payPasswordMd5, int action, SuccessCallback successCallback,
			FailCallback failCallback) throws JSONException {
		send(transfer(PAYER_PHONE, payer_phone, PAYEE_CARD_NUMBER, payee_cardNumber, howMuch, payPasswordMd5),
				identify, userId, phoneMd5, action, successCallback, failCallback);
	}

	/**
	 * The payer is identified by card id instead of phone.
	 */
	public void transfer_card_to_wallet(int identify, int userId,
			String phoneMd5, String payer_cardId, String payee_phone,
			int howMuch, String payPasswordMd5, int action, SuccessCallback successCallback,
			FailCallback failCallback) throws JSONException {
		send(transfer(PAYER_CARD_ID, payer_cardId, PAYEE_PHONE, payee_phone, howMuch, payPasswordMd5),
				identify, userId, phoneMd5, action, successCallback, failCallback);
	}

	public void transfer_card_to_bindedCard(int identify, int userId,
			String phoneMd5, String payer_cardId, String payee_cardId,
			int howMuch, String payPasswordMd5, int action, SuccessCallback successCallback,
			FailCallback failCallback) throws JSONException {
		send(transfer(PAYER_CARD_ID, payer_cardId, PAYEE_CARD_ID, payee_cardId, howMuch, payPasswordMd5),
				identify, userId, phoneMd5, action, successCallback, failCallback);
	}

	public void transfer_card_to_unbindedCard(int identify, int userId,
			String phoneMd5, String payer_cardId, String payee_cardNumber,
			int howMuch, String payPasswordMd5, int action, SuccessCallback successCallback,
			FailCallback failCallback) throws JSONException {
		send(transfer(PAYER_CARD_ID, payer_cardId, PAYEE_CARD_NUMBER, payee_cardNumber, howMuch, payPasswordMd5),
				identify, userId, phoneMd5, action, successCallback, failCallback);
	}

	/**
	 * The body holds only userId and phoneMd5, the same as get_bills, so the caller's action value
	 * is the only difference between the two requests.
	 */
	public void get_wallet_balance(int identify, int userId,
			String phoneMd5, int action,
			SuccessCallback successCallback, FailCallback failCallback) throws JSONException {
		// A fresh mutable map is needed because send writes the identity fields into it.
		send(new HashMap<String, Object>(), identify, userId, phoneMd5, action, successCallback, failCallback);
	}

	public void get_bills(int identify, int userId, String phoneMd5,
			int action, SuccessCallback successCallback,
			FailCallback failCallback) throws JSONException {
		send(new HashMap<String, Object>(), identify, userId, phoneMd5, action, successCallback, failCallback);
	}

	//转账的参数：付款方、收款方、金额和支付密码
	private static Map<String, Object> transfer(String payerKey, String payer, String payeeKey, String payee,
			int howMuch, String payPasswordMd5) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(payerKey, payer);
		map.put(payeeKey, payee);
		// Stored as an Integer exactly as given, with no scaling or range check.
		map.put(HOW_MUCH, howMuch);
		map.put(PAY_PASSWORD, payPasswordMd5);
		return map;
	}

	//向服务器发送请求：map加上userId和phoneMd5
	private void send(Map<String, Object> map, int identify, int userId, String phoneMd5, int action,
			final SuccessCallback successCallback, final FailCallback failCallback) {
		// These are written after the caller's entries, so they overwrite any keys with the same
		// name. The map passed in is changed in place.
		map.put("userId", userId);
		map.put("phoneMd5", phoneMd5);
		@SuppressWarnings("unused")
		Netconnection netconnection = new Netconnection(context, Config.GATE_URL, HttpMethod.POST, new Netconnection.SuccessCallback() {
			@Override
			public void onSuccess(String result) {
				// A null callback is allowed and simply drops the result.
				if (successCallback != null) {
					successCallback.onSuccess(result);
				}
			}
		}, new Netconnection.FailCallback() {
			@Override
			public void onFail(int status, int reason) {
				// The status and reason integers are forwarded unchanged as type and err_code.
				if (failCallback != null) {
					failCallback.onFail(status, reason);
				}
			}
		}, action, identify, JsonTool.createJsonString("json_request_params", map));
	}

	public interface SuccessCallback {
		void onSuccess(String response);
	}

	public interface FailCallback {
		void onFail(int type, int err_code);
	}

}
