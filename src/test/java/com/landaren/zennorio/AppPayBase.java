/*
 * Gives each pay test a started app. Before each test it starts StandInServer on port 8480, clears
 * the saved preferences and the Box config, and creates a player on the server holding 120 coins.
 * The helpers then build on each other through the shared open list of activity controllers. pump
 * runs the main looper and turns each started intent into a live activity, and until repeats pump
 * in real time. loggedIn goes from splash through the agreement to the phone login, homeWithWallet
 * waits on loggedIn for the coin count, and payDialog then opens the recharge dialog from that
 * home page.
 */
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
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import androidx.recyclerview.widget.RecyclerView;
import com.landaRen.cloudgames.Nap.R;
import org.robolectric.shadows.ShadowToast;
import pay.dialog.PayDialog;
import server.StandInServer;
import server.StandInState;
import start.AppStart;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The pay tests' app start: the stand-in with a signed-up player, the app up to the home page's wallet. */
public abstract class AppPayBase {

    /**
     * One number serves both the server-side account made in setUp and the SDK login in loggedIn,
     * so the two meet on the same player.
     */
    private final String mobile;
    protected final StandInServer server = new StandInServer(8480);
    /**
     * Holds the controllers of live activities. pump adds the newly started ones and removes the
     * finished ones, and loggedIn reads the last entry as the screen after splash.
     */
    private final List<ActivityController<?>> open = new ArrayList<>();
    /**
     * Created in setUp, so a test can change its fields before loggedIn asks the server for them.
     */
    protected StandInState.Account player;

    protected AppPayBase(String mobile) {
        this.mobile = mobile;
    }

    @Before
    public void setUp() throws Exception {
        // Up to 242 bind attempts, 500 ms apart, so it waits about two minutes for the port before
        // the BindException is rethrown.
        for (int i = 0; ; i++) { // the port the env config names; another run may hold it a while
            try { server.start(); break; } catch (java.net.BindException e) { if (i > 240) throw e; Thread.sleep(500); }
        }
        // Starting an activity that the manifest does not declare now fails instead of passing
        // silently.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // as a device: the manifest has to declare each screen started
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // The shared preferences outlive a test in this process, so they are cleared to keep an
        // earlier login or area from carrying over.
        SPUtils.INSTANCE.getSharedPreferences(SPUtils.SpName.SP_TABLE_COMMON).edit().clear().commit();
        SPUtils.INSTANCE.getSharedPreferences(SPUtils.SpName.SP_TABLE_LOGIN).edit().clear().commit();
        // With the user agreement cleared, the agreement screen shows again, and loggedIn depends
        // on that to click 同意.
        com.torvinor.support.base.utils.SPUtils.Companion.getInstance(ComboApplication.getContext(), "user_agreement").clear();
        // Box is a process-wide singleton, so its switch and its config value are reset before
        // every test.
        Box.INSTANCE.setEnabled(false);
        Box.INSTANCE.getConfigLiveData().setValue(null);
        // sendCaptcha returns the code, and logging in with it creates the account the app will
        // sign into.
        player = server.state.loginByCaptcha(mobile, server.state.sendCaptcha(mobile));
        // With the exchange rate of 10 that AppPayTest expects, 120 coins show on the wallet as
        // 12.
        player.coins = 120;
    }

    @After
    public void tearDown() {
        // Stopping the server frees port 8480 for the next test's setUp.
        server.stop();
    }

    /** Runs the main looper, opens each activity started and destroys each that finished. */
    @SuppressWarnings("unchecked")
    protected void pump(int times) throws Exception {
        for (int i = 0; i < times; i++) {
            // Each round moves the looper clock 100 ms forward and runs whatever became due, such
            // as posted work and delayed messages.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next;
            // Drains every intent started during the round. setup() drives the new activity
            // through create, start and resume. The intent has to name its component class,
            // because the class is loaded by that name.
            while ((next = shadowOf((Application) ComboApplication.getContext()).getNextStartedActivity()) != null) {
                open.add(Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup());
            }
            // The loop walks a copy because it removes controllers from open while it runs.
            for (ActivityController<?> c : new ArrayList<>(open)) {
                if (c.get().isFinishing()) {
                    open.remove(c);
                    c.pause().stop().destroy();
                }
            }
            // The short real sleep gives background threads, such as network replies, time to post
            // back to the main thread.
            Thread.sleep(20);
        }
    }

    /** Pumps until done holds, for at most the given seconds of real time (Rx timers run on it). */
    protected boolean until(java.util.function.BooleanSupplier done, int seconds) throws Exception {
        // Each step costs at least 100 ms of real sleep and moves the looper 100 ms. For example,
        // 15 seconds allows up to 150 steps. The condition is checked once more after the loop, so
        // a success on the last step still counts.
        for (int i = 0; i < seconds * 10 && !done.getAsBoolean(); i++) {
            pump(1);
            Thread.sleep(80);
        }
        return done.getAsBoolean();
    }

    /** Splash, the agreement accepted, the home page, and the SDK's phone login as the player. */
    protected MiHoYoCloudMainActivity loggedIn() throws Exception {
        open.add(Robolectric.buildActivity(SplashActivity.class).setup());
        pump(30);
        // After 30 rounds, the last opened activity is taken to be the agreement screen that
        // splash started.
        Activity ua = open.get(open.size() - 1).get();
        AppStart.find(ua.getWindow().getDecorView(), "同意").performClick();
        pump(30);
        MiHoYoCloudMainActivity main = null;
        // If several main activities are open, the last one in the list wins.
        for (ActivityController<?> c : open) if (c.get() instanceof MiHoYoCloudMainActivity) main = (MiHoYoCloudMainActivity) c.get();
        assertNotNull(main);
        pump(20);
        // The login runs through the presenter registered under "Login.PhoneLogin", not through
        // taps on the login page.
        NewPhoneLoginPresenter phoneLogin = (NewPhoneLoginPresenter) ReplaceableUIManager.INSTANCE
                .getInterfaceEvent("Login.PhoneLogin").getLifecyclePresenter();
        phoneLogin.getCaptcha(new JSONObject().put("phone", mobile), true, null);
        pump(10);
        phoneLogin.updateCheck(true);
        // The captcha is read from the server's state, so it matches the code the server expects
        // for this number.
        phoneLogin.login(new JSONObject().put("phone", mobile).put("captcha", server.state.sendCaptcha(mobile)));
        pump(40);
        return main;
    }

    /**
     * Prints every visible non-empty text depth-first. A hidden view skips its whole subtree.
     */
    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }

    /** Fails with what the screen and the latest dialog show when ok is false. */
    protected static void check(boolean ok, String what, Activity screen) {
        if (ok) return;
        System.out.println("== " + what + " failed; screen " + screen + ", toast " + ShadowToast.getTextOfLatestToast());
        print(screen.getWindow().getDecorView());
        // Only the most recent dialog is printed, even if earlier ones are still showing.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null) {
            System.out.println("== dialog " + d);
            print(d.getWindow().getDecorView());
        }
        throw new AssertionError(what);
    }

    /** The home page after sign-in, once the wallet has been shown. */
    protected MiHoYoCloudMainActivity homeWithWallet() throws Exception {
        MiHoYoCloudMainActivity main = loggedIn();
        TextView coins = main.findViewById(R.id.tvCoinCount);
        // A non-empty coin count is the sign that the wallet reply has reached the home page.
        check(until(() -> coins.getText().length() > 0, 15), "wallet shown", main);
        return main;
    }

    /** The home page's recharge button, up to the pay dialog with its goods. */
    protected PayDialog payDialog(MiHoYoCloudMainActivity main) throws Exception {
        main.findViewById(R.id.btnChargeCloudTime).performClick();
        // Waits until the latest dialog is a PayDialog, and then waits again for its goods list to
        // lay out its first rows.
        check(until(() -> ShadowDialog.getLatestDialog() instanceof PayDialog, 10), "pay dialog", main);
        PayDialog dialog = (PayDialog) ShadowDialog.getLatestDialog();
        RecyclerView goods = dialog.findViewById(R.id.ps_select);
        check(until(() -> goods.getChildCount() > 0, 5), "goods", main);
        return dialog;
    }
}
