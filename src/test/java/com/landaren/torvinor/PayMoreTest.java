/*
 * Checks pay work beyond a plain order against a StandInServer. It covers the product, goods and
 * price-tier lists answered to the game, and which URLs the web cashier keeps loading itself. It
 * also covers the native cashier's pay methods (WeChat Pay, the QR code and its failure), the
 * spending notice shown before the cashier, and the silent order check's reports. Tests that need
 * a cashier go through cashier(). It signs the player up on the server, runs login_init and the
 * phone login through loggedIn, sends login_pay and returns the native cashier fragment. pump and
 * answer work as in PayModuleTest but keep no list of started class names. Tests that change
 * static configuration put the old values back in finally blocks.
 */
package com.landaren.torvinor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.landaRen.sdk.platform.module.login.NewPhoneLoginPresenter;
import com.landaren.combo.plugin.ui.ReplaceableUIManager;
import com.landaren.sdk.payplatform.IComboSupportApi;
import com.landaren.sdk.payplatform.LasionConfig;
import com.landaren.sdk.payplatform.cashier.CashierConfig;
import com.landaren.sdk.payplatform.cashier.preload.PreloadConfig;
import com.landaren.sdk.payplatform.cashier.view.ActivityCashierContainer;
import com.landaren.sdk.payplatform.cashier.view.FragmentH5Cashier;
import com.landaren.sdk.payplatform.cashier.view.FragmentNativeCashier;
import com.landaren.sdk.payplatform.cashier.viewmodel.VMNativeCashier;
import com.landaren.sdk.payplatform.lasion.R;
import com.landaren.sdk.payplatform.report.SilentCheckOrderEnum;
import com.torvinor.openapi.ComboApplication;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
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
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import server.StandInServer;
import server.StandInState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SDK's pay jobs past PayModuleTest: goods and price lists, and the cashier's pay methods. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ComboApplication.class)
public class PayMoreTest {

    /**
     * Phone number used for the direct sign-up and for the phone login in loggedIn.
     */
    private static final String MOBILE = "13800000002";
    /**
     * Controllers of the live activities that pump opened; the notice test searches them for the
     * alert screen.
     */
    private final List<ActivityController<?>> open = new ArrayList<>();
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = new StandInServer(8480);
        // Retries only on BindException, 500 ms apart. The throw comes when i reaches 241, so
        // there are up to 242 tries, about two minutes.
        for (int i = 0; ; i++) { // the port the env config names; another run may hold it a while
            try { server.start(5000, true); break; } catch (java.net.BindException e) { if (i > 240) throw e; Thread.sleep(500); }
        }
        // Emptied before start-up so answer cannot match an earlier test's reply.
        UnityPlayer.messages.clear();
        Robolectric.buildActivity(TorviNorActivity.class).setup();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Runs the main looper, opens each activity the SDK starts and destroys each that finished. */
    @SuppressWarnings("unchecked")
    private void pump(int times) throws Exception {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next;
            // Pops each started intent and builds the activity it names, passing the intent along.
            while ((next = shadowOf((Application) ComboApplication.getContext()).getNextStartedActivity()) != null) {
                open.add(Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup());
            }
            // Iterates a copy, because finished controllers are removed from open inside the loop.
            for (ActivityController<?> c : new ArrayList<>(open)) {
                if (c.get().isFinishing()) {
                    open.remove(c);
                    c.pause().stop().destroy();
                }
            }
            Thread.sleep(20);
        }
    }

    /** The answer the game got for the call with this index, as {ret, msg, data}. */
    private JSONObject answer(int index) throws Exception {
        // Up to 100 rounds of pump(1) before the test fails.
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

    /** login_init and the phone login as the player (signed up with its real name). */
    private void loggedIn() throws Exception {
        // Registers the account on the server directly, with a captcha the server issues, before
        // any screen is involved.
        server.state.loginByCaptcha(MOBILE, server.state.sendCaptcha(MOBILE));
        ComboForUnity.invoke("login_init", "{}", 1);
        assertEquals(0, answer(1).getInt("ret"));
        ComboForUnity.invoke("login_login", "{}", 2);
        pump(5);
        // The phone login screen's presenter exists only after login_login and the pumps above.
        NewPhoneLoginPresenter phoneLogin = (NewPhoneLoginPresenter) ReplaceableUIManager.INSTANCE
                .getInterfaceEvent("Login.PhoneLogin").getLifecyclePresenter();
        // The pumps after the captcha request let the server's reply reach the screen.
        phoneLogin.getCaptcha(new JSONObject().put("phone", MOBILE), true, null);
        pump(10);
        // Ticks the agreement, then logs in with the code read from the server's state.
        phoneLogin.updateCheck(true);
        phoneLogin.login(new JSONObject().put("phone", MOBILE).put("captcha", server.state.sendCaptcha(MOBILE)));
        // loggedIn uses indexes 1 and 2, so callers that go through it start at 3.
        assertEquals(0, answer(2).getInt("ret"));
    }

    private static String pay() throws Exception {
        // The 60-coin request in CNY, with amount 600.
        return new JSONObject().put("amount", 600).put("product_id", "coin_60").put("currency", "CNY")
                .put("product_name", "60 coins").put("product_desc", "coins").put("price_tier", "Tier_1").toString();
    }

    /** login_pay for 60 coins, up to the cashier's native page with its pay-method list. */
    private FragmentNativeCashier cashier() throws Exception {
        loggedIn();
        ComboForUnity.invoke("login_pay", pay(), 3);
        // Thirty pumps give the order creation and the cashier activity time to come up.
        pump(30);
        // CashierConfig holds the current cashier activity; the native page is found among its
        // fragments.
        for (Fragment f : CashierConfig.INSTANCE.getCashierActivity().getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentNativeCashier) return (FragmentNativeCashier) f;
        }
        throw new AssertionError("no native cashier");
    }

    @Test
    public void webCashierLoadsItsOwnPagesButNotAnotherSite() throws Exception {
        // Saves the static H5 URL so finally can put it back for later tests.
        String before = CashierConfig.currentH5CashierURL;
        // The URL the fragment treats as the current cashier page.
        CashierConfig.currentH5CashierURL = "http://127.0.0.1:8480/web/payPlatH5URL?order_id=1";
        try {
            // A bare FragmentActivity hosts the fragment; commitNow attaches it at once, so
            // requireView works on the next line.
            FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            FragmentH5Cashier page = new FragmentH5Cashier();
            screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
            ViewGroup root = (ViewGroup) page.requireView();
            // The WebView is taken to be the last child of the fragment's root view.
            WebView web = (WebView) root.getChildAt(root.getChildCount() - 1);
            // Robolectric's WebView shadow returns the client the fragment installed.
            WebViewClient client = shadowOf(web).getWebViewClient();
            // A false return lets the WebView load the URL itself: the same page with a fragment
            // stays in the view, while another site is taken over (true).
            assertFalse(client.shouldOverrideUrlLoading(web, "http://127.0.0.1:8480/web/payPlatH5URL#/result"));
            assertTrue(client.shouldOverrideUrlLoading(web, "https://elsewhere.example/page.html"));
        } finally {
            CashierConfig.currentH5CashierURL = before;
        }
    }

    @Test
    public void preloadedWebCashierLoadsItsOwnPagesButNotAnotherSite() throws Exception {
        // Saves the static block flag and clears it so preloading can run; finally restores it.
        boolean blocked = CashierConfig.blockH5Cashier;
        CashierConfig.blockH5Cashier = false;
        // Sets the A/B result that turns web preloading on.
        PreloadConfig.INSTANCE.setWebPreloadABResult(true);
        try {
            // Preloading builds the WebView away from any screen; idle lets its posted setup run.
            PreloadConfig.INSTANCE.startPreloadWebCashier(ComboApplication.getContext());
            shadowOf(Looper.getMainLooper()).idle();
            WebView web = PreloadConfig.INSTANCE.getH5CashierWebView();
            WebViewClient client = shadowOf(web).getWebViewClient();
            // The own-page check compares against whatever URL the preload actually loaded, with a
            // fragment added.
            assertFalse(client.shouldOverrideUrlLoading(web, shadowOf(web).getLastLoadedUrl() + "#/result"));
            assertTrue(client.shouldOverrideUrlLoading(web, "https://elsewhere.example/page.html"));
        } finally {
            // Drops the preloaded WebView and resets both flags, so later tests start without a
            // preload.
            PreloadConfig.INSTANCE.clearPreloadWeb();
            PreloadConfig.INSTANCE.setWebPreloadABResult(false);
            CashierConfig.blockH5Cashier = blocked;
        }
    }

    @Test
    public void productListAnswersTheStandInsTiers() throws Exception {
        ComboForUnity.invoke("login_init", "{}", 1);
        assertEquals(0, answer(1).getInt("ret"));
        // The product list travels as JSON array text inside the data field; here it holds one
        // product, gem_60, mapped to price tier coin_60.
        String data = new JSONArray().put(new JSONObject().put("product_id", "gem_60").put("price_tier", "coin_60")).toString();
        ComboForUnity.invoke("login_get_product_list", new JSONObject().put("currency", "CNY").put("data", data).toString(), 2);
        JSONObject list = answer(2);
        assertEquals(list.toString(), 0, list.getInt("ret"));
        JSONObject product = list.getJSONArray("data").getJSONObject(0);
        // The answer carries the product id back, along with the tier's price formatted as ¥6.00.
        assertEquals("gem_60", product.getString("productIdentifier"));
        assertEquals("¥6.00", product.getString("showPrice"));
    }

    @Test
    public void listGoodsAnswersTheStandInsGoods() throws Exception {
        ComboForUnity.invoke("login_init", "{}", 1);
        assertEquals(0, answer(1).getInt("ret"));
        // goods_id_list is itself JSON array text inside the request, listing coin_680 before
        // coin_60.
        ComboForUnity.invoke("login_list_goods", new JSONObject().put("auth_key", "key").put("currency", "CNY")
                .put("goods_id_list", "[\"coin_680\",\"coin_60\"]").toString(), 2);
        JSONObject goods = answer(2);
        assertEquals(goods.toString(), 0, goods.getInt("ret"));
        // Each asked goods (one goods_id_list[] parameter each), in the stand-in's order.
        assertEquals(2, goods.getJSONArray("data").length());
        // The prices come back in the server's order: ¥6.00 first, then ¥68.00, the reverse of the
        // request's list.
        assertEquals("¥6.00", goods.getJSONArray("data").getJSONObject(0).getJSONObject("price").getString("amount_display"));
        assertEquals("¥68.00", goods.getJSONArray("data").getJSONObject(1).getJSONObject("price").getString("amount_display"));
    }

    @Test
    public void priceTierAnswersTheStandInsTiers() throws Exception {
        ComboForUnity.invoke("login_init", "{}", 1);
        assertEquals(0, answer(1).getInt("ret"));
        ComboForUnity.invoke("login_get_price_tier", "{\"currency\":\"CNY\"}", 2);
        JSONObject tiers = answer(2);
        assertEquals(tiers.toString(), 0, tiers.getInt("ret"));
        // The first tier in the answer has id coin_60.
        assertEquals("coin_60", tiers.getJSONObject("data").getJSONArray("tiers").getJSONObject(0).getString("tier_id"));
    }

    @Test
    public void weChatFromTheMethodListEndsUnpaid() throws Exception {
        FragmentNativeCashier nativeCashier = cashier();
        // The stand-in offers Alipay, WeChat Pay and the QR code; the player picks WeChat Pay.
        assertEquals(3, nativeCashier.getNativeCashierLayout().payList.getAdapter().getItemCount());
        // Row 1 is WeChat Pay; row scrolls to it first, because rows off the screen have no view
        // holder.
        row(nativeCashier, 1).performClick();
        pump(5);
        nativeCashier.getNativeCashierLayout().payImmediately.performClick();
        pump(30);
        // WeChat isn't installed, so its SDK doesn't take the request: the cashier's retry tip, unpaid.
        assertEquals("网络异常，请重新发起支付", nativeCashier.getNativeCashierLayout().cashierToastView.getText().toString());
        assertTrue(nativeCashier.getNativeCashierLayout().payImmediately.isEnabled());
        // The failed attempt still left exactly one order on the server.
        assertEquals(1, server.state.orders().size());
    }

    /** The pay-method row at this position, scrolled into view. */
    private View row(FragmentNativeCashier nativeCashier, int position) throws Exception {
        RecyclerView list = nativeCashier.getNativeCashierLayout().payList;
        // scrollToPosition takes effect at the next layout, so the pump below runs before the
        // holder is looked up.
        list.scrollToPosition(position);
        pump(2);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void qrCodePollsTheOrderUntilUnpaid() throws Exception {
        FragmentNativeCashier nativeCashier = cashier();
        row(nativeCashier, 2).performClick(); // the QR code method
        pump(5);
        nativeCashier.getNativeCashierLayout().payImmediately.performClick();
        pump(30);
        ActivityCashierContainer cashier = CashierConfig.INSTANCE.getCashierActivity();
        View qr = null;
        for (Fragment f : cashier.getSupportFragmentManager().getFragments()) {
            // The QR fragment is matched by its simple class name; if it is absent, qr stays null
            // and the next line fails.
            if (f.getClass().getSimpleName().equals("FragmentQRPay")) qr = f.requireView().findViewById(R.id.qr_code_image);
        }
        assertEquals(View.VISIBLE, qr.getVisibility());
        // The cashier polls the order while the code shows; the stand-in reports it unpaid, so the
        // cashier stays on the code and no success page follows.
        pump(30);
        // On the server the order's status is ORDER_CANCELLED, while the QR image stays visible.
        assertEquals(StandInState.ORDER_CANCELLED, server.state.orders().get(0).status);
        assertEquals(View.VISIBLE, qr.getVisibility());
        // None of the container's fragments is the success page.
        for (Fragment f : cashier.getSupportFragmentManager().getFragments()) assertTrue(!f.getClass().getSimpleName().equals("FragmentPaySuccess"));
    }

    @Test
    public void qrCodeTokenServerErrorShowsTheRetryTip() throws Exception {
        server.qrTokenFails = true; // the QR code's token call answers HTTP 500
        FragmentNativeCashier nativeCashier = cashier();
        row(nativeCashier, 2).performClick(); // the QR code method
        pump(5);
        nativeCashier.getNativeCashierLayout().payImmediately.performClick();
        // The QR page leaves its loading spinner for the failure tip, which retries on a tap.
        TextView tip = null;
        // Pumps one round at a time, up to 100, until the QR fragment's first error tip exists and
        // has text.
        for (int i = 0; i < 100 && (tip == null || tip.getText().length() == 0); i++) {
            pump(1);
            for (Fragment f : CashierConfig.INSTANCE.getCashierActivity().getSupportFragmentManager().getFragments()) {
                if (f.getClass().getSimpleName().equals("FragmentQRPay")) tip = f.requireView().findViewById(R.id.qr_code_error_tips_1);
            }
        }
        assertEquals(View.VISIBLE, tip.getVisibility());
        // The tip must show the expected failure text.
        assertEquals("二维码加载失败", tip.getText().toString());
    }

    @Test
    public void spendingPastTheNoticeAmountAsksBeforeTheCashier() throws Exception {
        server.payNoticeAmount = "5"; // the 6.00 order passes it
        loggedIn();
        // Keeps the cashier activity that is current before paying, to tell afterwards whether a
        // new one opened.
        ActivityCashierContainer before = CashierConfig.INSTANCE.getCashierActivity();
        ComboForUnity.invoke("login_pay", pay(), 3);
        pump(30);
        // It is the same instance, so no cashier has opened yet; the notice comes first.
        assertTrue(CashierConfig.INSTANCE.getCashierActivity() == before);
        Activity alert = null;
        // Looks for the alert among the activities pump opened; if none is an AlertActivity, alert
        // stays null.
        for (ActivityController<?> c : open) if (c.get() instanceof com.landaren.combo.AlertActivity) alert = c.get();
        View root = alert.getWindow().getDecorView();
        // start.AppStart.find is used to look up a view by its text under root: first to assert
        // the notice is shown, then to press the continue button.
        assertTrue(start.AppStart.find(root, "本月已消费5元，是否继续支付？") != null);
        start.AppStart.find(root, "继续支付").performClick();
        pump(30);
        // After continuing, a different cashier activity is current.
        assertTrue(CashierConfig.INSTANCE.getCashierActivity() != before);
    }

    @Test
    public void silentOrderCheckReportsItsEndApartFromItsStart() throws Exception {
        FragmentNativeCashier nativeCashier = cashier();
        row(nativeCashier, 2).performClick(); // the QR code method
        pump(5);
        nativeCashier.getNativeCashierLayout().payImmediately.performClick();
        pump(30);
        // The cashier's status events, as the combo's upload report gets them.
        List<String> reported = new CopyOnWriteArrayList<>();
        // The static field is replaced by reflection; set takes null as the target because the
        // field is static.
        java.lang.reflect.Field comboInterface = LasionConfig.class.getDeclaredField("comboInterface"); // set by Lasion.init
        comboInterface.setAccessible(true);
        // Only dataUploadReport records anything; the other methods answer null or false, or do
        // nothing.
        comboInterface.set(null, new IComboSupportApi() {
            public String getH5CashierDomainUrl() { return null; }
            public String getQRPageDomainUrl() { return null; }
            public void h5LogReport(Map<String, Object> event) { }
            public void dataUploadReport(String event) { reported.add(event); }
            public boolean pluginUI() { return false; }
            public String getOaid() { return null; }
        });
        try {
            // A silent check of the created order reports its start, and then its end as its own status.
            new ViewModelProvider(nativeCashier).get(VMNativeCashier.class).checkOrderSilent(SilentCheckOrderEnum.CLICK_CLOSE_BUTTON);
            // Pumps up to 50 rounds, stopping early once two reports have arrived.
            for (int i = 0; i < 50 && reported.size() < 2; i++) pump(1);
            // Exactly two reports are expected: the start first, then the end.
            assertEquals(2, reported.size());
            assertTrue(reported.get(0), reported.get(0).contains("check_order_start"));
            assertTrue(reported.get(1), reported.get(1).contains("check_order_end"));
        } finally {
            // Puts the static field back to null, so later tests do not report into this list.
            comboInterface.set(null, null);
        }
    }
}
