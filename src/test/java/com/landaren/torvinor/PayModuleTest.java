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
        server = new StandInServer(8480);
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
    private static JSONObject answer(int index) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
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

    @Test
    public void payReachesTheCashier() throws Exception {
        StandInState.Account a = server.state.loginByPassword("player1", "secret1");
        a.mobile = "13800000000";
        a.realname = "Zhang San";
        a.identityCard = "110101199001011234";
        String token = server.state.issueToken(a);
        ComboForUnity.invoke("login_init", "{}", 1);
        System.out.println("init -> " + answer(1));
        ComboForUnity.invoke("login_set_account", new JSONObject().put("uid", a.uid).put("token", token).put("account", "player1").toString(), 2);
        ComboForUnity.invoke("login_login", "{}", 3);
        System.out.println("login -> " + answer(3));
        ComboForUnity.invoke("login_pay", new JSONObject().put("amount", 600).put("product_id", "coin_60")
                .put("currency", "CNY").put("product_name", "60 coins").put("product_desc", "coins")
                .put("price_tier", "Tier_1").toString(), 4);
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Intent started = shadowOf(activity).getNextStartedActivity();
        System.out.println("started " + started);
        for (String[] m : UnityPlayer.messages) System.out.println("game got " + m[1] + ": " + m[2]);
    }
}
