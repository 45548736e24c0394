/*
 * Tests the JSON classes without Robolectric. It covers JSONStringer built call by call, parsing
 * and rewriting nested text, writing Maps, Collections and JSONString values, and rejecting
 * malformed input.
 */
package com.tt.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class JSONTest {

	@Test
	public void stringerBuildsNestedTextAndIsNullWhileUnbalanced() {
		JSONStringer stringer = new JSONStringer();
		stringer.object().key("a").value(1).key("b").array().value("x").object().key("c").value(true).endObject().endArray();
		// toString gives null while an object or array is still open.
		assertNull(stringer.toString());
		stringer.endObject();
		assertEquals("{\"a\":1,\"b\":[\"x\",{\"c\":true}]}", stringer.toString());
	}

	@Test
	public void stringerRefusesMisplacedCalls() {
		assertThrows(JSONException.class, () -> new JSONStringer().key("a"));
		assertThrows(JSONException.class, () -> new JSONStringer().object().value(1));
		assertThrows(JSONException.class, () -> new JSONStringer().object().endArray());
		// A top-level value completes the text, so a second value is out of sequence.
		assertThrows(JSONException.class, () -> new JSONStringer().value(1).value(2));
	}

	@Test
	public void objectParsesNestedValuesAndWritesThemBack() {
		// The text mixes escapes, an int, a double, a number beyond the int range, a null array
		// element and nesting, surrounded by spaces.
		JSONObject o = new JSONObject(" {\"s\":\"q\\\"\\\\\\n\\u00e9\", \"i\":-7, \"d\":7.0, \"l\":5000000000,"
				+ " \"a\":[{\"k\":1}, null], \"o\":{\"t\":true}} ");
		assertEquals(Integer.valueOf(-7), o.get("i"));
		assertEquals(Double.valueOf(7.0), o.get("d"));
		assertEquals(Long.valueOf(5000000000L), o.get("l"));
		assertEquals("q\"\\\né", o.getString("s"));
		assertEquals(1, o.getJSONArray("a").getJSONObject(0).getInt("k"));
		// Writing back keeps key order, and é is written as itself because quote escapes only
		// characters below space.
		assertEquals("{\"s\":\"q\\\"\\\\\\né\",\"i\":-7,\"d\":7.0,\"l\":5000000000,\"a\":[{\"k\":1},null],\"o\":{\"t\":true}}",
				o.toString());
		assertThrows(JSONException.class, () -> o.get("missing"));
		assertThrows(JSONException.class, () -> o.getInt("s"));
	}

	@Test
	public void writesMapsCollectionsAndJSONStrings() {
		JSONObject o = new JSONObject().put("m", Collections.singletonMap("pictureId", 1))
				.put("c", Arrays.asList("a\tb", 2.5)).put("j", (JSONString) () -> "[true]");
		assertEquals("{\"m\":{\"pictureId\":1},\"c\":[\"a\\tb\",2.5],\"j\":[true]}", o.toString());
	}

	@Test
	public void syntaxErrorsThrow() {
		// Each text breaks one rule: missing colon, missing value, unterminated string, trailing
		// comma, array at top level, missing comma, non-string key.
		for (String text : new String[] { "{\"a\" 1}", "{\"a\":}", "{\"a\":\"x", "{\"a\":1,}", "[1]", "{\"a\":[1 2]}", "{1:2}" }) {
			assertThrows(text, JSONException.class, () -> new JSONObject(text));
		}
	}
}
