/*
 * JobAuditQueue reads an entry with get and drops it with remove only after sending it; listeners
 * hear of storage changes.
 */
package com.kochava.consent.audit.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface AuditQueueApi
{
    boolean add(@NonNull AuditEntryApi auditEntry);

    void remove();

    void removeAll();

    boolean isMaxLength();

    int length();

    @Nullable
    AuditEntryApi get();

    void addQueueChangedListener(@NonNull AuditQueueChangedListener listener);

    void removeQueueChangedListener(@NonNull AuditQueueChangedListener listener);
}
