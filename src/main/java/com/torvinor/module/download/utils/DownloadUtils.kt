/*
 * Provides download helpers that pick a notification small icon, report whether the app's package
 * tops a running task, and send an event map to H5LogProxy. The event map is built from a type,
 * extra fields and account data. Each function first checks the shared m__m field. When it is set
 * and isRedirect returns true for that function's index, invocationDispatch supplies the result
 * and the function's own body is skipped.
 */
package com.torvinor.module.download.utils

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.text.TextUtils
import com.torvinor.framework.utils.ComboLog
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.trace.H5LogProxy
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@JvmField
var m__m: RuntimeDirector? = null

fun getSmallIconId(context: Context): Int {
    var runtimeDirector: RuntimeDirector? = m__m



    if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
        return runtimeDirector.invocationDispatch(1, null, arrayOf<Any>(context)) as Int
    }

    var smallIconId = 0
    try {
        // getIdentifier yields 0 when the drawable is absent, and a thrown exception also leaves
        // 0, so both cases fall back to the app icon below.
        smallIconId = context.resources.getIdentifier(
                "combo_download_icon", "drawable", context.applicationInfo.packageName
        )
    } catch (e: Exception) {
        ComboLog.w("getSmallIconId error", e)
    }

    // 找不到下载图标时使用应用图标
    if (smallIconId == 0) {
        smallIconId = context.applicationInfo.icon
    }


    return smallIconId
}

/**
 * 返回1表示应用在前台，2表示应用在任务栈中但不在前台，0表示未找到
 */
@SuppressLint("NewApi")
fun isAppAlive(context: Context): Int {
    var runtimeDirector: RuntimeDirector? = m__m

    if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
        return runtimeDirector.invocationDispatch(2, null, arrayOf<Any>(context)) as Int
    }

    val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    // Only the first 20 tasks are inspected: a match on the first task's top activity means
    // foreground (1), and a match on a later task means background (2).
    val runningTasks = activityManager.getRunningTasks(20)
    if (runningTasks.firstOrNull()?.topActivity?.packageName == context.applicationInfo.packageName) {
        return 1
    } else {
        for (taskInfo in runningTasks) {
            if (taskInfo.topActivity?.packageName == context.applicationInfo.packageName) {
                //当应用已经退到后台，应用程序的进程还在，此时就会在这返回2
                return 2
            }
        }
        return 0
    }
}

fun kibanaReport(type: String, map: Map<String, Any>? = null) {
    var runtimeDirector: RuntimeDirector? = m__m

    if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
        runtimeDirector.invocationDispatch(0, null, arrayOf<Any?>(type, map))
    } else {
        val data: MutableMap<String, Any?> = mutableMapOf(
                "model" to "download_live",
                "type" to type
        )

        // Caller entries are added after model and type, so they can replace them, and the account
        // fields below in turn replace caller keys with the same names.
        if (map != null) {
            data.putAll(map)
        }

        val module = ComboInternal.accountChannelInternal()
        val loginData = module.getLoginData()

        // A null loginData gives a null openId, which TextUtils.isEmpty treats as empty, so
        // open_id is left out.
        loginData?.openId.let {
            if (!TextUtils.isEmpty(it)) {
                data["open_id"] = it
            }
        }


        module.getRoleId().let {
            if (!TextUtils.isEmpty(it)) {
                data["uid"] = it
            }
        }

        module.getServerId().let {
            if (!TextUtils.isEmpty(it)) {
                data["region"] = it
            }
        }



        H5LogProxy.recordEvent(data)
    }
}
