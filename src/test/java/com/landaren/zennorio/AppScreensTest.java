/*
 * Drives the app's screens from StandInServer data. Each test seeds the server with areas,
 * notifications, news, notices, red dots, a maintenance notice or client config, starts the app
 * through home() or loggedIn(), and then checks views, dialogs and the notification status held on
 * the server. The harness (server on port 8480, preference reset, pump, until) works as in
 * AppPayBase but keeps its own open list. It also adds opened() to find activities, tap() for real
 * touch events, and static helpers that switch on and walk the debug panel. tearDown waits for
 * AppStart's remind answers before it stops the server.
 */
package com.landaren.zennorio;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.landaRen.cloudgames.Nap.R;
import com.landaRen.sdk.platform.module.login.NewPhoneLoginPresenter;
import com.landaren.combo.plugin.ui.ReplaceableUIManager;
import com.landaren.zennorio.commonlib.config.Box;
import com.landaren.zennorio.commonlib.utils.SPUtils;
import com.landaren.zennorio.main.MiHoYoCloudMainActivity;
import com.landaren.zennorio.ui.SettingsActivity;
import com.landaren.zennorio.ui.SplashActivity;
import com.landaren.zennorio.ui.UserInfoActivity;
import com.torvinor.openapi.ComboApplication;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.cdkey.GiftRewardDialog;
import app.cdkey.RefundDialog;
import app.cdkey.RewardDialog;
import com.landaren.zennorio.interfaces.NotificationMsg;
import app.config3.WalletDataCenter;
import app.util2.AppContextHolder;
import com.landaren.zennorio.debug.MiHoYoDebugPage;
import debugtools.AbTestDialog;
import debugtools.WLDeviceSelectDialog;
import kernel.KernelSetup;
import wolfpage.DebugPage;
import app.dialog.MessageRemarkDialog;
import pay.dialog.PayDialog;
import server.StandInServer;
import server.StandInState;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's screens fed by the stand-in: region, reward/gift/refund pops, settings, news, maintenance, user centre. */
@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {

    /**
     * Its own number, so this player's server account and login stay apart from those of the pay
     * tests.
     */
    private static final String MOBILE = "13800000007";
    private final StandInServer server = new StandInServer(8480);
    private final List<ActivityController<?>> open = new ArrayList<>();
    private StandInState.Account player;

    @Before
    public void setUp() throws Exception {
        // Up to 242 bind attempts, 500 ms apart, while another run holds the port.
        for (int i = 0; ; i++) {
            try { server.start(); break; } catch (java.net.BindException e) { if (i > 240) throw e; Thread.sleep(500); }
        }
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        SPUtils.INSTANCE.getSharedPreferences(SPUtils.SpName.SP_TABLE_COMMON).edit().clear().commit();
        SPUtils.INSTANCE.getSharedPreferences(SPUtils.SpName.SP_TABLE_LOGIN).edit().clear().commit();
        com.torvinor.support.base.utils.SPUtils.Companion.getInstance(ComboApplication.getContext(), "user_agreement").clear();
        Box.INSTANCE.setEnabled(false);
        Box.INSTANCE.getConfigLiveData().setValue(null);
        // Unlike AppPayBase, setUp leaves the coins at the server default and does not switch on
        // the activity manifest check.
        player = server.state.loginByCaptcha(MOBILE, server.state.sendCaptcha(MOBILE));
    }

    @After
    public void tearDown() throws Exception {
        // AppStart's remind answers are awaited first, since they may still need the server that
        // is stopped next.
        AppStart.awaitRemindAnswers();
        server.stop();
    }

    /** Runs the main looper, opens each activity started and destroys each that finished. */
    @SuppressWarnings("unchecked")
    private void pump(int times) throws Exception {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next;
            while ((next = shadowOf((Application) ComboApplication.getContext()).getNextStartedActivity()) != null) {
                open.add(Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup());
            }
            for (ActivityController<?> c : new ArrayList<>(open)) {
                if (c.get().isFinishing()) {
                    open.remove(c);
                    c.pause().stop().destroy();
                }
            }
            Thread.sleep(20);
        }
    }

    private boolean until(java.util.function.BooleanSupplier done, int seconds) throws Exception {
        for (int i = 0; i < seconds * 10 && !done.getAsBoolean(); i++) {
            pump(1);
            Thread.sleep(80);
        }
        return done.getAsBoolean();
    }

    /**
     * Returns the first open controller whose activity is of the type given. Otherwise it fails
     * and lists what is open.
     */
    private ActivityController<?> opened(Class<?> type) {
        for (ActivityController<?> c : open) if (type.isInstance(c.get())) return c;
        throw new AssertionError(type + " not open: " + open);
    }

    /** Splash, the agreement accepted, the home page. */
    private MiHoYoCloudMainActivity home() throws Exception {
        open.add(Robolectric.buildActivity(SplashActivity.class).setup());
        pump(30);
        // The last activity opened after the splash rounds is taken to be the agreement screen.
        Activity ua = open.get(open.size() - 1).get();
        AppStart.find(ua.getWindow().getDecorView(), "同意").performClick();
        pump(30);
        return (MiHoYoCloudMainActivity) opened(MiHoYoCloudMainActivity.class).get();
    }

    /** The home page and the SDK's phone login as the player. */
    private MiHoYoCloudMainActivity loggedIn() throws Exception {
        MiHoYoCloudMainActivity main = home();
        pump(20);
        NewPhoneLoginPresenter phoneLogin = (NewPhoneLoginPresenter) ReplaceableUIManager.INSTANCE
                .getInterfaceEvent("Login.PhoneLogin").getLifecyclePresenter();
        phoneLogin.getCaptcha(new JSONObject().put("phone", MOBILE), true, null);
        pump(10);
        phoneLogin.updateCheck(true);
        phoneLogin.login(new JSONObject().put("phone", MOBILE).put("captcha", server.state.sendCaptcha(MOBILE)));
        pump(40);
        // The aidLayout view on the home page becoming visible is used as the sign that login has
        // finished.
        assertTrue(until(() -> main.getHomePage().findViewById(R.id.aidLayout).getVisibility() == View.VISIBLE, 10));
        return main;
    }

    private Activity userCentre(MiHoYoCloudMainActivity main) throws Exception {
        main.getHomePage().findViewById(R.id.ivBtnUserCenter).performClick();
        pump(10);
        return opened(UserInfoActivity.class).get();
    }

    /**
     * Builds the popup body as JSON text. For example, reward(2, 30, 2, "") gives msg "", type 2,
     * num 30 and func_type 2, with the over counts at 0. msg goes in unescaped, so it must hold no
     * quote or backslash.
     */
    private static String reward(int type, long num, int funcType, String msg) {
        return "{\"msg\":\"" + msg + "\",\"type\":" + type + ",\"num\":" + num + ",\"over_num\":0,\"over_gifted\":0,"
                + "\"func_type\":" + funcType + ",\"func_ext\":\"\",\"is_converted\":false}";
    }

    /**
     * Finds the notification with this id on the server and returns its status, or null if there
     * is none. The id goes through Number because the stored value may be an Integer or a Long.
     */
    private String status(long id) {
        for (Map<String, Object> n : server.notifications) if (((Number) n.get("id")).longValue() == id) return (String) n.get("status");
        return null;
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * The view's rectangle in screen coordinates. It is empty when the width or the height is 0,
     * for example before layout.
     */
    private static Rect onScreen(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    /** Taps the dialog's button of that text where it lies, which has to be inside the dialog's window. */
    private static void tap(Dialog d, String text) {
        View window = d.getWindow().getDecorView();
        Rect button = onScreen(AppStart.find(window, text));
        assertTrue(text + " at " + button, !button.isEmpty() && onScreen(window).contains(button));
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // The down and up events land at the button's centre, with both times and the meta
            // state at 0.
            window.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, button.exactCenterX(), button.exactCenterY(), 0));
        }
    }

    @Test
    public void loginStoresTheRegionTheServerRecommends() throws Exception {
        // Of the two areas, only the second is flagged true, and it is the one the test expects to
        // be stored.
        server.addArea("nap_cn", "nap_cn_01", "一区", false);
        server.addArea("nap_cn", "nap_cn_02", "二区", true);
        loggedIn();
        assertEquals("nap_cn_02", WalletDataCenter.Companion.getGameId());
        assertEquals("nap_cn_02", SPUtils.INSTANCE.getInstance().getString("key_previous_area_game_id", ""));
    }

    @Test
    public void rewardGiftAndRefundNotificationsPopUpInTurn() throws Exception {
        // Three popups: a reward of type 2 with num 30, a gift with func_type 13, and a refund of
        // type 1 with num 100.
        server.addNotification(1, "NotificationTypePopup", reward(2, 30, 2, ""));
        server.addNotification(2, "NotificationTypePopup", reward(2, 60, 13, "好友赠送"));
        server.addNotification(3, "NotificationTypePopup", reward(1, 100, 7, "订单退款"));
        loggedIn();
        List<Class<?>> seen = new ArrayList<>();
        // The dialogs may show in any order. Each round waits for a showing dialog whose class has
        // not been seen yet, so three rounds need three different classes.
        for (int i = 0; i < 3; i++) {
            assertTrue(seen.toString(), until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && !seen.contains(ShadowDialog.getLatestDialog().getClass()), 10));
            Dialog d = ShadowDialog.getLatestDialog();
            seen.add(d.getClass());
            if (d instanceof RewardDialog) {
                assertEquals("免费时长", text(d, R.id.mTvProductName));
                assertTrue(text(d, R.id.mTvRewardNumber), text(d, R.id.mTvRewardNumber).contains("30"));
            } else if (d instanceof GiftRewardDialog) {
                assertEquals("获赠60分钟免费时长", text(d, R.id.tv_gift_name));
            } else {
                assertTrue(d.getClass().getName(), d instanceof RefundDialog);
                // 100 coins at a rate of 10 give 10, shown as -10.
                assertEquals("-10", text(d, R.id.tvCoinNum)); // 100 coins at the wallet's rate of 10
            }
            // The refund dialog closes with 确定, and the other two close with 我知道了.
            tap(d, d instanceof RefundDialog ? "确定" : "我知道了");
            assertTrue(until(() -> !d.isShowing(), 2));
        }
        // Each of the three has to be reported back as read once its dialog closes.
        assertTrue(until(() -> "NotificationStatusRead".equals(status(1)) && "NotificationStatusRead".equals(status(2))
                && "NotificationStatusRead".equals(status(3)), 5));
    }

    @Test
    public void coinRewardShowsWhileTheWalletsRateIsUnknown() throws Exception {
        MiHoYoCloudMainActivity main = loggedIn();
        // exchangeRate is a process-wide static, so it is saved here and restored in finally, even
        // if the assertions fail.
        int rate = WalletDataCenter.exchangeRate;
        WalletDataCenter.exchangeRate = 0; // as before the wallet has answered
        try {
            RewardDialog d = new RewardDialog(main, 5L, new NotificationMsg("", 1, 300, 0, 0, 2, "", false));
            d.show();
            pump(3);
            // 300 at the fallback rate of 10 gives 30.
            assertTrue(text(d, R.id.mTvRewardNumber), text(d, R.id.mTvRewardNumber).contains("30")); // at the fallback rate of 10
            tap(d, "我知道了");
            assertTrue(until(() -> !d.isShowing(), 2));
        } finally {
            WalletDataCenter.exchangeRate = rate;
        }
    }

    @Test
    public void settingsSwitchAcksEmptyRewardsWithoutShowingThem() throws Exception {
        MiHoYoCloudMainActivity main = loggedIn();
        userCentre(main).findViewById(R.id.llSettings).performClick();
        pump(5);
        Activity settings = opened(SettingsActivity.class).get();
        // Toggles the setting and then closes settings and the user centre, so the home page is
        // back on top.
        settings.findViewById(R.id.switchRewardZeroNotice).performClick();
        settings.finish();
        opened(UserInfoActivity.class).get().finish();
        pump(3);
        // A reward with num 0, added only after the switch changed.
        server.addNotification(4, "NotificationTypePopup", reward(2, 0, 2, ""));
        ActivityController<?> home = opened(MiHoYoCloudMainActivity.class);
        // Pausing and resuming makes the home page reload its notifications, which picks up
        // notification 4.
        home.pause().resume(); // back on the home page: it reloads the notifications
        assertTrue(until(() -> "NotificationStatusRead".equals(status(4)), 10));
        Dialog d = ShadowDialog.getLatestDialog();
        // The zero reward is marked read, but it never shows as a RewardDialog.
        assertTrue(d == null || !(d instanceof RewardDialog));
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land") // the home page's wallet styles are laid out for a phone held sideways
    public void homePageShowsTheNewsBannerAndTheAnnouncement() throws Exception {
        // Two news items to fill the banner, and one notice for the announcement line.
        server.addNews(4, "新版本上线", "http://127.0.0.1:8480/web/news1");
        server.addNews(4, "周末活动", "http://127.0.0.1:8480/web/news2");
        server.addNotice(7, "今晚 22:00 例行维护");
        View home = loggedIn().getHomePage();
        com.youth.banner.Banner<?, ?> banner = home.findViewById(R.id.homePageBanner);
        assertTrue(until(() -> banner.getAdapter() != null && banner.getAdapter().getRealCount() == 2, 10));
        // Waits until some ImageView in the banner holds a BitmapDrawable.
        assertTrue(until(() -> showsPicture(banner), 10)); // the server's still PNG, decoded
        TextView tip = home.findViewById(R.id.tvAnnouncementTip);
        assertTrue(until(() -> "今晚 22:00 例行维护".equals(tip.getText().toString()) && tip.getVisibility() == View.VISIBLE, 10));
        // With the banner, the coin row holds its title, count and 充值 button, none over another.
        assertTrue(until(() -> {
            // All three views must lie inside the coin area and must not overlap each other. The
            // count must also have a size, so a view that is not laid out cannot pass.
            Rect coin = onScreen(home.findViewById(R.id.areaCoin)), charge = onScreen(home.findViewById(R.id.btnChargeCloudTime));
            Rect title = onScreen(home.findViewById(R.id.tvCoinTitle)), count = onScreen(home.findViewById(R.id.tvCoinCount));
            return !count.isEmpty() && coin.contains(title) && coin.contains(count) && coin.contains(charge)
                    && !Rect.intersects(charge, title) && !Rect.intersects(charge, count) && !Rect.intersects(title, count);
        }, 10));
    }

    /**
     * Searches depth-first and stops at the first ImageView whose drawable is a bitmap. Other
     * views only count through their children.
     */
    private static boolean showsPicture(View view) {
        if (view instanceof android.widget.ImageView) {
            return ((android.widget.ImageView) view).getDrawable() instanceof android.graphics.drawable.BitmapDrawable;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsPicture(((ViewGroup) view).getChildAt(i))) return true;
            }
        }
        return false;
    }

    @Test
    public void userCentreShowsTheFeedbackRedDot() throws Exception {
        server.addRedDot(player.uid, 1, 1); // a reply to the player's feedback
        Activity centre = userCentre(loggedIn());
        // The dot only has to turn visible within 5 seconds after the user centre opens.
        assertTrue(until(() -> centre.findViewById(R.id.tvFeedbackRedDot).getVisibility() == View.VISIBLE, 5));
    }

    @Test
    public void homePageShowsTheMaintenanceNotice() throws Exception {
        // Both times are set to 0. The test only checks that a MessageRemarkDialog showing the
        // title appears on the home page.
        server.maintenance = new java.util.HashMap<>(Map.of("title", "维护公告", "content", "停服维护中",
                "start_time", 0L, "end_time", 0L));
        home();
        assertTrue(until(() -> ShadowDialog.getLatestDialog() instanceof MessageRemarkDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10));
        assertNotNull(AppStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "维护公告"));
    }

    @Test
    public void userCentreOpensPlayCardRechargeAndAccountSecurity() throws Exception {
        Activity centre = userCentre(loggedIn());
        centre.findViewById(R.id.ivCardStatus).performClick();
        assertTrue(until(() -> ShadowDialog.getLatestDialog() instanceof PayDialog, 10));
        // The pay dialog is dismissed first, so the next tap goes to the user centre.
        ShadowDialog.getLatestDialog().dismiss();
        pump(3);
        // The security entry is expected to open exactly one more activity, which is checked by
        // the count and by the class of the last one.
        int before = open.size();
        centre.findViewById(R.id.llPassportSecurity).performClick(); // the MDK's user centre, a web page in its SdkActivity
        pump(20);
        assertTrue(open.size() > before);
        assertEquals("com.landaRen.sdk.platform.SdkActivity", open.get(open.size() - 1).get().getClass().getName());
    }

    /** The client config's debug panel switch: this version takes the runtime config with the panel on. */
    static void switchDebugPanelOn(StandInServer server) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The replace only matches the exact text "enableDebugPanel": false with a single space.
        // If the asset is formatted another way, the config is sent unchanged.
        String config = new String(app.getAssets().open("runtime_config.json").readAllBytes(), StandardCharsets.UTF_8);
        // The current app version is listed in the dispatch versions, so the runtime config sent
        // next applies to this build.
        server.box.put("android_dispatch_versions", "[\"" + AppContextHolder.INSTANCE.getAppVersion() + "\"]");
        server.box.put("android_runtime_config", config.replace("\"enableDebugPanel\": false", "\"enableDebugPanel\": true"));
    }

    /** The view of that class in the app's windows (the debug panel is one of them). */
    static View shown(Class<?> type) {
        // Searches every root view the window manager holds, such as activities, dialogs and the
        // panel, and returns the first match or null.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            View found = find(root, type);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Searches depth-first and returns the view itself if it is of the type, or the first match
     * among its children.
     */
    private static View find(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** On the panel's entry page, the tap that lists the tools, then the tool of that title. */
    static void openTool(int title) {
        ViewGroup entry = (ViewGroup) shown(KernelSetup.class);
        // The entry page's last child is tapped to list the tools. title is a string resource,
        // looked up so it matches the text shown.
        entry.getChildAt(entry.getChildCount() - 1).performClick();
        AppStart.find(shown(DebugPage.class), RuntimeEnvironment.getApplication().getString(title)).performClick();
    }

    @Test
    public void debugPanelTheClientConfigTurnsOnOpensTheDebugPageAndItsDialogs() throws Exception {
        // The config is set on the server before home(), so the app reads it with the panel
        // switched on.
        switchDebugPanelOn(server);
        home();
        assertTrue(until(() -> shown(KernelSetup.class) != null, 5)); // the panel opens on the home page
        openTool(R.string.wolf_work_title);
        pump(2);
        View debugPage = shown(MiHoYoDebugPage.class);
        // Each button on the debug page is expected to open its own dialog. The first dialog is
        // dismissed before the second is opened.
        debugPage.findViewById(R.id.btnAbTest).performClick();
        pump(2);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AbTestDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        debugPage.findViewById(R.id.mParamsWeLink).performClick();
        pump(2);
        assertTrue(ShadowDialog.getLatestDialog() instanceof WLDeviceSelectDialog && ShadowDialog.getLatestDialog().isShowing());
    }
}
