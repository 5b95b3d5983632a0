// Stand-in for the Xiaohongshu share SDK (com.xingin.xhssharesdk), which no registry serves: only the members the app calls; share reports not installed.
package com.xingin.xhssharesdk

import android.content.Context

object XhsShareSdkTools {
    @JvmStatic
    fun isXhsInstalled(context: Context): Boolean = false
}
