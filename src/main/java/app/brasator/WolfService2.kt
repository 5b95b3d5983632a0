/*
 * Declares a debug service that is set up once from an Application and a PanelConfig and then
 * driven from activities and views. It also supplies an OkHttp interceptor and takes reported
 * errors.
 */
package app.brasator

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.View
import debugpanel.PanelConfig
import okhttp3.Interceptor

interface WolfService2 {

    /**
     * 初始化WolfLog
     */
    fun init(application: Application, config: PanelConfig)

    /**
     * requestPermission has a default but comes first, so Kotlin callers that omit it must name
     * activity.
     */
    fun open(requestPermission: Boolean = true, activity: Activity)

    /**
     * 上报异常
     */
    fun reportError(e: Throwable)

    fun install(context: Context, autoOpen: Boolean)

    fun isSupported(context: Context): Boolean

    fun getNetInterceptor(): Interceptor

    fun openPage(pageClass: Class<out View?>?, params: Any? = null)

    fun getTopActivity(): Activity?
}
