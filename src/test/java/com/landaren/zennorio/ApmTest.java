/*
 * Checks crash capture, track point upload, A/B results and patch storage after a full app start
 * and the user's agreement. A local server on port 8480 is shared by the class and gets experiment
 * 1001 before starting. abTestValueIsRead expects that experiment's config under the name
 * LogbackConfigs. Before each test, start() builds SplashActivity, grants the agreement and waits
 * until Caldelio reports init. Background work is awaited by polling with the main looper drained
 * between polls, and uploads are matched by substring on the bodies the server recorded.
 */
package com.landaren.zennorio;

import android.app.Application;
import android.os.Looper;

import com.landaren.caldelio.core.Caldelio;
import com.landaren.sora.sdk.abtest.bean.AbTestBean;
import com.landaren.zennorio.commonlib.utils.SPUtils;
import com.landaren.zennorio.track.ActionType;
import com.landaren.zennorio.ui.SplashActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import abtest.AbTestManager;
import announcement.AppInitializer;
import app.track.TrackPointDbManager;
import app.track3.TrackUtilsKt;
import app.util2.AppContextHolder;
import app.util2.DeviceIdProvider;
import com.landaren.hotfix.runtime.patch.PatchMetaInfo;
import hotfix.patch.HotfixManager;
import patch.PatchInstaller;
import patch.PatchManager;
import patch.store.PatchStore;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Crash reports, tracking, A/B tests and the hot-fix runtime from the app start:
 * CloudApplication, the launcher, then the user's agreement as SplashActivity passes it on.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ApmTest {
    /**
     * Static so every test uses the one server that up() starts and down() stops.
     */
    static StandInServer server;
    private Application app;

    @BeforeClass
    public static void up() throws Exception {
        // The env config assets name port 8480; another run may hold it for a while.
        for (int i = 0; ; i++) {
            try {
                server = new StandInServer(8480);
                // The config is a JSON text held as a map value, and it is later compared with the
                // read value character for character.
                server.experiments.put("1001", Collections.singletonMap("config", "{\"upload_log_levels\":[1,2]}"));
                server.start();
                return;
            } catch (java.io.IOException e) {
                if (i == 120) throw e;
                Thread.sleep(1000);
            }
        }
    }

    @AfterClass
    public static void down() {
        server.stop();
    }

    @Before
    public void start() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle();
        app = RuntimeEnvironment.getApplication();
        // A device has an Android id; Robolectric's settings start without one.
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // The user agrees: what SplashActivity does with the agreement's pass.
        SPUtils.INSTANCE.getSharedPreferences(SPUtils.SpName.SP_TABLE_COMMON).edit()
                .putString("comm_app_first_run_dia_agree_new", AppContextHolder.INSTANCE.getFirstRunFlag()).commit();
        DeviceIdProvider.INSTANCE.setUserAgreed(true);
        AppInitializer.INSTANCE.initAfterUserAgreement(app, false);
        // Caldelio starts asynchronously, so no test body runs until isInit is true.
        await(Caldelio.Companion::isInit, "Caldelio started");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Unlike ApmMoreTest.await, this only runs tasks already due and never moves the looper clock.
     * Delayed tasks need an explicit idleFor, as the track test does.
     */
    static void await(BooleanSupplier done, String what) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(what, done.getAsBoolean());
    }

    static boolean uploaded(String kind, String text) {
        for (String body : server.state.uploads(kind)) if (body.contains(text)) return true;
        return false;
    }

    @Test
    public void crashIsRecorded() throws Exception {
        // The uncaught exception on a fresh thread reaches the default handler that the crash
        // setup installed. join() returns once the thread has died.
        Thread t = new Thread(() -> {
            throw new IllegalStateException("apm test crash");
        });
        t.start();
        t.join();
        // xCrash (set up by CrashPlugin through Caldelio.init) writes the tombstone, then CrashPlugin
        // appends its sections (UserDeviceId and the rest) before handing it to the upload task.
        await(() -> {
            // A match needs both the exception message and the UserDeviceId section, so a
            // tombstone without CrashPlugin's additions doesn't count yet.
            for (File f : xcrash.TombstoneManager.getJavaTombstones()) {
                String text = read(f);
                if (text.contains("apm test crash") && text.contains("UserDeviceId")) return true;
            }
            return false;
        }, "crash recorded");
        await(() -> uploaded("crash", "\"CrashType\":\"java\""), "crash reported");
    }

    /**
     * Gives an empty string on an IOException, so an unreadable file fails to match during polling
     * instead of ending the test.
     */
    static String read(File f) {
        try {
            return new String(java.nio.file.Files.readAllBytes(f.toPath()), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return "";
        }
    }

    @Test
    public void aTrackedEventIsStoredThenUploaded() throws Exception {
        // A separate manager on the app context, used only to count the points the tracking call
        // stores.
        TrackPointDbManager db = new TrackPointDbManager();
        db.init(app, null);
        TrackUtilsKt.track(ActionType.START_GAME, app, false);
        await(() -> db.countTrackPoints() > 0, "point stored");
        // The app's tracking loop flushes every 10 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The upload and the point's removal are checked separately, so a point uploaded but left
        // in the database still fails.
        await(() -> uploaded("track", "\"actionName\":\"playerStartGame\""), "point uploaded");
        await(() -> db.countTrackPoints() == 0, "uploaded point removed");
        System.out.println("TRACK " + server.state.uploads("track"));
    }

    @Test
    public void abTestValueIsRead() throws Exception {
        // The A/B result arrives after start in the background, hence the wait before reading it.
        await(() -> AbTestManager.INSTANCE.findAbTestByExpName("LogbackConfigs") != null, "A/B result");
        AbTestBean bean = AbTestManager.INSTANCE.findAbTestByExpName("LogbackConfigs");
        assertEquals("{\"upload_log_levels\":[1,2]}", bean.getConfigMap().get("config"));
    }

    @Test
    public void patchStoreKeepsInstalledPatch() {
        // The hot-fix runtime must already be initialised by the app start.
        assertTrue(HotfixManager.instance().hasInit());
        // The same directory path is used again below to reopen the store.
        String dir = new File(app.getFilesDir(), "selronex").getAbsolutePath();
        PatchManager manager = new PatchManager(PatchStore.create(app, dir));
        PatchInstaller installed = new PatchInstaller(new File(dir, "patch.jar"), manager, null);
        // Inline meta info gives saveCurrent a version, a target version and an OK result code
        // without a real patch file.
        installed.metaInfo = new PatchMetaInfo() {
            public String version() { return "2"; }
            public String targetVersion() { return "2.6.0"; }
            public int customCode() { return PatchInstaller.RESULT_OK; }
            public Map<String, String> fixClasses() { return Collections.emptyMap(); }
        };
        manager.saveCurrent(installed);
        // A second store opened on the same directory reads back the version and file path,
        // showing they were kept beyond the first instance.
        PatchStore next = PatchStore.create(app, dir);
        assertEquals("2", next.get("curr_patch_version"));
        assertEquals(installed.getFilePath(), next.get("curr_patch_file_path"));
    }
}
