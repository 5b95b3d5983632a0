/*
 * Holds process-wide monitor state in a registry keyed by feature name, seeded with an exception
 * monitor and an HTTP interceptor when the object is first used. init must run before application
 * is read. It stores the config, registers an ActivityTracker so resumed activities update
 * currentActivity and fire listeners, and starts each monitor whose auto-open preference is set.
 * Lookups scan the registry by type, so the first matching instance in insertion order is
 * returned.
 */
package app.monitor

import android.app.Activity
import android.app.Application
import app.monitor2.ExceptionMonitor
import app.monitor2.HttpLogInterceptor
import app.brasator.WolfMonitor as BaseWolfMonitor
import app.brasator.BrasaTor
import app.brasator.WolfPreferences
import debugpanel.MonitorConfig
import okhttp3.Interceptor
import java.lang.ref.WeakReference

object WolfMonitor {
    lateinit var application: Application
    private var initialized = false
    internal var currentActivity: WeakReference<Activity>? = null

    @PublishedApi
    internal val monitorMap = LinkedHashMap<String, BaseWolfMonitor>()
    var config: MonitorConfig = MonitorConfig()

    internal var listeners = HashSet<ResumeListener>()

    /**
     * The same key written twice keeps only the later monitor, and insertion order is the order
     * init starts them in.
     */
    init {
        monitorMap[BaseWolfMonitor.exception.name] = ExceptionMonitor()
        monitorMap[BaseWolfMonitor.net.name] = HttpLogInterceptor()
    }


    /**
     * Returns an empty string when no activity has resumed yet or the weak reference has been
     * cleared.
     */
    fun getCurrentActivityName(): String {
        return currentActivity?.get()?.let {
            it::class.java.name
        } ?: ""
    }

    inline fun <reified T : BaseWolfMonitor> findMonitor(): T? {
        return monitorMap.values.find {
            it is T
        } as? T
    }

    /**
     * When no HttpLogInterceptor is registered, a new instance is returned that is not stored in
     * the registry and is not initialized by init.
     */
    inline fun getHttpInterceptor(): Interceptor
    {
        return monitorMap.values.find {
            it is HttpLogInterceptor
        } as? HttpLogInterceptor ?: HttpLogInterceptor()
    }

    fun reportCrash(e: Throwable, thread: Thread) {
        val exceptionMonitor = monitorMap.values.find { monitor ->
            monitor is ExceptionMonitor
        } as? ExceptionMonitor
        // Nothing happens if no ExceptionMonitor is registered.
        exceptionMonitor?.handleUncaught(e, thread)
    }

    fun init(application: Application, config_: MonitorConfig) {
        BrasaTor.info("WolfMonitor init! isInit:$initialized")
        // Repeated calls return here, so only the first application and config take effect.
        if (initialized) {
            return
        }

        this.config = config_
        this.application = application
        WolfMonitor.application.registerActivityLifecycleCallbacks(ActivityTracker())

        // Configured monitors are marked auto-open before the loop below reads that same
        // preference.
        config.autoOpenMonitors.forEach {
            WolfPreferences.setMonitorAutoOpen(application, it, true)
        }

        //监控功能初始化
        monitorMap.values.forEach { monitor ->
            val isMonitorAutoOpen = WolfPreferences.isMonitorAutoOpen(application, monitor.getFeature().name)
            if (isMonitorAutoOpen) {
                monitor.init(application)
                // Monitors that were opened only by a stored preference also end up in the config
                // list.
                config.autoOpenMonitors.add(monitor.getFeature().name)
                BrasaTor.debug(
                    tag = "wolf-monitor",
                    logStr = "monitor auto open : ${monitor.getFeature().name} "
                )
            }
        }
        initialized = true
        BrasaTor.info("WolfMonitor init success!!")
    }

    interface ResumeListener {
        fun run()
    }
}
