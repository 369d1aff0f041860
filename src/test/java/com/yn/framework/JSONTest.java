/*
 * Pins the lenient reading in JSON and StringUtil: dotted paths, defaults for missing or null
 * keys, row-by-row stepping through arrays, and bad numbers parsed as zero.
 */
package com.yn.framework;

import com.yn.framework.data.JSON;
import com.yn.framework.system.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JSONTest {

    @Test
    public void readsPathsDefaultsAndNulls() {
        JSON json = new JSON("{\"a\":{\"b\":\"x\",\"n\":5},\"c\":null,\"s\":\"12\"}");
        assertEquals("x", json.getStrings("a.b"));
        assertEquals(5, json.getInt("a.n"));
        assertEquals(12, json.getInt("s"));
        // For a JSON null, getString gives "null", while getStrings gives "" for a missing path.
        assertEquals("null", json.getString("c"));
        assertEquals("", json.getStrings("a.missing"));
        assertEquals(0, json.getInt(""));
        assertNull(json.getJsonObject("missing"));
        assertNull(json.getObject("c"));
        assertEquals(0, json.getArray("missing").length());
        // Once "a" is a plain string, "a.b" cannot be read and yields "" instead of an error.
        json.put("a", "");
        assertEquals("", json.getStrings("a.b"));
    }

    @Test
    public void stepsThroughArraysAndEditsTheCurrentRow() {
        JSON json = new JSON("[{\"id\":1},{\"id\":2}]");
        assertEquals(2, json.size());
        // next() moves to a row, and put and toString act on that row only, so row two has no tag.
        assertTrue(json.next());
        json.put("tag", "first");
        assertEquals("{\"id\":1,\"tag\":\"first\"}", json.toString());
        assertTrue(json.next());
        assertEquals(2, json.getInt("id"));
        assertEquals("", json.getString("tag"));
        assertFalse(json.next());
        // An object holding count and list reports a size of 2.
        assertEquals(2, new JSON("{\"count\":2,\"list\":[{},{}]}").size());
        assertFalse(new JSON("not json").next());
        assertEquals("v", new JSON(new String[]{"k"}, new String[]{"v"}).getString("k"));
    }

    @Test
    public void parsesBadNumbersAsZero() {
        assertEquals(0, StringUtil.parseInt(null));
        assertEquals(0, StringUtil.parseInt("abc"));
        // "12.7" is truncated to 12, not rounded.
        assertEquals(12, StringUtil.parseInt("12.7"));
        assertEquals(0.0, StringUtil.parseDouble(""), 0);
        assertEquals(0.0, StringUtil.parseDouble("x1"), 0);
        assertEquals(120.5, StringUtil.parseDouble(" 120.5 "), 0);
    }
}
