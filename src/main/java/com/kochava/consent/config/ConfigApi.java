/*
 * Read-only contract for the consent configuration: readiness, the mode list and a membership
 * test, the host object, and conversions to JSON and text.
 */
package com.kochava.consent.config;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.json.internal.JsonObjectApi;

import java.util.List;

import org.json.JSONObject;

@Keep
public interface ConfigApi
{
    @NonNull
    JSONObject getHost();

    @NonNull
    List<String> getModes();

    boolean isModePresent(@Nullable final String desired);

    boolean isReady();

    @NonNull
    JsonObjectApi toJson();

    @NonNull
    @Override
    String toString();
}
