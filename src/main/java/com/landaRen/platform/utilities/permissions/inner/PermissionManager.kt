/*
 * Runs a runtime permission request for a host activity and turns the system result into one of
 * three callback outcomes: granted, denied, or rejected with no further prompts.
 * requestPermissions stores the permissions, callback and request code, and
 * onRequestPermissionsResult must be called afterwards with the activity's result so it can
 * compare codes and read that stored state. Only the first stored permission and the first grant
 * result decide which outcome is reported.
 */
package com.landaren.platform.utilities.permissions.inner

import android.content.pm.PackageManager
import android.os.Build
import androidx.fragment.app.FragmentActivity
import com.landaren.platform.utilities.permissions.XPermissionUtils

internal class PermissionManager(private val activity: FragmentActivity) {
    private var permissionCallback: IPermissionResultCallback? = null
    private var permissions: Array<out String> = arrayOf()
    /**
     * Stays null until requestPermissions runs, so a result that arrives before any request fails
     * the comparison in onRequestPermissionsResult.
     */
    private var requestCode: Int? = null

    fun requestPermissions(
        permissions: Array<out String>,
        callback: IPermissionResultCallback,
        requestCode: Int
    ) {
        this.permissionCallback = callback
        this.permissions = permissions
        this.requestCode = requestCode
        // Before API 23 (M) permissions are granted at install time, so the callback fires at once
        // and no system dialog is shown; the state above is still saved.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onPermissionGranted()
            return
        }
        activity.requestPermissions(permissions, requestCode)
    }

    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>?,
        grantResults: IntArray?
    ) {
        // A mismatched code, or no stored code, finishes the host activity without invoking any
        // callback.
        if (this.requestCode != requestCode) {
            activity.finish()
            return
        }
        val permissionRequestString = this.permissions[0]
        // Null or empty result arrays mean the request was interrupted, so the outcome is taken
        // from the current permission state instead of grantResults.
        if (permissions.isNullOrEmpty() || grantResults == null || grantResults.isEmpty()) {// 如果用户中断权限请求
            // 已经拥有此权限
            if (XPermissionUtils.checkSelfPermission(activity, permissionRequestString)) {
                permissionCallback?.onPermissionGranted()
            } else {
                if (!XPermissionUtils.isRuntimePermission(activity)) {// 不是动态权限
                    permissionCallback?.onPermissionDenied()
                } else {// 测试是否勾选 不在提醒
                    // After a denial the platform returns false here once the user has chosen not
                    // to be asked again, which separates a plain denial from a permanent
                    // rejection.
                    if (XPermissionUtils.shouldShowRequestPermissionRationale(
                            activity,
                            permissionRequestString
                        )
                    ) {//正常拒绝，下次再提醒
                        permissionCallback?.onPermissionDenied()
                    } else {// 禁止+不再提醒
                        permissionCallback?.onPermissionRejectRequest()
                    }
                }
            }
            return
        }

        // 请求成功 已经拥有这个权限
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            permissionCallback?.onPermissionGranted()
        } else { // 请求拒绝，正常拒绝 ，禁止+不在提醒
            if (!XPermissionUtils.isRuntimePermission(activity)) {// 不是动态权限
                permissionCallback?.onPermissionDenied()
            } else {// 测试是否勾选 不在提醒
                if (XPermissionUtils.shouldShowRequestPermissionRationale(
                        activity,
                        permissionRequestString
                    )
                ) {//正常拒绝，下次再提醒
                    permissionCallback?.onPermissionDenied()
                } else {// 禁止+不再提醒
                    permissionCallback?.onPermissionRejectRequest()
                }
            }
        }
    }
}
