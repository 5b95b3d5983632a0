/*
 * Internal launch contract that combines lifecycle hooks with activity-level work. It covers
 * native permission requests, window inset listener setup, configuration changes, auto-test
 * mocking, headset permission, vibration and consent banner display.
 */
package com.landaren.combo.interf

import android.app.Activity
import android.content.res.Configuration

import com.landaren.combo.base.IInvokeCallback
import com.landaren.platform.utilities.permissions.IRequestPermissionV2ResultCallback

interface ILaunchModuleInternal : IComboModuleInterfaceRoot, IGameLifecycle {

    fun requestPermissionV2ForNative(
        activity: Activity,
        permission: String,
        permissionInfo: PermissionRequestInfoV2,
        callback: IRequestPermissionV2ResultCallback,
    )

    fun initActivityWindowInsetApplyListener(activity: Activity)

    fun onConfigurationChanged(activity: Activity, configuration: Configuration)

    /**
     * Pairs with mockFunctionDueAutoTest, whose index defaults to -1 and isInvokeReturn to true,
     * so callers may pass only the function name.
     */
    fun needMockFunction(invokeFuncName: String?): Boolean

    // invokeFuncName 是 key，index 是取值，isInvokeReturn 决定返回类型
    fun mockFunctionDueAutoTest(invokeFuncName: String?, index: Int = -1, isInvokeReturn: Boolean = true): String

    /**
     * Repeats the headset permission calls of IHeadsetBluetoothModuleInternal, but here the
     * permission check takes a nullable string parameter.
     */
    fun requestHeadSetPermission(callback: IInvokeCallback)

    fun headSetBluetoothPermissionOpen(params: String?): Boolean

    fun isGlobalAutoTest(): Boolean

    fun setGlobalAutoTest(params: String?)

    /**
     * Takes the duration in milliseconds as a Long and the amplitude as a Double.
     */
    fun triggerVibration(msTime: Long, amplitude: Double)

    fun getVibrationSupportedType(): String

    fun showConsentBanner(level: String?, callback: IInvokeCallback)
}
