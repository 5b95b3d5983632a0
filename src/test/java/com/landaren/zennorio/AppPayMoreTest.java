package com.landaren.zennorio;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landaRen.sdk.platform.module.login.NewPhoneLoginPresenter;
import com.landaren.combo.plugin.ui.ReplaceableUIManager;
import com.landaren.zennorio.commonlib.config.Box;
import com.landaren.zennorio.commonlib.utils.SPUtils;
import com.landaren.zennorio.main.MiHoYoCloudMainActivity;
import com.landaren.zennorio.ui.SplashActivity;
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
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.pay4.PayViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import com.landaRen.cloudgames.Nap.R;
import com.landaren.gamecloud.pay.module.Type;
import com.landaren.sdk.payplatform.cashier.CashierConfig;
import com.landaren.sdk.payplatform.cashier.view.ActivityCashierContainer;
import com.landaren.sdk.payplatform.cashier.view.FragmentNativeCashier;
import org.robolectric.shadows.ShadowToast;
import pay.dialog.PayDialog;
import server.StandInServer;
import server.StandInState;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's pay side past AppPayTest: the store page and the pay dialog's play card check. */
@RunWith(RobolectricTestRunner.class)
public class AppPayMoreTest {

    private static final String MOBILE = "13800000003";
    private final StandInServer server = new StandInServer(8480);
    private final List<ActivityController<?>> open = new ArrayList<>();
    private StandInState.Account player;

    @Before
    public void setUp() throws Exception {
        server.start();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        SPUtils.INSTANCE.getSharedPreferences(SPUtils.SpName.SP_TABLE_COMMON).edit().clear().commit();
        SPUtils.INSTANCE.getSharedPreferences(SPUtils.SpName.SP_TABLE_LOGIN).edit().clear().commit();
        com.torvinor.support.base.utils.SPUtils.Companion.getInstance(ComboApplication.getContext(), "user_agreement").clear();
        Box.INSTANCE.setEnabled(false);
        Box.INSTANCE.getConfigLiveData().setValue(null);
        player = server.state.loginByCaptcha(MOBILE, server.state.sendCaptcha(MOBILE));
        player.realname = "Zhang San";
        player.identityCard = "110101199001011234";
        player.coins = 120;
        player.freeTimeMinutes = 45;
    }

    @After
    public void tearDown() {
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

    /** Pumps until done holds, for at most the given seconds of real time (Rx timers run on it). */
    private boolean until(java.util.function.BooleanSupplier done, int seconds) throws Exception {
        for (int i = 0; i < seconds * 10 && !done.getAsBoolean(); i++) {
            pump(1);
            Thread.sleep(80);
        }
        return done.getAsBoolean();
    }

    /** Splash, the agreement accepted, the home page, and the SDK's phone login as the player. */
    private MiHoYoCloudMainActivity loggedIn() throws Exception {
        open.add(Robolectric.buildActivity(SplashActivity.class).setup());
        pump(30);
        Activity ua = open.get(open.size() - 1).get();
        AppStart.find(ua.getWindow().getDecorView(), "同意").performClick();
        pump(30);
        MiHoYoCloudMainActivity main = null;
        for (ActivityController<?> c : open) if (c.get() instanceof MiHoYoCloudMainActivity) main = (MiHoYoCloudMainActivity) c.get();
        assertNotNull(main);
        pump(20);
        NewPhoneLoginPresenter phoneLogin = (NewPhoneLoginPresenter) ReplaceableUIManager.INSTANCE
                .getInterfaceEvent("Login.PhoneLogin").getLifecyclePresenter();
        phoneLogin.getCaptcha(new JSONObject().put("phone", MOBILE), true, null);
        pump(10);
        phoneLogin.updateCheck(true);
        phoneLogin.login(new JSONObject().put("phone", MOBILE).put("captcha", server.state.sendCaptcha(MOBILE)));
        pump(40);
        return main;
    }

    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }

    /** Fails with what the screen and the latest dialog show when ok is false. */
    private static void check(boolean ok, String what, Activity screen) {
        if (ok) return;
        System.out.println("== " + what + " failed; screen " + screen + ", toast " + ShadowToast.getTextOfLatestToast());
        print(screen.getWindow().getDecorView());
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null) {
            System.out.println("== dialog " + d);
            print(d.getWindow().getDecorView());
        }
        throw new AssertionError(what);
    }

    /** The home page after sign-in, once the wallet has been shown. */
    private MiHoYoCloudMainActivity homeWithWallet() throws Exception {
        MiHoYoCloudMainActivity main = loggedIn();
        TextView coins = main.findViewById(R.id.tvCoinCount);
        check(until(() -> coins.getText().length() > 0, 15), "wallet shown", main);
        return main;
    }

    /** Whether a toast showed this text (the app's toasts carry their own view). */
    private static boolean toastShown(String text) {
        for (android.widget.Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (t.getView() != null && AppStart.find(t.getView(), text) != null) return true;
        }
        return false;
    }

    /** The home page's recharge button, up to the pay dialog with its goods. */
    private PayDialog payDialog(MiHoYoCloudMainActivity main) throws Exception {
        main.findViewById(R.id.btnChargeCloudTime).performClick();
        check(until(() -> ShadowDialog.getLatestDialog() instanceof PayDialog, 10), "pay dialog", main);
        PayDialog dialog = (PayDialog) ShadowDialog.getLatestDialog();
        RecyclerView goods = dialog.findViewById(R.id.ps_select);
        check(until(() -> goods.getChildCount() > 0, 5), "goods", main);
        return dialog;
    }

    /** One test: the app start's state lives in process-wide holders that a second start in this JVM doesn't reset. */
    @Test
    public void storePageAndPlayCardLimit() throws Exception {
        server.storePage = new java.util.HashMap<>(java.util.Map.of("character_url", "", "character_background_url", "",
                "cloud_item_title_url", "", "game_item_title_url", "", "button_color", "#FF8800"));
        player.playCardSeconds = 181L * 24 * 3600; // over the wallet's 180-day limit
        MiHoYoCloudMainActivity main = homeWithWallet();
        PayDialog dialog = payDialog(main);

        // Store page: the stand-in's page colours the dialog's detail button.
        TextView detail = dialog.findViewById(R.id.tvActiveDetail);
        check(until(() -> detail.getCurrentTextColor() == 0xFFFF8800, 5), "store page colour", main);

        // Play card: the wallet's card already holds more than the limit, so buying another is refused.
        RecyclerView goods = dialog.findViewById(R.id.ps_select);
        goods.getChildAt(3).performClick(); // the play card, after the three coin goods
        check(until(() -> toastShown("畅玩卡天数已达上限（180天）"), 5), "limit toast", main);
        assertTrue(server.state.orders().isEmpty());
    }
}
