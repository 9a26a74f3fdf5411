package com.kochava.core.job.internal;

import androidx.annotation.NonNull;

/**
 * Told on the job's thread each time a run finishes.
 */
public interface JobCompletedListener
{
    /**
     * @param didStart False when the job found it had nothing to do.
     */
    void onJobCompleted(@NonNull JobApi job, boolean didStart);
}
