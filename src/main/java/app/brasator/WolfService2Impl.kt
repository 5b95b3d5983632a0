package app.brasator

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.view.View
import apm.storage.WolfStorage2
import app.monitor.WolfMonitor as MonitorHub
import app.util.isDebugPanelEnabled
import com.landaren.wolf.ui.WolfUiKernel
import debugpanel.PanelConfig
import debugtools.DebugToolsManager
import okhttp3.Interceptor
import ui.wolf.WolfUiManager

/**
 * The debug panel (WolfUI) behind WolfService2: storage, monitors and the page window.
 */
class WolfService2Impl : WolfService2 {

    /** The application the panel is bound to; null until DebugToolsManager.init passes its gate. */
    private var bound: Application? = null

    override fun init(application: Application, config: PanelConfig) {
        if (!config.enable) return
        bound = application
        BrasaTor.setEnabled(config.enableLog)
        WolfStorage2.init(application, config.storageConfig)
        MonitorHub.init(application, config.monitorConfig)
        // The built-in HTTP and exception log pages follow the caller's pages.
        config.uiConfig.items.addAll(WolfUiManager.createPageList(application))
        WolfUiManager.init(application, config.uiConfig)
    }

    override fun open(requestPermission: Boolean, activity: Activity) {
        // The switch may have come on after the app's start (the client config turns it on):
        // the tools are initialised then, through the same gate.
        if (bound !== activity.application) DebugToolsManager.init(activity.application)
        // The floating entry comes first; the entry page shows unless it is shown already.
        WolfUiKernel.startSession()
        if (!WolfUiKernel.isShown()) WolfUiKernel.restoreState()
    }

    override fun reportError(e: Throwable) {
        MonitorHub.reportCrash(e, Thread.currentThread())
    }

    override fun install(context: Context, autoOpen: Boolean) {
        WolfPreferences.setAutoOpen(context, autoOpen)
    }

    /** A debuggable build, or the app's debug panel switch (this build's "debuggable"). */
    override fun isSupported(context: Context): Boolean {
        return context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0 || isDebugPanelEnabled(context)
    }

    override fun getNetInterceptor(): Interceptor = MonitorHub.getHttpInterceptor()

    override fun openPage(pageClass: Class<out View?>?, params: Any?) {
        @Suppress("UNCHECKED_CAST")
        WolfUiManager.openPage(pageClass as Class<out View>?, params)
    }

    override fun getTopActivity(): Activity? = WolfUiManager.getTopActivity()
}
