/*
 * Wraps one SharedPreferences file with typed getters and setters, storing a JSON object as its
 * string form. Writes go through apply, so the in-memory prefs change at once and the file is
 * written later. The instance is registered with the prefs as a change listener only while at
 * least one listener of its own is added. Each change is passed to those listeners on the task
 * manager's worker, from a copy of the list taken under the lock.
 */
package com.kochava.core.storage.prefs.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.json.internal.JsonObject;
import com.kochava.core.json.internal.JsonObjectApi;
import com.kochava.core.task.internal.TaskQueue;
import com.kochava.core.task.manager.internal.TaskManagerApi;
import com.kochava.core.util.internal.ObjectUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * SharedPreferences storage. Listeners hear of every change to the file, also those made by other
 * code, through the task manager's worker.
 */
public final class StoragePrefs
        implements StoragePrefsApi, SharedPreferences.OnSharedPreferenceChangeListener
{
    @NonNull private final TaskManagerApi taskManager;
    @NonNull private final SharedPreferences prefs;
    /**
     * Guarded by this instance's lock; it is read on the worker only through a copy.
     */
    @NonNull private final List<StoragePrefsChangedListener> listeners = new ArrayList<>();

    private StoragePrefs(@NonNull final TaskManagerApi taskManager, @NonNull final SharedPreferences prefs)
    {
        this.taskManager = taskManager;
        this.prefs = prefs;
    }

    @NonNull
    public static StoragePrefsApi build(@NonNull final Context context, @NonNull final TaskManagerApi taskManager, @NonNull final String name)
    {
        return new StoragePrefs(taskManager, context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    /**
     * Storage in the app's default prefs.
     */
    @NonNull
    public static StoragePrefsApi build(@NonNull final Context context, @NonNull final TaskManagerApi taskManager)
    {
        return new StoragePrefs(taskManager, PreferenceManager.getDefaultSharedPreferences(context));
    }

    @Override
    public final long getLong(@NonNull final String key, final long defaultValue)
    {
        return prefs.getLong(key, defaultValue);
    }

    @Override
    public final void setLong(@NonNull final String key, final long value)
    {
        prefs.edit().putLong(key, value).apply();
    }

    @Nullable
    @Override
    public final String getString(@NonNull final String key, @Nullable final String defaultValue)
    {
        return prefs.getString(key, defaultValue);
    }

    @Override
    public final void setString(@NonNull final String key, @Nullable final String value)
    {
        prefs.edit().putString(key, value).apply();
    }

    @Override
    public final JsonObjectApi getJsonObject(@NonNull final String key, final boolean createIfMissing)
    {
        // A missing key hands null to optJsonObject, and a stored string that is not a JSON object
        // also gives null, so both count as missing.
        final JsonObjectApi value = ObjectUtil.optJsonObject(prefs.getString(key, null));
        if (value != null || !createIfMissing) {
            return value;
        }
        // The new empty object is not stored; a caller must pass it to setJsonObject to keep it.
        return JsonObject.build();
    }

    @Override
    public final void setJsonObject(@NonNull final String key, @NonNull final JsonObjectApi value)
    {
        // Read back by getJsonObject, which parses this string again.
        setString(key, value.toString());
    }

    @Override
    public final void removeAll()
    {
        prefs.edit().clear().apply();
    }

    @Override
    public final synchronized void addPrefsChangedListener(@NonNull final StoragePrefsChangedListener listener)
    {
        // Removing first keeps a listener from being held twice; adding one again moves it to the
        // end of the list.
        listeners.remove(listener);
        listeners.add(listener);
        // Registering only when the first listener arrives means the prefs hold this instance
        // once, however many listeners there are.
        if (listeners.size() == 1) {
            prefs.registerOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public final synchronized void removePrefsChangedListener(@NonNull final StoragePrefsChangedListener listener)
    {
        // Unregisters only when the last listener is removed; removing one that was never added
        // changes nothing.
        if (listeners.remove(listener) && listeners.isEmpty()) {
            prefs.unregisterOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public final void onSharedPreferenceChanged(@NonNull final SharedPreferences sharedPreferences, @Nullable final String key)
    {
        // A null key means the file was cleared.
        if (key == null) {
            return;
        }
        // Queued with no delay, so listeners run on the worker, not on the thread the prefs report
        // from, and changes are told in the order they were queued.
        taskManager.runDelayed(TaskQueue.Worker, new Runnable() {
            @Override
            public void run() {
                final List<StoragePrefsChangedListener> current;
                synchronized (StoragePrefs.this) {
                    // The copy is taken under the lock, so a listener may add or remove listeners
                    // while the loop runs, and the lock is not held while listeners work.
                    current = new ArrayList<>(listeners);
                }
                for (final StoragePrefsChangedListener listener : current) {
                    listener.onStoragePrefsChanged(StoragePrefs.this, key);
                }
            }
        }, 0);
    }
}
