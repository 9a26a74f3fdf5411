/*
 * Contract for a configuration request that can be turned into JSON and sent to an endpoint. The
 * caller supplies the attempt count and an optional token at send time.
 */
package com.kochava.consent.config.internal;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.json.internal.JsonObjectApi;
import com.kochava.core.network.internal.NetworkResponseApi;

@Keep
public interface ConfigRequestApi
{
    @NonNull
    JsonObjectApi toJson();

    @NonNull
    @Override
    String toString();

    @NonNull
    NetworkResponseApi transmit(
            @NonNull final Context context,
            final int attemptCount,
            @NonNull final Uri endpoint,
            @Nullable final String token);
}
