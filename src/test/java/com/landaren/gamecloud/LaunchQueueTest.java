/*
 * Drives a game launch from the home activity through GameLauncher against StandInServer, one
 * scenario per test: no play time left, mobile data, a weak link, a newer release, the queue, a
 * repeated start, and the frame rate in the launch command. Each test starts from the home
 * activity that start reaches through splash and agreement. It then sets server or shadowed
 * network state before calling startGame. Results are read from the latest dialog in ShadowDialog,
 * from GameLauncher.isLaunching, and from recorded activity starts, where a game counts as started
 * when gameStarted finds an intent for MainActivity. stop resets the launcher's launching flag and
 * the agreement preferences so nothing carries into the next test.
 */
package com.landaren.gamecloud;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import app.config3.UserSession;
import app.keys.AppPrefKeys;
import app.launch.GameLauncher;
import app.launch2.LaunchCmdBuilder;
import app.upgrade4.UpgradeDialog;
import app.viewmodel.SharedViewModel;
import app.zennorio.enqueue.QueueDialog;
import com.landaRen.cloudgames.Nap.R;
import com.landaren.gamecloud.playcenter.main.MainActivity;
import com.landaren.zennorio.commonlib.view.dialog.ImageTipsDialog;
import com.landaren.zennorio.main.MiHoYoCloudMainActivity;
import com.landaren.zennorio.main.startup.task.CheckNetworkTypeTask;
import com.landaren.zennorio.ui.SplashActivity;
import com.torvinor.module.ua.ProtocolActivity;
import com.torvinor.module.ua.view.ProtocolLayout;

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
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StandInServer;
import server.StandInState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launch pipeline's checks and the queue, started as the home page starts a game (GameLauncher). */
@RunWith(RobolectricTestRunner.class)
public class LaunchQueueTest {

    /**
     * Answers the account, queue, release and network requests the app makes; tests change its
     * fields before starting a launch so the launch reads the new values.
     */
    private StandInServer server;
    /**
     * The logged-in account; a test lowers its free minutes to make the launch stop on the time
     * check.
     */
    private StandInState.Account player;
    /**
     * The activity start ends on; startGame casts it to the home activity class to get the view
     * model, so it must be that type.
     */
    private Activity home;
    /**
     * Controllers of the activities start built, in order; an agreement screen that finished is
     * removed again.
     */
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    @Before
    public void start() throws Exception {
        // The port is fixed, so a server from another run may still hold it for a while.
        server = new StandInServer(8480);
        for (int i = 0; ; i++) {
            // Retries the bind every 500 ms; once i passes 240, the 242nd failure, the
            // BindException is rethrown and the test fails in setup.
            try { server.start(); break; } catch (java.net.BindException e) { if (i > 240) throw e; Thread.sleep(500); }
        }
        // Wi-Fi by default, so the mobile-data warning appears only in tests that switch to
        // mobile.
        network(false);
        // A fixed ANDROID_ID is written to secure settings before any activity is built.
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // Logs in on the server directly and saves the issued token into UserSession, so the app
        // starts already logged in and never shows a login screen.
        player = server.state.loginByPassword("player", "secret");
        // With queueStart at 0, launches in the new flow get through without waiting.
        server.state.queueStart = 0; // no one in line unless a test queues
        String token = server.state.issueToken(player);
        UserSession.INSTANCE.saveLogin(player.uid, token, token, player.uid, false, 1, 1, null, null);
        // The app's start as GameSessionTest does it: splash, the agreement accepted, the home page.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(SplashActivity.class).setup();
        started.add(c);
        // Follows at most six activity starts and stops early once the current activity is the
        // home activity.
        for (int i = 0; i < 6 && !(c.get() instanceof MiHoYoCloudMainActivity); i++) {
            // Waits up to about 15 s for a start to be recorded; if none came,
            // getNextStartedActivity returns null and the walk ends.
            await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) break;
            // Builds the started activity from its own intent, so its extras reach it as they
            // would on a device.
            c = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            started.add(c);
            // On the agreement screen the accept button is pressed and the looper idled so the
            // acceptance runs; if the screen then finishes, it is torn down through pause, stop
            // and destroy and taken out of the list.
            if (c.get() instanceof ProtocolActivity) {
                ViewGroup content = c.get().findViewById(android.R.id.content);
                ((ProtocolLayout) content.getChildAt(0)).acceptBtn.performClick();
                idle();
                if (c.get().isFinishing()) { c.pause().stop().destroy(); started.remove(c); }
            }
        }
        // If the walk ended somewhere else, because no start came or six hops ran out, the home
        // activity is built directly.
        if (!(c.get() instanceof MiHoYoCloudMainActivity)) started.add(c = Robolectric.buildActivity(MiHoYoCloudMainActivity.class).setup());
        home = c.get();
    }

    @After
    public void stop() throws Exception {
        start.AppStart.awaitRemindAnswers();
        server.stop();
        // GameLauncher is a singleton, so its launching flag is cleared here or the next test's
        // start could be refused as already running; the user_agreement preferences are cleared
        // for the same reason.
        GameLauncher.INSTANCE.resetLaunching();
        com.torvinor.support.base.utils.SPUtils.Companion.getInstance(com.torvinor.openapi.ComboApplication.getContext(), "user_agreement").clear();
    }

    /** The device on Wi-Fi, or on mobile data (4G). */
    private static void network(boolean mobile) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile is a connected LTE network of TYPE_MOBILE; Wi-Fi is a connected TYPE_WIFI network
        // with subtype 0.
        NetworkInfo info = mobile
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED)
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The active network and the per-type entries agree: the type not in use is set to null,
        // so code that asks by type finds one connection.
        shadowOf(cm).setActiveNetworkInfo(info);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, mobile ? null : info);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile ? info : null);
        // The capabilities carry the same transport and are attached to the active network, for
        // code that checks NetworkCapabilities instead of NetworkInfo.
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(mobile ? NetworkCapabilities.TRANSPORT_CELLULAR : NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    private static void idle() {
        // Runs the tasks on the main looper that are due now, without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean await(BooleanSupplier done) throws InterruptedException {
        // Polls every 25 ms and idles the main looper between polls so posted work and callbacks
        // run; after 600 polls, about 15 s, it stops, and the condition's last value is returned
        // for the caller to assert.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        return done.getAsBoolean();
    }

    /** Starts a game as the home page's start button does (instant: the new flow, with the queue). */
    private void startGame(boolean instant) {
        // true selects the new launch flow with the queue; the flag is set before startGame reads
        // it.
        AppPrefKeys.INSTANCE.getState().setDispatchLinkFlagValue(instant);
        // The provider is scoped to the home activity, so this is the same view model instance the
        // activity's own screens get.
        SharedViewModel viewModel = new ViewModelProvider((MiHoYoCloudMainActivity) home).get(SharedViewModel.class);
        GameLauncher.INSTANCE.startGame(home, "nap_cn", true, 0, 0L, viewModel, () -> kotlin.Unit.INSTANCE);
    }

    private static Dialog showing(Class<? extends Dialog> type) {
        // Only the most recent dialog is checked, so an older dialog still showing is never
        // returned.
        Dialog d = ShadowDialog.getLatestDialog();
        // The original chain's direct-link notice (FakeDispatchTask) is confirmed on the way.
        if (d instanceof app.dialog.MessageRemarkDialog && d.isShowing() && GameSessionTest.texts(d.getWindow().getDecorView()).contains("直连")) {
            View[] ok = new View[1];
            GameSessionTest.lastButton(d.getWindow().getDecorView(), ok);
            ok[0].performClick();
        }
        // d is the dialog read before any click, so a notice just confirmed is returned only if it
        // is still showing and of the asked type; the next poll sees whatever dialog follows.
        return type.isInstance(d) && d.isShowing() ? d : null;
    }

    /** Clicks the view of the showing dialog whose text is the given one. */
    private static boolean click(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns false when no dialog is showing or no clickable view in it has exactly this
        // text.
        View v = d == null || !d.isShowing() ? null : find(d.getWindow().getDecorView(), text);
        if (v != null) v.performClick();
        return v != null;
    }

    private static View find(View view, String text) {
        // Depth-first, first match in child order; a TextView with the same text but no click
        // listener is skipped, so a title with the button's words is not clicked.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.hasOnClickListeners()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View v = find(((ViewGroup) view).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    private static Intent gameStarted() {
        Intent next;
        // Drains recorded starts up to the first MainActivity intent; other starts are consumed
        // and lost, and a later call sees only starts recorded after the one returned.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(MainActivity.class.getName())) return next;
        }
        return null;
    }

    @Test
    public void noPlayTimeLeftOffersARecharge() throws Exception {
        // With zero free minutes the launch stops on the time check and shows the tip dialog
        // instead of a game.
        player.freeTimeMinutes = 0;
        startGame(false);
        assertTrue(await(() -> showing(ImageTipsDialog.class) != null));
        assertTrue(GameSessionTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("时长不足"));
        // The recharge button must end the launch and leave PayDialog as the latest dialog.
        assertTrue(click("去充值"));
        // The launch ends; the charge opens the app's pay dialog.
        assertTrue(await(() -> !GameLauncher.INSTANCE.isLaunching() && ShadowDialog.getLatestDialog() instanceof pay.dialog.PayDialog));
        assertNull(gameStarted());
    }

    @Test
    public void mobileDataWarnsAndExitEndsTheLaunch() throws Exception {
        // On mobile data the network-type check shows its dialog; its exit button must end the
        // launch with no game started.
        network(true);
        startGame(false);
        assertTrue(await(() -> showing(CheckNetworkTypeTask.CheckNetworkTypeDialog.class) != null));
        assertTrue(click("退出游戏"));
        assertTrue(await(() -> !GameLauncher.INSTANCE.isLaunching()));
        assertNull(gameStarted());
    }

    @Test
    public void weakNetworkNoticeThenTheGameStarts() throws Exception {
        // The server reports a weak link, which the dispatcher turns into a notice after the
        // mobile-data dialog.
        server.weakNetwork = true;
        network(true);
        startGame(false);
        assertTrue(await(() -> showing(CheckNetworkTypeTask.CheckNetworkTypeDialog.class) != null));
        // The continue button accepts mobile data and lets the launch reach the dispatcher.
        assertTrue(click("继续"));
        // The dispatcher finds the link weak: the notice, then the game screen.
        assertTrue(await(() -> showing(ImageTipsDialog.class) != null));
        assertTrue(GameSessionTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("网络不佳"));
        assertTrue(click("知道了"));
        Intent[] game = new Intent[1];
        // game[0] keeps the intent once found, because gameStarted consumes it and a later poll
        // would not see it again.
        assertTrue(await(() -> game[0] != null || (game[0] = gameStarted()) != null));
        // Back home from the game screen a moment later (what the home page's resume runs): the
        // dispatch already started is not started again.
        Thread.sleep(1100);
        ((MiHoYoCloudMainActivity) home).enterGameIfNeeded();
        assertNull(gameStarted());
    }

    @Test
    public void newReleaseStopsTheLaunchForTheUpgrade() throws Exception {
        // The entries are version, title, notes and package address; the title is the text the
        // dialog must show.
        server.latestRelease = new String[]{"9.9.0", "新版本 9.9.0", "更新内容", "http://127.0.0.1:8480/web/nap-9.9.0.apk"};
        // The device's package installer.
        ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        // An activity answering ACTION_VIEW for content URIs of the APK MIME type, so the install
        // intent the app sends resolves to something.
        IntentFilter apk = new IntentFilter(Intent.ACTION_VIEW);
        apk.addCategory(Intent.CATEGORY_DEFAULT);
        apk.addDataScheme("content");
        apk.addDataType("application/vnd.android.package-archive");
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(installer);
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(installer, apk);
        startGame(false);
        assertTrue(await(() -> showing(UpgradeDialog.class) != null));
        assertEquals("新版本 9.9.0", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.mUpgradeTitle)).getText().toString());
        // The OK button starts the download and must end the launch.
        ShadowDialog.getLatestDialog().findViewById(R.id.mUpgradeDialogOK).performClick();
        assertTrue(await(() -> !GameLauncher.INSTANCE.isLaunching()));
        // The package downloads, then the installer opens on it through the app's file provider; no game starts.
        Intent[] install = new Intent[1];
        assertTrue(await(() -> {
            // Drains every recorded start; a MainActivity start fails the test at once, and the
            // last ACTION_VIEW intent is kept as the install request.
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                assertFalse(next.getComponent() != null && next.getComponent().getClassName().equals(MainActivity.class.getName()));
                if (Intent.ACTION_VIEW.equals(next.getAction())) install[0] = next;
            }
            return install[0] != null;
        }));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("com.landaRen.cloudgames.Nap.fileProvider", install[0].getData().getAuthority());
        // The package path must end in the app's download folder under the file provider's
        // authority checked above.
        assertTrue(install[0].getData().getPath(), install[0].getData().getPath().endsWith("soda_download/nap-9.9.0.apk"));
        assertNull(gameStarted());
    }

    @Test
    public void quittingTheQueueLeavesItOnTheServerAndStaysHome() throws Exception {
        // With fifty ahead, the new flow takes a ticket and shows QueueDialog instead of starting
        // the game.
        server.state.queueStart = 50;
        startGame(true);
        assertTrue(await(() -> showing(QueueDialog.class) != null));
        QueueDialog queue = (QueueDialog) ShadowDialog.getLatestDialog();
        // The dialog stays through the ticket's polls and follows the position.
        assertTrue(await(() -> GameSessionTest.texts(queue.getWindow().getDecorView()).contains("48")));
        assertEquals(1, server.state.queueLength());
        // Quitting asks for confirmation; the confirm button must remove the ticket on the server
        // and end the launch.
        queue.findViewById(R.id.btnQuitQueue).performClick();
        assertTrue(click("确认退出"));
        assertTrue(await(() -> server.state.queueLength() == 0 && !GameLauncher.INSTANCE.isLaunching()));
        assertFalse(queue.isShowing());
        assertFalse(home.isFinishing());
        // Waits and idles again so a late poll result would have had time to start a game, which
        // must not happen.
        Thread.sleep(1500);
        idle();
        assertNull(gameStarted());
    }

    @Test
    public void aSecondStartWithoutTheViewModelDoesNotStopTheRunningLaunch() throws Exception {
        startGame(true);
        // Pressed again while the first launch runs, from a caller that has no view model.
        GameLauncher.INSTANCE.startGame(home, "nap_cn", true, 0, 0L, null, () -> kotlin.Unit.INSTANCE);
        Intent[] game = new Intent[1];
        assertTrue(await(() -> {
            // The dialog returned is ignored; the call is made only for the confirm it performs.
            showing(Dialog.class); // confirms the direct-link notice on the way
            return game[0] != null || (game[0] = gameStarted()) != null;
        }));
    }

    @Test
    public void theLaunchCommandCarriesTheChosenFrameRate() throws Exception {
        startGame(false);
        Intent[] game = new Intent[1];
        assertTrue(await(() -> {
            showing(Dialog.class); // confirms the direct-link notice on the way
            return game[0] != null || (game[0] = gameStarted()) != null;
        }));
        // No frame rate picked yet: the default one, not a stream size.
        JSONObject cmd = new JSONObject(LaunchCmdBuilder.INSTANCE.buildLaunchJson(home, 1920, 1080));
        assertEquals(60, cmd.getInt("fps"));
    }
}
