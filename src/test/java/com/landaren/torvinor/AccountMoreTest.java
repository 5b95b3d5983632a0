/*
 * Drives account features of the login SDK against StandInServer: guest login with and without the
 * overseas agreement page, the forgotten-password and bind-mobile web pages, a password login the
 * server can't reach, pay without a real name, personal info, a URL opened with a cross token, the
 * email register captcha values, and the app's phone-captcha login. Calls go in through
 * ComboForUnity.invoke with a rising index. answer matches them to OnGetInvokeResponse messages by
 * the index inside each message's JSON. pump advances the main looper and builds each activity the
 * SDK starts, so screens appear as on a device. press fires a screen element's invocation by UI
 * and element id, and most tests start with init.
 */
package com.landaren.torvinor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.landaRen.sdk.platform.MiHoYoSDKProxy;
import com.landaRen.sdk.platform.SdkActivity;
import com.landaRen.sdk.platform.callback.LoginCallback;
import com.landaRen.sdk.platform.common.utils.DBManager;
import com.landaRen.sdk.platform.module.register.EmailRegisterActivity;
import com.landaRen.sdk.platform.module.register.RegisterManager;
import com.landaRen.sdk.platform.module.web.WebActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * More account jobs against the stand-in server: from the SDK start guest login (and in the overseas
 * config its agreement page) and the passport's web pages; from the app start the phone-captcha login. Screens are driven through their own elements.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ComboApplication.class)
public class AccountMoreTest {

    /**
     * Bound to a fixed port; tests set its state flags before the calls that read them.
     */
    private StandInServer server;
    /**
     * Every intent pump has consumed, in order; lastStarted and the page checks read its last
     * entry.
     */
    private final List<Intent> started = new ArrayList<>();
    /**
     * Controllers for those activities in the same order, so a test can reach the newest screen's
     * object.
     */
    private final List<ActivityController<?>> open = new ArrayList<>();
    /**
     * The last call index handed out, starting at 0 in each test instance; every call takes the
     * next one so its answer can be told apart.
     */
    private int call = 0;

    @Before
    public void start() throws Exception {
        server = new StandInServer(8480);
        for (int i = 0; ; i++) { // the port the env config names; another run may hold it a while
            try {
                server.start();
                break;
            } catch (java.io.IOException busy) {
                // Gives up on the 121st failure, about a minute, and rethrows the last
                // IOException.
                if (i == 120) throw busy;
                Thread.sleep(500);
            }
        }
        // The message list is static and indexes restart at 1 per test, so an old answer left in
        // it could match a new call; clearing it prevents that.
        UnityPlayer.messages.clear();
        if (RuntimeEnvironment.getApplication().getClass() != ComboApplication.class) return; // the app start
        // Builds the SDK's host activity and runs one pump pass before any call is made.
        Robolectric.buildActivity(TorviNorActivity.class).setup();
        pump(1);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Runs the main looper a while, opening each activity the SDK starts, as Android would. */
    private void pump(int times) throws Exception {
        for (int i = 0; i < times; i++) {
            // Each pass moves the looper clock 100 ms, then builds every start recorded since,
            // including starts made during another activity's setup, which the same while loop
            // picks up.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next;
            while ((next = shadowOf((Application) ComboApplication.getContext()).getNextStartedActivity()) != null) {
                started.add(next);
                open.add(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup());
            }
            // A short real sleep lets background threads post their results before the next pass.
            Thread.sleep(20);
        }
    }

    /** Calls login_<method> and returns the game's answer. */
    private JSONObject invoke(String method, String params) throws Exception {
        // Pre-increment, so the first call of a test gets index 1.
        int index = ++call;
        ComboForUnity.invoke("login_" + method, params, index);
        return answer(index);
    }

    private JSONObject answer(int index) throws Exception {
        // Up to 100 scans with a pump pass between them, about 10 s of looper time; the data field
        // of the matching response is parsed as the game's answer.
        for (int i = 0; i < 100; i++) {
            // Scans a copy, so messages added during the scan don't disturb the loop.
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
        // Looks up the UI by name, then the element by its id within it.
        return ReplaceableUIManager.INSTANCE.getInterfaceEvent(ui).elementsManager().getElement(id);
    }

    private void press(String ui, String id, JSONObject args) throws Exception {
        element(ui, id).getInvocation().invoke(args, new INormalCallback() { // as the screen's button passes
            @Override public void onSuccess(String message) { }
            @Override public void onFailed(int code, Exception e) { }
        });
        // Ten passes, a second of looper time, let the press's work and any screen it starts
        // settle.
        pump(10);
    }

    private String lastStarted() {
        Intent last = started.get(started.size() - 1);
        // Class name and the model extra joined by a colon; the SDK host activity's model extra
        // names the screen it shows.
        return last.getComponent().getClassName() + ":" + last.getStringExtra("model");
    }

    /** Calls login_login and returns its call index; the login screen it shows waits for the player. */
    private int login() throws Exception {
        int index = ++call;
        // No answer is read here; the login screen answers once a later press completes it, and
        // the index is returned for answer.
        ComboForUnity.invoke("login_login", "", index);
        pump(5);
        return index;
    }

    /** Logs in with a password on the account screen; returns the game's login answer. */
    private JSONObject passwordLogin(String name) throws Exception {
        int index = login();
        // Moves from the phone screen to the account screen, ticks the agreement, then submits the
        // name with the password secret1.
        press("Login.PhoneLogin", "Login.PhoneLogin.AccountLoginButton", new JSONObject());
        press("Login.AccountLogin", "Login.AccountLogin.UserAgreementCheckBox", new JSONObject().put("checked", true));
        press("Login.AccountLogin", "Login.AccountLogin.EnterGameButton",
                new JSONObject().put("account", name).put("password", "secret1"));
        return answer(index);
    }

    @Test
    public void guestLogin() throws Exception {
        // The server allows guest login for this test.
        server.state.guestLogin = true;
        assertEquals(0, invoke("init", "").getInt("ret"));
        int index = login();
        press("Login.PhoneLogin", "Login.PhoneLogin.UserAgreementCheckBox", new JSONObject().put("checked", true));
        press("Login.PhoneLogin", "Login.PhoneLogin.GuestLoginButton", new JSONObject());
        press("Common.Alert", "Common.Alert.ConfirmButton", new JSONObject()); // the bind tip's quick-game button
        JSONObject login = answer(index);
        assertEquals(0, login.getInt("ret"));
        assertTrue(server.state.account(login.getJSONObject("data").getString("open_id")).guest);
        // Removes the first DBManager record of type 3 so the next test does not start with it.
        DBManager.getInstance().deleteById(DBManager.getInstance().getFirstByType(3).id); // the next test starts without it
    }

    @Test
    public void overseasGuestLoginAsksForTheOverseasAgreement() throws Exception {
        server.state.guestLogin = true;
        // With protocol on, the overseas flow must start OverseaProtocolActivity before it answers
        // the login.
        server.state.protocol = true;
        // Sets the env before init, so init and login run under the overseas config.
        ComboForUnity.invoke("all_set_env", "2", ++call); // the overseas config
        pump(10);
        assertEquals(0, invoke("init", "").getInt("ret"));
        int index = login();
        press("Login.PhoneLogin", "Login.PhoneLogin.UserAgreementCheckBox", new JSONObject().put("checked", true));
        press("Login.PhoneLogin", "Login.PhoneLogin.GuestLoginButton", new JSONObject());
        press("Common.Alert", "Common.Alert.ConfirmButton", new JSONObject());
        pump(10);
        assertEquals(com.torvinor.module.ua.OverseaProtocolActivity.class.getName(),
                started.get(started.size() - 1).getComponent().getClassName());
        press("Combo.OverseaProtocol", "Combo.OverseaProtocol.AcceptButton", new JSONObject());
        // Accepting the agreement completes the same login call started above.
        assertEquals(0, answer(index).getInt("ret"));
        DBManager.getInstance().deleteById(DBManager.getInstance().getFirstByType(3).id);
    }

    @Test
    public void forgottenPasswordOpensThePassportPage() throws Exception {
        assertEquals(0, invoke("init", "").getInt("ret"));
        login();
        press("Login.PhoneLogin", "Login.PhoneLogin.AccountLoginButton", new JSONObject());
        press("Login.AccountLogin", "Login.AccountLogin.ForgetPasswordButton", new JSONObject());
        Intent web = started.get(started.size() - 1);
        // The last start carries the page address in web_url; it must end in the account-find
        // route.
        assertTrue(lastStarted(), web.getStringExtra("web_url").endsWith("#/account/find"));
    }

    @Test
    public void passwordLoginThePassportDropsReachesTheLoginCallback() throws Exception {
        assertEquals(0, invoke("init", "").getInt("ret"));
        List<String> failed = new ArrayList<>();
        // Stopped after init, so init has been answered and only the login request fails.
        server.stop(); // the passport can't be reached for the login request
        MiHoYoSDKProxy.getInstance().loginByPassword("down1", "secret1", new LoginCallback() {
            @Override public void onSuccess(String uid, String token, boolean guest, boolean isNew, boolean flag) { }
            @Override public void onFailed(int code, String message) { failed.add(message); }
            @Override public void onCancel() { }
        });
        // Up to 300 pump passes until the callback reports; exactly one onFailed must arrive.
        for (int i = 0; i < 300 && failed.isEmpty(); i++) pump(1);
        assertEquals("the login callback's failures", 1, failed.size());
    }

    @Test
    public void bindMobileOpensItsPageAndAnswersOnThePagesCallback() throws Exception {
        assertEquals(0, invoke("init", "").getInt("ret"));
        // Logs in first so the bind page can carry this account's uid.
        String uid = passwordLogin("web1").getJSONObject("data").getString("open_id");
        int index = ++call;
        ComboForUnity.invoke("login_bind_mobile", "", index);
        pump(5);
        // The started activity is the SDK host; its model extra must name WebActivity, the screen
        // it shows.
        assertTrue(lastStarted(), lastStarted().endsWith(WebActivity.class.getName()));
        String url = started.get(started.size() - 1).getStringExtra("web_url");
        // The page address must name the bind route and carry the uid.
        assertTrue(url, url.contains("bindMobile") && url.contains("uid=" + uid));
        // The server record is changed as the page would change it, before the page reports back.
        server.state.account(uid).mobile = "13800000009"; // what the page binds on the passport
        // The host activity holds the screen object as its base model, which gives access to the
        // page's web view.
        WebActivity page = (WebActivity) ((SdkActivity) open.get(open.size() - 1).get()).getBaseModel();
        WebView view = page.mWebView.getWebView();
        // Loading the page's callback URL through the web view's client is how the page reports
        // the bind; the SDK takes it and answers the call.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "uniwebview://bind_mobile?mobile=13800000009");
        assertEquals(2, answer(index).getInt("type")); // the bind-mobile page's result, with the account state read again
    }

    @Test
    public void payWithoutRealNameOpensTheRealNamePageBeforeTheCashier() throws Exception {
        assertEquals(0, invoke("init", "").getInt("ret"));
        invoke("logout_without_confirm", ""); // an account an earlier test of this JVM left logged in
        // Accounts created from here on sign up without a real name.
        server.state.realnameAtSignUp = false;
        passwordLogin("unnamed1");
        // The pay call's answer is never read; the test checks which page opens instead.
        ComboForUnity.invoke("login_pay", new JSONObject().put("amount", 600).put("product_id", "coin_60")
                .put("currency", "CNY").put("product_name", "60 coins").put("product_desc", "coins")
                .put("price_tier", "Tier_1").toString(), ++call);
        pump(20);
        android.os.Bundle page = started.get(started.size() - 1).getExtras();
        String extras = "";
        for (String key : page.keySet()) extras += key + "=" + page.get(key) + " ";
        // The route may arrive as an intent extra or as the URL a web dialog loaded, so both are
        // checked, and the joined extras and pageUrl form the failure message.
        assertTrue(extras + pageUrl(), extras.contains("#/realname/bind?tid=") || pageUrl().contains("#/realname/bind?tid="));
    }

    @Test
    public void personalInfoOpensItsPage() throws Exception {
        assertEquals(0, invoke("init", "").getInt("ret"));
        passwordLogin("info1");
        // Index -1: no answer is read for this call.
        ComboForUnity.invoke("login_open_personal_info", "", -1);
        pump(10);
        assertTrue(pageUrl(), pageUrl().contains("personal-info") || pageUrl().contains("game_biz="));
    }

    @Test
    public void urlWithLoginStatusOpensTheUrlWithItsCrossToken() throws Exception {
        assertEquals(0, invoke("init", "").getInt("ret"));
        passwordLogin("url1");
        ComboForUnity.invoke("login_open_url_with_login_status",
                new JSONObject().put("url", "http://127.0.0.1:8480/web/event?x=1").put("actionType", "0").toString(), -1);
        pump(10);
        // The web view is looked up under its key in the SDK's web view registry, then searched
        // for a WebView.
        WebView view = find(com.landaRen.sdk.webview.MiHoYoWebview.get("open_url_with_login_status").getContentWebView());
        String url = shadowOf(view).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:8480/web/event?x=1&cross_token="));
    }

    /**
     * Runs under CloudApplication, so start returns before building the SDK host, and the app's
     * own splash, agreement and home screens lead to the SDK's login screen.
     */
    @Test
    @Config(application = com.landaren.zennorio.app.CloudApplication.class)
    public void appPhoneCaptchaLoginFromTheHomePageMask() throws Exception {
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // next builds the activity whose intent AppStart.settle returns, following splash to the
        // agreement screen.
        Activity agreement = next(Robolectric.buildActivity(com.landaren.zennorio.ui.SplashActivity.class).setup().get());
        start.AppStart.find(agreement.getWindow().getDecorView(), "同意").performClick();
        Activity main = next(agreement);
        assertEquals(SdkActivity.class, next(main).getClass()); // the home page's mask opens the login screen
        press("Login.PhoneLogin", "Login.PhoneLogin.UserAgreementCheckBox", new JSONObject().put("checked", true));
        // The second press enters the captcha the server issued for this phone, read back from its
        // state.
        press("Login.PhoneLogin", "Login.PhoneLogin.GetCaptchaButton", new JSONObject().put("phone", "13800000003"));
        press("Login.PhoneLogin", "Login.PhoneLogin.EnterGameButton",
                new JSONObject().put("phone", "13800000003").put("captcha", server.state.lastCaptcha()));
        pump(60); // the home page opens at least 3 s after the cloud login
        String uid = app.config3.UserSession.INSTANCE.getUserId();
        // The saved user id must belong to an account logged in by mobile.
        assertTrue(server.state.account(uid).login.startsWith("mobile:"));
    }

    @Test
    public void emailCaptchaPassSendsItsGeetestValuesWithTheEmailCheck() throws Exception {
        assertEquals(0, invoke("init", "").getInt("ret"));
        // Copy-on-write, since the interceptor adds from the client's thread while the test reads
        // from its own.
        List<String> checks = new java.util.concurrent.CopyOnWriteArrayList<>();
        // The interceptor on the SDK's shared client copies each checkAccount request body, then
        // passes the request on unchanged.
        com.landaren.combo.common.ComboNetClient.Companion.defaultInstance().addInterceptor(chain -> {
            if (chain.request().url().encodedPath().endsWith("/checkAccount")) {
                okio.Buffer body = new okio.Buffer();
                chain.request().body().writeTo(body);
                checks.add(body.readUtf8());
            }
            return chain.proceed(chain.request());
        });
        // Opens the email register screen; pump builds it, so the last controller holds its host.
        RegisterManager.getInstance().emailRegister(ComboApplication.getContext(), false);
        pump(5);
        EmailRegisterActivity register = (EmailRegisterActivity) ((SdkActivity) open.get(open.size() - 1).get()).getBaseModel();
        // What the register screen does once the player passes the captcha with the email captcha on.
        register.mPresenter.checkEmail("player@example.com", "secret1", "mmt1", "challenge1", "validate1", "seccode1", null);
        for (int i = 0; i < 50 && checks.isEmpty(); i++) pump(1);
        // Exactly one check request, and it must carry all three captcha values given above.
        assertEquals(1, checks.size());
        assertTrue(checks.get(0), checks.get(0).contains("challenge1") && checks.get(0).contains("validate1")
                && checks.get(0).contains("seccode1"));
    }

    private static Activity next(Activity from) throws Exception {
        // settle returns the intent the activity starts, and the next activity is built and set up
        // from it.
        Intent intent = start.AppStart.settle(from);
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** The url the showing web dialog's page loaded. */
    private static String pageUrl() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Returns the last URL the dialog's WebView loaded, or a text naming the dialog when there
        // is none, so callers can use it in failure messages.
        WebView view = dialog == null ? null : find(dialog.getWindow().getDecorView());
        return view == null ? "no web dialog: " + dialog : String.valueOf(shadowOf(view).getLastLoadedUrl());
    }

    private static WebView find(android.view.View v) {
        // Depth-first; the first WebView found in child order is returned.
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView w = find(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
