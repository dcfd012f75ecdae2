/*
 * Null-tolerant helpers for writing values into and reading values out of org.json objects. The
 * write helpers skip the put when the target or value is missing, when an array is empty or when a
 * boolean is false, and they log a caught exception instead of throwing it. The read helpers
 * return null for absent keys rather than the library's defaults, so callers can tell a missing
 * entry from a zero, false or empty one. No state is shared, and each method stands alone.
 */
package com.ralnevio.documentreader.api.utils;

import com.ralnevio.common.utils.RegulaLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * A value starting with "{" is parsed as a nested object, so "{\"a\":1}" is stored as an
     * object, not a string. If parsing or the put fails, the exception is only logged at debug
     * level and the key stays unwritten.
     */
    public static void safePutKeyValue(JSONObject jsonObject, String key, String value) {
        try {
            if (jsonObject != null && key != null && value != null) {
                if (value.startsWith("{")) {
                    jsonObject.put(key, new JSONObject(value));
                } else {
                    jsonObject.put(key, value);
                }
            }
        } catch (Exception e) { //jsonObject values format must be Json compatible
            RegulaLog.d(e);
        }
    }

    /**
     * A null or zero-length array leaves the key absent rather than writing an empty JSON array.
     */
    public static void safePutIntegerArrayValue(JSONObject jsonObject, String key, int[] value) {
        try {
            if (jsonObject != null && value != null && value.length > 0) {
                JSONArray jsonArray = new JSONArray();
                for (int i : value) {
                    jsonArray.put(i);
                }
                jsonObject.put(key, jsonArray);
            }
        } catch (JSONException e) {
            RegulaLog.e(e);
        }
    }

    /**
     * Same rule as the int variant: nothing is written for a null or empty array.
     */
    public static void safePutLongArrayValue(JSONObject jsonObject, String key, long[] value) {
        try {
            if (jsonObject != null && value != null && value.length > 0) {
                JSONArray jsonArray = new JSONArray();
                for (long i : value) {
                    jsonArray.put(i);
                }
                jsonObject.put(key, jsonArray);
            }
        } catch (JSONException e) {
            RegulaLog.e(e);
        }
    }

    /**
     * Elements are put as they are, so each must be a value that JSONArray accepts.
     */
    public static void safePutObjectArrayValue(JSONObject jsonObject, String key, Object[] value) {
        try {
            if (jsonObject != null && value != null && value.length > 0) {
                JSONArray jsonArray = new JSONArray();
                for (Object i : value) {
                    jsonArray.put(i);
                }
                jsonObject.put(key, jsonArray);
            }
        } catch (JSONException e) {
            RegulaLog.e(e);
        }
    }

    public static void safePutObjectValue(JSONObject jsonObject, String key, Object value) {
        try {
            if (jsonObject != null && value != null) {
                jsonObject.put(key, value);
            }
        } catch (JSONException e) {
            RegulaLog.e(e);
        }
    }

    /**
     * Only true is written, and false leaves the key absent. A reader using optBoolean below
     * therefore gets null, not false, for a stored false.
     */
    public static void safePutBooleanValue(JSONObject jsonObject, String key, boolean value) {
        try {
            if (jsonObject != null && value) {
                jsonObject.put(key, true);
            }
        } catch (JSONException e) {
            RegulaLog.e(e);
        }
    }

    /**
     * Returns null for a missing key, a non-array value or an empty array. Elements that are not
     * numeric become 0 through optInt, so [1,"x",3] gives {1,0,3}.
     */
    public static int[] optIntArray(JSONObject jsonObject, String name) {
        JSONArray jsonArray = jsonObject.optJSONArray(name);
        int[] r = null;
        if (jsonArray != null && jsonArray.length() > 0) {
            r = new int[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                r[i] = jsonArray.optInt(i);
            }
        }
        return r;
    }

    /**
     * Returns null on the same conditions as optIntArray, and each element is converted with
     * optString.
     */
    public static String[] optStringArray(JSONObject jsonObject, String name) {
        JSONArray jsonArray = jsonObject.optJSONArray(name);
        String[] r = null;
        if (jsonArray != null && jsonArray.length() > 0) {
            r = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                r[i] = jsonArray.optString(i);
            }
        }
        return r;
    }

    /**
     * has() only tells absent from present. A present value of the wrong type still yields
     * optBoolean's default, so "abc" gives false.
     */
    public static Boolean optBoolean(JSONObject jsonObject, String name) {
        return jsonObject.has(name) ? jsonObject.optBoolean(name) : null;
    }

    public static String optString(JSONObject jsonObject, String name) {
        return jsonObject.has(name) ? jsonObject.optString(name) : null;
    }

    /**
     * A present but unparseable value gives 0, not null.
     */
    public static Integer optInteger(JSONObject jsonObject, String name) {
        return jsonObject.has(name) ? jsonObject.optInt(name) : null;
    }

    public static Long optLong(JSONObject jsonObject, String name) {
        return jsonObject.has(name) ? jsonObject.optLong(name) : null;
    }

    /**
     * A present but non-numeric value gives NaN, which is optDouble's default.
     */
    public static Double optDouble(JSONObject jsonObject, String name) {
        return jsonObject.has(name) ? jsonObject.optDouble(name) : null;
    }
}
