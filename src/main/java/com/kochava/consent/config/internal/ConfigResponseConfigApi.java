/*
 * Refresh window for configuration fetches, readable in seconds or in milliseconds, with JSON and
 * text forms.
 */
package com.kochava.consent.config.internal;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.kochava.core.json.internal.JsonObjectApi;

@Keep
public interface ConfigResponseConfigApi
{
    public long getRefreshMaximumMillis();

    public double getRefreshMaximumSeconds();

    public long getRefreshMinimumMillis();

    public double getRefreshMinimumSeconds();

    @NonNull
    JsonObjectApi toJson();

    @NonNull
    @Override
    String toString();
}
