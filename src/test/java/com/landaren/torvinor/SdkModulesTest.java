/*
 * Drives the SDK's modules the way the game does: TorviNorActivity is started, then calls go
 * through ComboForUnity.invoke and invokeReturn. Each result is checked in the module's own state,
 * in Android shadows, in the messages UnityPlayer recorded, or in uploads a StandInServer
 * received. One server is started per class on port 8480 and shared by all tests, while each test
 * clears the message list and builds a fresh activity. Results on the main thread are reached by
 * idling its looper, and results from worker threads by await. Tests run in name order, and one of
 * them relies on that.
 */
package com.landaren.torvinor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;

import com.landaren.combo.info.SDKInfo;
import com.torvinor.openapi.ComboApplication;
import com.torvinor.support.basewebview.WebViewVolume;
import com.torvinor.framework.module.info.InfoModule;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK core modules' calls from the SDK start (TorviNorActivity on the Unity stand-in, then
 * ComboForUnity.invoke / invokeReturn), each checked by what the module computed or sent on.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@Config(application = ComboApplication.class)
public class SdkModulesTest {
    /**
     * Shared by every test and read through its state's upload and captcha records; started in up
     * and stopped in down.
     */
    static StandInServer server;
    /**
     * The activity built for the current test, kept so permission results can be delivered to it.
     */
    ActivityController<TorviNorActivity> game;

    @BeforeClass
    public static void up() throws Exception {
        for (int i = 0; ; i++) { // the port the env config names; another run may hold it a while
            try {
                // At most 121 attempts: attempts 0 to 119 sleep one second after a failed start,
                // and the failure at attempt 120 is rethrown, so a port that stays busy fails the
                // class after about two minutes.
                server = new StandInServer(8480);
                server.start();
                return;
            } catch (java.io.IOException e) {
                if (i == 120) throw e;
                Thread.sleep(1000);
            }
        }
    }

    @AfterClass
    public static void down() {
        server.stop();
    }

    @Before
    public void start() {
        // Messages left from an earlier test would otherwise satisfy message and answer, which
        // return the first match for a method or index.
        UnityPlayer.messages.clear();
        game = Robolectric.buildActivity(TorviNorActivity.class).setup();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 300 rounds, each sleeping 100 ms of real time for worker threads and then
     * advancing the main looper's clock by 100 ms, so a wait ends within about 30 seconds. The
     * condition is checked once more after the loop, so the assertion fails with the caller's text
     * when it never held.
     */
    static void await(BooleanSupplier done, String what) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(what, done.getAsBoolean());
    }

    static boolean uploaded(String kind, String text) {
        // Matches a substring of any recorded body of that kind, such as the action id 4242 or an
        // event name.
        for (String body : server.state.uploads(kind)) if (body.contains(text)) return true;
        return false;
    }

    /** The message the game got on this method, or null. */
    static String message(String method, String text) {
        // Scans an array copy of the list, so messages added during the scan are not seen in this
        // pass; m[1] is the method the game was sent and m[2] its payload, and the first match
        // wins.
        for (String[] m : UnityPlayer.messages.toArray(new String[0][])) {
            if (m[1].equals(method) && m[2].contains(text)) return m[2];
        }
        return null;
    }

    /** The answer the game got for the call with this index (its data as sent). */
    static String answer(int index) throws Exception {
        // Only OnGetInvokeResponse messages carry call answers; optInt with a default of -1 skips
        // responses that have no index, and data comes back as the raw string, for callers to
        // parse when it holds JSON.
        for (String[] m : UnityPlayer.messages.toArray(new String[0][])) {
            if ("OnGetInvokeResponse".equals(m[1])) {
                JSONObject response = new JSONObject(m[2]);
                if (response.optInt("index", -1) == index) return response.getString("data");
            }
        }
        return null;
    }

    /**
     * Rethrows answer's checked exception unchecked, so it can be used inside an await lambda,
     * which as a BooleanSupplier cannot throw checked exceptions.
     */
    static String answerOf(int index) {
        try {
            return answer(index);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The game's invoke; the SDK runs it on the main thread. */
    static void call(String method, String params, int index) {
        ComboForUnity.invoke(method, params, index);
        // Runs the posted invoke so its effect can be checked right after; any work it hands to
        // other threads still needs await.
        idle();
    }

    static Application app() {
        // The SDK's application context, whose shadow gives the started activities, granted
        // permissions and system services.
        return (Application) ComboApplication.getContext();
    }

    // ---- all ----

    @Test
    public void allSetEnvAndGameBizThenSetEnvAreWhatInnerReturns() {
        // The domain prefix holds only when set before the env (this class runs its tests by name).
        call("info_set_domain_prefix", "beta", 9);
        assertEquals("beta", SDKInfo.INSTANCE.domainPrefix());
        call("all_set_env_and_gamebiz", "{\"env\":2,\"game_biz\":\"clgm_nap-cn\"}", 1);
        idle();
        assertEquals("2", ComboForUnity.invokeReturn("inner_sdk_inner_get_env", ""));
        assertEquals("clgm_nap-cn", ComboForUnity.invokeReturn("inner_sdk_inner_get_gamebiz", ""));
        // Env alone, after the combined call, replaces the earlier 2 with 0.
        call("all_set_env", "0", 2);
        idle();
        assertEquals("0", ComboForUnity.invokeReturn("inner_sdk_inner_get_env", ""));
        // With env 0, the tracking url resolves to the local server on port 8480, the port up
        // binds.
        assertEquals("http://127.0.0.1:8480/log/trackingUrl", ComboForUnity.invokeReturn("inner_sdk_inner_get_url", "trackingUrl"));
        // Set after the env, the new prefix is not taken, and the value stays "beta".
        call("info_set_domain_prefix", "gamma", 10);
        assertEquals("beta", SDKInfo.INSTANCE.domainPrefix());
    }

    @Test
    public void volumesReachTheWebViews() {
        // 40 becomes the general web view volume and, as the last assertion shows, the audio
        // effects volume that info_set_game_volume does not set.
        call("all_set_volume", "40", 1);
        assertEquals(40, WebViewVolume.INSTANCE.getsWebViewVolume());
        // A voice volume of -4 is read back as 0.
        call("info_set_game_volume", "{\"bgm_volume\":30,\"voice_volume\":-4}", 2);
        assertEquals(30, WebViewVolume.INSTANCE.getWebViewBgmVolume());
        assertEquals(0, WebViewVolume.INSTANCE.getWebViewVoiceVolume());
        assertEquals(40, WebViewVolume.INSTANCE.getWebViewAudioEffectsVolume());
    }

    // ---- info ----

    @Test
    public void infoSettersAreWhatTheSdkReads() {
        call("info_set_game_version", "3.1.0", 1);
        call("info_set_full_game_version", "3.1.0_12345", 2);
        assertEquals("3.1.0", SDKInfo.INSTANCE.getCallerInfo().getGameVersion());
        call("info_web_view_animation_enable", "true", 4);
        assertTrue(InfoModule.INSTANCE.getWebviewAnimationEnable());
        // The flag follows the exact text: "true" turns it on, while "TRUE" leaves it off.
        call("info_web_view_animation_enable", "TRUE", 5);
        assertFalse(InfoModule.INSTANCE.getWebviewAnimationEnable());
        call("info_web_view_joypad_close_enable", "true", 6);
        assertTrue(com.torvinor.support.basewebview.joypad.JoyPadConfig.INSTANCE.getJoyPadCloseEnable());
    }

    @Test
    public void infoReturnsFromTheDeviceAndConfig() throws Exception {
        // Both channel ids read "1" here, the value launchAutoTestSwitches expects again once
        // mocking is off.
        assertEquals("1", ComboForUnity.invokeReturn("info_get_channel_id", ""));
        assertEquals("1", ComboForUnity.invokeReturn("info_get_sub_channel_id", ""));
        JSONObject device = new JSONObject(ComboForUnity.invokeReturn("info_get_native_device_info", ""));
        assertEquals(Build.MODEL, device.getString("model"));
        assertEquals(Build.VERSION.SDK_INT, device.getInt("sdk_int"));
        // The fingerprint is made once and kept.
        String fingerprint = ComboForUnity.invokeReturn("info_get_device_fingerprint", "");
        assertTrue(fingerprint.matches("\\d+"));
        assertEquals(fingerprint, ComboForUnity.invokeReturn("info_get_device_fingerprint", ""));
    }

    // ---- inner ----

    @Test
    public void innerReturnsTheGamesRoleAndReportsItsEvent() throws Exception {
        // The region getter returns this server id, and the user id getter returns the role_id
        // from the level-up call.
        call("login_set_server_id", "cn_gf01", 1);
        call("login_level_up", "{\"role_id\":\"10001\",\"role_level\":\"5\"}", 2);
        idle();
        assertEquals("cn_gf01", ComboForUnity.invokeReturn("inner_sdk_inner_get_region", ""));
        assertEquals("10001", ComboForUnity.invokeReturn("inner_sdk_inner_get_user_id", ""));
        call("inner_sdk_inner_report_event",
                "{\"actionId\":4242,\"actionName\":\"game_inner_event\",\"stage\":1,\"cbody\":{\"scene\":\"lobby\"}}", 4);
        // The upload happens off the main thread, so it is awaited, and a failure lists the bodies
        // the server got.
        await(() -> uploaded("track", "4242"), "inner event uploaded: " + server.state.uploads("track"));
    }

    // ---- report ----

    @Test
    public void reportSetInfoThenReportEventReachesTheTrackingServer() throws Exception {
        call("all_set_env", "0", 3); // reports go out once the game has set the env
        call("report_set_info", "{\"applicationId\":7001,\"applicationName\":\"game_app\",\"region\":\"cn_gf01\",\"current_cps\":\"cps_spring\"}", 1);
        // c_body is a JSON string nested inside the JSON params, hence the double escaping.
        call("report_report_event", "{\"event_id\":31,\"event_name\":\"enter_lobby\",\"c_body\":\"{\\\"scene\\\":\\\"lobby\\\"}\"}", 2);
        await(() -> uploaded("track", "enter_lobby"), "game event uploaded: " + server.state.uploads("track"));
        // Fields from report_set_info, applicationId and current_cps, appear in the later event's
        // upload.
        assertTrue(uploaded("track", "\"applicationId\":7001"));
        assertTrue(uploaded("track", "cps_spring"));
    }

    // ---- launch ----

    @Test
    public void launchOpenUrlStartsTheBrowser() {
        call("launch_open_url", "https://example.org/news?open_bbs=0", 1);
        idle();
        // The next activity the app asked to start: a view intent carrying the exact url.
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://example.org/news?open_bbs=0", next.getDataString());
    }

    @Test
    public void launchRequestPermissionAnswersWithTheUsersChoice() throws Exception {
        call("launch_request_permission", Manifest.permission.CAMERA, 1);
        idle();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(game.get()).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // Delivers the grant as Android would after its dialog, using the request code the SDK
        // chose.
        game.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        idle();
        // A granted permission answers the game with "0".
        assertEquals("0", answer(1));
        call("launch_request_multi_permission", "[\"android.permission.CAMERA\",\"android.permission.RECORD_AUDIO\"]", 2);
        idle();
        request = shadowOf(game.get()).getLastRequestedPermission();
        game.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED, android.content.pm.PackageManager.PERMISSION_DENIED});
        idle();
        // Both permissions from the JSON array went into one request.
        assertEquals(2, request.requestedPermissions.length);
        assertEquals("2", answer(2)); // refused, and Android won't ask again
    }

    @Test
    public void launchRequestPermissionV2ShowsItsPageAndAnswersTheChoice() throws Exception {
        call("launch_request_permission_v2",
                "{\"permission\":\"android.permission.CAMERA\",\"request_description\":\"to scan codes\"}", 1);
        // The v2 call opens the SDK's PermissionActivity instead of asking from the game activity,
        // and the test builds that page from the started intent, as Robolectric does not launch
        // started activities itself.
        Intent page = shadowOf(app()).getNextStartedActivity();
        assertEquals("com.landaren.platform.utilities.permissions.inner.PermissionActivity", page.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Activity permissionPage = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(page.getComponent().getClassName()), page).setup().get();
        idle();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(permissionPage).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // Granted in the shadow as well, so a check of the permission state agrees with the result
        // delivered next.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        permissionPage.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals("0", answer(1));
        // Once the choice is answered, the page finishes itself.
        assertTrue(permissionPage.isFinishing());
    }

    @Test
    public void launchShowsAndDeletesANotification() {
        // The game's id is used as the notification id, so the same 77 both finds and deletes it.
        call("launch_show_notification", "{\"id\":77,\"title\":\"Gift\",\"content\":\"Your gift is ready\"}", 1);
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Gift", shadowOf(manager).getNotification(77).extras.getString("android.title"));
        call("launch_del_notification", "77", 2);
        assertEquals(null, shadowOf(manager).getNotification(77));
    }

    @Test
    public void launchOpenNotificationSetting() {
        // With notifications already allowed, the plain call opens this package's notification
        // settings.
        shadowOf(app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        call("launch_open_notification_setting", "", 1);
        idle();
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", next.getAction());
        assertEquals(app().getPackageName(), next.getStringExtra("android.provider.extra.APP_PACKAGE"));
        // Denied now, so the v2 call goes through the permission page instead of straight to
        // settings.
        shadowOf(app()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        call("launch_open_notification_setting_v2", "{\"request_description\":\"for gifts\"}", 2);
        idle();
        // Not yet allowed: the SDK's permission page asks first, with the game's text.
        Intent page = shadowOf(app()).getNextStartedActivity();
        assertEquals("com.landaren.platform.utilities.permissions.inner.PermissionActivity", page.getComponent().getClassName());
    }

    @Test
    public void launchTriggerVibration() {
        shadowOf(app()).grantPermissions(Manifest.permission.VIBRATE);
        // Asked for 8000 ms, the vibrator is run for 5000 ms.
        call("launch_trigger_vibration", "{\"msTime\":8000,\"amplitude\":0.5}", 1);
        Vibrator vibrator = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(5000, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void launchAutoTestSwitches() throws Exception {
        // enable_all_auto_test: mocked answers, but for modules the game leaves out
        call("launch_enable_all_auto_test",
                "{\"ignore_module\":[\"info\"],\"mock_function\":[{\"method\":\"info_get_channel_id\",\"response\":\"99\"}]}", 1);
        // The mocked method answers 99, while sub channel, which has no mock entry, still answers
        // 1.
        assertEquals("99", ComboForUnity.invokeReturn("info_get_channel_id", ""));
        assertEquals("1", ComboForUnity.invokeReturn("info_get_sub_channel_id", ""));
        call("login_init", "{}", 3); // mocked: answers at once, without the login module
        // The mocked login_init answer carries ret 0.
        assertEquals(0, new JSONObject(answer(3)).getInt("ret"));
        // "false" turns mocking off, and the real channel id returns.
        call("launch_enable_all_auto_test", "false", 4);
        assertEquals("1", ComboForUnity.invokeReturn("info_get_channel_id", ""));
        // enable_auto_test: the agreement is skipped, which the game gets as 1
        call("launch_enable_auto_test", "true", 5);
        call("launch_show_user_agreement", "", 6);
        assertEquals(1, new JSONObject(answer(6)).getInt("ret"));
        call("launch_enable_auto_test", "false", 7);
    }

    // ---- ui ----

    /** The action index the SDK gave this element of a plugin UI it showed the game. */
    static int actionIndex(String shown, String elementId) throws Exception {
        // Finds the element by id in the shown UI's element_data array and returns its
        // action_index; a missing id fails the test and prints the whole payload.
        org.json.JSONArray elements = new JSONObject(shown).getJSONArray("element_data");
        for (int i = 0; i < elements.length(); i++) {
            if (elements.getJSONObject(i).getString("id").equals(elementId)) return elements.getJSONObject(i).getInt("action_index");
        }
        throw new AssertionError(elementId + " not in " + shown);
    }

    @Test
    public void uiPluginTakesOverTheLoginScreenAndDoesItsActions() throws Exception {
        // The game draws the phone login itself: the SDK sends it the screen's elements, the game
        // sends back the player's taps by their action index.
        call("ui_plugin_register", "{\"event_name\":\"Login.PhoneLogin\"}", 1);
        // login_init's answer is awaited before login_login is called.
        call("login_init", "{}", 2);
        await(() -> answerOf(2) != null, "login_init answered");
        call("login_login", "{}", 3);
        // Instead of the SDK drawing it, the registered screen reaches the game as an OnShowUI
        // message that names the event.
        await(() -> message("OnShowUI", "Login.PhoneLogin") != null, "phone login shown to the game");
        String shown = message("OnShowUI", "Login.PhoneLogin");
        // The agreement box is ticked first; only the captcha action that follows has its answer
        // checked.
        call("ui_plugin_do_action", new JSONObject().put("event_name", "Login.PhoneLogin")
                .put("action_index", actionIndex(shown, "Login.PhoneLogin.UserAgreementCheckBox"))
                .put("action_params", "{\"checked\":true}").toString(), 4);
        call("ui_plugin_do_action", new JSONObject().put("event_name", "Login.PhoneLogin")
                .put("action_index", actionIndex(shown, "Login.PhoneLogin.GetCaptchaButton"))
                .put("action_params", "{\"phone\":\"13800000001\"}").toString(), 5);
        await(() -> answerOf(5) != null, "captcha action answered");
        JSONObject result = new JSONObject(answerOf(5));
        // Accepted captcha request: retcode 0, a positive countdown, and a captcha the server
        // recorded.
        assertEquals(0, result.getInt("retcode"));
        assertTrue(result.toString(), result.getJSONObject("data").getInt("countdown") > 0);
        assertNotNull(server.state.lastCaptcha());
    }
}
