/*
 * Logs AppsFlyer attribution messages to ComboLog. At the info and error levels it also raises an
 * H5LogProxy alarm carrying a tagged map, while d only writes to ComboLog. Each method first
 * checks the shared m__m director with its own index: d is 0, i is 1, e is 2 and kibanaReport is
 * 3. When that index is redirected, the method forwards its arguments and returns without logging.
 */
package com.landaren.combo.attribution.appsFlyer.utils

import android.os.Handler
import android.os.Looper
import com.torvinor.framework.utils.ComboLog
import com.landaren.combo.trace.H5LogProxy
import com.landaren.hotfix.runtime.patch.RuntimeDirector

internal object AppsFlyerLogUtil {
    @JvmField
    var m__m: RuntimeDirector? = null;

    fun i(
        message: String,
        stage: String? = null,
        tkCode: Int = 0
    ) {
        val m__m = AppsFlyerLogUtil.m__m
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, arrayOf<Any?>(message, stage, tkCode));
            return;
        }
        ComboLog.i(message)
        kibanaReport(message, tkCode, stage)
    }

    fun e(
        message: String,
        stage: String? = null,
        error: String? = null,
        tkCode: Int = 0
    ) {
        val m__m = AppsFlyerLogUtil.m__m
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, arrayOf<Any?>(message, stage, error, tkCode));
            return;
        }
        ComboLog.e(message)
        kibanaReport(message, tkCode, stage, error)
    }

    fun d(message: String) {
        val m__m = AppsFlyerLogUtil.m__m
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, arrayOf<Any?>(message));
            return;
        }
        ComboLog.d(message)
    }

    private fun kibanaReport(
        message: String = "",
        tkCode: Int = 0,
        stage: String? = null,
        error: String? = null
    ) {
        val m__m = AppsFlyerLogUtil.m__m
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, this, arrayOf<Any?>(message, tkCode, stage, error));
            return;
        }
        // The map always holds module and msg, and adds error and stage only when they are
        // non-null. For example, calling e with a null error sends no error key.
        val map = HashMap<String, String>().also {
            it["module"] = "appsflyer_attribution"
            it["msg"] = message
            error?.let { that ->
                it["error"] = that
            }
            stage?.let { that ->
                it["stage"] = that
            }
        }
        // tkCode becomes the alarm code. It is 0 unless the caller passes one; ComboConfigHandler
        // passes -1 on failure.
        H5LogProxy.alarm(tkCode, message, map)
    }

    @JvmField
    val handle = Handler(Looper.getMainLooper())
}
