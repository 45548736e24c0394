/*
 * Walks a JSON string with a single cursor that JSONObject and JSONArray share, calling nextClean,
 * back and nextValue in turn while they parse nested values. nextValue chooses what to read from
 * the first non-space character: a string, a container, or a bare literal.
 */
package com.tt.json;

/**
 * Reads the values of a JSON text one after another. A whole number that fits
 * in an int is read as an Integer, a larger one as a Long, a decimal as a Double.
 */
class JSONTokener {
	private final String source;
	private int index = 0;

	JSONTokener(String source) {
		this.source = source;
	}

	/** The next character after white space, or 0 at the end. */
	char nextClean() {
		while (index < source.length() && Character.isWhitespace(source.charAt(index))) {
			index++;
		}
		// Returning 0 at the end lets callers treat end of text as a character that matches no
		// expected delimiter.
		return index < source.length() ? source.charAt(index++) : 0;
	}

	void back() {
		index--;
	}

	Object nextValue() {
		char c = nextClean();
		switch (c) {
		case 0:
			throw syntaxError("Unexpected end of text");
		case '"':
			return nextString();
		case '{':
			// The cursor steps back onto the bracket because the container constructors check for
			// it themselves.
			back();
			return new JSONObject(this);
		case '[':
			back();
			return new JSONArray(this);
		}
		int start = index - 1;
		// A bare literal runs until a delimiter, a quote or white space, so "-7," yields the text
		// -7.
		while (index < source.length() && ",:]}\" \t\r\n".indexOf(source.charAt(index)) < 0) {
			index++;
		}
		String literal = source.substring(start, index);
		if (literal.equals("true") || literal.equals("false")) {
			return Boolean.valueOf(literal);
		}
		if (literal.equals("null")) {
			return null;
		}
		try {
			if (literal.indexOf('.') >= 0 || literal.indexOf('e') >= 0 || literal.indexOf('E') >= 0) {
				return Double.valueOf(literal);
			}
			long number = Long.parseLong(literal);
			// A value that survives the cast to int unchanged becomes an Integer; 5000000000 does
			// not, and stays a Long.
			if (number == (int) number) {
				return Integer.valueOf((int) number);
			}
			return Long.valueOf(number);
		} catch (NumberFormatException e) {
			throw syntaxError("Unexpected '" + literal + "'");
		}
	}

	private String nextString() {
		StringBuilder sb = new StringBuilder();
		while (index < source.length()) {
			char c = source.charAt(index++);
			if (c == '"') {
				return sb.toString();
			}
			if (c == '\\' && index < source.length()) {
				c = source.charAt(index++);
				// Escapes not listed here, such as a quote or a backslash, keep the escaped
				// character itself.
				switch (c) {
				case 'b': c = '\b'; break;
				case 'f': c = '\f'; break;
				case 'n': c = '\n'; break;
				case 'r': c = '\r'; break;
				case 't': c = '\t'; break;
				case 'u':
					try {
						// Four hex digits make one char; too few characters left, or a non-hex
						// digit, raise the parse error.
						c = (char) Integer.parseInt(source.substring(index, index + 4), 16);
					} catch (RuntimeException e) {
						throw syntaxError("Illegal escape");
					}
					index += 4;
					break;
				}
			}
			sb.append(c);
		}
		throw syntaxError("Unterminated string");
	}

	JSONException syntaxError(String message) {
		return new JSONException(message + " at " + index + " of " + source);
	}
}
