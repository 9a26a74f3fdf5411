/*
 * Public contract of the consent SDK, implemented by the singleton Consent: identities and
 * advanced instructions given before start are held there and handed to the controller that start
 * creates.
 */
package com.kochava.consent;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.consent.config.ConfigApi;
import com.kochava.consent.config.ConfigReceivedListener;
import com.kochava.consent.log.LogLevel;
import com.kochava.consent.usprivacy.UsPrivacyApi;

public interface ConsentApi
{
    /**
     * In Consent this does nothing unless at least one identity is already registered.
     */
    void start(@NonNull Context context);

    /**
     * Also clears pending identities and the config URL.
     */
    void shutdown(boolean deleteSdkData);

    void registerIdentity(@Nullable String key, @Nullable String value);

    void unregisterIdentity(@Nullable String key);

    void setLogLevel(@Nullable LogLevel logLevel);

    boolean isStarted();

    void executeAdvancedInstruction(@Nullable String key, @Nullable String value);

    @NonNull
    LogLevel getLogLevel();

    @NonNull
    UsPrivacyApi usPrivacy();

    @NonNull
    ConfigApi getConfig();

    void setConfigListener(@NonNull ConfigReceivedListener configReceivedListener);

    void removeConfigListener();
}
