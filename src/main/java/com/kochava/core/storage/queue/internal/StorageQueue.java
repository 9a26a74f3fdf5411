/*
 * Keeps a first-in, first-out queue of strings in memory, loaded once from a JSON array in its
 * prefs file and written back whole through apply after each change. Every read and change takes
 * the instance lock. Listeners are queued on the worker only after the lock is released, and each
 * is told the action from a copy of the list.
 */
package com.kochava.core.storage.queue.internal;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.json.internal.JsonArrayApi;
import com.kochava.core.task.internal.TaskQueue;
import com.kochava.core.task.manager.internal.TaskManagerApi;
import com.kochava.core.util.internal.ObjectUtil;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * A queue kept in memory and written whole to a SharedPreferences file on each change. Listeners
 * are told through the task manager, never while the queue's lock is held.
 */
public final class StorageQueue
        implements StorageQueueApi
{
    /**
     * Prefs key that holds the whole queue as one JSON array string.
     */
    private static final String KEY_ITEMS = "items";

    @NonNull private final TaskManagerApi taskManager;
    @NonNull private final SharedPreferences prefs;
    /**
     * Capacity checked by isMaxLength; a value of zero or less makes every add fail.
     */
    private final int maxLength;
    @NonNull private final List<String> items = new ArrayList<>();
    @NonNull private final List<StorageQueueChangedListener> listeners = new ArrayList<>();

    private StorageQueue(@NonNull final Context context,
                         @NonNull final TaskManagerApi taskManager,
                         @NonNull final String name,
                         final int maxLength)
    {
        this.taskManager = taskManager;
        this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        this.maxLength = maxLength;

        // A missing or malformed stored value gives null, and the queue starts empty.
        final JsonArrayApi stored = ObjectUtil.optJsonArray(prefs.getString(KEY_ITEMS, null));
        for (int i = 0; stored != null && i < stored.length(); i++) {
            items.add(stored.getString(i, ""));
        }
    }

    @NonNull
    public static StorageQueueApi buildWithMaxLength(@NonNull final Context context,
                                                     @NonNull final TaskManagerApi taskManager,
                                                     @NonNull final String name,
                                                     final int maxLength)
    {
        return new StorageQueue(context, taskManager, name, maxLength);
    }

    @Override
    public final boolean add(@NonNull final String item)
    {
        synchronized (this) {
            // The check and the add happen under one lock, so two threads can't both pass the
            // check and overfill; a full queue returns false and tells no one.
            if (isMaxLength()) {
                return false;
            }
            items.add(item);
            // Saving inside the lock keeps the writes to the file in the same order as the
            // changes.
            save();
        }
        // Told after the lock is released; the listener runs later on the worker, so by then the
        // queue may have changed again.
        notifyListeners(StorageQueueChangedAction.Add);
        return true;
    }

    @Nullable
    @Override
    public final synchronized String get()
    {
        // Only peeks; the head stays until remove drops it.
        return items.isEmpty() ? null : items.get(0);
    }

    @Override
    public final synchronized int length()
    {
        return items.size();
    }

    @Override
    public final void remove()
    {
        synchronized (this) {
            // On an empty queue nothing is saved and no listener is told.
            if (items.isEmpty()) {
                return;
            }
            items.remove(0);
            save();
        }
        notifyListeners(StorageQueueChangedAction.Remove);
    }

    @Override
    public final void removeAll()
    {
        synchronized (this) {
            items.clear();
            save();
        }
        // Unlike remove, RemoveAll is told even when the queue was already empty.
        notifyListeners(StorageQueueChangedAction.RemoveAll);
    }

    @Override
    public final synchronized boolean isMaxLength()
    {
        return items.size() >= maxLength;
    }

    @Override
    public final synchronized void addQueueChangedListener(@NonNull final StorageQueueChangedListener listener)
    {
        // Removing first keeps a listener from being held twice.
        listeners.remove(listener);
        listeners.add(listener);
    }

    @Override
    public final synchronized void removeQueueChangedListener(@NonNull final StorageQueueChangedListener listener)
    {
        listeners.remove(listener);
    }

    private void save()
    {
        // org.json turns the list into a JSON array string, e.g. items "a" and "b" give ["a","b"].
        prefs.edit().putString(KEY_ITEMS, new JSONArray(items).toString()).apply();
    }

    private void notifyListeners(@NonNull final StorageQueueChangedAction action)
    {
        // Queued with no delay, so listeners run on the worker in the order the changes were made.
        taskManager.runDelayed(TaskQueue.Worker, new Runnable() {
            @Override
            public void run() {
                final List<StorageQueueChangedListener> current;
                synchronized (StorageQueue.this) {
                    current = new ArrayList<>(listeners);
                }
                for (final StorageQueueChangedListener listener : current) {
                    listener.onStorageQueueChanged(StorageQueue.this, action);
                }
            }
        }, 0);
    }
}
