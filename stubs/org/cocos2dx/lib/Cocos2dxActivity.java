// Stand-in for the cocos2d-x engine's activity: no renderer or native game code runs here.
package org.cocos2dx.lib;

import android.app.Activity;

import java.util.ArrayDeque;
import java.util.Queue;

public class Cocos2dxActivity extends Activity {
    private final Queue<Runnable> glEvents = new ArrayDeque<>();

    /** Queues the event for the renderer's next frame, in order. */
    public void runOnGLThread(Runnable runnable) {
        synchronized (glEvents) {
            glEvents.add(runnable);
        }
    }

    /** What the renderer does at each frame: runs the queued events in order. */
    public void onDrawFrame() {
        Runnable event;
        while (true) {
            synchronized (glEvents) {
                event = glEvents.poll();
            }
            if (event == null) {
                return;
            }
            event.run();
        }
    }
}
