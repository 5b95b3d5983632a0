/*
 * Keyboard-down event for the web view's JS layer, identified by the type string keyboarddown;
 * unlike the key-up event, its constructor takes no key code from the caller.
 */
package com.landaRen.sdk.webview.entity.event;

import com.torvinor.support.basewebview.js.notifyevent.MiHoYoGameJSEvent;
import com.landaRen.sdk.webview.entity.KeyboardData;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

public class KeyboardDownEvent extends MiHoYoGameJSEvent<KeyboardData> {
    public static RuntimeDirector m__m;

    public KeyboardDownEvent() {
        // The payload is always built with 0, whatever key was pressed.
        data = new KeyboardData(0);
    }

    @Override
    public String getType() {
        RuntimeDirector m__m = KeyboardDownEvent.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            return (String) m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
        }
        return "keyboarddown";
    }
}
