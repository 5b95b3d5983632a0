/*
 * Drives the SDK the way a hosting game does. Each test starts TorviNorActivity under Robolectric
 * and sends calls through ComboForUnity. It then checks one of two things: the string that
 * invokeReturn gives back at once, or the later answer found among the messages UnityPlayer
 * recorded. Each invoke call carries an index, and answer looks up the OnGetInvokeResponse message
 * whose JSON index matches it, so the tests give each call a distinct index. Queued work runs only
 * when idle drains the main looper, so every invoke is followed by idle before its effect is read.
 */
package com.landaren.torvinor;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.landaren.combo.framework.ModulesManager;
import com.landaren.combo.info.SDKInfo;
import com.torvinor.openapi.ComboApplication;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK as a game hosts it: TorviNorActivity on the Unity stand-in, then the game's invoke and
 * invokeReturn calls through ComboForUnity; answers reach the game through UnitySendMessage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ComboApplication.class)
public class ComboForUnityTest {

    @Before
    public void start() {
        // UnityPlayer.messages is static and outlives a test, so it is emptied before the activity
        // starts; otherwise answer could pick up an earlier test's reply that used the same index.
        UnityPlayer.messages.clear();
        // setup takes the activity through create, start and resume; every test relies on this
        // start-up to have the modules ready in ModulesManager.
        Robolectric.buildActivity(TorviNorActivity.class).setup();
        // Runs the tasks that start-up posted to the main looper before any test body begins.
        idle();
    }

    private static void idle() {
        // idle runs every task already due on the main looper without moving the clock, so delayed
        // posts stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The answer the game got for the call with this index, as {ret, msg, data}. */
    private static JSONObject answer(int index) throws Exception {
        // Index 1 of each recorded message holds the method name and index 2 the JSON payload;
        // other entries are not read.
        for (String[] m : UnityPlayer.messages) {
            if ("OnGetInvokeResponse".equals(m[1])) {
                JSONObject response = new JSONObject(m[2]);
                // The payload's data field is itself JSON text, so it is parsed a second time.
                // optInt with -1 skips payloads that have no index. For example, a payload with
                // index 11 and data {"ret":0} gives back an object with ret 0 when asked for 11.
                if (response.optInt("index", -1) == index) return new JSONObject(response.getString("data"));
            }
        }
        // The first match wins and nothing waits here, so callers must idle before asking.
        throw new AssertionError("no answer for call " + index + " in " + UnityPlayer.messages.size() + " messages");
    }

    @Test
    public void startRegistersAndInitsEveryModule() {
        assertNotNull(ComboApplication.getContext());
        // Each path is a dispatcher key and also the assertion message, so a failure names the
        // missing module.
        for (String path : new String[]{"all", "launch", "inner", "info", "h5log", "report", "attribution", "ui"}) {
            assertNotNull(path, ModulesManager.INSTANCE.dispatchers().get(path));
        }
    }

    @Test
    public void allSetLanguageReachesTheInnerModule() {
        // invoke answers asynchronously, so idle must run first for the language change to land
        // before the synchronous invokeReturn reads it back.
        ComboForUnity.invoke("all_set_language", "en", 1);
        idle();
        // The expected value is the language stored in SDKInfo's caller info, not the literal
        // passed in.
        assertEquals(SDKInfo.INSTANCE.getCallerInfo().getLanguage(), ComboForUnity.invokeReturn("inner_sdk_inner_get_lang", ""));
        // Game parameters go in as JSON text; its game_biz value is what the inner module reports
        // afterwards.
        ComboForUnity.invoke("info_set_game_parameters", "{\"game\":\"g1\",\"game_biz\":\"biz_cn\"}", 2);
        idle();
        assertEquals("biz_cn", ComboForUnity.invokeReturn("inner_sdk_inner_get_gamebiz", ""));
    }

    @Test
    public void allSetDeviceIdIsWhatInfoReturns() {
        ComboForUnity.invoke("all_set_device_id", "device-1", 3);
        idle();
        // The device id comes back as a bare string, the same device-1 that was set above.
        assertEquals("device-1", ComboForUnity.invokeReturn("info_get_device_id", "{}"));
    }

    @Test
    public void launchAnswersFromTheDevice() {
        Application app = (Application) ComboApplication.getContext();
        // Robolectric grants no permissions by default, so the first answer is the text false;
        // after grantPermissions it becomes true.
        assertEquals("false", ComboForUnity.invokeReturn("launch_is_permission_open", Manifest.permission.CAMERA));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertEquals("true", ComboForUnity.invokeReturn("launch_is_permission_open", Manifest.permission.CAMERA));
        // Only checks that the free-space answer parses as a long; parseLong throws on anything
        // else and fails the test.
        Long.parseLong(ComboForUnity.invokeReturn("launch_get_disk_free_space", ""));
    }

    @Test
    public void launchNotificationAndSafeAreaAnswerTheGame() throws Exception {
        ComboForUnity.invoke("launch_check_notification_permission", "", 11);
        idle();
        // With the default notification state ret is 0; switching notifications off below turns it
        // to -1.
        assertEquals(0, answer(11).getInt("ret"));
        Application app = (Application) ComboApplication.getContext();
        // Robolectric's NotificationManager shadow lets the test turn the app's notifications off.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        ComboForUnity.invoke("launch_check_notification_permission", "", 12);
        idle();
        assertEquals(-1, answer(12).getInt("ret"));
        ComboForUnity.invoke("launch_get_safe_area", "", 13);
        idle();
        JSONObject area = answer(13).getJSONObject("data");
        // Only sanity bounds are checked: a positive safe width that is no wider than the screen
        // width.
        assertTrue(area.getInt("safe_width") > 0 && area.getInt("safe_width") <= area.getInt("screen_width"));
    }

    @Test
    public void unknownMethodOrModuleAnswersMinus10() throws Exception {
        // Both an unknown module prefix and an unknown method in a known module give ret -10. The
        // synchronous form returns JSON text in which ret is the quoted string "-10".
        assertTrue(ComboForUnity.invokeReturn("nosuch_method", "{}").contains("\"ret\":\"-10\""));
        assertTrue(ComboForUnity.invokeReturn("info_nosuch", "{}").contains("\"ret\":\"-10\""));
        ComboForUnity.invoke("info_nosuch", "{}", 7);
        idle();
        assertEquals(-10, answer(7).getInt("ret"));
    }
}
