/*
 * Runs a QR-code login from scan to confirmation. open starts a scanner screen configured through
 * reflection, and each scan result goes to deal. deal sends a passport-style code to the passport
 * module, or hands other codes to pandaScan, which checks the ticket against the scanQRCode
 * endpoint. Both paths send the scanner's finish object onValid or onInvalid, then show a
 * replaceable confirmation screen through showConfirm. Confirming goes either to the passport
 * module's confirmQRLogin or to login, which posts a signed request carrying the user's raw data
 * to confirmQRCode. The ext text and the finish object travel as arguments, and one shared
 * instance is reached through the companion's instance.
 */
package com.landaren.combo.account

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.CommonPresenter
import com.torvinor.module.platform.CommonUIManager
import com.torvinor.module.platform.TokenInvalidAction
import com.torvinor.module.platform.data.SDKData
import com.torvinor.module.platform.utils.EnsureTipsDialogUtils
import com.torvinor.module.platform.utils.PlatformTools.getString
import com.landaRen.sdk.platform.MDKInternal
import com.landaRen.support.utils.ReflectionUtils
import com.landaRen.support.utils.StringUtils
import com.landaRen.support.utils.Tools
import com.landaren.combo.ScanConfirmActivity
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.DefaultActivityLikeListener
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.support.ToastUtils
import com.landaren.combo.trace.H5LogProxy
import com.landaren.platform.account.sdk.callback.IFetchQRStatusCallback
import com.landaren.platform.account.sdk.callback.IQRLoginCallback
import com.landaren.platform.account.sdk.constant.ErrorCode
import com.landaren.platform.account.sdk.login.qr.PorteQRLoginManager
import com.landaren.platform.account.sdk.login.qr.ScanQRLoginEntity
import java.io.Serializable
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.util.HashMap
import org.json.JSONObject

/**
 * @Description QR管理类，用于处理二维码扫描、登录等等
 */
class QRManager private constructor() : Serializable {
    /**
     * Nothing starts without logged-in user data, and for channelId 1 a user whose data has guest
     * set to true is refused with a toast. The scanner config is built and filled entirely by
     * class, method and field names. Any lookup that fails throws, is caught at the end and logged
     * as a warning, and no activity is launched. ext is captured by the scan handler and reaches
     * deal unchanged.
     */
    fun open(ext: String?) {
        if (SDKData.instance.userData == null) {
            ReplaceableUIManager.showToast(getString("combo_login_first"))
            return
        }
        if (SDKInfo.channelId == 1) {
            // The result is compared with true, so a missing or non-boolean guest value lets the
            // scan go ahead.
            if (SDKData.instance.userData?.getDataByKey("guest") == true) {
                ReplaceableUIManager.showToast(getString("combo_guest_scan_invalid"))
                return
            }
        }
        try {
            val captureActivityClass = ReflectionUtils.getClass("com.torvinor.module.platform.zxing.android.CaptureActivity")
            val intent = Intent(SDKConfig.instance.activity, captureActivityClass)
            val newInstance = ReflectionUtils.newInstance("com.torvinor.module.platform.zxing.bean.ZxingConfig")
            ReflectionUtils.invokeMethod(newInstance, "setFullScreenScan", arrayOf(Boolean::class.java), arrayOf(false))
            val scanResultClass = ReflectionUtils.getClass("com.torvinor.module.platform.zxing.bean.ZxingConfig\$ScanResult")
            // Each call reaching this handler, whatever method of ScanResult it names, ends in
            // deal, and the handler returns null to its caller.
            val result = ReflectionUtils.newInstanceInterface(this.javaClass.classLoader, "com.torvinor.module.platform.zxing.bean.ZxingConfig\$ScanResult", object : ScanResultProxy {
                override fun invoke(proxy: Any?, method: Method?, args: Array<out Any?>?): Any? {
                    // The scanner reports the scanned content and its finish callback
                    if (args == null) {
                        this@QRManager.deal(null, ext, null)
                    } else {
                        // Arguments are positional: args[0] is the scanned content and args[1] is
                        // the object that is later sent onValid or onInvalid by name.
                        this@QRManager.deal(args[0], ext, args[1])
                    }
                    return null
                }
            })
            ReflectionUtils.invokeMethod(newInstance, "setScanResult", arrayOf<Class<*>>(scanResultClass), arrayOf(result))
            val noticeWordsClass = ReflectionUtils.getClass("com.torvinor.module.platform.zxing.bean.UINoticeWords")
            val clazzArr = arrayOf(String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java)
            // The seven strings go to a constructor that takes seven Strings, so their order here
            // must match that constructor's parameter order.
            val nw = ReflectionUtils.newInstance("com.torvinor.module.platform.zxing.bean.UINoticeWords", clazzArr, arrayOf(getString("combo_qrcode_title"),
                    getString("combo_go_setting"), getString("combo_qrcode_notice_scan"),
                    getString("file_upload_setting_camera_title"), getString("combo_qrcode_notice_permission"),
                    getString("combo_platform_cancel"), getString("scan_tips_request_camera_permission")))
            ReflectionUtils.invokeMethod(newInstance, "setNoticeWords", arrayOf<Class<*>>(noticeWordsClass), arrayOf(nw))
            // The extra key is read from the scanner's own constant, so the config is stored under
            // the key the scanner looks up; the cast fails with an exception if the config object
            // is not Serializable.
            val configExtraKey = ReflectionUtils.getStaticFieldValue("com.torvinor.module.platform.zxing.common.Constant", "INTENT_ZXING_CONFIG") as String
            intent.putExtra(configExtraKey, newInstance as Serializable)
            SDKConfig.instance.activity.startActivity(intent)
        } catch (e: Exception) {
            ComboLog.w("QRManager.open", e)
        }

    }

    /**
     * Builds the confirmation screen through the replaceable UI registry. A default
     * activity-backed implementation is registered under Login.ScanConfirmLogin, then gets a
     * back-press listener and four elements before it is shown. Both buttons and the back press
     * are forwarded to action. Closing the screen is up to the action: every implementation in
     * this class calls closeUserInterface before doing anything else.
     */
    internal fun showConfirm(notice: String, riskNote: String?, action: CommonUIManager.IConfirmAction) {
        val interfaceEvent = object: BaseActivityComboUIEvent<CommonPresenter>("Login.ScanConfirmLogin") {
            override fun getLifecyclePresenter(): CommonPresenter {
                return CommonPresenter(interfaceId)
            }

            override fun show() {
                val activity = SDKConfig.instance.activity
                val intent = Intent(activity, ScanConfirmActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(activity, intent)
            }

            override fun closeActivity(activity: Activity) {
                activity.finish()
            }
        }
        ReplaceableUIManager.registerDefaultInterfaceImpl(interfaceEvent)
        // The listener and elements are attached to whatever event getInterfaceEvent returns for
        // this id, not directly to interfaceEvent.
        val replaceableInterface = ReplaceableUIManager.getInterfaceEvent("Login.ScanConfirmLogin")
        replaceableInterface.registerActivityLikeListener(object : DefaultActivityLikeListener() {
            override fun onBackPressed() {
                action.onBackPressed()
            }
        })
        val f = ComboElementFactory
        // The notice and both buttons are registered with the fourth argument true; the notice's
        // click handler does nothing.
        var element = f.baseElement("Login.ScanConfirmLogin.Notice", { _: JSONObject, _: INormalCallback? -> }, notice, true, null)
        replaceableInterface.elementsManager().registerElement(element)
        val riskNoteText = riskNote ?: ""
        // The risk note is only shown when there is one
        element = f.baseElement("Login.ScanConfirmLogin.RiskNote", { _: JSONObject, _: INormalCallback? -> }, riskNoteText, riskNote?.length ?: 0 != 0, null)
        replaceableInterface.elementsManager().registerElement(element)
        element = f.baseElement("Login.ScanConfirmLogin.LeftButton", { jsonObject: JSONObject, normalCallback: INormalCallback? ->
            action.onLeftButtonClick(jsonObject, normalCallback)
        }, getString("combo_platform_cancel"), true, null)
        replaceableInterface.elementsManager().registerElement(element)
        element = f.baseElement("Login.ScanConfirmLogin.RightButton", { jsonObject: JSONObject, normalCallback: INormalCallback? ->
            action.onRightButtonClick(jsonObject, normalCallback)
        }, getString("combo_ensure_login"), true, null)
        replaceableInterface.elementsManager().registerElement(element)
        ReplaceableUIManager.showUserInterface("Login.ScanConfirmLogin")
    }

    /**
     * For channelId 1 with passport open, data must be a non-empty string that the passport module
     * reports as a new QR code. The scanQRCode URL from the current config is then given to
     * PorteQRLoginManager before passportScan runs. Anything else in that branch is logged with
     * tk_code -1 and rejected through a dialog. Other channels, or a closed passport, go to
     * pandaScan.
     */
    private fun deal(data: Any?, ext: String?, scanFinish: Any?) {
        // With passport enabled only the new QR codes are accepted
        if (SDKInfo.channelId == 1 && MDKInternal.isOpenPassport()) {
            val url = data as String?
            if (!url.isNullOrEmpty()) {
                val module = ComboInternal.passportPlatformInternal()
                if (module != null && module.isNewQRCode(url)) {
                    val qrUrl = ConfigCenter.currentConfig().url("scanQRCode")
                    PorteQRLoginManager.initPandaQRUrl(qrUrl)
                    passportScan(url, ext, scanFinish)
                    return
                }
            }
            H5LogProxy.recordEvent(hashMapOf("module" to "qr",
                "function" to "deal_url",
                "tk_code" to -1,
                "tk_message" to url))
            EnsureTipsDialogUtils.show(getString("combo_invalid_qrcode")) {
                        // onInvalid is sent from inside the dialog's callback, not at the moment
                        // the code is rejected.
                        ReflectionUtils.invokeMethod(scanFinish, "onInvalid", null, null)
                    }
            return
        }
        pandaScan(data, ext, scanFinish)
    }

    /**
     * Reads app_id, ticket and app_name from the scanned URL's query. For example,
     * "...?app_id=42&ticket=abc&app_name=Game" passes only if 42 matches this SDK's appId and the
     * ticket is non-empty. Null data becomes an empty string, so it has no parameters. A missing
     * parameter, or one that throws while being read, fails the check.
     */
    private fun pandaScan(data: Any?, ext: String?, scanFinish: Any?) {
        val uri = Uri.parse((data as String?) ?: "")
        var appId: String? = ""
        var ticket: String? = ""
        var appName: String? = ""
        try {
            appId = uri.getQueryParameter("app_id")
            ticket = uri.getQueryParameter("ticket")
            appName = uri.getQueryParameter("app_name")
        } catch (e: Exception) {
            // Missing query parameters are rejected below
        }

        // This compares strings, so "042" does not match an appId of 42. Passing the check means
        // appId is exactly the appId's decimal text and ticket is non-empty.
        if (TextUtils.isEmpty(appId) || appId != SDKInfo.envInfo.appId.toString() || TextUtils.isEmpty(ticket)) {
            ToastUtils.showWithTimeLimit(getString("combo_invalid_qrcode"))
            ReflectionUtils.invokeMethod(scanFinish, "onInvalid", null, null)
            return
        }

        // ts is in seconds. The sign is computed over app_id, ticket, device and ts with the app
        // key, and only then added to the same map that is posted.
        val params = hashMapOf<String, Any?>(Pair("app_id", Integer.parseInt(appId)), Pair("ticket", ticket), Pair("device", SDKInfo.deviceId()), Pair("ts", System.currentTimeMillis() / 1000))
        params["sign"] = Tools.signNew(params, SDKInfo.envInfo.appKey)

        ComboNetClient.default().requestWithUrlId("scanQRCode")
                .withRequestConfig { it.post(params) }
                .enqueue(object : ComboResponseCallback<Any>() {
                    // On success the scanner gets onValid and the confirmation names the app from
                    // the URL; no risk note is passed, so that element is hidden.
                    override fun onSuccess(response: Any?) {
                        ReflectionUtils.invokeMethod(scanFinish, "onValid", null, null)
                        this@QRManager.showConfirm(StringUtils.safeFormat(getString("combo_ensure_login_tips"), appName), null, object : CommonUIManager.IConfirmAction {
                            override fun onLeftButtonClick(json: JSONObject?, callback: INormalCallback?) {
                                ReplaceableUIManager.closeUserInterface("Login.ScanConfirmLogin")
                            }

                            override fun onRightButtonClick(json: JSONObject?, callback: INormalCallback?) {
                                ReplaceableUIManager.closeUserInterface("Login.ScanConfirmLogin")
                                // ticket!! holds because empty tickets were rejected before the
                                // request, and appId is the same string that matched the SDK's
                                // appId.
                                this@QRManager.login(Integer.parseInt(appId), ticket!!, ext)
                            }

                            override fun onBackPressed() {
                                ReplaceableUIManager.closeUserInterface("Login.ScanConfirmLogin")
                            }
                        })
                    }

                    override fun onFailure(errCode: Int, t: Throwable) {
                        // Every failure code is reported as an expired QR code and the scanner is
                        // sent onInvalid.
                        ToastUtils.showWithTimeLimit(getString("combo_expired_qrcode"))
                        ReflectionUtils.invokeMethod(scanFinish, "onInvalid", null, null)
                    }
                })
    }

    /**
     * Asks the passport module for the code's status and drives the confirmation from the reply.
     * The module is looked up again here. If it is null, fetchQRStatus is skipped and the scanner
     * gets neither onValid nor onInvalid from this method. On success, retUrl from the reply, not
     * the scanned url, is what cancel and confirm use later.
     */
    private fun passportScan(url: String, ext: String?, scanFinish: Any?) {
        val module = ComboInternal.passportPlatformInternal()
        module?.fetchQRStatus(url,
                object : IFetchQRStatusCallback {
                    override fun onSuccess(retUrl: String,
                                           response: ScanQRLoginEntity) {
                        ReflectionUtils.invokeMethod(scanFinish, "onValid", null, null)
                        val riskNoteText = response.riskNote
                        // A non-empty risk note selects the risk wording and also makes the risk
                        // element visible in showConfirm. Both wordings are formatted with the app
                        // name from the reply.
                        val alertTip =
                                if (riskNoteText.isNullOrEmpty()) {
                                    StringUtils.safeFormat(getString("combo_ensure_login_tips_new"), response.appName)
                                } else StringUtils.safeFormat(getString("combo_ensure_login_tips_risk"), response.appName)
                        this@QRManager.showConfirm(alertTip, response.riskNote, object : CommonUIManager.IConfirmAction {
                            override fun onLeftButtonClick(json: JSONObject?, callback: INormalCallback?) {
                                ReplaceableUIManager.closeUserInterface("Login.ScanConfirmLogin")
                                // Cancelling is reported to the passport module with retUrl,
                                // whereas the cancel button in pandaScan only closes the screen.
                                ComboInternal.passportPlatformInternal()?.cancelQRLogin(retUrl)
                            }

                            override fun onRightButtonClick(json: JSONObject?, callback: INormalCallback?) {
                                ReplaceableUIManager.closeUserInterface("Login.ScanConfirmLogin")
                                ComboInternal.passportPlatformInternal()?.confirmQRLogin(
                                    SDKConfig.instance.activity,
                                    retUrl,
                                    ext,
                                    object : IQRLoginCallback {
                                        // Success and cancel of the confirm step take no further
                                        // action here.
                                        override fun onSuccess() {
                                        }

                                        override fun onCancel(code: Int) {
                                        }

                                        override fun onFailed(code: Int, msg: String) {
                                            H5LogProxy.recordEvent(
                                                hashMapOf("module" to "qr",
                                                    "function" to "confirm",
                                                    "code" to code, "msg" to msg))
                                            // A token-invalid failure sends onValid to scanFinish,
                                            // which already received onValid when the status fetch
                                            // succeeded, and hands the message to
                                            // TokenInvalidAction. Any other code shows only a
                                            // toast.
                                            if (ErrorCode.isTokenInvalid(code)) {
                                                ReflectionUtils.invokeMethod(
                                                    scanFinish,
                                                    "onValid",
                                                    null,
                                                    null
                                                )
                                                TokenInvalidAction.invoke(
                                                    SDKConfig.instance.activity,
                                                    msg,
                                                    null
                                                )
                                            } else {
                                                ReplaceableUIManager.showToast(
                                                    getString(
                                                        "combo_qrcode_failed"
                                                    )
                                                )
                                            }
                                        }
                                    })
                            }

                            override fun onBackPressed() {
                                ReplaceableUIManager.closeUserInterface("Login.ScanConfirmLogin")
                            }
                        })
                    }

                    override fun onFailed(code: Int, msg: String) {
                        H5LogProxy.recordEvent(hashMapOf("module" to "qr",
                            "function" to "passport_scan",
                            "code" to code, "msg" to msg))
                        // Failures are logged, then sorted. A token-invalid code sends onValid and
                        // goes to TokenInvalidAction. Codes -106 and -3501 show the expired-code
                        // text. A network error as judged by ErrorCode shows http_unknow_host from
                        // MultiLangManager. Everything else shows the invalid-code text. In the
                        // three non-token cases the scanner gets onInvalid when the dialog calls
                        // back.
                        when {
                            ErrorCode.isTokenInvalid(code) -> {
                                ReflectionUtils.invokeMethod(scanFinish, "onValid", null, null)
                                TokenInvalidAction.invoke(SDKConfig.instance.activity, msg, null)
                            }
                            else -> {
                                val netMsg = when (code) {
                                    -106,
                                    -3501 -> {
                                        getString("combo_expired_qrcode")
                                    }
                                    else -> if (ErrorCode.isNetWorkError(
                                            code
                                        )) MultiLangManager.getString(
                                        "http_unknow_host"
                                    ) else getString("combo_invalid_qrcode")
                                }
                                EnsureTipsDialogUtils.show(netMsg) {
                                    ReflectionUtils.invokeMethod(scanFinish, "onInvalid", null, null)
                                }
                            }
                        }
                    }
                })
    }

    /**
     * Confirms a ticket by posting app_id, ticket, device, a nested payload and ts in seconds to
     * confirmQRCode; a null or empty ext is sent as "". rawData is read once here, when the
     * payload is built. A successful response is ignored, and any failure shows the failed toast.
     */
    internal fun login(appId: Int, ticket: String, ext: String?) {
        var extOrEmpty = ext
        if (TextUtils.isEmpty(ext)) {
            extOrEmpty = ""
        }
        val payload = hashMapOf("proto" to "Combo", "raw" to this.rawData, "ext" to extOrEmpty)
        val params = hashMapOf<String, Any?>("app_id" to appId, "ticket" to ticket, "device" to SDKInfo.deviceId(), "payload" to payload, "ts" to System.currentTimeMillis() / 1000)
        // The payload is signed with its fields flattened
        val signedParams = HashMap<String, Any?>()
        signedParams.putAll(params)
        signedParams.remove("payload")
        signedParams["payload.proto"] = payload["proto"]
        signedParams["payload.raw"] = payload["raw"]
        signedParams["payload.ext"] = payload["ext"]
        params["sign"] = Tools.signNew(signedParams, SDKInfo.envInfo.appKey)
        ComboNetClient.default().requestWithUrlId("confirmQRCode")
                .withRequestConfig { it.post(params) }
                .enqueue(object : ComboResponseCallback<Any>() {
                    override fun onSuccess(response: Any?) {
                    }

                    override fun onFailure(errCode: Int, t: Throwable) {
                        ReplaceableUIManager.showToast(getString("combo_qrcode_failed"))
                    }
                })
    }

    /**
     * If the channel has no QR raw data, the user data's JSON map is serialized; any exception
     * there is logged and gives "". Otherwise the channel's entries are merged over the user data,
     * so a key present in both takes the channel's value. For example, user {uid:1, name:a} and
     * channel {name:b} give {uid:1, name:b}.
     */
    private val rawData: String
        get() {
            val channel = ComboInternal.accountChannelInternal() as ICNChannelModule
            if (channel.getQrCodeRawData().isEmpty()) {
                return try {
                    val raw = SDKData.instance.userData!!.toDataJSON()
                    JSONObject(raw).toString()
                } catch (e: Exception) {
                    ComboLog.e("get raw data error", e)
                    ""
                }
            }
            val allRawData = SDKData.instance.userData!!.toDataJSON().toMutableMap()
            allRawData.putAll(channel.getQrCodeRawData())
            return JSONObject(allRawData).toString()
        }

    /**
     * Combines InvocationHandler with Serializable, so the handler built in open is both.
     */
    interface ScanResultProxy : InvocationHandler, Serializable

    /**
     * holder is created once, when the JVM initializes Holder on first access, and the companion's
     * instance reads it during the companion's own initialization, so every caller shares that
     * object.
     */
    object Holder {
        val holder = QRManager()
    }

    companion object {
        val instance: QRManager = Holder.holder
    }
}
