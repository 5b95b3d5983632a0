/*
 * Keeps process-wide app state in a singleton: the Application passed to init, the elapsed
 * realtime at init, a foreground flag, a stack of activity class names and a bounded log of recent
 * activity lifecycle events. init must run first, because before it the members that go through
 * application return null or empty values. init registers ActivityLifecycleListener, whose
 * callbacks push and pop the stack, flip the foreground flag and append JSON entries to the path
 * cache that activityPathInfo reads back.
 */
package app.util3

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.app.ActivityManager
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import java.text.SimpleDateFormat
import java.util.Stack
import java.util.TimeZone
import org.json.JSONArray
import org.json.JSONObject

object  BaseUtils {
    const val MAX_PATH_ENTRIES = 50
    const val REGION = "cn"
    const val OS_TYPE = "os"

    /**
     * The trailing 'Z' is quoted text, not a zone pattern, and setting the zone to GMT below makes
     * the formatted time match it.
     */
    @SuppressLint("SimpleDateFormat")
    val isoDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").apply {
        timeZone = TimeZone.getTimeZone("GMT")
    }

    @SuppressLint("SimpleDateFormat")
    val slashDateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS").apply {
        timeZone = TimeZone.getTimeZone("GMT")
    }
    private var startElapsedTime: Long = 0L
    /**
     * Constructed with MAX_PATH_ENTRIES and filled by the lifecycle listener with one JSON object
     * per create, resume, pause or destroy event.
     */
    private val activityPathCache = LimitQueue<JSONObject>(MAX_PATH_ENTRIES)
    private val activityStack = Stack<String>()

    /**
     * 当前application
     */
    private var application: Application? = null
    val activityManager: ActivityManager?
        get() {
            var result: ActivityManager? = null
            try {
                // Before init, application is null, so the safe call yields null and the cast to a
                // non-null ActivityManager throws. The catch logs this and the getter returns
                // null.
                result = application?.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            } catch (e: Throwable) {
                Log.e("BaseUtils", "Throwable:$e")
            }
            return result
        }
    val currentActivity: String
        get() = if (activityStack.empty()) "" else activityStack.peek()
    val activityPathInfo: String
        get() {
            val result = JSONArray()
            // The entries are reversed before being put into the JSON array, so the array order is
            // the opposite of what queryFirst returns.
            val list = activityPathCache.queryFirst(MAX_PATH_ENTRIES)
            for (item in list.reversed()) {
                result.put(item)
            }
            "CurrentActivityPathInfo:$result"
            return result.toString()
        }

    fun getSharedPreferences(key: String): SharedPreferences? {
        return application?.getSharedPreferences(
            key,
            Context.MODE_PRIVATE
        )
    }

    /**
     * 用户开机到现在的运行时长
     */
    fun getUptimeMillis(): Long {
        // Measures from the value captured in init, not from boot. For example, init at 5000 ms
        // and a current elapsedRealtime of 12000 ms gives 7000. Before init the base is 0, so the
        // full time since boot is returned.
        return SystemClock.elapsedRealtime() - startElapsedTime
    }

    /**
     * Returns null until init has set application, and getCaldelioPreferencesFor covers that case.
     */
    fun getCaldelioPreferences(): SharedPreferences? {
        return application?.getSharedPreferences(
            "caldelio",
            Context.MODE_PRIVATE
        )
    }

    /**
     * Works before init, and uses the same "caldelio" file as getCaldelioPreferences.
     */
    fun getCaldelioPreferencesFor(application: Application): SharedPreferences {
        return application.getSharedPreferences(
            "caldelio",
            Context.MODE_PRIVATE
        )
    }

    fun isForeground(): Boolean {
        return foreground
    }

    private var foreground = false
    fun getNativeLibraryDir(): String {
        val applicationInfo = application?.applicationInfo
        return applicationInfo?.nativeLibraryDir ?: ""
    }

    /**
     * Each call registers another ActivityLifecycleListener, so calling it twice makes every
     * lifecycle event push onto the stack and get recorded twice.
     */
    fun init(application: Application) {
        BaseUtils.application = application
        startElapsedTime = SystemClock.elapsedRealtime()
        application.registerActivityLifecycleCallbacks(ActivityLifecycleListener())
    }

    val isMainProcess: Boolean
        get() = BaseUtils2.getProcessName() == application?.packageName

    /**
     * 注册生命周期回调
     */
    fun registerLifecycleCallback(callback: Application.ActivityLifecycleCallbacks) {
        application?.registerActivityLifecycleCallbacks(callback)
    }

    /**
     * 移除生命周期回调
     */
    fun unregisterLifecycleCallback(callback: Application.ActivityLifecycleCallbacks) {
        application?.unregisterActivityLifecycleCallbacks(callback)
    }

    class ActivityLifecycleListener : ForegroundTracker() {
        /**
         * foreground changes only through these two overrides, so isForeground reports false until
         * the first onBecameForeground.
         */
        override fun onBecameBackground() {
            foreground = false
        }

        override fun onBecameForeground() {
            foreground = true
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // The stack holds class names, not instances, so two live instances of one activity
            // class appear as two equal entries.
            activityStack.push(activity.componentName.className)
            val createJson = JSONObject()
            // Each entry pairs a UTC time string with className@hashCode and the event name, and
            // the hash tells apart instances of the same class.
            createJson.put("time", BaseUtils2.getUTCTimeString())
            createJson.put(
                "content",
                activity.componentName.className + "@" + activity.hashCode() + " onCreated"
            )
            activityPathCache.offerItem(createJson)
        }

        override fun onActivityDestroyed(activity: Activity) {
            // Pops only when the destroyed activity's class is on top. For example, with stack [A,
            // B] and A destroyed, the top is B, so nothing is popped and A stays in the stack.
            if (!activityStack.empty() && TextUtils.equals(
                    activityStack.peek(),
                    activity.componentName.className
                )
            ) {
                activityStack.pop()
            }
            val createJson = JSONObject()
            createJson.put("time", BaseUtils2.getUTCTimeString())
            createJson.put(
                "content",
                activity.componentName.className + "@" + activity.hashCode() + " onDestroyed"
            )
            activityPathCache.offerItem(createJson)
        }

        override fun onActivityPaused(activity: Activity) {
            val createJson = JSONObject()
            createJson.put("time", BaseUtils2.getUTCTimeString())
            createJson.put(
                "content",
                activity.componentName.className + "@" + activity.hashCode() + " onPaused"
            )
            activityPathCache.offerItem(createJson)
        }

        override fun onActivityResumed(activity: Activity) {
            val createJson = JSONObject()
            createJson.put("time", BaseUtils2.getUTCTimeString())
            createJson.put(
                "content",
                activity.componentName.className + "@" + activity.hashCode() + " onResumed"
            )
            activityPathCache.offerItem(createJson)
        }

    }


}
