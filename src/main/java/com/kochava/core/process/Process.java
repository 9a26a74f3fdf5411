package com.kochava.core.process;

import android.app.ActivityManager;
import android.content.Context;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Facts about the running process.
 */
public final class Process
{
    @NonNull private static final Process instance = new Process();

    private Process() { }

    @NonNull
    public static Process getInstance()
    {
        return instance;
    }

    /**
     * @return True when this process is the package's main process. When the running processes
     * can't be read, the app is taken to run in one process.
     */
    public boolean isPrimaryProcess(@NonNull final Context context)
    {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> processes = activityManager != null ? activityManager.getRunningAppProcesses() : null;
        if (processes == null) {
            return true;
        }
        final int pid = android.os.Process.myPid();
        for (final ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == pid) {
                return context.getApplicationInfo().processName.equals(process.processName);
            }
        }
        return true;
    }
}
