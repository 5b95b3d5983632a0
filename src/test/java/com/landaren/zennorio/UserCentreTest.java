/*
 * Drives the user centre under Robolectric with a local HTTP server on port 8480: opening it from
 * the home page as a signed-in player, the screens and web pages its entries open, the consumption
 * history's paging and tabs, CD key redemption, sharing from a page in the SDK's web dialog and
 * the upgrade dialog. setUp clears the stores and Box config earlier tests left and makes a new
 * guest account on the server; the tests fill that account's costs or read its coins back
 * afterwards. userCentre chains splash, agreement, sign-in and the user centre button, and next
 * and waitFor let activities and asynchronous work settle.
 */
package com.landaren.zennorio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landaRen.cloudgames.Nap.R;
import com.landaren.zennorio.commonlib.config.Box;
import com.landaren.zennorio.commonlib.utils.SPUtils;
import com.landaren.zennorio.main.MiHoYoCloudMainActivity;
import com.landaren.zennorio.ui.AboutActivity;
import com.landaren.zennorio.ui.ConsumeListActivity;
import com.landaren.zennorio.ui.SettingsActivity;
import com.landaren.zennorio.ui.SplashActivity;
import com.landaren.zennorio.ui.UnderstandActivity;
import com.landaren.zennorio.ui.UserInfoActivity;
import com.torvinor.openapi.ComboApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.cdkey.CdkeyExchangeDialog;
import app.cdkey.ExchangeSuccessDialog;
import app.config3.UserSession;
import app.upgrade.UpgradeManager;
import app.upgrade4.UpgradeDialog;
import com.landaren.zennorio.upgrade.ui.DownloadDialog;
import app.language.LanguageManager;
import server.StandInServer;
import server.StandInState;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user centre, opened from the home page's button, and the screens its entries open. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

    private final StandInServer server = new StandInServer(8480);
    /**
     * A fresh guest per test, held in the server's state: the costs added to it are what the
     * history screen pages through, and coins is where a redemption lands.
     */
    private StandInState.Account account;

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
        com.torvinor.support.base.utils.SPUtils.Companion.getInstance(ComboApplication.getContext(), "user_agreement").clear();
        Box.INSTANCE.setEnabled(false);
        Box.INSTANCE.getConfigLiveData().setValue(null);
        // The guest is made after the server has started, in the state the server answers from.
        account = server.state.guest("user-centre-test");
    }

    @After
    public void tearDown() throws Exception {
        // awaitRemindAnswers runs before server.stop(), so what it waits for finishes while the
        // server is still listening.
        AppStart.awaitRemindAnswers();
        server.stop();
    }

    private static Activity next(Activity from) throws Exception {
        // A null here means nothing was started, and the test fails at once.
        Intent intent = AppStart.settle(from);
        assertNotNull(intent);
        return Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each of up to 150 rounds advances the main looper by 100 ms and sleeps 20 ms so
        // background threads can progress; the assert after the loop fails if the condition never
        // held.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Splash, the agreement accepted, the home page with a signed-in player, its user centre button. */
    private Activity userCentre() throws Exception {
        Activity agreement = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        AppStart.find(agreement.getWindow().getDecorView(), "同意").performClick();
        MiHoYoCloudMainActivity main = (MiHoYoCloudMainActivity) next(agreement);
        // The player signs in after the main activity is built, with a token issued by the server
        // for the account, so the user centre opens signed in.
        UserSession.INSTANCE.saveLogin(account.uid, server.state.issueToken(account), "", account.uid, true, 1, 1, null, null);
        main.getHomePage().findViewById(R.id.ivBtnUserCenter).performClick();
        // The user centre button's click leads to UserInfoActivity, which the next line checks.
        Activity centre = next(main);
        assertEquals(UserInfoActivity.class, centre.getClass());
        return centre;
    }

    /**
     * Builds one cost record in insertion order; num is ten times the minutes, so 30 minutes gives
     * "300" with total_minutes "30", and both timestamps are fixed.
     */
    private static java.util.Map<String, Object> record(String kind, String op, String game, int minutes) {
        java.util.Map<String, Object> m = new java.util.LinkedHashMap<>();
        m.put("kind", kind); m.put("op_type", op); m.put("source", "RecordSourceGame"); m.put("source_name", game);
        m.put("num", String.valueOf(minutes * 10)); m.put("total_minutes", String.valueOf(minutes));
        m.put("create_date", 1765000000L); m.put("start", 1765000000L);
        return m;
    }

    private static Activity open(Activity from, int entry) throws Exception {
        // Clicks the entry on the given activity and returns the activity it started, built and
        // shown.
        from.findViewById(entry).performClick();
        return next(from);
    }

    @Test
    public void userCentreOpensItsScreens() throws Exception {
        Activity centre = userCentre();
        // The pass id label shows the account's uid.
        assertEquals(account.uid, ((TextView) centre.findViewById(R.id.tvPassId)).getText().toString());
        for (int id : new int[]{R.id.llPassportSecurity, R.id.llCdkeyExchange, R.id.llConsumeRecord, R.id.llSettings,
                R.id.llFeedback, R.id.llUnderstand, R.id.llAbout}) {
            // Every one of the seven entries must be visible before any is opened.
            assertEquals(View.VISIBLE, centre.findViewById(id).getVisibility());
        }
        // Each entry is opened from the same user centre, which next settles again each time.
        assertEquals(AboutActivity.class, open(centre, R.id.llAbout).getClass());
        assertEquals(SettingsActivity.class, open(centre, R.id.llSettings).getClass());
        Activity faq = open(centre, R.id.llUnderstand);
        assertEquals(UnderstandActivity.class, faq.getClass());
        // The FAQ's first question is compared with the language table's current text, so the test
        // holds whichever table is loaded.
        assertEquals(LanguageManager.INSTANCE.getString("setting_understand_content_q1", ""),
                ((TextView) faq.findViewById(R.id.tvQ1)).getText().toString());
        centre.findViewById(R.id.llFeedback).performClick(); // the feedback page, with the player's id
        AppStart.settle(centre);
        String url = shadowOf(webView(ShadowDialog.getLatestDialog().getWindow().getDecorView())).getLastLoadedUrl();
        // The feedback URL must start with the server's feedback path and carry the player's uid
        // as aid.
        assertTrue(url, url.startsWith("http://127.0.0.1:8480/web/feedback?") && url.contains("aid=" + account.uid));
    }

    @Test
    public void consumptionHistoryLoadsPagesAndTabs() throws Exception {
        // Twelve free-time records plus one coin record: more than one page of ten on the default
        // tab, one record on the coin tab.
        for (int i = 0; i < 12; i++) {
            account.costs.add(record("free_time", "DEDUCT", "Game " + i, 30));
        }
        account.costs.add(record("coin", "DEDUCT", "Coins game", 50));
        Activity list = open(userCentre(), R.id.llConsumeRecord);
        RecyclerView rv = list.findViewById(R.id.mRvConsumeList);
        waitFor(() -> rv.getAdapter().getItemCount() == 11); // a page of 10 and the footer
        rv.scrollToPosition(10); // the footer shows: the next page loads
        // The second page adds the remaining two records: 12 items plus the footer makes 13.
        waitFor(() -> rv.getAdapter().getItemCount() == 13);
        list.findViewById(R.id.mRBMybCost).performClick();
        // The coin tab lists its one record plus the footer.
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
    }

    @Test
    public void cdkeyRedeems() throws Exception {
        // Redeeming this code is worth 600 coins on the server.
        server.cdkeys.put("GIFT2026", 600L);
        Activity centre = userCentre();
        centre.findViewById(R.id.llCdkeyExchange).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CdkeyExchangeDialog && dialog.isShowing());
        ((TextView) dialog.findViewById(R.id.etInputCdkey)).setText("GIFT2026");
        dialog.findViewById(R.id.btnExchange).performClick();
        // The exchange request is asynchronous, so this waits for the success dialog to become the
        // latest dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ExchangeSuccessDialog);
        assertFalse(dialog.isShowing());
        // The guest began with no coins, so 600 is exactly the code's value.
        assertEquals(600L, account.coins);
        // The success dialog says so and closes by its confirm (back and outside taps don't close it).
        Dialog success = ShadowDialog.getLatestDialog();
        // The success dialog's decor view must contain the text 兑换成功.
        assertNotNull(AppStart.find(success.getWindow().getDecorView(), "兑换成功"));
        success.findViewById(R.id.exchangeSuccessConfirm).performClick();
        assertFalse(success.isShowing());
        Thread.sleep(600); // the entry takes one tap per 500 ms
        // An empty code gets the dialog's own message, without asking the server.
        centre.findViewById(R.id.llCdkeyExchange).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        // Exchange is pressed without entering a code.
        again.findViewById(R.id.btnExchange).performClick();
        TextView tip = again.findViewById(R.id.tvCdkeyExchangeErrorTip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        // The tip shows the language table's empty-code message, so the check holds for either
        // table.
        assertEquals(LanguageManager.INSTANCE.getString("app_cdkey_error_empty", ""), tip.getText().toString());
    }

    /** The first web view under a view. */
    private static android.webkit.WebView webView(View view) {
        if (view instanceof android.webkit.WebView) return (android.webkit.WebView) view;
        // Children are searched depth-first in order, so the first web view in the tree is
        // returned; null means the tree has none.
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.webkit.WebView found = webView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** About's agreement link: the agreement page in the SDK's web dialog. */
    private android.webkit.WebView agreementPage() throws Exception {
        Activity about = open(userCentre(), R.id.llAbout);
        about.findViewById(R.id.mBtnUserProtocol).performClick();
        // Settling lets the dialog the click opens be shown.
        AppStart.settle(about);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The message shows whatever dialog came instead.
        assertTrue(String.valueOf(dialog), dialog instanceof com.landaRen.sdk.webview.framework.WebDialog && dialog.isShowing());
        return webView(dialog.getWindow().getDecorView());
    }

    @Test
    public void aboutOpensTheAgreement() throws Exception {
        String url = shadowOf(agreementPage()).getLastLoadedUrl();
        // The agreement page is served by the local server with the app id as its first parameter.
        assertTrue(url, url.startsWith("http://127.0.0.1:8480/web/userAgreementURL?app_id="));
    }

    @Test
    public void shareFromAnAppPageReachesWeChatAndAnswersThePage() throws Exception {
        // Installing a package with this name lets the share path find the target app present in
        // the package manager.
        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        android.webkit.WebView web = agreementPage();
        ((com.torvinor.support.basewebview.js.JsBridge) shadowOf(web).getJavascriptInterface("MiHoYoSDKInvoke")).postMessage(
                "{\"type\":\"onMenuShare\",\"callback\":\"onShared\",\"data\":{\"platform\":3,\"type\":1,\"content\":\"from page\"}}");
        // Idling the main looper runs the bridge's handling of the message and its JavaScript
        // answer.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        String js = shadowOf(web).getLastEvaluatedJavascript();
        // The page's callback onShared is called with retcode 0.
        assertTrue(js, js.startsWith("onShared({\"retcode\":0"));
        Intent sent;
        do { // the login screen the home page opens by itself comes first
            // getNextStartedActivity consumes one intent per call, so SdkActivity intents from the
            // home page are skipped until the share intent.
            sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (sent.getComponent().getClassName().endsWith(".SdkActivity"));
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", sent.getComponent().getClassName());
        // The page's content travels as the intent's EXTRA_TEXT.
        assertEquals("from page", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void upgradeCheckShowsTheDialogAndDownloads() throws Exception {
        Activity centre = userCentre();
        // Version, title, content and APK URL of the release the server offers as the latest.
        server.latestRelease = new String[]{"9.9.0", "新版本 9.9.0", "更新内容", "http://127.0.0.1:8480/web/nap-9.9.0.apk"};
        UpgradeManager.INSTANCE.startUpgradeCheck(centre, null, true, false, 1, ""); // as the launch's CheckUpgradeTask does
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        Dialog upgrade = ShadowDialog.getLatestDialog();
        // The dialog's title is the release's title from the server.
        assertEquals("新版本 9.9.0", ((TextView) upgrade.findViewById(R.id.mUpgradeTitle)).getText().toString());
        upgrade.findViewById(R.id.mUpgradeDialogOK).performClick();
        // Confirming the upgrade opens the download dialog, again asynchronously.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DownloadDialog);
    }
}
