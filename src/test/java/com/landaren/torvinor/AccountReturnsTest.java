package com.landaren.torvinor;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.landaren.combo.ScanConfirmActivity;
import com.landaren.combo.interf.INormalCallback;
import com.landaren.combo.plugin.ui.ReplaceableUIManager;
import com.torvinor.module.platform.data.GameData;
import com.torvinor.module.platform.data.SDKData;
import com.torvinor.module.platform.zxing.android.CaptureActivity;
import com.torvinor.openapi.ComboApplication;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game's account calls after a login from the SDK start: the returns, the role reports, the
 * session calls and the QR scan that logs another device in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ComboApplication.class)
public class AccountReturnsTest {

    /**
     * Rebuilt and started before each test and stopped after it; the QR test reads which tickets
     * it confirmed.
     */
    private StandInServer server;
    /**
     * Kept so the QR test can read the activities the game starts.
     */
    private TorviNorActivity game;

    @Before
    public void start() throws Exception {
        server = new StandInServer(8480);
        // Makes 121 attempts half a second apart, about a minute in all, then rethrows the bind
        // failure so the test fails rather than hanging.
        for (int i = 0; ; i++) { // the port the env config names; another run may hold it a while
            try {
                server.start();
                break;
            } catch (java.io.IOException busy) {
                if (i == 120) throw busy;
                Thread.sleep(500);
            }
        }
        // Cleared before the activity is built, so answer sees only messages posted in this test;
        // the list is static and outlives each test.
        UnityPlayer.messages.clear();
        // setup() takes the activity through create, start and resume; idle then runs what it
        // posted to the main looper.
        game = Robolectric.buildActivity(TorviNorActivity.class).setup().get();
        idle();
    }

    @After
    public void stop() {
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (running the main looper) for the game's answer to the call with this index. */
    private static JSONObject answer(int index) throws Exception {
        for (int i = 0; i < 200; i++) {
            // Each of the 200 rounds advances the paused looper 100 ms of virtual time, then
            // sleeps 50 ms of real time so work off the main thread can arrive.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Copies the list on every pass. m[1] is the method name and m[2] a JSON payload; only
            // a payload whose index equals the requested one counts, and its data string becomes
            // the answer.
            for (String[] m : UnityPlayer.messages.toArray(new String[0][])) {
                if ("OnGetInvokeResponse".equals(m[1])) {
                    JSONObject response = new JSONObject(m[2]);
                    // The -1 default means a payload without an index never matches call 1 or
                    // later.
                    if (response.optInt("index", -1) == index) return new JSONObject(response.getString("data"));
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no answer for call " + index + " in " + UnityPlayer.messages);
    }

    /** Runs the main looper while the stand-in answers. */
    private static void answerIdle() throws Exception {
        // A fixed 20 rounds for steps that have no indexed answer to wait on, such as the decoded
        // scan and its confirmation.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static void press(String ui, String id, JSONObject args) {
        // Runs the element's invocation directly with the given args, the path the screen's button
        // takes; the callback's outcome is ignored, and the test checks the effect instead.
        ReplaceableUIManager.INSTANCE.getInterfaceEvent(ui).elementsManager().getElement(id).getInvocation()
                .invoke(args, new INormalCallback() { // as the screen's button passes
                    @Override public void onSuccess(String message) { }
                    @Override public void onFailed(int code, Exception e) { }
                });
        idle();
    }

    private static String returns(String method) {
        // Synchronous returns: the name gets the login_ prefix, the argument is empty, and the
        // result is a string such as "true", "false", a name or JSON.
        return ComboForUnity.invokeReturn("login_" + method, "");
    }

    private void passwordLogin() throws Exception {
        // Init, as call 1, must answer ret 0 before the login starts.
        ComboForUnity.invoke("login_init", "", 1);
        assertEquals(0, answer(1).getInt("ret"));
        ComboForUnity.invoke("login_login", "", 2);
        // Lets the screen the login opens come up before press looks up its elements.
        idle();
        // Switches from the phone screen to account login, ticks the agreement and submits the
        // credentials; call 2's answer is the login result.
        press("Login.PhoneLogin", "Login.PhoneLogin.AccountLoginButton", new JSONObject());
        press("Login.AccountLogin", "Login.AccountLogin.UserAgreementCheckBox", new JSONObject().put("checked", true));
        press("Login.AccountLogin", "Login.AccountLogin.EnterGameButton",
                new JSONObject().put("account", "player1").put("password", "secret1"));
        assertEquals(0, answer(2).getInt("ret"));
    }

    @Test
    public void returnsFollowTheLogin() throws Exception {
        passwordLogin();
        assertEquals("", returns("get_account_name")); // MiHoYoSDKProxy.getAccountName answers "" by design
        // Not empty after login, yet empty after the logout below, so these returns read the
        // current session.
        assertFalse(returns("get_asterisk_name").isEmpty());
        assertEquals("", new JSONObject(returns("get_bind_state")).getString("mobile"));
        assertEquals("false", returns("is_account_bind_mobile"));
        assertEquals("true", returns("is_account_real_name")); // the stand-in signs an account up with its real name
        assertEquals("false", returns("has_user_center")); // the stand-in's init config leaves it off
        assertEquals("true", returns("has_scan_func"));
        assertEquals("false", returns("has_forum"));
        assertEquals("false", returns("has_customer_service"));
        ComboForUnity.invoke("login_logout_without_confirm", "", 3);
        assertEquals(0, answer(3).getInt("ret"));
        assertEquals("", returns("get_asterisk_name"));
    }

    @Test
    public void roleReportsReachTheGameData() throws Exception {
        passwordLogin();
        // Index -1: the role reports are not awaited; the idle below lets them reach the game
        // data.
        ComboForUnity.invoke("login_create_role", new JSONObject().put("role_id", "r7").put("role_name", "Ayla")
                .put("server_id", "s1").put("role_level", "1").toString(), -1);
        // Sent after the create report, so the server id read below is s2, not s1.
        ComboForUnity.invoke("login_set_server_id", "s2", -1);
        idle();
        GameData data = SDKData.Companion.getInstance().getGameData();
        assertEquals("Ayla", data.getRoleName());
        assertEquals("s2", data.getServerId());
        ComboForUnity.invoke("login_will_enter_game", new JSONObject().put("role_id", "r7").put("server_id", "s2").toString(), 3);
        assertEquals(0, answer(3).getInt("ret"));
        // The role id differs from will-enter (r8 against r7); the check shows the enter report
        // replaces it.
        ComboForUnity.invoke("login_enter_game", new JSONObject().put("role_id", "r8").put("server_id", "s3").toString(), 4);
        assertEquals(0, answer(4).getInt("ret"));
        assertEquals("r8", data.getRoleId());
        ComboForUnity.invoke("login_level_up", new JSONObject().put("role_level", "2").toString(), -1);
        idle();
        assertEquals("2", data.getRoleLevel());
        ComboForUnity.invoke("login_switch_role", "", 5);
        assertEquals(0, answer(5).getInt("ret"));
        // Exit asks for confirmation, so call 6 answers only after the confirm dialog's right
        // button is pressed.
        ComboForUnity.invoke("login_exit", "", 6);
        idle();
        press("Common.Confirm", "Common.Confirm.RightButton", new JSONObject());
        assertEquals(0, answer(6).getInt("ret"));
    }

    @Test
    public void scanCodeConfirmsTheOtherDevice() throws Exception {
        passwordLogin();
        // Granted beforehand so the scan call goes on to start the capture activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ComboForUnity.invoke("login_scan_code", "{\"ext\":\"pc\"}", -1);
        idle();
        // Robolectric records started activities without opening them, so the capture activity is
        // built by hand from the recorded intent.
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), started.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, started).setup().get();
        capture.handleDecode(new Result("https://login-portal.example/qr/mobile.html?tk=T42&token_types=4#/login/qr",
                null, null, BarcodeFormat.QR_CODE)); // what the camera reads off the other device's screen
        answerIdle();
        assertEquals(ScanConfirmActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        press("Login.ScanConfirmLogin", "Login.ScanConfirmLogin.RightButton", new JSONObject());
        answerIdle();
        assertNotNull(server.qrConfirmed.get("T42"));
    }
}
