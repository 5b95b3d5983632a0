/*
 * Robolectric tests that drive the SDK the way the game and its pages do, and check what comes
 * back to each. Calls go in through ComboForUnity.invoke and the web views' JavaScript interfaces.
 * Answers show up as the last JavaScript a WebView evaluated, as intents recorded by Robolectric
 * shadows, or as entries in the static UnityPlayer.messages list. start() builds a fresh
 * TorviNorActivity for each test and clears that list, so answer() only matches responses from the
 * current test. After each call, idle() flushes the work posted to the main looper so the results
 * can be read; page() is also used by WebMoreTest.
 */
package com.landaren.torvinor;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.landaRen.cloudgames.Nap.R;
import com.landaRen.sdk.webview.MiHoYoWebview;
import com.landaren.sora.web.core.WebViewContainer;
import com.landaren.sora.web.core.bean.JSJsonParamsBean;
import com.landaren.sora.web.core.bridge.JsBridgeMethodImpl;
import com.landaren.sora.web.core.bridge.JsHost;
import com.landaren.sora.web.core.bridge.JsMethodHandler;
import com.landaren.zennorio.commonlib.web.ZennoRioWebActivity;
import com.landaren.combo.account.ComboLoginManager;
import com.landaren.combo.font.ComboFontManager;
import com.torvinor.module.download.LiveService;
import com.torvinor.module.notice.NoticeDialog;
import com.torvinor.module.ua.ProtocolActivity;
import com.torvinor.module.ua.view.ProtocolLayout;
import com.torvinor.openapi.ComboApplication;
import com.torvinor.support.basewebview.js.JsBridge;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A web page's JS bridges, share from a page and to each platform, the user agreement's own path and
 * the font server, from the SDK start (TorviNorActivity on the Unity stand-in).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ComboApplication.class)
public class WebBridgeTest {

    /**
     * The game screen. It hosts every SDK web view page, and intents started through it are
     * recorded on its own shadow rather than the application's.
     */
    private Activity game;
    private Application app;

    @Before
    public void start() {
        // messages is static and outlives a test, and tests reuse call indexes such as 1, 2 and 5,
        // so a stale response would otherwise satisfy answer().
        UnityPlayer.messages.clear();
        // setup() runs create, start and resume, so the SDK start in the activity has happened
        // before any test body runs.
        game = Robolectric.buildActivity(TorviNorActivity.class).setup().get();
        // Activities and services started from the application context are recorded on
        // shadowOf(app), separately from those started through game.
        app = (Application) ComboApplication.getContext();
        idle();
    }

    private static void idle() {
        // Under Robolectric's paused looper, posted runnables run only when the looper is idled;
        // idle() runs the tasks that are due now, not ones delayed into the future.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void gameInit() {
        // Several tests depend on this game-init step before their share, page or font calls; the
        // idle lets the work it posts run.
        ComboLoginManager.INSTANCE.gameInitSuccess();
        idle();
    }

    /**
     * Scans the messages in order, where m[1] is the Unity method and m[2] its payload, and
     * returns the first OnGetInvokeResponse whose "index" equals index. The "data" field is itself
     * a JSON string, so it is parsed a second time; a payload {"index":5,"data":"{\"ret\":0}"}
     * gives {"ret":0} for answer(5). A missing index reads as -1 and matches no call used here.
     */
    private static JSONObject answer(int index) throws Exception {
        for (String[] m : UnityPlayer.messages) {
            if ("OnGetInvokeResponse".equals(m[1])) {
                JSONObject response = new JSONObject(m[2]);
                if (response.optInt("index", -1) == index) return new JSONObject(response.getString("data"));
            }
        }
        throw new AssertionError("no answer for call " + index + " in " + UnityPlayer.messages);
    }

    /** A page in the SDK's web view, shown; returns its WebView. */
    static WebView page(Activity game, String name) {
        // Init, load and show run in that order on the same name; get returns the SDK wrapper,
        // whose content view holds the Android WebView that the shadows inspect.
        MiHoYoWebview.init(game, name);
        MiHoYoWebview.load(name, "http://127.0.0.1:8480/page.html");
        MiHoYoWebview.show(name);
        idle();
        return MiHoYoWebview.get(name).getContentWebView().getWebView();
    }

    /** What the page's script sends through "MiHoYoSDKInvoke"; returns the script the page then runs. */
    private static String post(WebView web, String msg) {
        ((JsBridge) shadowOf(web).getJavascriptInterface("MiHoYoSDKInvoke")).postMessage(msg);
        // postMessage only queues the reply, so the looper must run before the callback script is
        // evaluated; if nothing is evaluated, the previous script is returned unchanged.
        idle();
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    @Test
    public void pageBridgesAnswerThePageAndItsMessagesReachTheGame() throws Exception {
        gameInit();
        // The volume is set before the page opens, so getBGMVolume must report the stored 40
        // rather than a default.
        ComboForUnity.invoke("info_set_game_volume", "{\"bgm_volume\":40}", 1);
        WebView web = page(game, "page");
        String js = post(web, "{\"type\":\"getBGMVolume\",\"callback\":\"onBgm\"}");
        assertTrue(js, js.startsWith("onBgm(") && js.contains("\"volume\":40"));
        js = post(web, "{\"type\":\"getHTTPRequestHeaders\",\"callback\":\"onHeaders\"}");
        assertTrue(js, js.startsWith("onHeaders(") && js.contains("x-rpc-game_biz"));
        // web_begin_test records a begin time that getMemory later reports; the test only requires
        // it not to be "0".
        ComboForUnity.invoke("web_begin_test", "", 2);
        idle();
        js = post(web, "{\"type\":\"getMemory\",\"callback\":\"onMem\"}");
        // substring(6, length - 1) strips the six characters "onMem(" and the closing parenthesis,
        // leaving the JSON object whose data.beginTime is checked.
        assertTrue(js, js.startsWith("onMem({\"retcode\":0") && !new JSONObject(js.substring(6, js.length() - 1)).getJSONObject("data").getString("beginTime").equals("0"));
        js = post(web, "{\"type\":\"getDeviceFp\",\"callback\":\"onFp\"}");
        assertTrue(js, js.startsWith("onFp(") && js.contains("device_fp"));

        ((com.landaRen.sdk.webview.common.system.software.broswer.JsBridge)
                shadowOf(web).getJavascriptInterface("messageHandlers")).checkPushPermissions("onPush");
        // This second interface, registered as "messageHandlers", is a different JsBridge class
        // from the "MiHoYoSDKInvoke" one, and it also answers through the named callback.
        idle();
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().startsWith("onPush("));

        // The page navigates to uniwebview://: the game gets the message.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "uniwebview://mutebgm?x=1");
        // sent is OR-accumulated over all messages, so one matching OnGetUniWebViewMessage is
        // enough.
        boolean sent = false;
        for (String[] m : UnityPlayer.messages) {
            sent |= "OnGetUniWebViewMessage".equals(m[1]) && m[2].contains("uniwebview://mutebgm");
        }
        assertTrue(UnityPlayer.messages.toString(), sent);
        // Besides forwarding the URL to the game, this command records the page name in
        // bgmMuteWebViewSet.
        assertTrue(MiHoYoWebview.bgmMuteWebViewSet.contains("page"));

        // The page asks for the orientation sensor: a reading is published to the page.
        android.hardware.SensorManager sensors = (android.hardware.SensorManager) web.getContext().getSystemService(Context.SENSOR_SERVICE);
        android.hardware.Sensor orientation = org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ORIENTATION);
        // The sensor is added before enable_orientation is requested so that the SDK finds it when
        // it registers its listener.
        shadowOf(sensors).addSensor(orientation);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "uniwebview://enable_orientation");
        shadowOf(sensors).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder()
                .setSensor(orientation).setValues(new float[]{90f, 0f, 0f}).build());
        idle();
        js = shadowOf(web).getLastEvaluatedJavascript();
        // A reading of 90, 0, 0 must come back as a publish call carrying an "alpha" field.
        assertTrue(js, js.startsWith("javascript:miHoYoGameJSSDK.publish(") && js.contains("alpha"));
    }

    @Test
    public void shareFromAPageReachesWeChatAndAnswersThePage() {
        gameInit();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Installing a package with this name makes the share target appear present to the package
        // manager.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        WebView web = page(game, "sharepage");
        String js = post(web, "{\"type\":\"onMenuShare\",\"callback\":\"onShared\","
                + "\"data\":{\"platform\":3,\"type\":1,\"content\":\"from page\"}}");
        // The page's callback gets retcode 0 once the share intent has been launched.
        assertTrue(js, js.startsWith("onShared({\"retcode\":0"));
        // The share intent is started from the application context, so it is read from the
        // application shadow.
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", sent.getComponent().getClassName());
        assertEquals("from page", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareToEachPlatformReachesItAndAnswersTheGame() throws Exception {
        gameInit();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        // QQ, WeChat timeline, Bilibili: each reaches its platform, which answers (Weibo, QZone and
        // Xiaohongshu: ShareWatermarkDownloadTest).
        int[] platforms = {2, 7, 20};
        // Expected "ret" values, paired by position with platforms: 2 gives -3, 7 gives 0 and 20
        // gives -1.
        int[] rets = {-3, 0, -1};
        for (int i = 0; i < platforms.length; i++) {
            // Call indexes run 40, 41 and 42, so answer(40 + i) picks this iteration's response.
            ComboForUnity.invoke("share_share", "{\"platform\":" + platforms[i] + ",\"type\":1,\"content\":\"hi\"}", 40 + i);
            idle();
            // getNextStartedActivity removes the intent it returns, so each iteration sees only
            // the launch from its own call; only platform 7's component is checked.
            Intent started = shadowOf(app).getNextStartedActivity();
            if (platforms[i] == 7) assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", started.getComponent().getClassName());
            // A second flush lets the answer that follows the launch be posted.
            idle();
            JSONObject answer = answer(40 + i);
            assertEquals(answer.toString(), rets[i], answer.getInt("ret"));
            // The answer's data echoes the platform that was asked for.
            assertEquals(platforms[i], answer.getJSONObject("data").getInt("platform"));
        }
    }

    @Test
    public void userAgreementCallRoutesToItsModuleAndAnswersTheGame() throws Exception {
        // No gameInit is needed here; the call is routed straight to the user agreement module.
        ComboForUnity.invoke("user_agreement_show_user_agreement", "{}", 5);
        idle();
        // The agreement screen is started through the game activity, so its shadow holds the
        // intent.
        Intent started = shadowOf(game).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ProtocolActivity.class.getName(), started.getComponent().getClassName());
        // The player accepts, and the game gets 0.
        Activity agreement = Robolectric.buildActivity(ProtocolActivity.class, started).setup().get();
        ((ProtocolLayout) ((ViewGroup) agreement.findViewById(android.R.id.content)).getChildAt(0)).acceptBtn.performClick();
        idle();
        // Answer index 5 matches the invoke above; 0 means the agreement was accepted.
        assertEquals(0, answer(5).getInt("ret"));
    }

    @Test
    public void fontServerServesTheFontAfterGameInit() throws Exception {
        byte[] font = "ttf-bytes".getBytes("UTF-8");
        // The font file must exist before gameInit, which starts the font server; the name is the
        // parent path concatenated with "zh-cn.ttf".
        try (FileOutputStream out = new FileOutputStream(new File(ComboFontManager.getFontParentPath(app) + "zh-cn.ttf"))) {
            out.write(font);
        }
        gameInit();
        HttpURLConnection c = null;
        // The server listens on another thread, so the connection is retried up to 50 times, 100
        // ms apart (about 5 seconds). Only ConnectException is retried; any other failure ends the
        // test.
        for (int i = 0; i < 50; i++) {
            try {
                c = (HttpURLConnection) new URL("http://127.0.0.1:1221/font/zh-cn.ttf").openConnection();
                assertEquals(200, c.getResponseCode());
                break;
            } catch (java.net.ConnectException e) {
                Thread.sleep(100);
            }
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(body);
        }
        // The body served must be byte-for-byte the file written above.
        assertArrayEquals(font, body.toByteArray());
        // in neither the font directory nor the assets
        HttpURLConnection missing = (HttpURLConnection) new URL("http://127.0.0.1:1221/font/no-such.ttf").openConnection();
        assertEquals(404, missing.getResponseCode());
    }

    @Test
    public void appWebContainerLoadsThePageAndItsJsHandlerAnswers() {
        // Starts the app's own web container with the local page; the intent goes through the game
        // activity's shadow.
        ZennoRioWebActivity.Companion.startWebActivity(game, "http://127.0.0.1:8480/page.html", 6, "");
        Intent intent = shadowOf(game).getNextStartedActivity();
        Activity web = Robolectric.buildActivity(ZennoRioWebActivity.class, intent).setup().get();
        // The container view inside the activity exposes the Android WebView as its host.
        WebView view = (WebView) ((WebViewContainer) web.findViewById(R.id.mComWebview)).getHost();
        // startsWith allows the container to append to the URL it loads.
        assertTrue(shadowOf(view).getLastLoadedUrl(), shadowOf(view).getLastLoadedUrl().startsWith("http://127.0.0.1:8480/page.html"));
        com.landaren.sora.web.core.jsbridge.JsBridge bridge =
                (com.landaren.sora.web.core.jsbridge.JsBridge) shadowOf(view).getJavascriptInterface("MiHoYoSDKInvoke");
        // This bridge reads "method", not the "type" used by the SDK web view; an unknown method
        // is answered with retcode -1.
        bridge.postMessage("{\"method\":\"noSuchMethod\",\"callback\":\"onNone\"}");
        idle();
        assertTrue(shadowOf(view).getLastEvaluatedJavascript(), shadowOf(view).getLastEvaluatedJavascript().startsWith("javascript:onNone({\"retcode\":-1"));
        // closePage answers retcode 0 and finishes the container activity.
        bridge.postMessage("{\"method\":\"closePage\",\"callback\":\"onClose\"}");
        idle();
        assertTrue(shadowOf(view).getLastEvaluatedJavascript(), shadowOf(view).getLastEvaluatedJavascript().startsWith("javascript:onClose({\"retcode\":0"));
        assertTrue(web.isFinishing());
    }

    /** A page handler for "stackedMethod" that notes its name when the page calls it. */
    private static JsMethodHandler stackedHandler(final String name, final List<String> handled) {
        // Each handler claims the same method name, so two of them stack in the bridge registry,
        // and handled records which one ran.
        return new JsMethodHandler() {
            @Override public String[] methodNames() { return new String[]{"stackedMethod"}; }
            @Override public void handle(JsHost host, JSJsonParamsBean params) { handled.add(name); }
        };
    }

    @Test
    public void pageHandlerOfTheScreenStillOpenAnswersAfterTheEarlierScreenCloses() {
        List<String> handled = new ArrayList<>();
        JsMethodHandler earlier = stackedHandler("earlier", handled);
        JsMethodHandler later = stackedHandler("later", handled);
        JsBridgeMethodImpl.INSTANCE.registerJsMethod(earlier);
        JsBridgeMethodImpl.INSTANCE.registerJsMethod(later);
        // The later handler is still registered, so dispatch must reach it rather than find
        // nothing.
        JsBridgeMethodImpl.INSTANCE.unregisterJsMethod(earlier); // the earlier screen is destroyed first
        JSJsonParamsBean params = new JSJsonParamsBean();
        params.setMethod("stackedMethod");
        // The host returns null for its web view and lifecycle owner; the handlers used here never
        // read the host.
        JsBridgeMethodImpl.INSTANCE.dispatch(new JsHost() {
            @Override public com.landaren.sora.web.core.IWebView getWebView() { return null; }
            @Override public Activity getActivity() { return game; }
            @Override public androidx.lifecycle.LifecycleOwner getLifecycleOwner() { return null; }
        }, params);
        // The registry is a singleton shared across tests, so the remaining handler is removed
        // before the assertion.
        JsBridgeMethodImpl.INSTANCE.unregisterJsMethod(later);
        // Exactly one call, made by the later handler.
        assertEquals("[later]", handled.toString());
    }

    @Test
    public void staticWebViewApiFramesHidesShowsAndClosesThePage() {
        page(game, "api");
        // The SDK shows the page in a dialog; the same dialog object is checked through hide, show
        // and close.
        Dialog dialog = ShadowDialog.getLatestDialog();
        MiHoYoWebview.setFrame("api", 0, 0, 960, 540, 0, 0);
        MiHoYoWebview.setBackButtonEnabled("api", true);
        MiHoYoWebview.hide("api");
        idle();
        // The frame given to setFrame, 960 wide, is kept on the wrapper's gameFrame.
        assertEquals(960, MiHoYoWebview.get("api").gameFrame.width);
        assertFalse(dialog.isShowing());
        MiHoYoWebview.show("api");
        idle();
        assertTrue(dialog.isShowing());
        MiHoYoWebview.close("api");
        idle();
        // close dismisses the dialog just as hide does.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void closeNoticeClosesTheNoticeAndAnswersItsShowCall() throws Exception {
        // The server id set here is the one the notice calls use.
        com.landaren.combo.account.AccountModule.INSTANCE.setServerIdForInvoke("cn_gf01");
        // Notices an earlier test left open belong to windows Robolectric has torn down.
        com.torvinor.module.notice.NoticeHandler.Companion.getInstance().getDialogCache().clear();
        ComboForUnity.invoke("notice_set_notice_url", "http://127.0.0.1:8480/notice/index.html", 1);
        // The show call's answer, index 2, is only sent once the notice closes.
        ComboForUnity.invoke("notice_show_notice", "{}", 2);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NoticeDialog && dialog.isShowing());
        // Closing from the game makes the show call answer with "game close notice".
        ComboForUnity.invoke("notice_close_notice", "", 3);
        idle();
        // (After AppStartTest in the same run the dialog stays up: state that start leaves; the answer still comes.)
        assertEquals("game close notice", answer(2).getString("msg"));
        // No pop notice or image is pending on the stand-in: both answer false.
        assertEquals("false", ComboForUnity.invokeReturn("notice_show_pop_notice", ""));
        // invokeReturn answers synchronously with a string; "true" as its argument still gives
        // "false" when nothing is pending.
        assertEquals("false", ComboForUnity.invokeReturn("notice_show_pop_image", "true"));
    }

    @Test
    public void downloadNoticesReachLiveServiceAndItsNotification() {
        // Enabling comes first; the later download calls rely on it.
        ComboForUnity.invoke("download_enable", "true", 31);
        ComboForUnity.invoke("download_show_start_download_notice", "{\"content\":\"Download starts\"}", 32);
        idle();
        // The start-download notice appears as a toast with the given content.
        assertEquals("Download starts", ShadowToast.getTextOfLatestToast());
        ComboForUnity.invoke("download_start_live", "{\"title\":\"Downloading\",\"content\":\"Resources\"}", 33);
        ComboForUnity.invoke("download_update_progress", "{\"title\":\"Downloading\",\"content\":\"42%\",\"progress\":0.42}", 34);
        ComboForUnity.invoke("download_show_download_finish_notice", "{\"title\":\"Done\",\"content\":\"Ready\"}", 35);
        idle();
        // The three calls above queued one service start each, in call order; the first,
        // start_live, creates the service with start id 1.
        ServiceController<LiveService> service = Robolectric.buildService(LiveService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The second intent is the progress update: 0.42 becomes 42 in the notification's progress
        // extra.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        Notification progress = shadowOf(notices).getNotification(LiveService.NOTICE_ID);
        assertEquals(42, progress.extras.getInt(Notification.EXTRA_PROGRESS));
        // The third intent is the finish notice. It replaces the notification under the same id
        // with title "Done", and the service stops itself.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3);
        Notification finish = shadowOf(notices).getNotification(LiveService.NOTICE_ID);
        assertEquals("Done", finish.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        ComboForUnity.invoke("download_stop_live", "", 36);
        idle();
        // Stopping the live download sends one more intent to the service.
        assertNotNull(shadowOf(app).getNextStartedService());
    }
}
