/*
 * Routes runtime permission requests through a helper activity and delivers the outcome to a
 * caller-supplied callback. Each request is stored in an in-memory map under an incrementing
 * integer code, and that code is passed to PermissionActivity as the "request_code" extra. The
 * activity looks the request up by that code and reports back through onPermissionCallBack, which
 * calls the matching callback method and removes the entry. The check helpers return true when
 * nothing needs to be asked; otherwise they start a request and return false. The object also
 * builds string-key names for request and reject dialog text, and records in preferences whether
 * the notification permission has been asked before.
 */
package com.landaren.platform.utilities.permissions

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.landaren.platform.utilities.PreferenceUtils
import com.landaren.platform.utilities.permissions.inner.PermissionActivity
import com.landaren.platform.utilities.permissions.inner.PermissionRequestResult

object XPermissionV2Utils {

    /**
     * Pending requests keyed by request code. An entry lives from requestPermissions until
     * onPermissionCallBack removes it, and PermissionActivity reads it by code in between.
     */
    private val requestMap = mutableMapOf<Int, PermissionV2Request>()
    /**
     * Incremented before each use, so the first code handed out is 10001. It is held only in
     * memory.
     */
    private var requestCode: Int = 10000
    private var SP_NAME = "SDK_PERMISSION"
    /**
     * Fallback tips-view factory, copied into a request's showInfo when that request has no
     * factory of its own.
     */
    private var newWithPermissionTip: ((Activity, PermissionV2Request) -> ViewGroup?)? = null

    private fun hasRequest(context: Context, permission: String): Boolean {
        // Reads the per-permission flag that setHasRequest writes into the SP_NAME preference
        // file.
        return PreferenceUtils.getBoolean(context, SP_NAME, permission)
    }

    private fun setHasRequest(context: Context, permission: String) {
        PreferenceUtils.saveBoolean(context, SP_NAME, permission, true)
    }

    /**
     * function 检查权限，如果没有权限则需要请求权限
     *
     * @param activity 上下文
     * @param permission 需要请求的权限
     * @param permissionV2ShowInfo 文案及样式
     * @param callback 权限结果的回调
     *
     * @return true 返回有权限
     */
    fun checkOrRequestPermission(
        activity: Activity,
        permission: String,
        permissionV2ShowInfo: PermissionV2ShowInfo,
        callback: IRequestPermissionV2ResultCallback,
    ): Boolean {
        // Where isRuntimePermission is false, the permission counts as held and no request is
        // started.
        if (XPermissionUtils.isRuntimePermission(activity)) {
            val isGrant = ContextCompat.checkSelfPermission(activity, permission)
            if (isGrant != PackageManager.PERMISSION_GRANTED) {
                // The request completes later; the false return only means "not held now", and the
                // outcome arrives through the callback.
                requestPermissions(activity, arrayOf(permission), permissionV2ShowInfo, callback)
                return false
            }
        }
        return true
    }

    /**
     * function 检查权限，如果没有权限则需要请求权限
     *
     * @param activity 上下文
     * @param permissions 需要请求的权限
     * @param permissionV2ShowInfo 文案及样式
     * @param callback 权限结果的回调
     *
     * @return true 返回有权限
     */
    fun checkOrRequestPermissions(
        activity: Activity,
        permissionV2ShowInfo: PermissionV2ShowInfo,
        permissions: Array<String>,
        callback: IRequestPermissionV2ResultCallback,
    ): Boolean {

        if (!XPermissionUtils.isRuntimePermission(activity)) {
            return true
        }
        val data = mutableListOf<String>()
        // Collects only the permissions not yet granted, so only those are requested. For example,
        // with [CAMERA, RECORD_AUDIO] and CAMERA already granted, only RECORD_AUDIO is asked for.
        for (i in permissions.indices) {
            val permission = ContextCompat.checkSelfPermission(activity, permissions[i])
            if (permission != PackageManager.PERMISSION_GRANTED) {
                data.add(permissions[i])
            }
        }
        // An empty input array also ends here and returns true.
        if (data.size < 1) {
            return true
        }
        requestPermissions(activity, data.toTypedArray(), permissionV2ShowInfo, callback)
        return false
    }

    /**
     * 单一媒体权限做中国地区兼容
     */
    fun compatForSingleMediaPermissionCN(context: Context, permission: String): String {
        return XPermissionUtils.compatForSingleMediaPermissionCN(context, permission)
    }

    /**
     * 多个媒体权限做中国地区兼容
     */
    fun compatForMultiMediaPermissionCN(context: Context, permissions: Array<String>?): Array<String>? {
        return XPermissionUtils.compatForMultiMediaPermissionCN(context, permissions)
    }

    /**
     *  获取多个权限组合的权限拒绝弹窗文案下标
     */
    fun getMultiPermissionRejectDescriptionKey(permissions: Array<out String>): String {
        // A single permission uses the generic key built from its own name, not the
        // media-combination key.
        if (permissions.size == 1) {
            return getPermissionRejectDescriptionKey(permissions[0])
        }
        val storageMap = mapOf(
            Manifest.permission.READ_MEDIA_IMAGES to "images",
            Manifest.permission.READ_MEDIA_VIDEO to "video",
            Manifest.permission.READ_MEDIA_AUDIO to "audio",
        )

        val storageKeyData = listOf(
            "images",
            "video",
            "audio",
        )

        val multiP = mutableListOf<String>()

        // Walks the fixed order images, video, audio, so the key does not depend on input order.
        // For example, [READ_MEDIA_VIDEO, READ_MEDIA_IMAGES] gives
        // "permission_images_video_reject_description". The break adds each kind at most once,
        // non-media permissions are ignored, and an empty string is returned when none match.
        storageKeyData.forEach {
            for (a in permissions) {
                if (storageMap[a] == it) {
                    multiP.add(it)
                    break
                }
            }
        }
        return if (multiP.isNotEmpty()) {
            "permission_${multiP.joinToString("_") { it }}_reject_description"
        } else {
            ""
        }
    }

    /**
     * 获取多个权限组合的权限请求弹窗文案下标
     */
    fun getMultiPermissionRequestDescriptionKey(permissions: Array<out String>): String {
        if (permissions.size == 1) {
            return getPermissionRequestDescriptionKey(permissions[0])
        }
        val storageMap = mapOf(
            Manifest.permission.READ_MEDIA_IMAGES to "images",
            Manifest.permission.READ_MEDIA_VIDEO to "video",
            Manifest.permission.READ_MEDIA_AUDIO to "audio",
        )

        val storageKeyData = listOf(
            "images",
            "video",
            "audio",
        )

        val multiP = mutableListOf<String>()

        // Uses the same fixed order as the reject variant. For example, all three media
        // permissions give "permission_images_video_audio_request_description".
        storageKeyData.forEach {
            for (a in permissions) {
                if (storageMap[a] == it) {
                    multiP.add(it)
                    break
                }
            }
        }
        return if (multiP.isNotEmpty()) {
            "permission_${multiP.joinToString("_")}_request_description"
        } else {
            ""
        }
    }

    /**
     *  获取单个权限组合的文案下标
     */
    fun getPermissionRejectDescriptionKey(permission: String): String {
        // Keeps the text after the last dot and lowercases it. For example,
        // "android.permission.CAMERA" becomes "permission_camera_reject_description".
        val p = permission.substringAfterLast(".").lowercase()
        return "permission_${p}_reject_description"
    }

    /**
     * 获取单个权限弹窗请求组合的弹窗文案下标
     */
    fun getPermissionRequestDescriptionKey(permission: String): String {
        val p = permission.substringAfterLast(".").lowercase()
        return "permission_${p}_request_description"
    }

    /**
     * If no entry exists for the code, no callback runs, but the remove below still runs. Removing
     * the entry after dispatch means a given code reaches its callback at most once.
     */
    fun onPermissionCallBack(requestCode: Int, result: PermissionRequestResult) {
        val request = requestMap[requestCode]
        val callback = request?.callback
        when (result) {
            PermissionRequestResult.PERMISSION_GRANTED -> {
                callback?.onPermissionGranted()
            }

            PermissionRequestResult.PERMISSION_DENIED -> {
                callback?.onPermissionDenied()
            }

            PermissionRequestResult.PERMISSION_REJECT_REQUEST -> {
                callback?.onPermissionRejectRequest()
            }

            PermissionRequestResult.PERMISSION_FAILED -> {
                callback?.onFailure()
            }
        }
        requestMap.remove(requestCode)
    }

    fun queryRequestByRequestCode(requestCode: Int): PermissionV2Request? {
        return requestMap[requestCode]
    }

    /**
     * Affects only requests started after this call, and only those whose showInfo has no tips
     * view of its own.
     */
    fun registerGlobalNewWithPermissionTip(newWithPermissionTip: (Activity, PermissionV2Request) -> ViewGroup?) {
        this.newWithPermissionTip = newWithPermissionTip
    }

    fun requestPermission(
        activity: Activity,
        permission: String,
        requestInfo: PermissionV2ShowInfo,
        callback: IRequestPermissionV2ResultCallback,
    ) {
        requestPermissions(
            activity,
            PermissionV2Request(arrayOf(permission), requestInfo, callback),
        )
    }

    fun requestPermissions(
        activity: Activity,
        permissions: Array<String>,
        requestInfo: PermissionV2ShowInfo,
        callback: IRequestPermissionV2ResultCallback,
    ) {
        requestPermissions(
            activity,
            PermissionV2Request(permissions, requestInfo, callback),
        )
    }

    fun requestPermissions(activity: Activity, request: PermissionV2Request) {
        // Below API 23 the callback is told "granted" at once; no code is used and no activity
        // starts.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            request.callback.onPermissionGranted()
            return
        } else {
            // v2 权限需要有权限描述
            if (request.showInfo.requestDescription.isEmpty()) {
                // A request without a request description fails before anything is stored or
                // shown.
                request.callback.onFailure()
                return
            }
            // 未设置提示视图时使用全局注册的提示视图
            if (request.showInfo.permissionTipsView == null) {
                // Writes into the caller's showInfo object, so the global factory stays set on
                // that object if it is reused.
                request.showInfo.permissionTipsView = newWithPermissionTip
            }

            // Only a request consisting of exactly POST_NOTIFICATIONS gets the asked-before
            // tracking.
            if (request.permissions.size == 1 &&
                request.permissions[0] == Manifest.permission.POST_NOTIFICATIONS
            ) {
                // 获取一个权限 && 之前请求过一次 && 如可以跳过就直接返回，否则继续请求权限
                if (hasRequest(activity, request.permissions[0]) && request.showInfo.slice) {
                    // When the permission was asked before, slice is set, and no rationale would
                    // be shown, the request is reported as rejected without launching the
                    // activity. Every other path through this block marks the permission as asked.
                    if (!XPermissionUtils.shouldShowRequestPermissionRationale(activity, request.permissions[0])) {
                        request.callback.onPermissionRejectRequest()
                        return
                    }
                }
                // 记录已请求过该权限
                setHasRequest(activity, request.permissions[0])
            }
        }
        // The map entry must exist before the activity starts, because PermissionActivity.onCreate
        // looks it up by the code carried in the intent.
        requestCode++
        requestMap[requestCode] = request
        val intent = Intent(activity, PermissionActivity::class.java)
        intent.putExtra("request_code", requestCode)
        activity.overridePendingTransition(0, 0)
        activity.startActivity(intent)
    }
}
