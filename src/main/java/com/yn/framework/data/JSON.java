/*
 * Gives screens a forgiving view of reply text: anything that is not a JSON object or array
 * becomes an empty object, so reads do not throw. Every read goes through value(), which starts at
 * the element chosen by the cursor mIndex and follows a dotted path, parsing string values that
 * hold nested JSON on the way. Writes go to the current element when it is an object and change
 * the wrapped tree in place.
 */
package com.yn.framework.data;

import com.yn.framework.system.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Wraps a JSON object or array. Reads take dotted paths; a missing key gives "" / 0 / null and a
 * JSON null reads as "null". next() steps through an array (or an object's "list"); get, put and
 * toString then act on the current element.
 */
public class JSON {

    private Object mRoot;
    /**
     * -1 means no element is selected, so reads act on the root until next() is called.
     */
    private int mIndex = -1;

    public JSON(String text) {
        mRoot = parse(text);
        if (mRoot == null) {
            mRoot = new JSONObject();
        }
    }

    public JSON(String[] keys, String[] values) {
        JSONObject object = new JSONObject();
        for (int i = 0; i < keys.length; i++) {
            try {
                // Keys without a matching value get an empty string; values beyond keys.length are
                // ignored.
                object.put(keys[i], i < values.length ? values[i] : "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mRoot = object;
    }

    public JSON(JSONObject object) {
        mRoot = object == null ? new JSONObject() : object;
    }

    private static Object parse(String text) {
        if (text == null) {
            return null;
        }
        text = text.trim();
        // Only text starting with { or [ is tried, so plain strings and numbers are never turned
        // into JSON values.
        if (!text.startsWith("{") && !text.startsWith("[")) {
            return null;
        }
        try {
            // nextValue reads one value and ignores any text after it, e.g. "{}x" still gives an
            // empty object.
            Object value = new JSONTokener(text).nextValue();
            if (value instanceof JSONObject || value instanceof JSONArray) {
                return value;
            }
        } catch (JSONException e) {
            // not JSON: an empty object
        }
        return null;
    }

    /**
     * The array that next() steps through: the root array, or the "list" of a root object.
     */
    private JSONArray getList() {
        if (mRoot instanceof JSONArray) {
            return (JSONArray) mRoot;
        }
        // mRoot is an object here, because the constructors store only objects or arrays.
        Object list = ((JSONObject) mRoot).opt("list");
        return list instanceof JSONArray ? (JSONArray) list : null;
    }

    private Object current() {
        JSONArray list = getList();
        // Before next() and after it has run past the end, current() falls back to the root rather
        // than failing.
        if (mIndex >= 0 && list != null && mIndex < list.length()) {
            return list.opt(mIndex);
        }
        return mRoot;
    }

    private JSONObject currentObject() {
        Object current = current();
        return current instanceof JSONObject ? (JSONObject) current : null;
    }

    public boolean next() {
        JSONArray list = getList();
        if (list == null) {
            return false;
        }
        // The index is never moved back here, so each instance steps through its list once.
        mIndex++;
        return mIndex < list.length();
    }

    public int size() {
        JSONArray list = getList();
        if (list != null) {
            return list.length();
        }
        // For an object without a "list" array, the size is its number of keys.
        return ((JSONObject) mRoot).length();
    }

    private Object value(String path) {
        if (path == null || path.length() == 0) {
            return null;
        }
        Object node = current();
        for (String part : path.split("\\.")) {
            if (node instanceof String) {
                // A string node holding JSON is parsed on the fly, e.g. {"a":"{\"b\":1}"} read at
                // "a.b" gives 1; the parsed value is not stored back.
                node = parse((String) node);
            }
            if (node instanceof JSONObject) {
                node = ((JSONObject) node).opt(part);
            } else if (node instanceof JSONArray && part.matches("\\d+")) {
                node = ((JSONArray) node).opt(Integer.parseInt(part));
            } else {
                return null;
            }
            if (node == null) {
                return null;
            }
        }
        return node;
    }

    private static String text(Object value) {
        if (value == null) {
            return "";
        }
        if (value == JSONObject.NULL) {
            return "null";
        }
        return value.toString();
    }

    public String getString(String key) {
        return text(value(key));
    }

    public String getStrings(String path) {
        return text(value(path));
    }

    public int getInt(String key) {
        Object value = value(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        // Other values go through StringUtil.parseInt on their text, e.g. the string "12" gives
        // 12.
        return StringUtil.parseInt(text(value));
    }

    public double getItemDouble(String key) {
        Object value = value(key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        return StringUtil.parseDouble(text(value));
    }

    public JSONArray getArray(String key) {
        Object value = value(key);
        if (value instanceof String) {
            value = parse((String) value);
        }
        // A missing or non-array value gives a new empty array, never null; edits to that array
        // are not kept in the tree.
        return value instanceof JSONArray ? (JSONArray) value : new JSONArray();
    }

    public Object getObject(String key) {
        Object value = value(key);
        return value == JSONObject.NULL ? null : value;
    }

    public Object getItemObject(String key) {
        return getObject(key);
    }

    public Object getStringObject(String key) {
        return getJsonObject(key);
    }

    /**
     * The live object under key; object text is parsed and stored back so edits stay in place.
     */
    public JSONObject getJsonObject(String key) {
        Object value = value(key);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof String) {
            Object parsed = parse((String) value);
            if (parsed instanceof JSONObject) {
                // For a plain key the parsed object replaces the string in the current element, so
                // later calls return the same instance and edits to it are kept.
                put(key, parsed);
                return (JSONObject) parsed;
            }
        }
        return null;
    }

    public void put(String key, Object value) {
        JSONObject object = currentObject();
        if (object == null || key == null) {
            return;
        }
        try {
            // A null value is stored as JSONObject.NULL, so the key stays present and reads back
            // as "null".
            object.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void remove(String key) {
        JSONObject object = currentObject();
        if (object != null) {
            object.remove(key);
        }
    }

    @Override
    public String toString() {
        // While stepping through a list this gives the current element's JSON text, not the whole
        // document.
        return current().toString();
    }
}
