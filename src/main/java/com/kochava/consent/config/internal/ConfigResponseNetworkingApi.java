/*
 * Per-request interval from a configuration reply, readable in seconds or in milliseconds, with
 * JSON and text forms.
 */
package com.kochava.consent.config.internal;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.kochava.core.json.internal.JsonObjectApi;

@Keep
public interface ConfigResponseNetworkingApi
{
    long getMillisPerRequest();

    double getSecondsPerRequest();

    @NonNull
    JsonObjectApi toJson();

    @NonNull
    @Override
    String toString();
}
