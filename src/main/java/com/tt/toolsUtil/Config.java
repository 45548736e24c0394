/*
 * Constants shared across the app. CHARSET and GATE_URL are non-final statics and can be
 * reassigned at runtime, unlike the others.
 */
package com.tt.toolsUtil;

public class Config {
	public static String CHARSET = "UTF-8";
	public static String GATE_URL = "http://gate.example:52659/FingerprintPay/gate/Gate";
	public static final int STATUS_SUCCESS = 1;
	public static final int STATUS_FAIL = 0;
	/**
	 * Same value as STATUS_FAIL, so a 0 alone cannot tell the two apart.
	 */
	public static final int STATUS_FAIL_REASON_OTHER = 0;
	
	public static final String KEY_IDENTIFY = "identify";
	public static final String KEY_JSON_PARAMS = "key_jsonParams";
	public static final String KEY_ACTION = "action";
	public static final String WEB_URL = "web_url";

}
