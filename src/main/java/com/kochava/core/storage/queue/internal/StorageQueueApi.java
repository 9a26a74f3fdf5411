package com.kochava.core.storage.queue.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A persisted first-in, first-out queue of strings.
 */
public interface StorageQueueApi
{
    /**
     * @return False when the queue is full and the item was not added.
     */
    boolean add(@NonNull String item);

    /**
     * @return The head of the queue, or null when it is empty. It stays in the queue.
     */
    @Nullable
    String get();

    int length();

    /**
     * Removes the head of the queue.
     */
    void remove();

    void removeAll();

    boolean isMaxLength();

    void addQueueChangedListener(@NonNull StorageQueueChangedListener listener);

    void removeQueueChangedListener(@NonNull StorageQueueChangedListener listener);
}
