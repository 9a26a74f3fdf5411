/*
 * Job that fetches consent configuration from the server and stores it in the profile.
 * isJobNeedsToStart compares the stored receipt time with the refresh window to decide whether to
 * run. doJobAction builds a request from the instance state and sends it with the stored token,
 * asking for a retry when the send fails. It then saves the stamped reply and gives both the
 * earlier and the new response to the listener. The configured flag records that this job instance
 * has finished a fetch.
 */
package com.kochava.consent.config.internal;

import androidx.annotation.NonNull;

import com.kochava.consent.controller.internal.InstanceStateApi;
import com.kochava.consent.job.internal.Job;
import com.kochava.consent.job.internal.JobParamsApi;
import com.kochava.consent.log.internal.Logger;
import com.kochava.consent.profile.internal.ProfileApi;
import com.kochava.core.job.internal.JobApi;
import com.kochava.core.json.internal.JsonObjectApi;
import com.kochava.core.logger.internal.ClassLoggerApi;
import com.kochava.core.network.internal.NetworkResponseApi;
import com.kochava.core.task.action.internal.TaskFailedException;
import com.kochava.core.util.internal.TimeUtil;

import java.util.Locale;

public final class JobConfig
        extends Job
{
    private static final ClassLoggerApi logger = Logger.getInstance().buildClassLogger("Consent", "JobConfig");

    @NonNull
    private final JobConfigListener listener;

    /**
     * Set after a successful fetch and read by isJobNeedsToStart; volatile makes the write visible
     * to threads that check it later.
     */
    private volatile boolean configured = false;

    private JobConfig(@NonNull final JobParamsApi params, @NonNull final JobConfigListener listener)
    {
        super(params);
        this.listener = listener;
    }

    @NonNull
    public static JobApi build(@NonNull final JobParamsApi params, @NonNull final JobConfigListener listener)
    {
        return new JobConfig(params, listener);
    }

    @Override
    protected final void doJobAction()
            throws TaskFailedException
    {
        final ProfileApi profile = jobParams.getProfile();
        // The response held before this fetch: its token goes with the request, and it reaches the
        // listener as the old response.
        final ConfigResponseApi configResponse = profile.getConfig();

        final InstanceStateApi state = jobParams.getInstanceState();

        // Create a network request.
        final NetworkResponseApi networkResponse = ConfigRequest.build(state.getPkg(), state.getPlatform(), state.getSdkVersion(), getLocaleTag(), state.getIdentities()).
                transmit(jobParams.getContext(), getAttemptCount(), state.getConfigUri(), configResponse.getToken());

        logger.debug(networkResponse.getLog());

        // On failure the job asks for a retry after the delay that the network response gives.
        if (!networkResponse.isSuccess()) {
            logger.debug("Transmit failed, retrying");
            failAndRetry(networkResponse.getRetryDelayMillis());
        }

        logger.debug("Transmit succeeded");

        // Build response and update profile.
        final JsonObjectApi responseObject = networkResponse.getData().asJsonObject();
        // The body has passed ConfigRequest.onNetworkValidate as a JSON object. It is stamped
        // ready with the current time and stored before configured is set and the listener runs.
        final ConfigResponseApi responseConfig = ConfigResponse.buildReceivedWithJson(responseObject);
        profile.setConfig(responseConfig);
        configured = true;

        // Trigger listener callback.
        listener.onConfigReceived(configResponse, responseConfig);
    }

    @Override
    protected final boolean isJobNeedsToStart()
    {
        final ConfigResponseApi config = jobParams.getProfile().getConfig();

        final long previousTime = config.getReceivedTimeMillis();
        final long minRefresh = config.getConfig().getRefreshMinimumMillis();
        final long maxRefresh = config.getConfig().getRefreshMaximumMillis();
        final long currentTime = TimeUtil.currentTimeMillis();

        // Inside the minimum window no fetch happens, even if this instance never fetched. For
        // example, received at 1,000,000 ms with a 600,000 ms minimum, a check at 1,300,000 ms
        // returns false.
        if (previousTime + minRefresh > currentTime) {
            logger.debug("isJobNeedsToStart: false, within minimum refresh");
            return false;
        }
        // Between the minimum and the maximum, a fetch happens only if this instance has not
        // fetched yet; past the maximum the job always runs. With a stored time of zero and a
        // clock past both windows, both checks fail and the job runs at once.
        if (previousTime + maxRefresh > currentTime && configured) {
            logger.debug("isJobNeedsToStart: false, within maximum refresh");
            return false;
        }

        logger.debug("isJobNeedsToStart: true");
        return true;
    }

    @Override
    protected final long getJobStartDelayMillis()
    {
        // Requests no start delay.
        return 0;
    }

    // Builds a language tag such as 'en-US' from the default locale.
    @NonNull
    private String getLocaleTag()
    {
        // An empty country gives a tag that ends in a hyphen, such as 'en-'.
        return Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
    }
}
