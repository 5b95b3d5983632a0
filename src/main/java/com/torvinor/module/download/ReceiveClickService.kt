/*
 * Opens the app's launcher activity when started while the app is not in the foreground, and then
 * stops itself. onCreate records the creation time in lastCreateTime, which is reported only when
 * a null intent arrives. Every method and both property accessors first check the companion
 * RuntimeDirector and hand off to invocationDispatch when redirected.
 */
package com.torvinor.module.download

import android.app.Service
import android.content.Intent
import android.os.IBinder

import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.download.utils.kibanaReport
import com.torvinor.support.base.utils.ActivityUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector

internal class ReceiveClickService : Service() {
    /**
     * Holds the wall-clock milliseconds of the last onCreate, and 0 before the first one. The
     * getter and setter go through dispatch indices 0 and 1.
     */
    var lastCreateTime:Long = 0
        get() {
            if (m__m?.isRedirect(0) == true) return m__m?.invocationDispatch(
                0,
                this,
                emptyArray<Any>()
            ) as Long

            return field
        }
        set(value) {
            if (m__m?.isRedirect(1) == true) {
                m__m?.invocationDispatch(1, this, arrayOf<Any?>(value))
                return
            }
            field = value
        }

    override fun onBind(intent: Intent?): IBinder? {
        if (m__m?.isRedirect(3) == true) return m__m?.invocationDispatch(
            3,
            this,
            arrayOf<Any?>(intent)
        ) as IBinder?

        return null
    }


    override fun onCreate() {
        if (m__m?.isRedirect(2) == true) {
            m__m?.invocationDispatch(2, this, emptyArray<Any>())
            return
        }
        super.onCreate()
        lastCreateTime = System.currentTimeMillis()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (m__m?.isRedirect(4) == true) return m__m?.invocationDispatch(
            4,
            this,
            arrayOf<Any?>(intent, flags, startId)
        ) as Int

        ComboLog.d("onStartCommand:$intent")
        if (intent == null) {
            // The creation time is attached, so the report shows when this instance was created.
            kibanaReport("onStartCommand intent is null", map = mapOf(Pair("last onCreate time is",lastCreateTime)))
            stopSelf()
            return START_NOT_STICKY
        }

        // When the app is already in front nothing is launched, and the service only stops.
        if (!DownloadHandler.getInstance().isAppForeground) {
            ComboLog.d("app is not foreground")
            val launcherActivity = ActivityUtils.getLauncherActivity(this)
            if (launcherActivity != null) {
                val activityIntent = Intent(this, launcherActivity)
                // Starting an activity from a service context needs NEW_TASK; CLEAR_TOP with
                // SINGLE_TOP reuses an existing instance.
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(activityIntent)
            }
        }

        // stopSelf runs after every intent that is not redirected, so the service never stays
        // running between starts.
        stopSelf()
        return START_NOT_STICKY
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
