/*
 * Builds the customization model from JSON by reflection. getJsonCustomization hands the root
 * object to map, which creates an instance with the no-argument constructor and, for each declared
 * field, reads the JSON value under the field's name and passes it to the matching set method.
 * Nested objects recurse into map, and arrays go through mapArray, which applies the same field
 * rules to each element. Any exception at any depth aborts the whole parse.
 */
package com.ralnevio.common.customization;

import com.ralnevio.common.utils.RegCommonLog;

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
     * Returns null for null input, and also when any value at any depth fails to map, after
     * logging it, so one bad field discards the whole customization.
     */
    public static JsonCustomization getJsonCustomization(JSONObject customizationJson) {
        if (customizationJson == null) {
            return null;
        }
        try {
            return (JsonCustomization) map(customizationJson, JsonCustomization.class);
        } catch (Exception e) {
            RegCommonLog.E(e);
            return null;
        }

    }

    /**
     * Returns an ArrayList holding one new instance of the given class per array element; every
     * element must be a JSON object, since getJSONObject throws otherwise.
     */
    private static Object mapArray(JSONArray jsonArray, Class<?> interfaceType) throws IllegalAccessException, InstantiationException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException, JSONException {
        AbstractCollection obj = new ArrayList();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            Object classObj = interfaceType.newInstance();
            for (Field field : classObj.getClass().getDeclaredFields()) {
                if (field.getType().isInterface() && jsonObject.optJSONArray(field.getName()) != null) {
                    // An interface-typed field with a JSON array is read as a generic collection,
                    // whose first type argument gives the element class, so a List<Foo> field gets
                    // a list of Foo.
                    classObj.getClass().getDeclaredMethod("set" + capitalize(field.getName()), field.getType()).invoke(classObj, mapArray(jsonObject.optJSONArray(field.getName()), ((Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0])));
                } else if (jsonObject.optString(field.getName()).length() > 0) {
                    Method method = classObj.getClass().getDeclaredMethod("set" + capitalize(field.getName()), field.getType());
                    if (jsonObject.optJSONObject(field.getName()) == null) {
                        // Double setters get getDouble, so an integral value such as 12 arrives as
                        // 12.0; other setters receive the raw JSON value.
                        if (method.getParameterTypes()[0] == Double.class) {
                            method.invoke(classObj, jsonObject.getDouble(field.getName()));
                        } else {
                            method.invoke(classObj, jsonObject.opt(field.getName()));
                        }
                    } else {
                        method.invoke(classObj, map(jsonObject.getJSONObject(field.getName()), field.getType()));
                    }
                }
            }
            obj.add(classObj);
        }
        return obj;
    }

    /**
     * Keys that are missing or read as an empty string are skipped, so the field keeps its initial
     * value. Each mapped field needs a setter declared in the class itself, named set plus the
     * capitalized field name and taking exactly the field's type, or NoSuchMethodException ends
     * the parse.
     */
    private static Object map(JSONObject data, Class<?> objClass) throws IllegalAccessException, InstantiationException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException, JSONException {
        Object obj = objClass.newInstance();
        for (Field field : obj.getClass().getDeclaredFields()) {
            String name = field.getName();
            Field fieldInstance = obj.getClass().getDeclaredField(name);
            if (fieldInstance.getType().isInterface() && data.optJSONArray(field.getName()) != null) {
                obj.getClass().getDeclaredMethod("set" + capitalize(field.getName()), field.getType()).invoke(obj, mapArray(data.optJSONArray(field.getName()), ((Class<?>) ((ParameterizedType) fieldInstance.getGenericType()).getActualTypeArguments()[0])));
            } else if (data.optString(field.getName()).length() > 0) {
                    Method method = obj.getClass().getDeclaredMethod("set" + capitalize(field.getName()), field.getType());
                    if (data.optJSONObject(field.getName()) == null) {
                        if (method.getParameterTypes()[0] == Double.class) {
                            method.invoke(obj, data.getDouble(field.getName()));
                        } else {
                            method.invoke(obj, data.opt(field.getName()));
                        }
                    } else {
                        method.invoke(obj, map(data.optJSONObject(field.getName()), field.getType()));
                    }
                }
            }

        return obj;
    }

    /**
     * Builds the setter suffix from a field name, e.g. fontSize becomes FontSize for setFontSize.
     */
    private static String capitalize(String string) {
        return Character.toUpperCase(string.charAt(0)) + string.substring(1);
    }
}
