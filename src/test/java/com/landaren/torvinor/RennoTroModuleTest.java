/*
 * Checks, through ComboForUnity's invoke and invokeReturn, that a deferred deep link reads as "{}"
 * before anything is set. It then reads back the JSON the game sets, and reads as "{}" again once
 * cleared. Each set or clear is posted to the main thread, so the main looper is idled before the
 * value is read back.
 */
package com.landaren.torvinor;

import android.os.Looper;

import com.torvinor.openapi.ComboApplication;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The deferred deep link, kept by the rennotro module, from the SDK start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ComboApplication.class)
public class RennoTroModuleTest {

    @Before
    public void start() {
        UnityPlayer.messages.clear();
        Robolectric.buildActivity(TorviNorActivity.class).setup();
        // Runs the work the activity posted to the main thread during setup, so it has run before
        // the test invokes anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deferredDeeplinkIsSetReadAndCleared() {
        assertEquals("{}", ComboForUnity.invokeReturn("info_get_deferred_deeplink", ""));
        ComboForUnity.invoke("info_set_deferred_deeplink", "{\"event_type\":\"ugc\"}", 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{\"event_type\":\"ugc\"}", ComboForUnity.invokeReturn("info_get_deferred_deeplink", ""));
        ComboForUnity.invoke("info_clear_deferred_deeplink", "", 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{}", ComboForUnity.invokeReturn("info_get_deferred_deeplink", ""));
    }
}
