package com.landaren.zennorio;

import android.os.Looper;

import com.landaren.zennorio.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app coming to the front and leaving, as ProcessLifecycleOwner hears them, tracked to the stand-in.
 * A class of its own: ProcessLifecycleOwner counts the started screens of the whole JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class AppForegroundTrackTest {

    @Test
    public void comingToTheFrontAndLeavingAreTracked() throws Exception {
        StandInServer server = new StandInServer(8480);
        for (int i = 0; ; i++) { // the port the env config names; another run may hold it a while
            try { server.start(); break; } catch (java.net.BindException e) { if (i > 240) throw e; Thread.sleep(500); }
        }
        try {
            start.AppStart.createProviders();
            org.robolectric.android.controller.ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
            ApmMoreTest.agree(RuntimeEnvironment.getApplication());
            splash.pause().stop(); // the player leaves the app
            // The process counts as left 700 ms on; the tracking loop flushes every 10 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
            ApmMoreTest.await(() -> server.state.uploads("track").stream().anyMatch(b -> b.contains("\"actionName\":\"playerAppOpen\""))
                    && server.state.uploads("track").stream().anyMatch(b -> b.contains("\"actionName\":\"playerAppClose\"")), "front and leaving tracked");
        } finally {
            server.stop();
        }
    }
}
