/*
 * Serves as a single shared handler, reached through instance, that carries out launch-module
 * requests arriving with an IInvokeCallback. These cover runtime permission checks and requests,
 * safe-area reporting, vibration, notification settings and posting, external link routing, and an
 * auto-test mode that decides which invoke names get canned responses. Legacy permission requests
 * take request codes from permissionIndex in 1000..1999 and park the callback in permissionMap, so
 * onRequestPermissionsResult must be forwarded here to answer them. Safe-area changes flow from a
 * decor-view insets listener, installed after setSafeAreaChangedNotifySwitch(true), to a posted
 * step that notifies safe_area_changed when the area differs from lastSafeArea. Many paths split
 * on ConfigCenter's isOversea flag and start activities from SDKConfig.instance.activity.
 */
package com.torvinor.framework.module.launch

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.view.WindowInsets
import androidx.core.content.PermissionChecker
import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.utils.ComboLog
import com.torvinor.framework.utils.FrameworkTools
import com.torvinor.framework.utils.NotificationUtils
import com.torvinor.openapi.ComboApplication
import com.google.gson.Gson
import com.landaRen.support.http.OkhttpHelper
import com.landaRen.support.utils.GsonUtils
import com.landaren.combo.PermissionWithTips
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.InvokeNotify
import com.landaren.combo.framework.LifecycleObservable
import com.landaren.combo.interf.PermissionRequestInfoV2
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.trace.H5LogProxy
import com.landaren.combo.utils.JSONHelper
import com.landaren.platform.utilities.JsonHelper
import com.landaren.platform.utilities.LogRetentionHelper
import com.landaren.platform.utilities.permissions.IRequestPermissionResultCallback
import com.landaren.platform.utilities.permissions.IRequestPermissionV2ResultCallback
import com.landaren.platform.utilities.permissions.PermissionV2ShowInfo
import com.landaren.platform.utilities.permissions.XPermissionUtils
import com.landaren.platform.utilities.permissions.XPermissionV2Utils
import org.json.JSONException
import org.json.JSONObject
import java.net.URLEncoder

/**
 * The constructor is private, so the one instance built by LaunchHolder is the one callers reach
 * through LaunchHandler.instance.
 */
class LaunchHandler private constructor() {

    // app包名
    private val MHY_APP_PACKAGE = "com.example.forumapp"
    /**
     * Target packages for openAppOrChrome: links on the community domain go to HYL_APP_PACAKGE,
     * and forum links go to MHY_APP_PACKAGE.
     */
    private val HYL_APP_PACAKGE = "com.example.communityapp"

    /**
     * Package that openTapTapLink restricts its intent to and that isTapTapInstalled looks up.
     */
    private val taptapPackageName = "com.taptap"

    // User preset content
    private val mihoyoUrls = listOf("vendor.example", "vendor-alt.example")
    /**
     * A linked map keeps insertion order, and openUrl relies on it: the key's position (0, 1 or 2)
     * is passed to getUrlValue to pick the id rule, and the value is the deep-link prefix.
     */
    private val mysResources = linkedMapOf<String, String>(
        Pair("article/", "forumapp://article/"),
        Pair("topicDetail/", "forumapp://topic/"),
        Pair("accountCenter/", "forumapp://user/")
    )
    /**
     * Domains whose pages are handed over whole, URL-encoded inside the forum app's openURL link.
     * Because bbs.vendor.example contains vendor.example, such links are checked against
     * mysResources first and reach this list only when no resource path matches.
     */
    private val mysBaUrls = arrayListOf("bbs.vendor.example", "forum.example")

    /**
     * Last area sent in a safe_area_changed notification. Null means nothing has been sent since
     * the switch was last turned off, so the next computed area is always sent.
     */
    private var lastSafeArea: SafeArea? = null
    /**
     * Gates both installing the insets listener and acting on it. It is set only through
     * setSafeAreaChangedNotifySwitch.
     */
    private var safeAreaChangedNotifySwitch = false

    /**
     * Written by setGlobalAutoTest and read by needMockFunction: globalAutoTest turns mocking on,
     * and globalAutoTestFilter narrows it to mockFunctionAndResponse entries and to modules not
     * listed in ignoreModule.
     */
    var globalAutoTest = false
    var globalAutoTestFilter = false
    var ignoreModule = arrayListOf<String>()
    var mockFunctionAndResponse = mutableMapOf<String, String>()
    /**
     * Offset for legacy permission request codes: the code is permissionIndex + 1000, and the
     * offset is reset to 0 before it would reach 2000.
     */
    var permissionIndex = 0

    companion object {

        // Vibration related constants
        private const val VIBRATION_TYPE_AMPLITUDE = "1"
        /**
         * Return values of getVibrationSupportedType: 1 when amplitude control exists, 2 for
         * on/off vibration only, and 3 when there is no vibrator or the lookup threw.
         */
        private const val VIBRATION_TYPE_BASIC = "2"
        private const val VIBRATION_TYPE_INVALID = "3"
        /**
         * Limits applied by triggerVibration: an amplitude fraction of 0..1 is scaled onto 0..255,
         * and the duration is clamped to 5000 ms.
         */
        private const val VIBRATION_MAX_AMPLITUDE = 255
        private const val VIBRATION_MAX_MSTIME = 5000L
        /**
         * Kept in the companion, so the background-cancel observer is registered once per process
         * rather than once per call.
         */
        private var vibrationInvoked = false

        /**
         * Notification name passed to InvokeNotify when the computed safe area changes.
         */
        private const val SAFE_AREA_CHANGED = "safe_area_changed"

        var instance = LaunchHolder.getHolder()
    }

    /**
     * Toggles the auto-test header on ComboNetClient and on the clients reached through
     * OkhttpHelper. Each call adds a further interceptor that captures its own addHeader value:
     * true sets x-rpc-auto_test to true on each request, and false strips that header when
     * present. The request, possibly rebuilt, is then passed on with proceed.
     */
    fun addHeaderForUiTest(addHeader: Boolean) {
        ComboNetClient.switchUiAutoTest(addHeader)
        OkhttpHelper.addOkHttpClientsInterceptor {
            it.request().run {
                if (addHeader) {
                    return@run this.newBuilder().header("x-rpc-auto_test", "true").build()
                } else {
                    if (this.header("x-rpc-auto_test") != null) {
                        return@run this.newBuilder().removeHeader("x-rpc-auto_test").build()
                    }
                }
                return@run this
            }.run {
                return@addOkHttpClientsInterceptor it.proceed(this)
            }
        }
    }

    /**
     * Holds the single instance; object initialisation runs once, on first access to LaunchHolder.
     */
    private object LaunchHolder {
        private val holder = LaunchHandler()
        fun getHolder(): LaunchHandler {
            return holder
        }
    }

    /**
     * Pending legacy permission callbacks, keyed by the request code used for the system request
     * and read back by onRequestPermissionsResult.
     */
    private val permissionMap = SparseArray<IInvokeCallback>()

    /**
     * Parses the auto-test switch. Both collections are cleared first, so each call replaces the
     * earlier configuration. The exact strings true or false set globalAutoTest with no filtering,
     * which means every invoke is mocked while it is true. Any other non-empty text is read as
     * AutoTestMock JSON.
     */
    fun setGlobalAutoTest(isOpen: String?) {
        ignoreModule.clear()
        mockFunctionAndResponse.clear()
        // isOpen?.isEmpty() != false holds for both null and empty, and both turn auto test off.
        if (isOpen?.isEmpty() != false) {
            globalAutoTest = false
            globalAutoTestFilter = false
            return
        }
        if (isOpen == "true" || isOpen == "false") {
            globalAutoTest = isOpen.toBoolean()
            globalAutoTestFilter = false
            return
        } else {
            // If fromJSON yields null, both collections stay empty and the check below switches
            // auto test off.
            val autoTestMock = JSONHelper.fromJSON(isOpen, AutoTestMock::class.java)
            this.ignoreModule = autoTestMock?.ignoreModule ?: arrayListOf()
            // Only entries with a non-empty method and a non-empty response are kept. A later
            // entry for the same method overwrites the earlier response.
            autoTestMock?.mockFunctions?.filterNotNull()?.forEach {
                if (!it.method.isNullOrEmpty()) {
                    if (!it.response.isNullOrEmpty() && (it.response?.length ?: 0 > 0)) {
                        mockFunctionAndResponse[it.method.toString()] = it.response.toString()
                    }
                }
            }
            // Filter mode needs something to ignore or mock. For example, an ignoreModule of [pay]
            // with no mocks still enables it, and then every module_function invoke is mocked
            // except pay_ ones.
            if (ignoreModule.isEmpty() && mockFunctionAndResponse.isEmpty()) {
                globalAutoTest = false
                globalAutoTestFilter = false
            } else {
                globalAutoTest = true
                globalAutoTestFilter = true
            }
            return
        }
    }

    /**
     * Builds the canned result for a mocked invoke, and login_init shares the mock stored under
     * init. With a configured mock, a direct-return invoke gets the stored text as is, while a
     * callback invoke gets JSON holding the index and the text as data. Without a configured mock,
     * defaultMock answers.
     */
    fun mockFunctionDueAutoTest(invokeFuncName: String?, index: Int, isInvokeReturn: Boolean): String {
        var realInvokeFuncName = invokeFuncName
        if (realInvokeFuncName == "login_init") {
            realInvokeFuncName = "init"
        }
        if (realInvokeFuncName != null && mockFunctionAndResponse.containsKey(realInvokeFuncName)) {
            if (isInvokeReturn) {
                return mockFunctionAndResponse[realInvokeFuncName] ?: ""
            } else {
                val mockData = mockFunctionAndResponse[realInvokeFuncName]
                return JSONObject().apply {
                    putOpt("index", index)
                    putOpt("data", mockData)
                }.toString()
            }
        }
        return defaultMock(index, isInvokeReturn)
    }

    /**
     * Fallback reply. A callback invoke, for example with index 3, gets JSON with index 3 and data
     * set to the string form of ret 0 and an empty msg. A direct-return invoke gets an empty
     * string.
     */
    private fun defaultMock(index: Int, isInvokeReturn: Boolean): String {
        if (!isInvokeReturn) {
            val retMap = hashMapOf<String, Any>()
            retMap["ret"] = 0
            retMap["msg"] = ""
            return JSONObject().apply {
                putOpt("index", index)
                putOpt("data", GsonUtils.toString(retMap))
            }.toString()
        }
        return ""
    }

    /**
     * Decides whether an invoke name is answered by a mock. With auto test off, nothing is mocked;
     * with it on and no filter, everything is. In filter mode an explicit mock wins first; after
     * that, the prefix before the first underscore decides. For example, pay_order has module pay
     * and is mocked unless pay is ignored. Names with no underscore, or an empty prefix such as
     * _x, are not mocked.
     */
    fun needMockFunction(invokeFuncName: String?): Boolean {
        if (!globalAutoTest) {
            return false
        }
        if (!globalAutoTestFilter) {
            return true
        }
        if (invokeFuncName != null && mockFunctionAndResponse.containsKey(invokeFuncName)) {
            return true
        }
        // login_init is mocked when init has a mock or when ignoreModule does not contain all. It
        // never reaches the prefix rule, which would treat it as module login.
        if (invokeFuncName == "login_init") {
            return mockFunctionAndResponse.containsKey("init") || !ignoreModule.contains("all")
        }
        val splitIndex = invokeFuncName?.indexOf("_") ?: -1

        if (splitIndex == -1) {
            return false
        } else {
            val moduleName = invokeFuncName?.substring(0, splitIndex)
            return !ignoreModule.contains(moduleName) && !moduleName.isNullOrEmpty()
        }
    }

    /**
     * Legacy single-permission request, answered through callbackPermission. It answers 0 at once
     * when the permission is already granted or, oversea, whitelisted by XPermissionUtils.
     * Otherwise the callback waits in permissionMap for onRequestPermissionsResult. Empty params
     * get no answer at all.
     */
    fun requestPermission(params: String?, callback: IInvokeCallback) {
        if (params.isNullOrEmpty()) return
        // Keeps request codes inside 1000..1999, the only range onRequestPermissionsResult
        // handles.
        if (permissionIndex + 1000 >= 2000) permissionIndex = 0
        if (ConfigCenter.currentConfig().isOversea()) {
            if (!XPermissionUtils.permissionInWhiteListOS(SDKConfig.instance.activity, params)) {
                val permission = XPermissionUtils.compatForSingleMediaPermissionOS(SDKConfig.instance.activity, params)
                // The code uses the old index and then increments it. For example, index 5 sends
                // code 1005 and leaves the index at 6, so index + 999 below again gives 1005 as
                // the map key.
                if (!XPermissionUtils.checkOrRequestPermission(SDKConfig.instance.activity,
                        permissionIndex++ + 1000, permission)
                ) {
                    permissionMap.put(permissionIndex + 999, callback)
                    return
                }
            }
        } else {
            // The non-oversea path maps the name through the CN media compat helper. It returns
            // here after either answering or parking the callback.
            val permission = XPermissionUtils.compatForSingleMediaPermissionCN(SDKConfig.instance.activity, params)
            if (XPermissionUtils.checkOrRequestPermission(SDKConfig.instance.activity,
                    permissionIndex++ + 1000, permission)
            ) {
                callbackPermission(callback, 0)
            } else {
                permissionMap.put(permissionIndex + 999, callback)
            }
            return
        }
        // Reached oversea when the permission is whitelisted or already granted.
        callbackPermission(callback, 0)
    }

    /**
     * Newer request flow for script callers, with codes 0 granted, 1 denied, 2 rejected request
     * and -1 failure. The original callback is also passed on, so the oversea branch can fall back
     * to requestPermission.
     */
    fun requestPermissionV2(permission: String?, requestInfo: PermissionRequestInfoV2, callback: IInvokeCallback) {
        requestPermissionV2Inner(SDKConfig.instance.activity, permission, requestInfo, object : IRequestPermissionV2ResultCallback {
            override fun onFailure() {
                callbackPermission(callback, -1)
            }

            override fun onPermissionDenied() {
                callbackPermission(callback, 1)
            }

            override fun onPermissionGranted() {
                callbackPermission(callback, 0)
            }

            override fun onPermissionRejectRequest() {
                callbackPermission(callback, 2)
            }
        }, callback)
    }

    /**
     * Native entry that takes the typed callback directly. With no IInvokeCallback, the oversea
     * branch of requestPermissionV2Inner returns without calling it.
     */
    fun requestPermissionV2ForNative(activity: Activity, permission: String, permissionInfo: PermissionRequestInfoV2, callback: IRequestPermissionV2ResultCallback) {
        requestPermissionV2Inner(activity, permission, permissionInfo, callback)
    }

    /**
     * Shared V2 flow. Oversea delegates to the legacy path. Otherwise it fills missing request and
     * reject texts from MultiLangManager keys derived from the compat permission, then lets
     * XPermissionV2Utils check or request with those texts.
     */
    private fun requestPermissionV2Inner(activity: Activity, permission: String?, requestInfo: PermissionRequestInfoV2, callback: IRequestPermissionV2ResultCallback, oriCallback: IInvokeCallback? = null) {
        if (permission.isNullOrEmpty()) return
        if (ConfigCenter.currentConfig().isOversea()) {
            if (oriCallback != null) {
                requestPermission(permission, oriCallback)
            }
            return
        } else {
            val compatPermission = XPermissionUtils.compatForSingleMediaPermissionCN(SDKConfig.instance.activity, permission)
            var requestDescription = requestInfo.requestDescription
            if (requestDescription.isNullOrEmpty()) {
                requestDescription = MultiLangManager.getStringOrDefault(XPermissionV2Utils.getPermissionRequestDescriptionKey(compatPermission), null)
            }
            // A request description is required, but a reject description is not; a missing reject
            // text becomes an empty string below.
            if (requestDescription == null) {
                callback.onFailure()
                return
            }
            val silentRequest = requestInfo.silenceRequest ?: false
            var rejectDescription = requestInfo.rejectDescription
            if (rejectDescription.isNullOrEmpty()) {
                rejectDescription = MultiLangManager.getStringOrDefault(XPermissionV2Utils.getPermissionRejectDescriptionKey(compatPermission), null)
            }
            // Turns literal backslash-n sequences in the texts into real line breaks.
            requestDescription = requestDescription.replace("\\n", "\n")
            rejectDescription = rejectDescription?.replace("\\n", "\n")
            // The cancel and confirm labels for going to settings come from localised strings. An
            // absent silenceRequest means a normal, non-silent request.
            val permissionV2ShowInfo = PermissionV2ShowInfo(silentRequest, requestDescription, "", rejectDescription ?: "",
                    MultiLangManager.getString("permission_go_setting_cancel"), MultiLangManager.getString("permission_go_setting_confirm"), null)
            // A true result means the permission is already granted and is reported here.
            // Otherwise the outcome is left to the callback handed to XPermissionV2Utils.
            if (XPermissionV2Utils.checkOrRequestPermission(
                            activity,
                            compatPermission,
                            permissionV2ShowInfo,
                            callback
                    )
            ) {
                callback.onPermissionGranted()
            }
        }
    }

    /**
     * Checks one permission without prompting. Empty input counts as open. Oversea, a whitelisted
     * permission counts as open whatever its grant state.
     */
    fun isPermissionOpen(params: String?): Boolean {
        if (params.isNullOrEmpty()) {
            ComboLog.w("request permission but the params is null")
            return true
        }
        return if (ConfigCenter.currentConfig().isOversea()) {
            if (XPermissionUtils.permissionInWhiteListOS(SDKConfig.instance.activity, params) ||
                    XPermissionUtils.checkPermission(SDKConfig.instance.activity,
                            XPermissionUtils.compatForSingleMediaPermissionOS(SDKConfig.instance.activity, params))
            ) {
                true
            } else false
        } else {
            XPermissionUtils.checkPermission(SDKConfig.instance.activity,
                    XPermissionUtils.compatForSingleMediaPermissionCN(SDKConfig.instance.activity, params))
        }
    }

    /**
     * The same check for a JSON array of permission names after media compat mapping: every name
     * must be granted, and oversea the whitelisted ones are skipped. A null mapping counts as
     * open. Any exception, including bad JSON, is logged and also reported as open.
     */
    fun isMultiPermissionOpen(params: String?): Boolean {
        if (params.isNullOrEmpty()) {
            ComboLog.w("request permission but the params is null")
            return true
        }
        return try {
            val gson = Gson().fromJson(params, Array<String>::class.java)
            val permissions = if (ConfigCenter.currentConfig().isOversea()) {
                XPermissionUtils.compatForMultiMediaPermissionOS(SDKConfig.instance.activity, gson)
            } else {
                XPermissionUtils.compatForMultiMediaPermissionCN(SDKConfig.instance.activity, gson)
            }
            for (permission in permissions.orEmpty()) {
                if (ConfigCenter.currentConfig().isOversea()) {
                    if (XPermissionUtils.permissionInWhiteListOS(SDKConfig.instance.activity, permission)) {
                        continue
                    }
                }
                if (!XPermissionUtils.checkPermission(SDKConfig.instance.activity, permission)) {
                    return false
                }
            }
            true
        } catch (e: Throwable) {
            ComboLog.e("isMultiPermissionOpen error", e)
            true
        }
    }

    /**
     * Legacy multi-permission request using the same code scheme as requestPermission. Unparseable
     * params become null before the compat mapping. A null mapping answers 0 at once, as does a
     * set that is already granted.
     */
    fun requestMultiPermission(params: String?, callback: IInvokeCallback) {
        if (permissionIndex + 1000 >= 2000) permissionIndex = 0
        val gson = try {
            Gson().fromJson(params, Array<String>::class.java)
        } catch (e: Throwable) {
            ComboLog.e("requestMultiPermission error", e)
            null
        }
        val permissions = if (ConfigCenter.currentConfig().isOversea()) {
            XPermissionUtils.compatForMultiMediaPermissionOS(SDKConfig.instance.activity, gson)
        } else {
            XPermissionUtils.compatForMultiMediaPermissionCN(SDKConfig.instance.activity, gson)
        }
        permissions?.let {
            if (!XPermissionUtils.checkOrRequestPermissions(SDKConfig.instance.activity,
                    permissionIndex++ + 1000, *permissions.copyOf())
            ) {
                permissionMap.put(permissionIndex + 999, callback)
                return
            }
        }
        callbackPermission(callback, 0)
    }

    /**
     * Installs the decor-view insets listener only from API 28 on, while the switch is on and the
     * activity is alive. The listener returns the insets it receives and defers the work to
     * processorInsets.
     */
    fun initActivityWindowInsetApplyListener(activity: Activity) {
        Log.e("safe-area", "initActivityWindowInsetApplyListener ${Build.VERSION.SDK_INT} ${safeAreaChangedNotifySwitch} ${activity.isFinishing} ${activity.isDestroyed}")
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return
        }
        if (!safeAreaChangedNotifySwitch) {
            return
        }
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        Log.e("safe-area", "registerActivityWindowInsetApplyListener")
        // Replaces any earlier listener on the decor view. The switch is checked again on each
        // dispatch, because it can be turned off after installation.
        activity.window.decorView.setOnApplyWindowInsetsListener { v, insets ->
            if (safeAreaChangedNotifySwitch) {
                Log.e("safe-area", "OnApplyWindowInsetsListener")
                postProcessorInsets(v, insets)
            }
            insets
        }
    }

    /**
     * Posting moves the work to a later message on the view's thread, after the current inset
     * dispatch has finished.
     */
    private fun postProcessorInsets(v: View, insets: WindowInsets) {
        v.post {
            processorInsets(v, insets)
        }
    }

    /**
     * Builds a SafeArea from the cutout's safe insets and the view size, and notifies only when it
     * differs from lastSafeArea. Any exception inside is swallowed by runCatching.
     */
    private fun processorInsets(v: View, insets: WindowInsets) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return
        }
        if (!v.isAttachedToWindow) {
            return
        }
        runCatching {
            val width = v.width
            val height = v.height
            Log.e("safe-area", "OnApplyWindowInsetsListener $width $height")
            val safeAreaInsetLeft = insets.displayCutout?.safeInsetLeft ?: 0
            val safeAreaInsetTop = insets.displayCutout?.safeInsetTop ?: 0
            val safeAreaInsetRight = insets.displayCutout?.safeInsetRight ?: 0
            val safeAreaInsetBottom = insets.displayCutout?.safeInsetBottom ?: 0
            // Arguments in order: left inset, bottom inset, usable width, usable height, full
            // width, full height. For example, a 1080x2400 view with a 90 px top cutout gives (0,
            // 0, 1080, 2310, 1080, 2400).
            val safeArea = SafeArea(
                    safeAreaInsetLeft,
                    safeAreaInsetBottom,
                    width - safeAreaInsetLeft - safeAreaInsetRight,
                    height - safeAreaInsetTop - safeAreaInsetBottom,
                    width,
                    height
            )
            Log.e("safe-area", "OnApplyWindowInsetsListener $safeArea")
            // Comparing with == avoids repeat notifications when insets are reapplied unchanged,
            // for example after requestApplyInsets.
            if (lastSafeArea != null && lastSafeArea == safeArea) {
                Log.e("safe-area", "OnApplyWindowInsetsListener notify not update")
            } else {
                Log.e("safe-area", "OnApplyWindowInsetsListener notify $safeArea")
                InvokeNotify.notify(SAFE_AREA_CHANGED, JsonHelper.toJSONString(safeArea))
                lastSafeArea = safeArea
            }
        }
    }

    /**
     * After a configuration change such as rotation, asks the decor view to re-dispatch insets on
     * a later message, which reruns the listener with the new insets. The activity is checked both
     * before posting and when the post runs.
     */
    fun onConfigurationChanged(activity: Activity, configuration: Configuration) {
        if (activity.isDestroyed || activity.isFinishing) {
            return
        }
        Log.e("safe-area", "onConfigurationChanged")
        val decorView = activity.window.decorView
        decorView.post {
            runCatching {
                if (activity.isDestroyed || activity.isFinishing) {
                    return@runCatching
                }
                if (safeAreaChangedNotifySwitch) {
                    Log.e("safe-area", "onConfigurationChanged requestApplyInsets")
                    activity.window.decorView.requestApplyInsets()
                }
            }
        }
    }

    /**
     * Permission results reach script callers as the plain text of the state number.
     */
    private fun callbackPermission(callback: IInvokeCallback, state: Int) {
        callback.callbackPlainText(state.toString())
    }

    /**
     * One-shot query answered through callbackSuccess with the SafeArea map, using the same
     * argument layout as processorInsets but reading the current root insets. Before API 28, or
     * while the activity is finishing or destroyed, insets are zero and the whole decor size is
     * reported.
     */
    fun getSafeArea(callback: IInvokeCallback) {
        val activity = SDKConfig.instance.activity
        val width = activity.window.decorView.width
        val height = activity.window.decorView.height
        val safeArea = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                && !activity.isFinishing
                && !activity.isDestroyed) {
            val safeAreaInsetRect = getSafeInsetRect(activity)
            val left = safeAreaInsetRect.left
            val right = safeAreaInsetRect.right
            val top = safeAreaInsetRect.top
            val bottom = safeAreaInsetRect.bottom
            SafeArea(
                    left,
                    bottom,
                    width - left - right,
                    height - top - bottom,
                    width,
                    height
            )
        } else {
            SafeArea(
                    0,
                    0,
                    width,
                    height,
                    width,
                    height
            )
        }
        callback.callbackSuccess("getSafeArea success", safeArea.toMap())
    }

    /**
     * Packs the four safe insets into the Rect's left, top, right and bottom fields; these are
     * distances from each edge, not coordinates. Missing insets, no cutout or any exception all
     * give zeros.
     */
    private fun getSafeInsetRect(activity: Activity): Rect {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val insets = activity.window.decorView.rootWindowInsets ?: return Rect(0, 0, 0, 0)
                val displayCutout = insets.displayCutout
                if (displayCutout != null) {
                    val safeInsetLeft = displayCutout.safeInsetLeft
                    val safeInsetTop = displayCutout.safeInsetTop
                    val safeInsetRight = displayCutout.safeInsetRight
                    val safeInsetBottom = displayCutout.safeInsetBottom
                    return Rect(safeInsetLeft, safeInsetTop, safeInsetRight, safeInsetBottom)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return Rect(0, 0, 0, 0)
    }

    /**
     * Turning the switch on installs the listener at once when an activity is ready; otherwise a
     * later initActivityWindowInsetApplyListener call is needed. Turning it off keeps the listener
     * but clears lastSafeArea, so the first area after re-enabling is always sent.
     */
    fun setSafeAreaChangedNotifySwitch(params: Boolean) {
        safeAreaChangedNotifySwitch = params
        if (safeAreaChangedNotifySwitch) {
            if (SDKConfig.instance.activityInit()) {
                initActivityWindowInsetApplyListener(SDKConfig.instance.activity)
            }
        }
        if (!safeAreaChangedNotifySwitch) {
            lastSafeArea = null
        }
    }

    /**
     * Amplitude control is queried only on API 26 and above, so older devices with a vibrator
     * report 2.
     */
    fun getVibrationSupportedType(): String {
        return try {
            val vibrator = ComboApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            when {
                !vibrator.hasVibrator() -> VIBRATION_TYPE_INVALID
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && vibrator.hasAmplitudeControl() -> VIBRATION_TYPE_AMPLITUDE
                else -> VIBRATION_TYPE_BASIC
            }
        } catch (e: Exception) {
            ComboLog.e("getVibrationSupportedType error", e)
            VIBRATION_TYPE_INVALID
        }
    }

    /**
     * Checks VIBRATE against the application context, through the framework call on API 23 and
     * above and PermissionChecker below that. Denial and errors are both reported through the H5
     * alarm and treated as no permission.
     */
    private fun hasVibratePermission(): Boolean {
        return try {
            val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ComboApplication.getContext().checkSelfPermission(Manifest.permission.VIBRATE)
            } else {
                PermissionChecker.checkSelfPermission(ComboApplication.getContext(), Manifest.permission.VIBRATE)
            }
            if (permission == PackageManager.PERMISSION_GRANTED) {
                true
            } else {
                hasVibratePermissionH5Log("Vibrate permission denied")
                false
            }
        } catch (e: Exception) {
            hasVibratePermissionH5Log("Vibrate permission check error: ${e.message}")
            false
        }
    }

    /**
     * Fires one vibration. A non-positive duration or amplitude, or a missing permission, does
     * nothing. The first call that passes those checks also registers an application observer that
     * cancels vibration when the app goes to the background. All exceptions are logged.
     */
    fun triggerVibration(msTime: Long, amplitude: Double) {
        try {
            if (msTime <= 0 || amplitude <= 0 || !hasVibratePermission()) return

            // Register a one-time lifecycle callback for this session
            if (!vibrationInvoked) {
                vibrationInvoked = true
                LifecycleObservable.registerApplicationObserver(object : LifecycleObservable.ApplicationLifecycleCallback() {
                    override fun onBackground() {
                        // Cancel vibration when app goes to background
                        try {
                            val vibrator = ComboApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                            vibrator.cancel()
                        } catch (e: Exception) {
                            ComboLog.e("vibrator cancel error", e)
                        }
                    }
                })
            }

            val vibrator = ComboApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            val vMsTime = msTime.coerceIn(0, VIBRATION_MAX_MSTIME)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Scales the 0..1 fraction onto 0..255 and truncates: 0.5 gives 127, and 3.0 is
                // clamped to 1.0 and gives 255. Below API 26 only the duration is used.
                val vibrationAmplitude = ((amplitude.coerceIn(0.0, 1.0)) * VIBRATION_MAX_AMPLITUDE).toInt()
                vibrator.vibrate(VibrationEffect.createOneShot(vMsTime, vibrationAmplitude))
            } else {
                vibrator.vibrate(vMsTime)
            }
        } catch (e: Exception) {
            ComboLog.e("triggerVibration error", e)
        }
    }

    /**
     * Reports permission problems through H5LogProxy.alarm with code -1, tagged with the launch
     * module and triggerVibration.
     */
    private fun hasVibratePermissionH5Log(msg: String) {
        H5LogProxy.alarm(-1, msg, mapOf(
                "module" to "launch",
                "function" to "triggerVibration",
        ))
    }

    /**
     * 打开通知设置界面
     */
    fun openNotificationSetting() {
        openNotificationSettingInner()
    }

    fun openNotificationSettingV2(permissionInfo: PermissionRequestInfoV2) {
        openNotificationSettingInner(permissionInfo)
    }

    /**
     * Below Android 13, or when the app targets below it, the method goes straight to the system
     * notification settings. On 13 and above, a missing POST_NOTIFICATIONS grant triggers a
     * request instead, and only an app that already holds the grant is sent to settings.
     */
    private fun openNotificationSettingInner(params: PermissionRequestInfoV2? = null) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || ComboApplication.getContext().applicationInfo.targetSdkVersion < Build.VERSION_CODES.TIRAMISU) {
            gotoSetting()
            return
        }

        if (!PermissionWithTips.checkSelfPermission(ComboApplication.getCurrentActivity(), Manifest.permission.POST_NOTIFICATIONS)) {

            if (ConfigCenter.currentConfig().isOversea()) {
                val gotoSettingUIParam = PermissionWithTips.NewGotoSettingUIParam(MultiLangManager.getString("go_to_setting_notification_tips"))
                val tipsUIParam = PermissionWithTips.NewTipsUIParam(MultiLangManager.getString("reason_for_open_notification"))
                val permissionResultCallback = object : IRequestPermissionResultCallback {
                    override fun onSuccess() {
                        // 成功回调
                    }

                    override fun onFailure() {
                        // 失败回调
                    }
                }
                // Request code 1200 lies outside 1000..1999 and has no permissionMap entry, so
                // onRequestPermissionsResult ignores its result. Both outcome callbacks do
                // nothing.
                val permissionParam = PermissionWithTips.NewRequestPermissionParam(1200, Manifest.permission.POST_NOTIFICATIONS, permissionResultCallback, tipsUIParam, gotoSettingUIParam)

                PermissionWithTips.requestPermission(ComboApplication.getCurrentActivity(), permissionParam)
                return
            }

            // The CN path reuses the V2 flow with no-op callbacks. Without caller info it passes a
            // default with false and empty strings, so the localised descriptions are looked up.
            // The caller receives no result either way.
            requestPermissionV2Inner(
                    SDKConfig.instance.activity,
                    Manifest.permission.POST_NOTIFICATIONS,
                    params ?: PermissionRequestInfoV2(false, params?.requestDescription
                            ?: "", ""),
                    object : IRequestPermissionV2ResultCallback {
                        override fun onFailure() {}

                        override fun onPermissionDenied() {}

                        override fun onPermissionGranted() {}

                        override fun onPermissionRejectRequest() {}
                    }
            )
        } else {
            gotoSetting()
        }
        return
    }

    /**
     * 打开指定跳转链接, 传入需要打开的链接，打开TapTap的跳转并返回其跳转结果
     *
     * @param url 传入需要打开的链接
     * @param successAction 打开成功时的回调
     * @param failedAction   打开失败时的回调
     */
    fun openTapTapLink(
            url: String?,
            successAction: () -> Unit,
            failedAction: (msg: String) -> Unit
    ) {
        // A null or empty url fails with invalid url without trying. Success is reported only
        // after startActivity returns; any throw, such as no handler in that package, fails with
        // the exception's message.
        if (url == null || url.isEmpty()) {
            failedAction.invoke("invalid url")
            return
        }
        try {
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // Restricting the intent to this package means no other app can handle the link.
            intent.setPackage(taptapPackageName)
            ComboApplication.getContext().startActivity(intent)
        } catch (e: Throwable) {
            e.printStackTrace()
            failedAction.invoke(e.message ?: "")
            return
        }
        successAction.invoke()
    }

    /**
     * 打开指定跳转链接, 这里的逻辑如下：
     * - open_bbs参数为0时，直接使用系统浏览器打开
     * - 社区文章等链接以及社区App链接，尝试唤起对应App，失败时使用系统浏览器打开
     * - 其他传入的链接，使用系统浏览器打开
     * @param url   传入的链接Url
     */
    fun openUrl(url: String?) {
        // Reads open_bbs from the query; a parse exception leaves it null.
        val openBbs = try {
            Uri.parse(url).getQueryParameter("open_bbs")
        } catch (e: Exception) {
            ComboLog.e("parse url open_bbs error: ${e.message}")
            null
        }
        if (openBbs == "0") {
            openChrome(url)
            return
        }
        // openChrome logs a null url and opens nothing.
        if (url == null) {
            openChrome(url)
            return
        }
        //determine is it a community app url
        if (url.contains("community.example")) {
            val jumpUrl = "communityapp://openURL?url=" + URLEncoder.encode(url)
            openAppOrChrome(url, jumpUrl, HYL_APP_PACAKGE)
            return
        }
        //determine is it a forum url
        for (domain in mihoyoUrls) {
            if (url.contains(domain)) {
                for (resource in mysResources) {
                    if (url.contains(resource.key)) {
                        val jumpUrl = resource.value + (getUrlValue(url, mysResources.keys.indexOf(resource.key)) ?: run { openChrome(url); return })
                        openAppOrChrome(url, jumpUrl, MHY_APP_PACKAGE)
                        return
                    }
                }
            }
        }
        // Other forum pages fall back to wrapping the whole encoded url in the forum app's openURL
        // link.
        for (domain in mysBaUrls) {
            if (url.contains(domain)) {
                val jumpUrl = "forumapp://openURL?url=" + URLEncoder.encode(url)
                openAppOrChrome(url, jumpUrl, MHY_APP_PACKAGE)
                return
            }
        }
        //在chrome中打开该链接
        openChrome(url)
    }

    /**
     * Starts the given app with the deep link as a new task, clearing any task that already holds
     * it. If the start throws, the original web url opens in the browser instead.
     */
    private fun openAppOrChrome(url: String?, uri: String, packageName: String) {
        ComboLog.d("open app or chrome $url , $uri")
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        intent.setPackage(packageName)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        try {
            SDKConfig.instance.activity.startActivity(intent)
        } catch (e: Exception) {
            ComboLog.w("start activity failed", e)
            openChrome(url)
        }
    }

    /**
     * No package is set, so the system picks the handler for the url. Oversea, the url first
     * passes through LogRetentionHelper.addLrsagQueryIfMinor. Failures are only logged.
     */
    private fun openChrome(url: String?) {
        if (url.isNullOrEmpty()) {
            ComboLog.e("open chrome URL is null or empty")
            return
        }
        val uri = Uri.parse(if (ConfigCenter.currentConfig().isOversea()) LogRetentionHelper.addLrsagQueryIfMinor(url) else url)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        try {
            SDKConfig.instance.activity.startActivity(intent)
        } catch (e: Exception) {
            ComboLog.e("open chrome error", e)
        }
    }

    /**
     * Completes legacy requests. Only codes that have a parked callback and lie within 1000..1999
     * are answered, and only the first permission's result counts. Granted gives 0. Denied gives 1
     * when XPermissionUtils.isRuntimePermission is false; otherwise it gives 2 when no rationale
     * should be shown and 1 when it should.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?) {
        if (permissions.isNullOrEmpty() || grantResults == null || grantResults.isEmpty()) return
        val requestResult = permissionMap[requestCode] ?: return
        if (requestCode in 1000 until 2000) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callbackPermission(requestResult, 0)
            } else {
                if (!XPermissionUtils.isRuntimePermission(ComboApplication.getContext())) {
                    callbackPermission(requestResult, 1)
                } else {
                    if (!XPermissionUtils.shouldShowRequestPermissionRationale(SDKConfig.instance.activity, permissions[0])) {
                        callbackPermission(requestResult, 2)
                    } else {
                        callbackPermission(requestResult, 1)
                    }
                }
            }
        }
    }

    /**
     * 打开系统通知设置界面
     */
    private fun gotoSetting() {
        // Builds the app notification settings intent. API 26 and above use the provider extra
        // keys, and older versions use the app_package and app_uid extras. The intent is started
        // from the SDK activity.
        val intent = Intent()
        val applicationInfo = ComboApplication.getContext()
        val packageName = applicationInfo.applicationContext.packageName
        val uid = applicationInfo.applicationInfo.uid
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
            intent.putExtra("android.provider.extra.CHANNEL_ID", uid)
        } else {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("app_package", packageName)
            intent.putExtra("app_uid", uid)
        }
        SDKConfig.instance.activity.startActivity(intent)
    }

    /**
     * Extracts the id for a mysResources index from the last path segment, before any query.
     * Indexes 0 and 1 need a numeric segment and the matching path; index 2 returns the id query
     * parameter. For example, .../accountCenter/info?id=42 gives 42, while .../article/abc fails
     * toInt and gives null.
     */
    private fun getUrlValue(url: String?, type: Int): String? {
        if (TextUtils.isEmpty(url)) return null
        val temp = url!!.split("/")
        val value = temp[temp.size - 1].split("?")
        try {
            // every type except the account center one requires a numeric id
            if (type != 2) {
                // Numbers outside the Int range are rejected as well.
                value[0].toInt()
            }
            return when (type) {
                0 -> if (url.contains("article/")) value[0] else null
                1 -> if (url.contains("topicDetail/")) value[0] else null
                2 -> if (url.contains("accountCenter/")) getQuery(url, "id") else null
                else -> null
            }
        } catch (e: NumberFormatException) {
            return null
        }
    }

    private fun getQuery(url: String, name: String): String? {
        return Uri.parse(url).getQueryParameter(name)
    }

    /**
     * 判断TapTap是否安装
     */
    fun isTapTapInstalled(): Boolean {
        // The app counts as present when getPackageInfo finds the package; API 33 and above use
        // the PackageInfoFlags overload. Not found, or any other throw, counts as not installed.
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ComboApplication.getContext().packageManager.getPackageInfo(
                        taptapPackageName,
                        PackageManager.PackageInfoFlags.of(0)
                )
            } else {
                ComboApplication.getContext().packageManager.getPackageInfo(taptapPackageName, 0)
            }
            true
        } catch (e: Throwable) {
            ComboLog.w("is_taptap_install", e)
            false
        }
    }

    /**
     * @param params 格式
     *               {"id": xxx，"title":"xxx"，"content":"xxx"}
     */
    fun showNotification(params: String?) {
        // Null params become an empty string, which JSONObject rejects with JSONException, so
        // nothing is shown. A missing id defaults to 0, and missing texts become empty strings.
        try {
            val jsonParam = JSONObject(params ?: "")
            NotificationUtils.show(ComboApplication.getContext(), jsonParam.optInt("id"),
                    jsonParam.optString("title"), jsonParam.optString("content"),
                    true, "", "jpush_notification_icon", "", null)
        } catch (e: JSONException) {
            ComboLog.e("show notification error", e)
        }
    }

    /**
     * @param params 通知ID，不能超过INT范围
     */
    fun delNotification(params: String?) {
        // params?.toInt() only validates: non-numeric or out-of-range text is logged and nothing
        // is deleted. A null params skips that check and reaches stringToIntSafely with fallback
        // 0.
        try {
            params?.toInt()
            NotificationUtils.delNotification(ComboApplication.getContext(),
                    FrameworkTools.stringToIntSafely(params, 0))
        } catch (e: NumberFormatException) {
            ComboLog.e("params is not num", e)
        }
    }
}
