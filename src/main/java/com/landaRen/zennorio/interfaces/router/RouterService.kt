/*
 * Declares two platform routing calls: opening a native page from a URL and restarting the app.
 * Its companion holds the string path names used for deeplinks.
 */
package com.landaren.zennorio.interfaces.router

import android.app.Activity
import androidx.annotation.Keep

@Keep
interface RouterService {

    /**
     * 打开平台原生页面
     */
    fun openNativePage(context: Activity, url: String?): Boolean

    /**
     * 重启app
     */
    fun restartApp(context: Activity)

    /**
     * Deeplink path segments; being const vals, they can serve as when branch labels.
     */
    companion object {
        /**
         * Deeplink Path
         */
        const val MIHOYO_CLOUD_DEEPLINK_HOME = "home"

        const val MIHOYO_CLOUD_LAUNCH = "launch"

        const val MIHOYO_CLOUD_ENQUEUE = "enqueue"

        const val MIHOYO_CLOUD_PAY = "pay"

        const val MIHOYO_CLOUD_NOTICE = "notice"

        const val MIHOYO_CLOUD_FEEDBACK = "feedback"

        const val MIHOYO_CLOUD_WEBVIEW = "webview"

        const val MIHOYO_CLOUD_CONSUME_HISTORY = "consumeHistory"

        const val MIHOYO_CLOUD_ABOUT = "about"

        const val MIHOYO_CLOUD_UNDERSTAND = "understand"

        const val MIHOYO_CLOUD_CDKEY = "CDKey"
    }

}
