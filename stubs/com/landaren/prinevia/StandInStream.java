package com.landaren.prinevia;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the stream's far end (the link and the game server behind the stream client's
 * native library, ClientCoreNative), which can't be had here. A test sets the link's conditions
 * and acts as the game on the running stream: drops the link, focuses the game's text field,
 * sends game data or a haptic event; and reads what the far end received.
 */
public final class StandInStream {
    /** How long before the kick-out the server warns an idle stream. */
    static final long WARN_MS = 20000;
    /** The server's kick-out time for a stream without input (the code's 300 s limit). */
    static volatile long kickoutMs = 300000;
    private static volatile long rttMs = 20, bandwidthKbps = 50000;
    private static volatile double loss;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandInStream() {}

    /** The link's round trip, loss ratio (0..1) and bandwidth from now on. */
    public static void link(long rtt, double lossRatio, long kbps) {
        rttMs = rtt;
        loss = lossRatio;
        bandwidthKbps = kbps;
    }

    /** A connected stream's statistics, in the library's keys, from the link and the stream's settings. */
    static String statistics(ClientCoreNative.Stream s) {
        long kbps = s.maxBitrate > 0 ? Math.min(s.maxBitrate / 1024, bandwidthKbps) : bandwidthKbps;
        int level = loss < 0.02 && rttMs < 100 ? 1 : loss < 0.1 && rttMs < 300 ? 2 : 3;
        long frameMs = 1000 / s.fps;
        return "{\"rtt_ms\":" + rttMs + ",\"video_loss_ratio\":" + loss + ",\"video_render_fps\":" + s.fps
                + ",\"video_decode_fps\":" + s.fps + ",\"video_capture_fps\":" + s.fps + ",\"video_receive_fps\":" + s.fps
                + ",\"receive_rate_kbps\":" + kbps + ",\"available_bandwidth_kbps\":" + bandwidthKbps
                + ",\"video_decode_time_ms\":" + frameMs + ",\"video_codec\":1,\"rtc_vqc_level\":" + level
                + ",\"delay_info_ping_rtt_ms\":" + rttMs + ",\"delay_info_trace_delay_ms\":" + (rttMs + frameMs)
                + ",\"delay_info_frame_recv_ms\":" + frameMs + "}";
    }

    private static ClientCoreNative.Stream stream() {
        ClientCoreNative.Stream s = ClientCoreNative.running();
        if (s == null) throw new IllegalStateException("no game is streaming");
        return s;
    }

    /** The link to the running stream drops with the library's code. */
    public static void drop(int code) {
        ClientCoreNative.drop(stream(), code, "link lost");
    }

    /** The server ends the running session with a code and its message. */
    public static void end(int code, String message) {
        ClientCoreNative.Stream s = stream();
        synchronized (ClientCoreNative.class) {
            s.running = false;
            s.connected = false;
        }
        MAIN.post(() -> s.listener.onGameStop(code, message));
    }

    /** The game focuses a text field holding this text: the library reports its input method active. */
    public static void focusTextField(String text) {
        ClientCoreNative.Stream s = stream();
        String b64 = Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        MAIN.post(() -> s.listener.onImeStatusChanged("{\"is_activated\":1,\"ime_text\":\"" + b64 + "\"}"));
    }

    /** The game sends its (encrypted) data to the app. */
    public static void sendGameData(byte[] data) {
        ClientCoreNative.Stream s = stream();
        MAIN.post(() -> s.listener.onGameData("", data, data.length));
    }

    /** The game plays a haptic file at an intensity on the device. */
    public static void haptic(int intensity, String heFile) {
        ClientCoreNative.Stream s = stream();
        MAIN.post(() -> s.listener.onHapticRichTapEvent(IClientCoreEvent.kHaptic_PlayHeFile, intensity, heFile));
    }

    /** The text the game's field holds now. */
    public static String text() {
        synchronized (ClientCoreNative.class) { return stream().imeText; }
    }

    /** The graphics mode the client asked for (0 high definition, 1 low data, 2 lowest). */
    public static int graphicsMode() {
        synchronized (ClientCoreNative.class) { return stream().graphicsMode; }
    }

    public static int reconnects() {
        synchronized (ClientCoreNative.class) { return stream().reconnects; }
    }

    /** How often the client told the far end the player is there (keep-alive, taps). */
    public static int keepPlaying() {
        synchronized (ClientCoreNative.class) { return stream().keepPlaying; }
    }

    /** Milliseconds since the far end last got input from the running stream. */
    public static long idleMillis() {
        synchronized (ClientCoreNative.class) { return SystemClock.uptimeMillis() - stream().lastInput; }
    }

    public static boolean connected() {
        synchronized (ClientCoreNative.class) { return stream().connected; }
    }
}
