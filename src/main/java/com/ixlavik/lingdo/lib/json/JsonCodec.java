package com.ixlavik.lingdo.lib.json;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * JSON to and from the SDK's beans (public fields named as in the JSON), on Gson.
 */
public final class JsonCodec {

    static final Gson GSON = new Gson();

    public String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    public <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public Object fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    /** The JSON tree of obj; a JSON object comes back as a JsonObject2. */
    public JsonElement2 toJsonElement(Object obj) {
        return wrap(GSON.toJsonTree(obj));
    }

    static JsonElement2 wrap(JsonElement element) {
        return element.isJsonObject() ? new JsonObject2(element.getAsJsonObject()) : new JsonElement2(element);
    }
}
