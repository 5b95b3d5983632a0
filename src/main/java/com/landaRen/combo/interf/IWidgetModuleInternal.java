/*
 * Extends the widget module with an internal refresh driven by WidgetEvent names and a launch hook
 * that takes a Context and an optional Uri.
 */
package com.landaren.combo.interf;

import android.content.Context;
import android.net.Uri;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IWidgetModuleInternal extends IWidgetModule {

    final class WidgetEvent {

        /**
         * Each event string equals its field name (GAME_INIT is "GAME_INIT"), so a value received
         * by refreshInternal maps back to its constant by name.
         */
        @NotNull
        public static final String ENV_LOAD = "ENV_LOAD";

        @NotNull
        public static final String GAME_INIT = "GAME_INIT";

        @NotNull
        public static final String GAME_FOREGROUND = "GAME_FOREGROUND";

        @NotNull
        public static final String GAME_BACKGROUND = "GAME_BACKGROUND";

        @NotNull
        public static final String LANG_DOWNLOAD = "LANG_DOWNLOAD";

        @NotNull
        public static final String SET_LANG = "SET_LANG";

        @NotNull
        public static final String ROLE_IN = "ROLE_IN";

        @NotNull
        public static final String ACCOUNT_IN = "ACCOUNT_IN";

        @NotNull
        public static final String ACCOUNT_OUT = "ACCOUNT_OUT";

        @NotNull
        public static final WidgetEvent INSTANCE = new WidgetEvent();

        private WidgetEvent() {
        }
    }

    void refreshInternal(@NotNull String event);

    /**
     * The Uri is nullable, so implementations must handle a launch that carries no Uri.
     */
    void onAppLaunch(@NotNull Context context, @Nullable Uri uri);
}
