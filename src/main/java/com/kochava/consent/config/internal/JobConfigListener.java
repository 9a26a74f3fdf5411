/*
 * Notified after a fetch with the response held before it and the newly received one.
 */
package com.kochava.consent.config.internal;

import androidx.annotation.NonNull;

public interface JobConfigListener
{
    void onConfigReceived(@NonNull final ConfigResponseApi oldResponse, @NonNull final ConfigResponseApi receivedResponse);
}
