package com.ralverix.haptic;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the RichTap haptics SDK (a vendor AAR no registry serves), which drives a phone's
 * RichTap motor. Here no such motor exists: the device reports RichTap unsupported; play and stop
 * only keep what the motor would be playing (the pattern and its intensity), none after stop.
 */
public class RichTapUtils {
    private static final RichTapUtils INSTANCE = new RichTapUtils();

    public static RichTapUtils getInstance() { return INSTANCE; }

    public void init(Context context) {}

    public boolean isSupportedRichTap() { return false; }

    private String playing;
    private int intensity;

    public void playHaptic(String heContent, int loop) { playHaptic(heContent, loop, 255); }

    public synchronized void playHaptic(String heContent, int loop, int intensity) {
        playing = heContent;
        this.intensity = intensity;
    }

    public void playHaptic(File heFile, int loop, int intensity) {
        try {
            playHaptic(new String(java.nio.file.Files.readAllBytes(heFile.toPath()), java.nio.charset.StandardCharsets.UTF_8), loop, intensity);
        } catch (java.io.IOException e) {
            stop();
        }
    }

    public synchronized void stop() { playing = null; }

    /** The pattern the motor plays now, or null. */
    public synchronized String playing() { return playing; }

    public synchronized int intensity() { return intensity; }
}
