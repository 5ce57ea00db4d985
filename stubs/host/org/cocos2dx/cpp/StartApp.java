// Stand-in for the Android host that starts the game: builds AppActivity through
// create/start/resume with Android's log on the console, then lets the main looper run past
// the 30 s idle time. Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
package org.cocos2dx.cpp;

import com.fennotor.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(AppActivity.class).create().start().resume();
        // Android's main looper keeps running; this one runs only 31 s of time, so later tasks
        // never run.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
    }
}
