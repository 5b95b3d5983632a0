/*
 * Two enums give each window orientation and each window display mode a lowercase string, read
 * through get(). Each enum has its own static RuntimeDirector hook: while it is null or does not
 * redirect index 2, get() returns the string passed to the constant's constructor, and otherwise
 * it returns whatever the dispatch yields.
 */
package com.landaRen.sdk.webview.constants;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

public interface Window {
    enum WinDirection{
        LANDSCAPE("landscape"),
        PORTRAIT("portrait");
        /**
         * Shared by all constants of this enum, so installing it affects LANDSCAPE and PORTRAIT
         * alike; the public field can also be read directly, which skips the hook.
         */
        public static RuntimeDirector m__m;
        public String direction;

        WinDirection(String direction){
            this.direction=direction;
        }

        public String get(){
            RuntimeDirector m__m = WinDirection.m__m;
            if (m__m != null && m__m.isRedirect(2)) {
                return (String) m__m.invocationDispatch(2, this, EmptyArgs.EMPTY);
            }

            return direction;
        }
    }

    enum WindowMode{
        TOOLBAR("toolbar"),
        FULLSCREEN("fullscreen"),
        EMBED("embed");
        public static RuntimeDirector m__m;
        public String mode;

        WindowMode(String mode){
            this.mode = mode;
        }

        /**
         * Same pattern as WinDirection.get(): EMBED gives "embed" unless this enum's own hook
         * redirects index 2.
         */
        public String get(){
            RuntimeDirector m__m = WindowMode.m__m;
            if (m__m != null && m__m.isRedirect(2)) {
                return (String) m__m.invocationDispatch(2, this, EmptyArgs.EMPTY);
            }

            return mode;
        }
    }
}
