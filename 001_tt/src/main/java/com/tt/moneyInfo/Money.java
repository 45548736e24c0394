package com.tt.moneyInfo;

import org.json.JSONException;

public class Money {

	public static final String PAYER_CARD_ID = "payerCardId";
	public static final String PAYER_PHONE = "payerPhone";
	public static final String PAYEE_CARD_ID = "payeeCardId";
	public static final String PAYEE_PHONE = "payeePhone";
	public static final String PAYEE_CARD_NUMBER = "payeeCardNumber";
	public static final String HOW_MUCH = "howMuch";
	public static final String PAY_PASSWORD = "paypassword";

	public void transfer_wallet_to_wallet(int identify, int userId,
			String phoneMd5, String payer_phone, String payee_phone,
			int howMuch, String payPasswordMd5, int action, SuccessCallback successCallback,
			FailCallback failCallback) throws JSONException {
	}

	public void transfer_wallet_to_bindedCard(int identify, int userId,
			String phoneMd5, String payer_phone, String payee_cardId,
			int howMuch, String payPasswordMd5, int action, SuccessCallback successCallback,
			FailCallback failCallback) throws JSONException {

	}

	public void transfer_wallet_to_unbindedCard(int identify, int userId,
			String phoneMd5, String payer_phone, String payee_cardNumber,
			int howMuch, String payPasswordMd5, int action, SuccessCallback successCallback,
			FailCallback failCallback) throws JSONException {

	}

	public void transfer_card_to_wallet(int identify, int userId,
			String phoneMd5, String payer_cardId, String payee_phone,
			int howMuch, String payPasswordMd5, int action, SuccessCallback successCallback,
			FailCallback failCallback) throws JSONException {

	}

	public void transfer_card_to_bindedCard(int identify, int userId,
			String phoneMd5, String payer_cardId, String payee_cardId,
			int howMuch, String payPasswordMd5, int action, SuccessCallback successCallback,
			FailCallback failCallback) throws JSONException {

	}

	public void transfer_card_to_unbindedCard(int identify, int userId,
			String phoneMd5, String payer_cardId, String payee_cardNumber,
			int howMuch, String payPasswordMd5, int action, SuccessCallback successCallback,
			FailCallback failCallback) throws JSONException {

	}

	public void get_wallet_balance(int identify, int userId,
			String phoneMd5, int action,
			SuccessCallback successCallback, FailCallback failCallback) throws JSONException {

	}

	public void get_bills(int identify, int userId, String phoneMd5,
			int action, SuccessCallback successCallback,
			FailCallback failCallback) throws JSONException {

	}

	public interface SuccessCallback {
		void onSuccess(String response);
	}

	public interface FailCallback {
		void onFail(int type, int err_code);
	}

}
