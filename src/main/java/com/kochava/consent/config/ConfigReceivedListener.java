/*
 * Callback that receives a consent configuration once one is delivered.
 */
package com.kochava.consent.config;

import androidx.annotation.NonNull;

public interface ConfigReceivedListener
{
    void onConfigReceived(@NonNull final ConfigApi config);
}
