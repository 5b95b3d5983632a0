/*
 * Checks and requests Android runtime permissions, and routes each asynchronous result back to a
 * caller-supplied callback. requestPermission picks either the single-permission path or the
 * compat-list path. When a permission is missing, that path stores the RequestPermissionParam in
 * requestsMap under its request code. It may then show the registered tips dialog before calling
 * the framework request. The host Activity must forward onRequestPermissionsResult and
 * onActivityResult here; both look up the stored entry, fire onSuccess or onFailure, and remove
 * it. Other helpers translate between storage and media permissions depending on Android 13 device
 * and target levels.
 */
package com.landaren.platform.utilities.permissions

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

/**
 * As a Kotlin object there is one instance, so the two dialog handlers and the pending-request map
 * are shared by every caller in the process.
 */
internal object XPermissionUtils {

    /**
     * These request codes are used by the fixed-permission check helpers, which never add a
     * requestsMap entry, so the results for these codes are not handled by this object's result
     * methods.
     */
    const val CODE_CAMERA = 105
    const val CODE_READ_PHONE_STATE = 102
    const val CODE_WRITE_EXTERNAL_STORAGE = 103
    /**
     * Its arguments are activity, title, description, cancel text, confirm text, confirm action
     * and cancel action, in that order. When it is null, a request that reaches the go-to-settings
     * step ends in failure.
     */
    private var goSettingDialogHandler: ((Activity?, String?, String?, String?, String?, (() -> Unit)?, (() -> Unit)?) -> Unit)? =
        null
    /**
     * It takes the same argument layout and is shown before the system prompt. When it is null,
     * the request is sent straight to the system.
     */
    private var tipsDialogHandler: ((Activity?, String?, String?, String?, String?, (() -> Unit)?, (() -> Unit)?) -> Unit)? =
        null
    /**
     * It holds pending requests keyed by request code. An entry is added only when a permission is
     * missing, and onSuccess or onFailure removes it. Reusing a code that is still pending
     * overwrites the earlier entry, so the earlier callback is never called.
     */
    private val requestsMap: ConcurrentMap<Int, RequestPermissionParam> = ConcurrentHashMap()

    /**
     * 权限需求回调
     */
    fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
        // Codes with no pending entry are ignored, for example CODE_CAMERA from
        // checkCameraPermission.
        requestsMap[requestCode] ?: return

        // This is reached after the app-details settings screen returns. resultCode and data are
        // ignored, and the grant state is read again instead, using the compat list when it is
        // non-empty, the same choice that requestPermission makes.
        if (activity != null) {
            val param = requestsMap[requestCode]
            val granted = if (param?.compatPermission.isNullOrEmpty()) {
                checkSelfPermission(activity, param?.permission)
            } else {
                checkMultiPermission(activity, param?.compatPermission)
            }
            if (granted) {
                // 授权成功
                onSuccess(requestCode)
                return
            }
        }
        // A null activity and a permission that is still denied both end here, which clears the
        // entry.
        onFailure(requestCode)
    }

    fun onRequestPermissionsResult(
        activity: Activity?,
        requestCode: Int,
        permissions: Array<out String>?,
        grantResults: IntArray?
    ) {
        requestsMap[requestCode] ?: return

        // Any missing argument counts as a denial, and the pending entry is removed.
        if (grantResults == null || permissions == null || permissions.isEmpty() || activity == null) {
            onFailure(requestCode)
            return
        }

        // Only the first permission's result decides the outcome, even when a compat list of
        // several permissions was requested.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // PERMISSION_GRANTED 为0代表同意
            // 同意后的程序逻辑
            onSuccess(requestCode)
        } else {
            // After a denial, a false rationale flag sends the user to the settings dialog. A true
            // flag is a plain denial that can be asked again later.
            val shouldShow = shouldShowRequestPermissionRationale(activity, permissions[0])
            if (!shouldShow) {
                // 勾选了"不再提示"
                gotoSetting(activity, requestCode)
            } else {
                // 拒绝了权限
                onFailure(requestCode)
            }
        }
    }

    /**
     * A later registration replaces the earlier handler, and every later request uses the new one.
     */
    fun registerTipsDialogHandler(handler: (Activity?, String?, String?, String?, String?, (() -> Unit)?, (() -> Unit)?) -> Unit) {
        tipsDialogHandler = handler
    }

    fun registergoSettingDialogHandler(handler: (Activity?, String?, String?, String?, String?, (() -> Unit)?, (() -> Unit)?) -> Unit) {
        goSettingDialogHandler = handler
    }

    /**
     * 判断是否需求检测，并在需要的情况下进行检测
     */
    fun checkCameraPermission(activity: Activity): Boolean {
        // A false return only means the system request was launched. Because nothing is stored in
        // requestsMap, the caller must read the CODE_CAMERA result itself.
        return checkOrRequestPermission(activity, CODE_CAMERA, Manifest.permission.CAMERA)
    }

    /**
     * 检测是否拥有全部的权限
     */
    fun checkMultiPermission(activity: Activity?, permissions: List<String>?): Boolean {
        // Below Android M, permissions are granted at install time, so the check passes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true
        // An empty or null list counts as not granted here, whereas it counts as granted on pre-M
        // devices.
        if (activity == null || permissions.isNullOrEmpty()) return false
        // The loop stops at the first missing permission.
        permissions.forEach {
            if (activity.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    /**
     * 检测权限，并在需要的情况下进行检测
     */
    fun checkOrRequestPermission(
        activity: Activity,
        requestCode: Int,
        permission: String
    ): Boolean {
        // When the runtime model does not apply, the permission is treated as granted and no
        // request is made.
        if (isRuntimePermission(activity)) {
            if (ContextCompat.checkSelfPermission(activity, permission)
                != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat
                    .requestPermissions(
                        activity, arrayOf(permission),
                        requestCode
                    )
                // False means a request dialog is in progress and the outcome will arrive through
                // the Activity result.
                return false
            }
        }
        return true
    }

    /**
     * 检测多个权限，并在需要的情况下进行检测
     */
    fun checkOrRequestPermissions(
        activity: Activity,
        requestCode: Int,
        vararg permissions: String
    ): Boolean {
        // Without runtime permissions every check succeeds, even for an empty vararg.
        if (!isRuntimePermission(activity)) return true

        // Only the missing permissions are collected, so the system asks just for those. For
        // example, [CAMERA, RECORD_AUDIO] with CAMERA already granted requests only
        // [RECORD_AUDIO].
        val useCase: MutableList<String?> = ArrayList()
        for (i in permissions.indices) {
            if (ContextCompat.checkSelfPermission(
                    activity,
                    permissions[i]
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                useCase.add(permissions[i])
            }
        }
        // Nothing is missing (including the case of no arguments), so no request is sent.
        if (useCase.size < 1) {
            return true
        }
        ActivityCompat.requestPermissions(activity, useCase.toTypedArray(), requestCode)
        return false
    }

    /**
     * This checks without requesting, and it treats the permission as granted when the runtime
     * model does not apply.
     */
    fun checkPermission(context: Context, permission: String): Boolean {
        return !isRuntimePermission(context) || ContextCompat.checkSelfPermission(
            context,
            permission
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * It follows the same pattern as checkOrRequestPermission, with READ_PHONE_STATE and
     * CODE_READ_PHONE_STATE fixed.
     */
    fun checkReadPhoneState(activity: Activity): Boolean {
        if (isRuntimePermission(activity)) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED
            ) {
                //不具有获取权限，需要进行权限申请
                //申请权限
                ActivityCompat.requestPermissions(activity,
                    arrayOf(Manifest.permission.READ_PHONE_STATE), CODE_READ_PHONE_STATE)
                return false
            }
        }
        return true
    }

    /**
     * 检查单个权限
     */
    fun checkSelfPermission(activity: Activity?, permission: String?): Boolean =
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) true
        else if (activity == null || permission == null) false
        else activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED

    /**
     * It follows the same pattern as checkOrRequestPermission, with WRITE_EXTERNAL_STORAGE and
     * CODE_WRITE_EXTERNAL_STORAGE fixed.
     */
    fun checkWriteExternalStorage(activity: Activity): Boolean {
        if (isRuntimePermission(activity)) {
            if (ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
            ) {
                //不具有获取权限，需要进行权限申请
                ActivityCompat.requestPermissions(activity,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), CODE_WRITE_EXTERNAL_STORAGE)
                return false
            }
        }
        return true
    }

    /**
     * 国内Android13兼容
     */
    fun compatForMultiMediaPermissionCN(
        context: Context,
        permissions: Array<String>?,
    ): Array<String>? {
        // Non-matching permissions are copied in their original order, and any replacement is
        // appended at the end.
        val tempList = mutableListOf<String>()
        // The Android 13 media permissions are used only when both the device and the app's target
        // SDK are at least TIRAMISU. Otherwise the list is mapped back to legacy storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            && context.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.TIRAMISU
        ) {
            // The flag makes sure a single READ_MEDIA_IMAGES is added even when both storage
            // permissions are present. For example, [CAMERA, WRITE_EXTERNAL_STORAGE,
            // READ_EXTERNAL_STORAGE] becomes [CAMERA, READ_MEDIA_IMAGES].
            var needChange = false
            permissions?.apply {
                forEach {
                    if (TextUtils.equals(
                            it,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ) || TextUtils.equals(
                            it,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        )
                    ) {
                        needChange = true
                    } else {
                        tempList.add(it)
                    }
                }
                if (needChange) {
                    tempList.add(Manifest.permission.READ_MEDIA_IMAGES)
                }
            }
        } else {
            // On older devices or targets, any of the three media permissions collapses into one
            // WRITE_EXTERNAL_STORAGE. For example, [READ_MEDIA_IMAGES, READ_MEDIA_VIDEO] becomes
            // [WRITE_EXTERNAL_STORAGE].
            var needChange = false
            permissions?.forEach {
                if (TextUtils.equals(
                        it,
                        Manifest.permission.READ_MEDIA_IMAGES
                    ) || TextUtils.equals(
                        it,
                        Manifest.permission.READ_MEDIA_VIDEO
                    )
                    || TextUtils.equals(
                        it,
                        Manifest.permission.READ_MEDIA_AUDIO
                    )
                ) {
                    needChange = true
                } else {
                    tempList.add(it)
                }
            }
            if (needChange) {
                tempList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }
        // The list is empty only for null or empty input, because every element is either copied
        // or triggers an appended replacement, so that input is returned unchanged.
        return if (tempList.isEmpty()) {
            permissions
        } else {
            tempList.toTypedArray()
        }
    }

    /**
     * Android13兼容
     */
    fun compatForMultiMediaPermissionOS(
        context: Context,
        permissions: Array<String>?,
    ): Array<String>? {
        // It uses the same mapping as compatForMultiMediaPermissionCN, except that storage
        // permissions become READ_MEDIA_AUDIO on Android 13 and above.
        val tempList = mutableListOf<String>()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            && context.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.TIRAMISU
        ) {
            var needChange = false
            permissions?.apply {
                forEach {
                    if (TextUtils.equals(
                            it,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ) || TextUtils.equals(
                            it,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        )
                    ) {
                        needChange = true
                    } else {
                        tempList.add(it)
                    }
                }
                if (needChange) {
                    // For example, [WRITE_EXTERNAL_STORAGE, RECORD_AUDIO] becomes [RECORD_AUDIO,
                    // READ_MEDIA_AUDIO].
                    tempList.add(Manifest.permission.READ_MEDIA_AUDIO)
                }
            }
        } else {
            var needChange = false
            permissions?.forEach {
                if (TextUtils.equals(
                        it,
                        Manifest.permission.READ_MEDIA_IMAGES
                    ) || TextUtils.equals(
                        it,
                        Manifest.permission.READ_MEDIA_VIDEO
                    )
                    || TextUtils.equals(
                        it,
                        Manifest.permission.READ_MEDIA_AUDIO
                    )
                ) {
                    needChange = true
                } else {
                    tempList.add(it)
                }
            }
            if (needChange) {
                tempList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }
        return if (tempList.isEmpty()) {
            permissions
        } else {
            tempList.toTypedArray()
        }
    }

    /**
     * 国内Android13兼容
     */
    fun compatForSingleMediaPermissionCN(
        context: Context,
        permission: String,
    ): String {
        // This is the single-permission form of the CN list mapping. Either storage permission
        // becomes READ_MEDIA_IMAGES on Android 13 device and target, any media permission becomes
        // WRITE_EXTERNAL_STORAGE otherwise, and all other permissions pass through.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            && context.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.TIRAMISU
        ) {
            if (TextUtils.equals(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || TextUtils.equals(permission, Manifest.permission.READ_EXTERNAL_STORAGE)
            ) {
                Manifest.permission.READ_MEDIA_IMAGES
            } else {
                permission
            }
        } else {
            if (TextUtils.equals(permission, Manifest.permission.READ_MEDIA_IMAGES)
                || TextUtils.equals(permission, Manifest.permission.READ_MEDIA_VIDEO)
                || TextUtils.equals(permission, Manifest.permission.READ_MEDIA_AUDIO)
            ) {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            } else {
                permission
            }
        }
    }

    /**
     * This is the single-permission form of the OS list mapping, where storage permissions become
     * READ_MEDIA_AUDIO instead of READ_MEDIA_IMAGES.
     */
    fun compatForSingleMediaPermissionOS(
        context: Context,
        permission: String,
    ): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            && context.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.TIRAMISU
        ) {
            if (TextUtils.equals(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || TextUtils.equals(permission, Manifest.permission.READ_EXTERNAL_STORAGE)
            ) {
                Manifest.permission.READ_MEDIA_AUDIO
            } else {
                permission
            }
        } else {
            if (TextUtils.equals(permission, Manifest.permission.READ_MEDIA_IMAGES)
                || TextUtils.equals(permission, Manifest.permission.READ_MEDIA_VIDEO)
                || TextUtils.equals(permission, Manifest.permission.READ_MEDIA_AUDIO)
            ) {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            } else {
                permission
            }
        }
    }

    /**
     * 拒绝弹框
     */
    fun gotoSettingForPermissionV2(
        activity: Activity,
        request: PermissionV2Request,
        success: () -> Unit,
        failure: () -> Unit,
    ) {
        // Unlike gotoSetting, this neither reads requestsMap nor opens settings itself; the
        // confirm action only calls success.
        if (goSettingDialogHandler != null) {
            goSettingDialogHandler?.invoke(
                activity,
                request.showInfo.rejectPopTitle,
                request.showInfo.rejectPopDescription,
                request.showInfo.rejectPopRejectButtonText,
                request.showInfo.rejectPopConfirmButtonText,
                {
                    // 确认按钮回调
                    success.invoke()
                },
                {
                    // 取消按钮回调
                    failure.invoke()
                }
            )
        } else {
            // With no handler registered, the dialog is treated as declined.
            failure.invoke()
        }
    }

    /**
     * 去设置页面去打开权限
     */
    private fun gotoSetting(activity: Activity, requestCode: Int) {
        // The entry must still be pending, because its texts and callback are read from it.
        if (requestsMap[requestCode] == null) return
        // Without a dialog handler there is no way to offer settings, so the request fails and its
        // entry is cleared.
        if (goSettingDialogHandler == null) {
            onFailure(requestCode)
            return
        }
        // The entry is intentionally kept while the user is in settings. The title is passed
        // through as-is, and the other texts default to an empty string.
        goSettingDialogHandler?.invoke(
            activity,
            requestsMap[requestCode]?.gotoSettingUIParam?.titleText,
            requestsMap[requestCode]?.gotoSettingUIParam?.tipsText ?: "",
            requestsMap[requestCode]?.gotoSettingUIParam?.cancelButtonText ?: "",
            requestsMap[requestCode]?.gotoSettingUIParam?.confirmButtonText ?: "",
            {
                // 前往设置
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                // The package URI points the settings screen at this app's own details page.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.data = Uri.fromParts("package", activity.packageName, null)
                // The request code is reused, so the return lands in onActivityResult, which
                // rechecks the permission and completes the stored entry.
                activity.startActivityForResult(intent, requestCode)
            },
            {
                // 取消
                onFailure(requestCode)
            }
        )
    }

    /**
     * 判断是否可以设置精确闹钟
     */
    fun hasAlarmPermission(context: Context): Boolean {
        // The exact-alarm capability exists only from Android S. Before that it is always allowed,
        // and a missing AlarmManager counts as not allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val alarmManager =
                context.getSystemService(Context.ALARM_SERVICE) as AlarmManager? ?: return false
            return alarmManager.canScheduleExactAlarms()
        }
        return true
    }

    /**
     * 判断当前是否使用运行时权限
     */
    fun isRuntimePermission(context: Context): Boolean {
        // Both the target SDK and the device must be at least M. Otherwise the helpers in this
        // object treat permissions as granted.
        return context.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.M
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    }

    /**
     * The callback runs before removal, and an unknown code does nothing.
     */
    private fun onFailure(requestCode: Int) {
        val param = requestsMap[requestCode]
        param?.callback?.onFailure()
        requestsMap.remove(requestCode)
    }

    /**
     * 权限授权成功从requestMap中回调
     */
    private fun onSuccess(requestCode: Int) {
        // It mirrors onFailure: it calls success, then clears the entry so that a later result for
        // the same code is ignored.
        val param = requestsMap[requestCode]
        param?.callback?.onSuccess()
        requestsMap.remove(requestCode)
    }

    /**
     * 申请兼容多媒体权限
     */
    private fun requestCompatPermissions(
        activity: Activity?,
        param: RequestPermissionParam?,
    ) {
        // Below M, success is reported at once and nothing is stored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            param?.callback?.onSuccess()
            return
        }
        // This path requires a non-empty compat list; otherwise it fails immediately.
        if (activity == null || param == null
            || param.compatPermission.isNullOrEmpty()
        ) {
            param?.callback?.onFailure()
            return
        }
        // When everything is already granted, the callback fires synchronously and no entry is
        // stored.
        if (checkMultiPermission(activity, param.compatPermission)) {
            param.callback?.onSuccess()
        } else {
            // 没有权限才保存回调信息，等待回调
            requestsMap[param.requestCode] = param
            // The compat path ignores needShowTipDialog, so the dialog is skipped only when no
            // handler is registered.
            if (tipsDialogHandler == null) {
                requestSelfPermissions(activity, param.compatPermission, param.requestCode)
                return
            }
            // Cancelling the tips dialog fails the request and clears the entry stored just above.
            tipsDialogHandler?.invoke(
                activity,
                param.tipsUIParam?.titleText,
                param.tipsUIParam?.tipsText ?: "",
                param.tipsUIParam?.cancelButtonText,
                param.tipsUIParam?.confirmButtonText ?: "",
                {
                    // 确定按钮回调
                    // 申请多个权限
                    requestSelfPermissions(
                        activity, param.compatPermission, param.requestCode
                    )
                },
                {
                    // 取消按钮回调
                    onFailure(param.requestCode)
                }
            )
        }
    }

    /**
     * 申请原生单个权限
     */
    private fun requestOriginalPermission(
        activity: Activity?,
        param: RequestPermissionParam?,
    ) {
        // Below M, success is reported at once and nothing is stored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            param?.callback?.onSuccess()
            return
        }
        // A null activity, param or permission fails at once. With a null param, nothing is called
        // at all.
        if (activity == null || param == null
            || param.permission == null
        ) {
            param?.callback?.onFailure()
            return
        }
        // When the permission is already granted, the callback fires synchronously and no entry is
        // stored.
        if (checkSelfPermission(activity, param.permission)) {
            param.callback?.onSuccess()
        } else {
            // 没有权限才保存回调信息，等待回调
            requestsMap[param.requestCode] = param
            // A missing tipsUIParam makes this null, not false, so the tips dialog is still shown.
            // Only an explicit false, or no registered dialog handler, skips the dialog.
            if (param.tipsUIParam?.needShowTipDialog == false || tipsDialogHandler == null) {
                requestSelfPermissions(
                    activity, arrayOf(param.permission).toList(),
                    param.requestCode
                )
            } else {
                // Confirm sends the system request, whose result must come back through
                // onRequestPermissionsResult. Cancel fails the stored entry.
                tipsDialogHandler?.invoke(
                    activity,
                    param.tipsUIParam?.titleText,
                    param.tipsUIParam?.tipsText ?: "",
                    param.tipsUIParam?.cancelButtonText,
                    param.tipsUIParam?.confirmButtonText ?: "",
                    {
                        // 确定按钮回调
                        requestSelfPermissions(
                            activity, arrayOf(param.permission).toList(),
                            param.requestCode
                        )
                    },
                    {
                        // 取消按钮回调
                        onFailure(param.requestCode)
                    }
                )
            }
        }
    }

    /**
     * 以下拆分单个权限逻辑
     */
    fun requestPermission(
        activity: Activity?,
        param: RequestPermissionParam?,
    ) {
        // A non-empty compat list takes priority over the single permission. A null param takes
        // the single path, where it ends without calling anything.
        if (param?.compatPermission.isNullOrEmpty()) {
            requestOriginalPermission(activity, param)
        } else {
            requestCompatPermissions(activity, param)
        }
    }

    /**
     * 申请权限
     */
    fun requestSelfPermissions(
        activity: Activity?,
        permissions: List<String?>?,
        requestCode: Int,
    ) {
        // This does nothing below M or for a null or empty list. It calls the framework Activity
        // method directly, so the host must forward the result to onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        if (activity == null || permissions.isNullOrEmpty()) return
        activity.requestPermissions(permissions.toTypedArray(), requestCode)
    }

    /**
     * It returns true when the system would still show its prompt for this permission after an
     * earlier denial.
     */
    fun shouldShowRequestPermissionRationale(activity: Activity, permission: String): Boolean {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
    }

    /**
     * pass安卓Android13白名单方式
     */
    fun permissionInWhiteListOS(
        context: Context,
        params: String?,
    ): Boolean {
        // The result is false unless a matching case sets it.
        var result = false
        // Calling toString on a null String? yields "null", which matches neither case, so a null
        // param returns false.
        when (params.toString()) {
            // It returns true for either storage permission only when both the device and the
            // target SDK are at least TIRAMISU.
            Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                result = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        && context.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.TIRAMISU
            }
            Manifest.permission.READ_EXTERNAL_STORAGE -> {
                result = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        && context.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.TIRAMISU
            }
        }
        return result
    }
}
