/*
 * Runs one Android runtime permission request per requestCode. While the system prompt is up it
 * shows an explanatory tips dialog. If the user has denied and no rationale can be shown, it shows
 * a second dialog that offers the app's settings screen. requestPermission stores its param in the
 * shared map, and the host activity must then forward onRequestPermissionsResult and
 * onActivityResult here so the pending entry can be found by requestCode. Once an entry is stored,
 * onSuccess and onFailure end it the same way: they dismiss the tips dialog, call the callback and
 * remove the entry. Each method and accessor first asks its class's RuntimeDirector whether its
 * index is redirected; if it is, the member returns whatever invocationDispatch gives instead of
 * running its body.
 */
package com.landaren.combo

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.core.app.ActivityCompat
import com.landaren.combo.dialog.TipsDialog
import com.landaren.combo.dialog.TwoButtonDialog
import com.landaren.combo.language.MultiLangManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.utilities.permissions.IRequestPermissionResultCallback
import com.landaren.hotfix.runtime.patch.EmptyArgs
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap
import kotlin.jvm.internal.Ref

class PermissionWithTips {
    /**
     * State for one request, kept in map under requestCode while the request is pending. Accessor
     * indices come in pairs: an even number for a getter and the next odd number for its setter,
     * from 0 and 1 for requestCode to 10 and 11 for tipsDialog. These numbers are what isRedirect
     * and invocationDispatch receive.
     */
    class NewRequestPermissionParam(requestCode: Int, permission: String?, callback: IRequestPermissionResultCallback?,
                                    newTipsUIParam: NewTipsUIParam, newGotoSettingUIParam: NewGotoSettingUIParam?) {
        companion object {
            // Hotfix hook: when set and redirecting, accessors are dispatched to the patch instead.
            @JvmField
            var runtimeDirector: RuntimeDirector? = null
        }

        var requestCode: Int = requestCode
            get() {
                val runtimeDirector = PermissionWithTips.NewRequestPermissionParam.runtimeDirector
                // When redirected, the dispatch result is cast with as Int, so it must be a
                // non-null Int or the getter throws.
                return if (runtimeDirector == null || !runtimeDirector.isRedirect(0)) field else runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY) as Int
            }
            set(value) {
                val runtimeDirector = PermissionWithTips.NewRequestPermissionParam.runtimeDirector
                // A redirected setter never writes the backing field; only the dispatch sees the
                // new value.
                if (runtimeDirector == null || !runtimeDirector.isRedirect(1)) {
                    field = value
                } else {
                    runtimeDirector.invocationDispatch(1, this, arrayOf<Any?>(value))
                }
            }

        var permission: String? = permission
            get() {
                val runtimeDirector = PermissionWithTips.NewRequestPermissionParam.runtimeDirector
                return if (runtimeDirector == null || !runtimeDirector.isRedirect(2)) field else runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY) as String?
            }
            set(value) {
                val runtimeDirector = PermissionWithTips.NewRequestPermissionParam.runtimeDirector
                if (runtimeDirector == null || !runtimeDirector.isRedirect(3)) {
                    field = value
                } else {
                    runtimeDirector.invocationDispatch(3, this, arrayOf<Any?>(value))
                }
            }

        var callback: IRequestPermissionResultCallback? = callback
            get() {
                val runtimeDirector = PermissionWithTips.NewRequestPermissionParam.runtimeDirector
                return if (runtimeDirector == null || !runtimeDirector.isRedirect(4)) field else runtimeDirector.invocationDispatch(4, this, EmptyArgs.EMPTY) as IRequestPermissionResultCallback?
            }
            set(value) {
                val runtimeDirector = PermissionWithTips.NewRequestPermissionParam.runtimeDirector
                if (runtimeDirector == null || !runtimeDirector.isRedirect(5)) {
                    field = value
                } else {
                    runtimeDirector.invocationDispatch(5, this, arrayOf<Any?>(value))
                }
            }

        var newTipsUIParam: NewTipsUIParam = newTipsUIParam
            get() {
                val runtimeDirector = PermissionWithTips.NewRequestPermissionParam.runtimeDirector
                return if (runtimeDirector == null || !runtimeDirector.isRedirect(6)) field else runtimeDirector.invocationDispatch(6, this, EmptyArgs.EMPTY) as NewTipsUIParam
            }
            set(value) {
                val runtimeDirector = PermissionWithTips.NewRequestPermissionParam.runtimeDirector
                if (runtimeDirector == null || !runtimeDirector.isRedirect(7)) {
                    field = value
                } else {
                    runtimeDirector.invocationDispatch(7, this, arrayOf<Any?>(value))
                }
            }

        var newGotoSettingUIParam: NewGotoSettingUIParam? = newGotoSettingUIParam
            get() {
                val runtimeDirector = PermissionWithTips.NewRequestPermissionParam.runtimeDirector
                return if (runtimeDirector == null || !runtimeDirector.isRedirect(8)) field else runtimeDirector.invocationDispatch(8, this, EmptyArgs.EMPTY) as NewGotoSettingUIParam?
            }
            set(value) {
                val runtimeDirector = PermissionWithTips.NewRequestPermissionParam.runtimeDirector
                if (runtimeDirector == null || !runtimeDirector.isRedirect(9)) {
                    field = value
                } else {
                    runtimeDirector.invocationDispatch(9, this, arrayOf<Any?>(value))
                }
            }

        /**
         * Not a constructor parameter. It stays null until requestPermission finds the permission
         * not yet granted, and onSuccess and onFailure dismiss it through a null-safe call, so an
         * entry without a dialog is handled.
         */
        var tipsDialog: TipsDialog? = null
            get() {
                val runtimeDirector = PermissionWithTips.NewRequestPermissionParam.runtimeDirector
                return if (runtimeDirector == null || !runtimeDirector.isRedirect(10)) field else runtimeDirector.invocationDispatch(10, this, EmptyArgs.EMPTY) as TipsDialog?
            }
            set(value) {
                val runtimeDirector = PermissionWithTips.NewRequestPermissionParam.runtimeDirector
                if (runtimeDirector == null || !runtimeDirector.isRedirect(11)) {
                    field = value
                } else {
                    runtimeDirector.invocationDispatch(11, this, arrayOf<Any?>(value))
                }
            }
    }

    /**
     * Holds the text that requestPermission passes to TipsDialog. Its director and its indices 0
     * and 1 are separate from those of the other classes.
     */
    class NewTipsUIParam(tipsText: String) {
        companion object {
            @JvmField
            var runtimeDirector: RuntimeDirector? = null
        }

        var tipsText: String = tipsText
            get() {
                val runtimeDirector = NewTipsUIParam.runtimeDirector
                return if (runtimeDirector == null || !runtimeDirector.isRedirect(0)) field else runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY) as String
            }
            set(value) {
                val runtimeDirector = NewTipsUIParam.runtimeDirector
                if (runtimeDirector == null || !runtimeDirector.isRedirect(1)) {
                    field = value
                } else {
                    runtimeDirector.invocationDispatch(1, this, arrayOf<Any?>(value))
                }
            }

    }

    /**
     * Holds the three texts that gotoSetting passes to TwoButtonDialog. Any of them may be null,
     * and so may this whole param on a request, in which case gotoSetting passes null for all
     * three.
     */
    class NewGotoSettingUIParam(tipsText: String?, cancelButtonText: String?, confirmButtonText: String?) {
        companion object {
            @JvmField
            var runtimeDirector: RuntimeDirector? = null
        }

        var tipsText: String? = tipsText
            get() {
                val runtimeDirector = NewGotoSettingUIParam.runtimeDirector
                return if (runtimeDirector == null || !runtimeDirector.isRedirect(0)) field else runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY) as String?
            }
            set(value) {
                val runtimeDirector = NewGotoSettingUIParam.runtimeDirector
                if (runtimeDirector == null || !runtimeDirector.isRedirect(1)) {
                    field = value
                } else {
                    runtimeDirector.invocationDispatch(1, this, arrayOf<Any?>(value))
                }
            }

        var cancelButtonText: String? = cancelButtonText
            get() {
                val runtimeDirector = NewGotoSettingUIParam.runtimeDirector
                return if (runtimeDirector == null || !runtimeDirector.isRedirect(2)) field else runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY) as String?
            }
            set(value) {
                val runtimeDirector = NewGotoSettingUIParam.runtimeDirector
                if (runtimeDirector == null || !runtimeDirector.isRedirect(3)) {
                    field = value
                } else {
                    runtimeDirector.invocationDispatch(3, this, arrayOf<Any?>(value))
                }
            }

        var confirmButtonText: String? = confirmButtonText
            get() {
                val runtimeDirector = NewGotoSettingUIParam.runtimeDirector
                return if (runtimeDirector == null || !runtimeDirector.isRedirect(4)) field else runtimeDirector.invocationDispatch(4, this, EmptyArgs.EMPTY) as String?
            }
            set(value) {
                val runtimeDirector = NewGotoSettingUIParam.runtimeDirector
                if (runtimeDirector == null || !runtimeDirector.isRedirect(5)) {
                    field = value
                } else {
                    runtimeDirector.invocationDispatch(5, this, arrayOf<Any?>(value))
                }
            }

        /**
         * Fills both button texts from MultiLangManager, so only the message has to be given.
         */
        constructor(tipsText: String?) : this(tipsText, MultiLangManager.getString("file_upload_setting_cancel"), MultiLangManager.getString("file_upload_setting_confirm")) {
        }

        /**
         * isCancelButton picks which button gets buttonText, and the other text comes from
         * MultiLangManager. For example, ("Allow?", "Open", false) gives the cancel text from
         * "file_upload_setting_cancel" and the confirm text "Open". With true, "Open" becomes the
         * cancel text and the confirm text is looked up instead.
         */
        constructor(tipsText: String?, buttonText: String?, isCancelButton: Boolean) : this(tipsText, if (isCancelButton) buttonText else MultiLangManager.getString("file_upload_setting_cancel"), if (isCancelButton) MultiLangManager.getString("file_upload_setting_confirm") else buttonText) {
        }
    }

    // Buttons of the "go to settings" dialog shown after a permission was permanently denied.
    class GotoSettingClickListener(private val requestCode: Int, private val dialogRef: Ref.ObjectRef<TwoButtonDialog>,
                                   private val activity: Activity) : TwoButtonDialog.OnClickListener {
        companion object {
            @JvmField
            var runtimeDirector: RuntimeDirector? = null
        }

        /**
         * Resolves the request as failed before dismissing, so the callback runs while the dialog
         * is still shown. If onFailure runs again later for the same code, the entry is already
         * gone and the call does nothing.
         */
        override fun onLeftButtonClick() {
            val runtimeDirector = GotoSettingClickListener.runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY)
            } else {
                onFailure(requestCode)
                // element is set in gotoSetting right after the dialog is built and before it is
                // shown, so it is filled by the time any button can be clicked.
                dialogRef.element?.dismiss()
            }
        }

        override fun onRightButtonClick() {
            val runtimeDirector = GotoSettingClickListener.runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY)
            } else {
                // Unlike the left button, this leaves the entry in map. The entry is resolved by
                // onActivityResult when the settings screen returns with the same requestCode.
                openNotificationSettingForResult(activity, requestCode)
                dialogRef.element?.dismiss()
            }
        }
    }

    /**
     * Shared state for all requests in the process. map is keyed only by requestCode, so a second
     * request with the same code while one is pending replaces the first entry. After that, only
     * the newer entry's callback is called.
     */
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
        @JvmField
        val map: ConcurrentMap<Int, NewRequestPermissionParam> = ConcurrentHashMap()

        /**
         * Has three outcomes: immediate success, immediate failure, or a pending entry with a tips
         * dialog and a system prompt whose result must come back through
         * onRequestPermissionsResult. A null param is ignored on every path, since there is no
         * callback to call.
         */
        fun requestPermission(activity: Activity?, param: NewRequestPermissionParam?) {
            val runtimeDirector = PermissionWithTips.runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                runtimeDirector.invocationDispatch(0, this, arrayOf<Any?>(activity, param))
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (param != null) {
                    param.callback?.onSuccess()
                }
            } else {
                val permission = param?.permission
                // A missing activity or permission fails at once, without touching map or showing
                // any dialog.
                if (activity != null && param != null && permission != null) {
                    // An already granted permission succeeds at once, again with no entry stored.
                    if (checkSelfPermission(activity, param.permission)) {
                        param.callback?.onSuccess()
                    } else {
                        // The entry must be stored before the request is made, because the result
                        // handlers find the request only through map.
                        map[param.requestCode] = param
                        param.tipsDialog = TipsDialog(activity, param.newTipsUIParam.tipsText)
                        param.tipsDialog?.show()
                        // The list holds just this permission, which is why
                        // onRequestPermissionsResult reads only index 0 of the results.
                        PermissionWithTips.Companion.requestSelfPermissions(activity, mutableListOf(param.permission), param.requestCode)
                    }
                } else {
                    if (param != null) {
                        param.callback?.onFailure()
                    }
                }
            }
        }

        /**
         * Does nothing below API 23, with a null activity or with an empty list. requestPermission
         * calls it only after its own version and null checks, so from there it reaches
         * requestPermissions unless index 2 is redirected.
         */
        private fun requestSelfPermissions(activity: Activity?, permissions: List<String?>?, requestCode: Int) {
            val runtimeDirector = PermissionWithTips.runtimeDirector
            if (runtimeDirector == null || !runtimeDirector.isRedirect(2)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (activity != null && permissions != null && permissions.isNotEmpty()) {
                        // The system delivers the answer to this activity's
                        // onRequestPermissionsResult with the same requestCode.
                        activity.requestPermissions(permissions.toTypedArray(), requestCode)
                    }
                }
            } else {
                // requestCode is boxed so it fits the Object array handed to the dispatch.
                runtimeDirector.invocationDispatch(2, this, arrayOf<Any?>(activity, permissions, Integer.valueOf(requestCode)))
            }
        }

        /**
         * Below API 23 this is always true. Otherwise it is true only when activity and permission
         * are non-null and the permission is granted.
         */
        fun checkSelfPermission(activity: Activity?, permission: String?): Boolean {
            val runtimeDirector = PermissionWithTips.runtimeDirector
            return if (runtimeDirector == null || !runtimeDirector.isRedirect(1)) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    true
                } else activity != null && permission != null && activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
            } else runtimeDirector.invocationDispatch(1, this, arrayOf<Any?>(activity, permission)) as Boolean
        }

        /**
         * Both lookups read the same entry unless another thread changes map in between. The order
         * is dismiss, then callback, then remove. Because removal goes by key after the callback
         * returns, an entry that the callback itself stores under the same requestCode is removed
         * too. A requestCode with no entry does nothing.
         */
        private fun onSuccess(requestCode: Int) {
            val runtimeDirector = PermissionWithTips.runtimeDirector
            if (runtimeDirector == null || !runtimeDirector.isRedirect(7)) {
                val newRequestPermissionParam = map[requestCode]
                if (newRequestPermissionParam != null) {
                    newRequestPermissionParam.tipsDialog?.dismiss()
                }
                val callbackParam = map[requestCode]
                if (callbackParam != null) {
                    callbackParam.callback?.onSuccess()
                }
                map.remove(requestCode)
            } else {
                runtimeDirector.invocationDispatch(7, this, arrayOf<Any?>(Integer.valueOf(requestCode)))
            }
        }

        /**
         * Takes the same steps as onSuccess but calls the callback's onFailure. It is internal so
         * GotoSettingClickListener can end the request from its left button.
         */
        internal fun onFailure(requestCode: Int) {
            val runtimeDirector = PermissionWithTips.runtimeDirector
            if (runtimeDirector == null || !runtimeDirector.isRedirect(8)) {
                val newRequestPermissionParam = map[requestCode]
                if (newRequestPermissionParam != null) {
                    newRequestPermissionParam.tipsDialog?.dismiss()
                }
                val callbackParam = map[requestCode]
                if (callbackParam != null) {
                    callbackParam.callback?.onFailure()
                }
                map.remove(requestCode)
            } else {
                runtimeDirector.invocationDispatch(8, this, arrayOf<Any?>(Integer.valueOf(requestCode)))
            }
        }

        /**
         * Only the first permission and its first grant result decide the outcome. Results for a
         * requestCode with no pending entry are ignored, which includes ones already resolved.
         */
        fun onRequestPermissionsResult(activity: Activity?, requestCode: Int, permissions: Array<String>?, grantResults: IntArray?) {
            val runtimeDirector = PermissionWithTips.runtimeDirector
            if (runtimeDirector == null || !runtimeDirector.isRedirect(3)) {
                val newRequestPermissionParam = map[requestCode]
                // No pending entry means the result belongs to some other request or was already
                // resolved, so it is left alone.
                if (newRequestPermissionParam == null) {
                } else if (grantResults == null || permissions == null || permissions.size == 0 || activity == null) {
                    onFailure(requestCode)
                } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onSuccess(requestCode)
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])) {
                    // The entry stays in map and the tips dialog stays shown. The request is
                    // resolved later by a button or a cancel on the settings dialog, or by
                    // onActivityResult.
                    gotoSetting(activity, requestCode)
                } else {
                    // The rationale can still be shown, so this counts as a plain denial.
                    onFailure(requestCode)
                }
            } else {
                runtimeDirector.invocationDispatch(3, this, arrayOf<Any?>(activity, Integer.valueOf(requestCode), permissions, grantResults))
            }
        }

        /**
         * Returns without a dialog if the entry has already been removed, so a late call cannot
         * reopen a resolved request.
         */
        private fun gotoSetting(activity: Activity, requestCode: Int) {
            val runtimeDirector = PermissionWithTips.runtimeDirector
            if (runtimeDirector == null || !runtimeDirector.isRedirect(5)) {
                val newRequestPermissionParam = map[requestCode]
                if (newRequestPermissionParam == null) {
                    return
                }
                // The listener needs the dialog in order to dismiss it, and the dialog needs the
                // listener to be built. The reference is therefore created empty and filled right
                // after construction.
                val element = Ref.ObjectRef<TwoButtonDialog>()
                val listener = GotoSettingClickListener(requestCode, element, activity)
                // If the request has no NewGotoSettingUIParam, all three texts are null and
                // TwoButtonDialog receives nulls.
                val tipsText = map[requestCode]?.newGotoSettingUIParam?.tipsText
                val cancelButtonText = map[requestCode]?.newGotoSettingUIParam?.cancelButtonText
                val confirmButtonText = map[requestCode]?.newGotoSettingUIParam?.confirmButtonText
                val twoButtonDialog = TwoButtonDialog(activity, listener, "", tipsText, cancelButtonText, confirmButtonText)
                element.element = twoButtonDialog
                // Touching outside does not close the dialog, but the back key still cancels it,
                // and the listener below turns that cancel into a failure.
                twoButtonDialog.setCanceledOnTouchOutside(false)
                twoButtonDialog.setCancelable(true)
                twoButtonDialog.setOnCancelListener(DialogInterface.OnCancelListener { dialogInterface ->
                    val runtimeDirector = PermissionWithTips.runtimeDirector
                    if (runtimeDirector == null || !runtimeDirector.isRedirect(9)) {
                        onFailure(requestCode)
                    } else {
                        // The dispatch receives a null target and uses index 9 of the companion's
                        // director, the same director the companion methods use.
                        runtimeDirector.invocationDispatch(9, null, arrayOf<Any?>(Integer.valueOf(requestCode), dialogInterface))
                    }
                })
                twoButtonDialog.show()
            } else {
                runtimeDirector.invocationDispatch(5, this, arrayOf<Any?>(activity, Integer.valueOf(requestCode)))
            }
        }

        /**
         * resultCode and data are not used; the outcome comes from checking the permission again.
         * For example, a user who grants it on the settings screen and presses back gets
         * onSuccess, and one who leaves it denied gets onFailure.
         */
        fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
            val runtimeDirector = PermissionWithTips.runtimeDirector
            if (runtimeDirector == null || !runtimeDirector.isRedirect(4)) {
                val newRequestPermissionParam = map[requestCode]
                // Any activity result whose code matches a pending entry resolves that entry,
                // whatever activity was started; other codes are ignored.
                if (newRequestPermissionParam == null) {
                } else if (activity != null) {
                    val permission = map[requestCode]?.permission
                    // The permission is read again from map. If it is null, checkSelfPermission
                    // returns false from API 23 on and the request fails.
                    if (checkSelfPermission(activity, permission)) {
                        onSuccess(requestCode)
                    } else {
                        onFailure(requestCode)
                    }
                } else {
                    // Without an activity the permission cannot be checked, so the request fails.
                    onFailure(requestCode)
                }
            } else {
                runtimeDirector.invocationDispatch(4, this, arrayOf<Any?>(activity, Integer.valueOf(requestCode), Integer.valueOf(resultCode), data))
            }
        }

        /**
         * Opens the app's notification settings for a notification request, or the app's details
         * settings for any other permission, for a result. It reuses requestCode so that
         * onActivityResult finds the pending entry. API 26 and above use the platform extra for
         * the package; older releases get the "app_package" and "app_uid" extras instead.
         */
        internal fun openNotificationSettingForResult(activity: Activity, requestCode: Int) {
            val runtimeDirector = PermissionWithTips.runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
                runtimeDirector.invocationDispatch(6, this, arrayOf<Any?>(activity, Integer.valueOf(requestCode)))
            } else {
                val intent = Intent()
                val applicationContext = activity.applicationContext
                // Both contexts give the same package name, and uid is the app's Linux user id.
                val packageName = applicationContext.applicationContext.packageName
                val uid = applicationContext.applicationInfo.uid

                // A missing entry or a null permission also leads to the app details screen, since
                // only an exact match with the notification permission string picks the
                // notification screens.
                if (map[requestCode]?.permission != "android.permission.POST_NOTIFICATIONS") {
                    intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                    intent.data = Uri.fromParts("package", packageName, null)
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                    intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
                    intent.putExtra("android.provider.extra.CHANNEL_ID", uid)
                } else {
                    intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                    intent.putExtra("app_package", packageName)
                    intent.putExtra("app_uid", uid)
                }
                // Passing requestCode here is what ties the return from settings back to the
                // pending entry in onActivityResult.
                activity.startActivityForResult(intent, requestCode)
            }
        }


    }
}
