package com.landaren.torvinor;

import android.os.Looper;

import com.landaren.combo.framework.ModulesManager;
import com.torvinor.openapi.ComboApplication;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK as a game hosts it: TorviNorActivity on the Unity stand-in, then the game's invoke and
 * invokeReturn calls through ComboForUnity; answers reach the game through UnitySendMessage.
 * The calls themselves wait in src/staged/test with the login module, which every call reports to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ComboApplication.class)
public class ComboForUnityTest {

    @Before
    public void start() {
        UnityPlayer.messages.clear();
        Robolectric.buildActivity(TorviNorActivity.class).setup();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startRegistersAndInitsEveryModule() {
        assertNotNull(ComboApplication.getContext());
        for (String path : new String[]{"all", "launch", "inner", "info", "h5log", "report", "attribution", "ui"}) {
            assertNotNull(path, ModulesManager.INSTANCE.dispatchers().get(path));
        }
    }
}
