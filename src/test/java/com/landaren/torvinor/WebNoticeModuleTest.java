/*
 * Drives the SDK's web page, notice and user agreement entry points under Robolectric, with
 * ComboApplication as the application. Before each test, start() builds a TorviNorActivity. Each
 * test then calls the SDK directly or through ComboForUnity.invoke, which takes an action name, an
 * argument string and a third integer. It checks the dialog or the started activity that results.
 * The main looper is drained after the calls and before each check, so work posted to the main
 * thread has run. UnityPlayer.messages is cleared first, so entries from an earlier test in the
 * same JVM don't carry over.
 */
package com.landaren.torvinor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.landaRen.sdk.webview.MiHoYoWebview;
import com.landaRen.sdk.webview.framework.WebDialog;
import com.landaren.combo.account.AccountModule;
import com.torvinor.module.notice.NoticeDialog;
import com.torvinor.module.ua.ProtocolActivity;
import com.torvinor.openapi.ComboApplication;
import com.torvinor.support.basewebview.joypad.JoyPadConfig;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Web pages, announcements and the user agreement from the SDK start: TorviNorActivity on the
 * Unity stand-in, then the game's calls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ComboApplication.class)
public class WebNoticeModuleTest {

    /**
     * The activity built in start(). It is the context the webview is initialised with, and the
     * activity whose started intents the agreement test reads.
     */
    private Activity game;

    @Before
    public void start() {
        UnityPlayer.messages.clear();
        // setup() runs the activity through create, start and resume, so the SDK start inside it
        // has finished before any test body runs.
        game = Robolectric.buildActivity(TorviNorActivity.class).setup().get();
        idle();
    }

    /**
     * Runs the tasks already due on Robolectric's paused main looper. It doesn't advance the
     * clock, so delayed tasks stay queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void webPageOpensInItsDialogAndWebModuleAnswers() {
        String url = "http://127.0.0.1:8480/page.html";
        // The same key "page" ties init, load, show and the later get to one webview instance.
        MiHoYoWebview.init(game, "page");
        MiHoYoWebview.load("page", url);
        MiHoYoWebview.show("page");
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof WebDialog);
        assertTrue(dialog.isShowing());
        // Reads the URL that actually reached the inner WebView from the Robolectric shadow's
        // record of its last load, not just what load() was given.
        assertEquals(url, shadowOf(MiHoYoWebview.get("page").getContentWebView().getWebView()).getLastLoadedUrl());
        // The argument "1" sent through the invoke path must end up as the value 1 in JoyPadConfig
        // once the looper has run.
        ComboForUnity.invoke("web_set_joypad_enable", "1", 4);
        idle();
        assertEquals(1, JoyPadConfig.INSTANCE.getJoyPadEnable());
        // invokeReturn gives its result at once. Only the presence of a heap_size key is checked,
        // not any value.
        assertTrue(ComboForUnity.invokeReturn("web_get_runtime_mem", "").contains("heap_size"));
    }

    @Test
    public void showNoticeOpensTheNoticeDialogOnTheSetUrl() {
        // A server id is set before the notice is asked for. The loaded notice URL gains a query
        // string, so only the prefix up to "?" is compared.
        AccountModule.INSTANCE.setServerIdForInvoke("cn_gf01");
        ComboForUnity.invoke("notice_set_notice_url", "http://127.0.0.1:8480/notice/index.html", 1);
        ComboForUnity.invoke("notice_show_notice", "{}", 2);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NoticeDialog);
        assertTrue(dialog.isShowing());
        String loaded = shadowOf(((NoticeDialog) dialog).getWebView().getWebView()).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("http://127.0.0.1:8480/notice/index.html?"));
    }

    @Test
    public void showUserAgreementOpensTheAgreementScreen() {
        ComboForUnity.invoke("launch_show_user_agreement", "{}", 3);
        idle();
        // The agreement screen is started as an activity rather than shown as a dialog, so the
        // game activity's next started intent is read instead of the latest dialog.
        Intent started = shadowOf(game).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ProtocolActivity.class.getName(), started.getComponent().getClassName());
    }
}
