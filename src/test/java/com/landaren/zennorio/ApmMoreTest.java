/*
 * Tests ANR reporting, the debug panel's request and track point lists, h5log upload, attribution,
 * MAC address lookup and log time formatting. All of them run against one local HTTP server on
 * port 8480, shared by the whole class. up() puts h5log and attribution entries into the server's
 * log config before starting it, so the client config the app pulls switches those services on.
 * Background work is waited for with await(), which sleeps real time and advances the Robolectric
 * main looper together. Results are checked through uploaded(), which searches the bodies the
 * server recorded for each upload kind. agree() is also used by other test classes to run the app
 * start up to the user's agreement.
 */
package com.landaren.zennorio;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.landaren.caldelio.core.Caldelio;
import com.landaren.combo.framework.ComboInternal;
import com.landaren.telemetry.base.natives.GEN_JNI;
import com.landaren.torvinor.ComboForUnity;
import com.landaren.torvinor.TorviNorActivity;
import com.landaRen.cloudgames.Nap.R;
import com.landaren.zennorio.main.MiHoYoCloudMainActivity;
import com.landaren.zennorio.commonlib.config.Box;
import com.landaren.zennorio.commonlib.utils.SPUtils;
import com.landaren.zennorio.ui.SplashActivity;
import com.torvinor.openapi.ComboApplication;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import kotlin.Unit;

import announcement.AppInitializer;
import app.device.NetworkInfoUtil;
import app.kibana.DateFormatsKt;
import app.util2.AppContextHolder;
import app.util2.DeviceIdProvider;
import app.debug.track.LorreRixInfo;
import app.debug.track.TrackPointListPage;
import app.debug.track.TrackPointPreItemView;
import app.wolf.httplog.HttpLogPage;
import com.landaren.sora.tracker.entities.LogInfo;
import com.landaren.sora.tracker.entities.TrackPointInfo;
import com.landaren.sora.tracker.entities.UploadContentInfo;
import kernel.KernelSetup;
import server.StandInServer;
import start.AppStart;
import wolfpage.DebugPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * ANR reports and the debug panel's HTTP log and track points from the app start; h5log uploads and attribution
 * from the SDK start. The stand-in's client config switches the log services on.
 */
@RunWith(RobolectricTestRunner.class)
public class ApmMoreTest {
    /**
     * Static so one server serves every test; up() sets it and down() stops it.
     */
    static StandInServer server;

    @BeforeClass
    public static void up() throws Exception {
        // i counts failed binds. Each failure waits one second, and the failure at i == 120
        // rethrows the IOException, so the wait is bounded at about two minutes.
        for (int i = 0; ; i++) { // the port the env config names; another run may hold it a while
            try {
                server = new StandInServer(8480);
                // The entries are put before start(), so the very first config request the app
                // makes already sees them.
                server.logConfig.put("h5log_config", "{\"enable\":1,\"level\":\"Info\"}");
                server.logConfig.put("enable_attribution", true);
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

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 300 times. Each round sleeps 100 ms of wall time for background threads and also
     * moves the main looper's clock 100 ms, so scheduled tasks come due as well. The total is
     * about 30 s, and the final check turns a timeout into an assertion failure carrying the given
     * description.
     */
    static void await(BooleanSupplier done, String what) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(what, done.getAsBoolean());
    }

    /**
     * True if any recorded body of that kind contains the text. This is a plain substring test, so
     * JSON must be given in its serialized form, quotes included.
     */
    static boolean uploaded(String kind, String text) {
        for (String body : server.state.uploads(kind)) if (body.contains(text)) return true;
        return false;
    }

    /** The app start up to the user's agreement, as ApmTest passes it. */
    static Application agree(Application app) throws Exception {
        // A fixed Android id, as ApmTest sets, because Robolectric's settings start without one.
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // Stores the app's own first-run flag under the agreement key, which is how the agreement
        // counts as given for this install.
        SPUtils.INSTANCE.getSharedPreferences(SPUtils.SpName.SP_TABLE_COMMON).edit()
                .putString("comm_app_first_run_dia_agree_new", AppContextHolder.INSTANCE.getFirstRunFlag()).commit();
        DeviceIdProvider.INSTANCE.setUserAgreed(true);
        AppInitializer.INSTANCE.initAfterUserAgreement(app, false);
        // Caldelio starts asynchronously, so agree() returns only once isInit is true, or fails
        // the calling test after about 30 s.
        await(Caldelio.Companion::isInit, "Caldelio started");
        return app;
    }

    @Test
    public void anrLeftByTheLastRunIsReported() throws Exception {
        // The splash is built first so the app start has run and the files directory is the app's
        // before the tombstone is written.
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle();
        Application app = RuntimeEnvironment.getApplication();
        // The ANR trace xCrash wrote in the last run; the crash plugin reports what it finds at start.
        File dir = new File(app.getFilesDir(), "tombstones");
        // mkdirs' result is ignored; when the directory already exists it returns false and the
        // write still goes ahead.
        dir.mkdirs();
        // The name carries the .anr.xcrash suffix and the package name, and the header gives crash
        // type 'anr'. The crash plugin is expected to pick this up and report it under AnrPlugin.
        Files.write(new File(dir, "tombstone_00001765958400000000_2.6.0__" + app.getPackageName() + ".anr.xcrash").toPath(), (
                "*** *** *** *** *** *** *** *** *** *** *** *** *** *** *** ***\n"
                        + "Tombstone maker: 'xCrash 3.0.0'\n"
                        + "Crash type: 'anr'\n"
                        + "Start time: '2026-12-17T08:00:00.000+0000'\n"
                        + "Crash time: '2026-12-17T08:00:42.000+0000'\n"
                        + "App ID: '" + app.getPackageName() + "'\n"
                        + "App version: '2.6.0'\n"
                        + "ABI: 'arm64'\n"
                        + "pid: 4242, tid: 4242, name: main  >>> " + app.getPackageName() + " <<<\n\n"
                        + "\"main\" prio=5 tid=1 Blocked\n  at com.landaren.zennorio.ui.SplashActivity.onCreate\n").getBytes(StandardCharsets.UTF_8));
        // The agreement comes only after the file is on disk, so the crash plugin starts with the
        // tombstone already there.
        agree(app);
        await(() -> uploaded("crash", "\"PluginName\":\"AnrPlugin\""), "ANR reported");
    }

    /**
     * Takes the Intent that AppStart.settle returns for the current activity. It builds the
     * activity class that intent's component names, passing the same intent, and runs it to
     * resumed.
     */
    private static Activity next(Activity from) throws Exception {
        Intent intent = AppStart.settle(from);
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** Whether a text shown under the view holds that text. */
    static boolean lists(View v, String text) {
        // Depth-first search. A TextView matches on a substring of its text, and a ViewGroup's
        // children are searched in order until the first match. Any other view, including null,
        // gives false.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) if (lists(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void debugPanelListsTheRequestsAndTheTrackPoints() throws Exception {
        AppScreensTest.switchDebugPanelOn(server);
        // As in a new process, as the other app start tests set up: with the client config the ANR
        // test's start pulled, the splash calls back at once and again on the answer, and that second
        // agreement check could open a second agreement.
        Box.INSTANCE.setEnabled(false);
        // server.box is cleared in finally whatever the outcome, so what was set there for this
        // test does not reach the later tests of the class.
        try {
            Application app = RuntimeEnvironment.getApplication();
            android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
            // The splash leads to the agreement screen. Clicking the view found by that label
            // accepts it, and settle then leads to the main activity.
            Activity agreement = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
            AppStart.find(agreement.getWindow().getDecorView(), "同意").performClick();
            MiHoYoCloudMainActivity main = (MiHoYoCloudMainActivity) next(agreement);
            // The KernelSetup view being shown is what marks the debug panel as up.
            await(() -> AppScreensTest.shown(KernelSetup.class) != null, "panel shown");
            AppScreensTest.openTool(R.string.wolf_net_title);
            // the requests the home page made since the panel opened
            await(() -> lists(AppScreensTest.shown(HttpLogPage.class), "http://127.0.0.1:8480/"), "request listed");
            // The back entry is labelled with the tool's title prefixed by "< "; clicking it
            // returns to the panel page.
            AppStart.find(AppScreensTest.shown(HttpLogPage.class), "< " + app.getString(R.string.wolf_net_title)).performClick(); // back
            main.getHomePage().findViewById(R.id.ivMsg).performClick(); // the player opens the messages
            AppStart.find(AppScreensTest.shown(DebugPage.class), app.getString(R.string.wolf_track_log_title)).performClick();
            // The test expects the click on the messages button to appear in the track point list
            // under that action name.
            await(() -> lists(AppScreensTest.shown(TrackPointListPage.class), "playerFrontPageButtonClick"), "point listed");
        } finally {
            server.box.clear();
        }
    }

    @Test
    public void aTrackPointRowReboundToAPointWithoutAnActionKeepsNothingOfTheLastOne() {
        // A plain Activity only supplies the context; binding a row needs no app start.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TrackPointPreItemView row = new TrackPointPreItemView(activity);
        LogInfo<Object> log = new LogInfo<>();
        log.setActionName("playerFrontPageButtonClick");
        UploadContentInfo content = new UploadContentInfo();
        content.setLogInfo(log);
        TrackPointInfo point = new TrackPointInfo();
        point.setUploadContent(content);
        // The first bind uses a point whose upload content carries an action name, so the row must
        // show that name.
        row.bind(new LorreRixInfo(1L, 5L, point), 0);
        assertTrue(lists(row, "playerFrontPageButtonClick"));
        // Rebinding to an empty TrackPointInfo, which has no upload content, must clear the
        // earlier name and leave no click listener, as a reused row would need.
        row.bind(new LorreRixInfo(2L, 6L, new TrackPointInfo()), 1);
        assertFalse(lists(row, "playerFrontPageButtonClick"));
        assertFalse(row.hasOnClickListeners());
    }

    @Test
    @Config(application = ComboApplication.class)
    public void h5logUploadReachesTheStandIn() throws Exception {
        // Starting the activity sets up the SDK under ComboApplication, which @Config selects for
        // this test alone.
        Robolectric.buildActivity(TorviNorActivity.class).setup();
        idle();
        // The upload is requested before all_set_env is sent. The wait below then shows the
        // request was held and sent later, not dropped.
        ComboForUnity.invoke("h5log_upload", "{\"log_level\":\"Error\",\"message\":\"apm h5 log line\"}", 1);
        // Kept until the game sets the env and the client config has switched the upload on.
        ComboForUnity.invoke("all_set_env", "0", 2);
        await(() -> uploaded("h5log", "apm h5 log line"), "h5log uploaded");
    }

    @Test
    @Config(application = ComboApplication.class)
    public void attributionStartsWhenTheGameInits() throws Exception {
        Robolectric.buildActivity(TorviNorActivity.class).setup();
        idle();
        AtomicBoolean started = new AtomicBoolean();
        // The callback is set before login_init, so the start can't be missed. It returns Unit
        // because it stands in for a Kotlin function type.
        ComboInternal.INSTANCE.attributionInternal().setOnAttributionInit(() -> {
            started.set(true);
            return Unit.INSTANCE;
        });
        ComboForUnity.invoke("all_set_env", "0", 1);
        ComboForUnity.invoke("login_init", "", 2);
        // The client config switched attribution on; Aerial starts once the game has inited and
        // the OAID wait is over.
        await(started::get, "Aerial started");
        // The game's own event goes through Aerial; the SDK's tracker reports it (action 201, type 2:
        // a game's event name, stage 2: reported) to the stand-in.
        ComboForUnity.invoke("attribution_report_event", "{\"event_name\":\"level_up\"}", 3);
        // (?s) lets . span newlines across the whole body. [^}]* keeps actionId 201 and the stage
        // and type fields within one object. Those fields sit in a JSON string nested inside JSON,
        // which is why their quotes appear escaped.
        await(() -> server.state.uploads("track").stream().anyMatch(b -> b.matches(
                "(?s).*\"actionId\":201,[^}]*\\\\\"stage\\\\\":2,\\\\\"type\\\\\":2\\}.*")), "attribution event reported");
        // The report itself carries the app id the manifest names.
        await(() -> GEN_JNI.posted.stream().anyMatch(p -> p[1].contains("\"attributionInfo\"")
                && p[1].contains("\"appid\":\"nap-aerial-0001\"")), "attribution report with the app id");
    }

    @Test
    public void macBelowApi23ComesFromWifiWithTheAppsOwnPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        // An app on API 22 holds the permissions it asks for at install; LOCAL_MAC_ADDRESS is the system's alone.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.requestedPermissions = new String[]{"android.permission.ACCESS_WIFI_STATE", "android.permission.ACCESS_FINE_LOCATION"};
        info.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED, PackageInfo.REQUESTED_PERMISSION_GRANTED};
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("AA:BB:CC:DD:EE:FF");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is final, so ReflectionHelpers overwrites it to send the lookup down its
        // below-23 branch. finally puts the real value back, so later tests see the normal level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            // On API 22 the MAC must come from WifiManager's connection info, which is the value
            // set on the shadow above.
            assertEquals("AA:BB:CC:DD:EE:FF", NetworkInfoUtil.INSTANCE.getMacAddress(app));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void logRecordTimesStayWholeWhenBuiltOnSeveralThreads() throws Exception {
        // 8 threads with one task each, so the shared formatters from DateFormatsKt are used
        // concurrently.
        ExecutorService pool = Executors.newFixedThreadPool(8);
        List<Future<Boolean>> runs = new ArrayList<>();
        for (int t = 0; t < 8; t++) {
            // 90,061,001 ms is 1 day, 1 h, 1 min, 1 s and 1 ms, so neighbouring threads format
            // dates that differ in all of those fields. For example, t = 1 gives
            // 1,700,090,061,001.
            Date date = new Date(1_700_000_000_000L + t * 90_061_001L);
            runs.add(pool.submit(() -> {
                // Private GMT formatters with the same patterns give the expected text. Any
                // mismatch from the shared ones makes the task return false at once.
                SimpleDateFormat slash = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
                SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                slash.setTimeZone(TimeZone.getTimeZone("GMT"));
                iso.setTimeZone(TimeZone.getTimeZone("GMT"));
                // 2000 rounds per thread widen the window for the threads to interleave.
                for (int i = 0; i < 2000; i++) {
                    if (!slash.format(date).equals(DateFormatsKt.getSlashFormat().format(date))
                            || !iso.format(date).equals(DateFormatsKt.getIsoFormat().format(date))) return false;
                }
                return true;
            }));
        }
        try {
            // get() waits for each task and rethrows any exception it threw inside an
            // ExecutionException. A false result fails with the message, and the pool is shut down
            // either way.
            for (Future<Boolean> run : runs) assertTrue("each thread's record time as its own formatter writes it", run.get());
        } finally {
            pool.shutdown();
        }
    }
}
