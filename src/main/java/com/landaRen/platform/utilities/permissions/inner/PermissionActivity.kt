/*
 * Runs one stored permission request in a full-screen, bar-hiding activity and reports exactly one
 * result for it. onCreate reads the request code from the intent, fetches the request from
 * XPermissionV2Utils, shows the optional tips view, and hands the permissions to
 * PermissionManager. Every result path reports a PermissionRequestResult through
 * XPermissionV2Utils.onPermissionCallBack and then finishes. After a refusal with slice off and a
 * reject text present, XPermissionUtils shows a prompt that can send the user to system settings;
 * onActivityResult then rechecks the permission on return. Back presses are ignored, so the flow
 * ends through one of these paths.
 */
package com.landaren.platform.utilities.permissions.inner

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher
import androidx.fragment.app.FragmentActivity
import com.landaren.platform.utilities.permissions.PermissionV2Request
import com.landaren.platform.utilities.permissions.XPermissionUtils
import com.landaren.platform.utilities.permissions.XPermissionV2Utils

internal class PermissionActivity : FragmentActivity() {

    /**
     * Created first thing in onCreate, because both requestPermission and
     * onRequestPermissionsResult use it.
     */
    private lateinit var permissionManager: PermissionManager

    /**
     * Offset added to the request code to form a separate code for the settings round trip. For
     * example, request code 10001 gives 10001 + (-9999) = 2.
     */
    private val goSettingRequestCode = -9999
    /**
     * Stays -1 when the intent carries no code; onCreate finishes in that case without reporting.
     */
    private var requestCode = -1
    private var parentView: FrameLayout? = null

    private var backInvokedCallback: OnBackInvokedCallback? = null

    fun openNotificationSettingForResult(
        activity: Activity,
        requestCode: Int,
    ) {
        val intent = Intent()
        val context = activity.applicationContext
        val pkg = context.applicationContext.packageName
        val uid = context.applicationInfo.uid
        // Both branches use the same action; only the extra keys differ by API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            //显示哪个包包名
            intent.putExtra("android.provider.extra.APP_PACKAGE", pkg)

            intent.putExtra("android.provider.extra.CHANNEL_ID", uid)
        } else {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("app_package", pkg)
            intent.putExtra("app_uid", uid)
        }
        // The result returns to the given activity's onActivityResult, which here is this
        // activity, carrying the offset code.
        activity.startActivityForResult(intent, requestCode)
    }

    /**
     * Passes this activity's request code to PermissionManager. Each callback below reports once
     * and then finishes.
     */
    private fun requestPermission(request: PermissionV2Request) {
        //去请求权限
        permissionManager.requestPermissions(
            request.permissions,
            object : IPermissionResultCallback {
                override fun onPermissionDenied() {
                    XPermissionV2Utils.onPermissionCallBack(
                        requestCode,
                        PermissionRequestResult.PERMISSION_DENIED,
                    )
                    finish()
                }

                override fun onPermissionGranted() {
                    XPermissionV2Utils.onPermissionCallBack(
                        requestCode,
                        PermissionRequestResult.PERMISSION_GRANTED,
                    )
                    finish()
                }

                // With slice set, the rejection is reported without any prompt. Without slice and
                // with no reject text, the request fails. Otherwise the go-to-settings prompt is
                // shown.
                override fun onPermissionRejectRequest() {
                    // 权限请求被拒绝
                    if (request.showInfo.slice) {
                        // 不弹出提示弹窗，直接返回
                        XPermissionV2Utils.onPermissionCallBack(
                            requestCode,
                            PermissionRequestResult.PERMISSION_REJECT_REQUEST,
                        )
                        finish()
                        return
                    } else {
                        if (request.showInfo.rejectPopDescription.isEmpty()) {
                            // 没有拒绝弹窗文案描述，直接返回失败
                            XPermissionV2Utils.onPermissionCallBack(
                                requestCode,
                                PermissionRequestResult.PERMISSION_FAILED,
                            )
                            finish()
                            return
                        }
                    }
                    // The first lambda opens system settings and leaves this activity waiting for
                    // the result. The second lambda reports PERMISSION_REJECT_REQUEST and
                    // finishes.
                    XPermissionUtils.gotoSettingForPermissionV2(
                        this@PermissionActivity,
                        request,
                        {
                            // 去设置，通知权限跳转至通知设置页，其他权限跳转至应用详情页
                            if (request.permissions[0] == Manifest.permission.POST_NOTIFICATIONS) {
                                // Only the first permission decides which settings screen is
                                // opened.
                                openNotificationSettingForResult(
                                    this@PermissionActivity,
                                    requestCode + goSettingRequestCode,
                                )
                            } else {
                                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                val uri = Uri.fromParts("package", packageName, null)
                                intent.data = uri
                                // The offset code lets onActivityResult tell this return apart
                                // from any other result.
                                startActivityForResult(intent, requestCode + goSettingRequestCode)
                            }
                        },
                        {
                            XPermissionV2Utils.onPermissionCallBack(
                                requestCode,
                                PermissionRequestResult.PERMISSION_REJECT_REQUEST,
                            )
                            finish()
                        },
                    )
                }
            },
            requestCode,
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarded so PermissionManager can resolve the callback that requestPermission
        // registered.
        permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun setBarFullTransparent() {
        // Hides the status and navigation bars and lays the content out behind them.
        window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    // 布局内容会延伸到导航栏和状态栏后面
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN // 布局内容会延伸到状态栏后面
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val window = window
            val lp = window.attributes
            // From API 28 the window also draws into the short-edge display cutout.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The hidden bars can reappear when focus is lost, so they are hidden again each time
        // focus returns.
        if (hasFocus) {
            // 解决沉浸式状态栏和虚拟按键
            setBarFullTransparent()
        }
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so the closing transition runs without animation.
        overridePendingTransition(0, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only the return from settings. Only permissions[0] is rechecked, so for a
        // request with several permissions the reported result depends on the first one alone.
        if (requestCode == this.requestCode + goSettingRequestCode) {
            // If the entry is already gone, request is null and the else branch reports a
            // rejection, which then finds no callback to call.
            val request = XPermissionV2Utils.queryRequestByRequestCode(this.requestCode)
            // 校验权限
            if (request != null && XPermissionUtils.checkSelfPermission(
                    this,
                    request.permissions[0],
                )
            ) {
                XPermissionV2Utils.onPermissionCallBack(
                    this.requestCode,
                    PermissionRequestResult.PERMISSION_GRANTED,
                )
            } else {
                XPermissionV2Utils.onPermissionCallBack(
                    this.requestCode,
                    PermissionRequestResult.PERMISSION_REJECT_REQUEST,
                )
            }
            finish()
        } else {
            Log.i("PermissionActivity", "requestCode=$requestCode resultCode=$resultCode data=$data")
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * super is not called, so the back key does nothing while the request is in progress.
     */
    override fun onBackPressed() {
        // 屏蔽返回键
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        permissionManager = PermissionManager(this)
        setBarFullTransparent()
        // From API 33 a callback that only logs is registered to take back gestures; onDestroy
        // unregisters it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val callback = OnBackInvokedCallback {
                Log.i("PermissionActivity", "onBackInvoked in Activity")
            }
            onBackInvokedDispatcher.registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                callback,
            )
            backInvokedCallback = callback
        }
        val extras = intent?.extras
        if (extras == null) {
            finish()
            return
        }
        requestCode = extras.getInt("request_code", -1)
        // With no code there is nothing to report under, so the activity only finishes.
        if (requestCode == -1) {
            finish()
            return
        }
        val request = XPermissionV2Utils.queryRequestByRequestCode(requestCode)
        // The failure is reported under a code with no entry, so onPermissionCallBack calls no
        // callback and only removes the code.
        if (request == null) {
            XPermissionV2Utils.onPermissionCallBack(
                requestCode,
                PermissionRequestResult.PERMISSION_FAILED,
            )
            finish()
            return
        }
        // permissions 为空，直接返回失败
        if (request.permissions.isEmpty()) {
            // A request with an empty permission array fails before any view is shown.
            XPermissionV2Utils.onPermissionCallBack(
                requestCode,
                PermissionRequestResult.PERMISSION_FAILED,
            )
            finish()
            return
        }
        // Root container that hosts the tips view.
        parentView = FrameLayout(this)
        setContentView(
            parentView,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT),
        )
        overridePendingTransition(0, 0)
        // 显示权限文案
        val view = request.showInfo.permissionTipsView?.invoke(
            this,
            request,
        )
        // The factory may return null, in which case no tips view is shown and the request
        // proceeds.
        view?.let {
            parentView?.addView(it)
        }

        // 去权限请求
        requestPermission(request)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Unregisters the same callback instance that onCreate stored.
            backInvokedCallback?.let {
                onBackInvokedDispatcher.unregisterOnBackInvokedCallback(it)
            }
        }
    }
}
