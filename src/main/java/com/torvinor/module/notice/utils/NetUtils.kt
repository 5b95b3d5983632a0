/*
 * Reports whether the device's active network is available, using ConnectivityManager.
 */
package com.torvinor.module.notice.utils

import android.content.Context
import android.net.ConnectivityManager

object NetUtils {

    /**
     * 检测网络是否可用，context为空时视为可用
     */
    fun isNetworkAvailable(context: Context?): Boolean {
        // A null context counts as connected, so the check returns true without looking at the
        // device.
        context ?: return true
        val connectivityMgr =
            context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityMgr.activeNetworkInfo
        return networkInfo != null && networkInfo.isAvailable
    }
}
