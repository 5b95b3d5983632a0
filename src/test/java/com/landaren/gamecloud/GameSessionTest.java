package com.landaren.gamecloud;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import org.robolectric.shadows.ShadowNetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.config3.UserSession;
import app.dialog.LoadingDialog2;
import app.dialog.MessageRemarkDialog;
import app.keys.AppPrefKeys;
import app.launch3.BadNetworkDialog;
import app.zennorio.enqueue.QueueDialog;
import com.landaRen.cloudgames.Nap.R;
import com.landaren.gamecloud.playcenter.view.FloatViewAbove13;
import app.viewmodel.SharedViewModel;
import androidx.lifecycle.ViewModelProvider;
import com.landaren.gamecloud.playcenter.main.MainActivity;
import com.landaren.prinevia.GamepadInstance;
import app.launch.GameLauncher;
import com.landaren.zennorio.main.MiHoYoCloudMainActivity;
import com.landaren.zennorio.ui.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import com.torvinor.module.ua.ProtocolActivity;
import com.torvinor.module.ua.view.ProtocolLayout;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import server.StandInServer;
import server.StandInState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game session from the home page's start (GameLauncher) against the stand-in server; its gamepad input. */
@RunWith(RobolectricTestRunner.class)
public class GameSessionTest {

    private StandInServer server;
    private Activity home;

    @Before
    public void start() throws Exception {
        server = new StandInServer(8480);
        for (int i = 0; ; i++) {
            // Other test runs on this machine may hold the port for a while.
            try { server.start(); break; } catch (java.net.BindException e) { if (i > 240) throw e; Thread.sleep(500); }
        }
        wifi();
        // A device has an Android id; Robolectric's has none.
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        StandInState.Account a = server.state.loginByPassword("player", "secret");
        String token = server.state.issueToken(a);
        // Saved as SdkLoginManager saves the SDK's login result.
        UserSession.INSTANCE.saveLogin(a.uid, token, token, a.uid, false, 1, 1, null, null);
        // The app's start: the splash, the user agreement (accepted), then the home page.
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int i = 0; i < 6 && !(activity instanceof MiHoYoCloudMainActivity); i++) {
            await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            System.out.println("next: " + next);
            if (next == null) break;
            ActivityController<? extends Activity> c = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            activity = c.get();
            if (activity instanceof ProtocolActivity) {
                ViewGroup content = activity.findViewById(android.R.id.content);
                ((ProtocolLayout) content.getChildAt(0)).acceptBtn.performClick();
                idle();
                if (activity.isFinishing()) c.pause().stop().destroy();
            }
        }
        // The app's singletons outlive a test: after the first start the splash has nothing left to
        // set up and stays; the home page it would open is opened here.
        if (!(activity instanceof MiHoYoCloudMainActivity)) activity = Robolectric.buildActivity(MiHoYoCloudMainActivity.class).setup().get();
        home = activity;
        System.out.println("home: " + home);
    }

    /** The device on Wi-Fi. */
    private static void wifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
    }

    @After
    public void stop() throws Exception {
        start.AppStart.awaitRemindAnswers();
        server.stop();
        // A launch left waiting on a dialog keeps the launcher busy for the next test.
        GameLauncher.INSTANCE.resetLaunching();
        // The agreement accepted at the start stays in the SDK's store, which outlives the test.
        com.torvinor.support.base.utils.SPUtils.Companion.getInstance(com.torvinor.openapi.ComboApplication.getContext(), "user_agreement").clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network answers come from other threads). */
    private static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        return done.getAsBoolean();
    }

    static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) sb.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    /** Presses the confirm button (the right one) of the code's message dialogs. */
    private static void confirmMessageDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof MessageRemarkDialog && d.isShowing()) {
            View[] ok = new View[1];
            lastButton(d.getWindow().getDecorView(), ok);
            if (ok[0] != null) ok[0].performClick();
        }
    }

    static void lastButton(View view, View[] found) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && view.hasOnClickListeners()) found[0] = view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) lastButton(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /** Starts a game as the home page's start button does (instant: the new flow, with the queue). */
    private void start(boolean instant) {
        AppPrefKeys.INSTANCE.getState().setDispatchLinkFlagValue(instant);
        SharedViewModel viewModel = new ViewModelProvider((MiHoYoCloudMainActivity) home).get(SharedViewModel.class);
        GameLauncher.INSTANCE.startGame(home, "nap_cn", true, 0, 0L, viewModel, () -> kotlin.Unit.INSTANCE);
    }

    /** Confirms the code's notices on the way and returns the game screen's intent once started. */
    private static Intent awaitGame() throws Exception {
        Intent[] game = new Intent[1];
        await(() -> {
            confirmMessageDialog();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(MainActivity.class.getName())) game[0] = next;
            return game[0] != null;
        });
        return game[0];
    }

    @Test
    public void maintenanceShowsTheServersNotice() throws Exception {
        server.maintenance = new java.util.HashMap<>(java.util.Map.of("title", "维护公告", "content", "停服维护中",
                "start_time", 0L, "end_time", 0L));
        start(false);
        assertTrue(await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("停服维护中")));
    }

    @Test
    public void queueShowsThePositionThenEntersTheGame() throws Exception {
        server.state.queueStart = 3;
        start(true);
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof QueueDialog && ShadowDialog.getLatestDialog().isShowing()));
        String shown = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        System.out.println("queue: " + shown);
        assertTrue(shown, shown.contains("3") || shown.contains("2"));
        assertNotNull(awaitGame());
    }

    @Test
    public void pipelineOpensTheGameScreenWhoseBallOpensItsPanelAndExitReturnsHome() throws Exception {
        // Upgrade, patch, game-time check, status, network type, speed test, dispatch, bad network,
        // maintenance: then the game screen's intent with the dispatch's trans no. On the stand-in's
        // defaults no one is in line, so it dispatches at once.
        start(false);
        // The checks run under the launch's loading dialog, which shows its picture.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog2 && loading.isShowing());
        assertNotNull(((ImageView) loading.findViewById(R.id.iv_loading)).getDrawable());
        Intent game = awaitGame();
        assertTrue(game.getStringExtra("mihoyo_app_wl_dispatch_trans_no").contains("_"));
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, game).setup();
        MainActivity screen = c.get();
        // The stand-in stream connects and shows a first frame: the floating ball is attached.
        FloatViewAbove13[] ball = new FloatViewAbove13[1];
        assertTrue(await(() -> (ball[0] = findBall(screen.getWindow().getDecorView())) != null));
        View icon = ball[0].getIcon();
        long t = android.os.SystemClock.uptimeMillis();
        icon.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        icon.onTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(await(() -> ball[0].isFloatPageShowing()));
        assertEquals("UID：" + UserSession.INSTANCE.getUserId(), ((TextView) screen.findViewById(R.id.tvPassId)).getText().toString());
        // The panel laid out: its exit stays in the window, apart under the entries (the CDKey row
        // among them) that scroll above it.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Rect exit = new Rect(), entries = new Rect();
        assertTrue(screen.findViewById(R.id.ll_exit).getGlobalVisibleRect(exit));
        assertTrue(screen.findViewById(R.id.innerScrollView).getGlobalVisibleRect(entries) && entries.bottom < exit.top);
        screen.findViewById(R.id.ll_exit).performClick();
        assertTrue(await(screen::isFinishing));
        assertFalse(home.isFinishing());
        // The stop the player asked for is no disconnect: no error dialog follows.
        idle();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing() && texts(d.getWindow().getDecorView()).contains("连接已断开"));
        }
    }

    static FloatViewAbove13 findBall(View view) {
        if (view instanceof FloatViewAbove13) return (FloatViewAbove13) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                FloatViewAbove13 b = findBall(((ViewGroup) view).getChildAt(i));
                if (b != null) return b;
            }
        }
        return null;
    }

    @Test
    public void cancelHiddenAndShownAgainSitsBesideConfirmAsBefore() {
        app.dialog.AppDialog dialog = new app.dialog.AppDialog(home);
        dialog.setConfirmText("OK");
        dialog.setCancelText("No");
        dialog.show();
        idle();
        View cancel = dialog.findViewById(R.id.cancelTv);
        View confirm = dialog.findViewById(R.id.confirmTv);
        int cancelWidth = cancel.getWidth();
        int confirmLeft = confirm.getLeft();
        assertTrue(cancelWidth > 0);
        dialog.updateCancelVisibility(false);
        idle();
        dialog.updateCancelVisibility(true);
        idle();
        assertEquals(cancelWidth, cancel.getWidth());
        assertEquals(confirmLeft, confirm.getLeft());
        assertNotNull(cancel.getBackground());
        dialog.dismiss();
    }

    @Test
    public void aSlowLinkShowsTheBadNetworkDialog() throws Exception {
        server.badNetwork = true; // the dispatcher's speed test finds the link too slow
        start(false);
        assertTrue(await(() -> {
            confirmMessageDialog();
            return ShadowDialog.getLatestDialog() instanceof BadNetworkDialog && ShadowDialog.getLatestDialog().isShowing();
        }));
        View frame = ShadowDialog.getLatestDialog().findViewById(R.id.rootLayout); // the dialog sits inside the window
        int[] at = new int[2];
        frame.getLocationInWindow(at);
        assertTrue(at[0] >= 0 && at[0] + frame.getWidth() <= frame.getRootView().getWidth());
    }

    @Test
    public void gamepadKeysMapToXInputBits() {
        GamepadInstance pad = new GamepadInstance(1, 0x045E, 0x02EA);
        pad.setButtonByKeyCode(KeyEvent.KEYCODE_BUTTON_A, true);
        pad.setButtonByKeyCode(KeyEvent.KEYCODE_DPAD_UP, true);
        pad.setButtonByKeyCode(KeyEvent.KEYCODE_BUTTON_L2, true);
        assertEquals(0x1001, pad.getXinputData().buttons);
        assertEquals(255, pad.getXinputData().leftTrigger);
        assertTrue(pad.isChanged());
        pad.clearChanged();
        pad.setButtonByKeyCode(KeyEvent.KEYCODE_BUTTON_A, false);
        assertEquals(0x0001, pad.getXinputData().buttons);
        pad.clearChanged();
        pad.setButtonByKeyCode(KeyEvent.KEYCODE_BUTTON_A, false);
        assertFalse(pad.isChanged());
    }
}
