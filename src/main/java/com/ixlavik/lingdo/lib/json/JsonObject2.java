package com.ixlavik.lingdo.lib.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * A JSON object, as the login and pay results carry their fields.
 */
public final class JsonObject2 extends JsonElement2 {

    public JsonObject2() {
        this(new JsonObject());
    }

    JsonObject2(JsonObject object) {
        super(object);
    }

    public void put(String key, Object value) {
        ((JsonObject) element).add(key, JsonCodec.GSON.toJsonTree(value));
    }

    /** The member's value, or null when there is none. */
    public JsonElement2 get(String key) {
        JsonElement value = ((JsonObject) element).get(key);
        return value == null ? null : JsonCodec.wrap(value);
    }
}
