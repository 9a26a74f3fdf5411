/*
 * Builds and coordinates the consent SDK's parts: the task manager, activity monitor, profile, US
 * privacy manager and the config and audit jobs, with this object as the listener for each of
 * them. Once the profile has loaded, it registers for audit-queue changes, starts the privacy
 * manager and starts the config job. The audit job starts only after the config job has completed.
 * That check runs when the config job finishes, when the app goes inactive, or when an audit entry
 * is added. Each received config is checked for mode changes, can clear the audit queue, and is
 * passed to the app's listener on the UI thread. Public methods lock this instance, the same
 * monitor held during construction.
 */
package com.kochava.consent.controller.internal;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.consent.audit.internal.AuditQueueApi;
import com.kochava.consent.audit.internal.AuditQueueChangedListener;
import com.kochava.consent.audit.internal.JobAuditQueue;
import com.kochava.consent.config.ConfigApi;
import com.kochava.consent.config.ConfigReceivedListener;
import com.kochava.consent.config.internal.ConfigResponseApi;
import com.kochava.consent.config.internal.JobConfig;
import com.kochava.consent.config.internal.JobConfigListener;
import com.kochava.consent.job.internal.JobParams;
import com.kochava.consent.job.internal.JobParamsApi;
import com.kochava.consent.log.internal.Logger;
import com.kochava.consent.profile.internal.Profile;
import com.kochava.consent.profile.internal.ProfileApi;
import com.kochava.consent.usprivacy.internal.UsPrivacyManager;
import com.kochava.consent.usprivacy.internal.UsPrivacyManagerApi;
import com.kochava.core.activity.internal.ActivityMonitor;
import com.kochava.core.activity.internal.ActivityMonitorApi;
import com.kochava.core.activity.internal.ActivityMonitorChangedListener;
import com.kochava.core.job.internal.JobApi;
import com.kochava.core.job.internal.JobCompletedListener;
import com.kochava.core.json.internal.JsonObjectApi;
import com.kochava.core.logger.internal.ClassLoggerApi;
import com.kochava.core.profile.internal.ProfileLoadedListener;
import com.kochava.core.storage.queue.internal.StorageQueueChangedAction;
import com.kochava.core.task.internal.TaskQueue;
import com.kochava.core.task.manager.internal.TaskManager;
import com.kochava.core.task.manager.internal.TaskManagerApi;
import com.kochava.core.task.manager.internal.UncaughtExceptionHandler;

public final class Controller
        implements ControllerApi, JobCompletedListener, ActivityMonitorChangedListener, JobConfigListener, AuditQueueChangedListener, ProfileLoadedListener, UncaughtExceptionHandler
{
    @NonNull private static final ClassLoggerApi logger = Logger.getInstance().buildClassLogger("Consent", "Controller");

    @NonNull private final TaskManagerApi taskManager;
    @NonNull private final InstanceStateApi instanceState;
    @NonNull private final ActivityMonitorApi activityMonitor;
    @NonNull private final ProfileApi profile;
    @NonNull private final UsPrivacyManagerApi usPrivacyManager;
    @NonNull private final JobParamsApi jobParams;

    @Nullable private ConfigReceivedListener configListener = null;
    @NonNull private final JobApi configJob;
    @NonNull private final JobApi auditJob;

    private Controller(@NonNull final InstanceStateApi instanceState)
    {
        // Collaborators get this instance as a listener while the fields are still being assigned.
        // Holding the monitor makes any synchronized callback from another thread wait until every
        // final field is set.
        synchronized (this)
        {
            this.instanceState = instanceState;
            // Built first because every later collaborator, and the job params, take the task
            // manager.
            taskManager = TaskManager.build(this);

            activityMonitor = ActivityMonitor.build(this.instanceState.getContext(), taskManager, this);
            profile = Profile.build(this.instanceState.getContext(), taskManager, this);
            // Needs the profile, so it must be built after it.
            usPrivacyManager = UsPrivacyManager.build(profile, this.instanceState);

            // This controller is passed as the job-completed listener, so the end of both jobs
            // built from these params arrives at onJobCompleted.
            jobParams = JobParams.build(this.instanceState.getContext(), taskManager, TaskQueue.Worker, activityMonitor, this, profile, this.instanceState);

            // Passing this controller as the config listener routes each fetched config into
            // onConfigReceived.
            configJob = JobConfig.build(jobParams, this);
            auditJob = JobAuditQueue.build(jobParams);
        }
    }

    /**
     * Makes sure the app's listener eventually gets a config. It either starts the config job or
     * hands over the cached config when the job has no need to start.
     */
    private void startConfig()
    {
        // Wait until the profile loads to start the config system. Need to load cached config first.
        if (!profile.isLoaded()) {
            return;
        }

        if (configJob.isStarted()) {
            return;
        }

        // When the job does not need to start, the listener still gets a config right away, taken
        // from the profile's cached response.
        if (configJob.isNeedsToStart()) {
            configJob.start();
        } else {
            notifyConfigListener(profile.getConfig().getPublicConfig());
        }
    }

    /**
     * Gate shared by onJobCompleted, onAuditQueueChanged and onActivityActiveChanged: until the
     * config job has completed, none of them can start an audit.
     */
    private void startAuditJob()
    {
        // Wait until config is completed to start audit job.
        if (!configJob.isCompleted()) {
            return;
        }

        if (auditJob.isNeedsToStart()) {
            auditJob.start();
        }
    }

    @NonNull
    public static ControllerApi build(@NonNull final InstanceStateApi instanceState)
    {
        return new Controller(instanceState);
    }

    @Override
    public final synchronized void addUsPrivacyAuditEntry(@NonNull final String entry)
    {
        usPrivacyManager.addAuditEntry(entry, false);
    }

    @NonNull
    @Override
    public final synchronized ConfigApi getConfig()
    {
        return profile.getConfig().getPublicConfig();
    }

    @NonNull
    @Override
    public final synchronized JsonObjectApi getRegisteredIdentities()
    {
        // Returns the result of copy() rather than the identities object that registerIdentity and
        // unregisterIdentity change.
        return instanceState.getIdentities().copy();
    }

    @NonNull
    @Override
    public final synchronized String getUsPrivacyString()
    {
        return usPrivacyManager.getString();
    }

    @Override
    public final synchronized boolean isConfigListenerSet()
    {
        return configListener != null;
    }

    @Override
    public final void onActivityResumed(@NonNull final Activity activity)
    {
        // Not used.
    }

    @Override
    public final synchronized void onActivityActiveChanged(final boolean isActive)
    {
        // Becoming active starts the config job again if it needs to; becoming inactive is a
        // chance to start the audit job.
        if (isActive) {
            if (configJob.isNeedsToStart()) {
                configJob.start();
            }
        } else {
            startAuditJob();
        }
    }

    @Override
    public final synchronized void onAuditQueueChanged(@NonNull final AuditQueueApi queue,
                                                       @NonNull final StorageQueueChangedAction action)
    {
        // Only react to added entries
        if (action != StorageQueueChangedAction.Add) {
            return;
        }

        startAuditJob();
    }

    @Override
    public final synchronized void onConfigReceived(@NonNull final ConfigResponseApi oldConfig,
                                                    @NonNull final ConfigResponseApi newConfig)
    {
        // A change in modes is recorded with the flag set to true, while app-supplied entries from
        // addUsPrivacyAuditEntry pass false.
        if (!oldConfig.getModes().equals(newConfig.getModes())) {
            usPrivacyManager.addAuditEntry("Updated Modes", true);
        }

        // When audit is disabled, stored entries are dropped; that removal is not an Add, so it
        // does not start the audit job.
        if (!newConfig.getAudit().isEnabled()) {
            profile.getAuditQueue().removeAll();
        }

        notifyConfigListener(newConfig.getPublicConfig());
    }

    @Override
    public final synchronized void onJobCompleted(@NonNull final JobApi job, final boolean didStart)
    {
        // Only the config job's completion matters; completion of the audit job is ignored here.
        if (job == configJob)
        {
            startAuditJob();
        }
    }

    @Override
    public final synchronized void onProfileLoaded()
    {
        logger.debug("onProfileLoaded");

        // Registered here because getAuditQueue waits for the profile to load, and queue changes
        // before this point are not seen.
        profile.getAuditQueue().addQueueChangedListener(this);

        // Start core functionality
        usPrivacyManager.start();

        // Kick off jobs
        configJob.start();

        // Init on load if we need to
        startConfig();
    }

    /**
     * Not synchronized, so logging a crash never waits on the controller's monitor.
     */
    @Override
    public final void onUncaughtException(@NonNull final Thread thread, @NonNull final Throwable throwable)
    {
        logger.error("UncaughtException: " + thread.getName());
        logger.error(throwable);
    }

    @Override
    public final synchronized void registerIdentity(@NonNull final String key,
                                                    @NonNull final String value)
    {
        instanceState.getIdentities().setString(key, value);
    }

    @Override
    public final synchronized void removeConfigListener()
    {
        this.configListener = null;
    }

    @Override
    public final synchronized void setConfigListener(@NonNull final ConfigReceivedListener listener)
    {
        // Setting a listener calls startConfig at once, so a listener set after load gets either a
        // job start or the cached config.
        this.configListener = listener;

        startConfig();
    }

    @Override
    public final synchronized void setUsPrivacyString(@NonNull final String usPrivacyString)
    {
        usPrivacyManager.setString(usPrivacyString);
    }

    @Override
    public final synchronized void shutdown(final boolean permanentShutdown)
    {
        taskManager.shutdown();
        activityMonitor.shutdown();
        usPrivacyManager.shutdown();
        // Only a permanent shutdown erases persisted profile data; otherwise just the workers and
        // monitors stop.
        if (permanentShutdown) {
            profile.removeAll();
        }
    }

    @Override
    public final synchronized void unregisterIdentity(@NonNull final String key)
    {
        instanceState.getIdentities().remove(key);
        // Removing the last key leaves the identities empty, which is logged as a hint to register
        // another.
        if (instanceState.getIdentities().length() == 0) {
            logger.info("All identities have been removed, register another identity for full functionality.");
        }
    }

    private void notifyConfigListener(@NonNull final ConfigApi config)
    {
      // The listener is read once here, so a listener removed before the UI runnable runs is still
      // called with this config.
      final ConfigReceivedListener listener = configListener;
      if (listener == null) {
          return;
      }

      taskManager.runOnUiThread(new Runnable() {
          @Override
          public final void run() {
              listener.onConfigReceived(config);
          }
      });
  }
}
