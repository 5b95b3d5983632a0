package com.didiglobal.booster.instrument;

import android.widget.Toast;

/**
 * Stand-in for Booster's toast shim, which a build plug-in puts in place of Toast.show() to guard
 * against a platform crash. Here it shows the toast.
 */
public class ShadowToast {

    public static void show(Toast toast) {
        toast.show();
    }
}
