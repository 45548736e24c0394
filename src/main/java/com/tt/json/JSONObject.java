/*
 * Stores name/value pairs in insertion order. They are filled by put, copied from a Map with each
 * key turned to a string, or parsed through JSONTokener, which builds nested objects and arrays by
 * calling back into these constructors. Getters throw JSONException when a key is absent or holds
 * another type. toString and valueToString write the pairs back as JSON text, with quote escaping
 * every string.
 */
package com.tt.json;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An ordered collection of name/value pairs, read from a JSON text or filled
 * with <code>put</code>, and written as JSON text by <code>toString</code>.
 */
public class JSONObject {
	/**
	 * LinkedHashMap keeps insertion order, so toString writes keys in the order they were read or
	 * put.
	 */
	private final Map<String, Object> map = new LinkedHashMap<String, Object>();

	public JSONObject() {
	}

	public JSONObject(Map<?, ?> map) {
		for (Map.Entry<?, ?> e : map.entrySet()) {
			this.map.put(String.valueOf(e.getKey()), e.getValue());
		}
	}

	public JSONObject(String source) {
		this(new JSONTokener(source));
	}

	JSONObject(JSONTokener x) {
		if (x.nextClean() != '{') {
			throw x.syntaxError("A JSONObject text must begin with '{'");
		}
		char c = x.nextClean();
		// For an empty object '{}' the loop is skipped; otherwise the key's opening quote is
		// pushed back so nextValue reads it as a string.
		if (c != '}') {
			x.back();
			do {
				Object key = x.nextValue();
				// Only a quoted string is accepted as a key; in {1:2} the key reads as an Integer
				// and is refused.
				if (!(key instanceof String)) {
					throw x.syntaxError("A key must be a string");
				}
				if (x.nextClean() != ':') {
					throw x.syntaxError("Expected a ':' after a key");
				}
				// A repeated key keeps its first position in the map but takes the later value.
				map.put((String) key, x.nextValue());
				c = x.nextClean();
			} while (c == ',');
			if (c != '}') {
				throw x.syntaxError("Expected a ',' or '}'");
			}
		}
	}

	public Object get(String key) {
		Object value = map.get(key);
		// A key present with a JSON null value also counts as not found, since the stored value is
		// null.
		if (value == null) {
			throw new JSONException("JSONObject[" + quote(key) + "] not found.");
		}
		return value;
	}

	public boolean has(String key) {
		return map.containsKey(key);
	}

	public int getInt(String key) {
		Object value = get(key);
		if (value instanceof Number) {
			// Any Number is narrowed with intValue, so 7.9 gives 7 and a Long beyond the int range
			// wraps around.
			return ((Number) value).intValue();
		}
		throw new JSONException("JSONObject[" + quote(key) + "] is not a number.");
	}

	public String getString(String key) {
		return get(key).toString();
	}

	public JSONObject getJSONObject(String key) {
		Object value = get(key);
		if (value instanceof JSONObject) {
			return (JSONObject) value;
		}
		throw new JSONException("JSONObject[" + quote(key) + "] is not a JSONObject.");
	}

	public JSONArray getJSONArray(String key) {
		Object value = get(key);
		if (value instanceof JSONArray) {
			return (JSONArray) value;
		}
		throw new JSONException("JSONObject[" + quote(key) + "] is not a JSONArray.");
	}

	public JSONObject put(String key, Object value) {
		map.put(key, value);
		return this;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("{");
		for (Map.Entry<String, Object> e : map.entrySet()) {
			// Before the first pair the builder holds only the brace, so a length above one means
			// a comma is due.
			if (sb.length() > 1) {
				sb.append(',');
			}
			sb.append(quote(e.getKey())).append(':').append(valueToString(e.getValue()));
		}
		return sb.append('}').toString();
	}

	/**
	 * A value as JSON text; a Map or Collection as an object or array.
	 */
	static String valueToString(Object value) {
		if (value == null) {
			return "null";
		}
		if (value instanceof JSONString) {
			return ((JSONString) value).toJSONString();
		}
		// These types already print as JSON, so their own toString is used; any type not listed
		// falls through to a quoted string.
		if (value instanceof Number || value instanceof Boolean || value instanceof JSONObject || value instanceof JSONArray) {
			return value.toString();
		}
		if (value instanceof Map) {
			return new JSONObject((Map<?, ?>) value).toString();
		}
		if (value instanceof Collection) {
			return new JSONArray((Collection<?>) value).toString();
		}
		return quote(value.toString());
	}

	static String quote(String string) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : string.toCharArray()) {
			switch (c) {
			case '"':
			case '\\':
				sb.append('\\').append(c);
				break;
			case '\b': sb.append("\\b"); break;
			case '\f': sb.append("\\f"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			default:
				if (c < ' ') {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		return sb.append('"').toString();
	}
}
