/*
 * Drives the app's start under Robolectric against a local HTTP server on port 8480: the
 * application's init chain, the splash screen and its agreement screen, accepting or refusing it,
 * and the main activity's home page. setUp starts the server, fixes the Android id and clears the
 * stores and Box config that earlier tests in the same process left behind, so each case begins as
 * a first start; tearDown stops the server again. The helpers chain: agreement builds the splash
 * and follows it to ProtocolActivity, accept clicks the 同意 button there and follows on, and next
 * turns whatever AppStart.settle reports as started into a built activity.
 */
package com.landaren.zennorio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.landaren.combo.ConfirmActivity;
import com.landaren.zennorio.commonlib.config.Box;
import com.landaren.zennorio.commonlib.utils.SPUtils;
import com.torvinor.openapi.ComboApplication;
import com.landaren.zennorio.interfaces.router.RouterService;
import com.landaren.zennorio.main.MiHoYoCloudMainActivity;
import com.landaren.zennorio.richTap.RichTapManager;
import com.landaren.zennorio.ui.SplashActivity;
import com.torvinor.module.ua.ProtocolActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.language.LanguageManager;
import app.runtime.RuntimeConfigManager;
import app.service.ServiceRegistry;
import app.util.DeviceInfo2;
import app.util2.JsonParserHolder;
import server.StandInServer;
import start.AppStart;
import vibration.VibrationConfigStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app start: CloudApplication's init chain, the splash's user agreement, the home page. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Port 8480 is the one the env config's URLs name (applicationRunsItsInitChain asserts the box
     * URL on it); each test instance makes its own server, started in setUp and stopped in
     * tearDown.
     */
    private StandInServer server = new StandInServer(8480);

    @Before
    public void setUp() throws Exception {
        // The language server offers a newer table than the shipped one (cg_language_version.json's 1).
        server.languageVersion = 2;
        // acceptStoresItAndOpensTheMainActivity waits for getString("main_page_loading") to return
        // exactly this text, which only this table offers, so seeing it proves the update was
        // fetched and applied.
        server.languageTable.put("main_page_loading", "正在加载");
        // Binding is retried 500 ms apart and the BindException rethrown once i passes 240, about
        // two minutes of waiting; any other exception from start() ends setUp at once.
        for (int i = 0; ; i++) { // the port the env config names; another run may hold it a while
            try { server.start(); break; } catch (java.net.BindException e) { if (i > 240) throw e; Thread.sleep(500); }
        }
        // Any code reading the secure Android id sees this one fixed value on every run.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // A first start: the tests share one process, whose holders keep the earlier tests' stores.
        SPUtils.INSTANCE.getSharedPreferences(SPUtils.SpName.SP_TABLE_COMMON).edit().clear().commit();
        // The SDK's own "user_agreement" store is cleared as well, so an acceptance stored by an
        // earlier test does not carry over into this one.
        com.torvinor.support.base.utils.SPUtils.Companion.getInstance(ComboApplication.getContext(), "user_agreement").clear();
        // The config live data is reset to null because splashPullsTheConfigAndShowsTheAgreement
        // expects Boolean.TRUE after the splash; a TRUE left by an earlier test would hide a pull
        // that never happened.
        Box.INSTANCE.setEnabled(false);
        Box.INSTANCE.getConfigLiveData().setValue(null);
    }

    @After
    public void tearDown() {
        // Stopping frees port 8480 for the next test's setUp, which would otherwise wait in its
        // retry loop.
        if (server != null) server.stop();
    }

    /** Runs until an activity is started and returns it, built and shown. */
    private static Activity next(Activity from) throws Exception {
        // settle returns the intent of the activity that was started, or null when none was;
        // refuseExits relies on that null to end its loop, while here a null fails at once.
        Intent intent = AppStart.settle(from);
        assertNotNull(intent);
        // The class is loaded by the name in the intent's component and built with that intent so
        // its extras reach it; setup() takes it through create, start, resume and visible.
        return Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    private static Activity agreement() throws Exception {
        // The splash is built with no intent; a first start is expected to lead to
        // ProtocolActivity, which the next line checks.
        Activity agreement = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(ProtocolActivity.class, agreement.getClass());
        return agreement;
    }

    private static Activity accept() throws Exception {
        Activity agreement = agreement();
        // find looks up a view by its text in the decor view's tree; clicking 同意 is the acceptance
        // the next activity depends on.
        AppStart.find(agreement.getWindow().getDecorView(), "同意").performClick();
        return next(agreement);
    }

    @Test
    public void applicationRunsItsInitChain() {
        // The box URL carries the local server's address, showing the application's init loaded
        // the env config that points at port 8480.
        assertEquals("http://127.0.0.1:8480/box/client_config", RuntimeConfigManager.INSTANCE.obtainConfig().getAppEnv().getBox());
        assertNotNull(JsonParserHolder.INSTANCE.getJsonParser());
        assertNotNull(ServiceRegistry.INSTANCE.getServiceRegistry().get(RouterService.class));
        // the registered routers come first, then the generated one
        java.util.List<RouterService> routers = new java.util.ArrayList<>();
        // serviceIterator yields every registered implementation in order; the generated
        // RouterServiceImpl must be the last one, after the registered routers.
        ServiceRegistry.serviceIterator(RouterService.class).forEachRemaining(routers::add);
        assertEquals(app.belnolor.RouterServiceImpl.class, routers.get(routers.size() - 1).getClass());
    }

    @Test
    public void theDefaultSettingsKeepThePlayersChoice() {
        android.content.SharedPreferences sp = SPUtils.INSTANCE.getSharedPreferences(SPUtils.SpName.SP_TABLE_DEFAULT);
        // The player's explicit false for vibration is stored and the keep-screen-on key removed,
        // so one setting is chosen and the other unset.
        sp.edit().putBoolean("key_enqueue_vibrate_settings", false).remove("KEY_KEEP_SCREEN_ON_WHEN_ENQUEUE").commit();
        // setDefaultSpSettings must leave the stored false alone and fill only the missing key.
        announcement.AppInitializer.INSTANCE.setDefaultSpSettings();
        assertFalse(sp.getBoolean("key_enqueue_vibrate_settings", true));
        assertTrue(sp.getBoolean("KEY_KEEP_SCREEN_ON_WHEN_ENQUEUE", false)); // a first start's default
    }

    @Test
    public void splashPullsTheConfigAndShowsTheAgreement() throws Exception {
        assertNotNull(AppStart.find(agreement().getWindow().getDecorView(), "同意"));
        // The splash's config pull sets the live data to TRUE; setUp reset it to null.
        assertEquals(Boolean.TRUE, Box.INSTANCE.getConfigLiveData().getValue());
    }

    @Test
    public void acceptStoresItAndOpensTheMainActivity() throws Exception {
        // False here because setUp cleared the agreement stores.
        assertFalse(DeviceInfo2.instance.isPrivacyAgreed());
        assertEquals(MiHoYoCloudMainActivity.class, accept().getClass());
        assertTrue(DeviceInfo2.instance.isPrivacyAgreed());
        // the SDK finds the env config of the app's game biz (MHYCombo.init(0, "nap_cn"))
        assertFalse(ShadowToast.showedToast("cannot find env=0 && biz=nap_cn in runtime configurations."));
        // The init after the agreement: the vibration config from the assets, and the language
        // table's update, whose texts take the place of the shipped table's.
        assertNotNull(RichTapManager.INSTANCE.getVibrationFile());
        // The language update arrives asynchronously, so this polls up to 600 times 50 ms (30 s);
        // the assert after it reports the last value if the text never came.
        for (int i = 0; i < 600 && !"正在加载".equals(LanguageManager.INSTANCE.getString("main_page_loading", "")); i++) Thread.sleep(50);
        assertEquals("正在加载", LanguageManager.INSTANCE.getString("main_page_loading", ""));
    }

    @Test
    public void aCorruptStoredVibrationConfigFallsBackToTheBundledOne() throws Exception {
        // A first start (this case runs first in the class) whose stored vibration config is cut short.
        assertNull(RichTapManager.INSTANCE.getVibrationFile());
        // mkdirs returns false when the directory already exists, so this assert holds only when
        // nothing has written vibration files yet in this process.
        java.io.File dir = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), VibrationConfigStore.LOCAL_DIR_NAME);
        assertTrue(dir.mkdirs());
        // A lone "{" is a JSON object cut short, so parsing the stored config fails and the
        // bundled one has to be used.
        java.nio.file.Files.write(new java.io.File(dir, VibrationConfigStore.VIBRATION_CONFIG_FILE_NAME).toPath(), "{".getBytes());
        assertEquals(MiHoYoCloudMainActivity.class, accept().getClass());
        // the stored file is read on the file thread, its result handed over on the main looper
        for (int i = 0; i < 100 && RichTapManager.INSTANCE.getVibrationFile() == null; i++) {
            // Idling the main looper runs the handover posted from the file thread; up to 100
            // rounds with 50 ms sleeps give the file thread about 5 s.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull(RichTapManager.INSTANCE.getVibrationFile());
    }

    @Test
    public void refuseExits() throws Exception {
        Activity agreement = agreement();
        AppStart.find(agreement.getWindow().getDecorView(), "拒绝").performClick();
        Activity confirm = next(agreement);
        assertEquals(ConfirmActivity.class, confirm.getClass());
        // checkExit turns System.exit into a SecurityException carrying its status, so the exit
        // can be caught and asserted; checkPermission allows everything else, including the reset
        // in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
            @Override public void checkPermission(java.security.Permission perm) { }
        });
        try {
            // The 退出 button on the confirm screen asks the app to exit.
            AppStart.find(confirm.getWindow().getDecorView(), "退出").performClick();
            // settle is called until the exit throws; if it returns null first, no exit happened
            // and the AssertionError is raised, which the catch below does not take.
            while (AppStart.settle(confirm) != null) { }
            throw new AssertionError("the app did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // Refusing must not record an agreement.
        assertFalse(DeviceInfo2.instance.isPrivacyAgreed());
    }

    @Test
    public void homePageShows() throws Exception {
        MiHoYoCloudMainActivity main = (MiHoYoCloudMainActivity) accept();
        assertNotNull(main.getHomePage());
        // The wallet area is looked up in the home page's own view, so it must belong to that
        // page.
        assertNotNull(main.getHomePage().findViewById(com.landaRen.cloudgames.Nap.R.id.areaWalletInfo));
        // before login: the mask fills the window and each view the page shows lies inside it
        View root = main.getWindow().getDecorView();
        // The window rect starts at 0,0 because bounds gives positions relative to the window.
        Rect window = new Rect(0, 0, root.getWidth(), root.getHeight());
        View mask = main.getHomePage().findViewById(com.landaRen.cloudgames.Nap.R.id.homePageMask);
        assertTrue(mask.isShown());
        assertEquals(window, bounds(mask));
        // Walks the whole home page tree, checking each visible view against the window.
        assertInside(main.getHomePage(), window);
    }

    @Test
    public void multiLanguageFactoryAppliedAfterOnCreateKeepsTheActivity() {
        // The current flag is saved and restored in finally so later tests in the same process see
        // the value they would have seen.
        boolean ready = LanguageManager.INSTANCE.isLanguageReady();
        LanguageManager.INSTANCE.setLanguageApplied(true);
        try {
            androidx.appcompat.app.AppCompatActivity activity =
                    Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
            android.view.LayoutInflater.Factory2 factory = activity.getLayoutInflater().getFactory2();
            // The AppCompat activity installs its Factory2 in onCreate; this test needs one to be
            // there already.
            assertNotNull(factory); // installed by the activity's onCreate
            // The platform's LayoutInflater refuses a second factory once one is set, so applying
            // the multi-language factory now has to leave the existing one in place.
            app.language.LanguageUtilsKt.applyMultiLanguageViewFactory(activity);
            assertEquals(factory, activity.getLayoutInflater().getFactory2());
        } finally {
            LanguageManager.INSTANCE.setLanguageApplied(ready);
        }
    }

    /**
     * Returns a view's rect in window coordinates: for a view at (0, 100) sized 1080×200 that is
     * Rect(0, 100, 1080, 300).
     */
    private static Rect bounds(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    private static void assertInside(View view, Rect window) {
        // Invisible and gone views are skipped together with their subtrees, since they take no
        // place on screen.
        if (view.getVisibility() != View.VISIBLE) return;
        // The failure message names the view and its rect, so the offending view can be found.
        assertTrue(view + " at " + bounds(view), window.contains(bounds(view)));
        if (view instanceof ViewGroup) {
            // Each child is checked in turn, so the assertion covers the whole visible tree and
            // not only the top view.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) assertInside(((ViewGroup) view).getChildAt(i), window);
        }
    }
}
