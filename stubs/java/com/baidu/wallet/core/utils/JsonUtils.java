// Stands in for the wallet SDK's JSON reader (com.baidu.wallet.core.utils.JsonUtils).
package com.baidu.wallet.core.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONException;

public final class JsonUtils {
    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    /**
     * Reads json into a new object of clazz, field by field name.
     */
    public static Object fromJson(String json, Class clazz) throws JSONException {
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        }
    }
}
