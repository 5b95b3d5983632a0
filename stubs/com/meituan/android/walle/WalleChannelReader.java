// Stand-in for Meituan Walle's channel reader (com.meituan.android.walle:library), which reads the
// channel written into the APK signing block; no registry here serves it. No channel is found here.
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {
    public static String getChannel(Context context) {
        return null;
    }
}
