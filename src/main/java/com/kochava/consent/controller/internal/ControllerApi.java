package com.kochava.consent.controller.internal;

import androidx.annotation.NonNull;

import com.kochava.consent.config.ConfigApi;
import com.kochava.consent.config.ConfigReceivedListener;
import com.kochava.core.json.internal.JsonObjectApi;

/**
 * Public-facing operations of the consent controller. Implementations serialise these calls
 * against internal callbacks.
 */
public interface ControllerApi
{
    /**
     * Adds a privacy event to the audit.
     *
     * @param auditEvent Audit event.
     */
    void addUsPrivacyAuditEntry(@NonNull String auditEvent);

    /**
     * @return The current config instance.
     */
    @NonNull
    ConfigApi getConfig();

    /**
     * @return SDK registered identities.
     */
    @NonNull
    JsonObjectApi getRegisteredIdentities();

    /**
     * @return The current US privacy string.
     */
    @NonNull
    String getUsPrivacyString();

    /**
     * @return True if a listener is attached.
     */
    boolean isConfigListenerSet();

    /**
     * Register an identity, making the identity available to the SDK
     * while that identity is registered in session.
     *
     * @param key   Identity key.
     * @param value Identity value.
     */
    void registerIdentity(@NonNull String key,
                          @NonNull String value);

    /**
     * Removes the config listener.
     */
    void removeConfigListener();

    /**
     * Sets and starts a config listener.
     *
     * @param listener Config listener.
     */
    void setConfigListener(@NonNull ConfigReceivedListener listener);

    /**
     * Sets the US privacy string on this device.
     *
     * @param usPrivacyString IAB US Privacy String
     */
    void setUsPrivacyString(@NonNull String usPrivacyString);

    /**
     * Shuts down worker and can optionally delete all persisted data.
     *
     * @param permanentShutdown If true, data is deleted.
     */
    void shutdown(boolean permanentShutdown);

    /**
     * Unregisters and removes an identity.
     *
     * @param key Identity key.
     */
    void unregisterIdentity(@NonNull String key);
}
