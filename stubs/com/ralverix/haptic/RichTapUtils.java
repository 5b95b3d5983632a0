package com.ralverix.haptic;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the RichTap haptics SDK (a vendor AAR no registry serves), which drives a phone's
 * RichTap motor. Here no such motor exists: the device reports RichTap unsupported, and play and
 * stop are taken without effect.
 */
public class RichTapUtils {
    private static final RichTapUtils INSTANCE = new RichTapUtils();

    public static RichTapUtils getInstance() { return INSTANCE; }

    public void init(Context context) {}

    public boolean isSupportedRichTap() { return false; }

    public void playHaptic(String heContent, int loop) {}

    public void playHaptic(String heContent, int loop, int intensity) {}

    public void playHaptic(File heFile, int loop, int intensity) {}

    public void stop() {}
}
