/*
 * Starts a local HTTP server on port 8480, creates TorviNorActivity through its full lifecycle,
 * then calls the SDK entry chosen by the -Dmethod and -Dparams properties (defaults
 * info_get_device_id and {}). The main looper is drained once before the call and once after it,
 * so that work posted during setup and the callbacks posted by the call both run before
 * UnityPlayer.messages is printed.
 */
package start;

import android.os.Looper;

import com.landaren.torvinor.ComboForUnity;
import com.landaren.torvinor.TorviNorActivity;
import com.torvinor.openapi.ComboApplication;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the game's part: launches TorviNorActivity under the Unity stand-in, calls the SDK and
 * prints what comes back through UnitySendMessage.
 * Run: mvn -B test -Dtest=SdkStart -Dmethod=all_set_language -Dparams='{"language":"en"}' [-Dreturn=true]
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ComboApplication.class)
public class SdkStart {

    @Test
    public void start() {
        StandInServer server = new StandInServer(8480);
        try {
            server.start();
        } catch (java.io.IOException e) {
            System.out.println("stand-in server already running on 8480: " + e);
        }
        Robolectric.buildActivity(TorviNorActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        String method = System.getProperty("method", "info_get_device_id");
        String params = System.getProperty("params", "{}");
        // Boolean.getBoolean is true only when the property "return" is set to "true" (any case);
        // otherwise the void invoke path is taken.
        if (Boolean.getBoolean("return")) {
            System.out.println("invokeReturn " + method + " -> " + ComboForUnity.invokeReturn(method, params));
        } else {
            ComboForUnity.invoke(method, params, 1);
        }
        // Without this idle, answers the SDK posts to the main looper would not yet be in
        // UnityPlayer.messages.
        shadowOf(Looper.getMainLooper()).idle();
        for (String[] m : UnityPlayer.messages) {
            System.out.println("game got " + m[0] + "." + m[1] + ": " + m[2]);
        }
        server.stop();
    }
}
