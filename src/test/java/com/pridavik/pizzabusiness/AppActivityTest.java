/*
 * Starts the app the way the launcher does, by resolving the manifest's launcher intent and
 * building the activity it names. It then checks that AppActivity registers itself as the instance
 * and passes pause and resume on to Tapdaq.
 */
package com.pridavik.pizzabusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.tapdaq.sdk.Tapdaq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /** Starts the app as the launcher does: the activity that the manifest's launcher intent resolves to. */
    @Test
    public void launcherStartsAppActivityWhichFollowsTapdaqLifecycle() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("com.pridavik.pizzabusiness", context.getPackageName());
        // setPackage limits resolution to this app's own activities.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo resolved = context.getPackageManager().resolveActivity(launcher, 0);
        assertEquals(AppActivity.class.getName(), resolved.activityInfo.name);

        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(resolved.activityInfo.name).asSubclass(Activity.class), launcher).setup();
        assertSame(controller.get(), AppActivity.getInstance());
        System.out.println("Started " + resolved.activityInfo.name + " from the launcher intent");

        // Tapdaq must start unpaused after setup and follow each lifecycle step.
        assertFalse(Tapdaq.getInstance().isPaused());
        controller.pause();
        assertTrue(Tapdaq.getInstance().isPaused());
        controller.resume();
        assertFalse(Tapdaq.getInstance().isPaused());
    }
}
