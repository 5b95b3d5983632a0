// Stand-in for AndroidAutoSize's AutoSizeCompat (me.jessyan:autosize, not served by any registry here).
package me.jessyan.autosize;

import android.content.res.Resources;

public final class AutoSizeCompat {
    public static void autoConvertDensityOfGlobal(Resources resources) {
    }
}
