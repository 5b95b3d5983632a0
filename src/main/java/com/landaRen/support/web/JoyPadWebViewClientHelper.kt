/*
 * Decides whether an unhandled key event is withheld from default WebView handling. It is withheld
 * only for gamepad button B, on API 33 or later, in an app whose manifest metadata sets
 * enableOnBackInvokedCallback to true. The metadata bundle is read once through the package
 * manager and kept in mMetaData. Each method first hands off to m__m when it is set and redirects
 * that method's index.
 */
package com.landaRen.support.web

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.InputDevice
import android.view.KeyEvent
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * JoyPadWebViewClient 辅助类
 */
object JoyPadWebViewClientHelper {

    /**
     * Stays null if the app declares no metadata, so the package manager is queried again on the
     * next check.
     */
    @JvmField
    var mMetaData: Bundle? = null   // 缓存一下

    /**
     * 判断 event 是否需要被 webview 消费掉
     */
    fun shouldOverrideKeyEvent(context: Context?, event: KeyEvent?): Boolean {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            return director.invocationDispatch(0, this, arrayOf(context, event)) as Boolean
        }
        if (event == null) return false
        // The mask test needs every SOURCE_GAMEPAD bit set. The cheap tests run first, so the
        // metadata lookup happens only for a B press on API 33 or later.
        return ((event.source and InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD
                && event.keyCode == KeyEvent.KEYCODE_BUTTON_B
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && checkEnableOnBackInvokedCallback(context)
                )
    }

    /**
     * 检查是否配置了 enableOnBackInvokedCallback
     */
    fun checkEnableOnBackInvokedCallback(context: Context?): Boolean {
        var isEnableOnbackinvokedCallback = false
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            return director.invocationDispatch(1, this, arrayOf(context)) as Boolean
        }
        try {
            if (mMetaData == null) {
                // With no cached bundle and no context there is nothing to read, so the answer is
                // false.
                if(context == null) return false
                val applicationInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA);
                mMetaData = applicationInfo.metaData
            }
            // A missing key or a null bundle both give false.
            isEnableOnbackinvokedCallback = mMetaData?.getBoolean("enableOnBackInvokedCallback") ?: false
        } catch (t: Throwable) {
            Log.w("JoyPadWebViewClient", "checkEnableOnBackInvokedCallback: $isEnableOnbackinvokedCallback")
            t.printStackTrace()
        }
        Log.i("JoyPadWebViewClient", "checkEnableOnBackInvokedCallback: $isEnableOnbackinvokedCallback")
        return isEnableOnbackinvokedCallback
    }

    @JvmField
    var m__m: RuntimeDirector? = null
}
