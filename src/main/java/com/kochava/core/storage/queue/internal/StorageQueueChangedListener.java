package com.kochava.core.storage.queue.internal;

import androidx.annotation.NonNull;

/**
 * Told on the worker thread after a storage queue changed.
 */
public interface StorageQueueChangedListener
{
    void onStorageQueueChanged(@NonNull StorageQueueApi storageQueue, @NonNull StorageQueueChangedAction action);
}
