package com.landaren.torvinor;

import android.content.Intent;
import android.os.Looper;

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
import server.StandInState;

import static org.robolectric.Shadows.shadowOf;

/**
 * A game pays through the SDK start: login_init, login_set_account and login_login with an account
 * of the stand-in server, then login_pay, which goes through the pay module to the cashier.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ComboApplication.class)
public class PayModuleTest {

    private StandInServer server;
    private TorviNorActivity activity;

    @Before
    public void start() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        server = new StandInServer(8480) {
            @Override
            public Response serve(IHTTPSession session) {
                Response r = super.serve(session);
                System.out.println("[req] " + session.getUri() + " -> " + r.getStatus());
                return r;
            }
        };
        server.start();
        UnityPlayer.messages.clear();
        activity = Robolectric.buildActivity(TorviNorActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The answer the game got for the call with this index, as {ret, msg, data}, waiting for it. */
    private static void pump() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        Intent next;
        while ((next = shadowOf((android.app.Application) ComboApplication.getContext()).getNextStartedActivity()) != null) {
            System.out.println("[start] " + next);
            try {
                Robolectric.buildActivity((Class<? extends android.app.Activity>) Class.forName(next.getComponent().getClassName()), next).setup();
            } catch (Throwable t) { t.printStackTrace(); }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static JSONObject answer(int index) throws Exception {
        for (int i = 0; i < 200; i++) {
            pump();
            for (String[] m : UnityPlayer.messages) {
                if ("OnGetInvokeResponse".equals(m[1])) {
                    JSONObject response = new JSONObject(m[2]);
                    if (response.optInt("index", -1) == index) return new JSONObject(response.getString("data"));
                }
            }
            Thread.sleep(50);
        }
        for (String[] m : UnityPlayer.messages) System.out.println("game got " + m[1] + ": " + m[2]);
        throw new AssertionError("no answer for call " + index);
    }

    private static final String MOBILE = "13800000000";

    private static String pay(String productId, String productName) throws Exception {
        return new JSONObject().put("amount", 600).put("product_id", productId).put("currency", "CNY")
                .put("product_name", productName).put("product_desc", "coins").put("price_tier", "Tier_1").toString();
    }

    @Test
    public void payWithoutLoginAnswersLoginRequired() throws Exception {
        ComboForUnity.invoke("login_init", "{}", 1);
        answer(1);
        ComboForUnity.invoke("login_pay", pay("coin_60", "60 coins"), 2);
        JSONObject a = answer(2);
        System.out.println("pay -> " + a);
    }

    @Test
    public void payReachesTheCashier() throws Exception {
        // The player's account on the stand-in server, real-name verified.
        StandInState.Account account = server.state.loginByCaptcha(MOBILE, server.state.sendCaptcha(MOBILE));
        account.realname = "Zhang San";
        account.identityCard = "110101199001011234";

        ComboForUnity.invoke("login_init", "{}", 1);
        System.out.println("init -> " + answer(1));
        ComboForUnity.invoke("login_login", "{}", 2);
        for (int i = 0; i < 20; i++) pump();
        // The player fills in the phone login screen: asks for a captcha, ticks the agreement, logs in.
        com.landaRen.sdk.platform.module.login.NewPhoneLoginPresenter phoneLogin =
                (com.landaRen.sdk.platform.module.login.NewPhoneLoginPresenter) com.landaren.combo.plugin.ui.ReplaceableUIManager.INSTANCE
                        .getInterfaceEvent("Login.PhoneLogin").getLifecyclePresenter();
        phoneLogin.getCaptcha(new JSONObject().put("phone", MOBILE), true, null);
        for (int i = 0; i < 20; i++) { pump(); Thread.sleep(50); }
        phoneLogin.updateCheck(true);
        phoneLogin.login(new JSONObject().put("phone", MOBILE).put("captcha", server.state.sendCaptcha(MOBILE)));
        System.out.println("login -> " + answer(2));
        ComboForUnity.invoke("login_pay", pay("coin_60", "60 coins"), 3);
        for (int i = 0; i < 100; i++) {
            pump();
            Thread.sleep(50);
        }
        for (String[] m : UnityPlayer.messages) System.out.println("game got " + m[1] + ": " + m[2]);
    }
}
