package com.tt.json;

import java.io.IOException;
import java.io.Writer;

/**
 * A <code>JSONWriter</code> builds one JSON text into a Writer through
 * <code>object</code>, <code>key</code>, <code>value</code>,
 * <code>endObject</code>, <code>array</code> and <code>endArray</code>. A
 * call out of sequence throws a <code>JSONException</code>.
 */
public class JSONWriter {
	/**
	 * 'i' before the first value, 'o' in an object where a key is due, 'k'
	 * after a key, 'a' in an array, 'd' once the outermost value is done.
	 */
	protected char mode;

	protected Writer writer;

	/** 'o' or 'a' for each object or array still open. */
	private final StringBuilder stack = new StringBuilder();

	/** Whether a value has been written at the current level. */
	private boolean comma = false;

	public JSONWriter(Writer w) {
		this.mode = 'i';
		this.writer = w;
	}

	private void write(String string) {
		try {
			writer.write(string);
		} catch (IOException e) {
			throw new JSONException(e.getMessage());
		}
	}

	private JSONWriter append(String string) {
		if (mode != 'i' && mode != 'a' && mode != 'k') {
			throw new JSONException("Value out of sequence.");
		}
		write(comma && mode == 'a' ? "," + string : string);
		mode = mode == 'i' ? 'd' : mode == 'k' ? 'o' : mode;
		comma = true;
		return this;
	}

	private JSONWriter begin(char c, String open) {
		append(open);
		stack.append(c);
		mode = c;
		comma = false;
		return this;
	}

	private JSONWriter end(char c, String close) {
		if (mode != c) {
			throw new JSONException("Misplaced end" + (c == 'o' ? "Object." : "Array."));
		}
		write(close);
		stack.setLength(stack.length() - 1);
		mode = stack.length() == 0 ? 'd' : stack.charAt(stack.length() - 1);
		comma = true;
		return this;
	}

	public JSONWriter object() {
		return begin('o', "{");
	}

	public JSONWriter endObject() {
		return end('o', "}");
	}

	public JSONWriter array() {
		return begin('a', "[");
	}

	public JSONWriter endArray() {
		return end('a', "]");
	}

	public JSONWriter key(String string) {
		if (mode != 'o') {
			throw new JSONException("Misplaced key.");
		}
		write((comma ? "," : "") + JSONObject.quote(string) + ":");
		mode = 'k';
		return this;
	}

	public JSONWriter value(Object object) {
		return append(JSONObject.valueToString(object));
	}
}
