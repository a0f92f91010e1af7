package com.payu.paymentparamhelper;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** Reads the loosely typed values of a parameter map. */
public final class ParamValues {
    private ParamValues() {
    }

    /** null stays null; anything else is its text, so 12 and "12" both give "12". */
    public static String valueOf(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    /** Whole numbers only ("1", "1.0" from a JS number); anything else, null included, is 0. */
    public static int parseInt(String value) {
        if (value == null) return 0;
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            try {
                double number = Double.parseDouble(value.trim());
                return number == Math.rint(number) ? (int) number : 0;
            } catch (NumberFormatException notANumber) {
                return 0;
            }
        }
    }

    /** Nested maps and lists become JSON objects and arrays; null when the map can't be written. */
    public static String hashMapToJson(Map map) {
        try {
            return toJson(map).toString();
        } catch (Exception e) {
            return null;
        }
    }

    private static Object toJson(Object value) throws Exception {
        if (value instanceof Map) {
            JSONObject json = new JSONObject();
            for (Object entry : ((Map) value).entrySet()) {
                Map.Entry e = (Map.Entry) entry;
                json.put(String.valueOf(e.getKey()), toJson(e.getValue()));
            }
            return json;
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List) value) array.put(toJson(item));
            return array;
        }
        return value == null ? JSONObject.NULL : value;
    }
}
