package com.tt.json;

/**
 * The <code>JSONException</code> is thrown by the JSON classes when a text
 * can't be parsed, a value is missing or has another type, or a
 * <code>JSONWriter</code> call comes out of sequence.
 */
public class JSONException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public JSONException(String message) {
		super(message);
	}
}
