package com.landaren.sora.web.core.common

import android.content.Context
import android.view.View

/**
 * Where a web view keeps its application cache.
 */
fun View.appCachePath(): String = context.getDir("appcache", Context.MODE_PRIVATE).path

/**
 * The app's version name, for the user agent.
 */
val View.appVersionName: String
    get() = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: Exception) {
        ""
    }
