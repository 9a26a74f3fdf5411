package com.kochava.consent;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.consent.config.Config;
import com.kochava.consent.config.ConfigApi;
import com.kochava.consent.config.ConfigReceivedListener;
import com.kochava.consent.controller.internal.Controller;
import com.kochava.consent.controller.internal.ControllerApi;
import com.kochava.consent.controller.internal.InstanceState;
import com.kochava.consent.controller.internal.InstanceStateApi;
import com.kochava.consent.log.LogLevel;
import com.kochava.consent.log.internal.Logger;
import com.kochava.consent.usprivacy.UsPrivacy;
import com.kochava.consent.usprivacy.UsPrivacyApi;
import com.kochava.core.json.internal.JsonObject;
import com.kochava.core.json.internal.JsonObjectApi;
import com.kochava.core.logger.internal.ClassLoggerApi;
import com.kochava.core.process.Process;
import com.kochava.core.util.internal.TextUtil;

/**
 * Process-wide entry point that holds identities and a config URL until start, then hands them to
 * a controller. Every state change is guarded by the shared lock, which is also handed to the US
 * Privacy manager.
 */
public final class Consent
        implements ConsentApi
{
    private static final ClassLoggerApi logger = Logger.getInstance().buildClassLogger(BuildConfig.SDK_MODULE_NAME, "Consent");
    /**
     * Shared with UsPrivacy so its calls and this class's start and shutdown serialize on one
     * monitor.
     */
    private static final @NonNull  Object lock = new Object();

    // The singleton instance.
    private static @Nullable ConsentApi instance = null;


    private final @NonNull   UsPrivacy usPrivacyManager = UsPrivacy.build(lock);
    private final @NonNull   JsonObjectApi identities = JsonObject.build();
    private @Nullable        Uri configUrl = null;

    private @Nullable        ControllerApi controller = null;

    private Consent() { }

    /**
     * Double-checked creation under the lock. The field is not volatile, so the unsynchronized
     * first read relies on the instance being fully built before it is published.
     */
    public static @NonNull ConsentApi getInstance()
    {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new Consent();
                }
            }
        }

        return instance;
    }

    @Override public void start(@NonNull Context context)
    {
        synchronized (lock) {
            // API 16 is the minimum. Below it start logs and returns, leaving the SDK unstarted.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                logger.error("Cannot start, API 16+ required");
                return;
            }

            if (context == null || context.getApplicationContext() == null) {
                logger.error("Cannot start, invalid context");
                return;
            }

            // Start refuses to run with zero identities, so at least one registerIdentity call
            // must come first.
            if (identities.length() == 0) {
                logger.error("Cannot start, no registered identities");
                return;
            }

            // Starting only in the primary process keeps secondary processes from running a second
            // controller over the same storage.
            if (!Process.getInstance().isPrimaryProcess(context.getApplicationContext())) {
                logger.warn("Cannot start, not running in the primary process");
                return;
            }

            // Ensure that on start we are not already running
            if (controller != null) {
                logger.warn("Cannot start, already started");
                return;
            }

            // Setup the state necessary to operate.
            final InstanceStateApi instanceState = InstanceState.build(
                    context.getApplicationContext(),
                    BuildConfig.SDK_NAME + " " + BuildConfig.VERSION_NAME,
                    "android",
                    context.getApplicationContext().getPackageName(),
                    identities.copy(),
                    configUrl != null ? configUrl : TextUtil.parseUri(BuildConfig.URL_CONFIG)
            );

            logger.info("Starting: sdkVersion: " + BuildConfig.SDK_NAME + " " + BuildConfig.VERSION_NAME);
            logger.trace(BuildConfig.SDK_VERSION_DECLARATION);

            // The controller receives a copy of the pending identities. Registrations made after
            // this point go to the controller, not to the identities field.
            controller = Controller.build(instanceState);

            // Have the us_privacy interface manipulate the controller for any instructions.
            usPrivacyManager.setController(controller);
        }
    }

    /**
     * Safe to call when not started. It always clears pending identities and the config URL and
     * puts the log level back to INFO.
     */
    @Override public void shutdown(boolean deleteSdkData)
    {
        synchronized (lock) {
            logger.info("Shutting down: deleteSdkData: " + deleteSdkData);

            if (controller != null) {
                // Shut down the controller, optionally deleting SDK data.
                controller.shutdown(deleteSdkData);
                // Nulling the controller makes isStarted return false and routes later identity
                // calls back into the pending map.
                controller = null;
            }

            // Detaching the controller keeps US Privacy calls from reaching a shut-down
            // controller.
            usPrivacyManager.setController(null);
            identities.removeAll();
            configUrl = null;

            Logger.getInstance().setLogLevel(LogLevel.INFO.toLevel());
        }
    }

    /**
     * @return True once consent has been initiated by starting via {@link #start(Context)}
     */
    @Override public boolean isStarted()
    {
        synchronized (lock) {
            return controller != null;
        }
    }

    /**
     * Provides access to the US Privacy api which allows setting user privacy.
     *
     * @return {@link UsPrivacyApi}.
     */
    @Override public @NonNull UsPrivacyApi usPrivacy()
    {
        // Returned without the lock. The manager is final and synchronizes on the shared lock
        // itself.
        return usPrivacyManager;
    }

    /**
     * Provides the current configuration state.
     *
     * @return {@link ConfigApi}.
     */
    @Override public @NonNull ConfigApi getConfig()
    {
        synchronized (lock) {
            if (controller == null) {
                logger.warn("getConfig failed, sdk not started");
                // Before start this returns a not-ready config instead of null, so callers never
                // need a null check.
                return Config.buildNotReady();
            }

            return controller.getConfig();
        }
    }

    /**
     * Determines if a config received listener has been set.
     *
     * @return True if a config listener has been set. False if not set or not started.
     */
    public boolean isConfigListenerSet()
    {
        synchronized (lock) {
            if (controller == null) {
                return false;
            }

            return controller.isConfigListenerSet();
        }
    }

    /**
     * Sets the config received listener. Requires the SDK to be started.
     *
     * @param configReceivedListener The listener to receive config updates.
     */
    @Override public void setConfigListener(@NonNull ConfigReceivedListener configReceivedListener)
    {
        synchronized (lock) {
            if (configReceivedListener == null) {
                logger.warn("Cannot set config received listener, invalid listener");
                return;
            }

            if (controller == null) {
                logger.warn("Cannot set config received listener, sdk not started");
                return;
            }

            logger.info("setting config received listener: ");
            // Only one listener slot exists at the controller. A new call replaces any previous
            // listener.
            controller.setConfigListener(configReceivedListener);
        }
    }

    /**
     * Removes the config received listener, if one was set.
     */
    @Override public void removeConfigListener()
    {
        synchronized (lock) {
            if (controller == null) {
                logger.warn("removeConfigListener failed, sdk not started");
                return;
            }

            logger.info("removeConfigListener");
            controller.removeConfigListener();
        }
    }

    /**
     * Registers a durable identity on the device.
     *
     * Identities registered before {@link #start(Context)} are held and passed on at start.
     *
     * There is a hard limit to the quantity of registered identities.  Further registrations
     * will not be added once the limit is reached.  A warning will be logged.
     *
     * Any name or value over 128 characters will be truncated.
     *
     * @param key   Name of the identity to register.
     * @param value Value of this identity key.
     */
    @Override public void registerIdentity(@Nullable String key, @Nullable String value)
    {
        synchronized (lock) {
            if (TextUtil.isNullOrBlank(key) || TextUtil.isNullOrBlank(value)) {
                logger.warn("Cannot register identity, invalid name or value");
                return;
            }

            // The limit counts the pending map before start and the controller's identities after
            // it. At 100 entries, even re-registering an existing key is rejected.
            if (getRegisteredIdentities().length() >= BuildConfig.SDK_MAX_IDENTITIES) {
                logger.warn("Cannot register identity, at maximum identity count");
                return;
            }

            // Truncate the key and value if necessary.
            key = TextUtil.truncate(key, BuildConfig.SDK_TRUNCATE_LENGTH);
            // Keys are cut to 128 characters, so two long keys that share their first 128
            // characters collide and the later value wins.
            value = TextUtil.truncate(value, BuildConfig.SDK_TRUNCATE_LENGTH);

            logger.info("registering identity: name: " + key);

            if (controller == null) {
                // Not started yet, save it for later.
                identities.setString(key, value);
            } else {
                controller.registerIdentity(key, value);
            }
        }
    }

    /**
     * Returns the identities registered via {@link #registerIdentity(String, String)}.
     *
     * @return A copy of the registered identities. Before start, the identities that will be
     * registered when the SDK is started.
     */
    public @NonNull JsonObjectApi getRegisteredIdentities()
    {
        synchronized (lock) {
            if (controller == null) {
                // Not started yet, return a copy of the pending identities.
                return identities.copy();
            }

            return controller.getRegisteredIdentities();
        }
    }

    /**
     * Unregisters a durable identity on the device.
     *
     * Any name over 128 characters will be truncated.
     *
     * @param key Name of device identity.
     */
    @Override public void unregisterIdentity(@Nullable String key)
    {
        synchronized (lock) {
            if (TextUtil.isNullOrBlank(key)) {
                logger.warn("Cannot unregister identity, invalid name");
                return;
            }

            // The key is truncated the same way as in registerIdentity, so an over-long key still
            // matches the stored entry.
            key = TextUtil.truncate(key, BuildConfig.SDK_TRUNCATE_LENGTH);
            logger.info("unregistering identity: name: " + key);

            if (controller == null) {
                // Not started yet, remove the pending identity.
                identities.remove(key);
            } else {
                controller.unregisterIdentity(key);
            }
        }
    }

    /**
     * Executes an advanced SDK instruction for the purpose of controlling the SDK in unusual
     * situations. Most developers will never use this API.
     *
     * "url_config": Sets the config url that is used during start. A null value clears it.
     *
     * @param key   Advanced instruction key.
     * @param value Advanced instruction value.
     */
    @Override public void executeAdvancedInstruction(@Nullable String key, @Nullable String value)
    {
        synchronized (lock) {
            logger.info("executeAdvancedInstruction: key: " + key);

            // Unknown keys are ignored silently apart from the log line. A URL set here only takes
            // effect on the next start.
            if ("url_config".equals(key)) {
                // Set or clear the config response url.
                if (value != null) {
                    configUrl = TextUtil.parseUri(value);
                } else {
                    configUrl = null;
                }

                return;
            }
        }
    }

    /**
     * Sets the {@link LogLevel} of the SDK.
     *
     * @param logLevel New {@link LogLevel}.
     */
    @Override public void setLogLevel(@Nullable LogLevel logLevel)
    {
        // A null log level is ignored and the current level is kept.
        if (logLevel == null) {
            return;
        }

        Logger.getInstance().setLogLevel(logLevel.toLevel());
    }

    /**
     * Gets the {@link LogLevel} of the SDK.
     *
     * @return The current {@link LogLevel}.
     */
    @Override public @NonNull LogLevel getLogLevel()
    {
        return LogLevel.fromLevel(Logger.getInstance().getLogLevel());
    }

    /**
     * Sets the controller.
     *
     * @param consentController The controller instance.
     */
    public void setController(@NonNull ControllerApi consentController)
    {
        // Replaces the controller directly, skipping every check that start performs.
        synchronized (lock) {
            this.controller = consentController;
        }
    }
}
