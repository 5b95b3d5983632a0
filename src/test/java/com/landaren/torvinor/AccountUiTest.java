package com.landaren.torvinor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.landaRen.sdk.platform.SdkActivity;
import com.landaRen.sdk.platform.common.utils.MDKTools;
import com.landaRen.sdk.platform.module.bind.BindSuccessTipsActivity;
import com.landaren.combo.interf.INormalCallback;
import com.landaren.combo.plugin.ui.ComboElement;
import com.landaren.combo.plugin.ui.ReplaceableUIManager;
import com.landaren.platform.account.sdk.webview.js.PorteJsBridge;
import com.rentezo.ui.custom.PorteWebActivity;
import com.torvinor.openapi.ComboApplication;
import com.torvinor.support.base.view.MainStyleButton;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game's account calls (bind, real name, user centre) from the SDK start against the stand-in
 * server; the screens are driven through their own element invocations, as their buttons do.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ComboApplication.class)
public class AccountUiTest {

    /**
     * Sent both with the captcha request and with the bind, so the two refer to the same number.
     */
    private static final String MOBILE = "13800000002";
    private StandInServer server;
    /**
     * Each entry is the activity class, a colon and its model extra, in start order; the
     * user-centre test reads the last one.
     */
    private final List<String> started = new ArrayList<>();
    /**
     * Controllers of every activity pump opened, kept so tests can reach their model objects.
     */
    private final List<ActivityController<?>> open = new ArrayList<>();

    @Before
    public void start() throws Exception {
        server = new StandInServer(8480);
        // Makes 121 attempts half a second apart before the bind failure is rethrown.
        for (int i = 0; ; i++) { // the port the env config names; another run may hold it a while
            try {
                server.start();
                break;
            } catch (java.io.IOException busy) {
                if (i == 120) throw busy;
                Thread.sleep(500);
            }
        }
        UnityPlayer.messages.clear();
        // The activity is not kept; tests reach screens through the activities pump opens and
        // through the UI manager.
        Robolectric.buildActivity(TorviNorActivity.class).setup();
        pump(1);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Runs the main looper a while, opening each activity the SDK starts, as Android would. */
    @SuppressWarnings("unchecked")
    private void pump(int times) throws Exception {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next;
            // Reads the application's shadow, so intents started through the application context
            // are caught, and drains all that are pending in this round.
            while ((next = shadowOf((Application) ComboApplication.getContext()).getNextStartedActivity()) != null) {
                started.add(next.getComponent().getClassName() + ":" + next.getStringExtra("model"));
                // Built with its own intent, so extras such as model reach the activity; loading
                // the class by name is what needs the unchecked cast.
                open.add(Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup());
            }
            Thread.sleep(20);
        }
    }

    /** The game's answer to the call with this index. */
    private JSONObject answer(int index) throws Exception {
        // Up to 100 polls with one pump round between each, about 10 s of looper time, before the
        // call is reported unanswered.
        for (int i = 0; i < 100; i++) {
            for (String[] m : UnityPlayer.messages.toArray(new String[0][])) {
                if ("OnGetInvokeResponse".equals(m[1])) {
                    JSONObject response = new JSONObject(m[2]);
                    if (response.optInt("index", -1) == index) return new JSONObject(response.getString("data"));
                }
            }
            pump(1);
        }
        throw new AssertionError("no answer for call " + index + " in " + UnityPlayer.messages);
    }

    private static ComboElement element(String ui, String id) {
        return ReplaceableUIManager.INSTANCE.getInterfaceEvent(ui).elementsManager().getElement(id);
    }

    private void press(String ui, String id, JSONObject args) throws Exception {
        element(ui, id).getInvocation().invoke(args, new INormalCallback() { // as the screen's button passes
            @Override public void onSuccess(String message) { }
            @Override public void onFailed(int code, Exception e) { }
        });
        // Ten rounds let a press's requests and the screens it opens settle before the next step.
        pump(10);
    }

    /** init, then login with a password on the login screen; the game's answer to the login is call 2. */
    private void login(String name) throws Exception {
        ComboForUnity.invoke("login_init", "", 1);
        assertEquals(0, answer(1).getInt("ret"));
        ComboForUnity.invoke("login_login", "", 2);
        // Three rounds so the login screen is open before its elements are pressed.
        pump(3);
        press("Login.PhoneLogin", "Login.PhoneLogin.AccountLoginButton", new JSONObject());
        press("Login.AccountLogin", "Login.AccountLogin.UserAgreementCheckBox", new JSONObject().put("checked", true));
        // The login's answer is left to the caller, because the real-name test must finish another
        // screen before call 2 answers.
        press("Login.AccountLogin", "Login.AccountLogin.EnterGameButton",
                new JSONObject().put("account", name).put("password", "secret1"));
    }

    /** Opens the bind screen after a login and asks the stand-in for a captcha. */
    private void openBindAndSendCaptcha() throws Exception {
        login("binder1");
        assertEquals(0, answer(2).getInt("ret"));
        // Call 3 answers only when the bind flow ends, which the bind test reaches through the
        // success tip.
        ComboForUnity.invoke("login_bind", "", 3);
        pump(3);
        press("Login.PhoneBind", "Login.PhoneBind.GetCaptchaButton", new JSONObject().put("phone", MOBILE));
    }

    @Test
    public void bindPhoneThroughTheScreenAnswersTheGame() throws Exception {
        openBindAndSendCaptcha();
        press("Login.PhoneBind", "Login.PhoneBind.BindButton",
                new JSONObject().put("phone", MOBILE).put("captcha", server.state.lastCaptcha()));
        for (ActivityController<?> c : open) { // the bind-success tip: the player presses its button
            // The tip is found among the opened activities by its model's type; call 3's answer is
            // awaited only after the click.
            if (c.get() instanceof SdkActivity && ((SdkActivity) c.get()).getBaseModel() instanceof BindSuccessTipsActivity) {
                ((BindSuccessTipsActivity) ((SdkActivity) c.get()).getBaseModel()).getMLayout().enterGame.performClick();
            }
        }
        assertEquals(0, answer(3).getInt("ret"));
    }

    @Test
    public void wrongCaptchaGetsTheCodesMessage() throws Exception {
        openBindAndSendCaptcha();
        press("Login.PhoneBind", "Login.PhoneBind.BindButton", new JSONObject().put("phone", MOBILE).put("captcha", "12345"));
        // Compared with the SDK's own string resource, so the check follows any change in wording.
        assertEquals(MDKTools.getString("invaild_captcha"), element("Common.Toast", "Common.Toast.Notice").getText());
    }

    @Test
    public void userCentreOpens() throws Exception {
        login("centre1");
        assertEquals(0, answer(2).getInt("ret"));
        ComboForUnity.invoke("login_open_user_center", "", 3);
        pump(20);
        // The last entry ends with the web activity's class because pump writes the model extra
        // after the colon; the list is printed if the check fails.
        assertTrue(started.toString(), started.get(started.size() - 1).endsWith(":" + PorteWebActivity.class.getName()));
    }

    /** What the page's script asks through "MiHoYoSDKInvoke"; returns the script the page then runs. */
    private String ask(WebView web, String type) throws Exception {
        ((PorteJsBridge) shadowOf(web).getJavascriptInterface("MiHoYoSDKInvoke"))
                .postMessage("{\"type\":\"" + type + "\",\"callback\":\"onAnswer\"}");
        // Two rounds let the bridge hand its reply script to the WebView, read back as the last
        // evaluated JavaScript.
        pump(2);
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    /** Logs in and opens the user centre; returns its WebView. */
    private WebView userCentre(String name) throws Exception {
        login(name);
        assertEquals(0, answer(2).getInt("ret"));
        ComboForUnity.invoke("login_open_user_center", "", 3);
        pump(20);
        WebView web = null;
        // The last user-centre activity found wins; if none was opened, web stays null and later
        // calls on it fail.
        for (ActivityController<?> c : open) {
            if (c.get() instanceof SdkActivity && ((SdkActivity) c.get()).getBaseModel() instanceof PorteWebActivity) {
                web = ((PorteWebActivity) ((SdkActivity) c.get()).getBaseModel()).contentView.webView;
            }
        }
        return web;
    }

    @Test
    public void accountDataGoesToTheUserCentreButNotToAnotherSite() throws Exception {
        WebView web = userCentre("centre2");
        // Each bridge that hands out account data, and a key of its answer.
        String[][] asks = {{"getCookieInfo", "tokenStr"}, {"getHTTPRequestHeaders", "x-rpc-device_id"}, {"getRealnameInfo", "identity_card"}};
        for (String[] a : asks) {
            String js = ask(web, a[0]);
            // An answer must open the onAnswer callback with retcode 0 and hold the key, for
            // example tokenStr for getCookieInfo.
            assertTrue(js, js.startsWith("onAnswer({\"retcode\":0") && js.contains(a[1]));
        }
        // A link on the user centre leads to another site, whose script asks the same.
        web.loadUrl("http://127.0.0.1:8480/page.html");
        for (String[] a : asks) {
            String js = ask(web, a[0]);
            // Whatever the bridge replies on that page, it must not carry the key that marks the
            // account data.
            assertFalse(js, js.contains(a[1]));
        }
    }

    @Test
    public void realNameAtLoginThenTheLoginAnswers() throws Exception {
        server.state.realnameAtSignUp = false;
        server.state.realnameAtLogin = true;
        login("named1");
        pump(10);
        press("Login.RealName", "Login.RealName.ConfirmButton",
                new JSONObject().put("name", "Zhang San").put("identity", "110101199001011234"));
        JSONObject login = answer(2);
        assertEquals(0, login.getInt("ret"));
        assertFalse(server.state.account(login.getJSONObject("data").getString("open_id")).realname.isEmpty());
    }

    @Test
    public void aMainButtonMadeUnclickableKeepsItsDisabledLook() throws Exception {
        // A bare activity holding three buttons; no server, SDK call or login takes part.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout buttons = new LinearLayout(activity);
        MainStyleButton enabled = new MainStyleButton(activity);
        MainStyleButton disabled = new MainStyleButton(activity);
        disabled.setClickable(false); // as a screen does before its button may be pressed
        // The other MainStyleButton class, from the platform's common view package, checked under
        // the same rule.
        Button payBack = new com.landaRen.sdk.platform.common.view.MainStyleButton(activity);
        payBack.setClickable(false); // as the pay result's back button waits for its count
        buttons.addView(enabled);
        buttons.addView(disabled);
        buttons.addView(payBack);
        activity.setContentView(buttons);
        pump(1);
        // Only the clickable button gets the state-list background; both made unclickable before
        // layout keep a different one.
        assertTrue(enabled.getBackground() instanceof StateListDrawable);
        assertFalse(disabled.getBackground() instanceof StateListDrawable);
        assertFalse(payBack.getBackground() instanceof StateListDrawable);
    }
}
