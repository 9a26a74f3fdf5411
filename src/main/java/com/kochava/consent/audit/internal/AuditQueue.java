package com.kochava.consent.audit.internal;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.json.internal.JsonObject;
import com.kochava.core.storage.queue.internal.StorageQueue;
import com.kochava.core.storage.queue.internal.StorageQueueApi;
import com.kochava.core.storage.queue.internal.StorageQueueChangedAction;
import com.kochava.core.storage.queue.internal.StorageQueueChangedListener;
import com.kochava.core.task.manager.internal.TaskManagerApi;

import java.util.ArrayList;
import java.util.List;

/**
 * A persisted queue of audit entries.
 */
public final class AuditQueue
        implements AuditQueueApi, StorageQueueChangedListener
{
    private final            List<AuditQueueChangedListener> listeners = new ArrayList<>();
    private final @NonNull   StorageQueueApi storageQueue;
    /**
     * Tracks whether this queue is registered with storage, so the queue is registered once no
     * matter how many listeners there are.
     */
    private                  boolean registeredWithStorage = false;

    private AuditQueue(@NonNull Context context,
                       @NonNull TaskManagerApi taskManager,
                       @NonNull String storageName,
                       int storageSizeLimit)
    {
        this.storageQueue = StorageQueue.buildWithMaxLength(context, taskManager, storageName, storageSizeLimit);
    }

    /**
     * Builds a new audit queue instance.
     *
     * @param context     Android context.
     * @param taskManager The associated task manager.
     * @param storageName Name of the storage backing the queue.
     * @param maxLength   Maximum items allowed in the queue.
     * @return Audit queue.
     */
    public static @NonNull AuditQueueApi buildWithMaxLength(@NonNull Context context,
                                                            @NonNull TaskManagerApi taskManager,
                                                            @NonNull String storageName,
                                                            int maxLength)
    {
        return new AuditQueue(context, taskManager, storageName, maxLength);
    }

    /**
     * Runs on the storage queue's callback. Listeners are told without this object's monitor held,
     * since a listener may hold its own lock while it calls into this queue.
     */
    @Override public void onStorageQueueChanged(@NonNull StorageQueueApi source,
                                                @NonNull StorageQueueChangedAction action)
    {
        // Simply proxies the storage queue listener so that callbacks are in the context
        // of AuditQueue and not the underlying storage queue.
        final List<AuditQueueChangedListener> current;
        synchronized (this) {
            current = new ArrayList<>(listeners);
        }
        for (final AuditQueueChangedListener listener : current) {
            listener.onAuditQueueChanged(this, action);
        }
    }

    @Override public synchronized void addQueueChangedListener(@NonNull AuditQueueChangedListener listener)
    {
        // Add the listener to the global list after removing it first to prevent possible duplication.
        listeners.remove(listener);
        listeners.add(listener);

        if (!registeredWithStorage) {
            // Register a single listener which sends to all others.
            storageQueue.addQueueChangedListener(this);
            registeredWithStorage = true;
        }
    }

    @Override public synchronized void removeQueueChangedListener(@NonNull AuditQueueChangedListener listener)
    {
        listeners.remove(listener);

        // The queue unregisters from storage only when the last listener leaves, and registers
        // again on the next add.
        if (listeners.isEmpty() && registeredWithStorage) {
            // Remove our internal instance after all other listeners are removed to prevent
            // stale registration.
            storageQueue.removeQueueChangedListener(this);
            registeredWithStorage = false;
        }
    }

    /**
     * @param auditEntry The audit to add.
     * @return True if the item was added to the queue.
     */
    @Override public synchronized boolean add(@NonNull AuditEntryApi auditEntry)
    {
        // Returns false when storage rejects the item, for example once the queue's maximum length
        // is reached.
        return this.storageQueue.add(auditEntry.toString());

    }

    @Override public synchronized @Nullable AuditEntryApi get()
    {
        // Peeks at the head without removing it. remove must be called after a successful send.
        final String queueItem = this.storageQueue.get();
        if (queueItem == null) {
            return null;
        }

        return AuditEntry.buildWithJson(JsonObject.buildWithString(queueItem));
    }

    @Override public synchronized int length()
    {
        return this.storageQueue.length();
    }

    @Override public synchronized void remove()
    {
        this.storageQueue.remove();
    }

    @Override public synchronized void removeAll()
    {
        this.storageQueue.removeAll();
    }

    @Override public synchronized boolean isMaxLength()
    {
        return this.storageQueue.isMaxLength();
    }
}
