package com.kochava.core.json.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.util.internal.ObjectUtil;

/**
 * Wraps a JSON object, or any text such as a response body, with its type.
 */
public final class JsonElement
        implements JsonElementApi
{
    @NonNull private final JsonType type;
    @Nullable private final JsonObjectApi jsonObject;
    @NonNull private final String text;

    private JsonElement(@NonNull final JsonType type, @Nullable final JsonObjectApi jsonObject, @NonNull final String text)
    {
        this.type = type;
        this.jsonObject = jsonObject;
        this.text = text;
    }

    @NonNull
    public static JsonElementApi fromJsonObject(@NonNull final JsonObjectApi jsonObject)
    {
        return new JsonElement(JsonType.JsonObject, jsonObject, jsonObject.toString());
    }

    /**
     * A text that parses as a JSON object or array takes that type, other text is a String, and
     * null or empty text is Null.
     */
    @NonNull
    public static JsonElementApi fromString(@Nullable final String text)
    {
        if (text == null || text.isEmpty()) {
            return new JsonElement(JsonType.Null, null, "");
        }

        final JsonObjectApi jsonObject = ObjectUtil.optJsonObject(text);
        if (jsonObject != null) {
            return fromJsonObject(jsonObject);
        }

        final JsonType type = ObjectUtil.optJsonArray(text) != null ? JsonType.JsonArray : JsonType.String;
        return new JsonElement(type, null, text);
    }

    @NonNull
    @Override
    public final JsonType getType()
    {
        return type;
    }

    @NonNull
    @Override
    public final JsonObjectApi asJsonObject()
    {
        return jsonObject != null ? jsonObject : JsonObject.build();
    }

    @NonNull
    @Override
    public final String toString()
    {
        return text;
    }
}
