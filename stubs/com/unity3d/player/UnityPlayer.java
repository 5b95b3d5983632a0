package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Unity engine's player (Unity can't be had here). It renders nothing: it keeps
 * the hosting activity and records what the SDK sends to the game through {@link #UnitySendMessage},
 * printing each message so that a caller playing the game's part can read it.
 */
public class UnityPlayer extends FrameLayout {

    public static Activity currentActivity;

    /** Each message sent to the game, as {object, method, payload}. */
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String payload) {
        messages.add(new String[]{gameObject, method, payload});
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + payload);
    }

    public void resume() {
    }

    public void pause() {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }
}
