/*
 * Job that sends queued audit entries to the audit URL given by the received config.
 * isJobNeedsToStart allows a run only when config has arrived, audit sending is enabled with a
 * valid URL, and the queue holds entries, and the job starts with no delay. Each run walks the
 * queue from get to remove, one entry per request, reusing the job's attempt count for retries.
 */
package com.kochava.consent.audit.internal;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.kochava.consent.BuildConfig;
import com.kochava.consent.config.internal.ConfigResponseApi;
import com.kochava.consent.job.internal.Job;
import com.kochava.consent.job.internal.JobParamsApi;
import com.kochava.consent.log.internal.Logger;
import com.kochava.consent.profile.internal.ProfileApi;
import com.kochava.core.job.internal.JobApi;
import com.kochava.core.logger.internal.ClassLoggerApi;
import com.kochava.core.network.internal.NetworkResponseApi;
import com.kochava.core.task.action.internal.TaskFailedException;

/**
 * Transmits audit items that are in the {@link AuditQueue}. Sends queued audits one at a time,
 * oldest first, removing each only after it is sent successfully.
 */
public final class JobAuditQueue
        extends Job
{
    private static final ClassLoggerApi logger = Logger.getInstance().buildClassLogger(BuildConfig.SDK_MODULE_NAME, "JobAuditQueueSend");

    private JobAuditQueue(@NonNull JobParamsApi jobParams)
    {
        super(jobParams);
    }

    @NonNull
    public static JobApi build(@NonNull JobParamsApi jobParams)
    {
        return new JobAuditQueue(jobParams);
    }

    @Override protected boolean isJobNeedsToStart()
    {
        final ProfileApi profile = jobParams.getProfile();
        final ConfigResponseApi config = profile.getConfig();
        // A received time of zero is taken to mean no config response has been stored yet.
        final boolean configReceived = config.getReceivedTimeMillis() > 0;
        final boolean transmitEnabled = config.getAudit().isEnabled();
        final boolean transmitUrlValid = config.getAudit().isUrlValid();
        final boolean queueEmpty = profile.getAuditQueue().length() == 0;

        final boolean result = configReceived && transmitEnabled && transmitUrlValid && !queueEmpty;

        logger.debug("isJobNeedsToStart: " + result);
        return result;
    }

    @Override protected long getJobStartDelayMillis()
    {
        return 0;
    }

    @Override protected void doJobAction() throws TaskFailedException
    {
        final ProfileApi profile = jobParams.getProfile();
        final ConfigResponseApi config = profile.getConfig();
        // The URL is taken once per run from the config read at its start.
        final Uri baseUrl = config.getAudit().getUrlAsUri();
        
        final AuditQueueApi auditQueue = profile.getAuditQueue();

        // Each pass sends whatever get returns next; the loop stops when the queue is empty or get
        // yields null.
        while (auditQueue.length() > 0) {
            final AuditEntryApi auditEntry = auditQueue.get();
            // A null entry ends the run without failing, leaving any remaining entries for a later
            // run.
            if (auditEntry == null) {
                logger.debug("Failed to retrieve audit entry from queue, aborting");
                break;
            }

            // The token comes from the same config; transmit adds it as a header only when it is
            // non-blank.
            final NetworkResponseApi networkResponse = auditEntry.transmit(jobParams.getContext(), getAttemptCount(), baseUrl, config.getToken());
            logger.debug(networkResponse.getLog());

            if (!networkResponse.isSuccess()) {
                logger.debug("Transmit failed, retrying");
                // Hands the response's retry delay to the job's retry mechanism.
                failAndRetry(networkResponse.getRetryDelayMillis());
            }

            logger.debug("Transmit succeeded");
            // Resetting after each success lets the next entry's retries count from the start.
            resetAttemptCount();
            // Removal comes only after a successful send, so an entry whose send did not succeed
            // is not dropped here.
            auditQueue.remove();
        }
    }
}
