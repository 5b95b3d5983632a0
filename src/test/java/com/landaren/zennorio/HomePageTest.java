/*
 * Drives the home page under Robolectric with a local HTTP server on port 8480: its texts from the
 * language table, the announcements dialog and its red dot, exiting by pressing back twice, deep
 * links through SchemaActivity, and the total memory figure. setUp clears the common and login
 * stores, the in-memory session, the SDK's agreement store and the Box config, so each case starts
 * signed out as a first start; tearDown waits on AppStart.awaitRemindAnswers before stopping the
 * server. home() chains splash, agreement and acceptance into the main activity, open() runs one
 * link through SchemaActivity, and webView finds the page a dialog shows.
 */
package com.landaren.zennorio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.landaRen.sdk.webview.framework.WebDialog;
import com.landaren.zennorio.commonlib.config.Box;
import com.landaren.zennorio.commonlib.utils.SPUtils;
import com.landaren.zennorio.main.MiHoYoCloudMainActivity;
import com.landaren.zennorio.ui.AboutActivity;
import com.landaren.zennorio.ui.ConsumeListActivity;
import com.landaren.zennorio.ui.SchemaActivity;
import com.landaren.zennorio.ui.SplashActivity;
import com.landaren.zennorio.ui.UnderstandActivity;
import com.torvinor.openapi.ComboApplication;

import java.io.BufferedReader;
import java.io.FileReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.cdkey.CdkeyExchangeDialog;
import app.config3.UserSession;
import app.util.ActivityUtils;
import server.StandInServer;
import server.StandInState;
import start.AppStart;

import static com.landaRen.cloudgames.Nap.R.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home page: its texts from the language table, the announcements button, back twice, the deep links. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    /**
     * Port 8480 is the one the env config's URLs name; each test instance starts and stops its own
     * server.
     */
    private StandInServer server = new StandInServer(8480);

    @Before
    public void setUp() throws Exception {
        for (int i = 0; ; i++) { // the port the env config names; another run may hold it a while
            // Binding is retried 500 ms apart and the BindException rethrown once i passes 240,
            // about two minutes of waiting.
            try { server.start(); break; } catch (java.net.BindException e) { if (i > 240) throw e; Thread.sleep(500); }
        }
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        SPUtils.INSTANCE.getSharedPreferences(SPUtils.SpName.SP_TABLE_COMMON).edit().clear().commit();
        // The login store holds the signed-in player's id; homePageShowsTheTablesTexts and
        // deepLinksOpenTheirScreens write sp_key_user_id there themselves.
        SPUtils.INSTANCE.getSharedPreferences(SPUtils.SpName.SP_TABLE_LOGIN).edit().clear().commit();
        UserSession.INSTANCE.clearSession(); // and the signed-in player an earlier test kept in memory
        // Clearing the SDK's agreement store makes the splash lead to the agreement screen again,
        // which home() depends on.
        com.torvinor.support.base.utils.SPUtils.Companion.getInstance(ComboApplication.getContext(), "user_agreement").clear();
        Box.INSTANCE.setEnabled(false);
        Box.INSTANCE.getConfigLiveData().setValue(null);
    }

    @After
    public void tearDown() throws Exception {
        // awaitRemindAnswers runs before server.stop(), so what it waits for finishes while the
        // server is still listening.
        AppStart.awaitRemindAnswers();
        if (server != null) server.stop();
    }

    private static Activity next(Activity from) throws Exception {
        // A null here means the activity started nothing, and the test fails at once.
        Intent intent = AppStart.settle(from);
        assertNotNull(intent);
        return Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** Splash, the agreement accepted, the main activity with its home page. */
    private static MiHoYoCloudMainActivity home() throws Exception {
        Activity agreement = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        // Clicking 同意 accepts the agreement; without it the next activity would not be the main
        // one.
        AppStart.find(agreement.getWindow().getDecorView(), "同意").performClick();
        return (MiHoYoCloudMainActivity) next(agreement);
    }

    @Test
    public void homePageShowsTheTablesTexts() throws Exception {
        // A returning player: the id an earlier sign-in stored.
        SPUtils.INSTANCE.getSharedPreferences(SPUtils.SpName.SP_TABLE_LOGIN).edit().putString("sp_key_user_id", "10001").commit();
        // The stored id is written before home() builds the page, so the page can read it when it
        // is created.
        MiHoYoCloudMainActivity main = home();
        assertEquals("开始游戏", ((TextView) main.getHomePage().findViewById(id.btnLauncher)).getText().toString());
        assertEquals("登录", ((TextView) main.getHomePage().findViewById(id.btnLogin)).getText().toString());
        // The account label is built from the stored id, 10001, behind the UID prefix and a
        // full-width colon.
        assertEquals("UID：10001", ((TextView) main.getHomePage().findViewById(id.tvAid)).getText().toString());
    }

    @Test
    public void announcementsButtonOpensTheNotice() throws Exception {
        server.popNotices.put("cn", "7"); // an unread alert for the app's announcement region
        MiHoYoCloudMainActivity main = home();
        // The guest account and its token come from the server's own state, so the token is one
        // the server accepts.
        StandInState.Account player = server.state.guest("home-page-test");
        UserSession.INSTANCE.saveLogin(player.uid, server.state.issueToken(player), "", player.uid, true, 1, 1, null, null);
        // The player signs in only after the main activity exists, so settling again lets the work
        // this starts run to its end.
        AppStart.settle(main); // the SDK's init loads the combo config: its announce_url is the notice page
        main.getHomePage().findViewById(id.ivMsg).performClick();
        AppStart.settle(main);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The failure message carries the class name of whatever dialog showed instead.
        assertTrue(dialog.getClass().getName(), dialog instanceof com.torvinor.module.notice.NoticeDialog);
        com.torvinor.module.notice.view.ExWebView page = ((com.torvinor.module.notice.NoticeDialog) dialog).getWebView();
        WebView web = page.getWebView();
        // Only the prefix is compared, since the query string is appended after the question mark.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("http://127.0.0.1:8480/web/announcement?"));
        // The page loads (as a device's web view reports it): the dialog shows it with its close button.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // Progress 100 is the report a device's WebChromeClient gives once the page is fully
        // loaded.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertTrue(page.close.isShown());
        page.close.performClick();
        // The close button dismisses the whole dialog, not only the page.
        assertTrue(!dialog.isShowing());
        // Closing re-checks the announcements: the messages button's red dot shows the unread alert.
        View dot = main.getHomePage().findViewById(id.mMessageRedDot);
        // The check runs in the background, so each round advances the main looper 100 ms and
        // sleeps 50 ms, for at most 60 rounds.
        for (int i = 0; i < 60 && dot.getVisibility() != View.VISIBLE; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals(View.VISIBLE, dot.getVisibility());
    }

    @Test
    public void backTwiceExits() throws Exception {
        MiHoYoCloudMainActivity main = home();
        // checkExit turns System.exit into a SecurityException carrying its status;
        // checkPermission allows everything else, including the reset in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
            @Override public void checkPermission(java.security.Permission perm) { }
        });
        try {
            main.onBackPressed(); // the first press only warns
            assertTrue(!main.isFinishing());
            // The second press finishes the activity at once.
            main.onBackPressed();
            assertTrue(main.isFinishing());
            // The exit runs from the main looper, so advancing it 1 s lets it throw; reaching the
            // AssertionError means no exit came.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            throw new AssertionError("the app did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
    }

    @Test
    public void deepLinksOpenTheirScreens() throws Exception {
        home();
        // Each row pairs a link with the activity it must start; null means no activity may start.
        Object[][] links = {
                {"cloudnap://home", MiHoYoCloudMainActivity.class},
                {"cloudnap://understand", UnderstandActivity.class},
                {"cloudnap://about", AboutActivity.class},
                {"cloudnap://consumeHistory", ConsumeListActivity.class},
                {"cloudnap://enqueue", null},
                // the ones that need a signed-in player open nothing while signed out
                {"cloudnap://launch", null},
                {"cloudnap://pay", null},
                {"cloudnap://notice", null},
                {"cloudnap://feedback", null},
                {"cloudnap://webview?link=http%3A%2F%2F127.0.0.1%3A8480%2Fweb%2Fx", null},
        };
        // Each link is opened on its own SchemaActivity; the signed-out state from setUp holds for
        // the whole loop.
        for (Object[] link : links) {
            Activity schema = open((String) link[0]);
            Intent started;
            do { // the login screen the home page opens by itself is not the link's
                // getNextStartedActivity consumes one started intent per call, so SdkActivity
                // intents are drained until the link's own intent or null is reached.
                started = shadowOf(schema).getNextStartedActivity();
            } while (started != null && started.getComponent().getClassName().endsWith(".SdkActivity"));
            if (link[1] == null) {
                assertNull((String) link[0], started);
            } else {
                assertNotNull((String) link[0], started);
                assertEquals((String) link[0], ((Class<?>) link[1]).getName(), started.getComponent().getClassName());
            }
        }
        // The CDKey link opens a dialog rather than an activity, so it is checked through the
        // latest dialog.
        open("cloudnap://CDKey");
        assertTrue(ShadowDialog.getLatestDialog() instanceof CdkeyExchangeDialog);
        // Signed in, the web links show their page in the SDK's web dialog.
        SPUtils.INSTANCE.getSharedPreferences(SPUtils.SpName.SP_TABLE_LOGIN).edit().putString("sp_key_user_id", "10001").commit();
        // Each row pairs a link with the URL prefix its page must load; the trailing question mark
        // expects parameters to be appended.
        String[][] pages = {
                {"cloudnap://webview?link=http%3A%2F%2F127.0.0.1%3A8480%2Fweb%2Fx", "http://127.0.0.1:8480/web/x?"},
                {"cloudnap://feedback", "http://127.0.0.1:8480/web/feedback?"},
        };
        for (String[] page : pages) {
            open(page[0]);
            // Advancing the main looper 1 s lets the dialog be built and shown.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(page[0] + ": " + dialog, dialog instanceof WebDialog && dialog.isShowing());
            String url = shadowOf(webView(dialog.getWindow().getDecorView())).getLastLoadedUrl();
            assertTrue(url, url.startsWith(page[1]));
            // The dialog is dismissed so that, if the next link shows nothing, the latest dialog
            // is this one and its isShowing check fails instead of passing.
            dialog.dismiss();
        }
    }

    /** A link as Android opens it: SchemaActivity finishes in onCreate, so it is destroyed without starting. */
    private static Activity open(String link) {
        // Only create() runs: SchemaActivity handles the link and finishes there, so start and
        // resume are never reached.
        ActivityController<SchemaActivity> c = Robolectric.buildActivity(SchemaActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).create();
        assertTrue(link + " leaves the schema screen", c.get().isFinishing());
        // The destroyed activity is returned because its shadow still records the activities it
        // started.
        return c.destroy().get();
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        // The loop condition also checks for ViewGroup, so a leaf view ends the search at once and
        // null is returned.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void totalMemoryIsInWholeGigabytes() throws Exception {
        // The device's "MemTotal:  <n> kB", rounded up to whole gigabytes.
        String line;
        // The test runs on the host JVM, so this reads the running machine's /proc/meminfo, whose
        // first line is the MemTotal line.
        try (BufferedReader in = new BufferedReader(new FileReader("/proc/meminfo"))) {
            line = in.readLine();
        }
        // Splitting "MemTotal:  16303452 kB" on whitespace gives the number at index 1; 16303452 /
        // 1048576 ≈ 15.55, rounded up to 16.
        long kb = Long.parseLong(line.split("\\s+")[1]);
        assertEquals((int) Math.ceil(kb / 1048576.0), ActivityUtils.getTotalMemoryGb());
    }
}
