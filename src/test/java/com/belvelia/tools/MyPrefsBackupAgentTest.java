/*
 * Checks under Robolectric that the app's manifest names MyPrefsBackupAgent as its backup agent,
 * and that the agent's helper registered under "prefs" backs up the single prefs group
 * "Cocos2dxPrefsFile". It also checks that startBackup marks the app's data as changed with the
 * backup manager.
 */
package com.belvelia.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.backup.BackupManager;

import com.pridavik.pizzabusiness.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBackupManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MyPrefsBackupAgentTest {
    @Test
    public void agentBacksUpGamePrefsAndStartBackupSchedulesOne() {
        assertEquals(MyPrefsBackupAgent.class.getName(), RuntimeEnvironment.getApplication().getApplicationInfo().backupAgentName);
        MyPrefsBackupAgent agent = Robolectric.setupBackupAgent(MyPrefsBackupAgent.class);
        // Reads the private helper map of the agent's dispatcher through reflection; it is keyed
        // by the names the agent registered its helpers under.
        Map<String, ?> helpers = ReflectionHelpers.getField(ReflectionHelpers.getField(agent, "mDispatcher"), "mHelpers");
        assertArrayEquals(new String[] {"Cocos2dxPrefsFile"}, ReflectionHelpers.getField(helpers.get("prefs"), "mPrefGroups"));

        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        ShadowBackupManager backupManager = shadowOf(new BackupManager(activity));
        // Checking false first shows that the change comes from startBackup alone.
        assertFalse(backupManager.isDataChanged());
        MyPrefsBackupAgent.startBackup();
        assertTrue(backupManager.isDataChanged());
    }
}
