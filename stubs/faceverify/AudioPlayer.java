// Stand-in for an internal of the outside face-check (ZOLOZ) SDK, not available here: only the members its screens call.
package faceverify;

import android.media.SoundPool;

public class AudioPlayer {

    public static SoundPool soundPool;

    public static void init() {
    }

    public static void stop() {
    }
}
