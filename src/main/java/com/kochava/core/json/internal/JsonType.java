package com.kochava.core.json.internal;

/**
 * The kinds a JSON element can be. Any text that is not a JSON object or array is a String, and no
 * text at all is Null.
 */
public enum JsonType
{
    JsonObject,
    JsonArray,
    String,
    Null,
}
