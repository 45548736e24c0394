/*
 * Holds an ordered list of values, either copied from a Collection or parsed from a tokenizer that
 * is positioned at '['. JSONTokener.nextValue calls the parsing constructor for nested arrays, and
 * JSONObject.valueToString writes the array back out.
 */
package com.tt.json;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * An ordered sequence of values, read from a JSON text or made from a Collection.
 */
public class JSONArray {
	private final List<Object> list = new ArrayList<Object>();

	public JSONArray(Collection<?> collection) {
		list.addAll(collection);
	}

	JSONArray(JSONTokener x) {
		if (x.nextClean() != '[') {
			throw x.syntaxError("A JSONArray text must begin with '['");
		}
		char c = x.nextClean();
		// An immediate ']' leaves the list empty; otherwise back() returns the character just read
		// so nextValue sees the first value whole.
		if (c != ']') {
			x.back();
			do {
				list.add(x.nextValue());
				c = x.nextClean();
			} while (c == ',');
			if (c != ']') {
				throw x.syntaxError("Expected a ',' or ']'");
			}
		}
	}

	public int length() {
		return list.size();
	}

	public JSONObject getJSONObject(int index) {
		// An index out of range gives null here, so it fails with the same exception as an element
		// that is not an object.
		Object value = index >= 0 && index < list.size() ? list.get(index) : null;
		if (value instanceof JSONObject) {
			return (JSONObject) value;
		}
		throw new JSONException("JSONArray[" + index + "] is not a JSONObject.");
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("[");
		for (Object value : list) {
			if (sb.length() > 1) {
				sb.append(',');
			}
			sb.append(JSONObject.valueToString(value));
		}
		return sb.append(']').toString();
	}
}
