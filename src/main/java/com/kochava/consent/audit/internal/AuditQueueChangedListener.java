/*
 * AuditQueue calls this on each added listener when its storage queue changes, passing itself and
 * the action.
 */
package com.kochava.consent.audit.internal;

import androidx.annotation.NonNull;

import com.kochava.core.storage.queue.internal.StorageQueueChangedAction;

public interface AuditQueueChangedListener
{
    void onAuditQueueChanged(@NonNull AuditQueueApi auditQueue,
                             @NonNull StorageQueueChangedAction storageQueueChangedAction);
}
