package com.ixlavik.lingdo.lib.json;

import com.google.gson.JsonElement;

/**
 * A JSON value; toString() gives its JSON text.
 */
public class JsonElement2 {

    final JsonElement element;

    JsonElement2(JsonElement element) {
        this.element = element;
    }

    /** The value of a JSON string or number as text. */
    public String getAsString() {
        return element.getAsString();
    }

    @Override
    public String toString() {
        return element.toString();
    }
}
