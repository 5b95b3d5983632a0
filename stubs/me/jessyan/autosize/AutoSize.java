// Stand-in for AndroidAutoSize (me.jessyan:autosize), a screen-density adapter no registry here serves.
// Only the members the app calls; it never initializes, so no density is converted.
package me.jessyan.autosize;

import android.app.Application;

public final class AutoSize {
    private static volatile boolean sInit;

    public static boolean checkInit() {
        return sInit;
    }

    public static void checkAndInit(Application application) {
    }
}
