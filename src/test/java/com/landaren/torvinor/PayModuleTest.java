/*
 * Takes one pay request from the game through to the cashier against a StandInServer. login_pay
 * before login is refused. The player then logs in through the phone login presenter, and an
 * unknown product is refused. A known product creates one server order, opens
 * ActivityCashierContainer, and ends cancelled after an Alipay attempt and a confirmed close. pump
 * plays the part of Android's activity handling: it advances the main looper, builds each started
 * activity from its intent, records the class name in started, and destroys activities that
 * finished. answer keeps pumping until the reply with the wanted index appears. The second test
 * hands unreadable text straight to PayPlatformHandler and collects the codes its callback
 * receives.
 */
package com.landaren.torvinor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.landaRen.sdk.platform.callback.AbstractCloudPayPlatformCallback;
import com.landaRen.sdk.platform.module.login.NewPhoneLoginPresenter;
import com.landaren.combo.plugin.ui.ReplaceableUIManager;
import com.landaren.sdk.payplatform.cashier.CashierConfig;
import com.landaren.sdk.payplatform.cashier.view.ActivityCashierContainer;
import com.landaren.sdk.payplatform.cashier.view.FragmentNativeCashier;
import com.landaren.sdk.payplatform.lasion.R;
import com.torvinor.module.pay.platform.PayPlatformHandler;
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
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A game pays through the SDK start: login_init, login_login (the player logs in on the phone
 * login screen against the stand-in server), then login_pay, which goes through the pay module
 * (PayPlatformModule, GamePayExecutor: checks, create order) to the cashier.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ComboApplication.class)
public class PayModuleTest {

    /**
     * Phone number used both for the direct sign-up on the server and for the screen login.
     */
    private static final String MOBILE = "13800000000";
    /**
     * Class names of every activity the SDK started, in start order.
     */
    private final List<String> started = new ArrayList<>();
    /**
     * Controllers of the activities still alive; pump drops each one once it finishes.
     */
    private final List<ActivityController<?>> open = new ArrayList<>();
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = new StandInServer(8480);
        server.start(5000, true);
        UnityPlayer.messages.clear();
        // No idle here; the start-up tasks run in the first pump, which answer calls.
        Robolectric.buildActivity(TorviNorActivity.class).setup();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Runs the main looper for a while, opens each activity the SDK starts and destroys each that finished, as Android would. */
    @SuppressWarnings("unchecked")
    private void pump(int times) throws Exception {
        for (int i = 0; i < times; i++) {
            // Moves the looper clock 100 ms so that posted and delayed work runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next;
            // getNextStartedActivity pops one recorded intent each time, so the loop empties the
            // queue. Each intent becomes a real activity built from its component class, with the
            // intent passed along as a launch would pass it.
            while ((next = shadowOf((Application) ComboApplication.getContext()).getNextStartedActivity()) != null) {
                started.add(next.getComponent().getClassName());
                open.add(Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup());
            }
            // Iterates a copy because finished controllers are removed from open inside the loop.
            for (ActivityController<?> c : new ArrayList<>(open)) {
                if (c.get().isFinishing()) {
                    open.remove(c);
                    // Runs the remaining lifecycle steps, so destroy callbacks happen as they
                    // would on a device.
                    c.pause().stop().destroy();
                }
            }
            // A short real pause so server threads can reply.
            Thread.sleep(20);
        }
    }

    /** The answer the game got for the call with this index, as {ret, msg, data}. */
    private JSONObject answer(int index) throws Exception {
        // Up to 100 rounds of pump(1): about 10 s of looper time and at least 2 s of sleep.
        for (int i = 0; i < 100; i++) {
            for (String[] m : UnityPlayer.messages) {
                if ("OnGetInvokeResponse".equals(m[1])) {
                    JSONObject response = new JSONObject(m[2]);
                    if (response.optInt("index", -1) == index) return new JSONObject(response.getString("data"));
                }
            }
            pump(1);
        }
        throw new AssertionError("no answer for call " + index);
    }

    private static String pay(String productId) throws Exception {
        // Builds the login_pay JSON text; between calls only product_id changes.
        return new JSONObject().put("amount", 600).put("product_id", productId).put("currency", "CNY")
                .put("product_name", "60 coins").put("product_desc", "coins").put("price_tier", "Tier_1").toString();
    }

    @Test
    public void payChecksLoginAndGoodsThenReachesTheCashier() throws Exception {
        // The player's account on the stand-in server, signed up with its real name.
        server.state.loginByCaptcha(MOBILE, server.state.sendCaptcha(MOBILE));

        ComboForUnity.invoke("login_init", "{}", 1);
        assertEquals(0, answer(1).getInt("ret"));
        ComboForUnity.invoke("login_pay", pay("coin_60"), 2);
        // With no login yet, the pay call is refused with ret -107.
        assertEquals(-107, answer(2).getInt("ret"));

        ComboForUnity.invoke("login_login", "{}", 3);
        // Lets login_login open the phone login screen, so its presenter exists to fetch next.
        pump(5);
        NewPhoneLoginPresenter phoneLogin = (NewPhoneLoginPresenter) ReplaceableUIManager.INSTANCE
                .getInterfaceEvent("Login.PhoneLogin").getLifecyclePresenter();
        // The presenter is called directly instead of through buttons; the pumps after it let the
        // server's captcha reply arrive.
        phoneLogin.getCaptcha(new JSONObject().put("phone", MOBILE), true, null);
        pump(10);
        // Ticks the agreement before login. The captcha passed in is read from the server's state
        // through sendCaptcha.
        phoneLogin.updateCheck(true);
        phoneLogin.login(new JSONObject().put("phone", MOBILE).put("captcha", server.state.sendCaptcha(MOBILE)));
        // login_login's call (index 3) answers 0 once this login finishes.
        assertEquals(0, answer(3).getInt("ret"));

        ComboForUnity.invoke("login_pay", pay("no_such_goods"), 4);
        JSONObject unknown = answer(4);
        // An unknown product gives -108 with the expected text in msg; msg is also the assertion
        // label.
        assertEquals(-108, unknown.getInt("ret"));
        assertTrue(unknown.getString("msg"), unknown.getString("msg").contains("商品不存在"));

        ComboForUnity.invoke("login_pay", pay("coin_60"), 5);
        // Thirty pumps give the order creation and the cashier start time to finish.
        pump(30);
        assertTrue(started.toString(), started.contains(ActivityCashierContainer.class.getName()));
        // The server holds exactly one order, and it is for coin_60.
        assertEquals(1, server.state.orders().size());
        assertEquals("coin_60", server.state.orders().get(0).goodsId);

        // In the cashier the player pays with the default method (Alipay), whose stand-in answers
        // cancelled; the cashier stays open, the player closes it and confirms giving up.
        ActivityCashierContainer cashier = CashierConfig.INSTANCE.getCashierActivity();
        FragmentNativeCashier nativeCashier = null;
        // Picks the native cashier among the container's fragments; if none matches, nativeCashier
        // stays null.
        for (androidx.fragment.app.Fragment f : cashier.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentNativeCashier) nativeCashier = (FragmentNativeCashier) f;
        }
        // The order's price, which the pay code reads in fen, shows in yuan.
        assertEquals("6.00", nativeCashier.getNativeCashierLayout().cashierCommodityAmount.getText().toString());
        nativeCashier.getNativeCashierLayout().payImmediately.performClick();
        pump(30);
        // After the cancelled Alipay answer, the toast shows the expected text and the pay button
        // stays enabled for another try.
        assertEquals("支付已取消", nativeCashier.getNativeCashierLayout().cashierToastView.getText().toString());
        assertTrue(nativeCashier.getNativeCashierLayout().payImmediately.isEnabled());
        // Closing asks first; the cancel dialog is found by its fragment tag, and its cancel
        // button confirms giving up.
        nativeCashier.getNativeCashierLayout().closeCashierButton.performClick();
        pump(10);
        cashier.getSupportFragmentManager().findFragmentByTag("CANCEL_PAY_FRAGMENT").requireView()
                .findViewById(R.id.cancel_button).performClick();
        JSONObject cancelled = answer(5);
        assertEquals(-108, cancelled.getInt("ret"));
        // The game gets -108 with code 7400 in the message, and pump has destroyed the finished
        // cashier.
        assertTrue(cancelled.getString("msg"), cancelled.getString("msg").contains("code is 7400"));
        assertTrue(cashier.isDestroyed());
    }

    @Test
    public void cloudPayWithUnreadableDataAnswersAFailure() {
        List<Integer> codes = new ArrayList<>();
        AbstractCloudPayPlatformCallback callback = new AbstractCloudPayPlatformCallback() {
            @Override
            public void onPayResult(int returnCode, String returnMessage, Object data) {
                // Only records the return codes, in call order.
                codes.add(returnCode);
            }
        };
        // Both entry points get text that is not a pay request. The assert runs with no pumping,
        // so both codes must arrive during these calls.
        PayPlatformHandler.INSTANCE.startPayFlowForCloud("not a pay request", callback);
        PayPlatformHandler.INSTANCE.startPayForBuyGameItem("not a pay request", callback);
        assertEquals(List.of(-107, -107), codes);
    }
}
