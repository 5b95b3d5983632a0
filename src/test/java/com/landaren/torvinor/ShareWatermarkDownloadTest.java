/*
 * Runs the game's share, watermark and download keep-alive calls through ComboForUnity after
 * starting TorviNorActivity. Answers are read from the messages UnityPlayer recorded, and Android
 * effects from Robolectric shadows. Share and watermark need gameInit first, which calls
 * ComboLoginManager's init success directly. When the SDK starts another activity, the test builds
 * it from the started intent and hands results back with returnResult. Work on other threads is
 * reached by polling, with real sleeps between main looper idles, and the file path, image uri and
 * image download helpers are called directly.
 */
package com.landaren.torvinor;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import app.share2.FileUtil2;
import app.watermark.WaterMarkImageView;
import com.landaren.combo.account.ComboLoginManager;
import com.landaren.sora.share.qq.QqResultActivity;
import com.landaren.sora.share.weibo.WeiboShareActivity;
import com.sina.weibo.sdk.share.ShareTransActivity;
import com.sina.weibo.sdk.web.WebActivity;
import com.torvinor.module.download.LiveService;
import com.torvinor.openapi.ComboApplication;
import com.unity3d.player.UnityPlayer;
import share.ImageFileUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game's share, watermark and download keep-alive calls, from the SDK start (TorviNorActivity
 * on the Unity stand-in) through ComboForUnity; the game's init success readies share and watermark.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ComboApplication.class)
public class ShareWatermarkDownloadTest {

    /**
     * The game activity, whose window the watermark test searches.
     */
    private Activity activity;
    private Application app;

    @Before
    public void start() {
        UnityPlayer.messages.clear();
        activity = Robolectric.buildActivity(TorviNorActivity.class).setup().get();
        // Kept for shadow lookups of started activities and services, installed packages and
        // system services.
        app = (Application) ComboApplication.getContext();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the game's init success runs (the login module's dispatcher for "login_init" is missing). */
    private void gameInit() {
        ComboLoginManager.INSTANCE.gameInitSuccess();
        idle();
    }

    /** The answer the game got for the call with this index, as {ret, msg, data}. */
    private static JSONObject answer(int index) throws Exception {
        // Iterates the list itself and throws when no answer with this index is recorded, so it is
        // called only once the answer should be in; data is parsed as a JSON object holding ret,
        // msg and data.
        for (String[] m : UnityPlayer.messages) {
            if ("OnGetInvokeResponse".equals(m[1])) {
                JSONObject response = new JSONObject(m[2]);
                if (response.optInt("index", -1) == index) return new JSONObject(response.getString("data"));
            }
        }
        throw new AssertionError("no answer for call " + index + " in " + UnityPlayer.messages);
    }

    @Test
    public void shareToWeChatFriendAnswersTheGame() throws Exception {
        gameInit();
        // The platform codes offered to the game: 3 is used next, and 1, 6 and 24 in later tests,
        // while 99 is absent.
        assertEquals("[1,2,6,3,7,20,24]", ComboForUnity.invokeReturn("share_platforms", ""));
        String text = "{\"platform\":3,\"type\":1,\"content\":\"hello\"}";
        ComboForUnity.invoke("share_share", text, 11);
        idle();
        // The target package is not installed, so the share answers ret -3.
        assertEquals(-3, answer(11).getInt("ret"));

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Installing a package of that name is enough for the share to go ahead and answer 0.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        ComboForUnity.invoke("share_share", text, 12);
        idle();
        assertEquals(0, answer(12).getInt("ret"));
        Intent sent = shadowOf(app).getNextStartedActivity();
        // The share goes out as an intent to the target app's share component, with the content as
        // EXTRA_TEXT.
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", sent.getComponent().getClassName());
        assertEquals("hello", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareToQZoneAndXiaohongshuReachesTheirSdks() throws Exception {
        gameInit();
        ComboForUnity.invoke("share_share", "{\"platform\":6,\"type\":1,\"content\":\"hello\"}", 14);
        idle();
        // Builds the result activity the platform-6 share started, so that flow runs on to its
        // answer.
        Robolectric.buildActivity(QqResultActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        ComboForUnity.invoke("share_share", "{\"platform\":24,\"type\":1,\"content\":\"hello\"}", 15);
        idle();
        // past their app ids (without them: "Please call init first!", "init first"); neither app is here
        assertEquals("share failed | App not installed", answer(14).getString("msg"));
        assertEquals("share failed | App not installed", answer(15).getString("msg"));
    }

    @Test
    public void shareToWeiboGoesThroughItsSdksWebShare() throws Exception {
        gameInit();
        ComboForUnity.invoke("share_share", "{\"platform\":1,\"type\":1,\"content\":\"hello\"}", 16);
        Intent toShare = null; // the Weibo SDK's init answers on its own thread, then the share starts
        // Up to 100 rounds of 50 ms, about 5 seconds, for the share activity's intent to appear.
        for (int i = 0; i < 100 && toShare == null; i++) {
            Thread.sleep(50);
            idle();
            toShare = shadowOf(app).getNextStartedActivity();
        }
        // Each started activity is built by hand from its intent: the share page, then its
        // transfer page, then the web page the transfer opened.
        Activity share = Robolectric.buildActivity(WeiboShareActivity.class, toShare).setup().get();
        Intent toTrans = shadowOf(app).getNextStartedActivity();
        Activity trans = Robolectric.buildActivity(ShareTransActivity.class, toTrans).setup().get();
        idle();
        Intent toWeb = shadowOf(app).getNextStartedActivity(); // no Weibo app here: its web share page
        assertEquals(WebActivity.class.getName(), toWeb.getComponent().getClassName());
        Activity web = Robolectric.buildActivity(WebActivity.class, toWeb).setup().get();
        // Back on the web page cancels the share, and the results then pass back through the
        // transfer page to the share page.
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        returnResult(web, trans, toWeb);
        returnResult(trans, share, toTrans);
        // The cancel reaches the game as the answer to call 16.
        assertEquals("share failed | sharing cancelled", answer(16).getString("msg"));

        // then a link whose image file is over 32000 bytes (so decoded for its thumbnail) and not an image
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: it decodes to null
        // 40000 zero bytes named as a png: over the size that triggers decoding, and with invalid
        // data refused the decode yields null.
        File notAnImage = new File(app.getCacheDir(), "not-an-image.png");
        try (FileOutputStream out = new FileOutputStream(notAnImage)) {
            out.write(new byte[40000]);
        }
        // A type 3 share with a url, whose image list holds only that file.
        ComboForUnity.invoke("share_share", "{\"platform\":1,\"type\":3,\"content\":\"hello\",\"url\":\"https://example.com\","
                + "\"images\":[\"" + notAnImage.getPath() + "\"]}", 17);
        toShare = null; // the thumbnail is read on an io thread, then the share starts
        // Up to 200 rounds of 50 ms, about 10 seconds.
        for (int i = 0; i < 200 && toShare == null; i++) {
            Thread.sleep(50);
            idle();
            toShare = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the link share never started", toShare);
        // The share still starts after the thumbnail decode gave null.
        assertEquals(WeiboShareActivity.class.getName(), toShare.getComponent().getClassName());
    }

    /** What Android does when an activity started for a result finishes. */
    private static void returnResult(Activity from, Activity to, Intent started) {
        // Passes the finished activity's result code and intent to the activity that started it,
        // then advances the main looper 100 ms so callbacks posted with a short delay run too.
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void shareToAnUnknownPlatformFails() throws Exception {
        gameInit();
        ComboForUnity.invoke("share_share", "{\"platform\":99,\"type\":1,\"content\":\"hello\"}", 13);
        idle();
        // A platform code that share_platforms does not list answers ret -1.
        assertEquals(-1, answer(13).getInt("ret"));
    }

    @Test
    public void gameInitPutsTheWatermarkCoverOnTheWindow() {
        gameInit(); // the mark it shows comes at game enter (WebMoreTest)
        assertNotNull(find((ViewGroup) activity.getWindow().getDecorView()));
    }

    /**
     * Depth-first search of the view tree that returns the first WaterMarkImageView found, or
     * null.
     */
    private static View find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof WaterMarkImageView) return child;
            if (child instanceof ViewGroup && find((ViewGroup) child) != null) return find((ViewGroup) child);
        }
        return null;
    }

    @Test
    public void startLiveStartsLiveServiceWithItsNotification() {
        // Download calls need no gameInit: enabling comes first, then the keep-alive start with
        // the notification's title and content.
        ComboForUnity.invoke("download_enable", "true", 31);
        ComboForUnity.invoke("download_start_live", "{\"title\":\"Downloading\",\"content\":\"Resources\"}", 32);
        idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LiveService.class.getName(), started.getComponent().getClassName());

        // Built from the started intent and given one start command (flags 0, start id 1), the
        // service posts its notification and goes to the foreground under LiveService.NOTICE_ID.
        LiveService service = Robolectric.buildService(LiveService.class, started).create().startCommand(0, 1).get();
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(LiveService.NOTICE_ID);
        assertEquals("Downloading", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(LiveService.NOTICE_ID, shadowOf(service).getLastForegroundNotificationId());
    }

    @Test
    public void aDownloadsPickWithANonNumericIdOrAMissingImageGivesNoPath() {
        // The Downloads provider of a recent Android names a pick "msf:<n>".
        ResolveInfo downloads = new ResolveInfo();
        downloads.providerInfo = new ProviderInfo();
        // Registering this authority as a documents provider lets Android's document check accept
        // the picked uri.
        downloads.providerInfo.authority = "com.android.providers.downloads.documents";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), downloads);
        Uri picked = DocumentsContract.buildDocumentUri("com.android.providers.downloads.documents", "msf:1000000033");
        // The id after msf: is not a number, and the path lookup gives null.
        assertNull(FileUtil2.INSTANCE.getFilePath(app, picked));
        // An image that is not there has no uri either.
        assertNull(FileUtil2.INSTANCE.getImageUriString(app.getCacheDir().getPath() + "/", "missing.png"));
    }

    @Test
    public void anImageTheServerDoesNotHaveLeavesNoLinkOpen() throws Exception {
        // Port 0 lets the system pick a free port, and the socket is closed when the block ends.
        try (ServerSocket cdn = new ServerSocket(0)) {
            // A one-slot array lets the thread hand the accepted socket back to the test.
            Socket[] link = new Socket[1];
            Thread answer = new Thread(() -> {
                try {
                    link[0] = cdn.accept();
                    BufferedReader request = new BufferedReader(new InputStreamReader(link[0].getInputStream()));
                    while (!request.readLine().isEmpty()) { } // its head
                    // Answers 404 with Connection: close and a body of exactly the 9 bytes of "not
                    // found".
                    link[0].getOutputStream().write("HTTP/1.1 404 Not Found\r\nConnection: close\r\nContent-Length: 9\r\n\r\nnot found".getBytes());
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
            answer.start();
            // A 404 yields null instead of image bytes.
            assertNull(ImageFileUtils.INSTANCE.downloadImageBytes("http://127.0.0.1:" + cdn.getLocalPort() + "/share.png"));
            // Joining the thread also makes its write to link[0] visible here.
            answer.join();
            // A read that gets nothing within 3 seconds throws instead of hanging the test.
            link[0].setSoTimeout(3000);
            assertEquals(-1, link[0].getInputStream().read()); // the app closed its end
        }
    }
}
