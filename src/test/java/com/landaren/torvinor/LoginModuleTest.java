/*
 * Runs the game's login_* calls against a StandInServer on a fixed port. The login screens are
 * driven by calling their UI elements' invocations directly instead of tapping views. Each test
 * starts the server and then TorviNorActivity, and stop shuts the server so the next test can bind
 * the port again. Server replies come from other threads, so answer and answerIdle advance the
 * looper's clock and sleep in turns until a reply reaches UnityPlayer.messages. Tests build on one
 * another: logoutAnswers first runs the whole password login, including its checks.
 */
package com.landaren.torvinor;

import android.os.Looper;

import java.time.Duration;

import com.landaRen.sdk.platform.common.utils.MDKTools;
import com.landaren.combo.interf.INormalCallback;
import com.landaren.combo.plugin.ui.ComboElement;
import com.landaren.combo.plugin.ui.ReplaceableUIManager;
import com.torvinor.openapi.ComboApplication;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game's login_* calls from the SDK start against the stand-in server; the login screens are
 * driven through their own element invocations, as their buttons do.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ComboApplication.class)
public class LoginModuleTest {

    private StandInServer server;

    @Before
    public void start() throws Exception {
        // The loop below tries the port up to 121 times, 500 ms apart (about a minute), treating
        // any IOException from start as a busy port; on the last try the failure is rethrown.
        server = new StandInServer(8480);
        for (int i = 0; ; i++) { // the port the env config names; another run may hold it a while
            try {
                server.start();
                break;
            } catch (java.io.IOException busy) {
                if (i == 120) throw busy;
                Thread.sleep(500);
            }
        }
        // Cleared before the activity starts, so answer only sees replies from this test.
        UnityPlayer.messages.clear();
        Robolectric.buildActivity(TorviNorActivity.class).setup();
        idle();
    }

    @After
    public void stop() {
        // Frees the port for the next test's start loop.
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (running the main looper) for the game's answer to the call with this index. */
    private static JSONObject answer(int index) throws Exception {
        // Up to 200 rounds, each moving the looper clock 100 ms and sleeping 50 ms, so a reply
        // gets about 20 s of looper time and at least 10 s of wall time.
        for (int i = 0; i < 200; i++) {
            // idleFor advances Robolectric's clock and runs the delayed posts that fall due, while
            // the sleep gives network threads time to deliver.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Reads a copy because other threads may add messages while this loop runs.
            for (String[] m : UnityPlayer.messages.toArray(new String[0][])) {
                if ("OnGetInvokeResponse".equals(m[1])) {
                    JSONObject response = new JSONObject(m[2]);
                    if (response.optInt("index", -1) == index) return new JSONObject(response.getString("data"));
                }
            }
            Thread.sleep(50);
        }
        // The failure lists every recorded message, to show what arrived instead.
        throw new AssertionError("no answer for call " + index + " in " + UnityPlayer.messages);
    }

    /** Runs the main looper while the stand-in answers. */
    private static void answerIdle() throws Exception {
        // A fixed twenty rounds with no early exit: about 2 s of looper time and 1 s of sleep.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static ComboElement element(String ui, String id) {
        // Finds the element by screen name and element id through the replaceable UI registry.
        return ReplaceableUIManager.INSTANCE.getInterfaceEvent(ui).elementsManager().getElement(id);
    }

    private static void press(String ui, String id, JSONObject args) {
        // Calls the element's invocation with the arguments its button would pass. The callback
        // ignores both outcomes, so results are checked through later answers or screen text.
        element(ui, id).getInvocation().invoke(args, new INormalCallback() { // as the screen's button passes
            @Override public void onSuccess(String message) { }
            @Override public void onFailed(int code, Exception e) { }
        });
        // Lets the UI updates that the invocation posted take effect.
        idle();
    }

    private static String lastToast() {
        // Reads the text held by the common toast's notice element.
        return element("Common.Toast", "Common.Toast.Notice").getText();
    }

    private void initAndLogin() throws Exception {
        ComboForUnity.invoke("login_init", "", 1);
        // login_init must answer before login_login. login_login's own answer, index 2, only comes
        // once the screens finish a login, so each test reads it itself.
        assertEquals(0, answer(1).getInt("ret"));
        ComboForUnity.invoke("login_login", "", 2);
        idle();
    }

    @Test
    public void initAnswers() throws Exception {
        ComboForUnity.invoke("login_init", "", 1);
        assertEquals(0, answer(1).getInt("ret"));
    }

    @Test
    public void passwordLoginThenAccountName() throws Exception {
        initAndLogin();
        // The account button on the phone login screen leads to the account login screen used
        // next.
        press("Login.PhoneLogin", "Login.PhoneLogin.AccountLoginButton", new JSONObject());
        press("Login.AccountLogin", "Login.AccountLogin.UserAgreementCheckBox", new JSONObject().put("checked", true));
        press("Login.AccountLogin", "Login.AccountLogin.EnterGameButton",
                new JSONObject().put("account", "player1").put("password", "secret1"));
        assertEquals(0, answer(2).getInt("ret"));
        // After a password login the masked name is non-empty, while the account name answers
        // empty.
        assertFalse(ComboForUnity.invokeReturn("login_get_asterisk_name", "").isEmpty());
        assertEquals("", ComboForUnity.invokeReturn("login_get_account_name", ""));
    }

    @Test
    public void captchaLogin() throws Exception {
        initAndLogin();
        press("Login.PhoneLogin", "Login.PhoneLogin.UserAgreementCheckBox", new JSONObject().put("checked", true));
        // Ticks the agreement first, then asks for a code for this phone; the captcha comes from
        // the server's state, not from the screen.
        press("Login.PhoneLogin", "Login.PhoneLogin.GetCaptchaButton", new JSONObject().put("phone", "13800000001"));
        answerIdle(); // the server's answer reaches the screen
        String captcha = server.state.lastCaptcha(); // the number reaches the server encrypted
        press("Login.PhoneLogin", "Login.PhoneLogin.EnterGameButton",
                new JSONObject().put("phone", "13800000001").put("captcha", captcha));
        // login_login's pending call (index 2) answers 0 once the captcha login succeeds.
        assertEquals(0, answer(2).getInt("ret"));
    }

    @Test
    public void logoutAnswers() throws Exception {
        // Reuses the full password login with its checks, so indexes 1 and 2 are taken and logout
        // uses 3.
        passwordLoginThenAccountName();
        ComboForUnity.invoke("login_logout", "", 3);
        idle();
        // Logout asks for confirmation; index 3 is awaited only after the common confirm dialog's
        // right button is pressed.
        press("Common.Confirm", "Common.Confirm.RightButton", new JSONObject());
        assertEquals(0, answer(3).getInt("ret"));
        // Logging out clears the masked name.
        assertEquals("", ComboForUnity.invokeReturn("login_get_asterisk_name", ""));
    }

    @Test
    public void emptyPhoneGetsTheCodesMessage() throws Exception {
        initAndLogin();
        // The empty phone is sent without ticking the agreement; the toast is expected to hold the
        // phone_empty string as MDKTools reads it.
        press("Login.PhoneLogin", "Login.PhoneLogin.GetCaptchaButton", new JSONObject().put("phone", ""));
        assertEquals(MDKTools.getString("phone_empty"), lastToast());
    }
}
