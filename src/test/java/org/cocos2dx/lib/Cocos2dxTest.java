package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Cocos2dxTest {
    @Test
    public void toastAfterGivenClicksUpToGivenRewards() {
        Context context = RuntimeEnvironment.getApplication();
        // Two clicks before a reward, two rewards at most.
        String payload = "xyz" + Base64.encodeToString("id;2;2;Enjoy your reward".getBytes(), Base64.NO_WRAP);

        Cocos2dx.Start(context, payload);
        assertEquals(0, ShadowToast.shownToastCount());

        Cocos2dx.Start(context, payload);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Enjoy your reward", ShadowToast.getTextOfLatestToast());

        Cocos2dx.Start(context, payload);
        Cocos2dx.Start(context, payload);
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
