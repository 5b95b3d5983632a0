package com.landaren.zennorio;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.PreferenceUtils2;
import safemode.SafeModeManager;

import static org.junit.Assert.assertEquals;

/** The safe mode's crash count, from the crash handler CloudApplication installs at its start. */
@RunWith(RobolectricTestRunner.class)
public class FaceApmTest {

    @Test
    public void aCrashSoonAfterTheStartIsCountedForSafeMode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Thread t = new Thread(() -> {
            throw new IllegalStateException("start crash");
        });
        t.start();
        t.join();
        // Within startup_crash_throttle (10 s by default) of the start: counted and kept for the next start.
        assertEquals(1, PreferenceUtils2.INSTANCE.getInt(app, SafeModeManager.KEY_START_CRASH_COUNT, 0));
    }
}
