/*
 * Robolectric tests that run the SDK against a local HTTP server on port 8480, which each test
 * starts and stops. Each test sets up what the server holds, such as pop notices, pop images,
 * preload pages and watermark requests, then drives the game side through ComboForUnity.invoke or
 * the SDK web view. Results arrive on network threads and delayed looper tasks, so await() polls a
 * condition while advancing the main looper and giving real time to the server. answer() and
 * gameGot() read UnityPlayer.messages, which start() clears for each test; WebBridgeTest.page() is
 * reused to open pages.
 */
package com.landaren.torvinor;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.landaRen.sdk.webview.MiHoYoWebview;
import com.landaren.combo.account.ComboLoginManager;
import com.landaren.combo.font.DownloadHelper;
import com.torvinor.module.notice.NoticeDialog;
import com.torvinor.module.notice.NoticePicDialog;
import com.torvinor.openapi.ComboApplication;
import com.torvinor.support.basewebview.WebViewFileChooserActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pop notice, the page preload, a page's file input taking a photo, events the page receives, share's platforms and the
 * companion-app post, the watermark drawn at game enter, the SDK's file download, from the SDK start (TorviNorActivity on the Unity stand-in) against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ComboApplication.class)
public class WebMoreTest {

    /**
     * Role and server of the entering player; they appear later as uid=1001 in the notice URL and
     * as "u:1001,r:cn_gf01" in the watermark request.
     */
    private static final String ENTER = "{\"role_id\":\"1001\",\"role_level\":\"10\",\"server_id\":\"cn_gf01\"}";
    /**
     * A new server per test; stop() releases the port for the next one.
     */
    private StandInServer server;
    private Activity game;

    @Before
    public void start() throws Exception {
        server = new StandInServer(8480);
        for (int i = 0; ; i++) { // the port the env config names; another run may hold it a while
            try {
                server.start();
                break;
            } catch (java.io.IOException busy) {
                // The first 120 failures each wait 500 ms, about a minute in all; the 121st
                // failure is rethrown.
                if (i == 120) throw busy;
                Thread.sleep(500);
            }
        }
        UnityPlayer.messages.clear();
        // The activity is built after the server is listening, so any requests the SDK start makes
        // can reach it.
        game = Robolectric.buildActivity(TorviNorActivity.class).setup().get();
        idle();
    }

    @After
    public void stop() {
        // Stopping frees port 8480 for the next test's start().
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds, while the stand-in answers. */
    private static void await(BooleanSupplier done) throws Exception {
        // At most 300 rounds: each advances the looper clock by 50 ms so delayed posts run, then
        // sleeps 20 ms of real time so server threads can answer. That is about 15 seconds of
        // looper time and at least 6 seconds of real time.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // If the condition never held, the failure shows every message the game received.
        assertTrue(UnityPlayer.messages.toString(), done.getAsBoolean());
    }

    private static boolean gameGot(String text) {
        // Scans a snapshot array of the list and matches text in the payload of any method; null
        // payloads are skipped.
        for (String[] m : UnityPlayer.messages.toArray(new String[0][])) {
            if (m[2] != null && m[2].contains(text)) return true;
        }
        return false;
    }

    /** The game's answer to the call with this index, or null. */
    private static JSONObject answer(int index) {
        // Unlike WebBridgeTest.answer, a miss returns null so that await() can poll for it. JSON
        // errors become AssertionError because BooleanSupplier cannot throw checked exceptions.
        try {
            for (String[] m : UnityPlayer.messages.toArray(new String[0][])) {
                if ("OnGetInvokeResponse".equals(m[1])) {
                    JSONObject response = new JSONObject(m[2]);
                    if (response.optInt("index", -1) == index) return new JSONObject(response.getString("data"));
                }
            }
            return null;
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** The game's init, then the player's role entering the game. */
    private static void initAndEnterGame() throws Exception {
        ComboForUnity.invoke("login_init", "", 90);
        // Entering the game is only sent after init has answered; the enter call itself, index 91,
        // is not awaited.
        await(() -> answer(90) != null);
        ComboForUnity.invoke("login_enter_game", ENTER, 91);
    }

    @Test
    public void popNoticeTheServerAlertsShowsWhenTheGameAsks() throws Exception {
        // The server holds pop notice "7" for server cn_gf01, the server ENTER names.
        server.popNotices.put("cn_gf01", "7");
        ComboForUnity.invoke("notice_set_notice_url", "http://127.0.0.1:8480/notice/index.html?auth_appid=announcement", 1);
        initAndEnterGame();
        // The game is told a pop notice can be shown only after entering, so the test waits for
        // that message before asking.
        await(() -> gameGot("show_pop_notice"));
        assertEquals("true", ComboForUnity.invokeReturn("notice_show_pop_notice", ""));
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NoticeDialog && dialog.isShowing());
        String loaded = shadowOf(((NoticeDialog) dialog).getWebView().getWebView()).getLastLoadedUrl();
        // The notice page URL carries the role id from ENTER and keeps the auth_appid query from
        // the notice URL.
        assertTrue(loaded, loaded.contains("uid=1001") && loaded.contains("auth_appid=announcement"));
    }

    @Test
    public void popImageTheServerHoldsShowsWhenTheGameAsks() throws Exception {
        Map<String, Object> pic = new HashMap<>();
        pic.put("id", 5);
        pic.put("mode", 1);
        pic.put("img", "http://127.0.0.1:8480/pictures/pop.png");
        pic.put("url", "uniwebview://gamegoto?page=event");
        List<Map<String, Object>> pics = new ArrayList<>();
        pics.add(pic);
        server.popImages.put("cn_gf01", pics);
        // With picPopup set, the server offers the pictures in popImages.
        server.picPopup = true;
        ComboForUnity.invoke("notice_set_notice_url", "http://127.0.0.1:8480/notice/index.html?auth_appid=announcement", 2);
        ComboForUnity.invoke("all_set_env", "0", 1); // the combo config it loads turns pictures on
        initAndEnterGame();
        await(() -> gameGot("notice_red_point")); // the pop notice check follows the pictures' fetch
        await(() -> { // the game asks until the picture has loaded
            // An assertion inside the condition fails the test at once if any ask is refused,
            // rather than waiting it out.
            assertEquals("true", ComboForUnity.invokeReturn("notice_show_pop_image", ""));
            idle();
            return ShadowDialog.getLatestDialog() instanceof NoticePicDialog && gameGot("notice_pop_image");
        });
        NoticePicDialog dialog = (NoticePicDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog keeps the id of the picture the server sent.
        assertEquals(5, dialog.getId());
        await(() -> pics.isEmpty()); // shown, so the server is told it was seen
        // Its close button, under the picture, closes it and tells the game.
        ViewGroup area = (ViewGroup) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        View close = area.getChildAt(1);
        int[] at = new int[2];
        close.getLocationOnScreen(at);
        View window = dialog.getWindow().getDecorView();
        // The close button has a width and its bottom edge lies within the window's height, so it
        // can be seen.
        assertTrue(close.getWidth() > 0 && at[1] + close.getHeight() <= window.getHeight());
        close.performClick();
        idle();
        // Closing both dismisses the dialog and sends the game a notice_pic_close message.
        assertTrue(!dialog.isShowing() && gameGot("notice_pic_close"));
    }

    @Test
    public void preloadLoadsTheServersPageBeforeItIsShown() throws Exception {
        // The server maps this key to the page that the preload must load.
        server.webPreload.put("hk4e_cn", "http://127.0.0.1:8480/web/preload");
        MiHoYoWebview.preload(game, "2", "hk4e_cn");
        // The preload fetches its URL from the server first, so the named web view only exists
        // once that answer has arrived.
        await(() -> MiHoYoWebview.get("preload_webview_name") != null);
        WebView web = MiHoYoWebview.get("preload_webview_name").getContentWebView().getWebView();
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("http://127.0.0.1:8480/web/preload?game="));
        MiHoYoWebview.show("preload_webview_name");
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Showing reuses the preloaded page: the last loaded URL is unchanged, so no second load
        // happened.
        assertEquals(loaded, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void pageFileInputTakesAPhotoAndHandsThePageItsUri() {
        WebView web = WebBridgeTest.page(game, "upload");
        Application app = (Application) ComboApplication.getContext();
        // Camera permission and a resolvable capture activity are both set up so that the chooser
        // takes the camera path.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Shoot";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // One-element holder, so the lambda can store the URIs the page is handed.
        Uri[][] chosen = new Uri[1][];
        // The page's file input: the web view asks its chrome client for a file.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> chosen[0] = uris, null);
        // The chooser is started from the application context; building it from that intent runs
        // its flow up to the camera request.
        ActivityController<WebViewFileChooserActivity> first =
                Robolectric.buildActivity(WebViewFileChooserActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Activity chooser = first.get();
        ShadowActivity.IntentForResult shoot = shadowOf(chooser).getNextStartedActivityForResult();
        Uri photo = shoot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo goes to a URI under the app's own file provider authority, built from the
        // package name.
        assertEquals(app.getPackageName() + ".miHoYo.sdk.webview.fileprovider", photo.getAuthority());
        shadowOf(chooser).receiveResult(shoot.intent, Activity.RESULT_OK, new Intent()); // the camera wrote the shot
        idle();
        assertTrue(chooser.isFinishing());
        // The page's callback gets exactly the URI the camera was asked to write.
        assertArrayEquals(new Uri[]{photo}, chosen[0]);
        // The page asks again before the first chooser is gone, which leaves that ask open; the
        // player turns the phone while the camera is open, and the shot still reaches the page.
        List<Uri[]> again = new ArrayList<>();
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, again::add, null);
        // The first chooser is destroyed only after the second ask, so its teardown must not
        // answer the second ask.
        first.pause().stop().destroy();
        ActivityController<WebViewFileChooserActivity> second =
                Robolectric.buildActivity(WebViewFileChooserActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        shoot = shadowOf(second.get()).getNextStartedActivityForResult();
        photo = shoot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // recreate() rebuilds the activity as a rotation does; no answer may be sent during it.
        second.recreate();
        assertTrue(again.isEmpty());
        // The result is delivered to the recreated activity, which must still answer the ask made
        // before the rotation.
        shadowOf(second.get()).receiveResult(shoot.intent, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals(1, again.size());
        // Exactly one answer, carrying the photo URI of the second shot.
        assertArrayEquals(new Uri[]{photo}, again.get(0));
    }

    @Test
    public void aDownloadWithNoExpectedMd5KeepsTheFile() throws Exception {
        File saved = new File(ComboApplication.getContext().getFilesDir(), "font/en.ttf");
        Boolean[] ok = new Boolean[1];
        // A null expected md5 is passed, and the file must still be kept; the callback returns
        // Unit because it is a Kotlin function type.
        DownloadHelper.Companion.getInstance().start("http://127.0.0.1:8480/pictures/en.png", saved.getPath(), null, (success, md5) -> {
            ok[0] = success;
            return kotlin.Unit.INSTANCE;
        });
        await(() -> ok[0] != null);
        // success is true and the saved file is non-empty.
        assertTrue(ok[0] && saved.length() > 0);
    }

    @Test
    public void joypadSettingFromTheGameReachesTheShownPage() {
        WebView web = WebBridgeTest.page(game, "pad");
        // The page is reported finished before the setting arrives.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1:8480/page.html");
        ComboForUnity.invoke("web_set_joypad_type", "2", 3);
        idle();
        String js = shadowOf(web).getLastEvaluatedJavascript();
        // The joypad value 2 from the game is published to the page as "type":2.
        assertTrue(js, js.startsWith("javascript:miHoYoGameJSSDK.publish(") && js.contains("\"type\":2"));
    }

    @Test
    public void shareListsItsPlatformsAndPostsToTheCompanionApp() throws Exception {
        ComboLoginManager.INSTANCE.gameInitSuccess();
        idle();
        // invokeReturn answers synchronously with the platform list as a JSON array, in this
        // order.
        assertEquals("[1,2,6,3,7,20,24]", ComboForUnity.invokeReturn("share_platforms", ""));
        Application app = (Application) ComboApplication.getContext();
        ResolveInfo companion = new ResolveInfo();
        companion.activityInfo = new ActivityInfo();
        companion.activityInfo.packageName = "com.landaren.hyperion";
        companion.activityInfo.name = "com.landaren.hyperion.ShareActivity";
        // Registers an activity for the VIEW intent with that URI, so the SDK finds an app to post
        // to.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("mihoyobbs://sharesdk")), companion);
        ComboForUnity.invoke("share_share", "{\"platform\":12,\"type\":1,\"content\":\"my run\",\"forum\":\"3\"}", 50);
        idle();
        Intent post = shadowOf(app).getNextStartedActivity();
        // The post is a VIEW intent to that URI, with the share content in the "share_content"
        // extra.
        assertEquals("mihoyobbs://sharesdk", post.getDataString());
        assertTrue(post.getStringExtra("share_content"), post.getStringExtra("share_content").contains("my run"));
        await(() -> answer(50) != null);
        // The answer may arrive after the launch, so it is awaited; ret 0 means the post went out.
        assertEquals(0, answer(50).getInt("ret"));
    }

    private static void press(String ui, String id, JSONObject args) {
        // Looks up a replaceable UI screen by name and runs one element's action with the given
        // arguments and an empty callback; the idle then lets the screen's response run.
        com.landaren.combo.plugin.ui.ReplaceableUIManager.INSTANCE.getInterfaceEvent(ui).elementsManager().getElement(id).getInvocation()
                .invoke(args, new com.landaren.combo.interf.INormalCallback() { // as the screen's button passes
                    @Override public void onSuccess(String message) { }
                    @Override public void onFailed(int code, Exception e) { }
                });
        idle();
    }

    @Test
    public void watermarkFromTheGameIsDrawnAtGameEnterAndTurnedOff() throws Exception {
        // The mark server's host is the SDK's own; its interceptor hook sends it to the stand-in.
        app.weltelor.WelteLor.INSTANCE.addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .url(chain.request().url().newBuilder().scheme("http").host("127.0.0.1").port(8480).build()).build()));
        // Watermark on, at 300 by 200, set before init and login so that it applies at game enter.
        ComboForUnity.invoke("watermark_set_config", "{\"enable\":\"true\",\"width\":\"300\",\"height\":\"200\"}", 60);
        ComboForUnity.invoke("login_init", "", 61);
        await(() -> answer(61) != null);
        ComboForUnity.invoke("login_login", "", 62);
        idle();
        // Switches from phone login to account login, ticks the user agreement, then submits the
        // account; later steps depend on this order.
        press("Login.PhoneLogin", "Login.PhoneLogin.AccountLoginButton", new JSONObject());
        press("Login.AccountLogin", "Login.AccountLogin.UserAgreementCheckBox", new JSONObject().put("checked", true));
        press("Login.AccountLogin", "Login.AccountLogin.EnterGameButton",
                new JSONObject().put("account", "player1").put("password", "secret1"));
        // Login is answered under index 62 once the server accepts the account.
        await(() -> answer(62) != null);
        ComboForUnity.invoke("login_enter_game", ENTER, 63);
        // The server records the mark request as user, role server and size, built from ENTER and
        // the 300x200 configuration.
        await(() -> server.markRequests.contains("u:1001,r:cn_gf01 300x200"));
        // The bitmap is drawn on the cover view only after the request is answered, so it is
        // awaited separately.
        await(() -> mark() != null);
        ComboForUnity.invoke("watermark_set_enable", "false", 64); // the game turns it off: the next enter clears it
        ComboForUnity.invoke("login_enter_game", ENTER, 65);
        // After the second enter with the watermark off, no bitmap remains on the cover.
        await(() -> mark() == null);
    }

    /** The picture on the game window's watermark cover, or null. */
    private android.graphics.Bitmap mark() {
        // Searches the game window's view tree for the watermark cover.
        android.view.View cover = cover(game.getWindow().getDecorView());
        android.graphics.drawable.Drawable d = cover == null ? null : ((android.widget.ImageView) cover).getDrawable();
        // Only a BitmapDrawable counts; any other drawable, or none, gives null.
        return d instanceof android.graphics.drawable.BitmapDrawable ? ((android.graphics.drawable.BitmapDrawable) d).getBitmap() : null;
    }

    private static android.view.View cover(android.view.View view) {
        // Depth-first search in child order that returns the first WaterMarkImageView found, or
        // null when none is in the tree.
        if (view instanceof app.watermark.WaterMarkImageView) return view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = cover(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
