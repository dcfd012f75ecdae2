/*
 * Turns a JSON customization string into a tree of JsonCustomization objects by reflection. map
 * fills one new instance from a JSON object, and mapArray builds an ArrayList with one instance
 * per element of a JSON array. The two call each other for nested objects and for interface-typed
 * fields, which are read as generic lists. Each value goes through a declared setter named "set"
 * plus the capitalized field name, whose parameter must be exactly the field's type. Any failure
 * aborts the whole parse.
 */
package com.ralnevio.documentreader.api.internal.customization;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.util.AbstractCollection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CustomUIParser {

    /**
     * Callers must check for null: every exception, from malformed JSON to a missing setter, is
     * printed and swallowed here.
     */
    public static JsonCustomization getJsonCustomization(String jsonCustomizationString) {
        JsonCustomization jsonCustomization = null;
        try {
            jsonCustomization = (JsonCustomization) map(jsonCustomizationString, JsonCustomization.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonCustomization;
    }

    private static Object mapArray(String jsonArrayString, Class cls)
            throws IllegalAccessException, InstantiationException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException, JSONException {
        // Each element must be a JSON object, since getJSONObject throws for any other value; an
        // empty array yields an empty list.
        JSONArray jsonArray = new JSONArray(jsonArrayString);
        AbstractCollection collection = new ArrayList();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            Object o = cls.newInstance();
            for (Field field : o.getClass().getDeclaredFields()) {
                // For a field declared as List<Foo>, the first type argument Foo becomes the
                // element class of the recursive call.
                if (field.getType().isInterface() && jsonObject.has(field.getName())) {
                    Method set = o.getClass().getDeclaredMethod("set" + capitalize(field.getName()), field.getType());
                    set.invoke(o, mapArray(jsonObject.optString(field.getName()), (Class) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0]));
                } else if (jsonObject.optString(field.getName()).length() > 0) {
                    Method set = o.getClass().getDeclaredMethod("set" + capitalize(field.getName()), field.getType());
                    if (jsonObject.optJSONObject(field.getName()) == null)
                        set.invoke(o, set.getParameterTypes()[0] == Double.class ? jsonObject.getDouble(field.getName()) : jsonObject.opt(field.getName()));
                    else
                        set.invoke(o, map(jsonObject.optString(field.getName()), field.getType()));
                }
            }
            collection.add(o);
        }
        return collection;
    }

    private static Object map(String jsonString, Class cls)
            throws IllegalAccessException, InstantiationException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException, JSONException {
        // Only fields declared on cls itself are filled; inherited fields are not visited.
        JSONObject jsonObject = new JSONObject(jsonString);
        Object o = cls.newInstance();
        for (Field field : o.getClass().getDeclaredFields()) {
            String fieldName = field.getName();
            Field searchedField = (Field) o.getClass().getDeclaredField(fieldName);
            if (searchedField.getType().isInterface() && jsonObject.has(field.getName())) {
                Method set = o.getClass().getDeclaredMethod("set" + capitalize(field.getName()), field.getType());
                set.invoke(o, mapArray(jsonObject.optString(field.getName()), (Class) ((ParameterizedType) searchedField.getGenericType()).getActualTypeArguments()[0]));
            } else if (jsonObject.optString(field.getName()).length() > 0) {
                Method set = o.getClass().getDeclaredMethod("set" + capitalize(field.getName()), field.getType());
                if (jsonObject.optJSONObject(field.getName()) == null) {
                    // A JSON number such as 5 parses as an Integer, which the reflective call
                    // would reject for a Double parameter, so a Double setter gets getDouble
                    // instead; other setters get the raw parsed value.
                    if (set.getParameterTypes()[0] == Double.class) {
                        set.invoke(o, jsonObject.getDouble(field.getName()));
                    } else {
                        set.invoke(o, jsonObject.opt(field.getName()));
                    }
                } else {
                    set.invoke(o, map(jsonObject.optString(field.getName()), field.getType()));
                }
            }
        }
        return o;
    }


    /**
     * Turns fontSize into FontSize for the setter name setFontSize; only the first character
     * changes.
     */
    private static String capitalize(final String line) {
        return Character.toUpperCase(line.charAt(0)) + line.substring(1);
    }
}
