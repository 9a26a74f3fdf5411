package com.kochava.core.json.internal;

import androidx.annotation.NonNull;

/**
 * A JSON value of any type, such as a network response body.
 */
public interface JsonElementApi
{
    @NonNull
    JsonType getType();

    /**
     * @return The object, or an empty one when this element is not a JSON object.
     */
    @NonNull
    JsonObjectApi asJsonObject();

    @NonNull
    @Override
    String toString();
}
