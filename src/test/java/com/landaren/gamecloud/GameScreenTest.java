/*
 * Drives the game screen end to end under Robolectric. Each test's setup starts a local
 * StandInServer on port 8480, logs a player in, walks the splash and the agreement to the home
 * page, starts a game through GameLauncher, builds MainActivity from the intent the launch emits,
 * and waits for the floating ball. The tests then push events through StandInStream (link quality,
 * text focus, drops, encrypted game messages, haptics, session end) and step the main looper with
 * play or await to check the overlay, the dialogs and the ball's panel. Teardown finishes the
 * screen, restores the stream's link and clears what outlives a test, so the next setup starts the
 * same way.
 */
package com.landaren.gamecloud;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.database.Cursor;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import app.config3.UserSession;
import app.dialog.MessageRemarkDialog;
import app.launch.GameLauncher;
import app.viewmodel.SharedViewModel;
import com.landaRen.cloudgames.Nap.R;
import com.landaren.gamecloud.playcenter.main.MainActivity;
import com.landaren.gamecloud.playcenter.view.FloatViewAbove13;
import com.landaren.prinevia.StandInStream;
import com.landaren.zennorio.main.MiHoYoCloudMainActivity;
import com.landaren.zennorio.ui.SplashActivity;
import com.ralverix.haptic.RichTapUtils;
import com.torvinor.module.ua.ProtocolActivity;
import com.torvinor.module.ua.view.ProtocolLayout;
import com.torvinor.support.base.utils.AESUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StandInServer;
import server.StandInState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game screen on the stand-in stream, from the home page's start: what the stream and the player do in a game. */
@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

    /**
     * Created fresh in each setup and stopped in teardown; its state object is where the test
     * player's account and token are made.
     */
    private StandInServer server;
    private Activity home;
    /**
     * The game screen built from the launch's intent; teardown checks it for null because setup
     * can fail before it is assigned.
     */
    private MainActivity screen;

    @Before
    public void start() throws Exception {
        // GameSessionTest uses the same port, so the start below retries while another run still
        // holds it.
        server = new StandInServer(8480);
        // The app's client config: the bad-network tip switched on.
        server.box.put("enable_bad_network_tip", true);
        for (int i = 0; ; i++) {
            // Only a BindException is retried: the attempt with i = 241 rethrows, so there are 242
            // attempts with 241 half-second waits between them, about two minutes in all.
            try { server.start(); break; } catch (java.net.BindException e) { if (i > 240) throw e; Thread.sleep(500); }
        }
        // Both the active network and the Wi-Fi slot report a connected Wi-Fi link, so the app's
        // network checks see Wi-Fi.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // The account and token come from the server's own state, so the requests the app sends
        // with this session are accepted by that server.
        StandInState.Account a = server.state.loginByPassword("player", "secret");
        String token = server.state.issueToken(a);
        UserSession.INSTANCE.saveLogin(a.uid, token, token, a.uid, false, 1, 1, null, null);
        // The app's start as GameSessionTest does it: splash, the agreement accepted, the home page.
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At most six hops. Each pass takes the next activity the previous one started, builds it
        // with that intent, and stops once the home page is reached.
        for (int i = 0; i < 6 && !(activity instanceof MiHoYoCloudMainActivity); i++) {
            await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            // getNextStartedActivity removes the intent it returns, so no intent is built twice.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) break;
            ActivityController<? extends Activity> c = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            activity = c.get();
            if (activity instanceof ProtocolActivity) {
                ((ProtocolLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).acceptBtn.performClick();
                idle();
                // Once the accept click finishes the agreement screen, it is taken through pause,
                // stop and destroy, as the system would do.
                if (activity.isFinishing()) c.pause().stop().destroy();
            }
        }
        // If the loop ends without reaching the home page, for instance when no further start
        // comes, the home page is built directly.
        if (!(activity instanceof MiHoYoCloudMainActivity)) activity = Robolectric.buildActivity(MiHoYoCloudMainActivity.class).setup().get();
        home = activity;
        // A game started from the home page; the pipeline ends on the game screen's intent.
        server.state.queueStart = 0;
        // With this flag false the launch does not take the new flow that GameSessionTest selects
        // with true.
        app.keys.AppPrefKeys.INSTANCE.getState().setDispatchLinkFlagValue(false);
        GameLauncher.INSTANCE.startGame(home, "nap_cn", true, 0, 0L,
                new ViewModelProvider((MiHoYoCloudMainActivity) home).get(SharedViewModel.class), () -> kotlin.Unit.INSTANCE);
        Intent[] game = new Intent[1];
        // Each pass presses the last clickable text of any showing MessageRemarkDialog and drains
        // one started activity. Intents for other screens are dropped, and only MainActivity's
        // intent is kept.
        boolean started = await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d instanceof MessageRemarkDialog && d.isShowing()) click(d.getWindow().getDecorView(), null);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(MainActivity.class.getName())) game[0] = next;
            return game[0] != null;
        });
        // On failure the message carries the latest dialog's texts, to show where the launch
        // stopped.
        assertTrue("no game screen; last dialog: " + (ShadowDialog.getLatestDialog() == null ? null
                : GameSessionTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())), started);
        screen = Robolectric.buildActivity(MainActivity.class, game[0]).setup().get();
        // The stream connects and shows its first frame: the floating ball is attached.
        assertTrue(await(() -> GameSessionTest.findBall(screen.getWindow().getDecorView()) != null));
    }

    @After
    public void stop() throws Exception {
        // The player leaves the game, as the panel's exit does.
        if (screen != null && !screen.isFinishing()) screen.finish();
        // Runs what the finish posted before the link is reset.
        idle();
        // The weak-link test sets the link to (400, 0.2, 800); this puts back the 20 ms link that
        // the other tests read as "20ms".
        StandInStream.link(20, 0, 50000);
        // After the last idle, which may still send the home page's delayed announcement request.
        start.AppStart.awaitRemindAnswers();
        server.stop();
        GameLauncher.INSTANCE.resetLaunching();
        // The agreement acceptance is kept in this store across tests; clearing it makes the next
        // setup pass through the agreement screen again.
        com.torvinor.support.base.utils.SPUtils.Companion.getInstance(com.torvinor.openapi.ComboApplication.getContext(), "user_agreement").clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets this much of the stream's time pass (its statistics come each second). */
    private static void play(int seconds) {
        // Each step advances the main looper's clock by one second and runs what became due, so
        // play(n) delivers about n statistics updates.
        for (int i = 0; i < seconds; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static boolean await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 300 times with a 25 ms sleep each, about 7.5 s of sleeping, and runs the
        // main looper after each sleep so answers from other threads get handled. The condition is
        // checked once more at the end, so a result that arrives on the last pass still counts.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        return done.getAsBoolean();
    }

    /** Clicks the last clickable text showing the given text (any text when null); true if one was found. */
    private static boolean click(View root, String text) {
        // A one-slot array lets the recursive find hand its result back.
        View[] found = new View[1];
        find(root, text, found);
        if (found[0] != null) found[0].performClick();
        return found[0] != null;
    }

    /**
     * A depth-first walk in which later matches overwrite earlier ones, so the last matching view
     * in tree order wins. A view that is not VISIBLE cuts off its whole subtree.
     */
    private static void find(View view, String text, View[] found) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && view.hasOnClickListeners()
                && (text == null || ((TextView) view).getText().toString().equals(text))) found[0] = view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), text, found);
        }
    }

    /** Opens the floating ball's panel with a tap on the ball. */
    private FloatViewAbove13 openPanel() throws Exception {
        FloatViewAbove13 ball = GameSessionTest.findBall(screen.getWindow().getDecorView());
        View icon = ball.getIcon();
        long t = android.os.SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap on the icon. The events go
        // straight to onTouchEvent rather than through the window.
        icon.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        icon.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(await(ball::isFloatPageShowing));
        return ball;
    }

    @Test
    public void netStateOverlayShowsTheLinkAndAWeakLinkShowsTheBadNetworkNotice() throws Exception {
        // Two one-second steps give the overlay at least one statistics sample of the 20 ms link.
        play(2);
        // The stream's statistics reach the overlay: the simple bar shows the link's latency.
        assertEquals("20ms", ((TextView) screen.findViewById(R.id.tvSimpleNetStateModeV2)).getText().toString());
        assertEquals("20ms", ((TextView) screen.findViewById(R.id.tv_ping_value)).getText().toString());
        // The link turns weak: the bar says so at once, and once enough of the samples are bad the
        // code's notice shows.
        StandInStream.link(400, 0.2, 800);
        // Five seconds of weak samples change the bar's text but are not yet enough samples for
        // the notice, which stays hidden.
        play(5);
        assertEquals("网络较差", ((TextView) screen.findViewById(R.id.tvSimpleNetStateModeV2)).getText().toString());
        PopupWindow notice = screen.getTopTipsPopupWindow();
        assertTrue(notice == null || !notice.isShowing());
        // Another 120 seconds of weak samples pass the notice's count, and the popup shows.
        play(120);
        notice = screen.getTopTipsPopupWindow();
        assertTrue(notice != null && notice.isShowing());
        // In high definition it offers the low-data mode: its button opens the quality picker.
        TextView offer = notice.getContentView().findViewById(R.id.mWifiStatusConfirm);
        assertEquals("开启省流模式", offer.getText().toString());
        offer.performClick();
        assertTrue(await(() -> screen.findViewById(R.id.clSelectQualityMode).isShown()));
    }

    @Test
    public void textTheGameAsksForGoesToItsField() throws Exception {
        // The game focuses a text field holding this text; the app opens an input dialog that is
        // prefilled with it.
        StandInStream.focusTextField("旅行者");
        assertTrue(await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.gi_input) != null));
        Dialog input = ShadowDialog.getLatestDialog();
        EditText field = input.findViewById(R.id.gi_input);
        assertEquals("旅行者", field.getText().toString());
        // The edited text is sent back to the stream on confirm, and the dialog closes.
        field.setText("Zed");
        input.findViewById(R.id.tv_confirm).performClick();
        idle();
        assertEquals("Zed", StandInStream.text());
        assertTrue(!input.isShowing());
    }

    @Test
    public void noInputForTheLimitShowsTheIdleDialogAndContinueReachesTheServer() throws Exception {
        // 285 seconds with no input passes the idle limit, which the stream reports as over 280000
        // ms of idle time.
        play(285);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing() && GameSessionTest.texts(d.getWindow().getDecorView()).contains("长时间无操作"));
        String left = ((TextView) d.findViewById(R.id.tvDes)).getText().toString();
        // The countdown text keeps this fixed form, with the seconds left as digits.
        assertTrue(left, left.matches("长时间无操作，\\d+秒后将退出游戏"));
        assertTrue(StandInStream.idleMillis() > 280000);
        // Pressing the continue button tells the server the player is active, so its idle time
        // restarts below one second.
        assertTrue(click(d.getWindow().getDecorView(), "继续游戏"));
        idle();
        assertTrue(StandInStream.idleMillis() < 1000);
        assertTrue(!d.isShowing());
    }

    @Test
    public void aDroppedLinkIsReconnected() throws Exception {
        // StandInStream.drop cuts the link with this code. The screen is expected to reconnect
        // exactly once, keep running, and show the 20 ms link again.
        StandInStream.drop(-1019);
        idle();
        assertTrue(await(() -> StandInStream.reconnects() == 1 && StandInStream.connected()));
        play(2);
        assertEquals("20ms", ((TextView) screen.findViewById(R.id.tvSimpleNetStateModeV2)).getText().toString());
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void keepAliveAskedByTheGameTellsTheServerThePlayerIsThere() throws Exception {
        // The server's keep-alive count before the message is kept for comparison.
        int before = StandInStream.keepPlaying();
        // Three layers of JSON: an invoke call whose p holds a cloud_keep_alive call whose own p
        // holds enable, duration and stage. Each inner layer is escaped once more.
        String msg = "{\"f\":\"invoke\",\"i\":7,\"p\":\"{\\\"f\\\":\\\"cloud_keep_alive\\\",\\\"p\\\":\\\"{\\\\\\\"enable\\\\\\\":true,\\\\\\\"duration\\\\\\\":15,\\\\\\\"stage\\\\\\\":\\\\\\\"cutscene\\\\\\\"}\\\"}\"}";
        // Game messages go over the stream AES-encrypted with AESUtils and sent as UTF-8 bytes, as
        // the app expects them.
        StandInStream.sendGameData(AESUtils.encrypt(msg).getBytes(StandardCharsets.UTF_8));
        assertTrue(await(() -> StandInStream.keepPlaying() > before));
    }

    /** A gallery that takes no new picture, as a full storage does. */
    public static class FullGallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        /**
         * insert returns null, so any picture the app tries to save is refused.
         */
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void aPictureTheGalleryDoesNotTakeIsToldAsNotSaved() throws Exception {
        // Registered under the media authority, so the app's picture save reaches this provider.
        Robolectric.setupContentProvider(FullGallery.class, "media");
        // A single-part transfer (part 0 of total 1) named shot; the screen should report that the
        // picture was not saved.
        String msg = "{\"f\":\"cloud_transmit_data\",\"i\":8,\"p\":\"{\\\"name\\\":\\\"shot\\\",\\\"data\\\":\\\"AAAA\\\",\\\"part\\\":0,\\\"total\\\":1}\"}";
        StandInStream.sendGameData(AESUtils.encrypt(msg).getBytes(StandardCharsets.UTF_8));
        assertTrue(await(() -> screen.getTopTipsPopupWindow() != null && screen.getTopTipsPopupWindow().isShowing()
                && GameSessionTest.texts(screen.getTopTipsPopupWindow().getContentView()).contains("图片保存失败")));
    }

    @Test
    public void aHapticFromTheGamePlaysOnTheDevice() throws Exception {
        // The game's vibration files, as the vibration package unpacks them.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cloud_local_file_path/gameRichTap/attack");
        dir.mkdirs();
        // The effect file is written where the app looks for it, under the files directory.
        Files.write(new File(dir, "slash.he").toPath(), "{\"Metadata\":{\"Version\":1}}".getBytes(StandardCharsets.UTF_8));
        // The game names the effect with a backslash path relative to the gameRichTap folder. The
        // app resolves it to the file written above and plays its content at the given intensity
        // of 120.
        StandInStream.haptic(120, "attack\\slash.he");
        assertTrue(await(() -> RichTapUtils.getInstance().playing() != null));
        assertEquals("{\"Metadata\":{\"Version\":1}}", RichTapUtils.getInstance().playing());
        assertEquals(120, RichTapUtils.getInstance().intensity());
    }

    @Test
    public void theServerEndingTheSessionShowsTheExitDialogWhoseButtonClosesTheGame() throws Exception {
        // The server ends the session with this code and business type; the exit dialog is
        // expected.
        StandInStream.end(-1017, "{\"businessType\":1}");
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof MessageRemarkDialog && ShadowDialog.getLatestDialog().isShowing()));
        Dialog d = ShadowDialog.getLatestDialog();
        // Prints the dialog's texts to the test output.
        System.out.println("exit dialog: " + GameSessionTest.texts(d.getWindow().getDecorView()));
        // The button is found by its exact label among the dialog's clickable texts.
        assertTrue(click(d.getWindow().getDecorView(), "退出"));
        assertTrue(await(screen::isFinishing));
    }

    @Test
    public void rechargeFromTheBallPanelOpensThePayDialog() throws Exception {
        FloatViewAbove13 ball = openPanel();
        // The buy button is looked up inside the recharge row, which tells it apart from other
        // views with the same id.
        View coins = ball.findViewById(R.id.cl_rechange).findViewById(R.id.btnBuyCloudCoin);
        coins.performClick();
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof pay.dialog.PayDialog && ShadowDialog.getLatestDialog().isShowing()));
    }

    @Test
    public void ballPanelEntriesOpenTheirPages() throws Exception {
        FloatViewAbove13 ball = openPanel();
        // The network switch: off hides the overlay's bar, on shows it again.
        View bar = screen.findViewById(R.id.llNetStateV2);
        // The switch is clicked twice to check both directions; the bar's shown state follows each
        // click.
        ball.findViewById(R.id.sw_net_state).performClick();
        assertTrue(await(() -> !bar.isShown()));
        ball.findViewById(R.id.sw_net_state).performClick();
        assertTrue(await(bar::isShown));
        // The quality row: the panel closes and the quality picker shows.
        ball.findViewById(R.id.clQualityMode).performClick();
        // One second lets the panel finish closing before the picker is checked.
        play(1);
        assertTrue(screen.findViewById(R.id.clSelectQualityMode).isShown() && !ball.isFloatPageShowing());
        // It checks the current mode, high definition; low data moves the check and reaches the
        // stream. Its close hides it and opens the panel again.
        View hd = screen.findViewById(R.id.ivQualityModeHighDefinitionCheck), low = screen.findViewById(R.id.ivQualityModeLowDataCheck);
        assertTrue(hd.isShown() && !low.isShown());
        screen.findViewById(R.id.clQualityModeLowData).performClick();
        assertTrue(await(() -> low.isShown() && !hd.isShown() && StandInStream.graphicsMode() == 1));
        screen.findViewById(R.id.ivSelectQualityModeBack).performClick();
        assertTrue(await(() -> !screen.findViewById(R.id.clSelectQualityMode).isShown() && ball.isFloatPageShowing()));
        // Earlier intents are dropped so that the check below sees only the one the About row
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ball.findViewById(R.id.clAbout).performClick();
        assertTrue(await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName().endsWith("AboutActivity"));
        // The panel is opened again with a fresh tap before the CDKey row is clicked.
        openPanel().findViewById(R.id.clCdkeyExchange).performClick();
        // The dialog is matched by its class's simple name.
        assertTrue(await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().getClass().getSimpleName().equals("CdkeyExchangeDialog")));
    }
}
