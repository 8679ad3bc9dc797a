package com.milavik.medifast.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Reads one key of a server answer such as {"data":{...},"error":null}. Each returns null when the
 * text is not a JSON object, the key is missing or null, or its value does not fit the class.
 */
public class GsonUtil {
    /**
     * One shared instance, since Gson is thread-safe and caches its type adapters.
     */
    private static Gson gson = new Gson();

    public static <T> T fromJsonToObject(String json, String key, Class<T> clazz) {
        JsonElement element = getElement(json, key);
        if (element == null) {
            return null;
        }
        try {
            return gson.fromJson(element, clazz);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> List<T> fromJsonToObjectList(String json, String key, Class<T> clazz) {
        JsonElement element = getElement(json, key);
        if (element == null) {
            return null;
        }
        try {
            // Builds List<clazz> at run time. A plain List.class would give map elements instead
            // of clazz objects.
            return gson.fromJson(element, TypeToken.getParameterized(List.class, clazz).getType());
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static JsonElement getElement(String json, String key) {
        if (json == null) {
            return null;
        }
        try {
            // Malformed JSON raises JsonSyntaxException, a RuntimeException, which is caught below
            // and gives null.
            JsonElement root = JsonParser.parseString(json);
            if (!root.isJsonObject()) {
                return null;
            }
            JsonObject object = root.getAsJsonObject();
            JsonElement element = object.get(key);
            // JSON null counts as missing, so "error":null gives null rather than a JsonNull
            // element.
            if (element == null || element.isJsonNull()) {
                return null;
            }
            return element;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
