package start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landaren.zennorio.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import server.StandInServer;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would: the manifest's application (CloudApplication), its providers, then the launcher
 * activity, then each activity it starts. Prints the texts each screen shows and writes a PNG of
 * each (name-N.png) and of the last one (and the texts of a showing dialog). On a screen that starts
 * nothing it clicks the view showing -Dclick's text (default the agreement's accept, 同意; -Dclick= for none).
 * Run: mvn -B test -Dtest=AppStart [-Dshot=target/app.png] [-Dclick=TEXT]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer(8480);
        try {
            server.start();
        } catch (java.io.IOException e) {
            System.out.println("stand-in server already running on 8480: " + e);
        }
        // A device has an ANDROID_ID; Robolectric leaves it unset.
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        createProviders();
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int i = 0; i < 6; i++) {
            Intent next = settle(activity);
            System.out.println("== " + activity.getClass().getName());
            save(activity.getWindow().getDecorView(), System.getProperty("shot", "target/app.png").replace(".png", "-" + i + ".png"));
            printTexts(activity.getWindow().getDecorView());
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog " + dialog.getClass().getName());
                printTexts(dialog.getWindow().getDecorView());
            }
            View click = find(activity.getWindow().getDecorView(), System.getProperty("click", "同意"));
            if (next == null && click != null) {
                System.out.println("-- click " + ((TextView) click).getText());
                click.performClick();
                next = settle(activity);
            }
            if (next == null || next.getComponent() == null) break;
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        server.stop();
        save(activity.getWindow().getDecorView(), System.getProperty("shot", "target/app.png"));
    }

    /** Creates each provider the app's manifest declares, as Android does when the process starts; Robolectric, only once asked for. */
    public static void createProviders() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        for (android.content.pm.ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PROVIDERS).providers) {
            app.getContentResolver().acquireContentProviderClient(provider.authority.split(";")[0]).close();
        }
    }

    static void save(View root, String shot) throws java.io.IOException {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + shot);
    }

    /** Runs the main looper (and its timers) until an activity is started, for at most 6 s. */
    public static Intent settle(Activity activity) throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(20);
        }
        return null;
    }

    /**
     * Runs the main looper until RemindManager has no request out, for at most 10 s. While one is out it
     * sends no other of its kind (wallet, announcement, red dots, notifications), and only the answer's
     * callback on the main looper clears that; a test ending first drops the callback with the looper,
     * and the next test of its JVM would never get those requests sent. Tests of the logged-in home
     * page call it before they end.
     */
    public static void awaitRemindAnswers() throws Exception {
        long end = System.nanoTime() + 10_000_000_000L;
        while (remindRequestOut() && System.nanoTime() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        if (remindRequestOut()) throw new AssertionError("a RemindManager request got no answer in 10 s");
    }

    private static boolean remindRequestOut() throws ReflectiveOperationException {
        for (String flag : new String[]{"walletLoading", "announcementLoading", "redDotLoading", "notificationLoading", "redDotRequestLoading"}) {
            java.lang.reflect.Field field = app.announcement.RemindManager.class.getDeclaredField(flag);
            field.setAccessible(true);
            if (field.getBoolean(null)) return true;
        }
        return false;
    }

    public static View find(View view, String text) {
        if (text.isEmpty() || view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
