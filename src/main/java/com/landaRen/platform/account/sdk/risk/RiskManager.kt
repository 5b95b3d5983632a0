/*
 * Runs risk-control verification for login and other calls. setup configures the device
 * fingerprint library and sets isInit. loginRiskVerify parses the server's risk payload and shows
 * a dialog with two or three choices; a chosen action is marked on the server before startVerify
 * runs that check. startVerify hands off on the main thread to a captcha flow (create challenge,
 * show it, check result), a web authentication page or phone binding, and reports progress through
 * IRiskVerifyCallback stages. After a login check passes, checkRiskVerified fetches the final
 * login entity, and the report helpers map the current login type to a tracking stage. isInit is
 * the only mutable state, so setup must run before startVerify or every verification fails with
 * UNINIT.
 */
package com.landaren.platform.account.sdk.risk

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.landaren.platform.account.sdk.PorteEnv
import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.constant.LoginType
import com.landaren.platform.account.sdk.constant.OneKeyLoginStage
import com.landaren.platform.account.sdk.constant.PwdLoginStage
import com.landaren.platform.account.sdk.constant.QRLoginStage
import com.landaren.platform.account.sdk.constant.RiskReportStage
import com.landaren.platform.account.sdk.constant.SmsLoginStage
import com.landaren.platform.account.sdk.entity.GeeVerifyEntity
import com.landaren.platform.account.sdk.jiyan.JiyanUtils
import com.landaren.platform.account.sdk.login.LoginManager
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.network.HttpUtils
import com.landaren.platform.account.sdk.network.RequestStage
import com.landaren.platform.account.sdk.network.RequestUtils
import com.landaren.platform.account.sdk.network.dispatchDefault
import com.landaren.platform.account.sdk.network.progressSubscribe
import com.landaren.platform.account.sdk.report.PorteReportUtils
import com.landaren.platform.account.sdk.report.PorteUITracking
import com.landaren.platform.account.sdk.risk.web.RiskWebHelper
import com.landaren.platform.account.sdk.ui.IPorteDialogEventListener
import com.landaren.platform.account.sdk.ui.IPorteSelectDialogEventListener
import com.landaren.platform.account.sdk.ui.PorteCustomDialogType
import com.landaren.platform.account.sdk.ui.PorteCustomUIHelper
import com.landaren.platform.account.sdk.utils.PorteH5logUtils
import com.landaren.platform.account.sdk.utils.PorteLogUtils
import com.landaren.platform.h5log.sdk.H5LogFactory
import com.landaren.platform.sdk.devicefp.ConfigBuilder
import com.landaren.platform.sdk.devicefp.Env
import com.landaren.platform.sdk.devicefp.IDeviceFingerLogger
import com.landaren.platform.sdk.devicefp.IFingerprintChangedListener
import com.landaren.platform.sdk.devicefp.cn.DeviceUniqueIdentifierCN
import com.landaren.platform.utilities.JsonHelper

object RiskManager {

    /**
     * Error code attached to the alarm raised when loginRiskVerify cannot parse the outer payload
     * or its nested verifyStr.
     */
    private const val ERR_CODE_PARAM = -1

    /**
     * Error code attached to the alarm raised in dealRiskUserSelect when the chosen verification
     * reports onFailed.
     */
    private const val ERR_CODE_VERIFY_FAILED = -2
    /**
     * Set only by setup and read only by startVerify. It is never reset, and it becomes true even
     * when setup was told to skip the fingerprint library init.
     */
    private var isInit = false
    /**
     * 获取 deviceFp
     * */
    fun getDeviceFp(): String {
        // Delegates straight to the fingerprint library; nothing here checks isInit first.
        return DeviceUniqueIdentifierCN.obtain()
    }

    /**
     * 初始化 deviceFp
     * @param initDeviceFp 为 false 时不初始化 deviceFp SDK
     * */
    fun setup(context: Context, initDeviceFp: Boolean) {
        // When false, the library is not configured here, but the change listener below is still
        // registered and isInit is still set.
        if (initDeviceFp) {
            DeviceUniqueIdentifierCN.init(context)
            // Routes the fingerprint library's own log events into the H5 log under "devicefp",
            // with the library's result string sent as "code".
            DeviceUniqueIdentifierCN.setLogger(object : IDeviceFingerLogger {
                override fun log(event: String, result: String, msg: String) {
                    PorteH5logUtils.report("devicefp", event, mapOf(
                        "code" to result,
                        "msg" to msg
                    ))
                }
            })
            // Maps the SDK environment to the fingerprint library's environment. Because this when
            // is used as a value and has no else branch, adding a new PorteEnv value stops
            // compilation until it is mapped here.
            val env: Env = when (PorteInfo.env) {
                PorteEnv.PRODUCT -> {
                    Env.RELEASE
                }
                PorteEnv.PRE -> {
                    Env.PRE
                }
                // ue,dev,沙箱统一使用test env
                PorteEnv.UE, PorteEnv.DEV, PorteEnv.SANDBOX -> {
                    Env.DEV
                }
                PorteEnv.PTS -> {
                    Env.PTS
                }
            }
            // The config is built from the PorteInfo values read at this moment, so gameBiz,
            // clientType and both device IDs must already be set before setup is called.
            DeviceUniqueIdentifierCN.generateWithConfig(ConfigBuilder(PorteInfo.gameBiz)
                .platform(PorteInfo.clientType)
                .deviceId(PorteInfo.deviceID)
                .sourceDeviceId(PorteInfo.sourceDeviceID)
                .sdkVersion("2.46.0")
                .env(env)
                .build()
            )
        }

        // Registered whatever initDeviceFp is, so the "porte_login" H5 log instance picks up every
        // new fingerprint the library announces.
        DeviceUniqueIdentifierCN.registerFingerprintChangeListener(object : IFingerprintChangedListener {
            override fun onDeviceFingerprintChange(deviceFingerprint: String) {
                // 更新h5上报的deviceFp
                H5LogFactory.getInstance("porte_login").setDeviceFp(deviceFingerprint)
            }
        })
        // Set last, after the listeners are in place; startVerify refuses to run until this line
        // has executed once.
        isInit = true
    }

    /**
     * 登录接口风控调用入口，调用后结果通过ICheckRiskVerifiedCallback 回调
     * @param activity 用于风险提示UI和H5弹出安全
     * @param message UI上的提示
     * @param verifyInfoJson 风险信息
     * @param callback 验证后的回调，可以拿到登录成功的具体entity
     * */
    fun loginRiskVerify(
            activity: Activity,
            message: String?,
            verifyInfoJson: String?,
            callback: ICheckRiskVerifiedCallback) {
        // Parses in two levels: the outer JSON supplies actionTicket and verifyStr, and verifyStr
        // is itself a JSON string holding verifyType, ticket and riskActions.
        val verifyInfo: RiskVerifyInfo? = JsonHelper.fromJSON(verifyInfoJson, RiskVerifyInfo::class.java)
        // A missing outer object gives an empty verifyStr, so the second parse yields null and the
        // error branch below is taken.
        val verifyStr = verifyInfo?.verifyStr ?: ""
        val riskVerifyParam: RiskVerifyParam? = JsonHelper.fromJSON(verifyStr, RiskVerifyParam::class.java)

        // A payload without riskActions is treated as an empty list, which leads to the
        // single-action dialog built from the top-level fields.
        val riskActions: List<RiskActionsParam> = riskVerifyParam?.riskActions ?: listOf()
        // Either parse failing ends the flow at once: an alarm with the raw input, onFailed with
        // the caller's message and a failed-verify report. No dialog is shown.
        if (verifyInfo == null || riskVerifyParam == null) {
            PorteH5logUtils.alarm("risk", "verify", ERR_CODE_PARAM, verifyInfoJson ?: "")
            callback.onFailed(RiskError.RISK_CHECK_VERIFIED_PARAM_ERROR.type, message ?: "")
            reportVerifyFailed()
        } else {
            // The dialog-open tracking event is sent before the dialog shape is chosen, so it
            // fires once for every valid payload.
            reportOpenVerifyDialog()
            // With no listed actions, a single action is built from the top-level verifyType and
            // ticket, with an empty third field, and offered beside a cancel button.
            if (riskActions.isEmpty()) {
                val param = RiskActionsParam(riskVerifyParam.verifyType, riskVerifyParam.ticket, "")
                openTwoButtonRiskDialog(activity, message, verifyInfo.actionTicket, param, callback)
            } else if (riskActions.size == 1) {
                openTwoButtonRiskDialog(activity, message, verifyInfo.actionTicket, riskActions[0], callback)
            } else {
                // Two or more actions: only the first two become buttons. For example, with three
                // actions the third is never offered.
                openThreeButtonRiskDialog(activity, message, verifyInfo.actionTicket, riskActions[0], riskActions[1], callback)
            }
        }
    }

    /**
     * 绑定手机回调
     * @param actionTicket 如果调用登录等接口返回了ticket，可以直接传给这里，不要再发请求
     * @param status 如果调用受限接口返回了status，可以直接传给这里，不要再发请求
     */
    fun startBindMobile(activity: Activity, actionType: String, callback: IRiskVerifyCallback, actionTicket: String?, status: String?) {
        // A fresh ticket is requested unless both values were given. For example, a ticket with a
        // null status still triggers the request.
        if (actionTicket.isNullOrEmpty() || status.isNullOrEmpty()) {
            // The response's action_ticket and verify_info.status are read and passed on; request
            // errors go straight to callback.onFailed.
            LoginManager.actionTicket(actionType, null, { data ->
                val ticket = data.optString("action_ticket")
                // statusStr is null when the response has no verify_info object.
                val statusStr = data.optJSONObject("verify_info")?.optString("status")
                RiskWebHelper.processBindPhone(activity, actionType, ticket, statusStr, callback)
            }, { code, msg ->
                callback.onFailed(code, msg)
            })
        } else {
            // Both values are present, so no request is made and the given values are used
            // directly.
            RiskWebHelper.processBindPhone(activity, actionType, actionTicket, status, callback)
        }
    }

    /**
     * 业务接口风控调用入口，需要上面初始化后调用，调用后结果通过IRiskVerifyCallback 回调
     * @param activity 用于风险提示UI等用途
     * @param verifyType 使用哪种安全验证
     * @param ticket 特定验证方式的ticket
     * */
    fun startVerify(activity: Activity, verifyType: String, ticket: String, callback: IRiskVerifyCallback) {
        // Each call is logged, ticket included, before the init check, so uninitialised calls are
        // also recorded.
        PorteH5logUtils.report("risk", "verify", mapOf(
            "stage" to "call",
            "verify_type" to verifyType,
            "ticket" to ticket
        ))
        // Without setup, the call fails synchronously on the caller's thread: COMPLETE is sent
        // first, then onFailed with UNINIT.
        if (!isInit) {
            callback.onStageChange(RiskStage.COMPLETE)
            callback.onFailed(RiskError.UNINIT.type, "")
        } else {
            // Dispatch is posted to the main looper, so UI work runs on the main thread even when
            // this is called from a network callback such as dealRiskUserSelect. The callback
            // therefore fires only after startVerify has returned.
            Handler(Looper.getMainLooper()).post {
                when (verifyType) {
                    VerifyType.GEETEST.type -> {
                        startGeeTestVerify(ticket, activity, callback)
                    }
                    VerifyType.AUTH_ENTICATION.type -> {
                        startAuthEntication(ticket, activity, callback)
                    }
                    VerifyType.BIND_PHONE.type -> {
                        // Hands off to RiskVerifyer with a fixed action type and status string.
                        // The incoming ticket is passed as the action ticket, and results go to
                        // the same callback.
                        RiskVerifyer.startBindPhone(activity, "bind_mobile_for_component", callback, ticket, "StatusNew")
                    }
                    else -> {
                        // An unrecognised verifyType ends with COMPLETE and then onFailed with
                        // INVOKE_PARAM_INVALIED.
                        callback.onStageChange(RiskStage.COMPLETE)
                        callback.onFailed(RiskError.INVOKE_PARAM_INVALIED.type, "")
                    }
                }
            }
        }
    }

    /**
     * Three steps in order: createBySmartCaptchaTicket gets a challenge entity, JiyanUtils shows
     * it, and checkSmartCaptcha submits the result with the same ticket. Each failure point sends
     * COMPLETE, then onFailed, then a FAILED report.
     */
    private fun startGeeTestVerify(ticket: String, activity: Activity, step2Callback: IRiskVerifyCallback) {
        step2Callback.onStageChange(RiskStage.REQUEST)
        createBySmartCaptchaTicket(ticket, object : ICreateBySmartCaptchaTicketCallback {
            override fun onFailed(code: Int, msg: String) {
                step2Callback.onStageChange(RiskStage.COMPLETE)
                step2Callback.onFailed(code, msg)
                PorteReportUtils.reportRiskVerify(RiskReportStage.FAILED.stage)
            }

            override fun onSuccess(entity: GeeVerifyEntity) {
                // GEETEST_VERIFY_START is the stage that dealRiskUserSelect turns into
                // reportOpenVerifyView during login.
                step2Callback.onStageChange(RiskStage.GEETEST_VERIFY_START)
                PorteReportUtils.reportRiskVerify(RiskReportStage.OPEN_VIEW.stage)
                JiyanUtils.riskGeeTest(activity,
                    entity,
                    object : JiyanUtils.GeeVerifyCallback {
                        override fun onCancel() { // 用户取消
                            // User cancellation reaches the caller as onCancel with the
                            // GEETEST_CANCEL code, and the view-close report is sent.
                            step2Callback.onCancel(RiskError.GEETEST_CANCEL.type)
                            PorteReportUtils.reportRiskVerify(RiskReportStage.CLOSE_VIEW.stage)
                            PorteH5logUtils.report("risk", "gee_verify", mapOf("result" to "cancel"))
                        }

                        override fun onFailed(
                            code: Int,
                            msg: String
                        ) {
                            step2Callback.onStageChange(RiskStage.COMPLETE)
                            // The library's own code is replaced by GEETEST_ERROR for the caller;
                            // the original code and message survive only in the H5 log entry
                            // below.
                            step2Callback.onFailed(RiskError.GEETEST_ERROR.type, msg)
                            PorteReportUtils.reportRiskVerify(RiskReportStage.FAILED.stage)
                            PorteH5logUtils.report("risk", "gee_verify", mapOf("result" to "failed, code:" + code + " msg:" + msg))
                        }

                        override fun onSuccess(result: String?) { // 二次验证
                            // REQUEST signals that the server-side check of the captcha result is
                            // now in flight.
                            step2Callback.onStageChange(RiskStage.REQUEST)
                            checkSmartCaptcha(ticket, result, object : ICheckSmartCaptchaCallback {
                                override fun onFailed(code: Int, msg: String) {
                                    step2Callback.onStageChange(RiskStage.COMPLETE)
                                    step2Callback.onFailed(code, msg)
                                    PorteReportUtils.reportRiskVerify(RiskReportStage.FAILED.stage)
                                }

                                override fun onSuccess() {
                                    step2Callback.onStageChange(RiskStage.COMPLETE)
                                    step2Callback.onSuccess()
                                    PorteReportUtils.reportRiskVerify(RiskReportStage.SUCCEED.stage)
                                }
                            })
                            // Logged as soon as checkSmartCaptcha returns, so it records that the
                            // captcha produced a result, not the server's verdict on it.
                            PorteH5logUtils.report("risk", "gee_verify", mapOf("result" to "success"))
                        }
                    })
            }
        })
    }

    private fun startAuthEntication(ticket: String, activity: Activity, step2Callback: IRiskVerifyCallback) {
        // The web page runs the whole authentication and reports through step2Callback, using the
        // "verify_for_component" action type.
        RiskWebHelper.openAuthWeb(activity, ticket, "verify_for_component", step2Callback)
    }

    private fun openTwoButtonRiskDialog(
        activity: Activity,
        message: String?,
        actionTicket: String,
        riskActionsParam: RiskActionsParam,
        callback: ICheckRiskVerifiedCallback
    ) {
        // The dialog is drawn by whichever confirm-dialog handler PorteCustomUIHelper holds. The
        // positive button is labelled with the action's text, or an empty string if it has none.
        PorteCustomUIHelper.getConfirmDialogHandler()?.invoke(
            activity,
            PorteCustomDialogType.RISK_DIALOG,
            "安全验证",
            message ?: "",
            "取消",
            riskActionsParam.riskTextItem ?: "",
            object : IPorteDialogEventListener {
                // Cancelling ends the login risk flow without any server request; only tracking
                // and H5 logging record it.
                override fun onNegativeButtonClick() {
                    reportClickVerifyCancel()
                    callback.onCancel()
                    PorteH5logUtils.report("risk", "verify", mapOf("stage" to "cancel"))
                }

                // Confirming runs the single offered action through the mark, verify and check
                // sequence.
                override fun onPositiveButtonClick() {
                    dealRiskUserSelect(activity, actionTicket, riskActionsParam, callback)
                }
            }
        )
    }

    private fun openThreeButtonRiskDialog(
        activity: Activity,
        message: String?,
        actionTicket: String,
        firstRiskActionsParam: RiskActionsParam,
        secondRiskActionsParam: RiskActionsParam,
        callback: ICheckRiskVerifiedCallback
    ) {
        // Uses the select-dialog handler with one button per offered action plus a cancel button;
        // each action button runs its own action through dealRiskUserSelect.
        PorteCustomUIHelper.getSelectDialogHandler()?.invoke(
            activity,
            PorteCustomDialogType.RISK_DIALOG,
            "安全验证",
            message ?: "",
            firstRiskActionsParam.riskTextItem ?: "",
            secondRiskActionsParam.riskTextItem ?: "",
            object : IPorteSelectDialogEventListener {
                override fun onFirstButtonClick() {
                    dealRiskUserSelect(activity, actionTicket, firstRiskActionsParam, callback)
                }

                override fun onSecondButtonClick() {
                    dealRiskUserSelect(activity, actionTicket, secondRiskActionsParam, callback)
                }

                // Same cancel handling as in the two-button dialog.
                override fun onCancelButtonClick() {
                    reportClickVerifyCancel()
                    callback.onCancel()
                    PorteH5logUtils.report("risk", "verify", mapOf("stage" to "cancel"))
                }
            }
        )
    }

    /**
     * Both guards fail with VERIFY_GEETEST_RESULT_ERROR before any request. For example, a null or
     * empty captcha result is never sent to the server.
     */
    private fun checkSmartCaptcha(ticket: String, checkData: String?, step2Callback: ICheckSmartCaptchaCallback?) {
        val service: RiskApiService? = HttpUtils.create(RiskApiService::class.java, PorteInfo.loginBaseUrl)
        if (service == null) {
            step2Callback?.onFailed(RiskError.VERIFY_GEETEST_RESULT_ERROR.type, "")
            return
        }
        if (checkData.isNullOrEmpty()) {
            step2Callback?.onFailed(RiskError.VERIFY_GEETEST_RESULT_ERROR.type, "")
            return
        }
        val param: Map<String, Any> = mapOf(
            "ticket" to ticket,
            "check_data" to checkData
        )
        // The sign is computed over the same param map that forms the body, so any key added to
        // the body must also go through param.
        service.checkSmartCaptcha(RequestUtils.getHeader(), RequestUtils.createSign(param), RequestUtils.createBody(param))
            .dispatchDefault()
            .progressSubscribe(RequestStage.VERIFY.value, onNext = {
                if (it.isSuccess) {
                    step2Callback?.onSuccess()
                } else {
                    // The server's retCode is passed through when present;
                    // VERIFY_GEETEST_RESULT_ERROR is used only when the response carries none.
                    step2Callback?.onFailed(it.retCode ?: RiskError.VERIFY_GEETEST_RESULT_ERROR.type, it.message ?: "")
                }
            }, onError = {
                PorteH5logUtils.alarmLocalNetworkError("checkSmartCaptcha", it.message)
                step2Callback?.onFailed(RiskError.VERIFY_GEETEST_RESULT_ERROR.type, it.message ?: "网络异常，请检查网络环境后再试")
            })
    }

    /**
     * Fetches the challenge entity that JiyanUtils needs. Every failure here uses
     * REQUEST_GEETEST_PARAM_ERROR unless the server supplies its own code.
     */
    private fun createBySmartCaptchaTicket(ticket: String, step2Callback: ICreateBySmartCaptchaTicketCallback) {
        val service: RiskApiService? = HttpUtils.create(RiskApiService::class.java, PorteInfo.loginBaseUrl)
        if (service == null) {
            step2Callback.onFailed(RiskError.REQUEST_GEETEST_PARAM_ERROR.type, "")
            return
        }
        val param: Map<String, Any> = mapOf("ticket" to ticket)
        service.createBySmartCaptchaTicket(RequestUtils.getHeader(), RequestUtils.createSign(param), RequestUtils.createBody(param))
            .dispatchDefault()
            .progressSubscribe(RequestStage.VERIFY.value, onNext = { response: CommonResponse<GeeVerifyEntity> ->
                if (response.isSuccess) {
                    // A successful response without data still counts as failure, because the
                    // captcha cannot be shown without an entity.
                    val entity: GeeVerifyEntity? = response.data
                    if (entity == null) {
                        step2Callback.onFailed(RiskError.REQUEST_GEETEST_PARAM_ERROR.type, "")
                    } else {
                        step2Callback.onSuccess(entity)
                    }
                } else {
                    step2Callback.onFailed(response.retCode ?: RiskError.REQUEST_GEETEST_PARAM_ERROR.type, response.message ?: "")
                }
            }, onError = {
                PorteH5logUtils.alarmLocalNetworkError("createBySmartCaptchaTicket", it.message)
                step2Callback.onFailed(RiskError.REQUEST_GEETEST_PARAM_ERROR.type, it.message ?: "网络异常，请检查网络环境后再试")
            })
    }

    /**
     * Runs the chosen action in order: a confirm-tracking event, markRiskAction on the server,
     * startVerify for the action's type and ticket, and finally checkRiskVerified with the outer
     * actionTicket to obtain the login entity.
     */
    private fun dealRiskUserSelect(
        activity: Activity,
        actionTicket: String,
        selectRiskActionsParam: RiskActionsParam,
        callback: ICheckRiskVerifiedCallback
    ) {
        // The confirm click is tracked before the service is even created, so it is recorded even
        // when the flow fails right after.
        reportClickVerifyConfirm()
        val service: RiskApiService? = HttpUtils.create(RiskApiService::class.java, PorteInfo.loginBaseUrl)
        if (service == null) {
            callback.onFailed(RiskError.VERIFY_GEETEST_RESULT_ERROR.type, "")
            return
        }
        // The action's own ticketItem is sent as action_ticket and the outer actionTicket as
        // risk_ticket.
        val param: Map<String, Any> = mapOf(
            "action_ticket" to selectRiskActionsParam.ticketItem,
            "risk_ticket" to actionTicket
        )
        service.markRiskAction(RequestUtils.getHeader(), RequestUtils.createSign(param), RequestUtils.createBody(param))
            .dispatchDefault()
            .progressSubscribe(RequestStage.VERIFY.value, onNext = {
                if (it.isSuccess) {
                    // startVerify checks isInit again and posts to the main thread, so
                    // verification starts asynchronously after the mark succeeds.
                    startVerify(activity, selectRiskActionsParam.verifyTypeItem, selectRiskActionsParam.ticketItem, object : IRiskVerifyCallback {
                        override fun onSuccess() {
                            // Passing the check is not the end of login; the login entity comes
                            // from checkRiskVerified using the outer actionTicket, not the
                            // action's ticket.
                            checkRiskVerified(actionTicket, callback)
                        }

                        override fun onCancel(code: Int) {
                            callback.onCancel()
                            reportCloseVerifyView()
                            PorteH5logUtils.report("risk", "verify", mapOf(
                                "stage" to "cancel",
                                "code" to code
                            ))
                        }

                        // Failure is reported to tracking and to the caller, and an alarm records
                        // the action and its verify type along with the code and message.
                        override fun onFailed(code: Int, msg: String) {
                            reportVerifyFailed()
                            callback.onFailed(code, msg)
                            PorteH5logUtils.alarm("risk", "verify", ERR_CODE_VERIFY_FAILED, selectRiskActionsParam.toString(),
                                mapOf(
                                "risk_type" to selectRiskActionsParam.verifyTypeItem,
                                "code" to code,
                                "msg" to msg)
                            )
                        }

                        // Only the two "start" stages open the verify view in tracking; REQUEST
                        // and COMPLETE are ignored here.
                        override fun onStageChange(stage: RiskStage) {
                            when (stage) {
                                RiskStage.GEETEST_VERIFY_START -> {
                                    reportOpenVerifyView()
                                }
                                RiskStage.WEB_VERIFY_START -> {
                                    reportOpenVerifyView()
                                }
                                else -> {
                                }
                            }
                        }
                    })
                } else {
                    // A rejected markRiskAction ends the flow with the server's code, and no
                    // verification is started.
                    callback.onFailed(it.retCode ?: RiskError.VERIFY_GEETEST_RESULT_ERROR.type, it.message ?: "")
                }
            }, onError = {
                callback.onFailed(RiskError.VERIFY_GEETEST_RESULT_ERROR.type, it.message ?: "网络异常，请检查网络环境后再试")
            })
    }

    /**
     * Final login step after a check passes: asks the server whether the action ticket is now
     * verified and returns the login entity to the caller.
     */
    internal fun checkRiskVerified(
        actionTicket: String,
        callback: ICheckRiskVerifiedCallback
    ) {
        val service = HttpUtils.create(RiskApiService::class.java, PorteInfo.loginBaseUrl) ?: return
        val param = mapOf(
                "action_ticket" to actionTicket
        )

        service.checkRiskVerified(RequestUtils.getHeader(), RequestUtils.createSign(param), RequestUtils.createBody(param))
                .dispatchDefault()
                .progressSubscribe(RequestStage.VERIFY.value, onNext = {
                    if (it.isSuccess) {
                        // A success response without data is reported as
                        // RISK_CHECK_VERIFIED_NET_ERROR and counted as a failed verification.
                        if (it.data == null) {
                            PorteLogUtils.reportWarning("checkRiskVerified response data null!")
                            callback.onFailed(RiskError.RISK_CHECK_VERIFIED_NET_ERROR.type, "")
                            reportVerifyFailed()
                        } else {
                            callback.onSuccess(it.data!!)
                            reportVerifySucceed()
                        }
                    } else {
                        // The server code is preferred, with RISK_RESPONSE_RET_ERROR and a fixed
                        // network message as fallbacks.
                        callback.onFailed(it.retCode ?: RiskError.RISK_RESPONSE_RET_ERROR.type,
                                it.message
                                        ?: "网络异常，请检查网络环境后再试")
                        reportVerifyFailed()
                    }
                }, onError = {
                    PorteH5logUtils.alarmLocalNetworkError("checkRiskVerified", it.message)
                    callback.onFailed(RiskError.RISK_CHECK_VERIFIED_NET_ERROR.type, "网络异常，请检查网络环境后再试")
                    reportVerifyFailed()
                })
    }

    // 用户弹出风险弹窗后取消（取消“安全验证”按钮）
    internal fun reportClickVerifyCancel() {
        // Each report helper follows this pattern: the current login type picks one of four
        // tracking calls, and any other login type sends no tracking event.
        val loginType = PorteInfo.obtainLoginType()
        if (loginType == LoginType.PWD_LOGIN.type) {
            PorteUITracking.reportPwdLogin(PwdLoginStage.CLICK_RISK_VERIFY_CANCEL.stage)
        } else if (loginType == LoginType.QR_LOGIN.type) {
            PorteUITracking.reportQRLogin(QRLoginStage.CLICK_RISK_VERIFY_CANCEL.stage)
        } else if (loginType == LoginType.SMS_LOGIN.type) {
            PorteUITracking.reportSmsLogin(SmsLoginStage.CLICK_RISK_VERIFY_CANCEL.stage)
        } else if (loginType == LoginType.ONEKEY_LOGIN.type) {
            PorteUITracking.reportOneKeyLogin(OneKeyLoginStage.CLICK_RISK_VERIFY_CANCEL.stage)
        }
    }

    // 用户点击“安全验证”按钮
    private fun reportClickVerifyConfirm() {
        // Called at the start of dealRiskUserSelect, once per button press that selects an action.
        val loginType = PorteInfo.obtainLoginType()
        if (loginType == LoginType.PWD_LOGIN.type) {
            PorteUITracking.reportPwdLogin(PwdLoginStage.CLICK_RISK_VERIFY_CONFIRM.stage)
        } else if (loginType == LoginType.QR_LOGIN.type) {
            PorteUITracking.reportQRLogin(QRLoginStage.CLICK_RISK_VERIFY_CONFIRM.stage)
        } else if (loginType == LoginType.SMS_LOGIN.type) {
            PorteUITracking.reportSmsLogin(SmsLoginStage.CLICK_RISK_VERIFY_CONFIRM.stage)
        } else if (loginType == LoginType.ONEKEY_LOGIN.type) {
            PorteUITracking.reportOneKeyLogin(OneKeyLoginStage.CLICK_RISK_VERIFY_CONFIRM.stage)
        }
    }

    // 关闭安全验证页面
    internal fun reportCloseVerifyView() {
        val loginType = PorteInfo.obtainLoginType()
        if (loginType == LoginType.PWD_LOGIN.type) {
            PorteUITracking.reportPwdLogin(PwdLoginStage.CLOSE_RISK_VERIFY_VIEW.stage)
        } else if (loginType == LoginType.QR_LOGIN.type) {
            PorteUITracking.reportQRLogin(QRLoginStage.CLOSE_RISK_VERIFY_VIEW.stage)
        } else if (loginType == LoginType.SMS_LOGIN.type) {
            PorteUITracking.reportSmsLogin(SmsLoginStage.CLOSE_RISK_VERIFY_VIEW.stage)
        } else if (loginType == LoginType.ONEKEY_LOGIN.type) {
            PorteUITracking.reportOneKeyLogin(OneKeyLoginStage.CLOSE_RISK_VERIFY_VIEW.stage)
        }
        // After tracking, any registered risk event listener is told the verify view closed; this
        // runs even when the login type matched nothing.
        PorteCustomUIHelper.getRiskEventListener()?.closeView()
    }

    // 弹出“安全验证”弹窗
    private fun reportOpenVerifyDialog() {
        val loginType = PorteInfo.obtainLoginType()
        if (loginType == LoginType.PWD_LOGIN.type) {
            PorteUITracking.reportPwdLogin(PwdLoginStage.OPEN_RISK_VERIFY_DIALOG.stage)
        } else if (loginType == LoginType.QR_LOGIN.type) {
            PorteUITracking.reportQRLogin(QRLoginStage.OPEN_RISK_VERIFY_DIALOG.stage)
        } else if (loginType == LoginType.SMS_LOGIN.type) {
            PorteUITracking.reportSmsLogin(SmsLoginStage.OPEN_RISK_VERIFY_DIALOG.stage)
        } else if (loginType == LoginType.ONEKEY_LOGIN.type) {
            PorteUITracking.reportOneKeyLogin(OneKeyLoginStage.OPEN_RISK_VERIFY_DIALOG.stage)
        }
    }

    // 打开安全验证页面，包括h5机器验证和原生界面机器验证
    internal fun reportOpenVerifyView() {
        val loginType = PorteInfo.obtainLoginType()
        if (loginType == LoginType.PWD_LOGIN.type) {
            PorteUITracking.reportPwdLogin(PwdLoginStage.OPEN_RISK_VERIFY_VIEW.stage)
        } else if (loginType == LoginType.QR_LOGIN.type) {
            PorteUITracking.reportQRLogin(QRLoginStage.OPEN_RISK_VERIFY_VIEW.stage)
        } else if (loginType == LoginType.SMS_LOGIN.type) {
            PorteUITracking.reportSmsLogin(SmsLoginStage.OPEN_RISK_VERIFY_VIEW.stage)
        } else if (loginType == LoginType.ONEKEY_LOGIN.type) {
            PorteUITracking.reportOneKeyLogin(OneKeyLoginStage.OPEN_RISK_VERIFY_VIEW.stage)
        }
        // Also notifies the registered risk event listener. Reached through the
        // GEETEST_VERIFY_START and WEB_VERIFY_START stages in dealRiskUserSelect.
        PorteCustomUIHelper.getRiskEventListener()?.openView()
    }

    // 业务校验风控失败
    internal fun reportVerifyFailed() {
        val loginType = PorteInfo.obtainLoginType()
        if (loginType == LoginType.PWD_LOGIN.type) {
            PorteUITracking.reportPwdLogin(PwdLoginStage.RISK_VERIFY_FAILED.stage)
        } else if (loginType == LoginType.QR_LOGIN.type) {
            PorteUITracking.reportQRLogin(QRLoginStage.RISK_VERIFY_FAILED.stage)
        } else if (loginType == LoginType.SMS_LOGIN.type) {
            PorteUITracking.reportSmsLogin(SmsLoginStage.RISK_VERIFY_FAILED.stage)
        } else if (loginType == LoginType.ONEKEY_LOGIN.type) {
            PorteUITracking.reportOneKeyLogin(OneKeyLoginStage.RISK_VERIFY_FAILED.stage)
        }
        // Reached from a payload parse failure in loginRiskVerify, a failed chosen verification
        // and every failure path of checkRiskVerified, each time followed by the listener's
        // onFailed.
        PorteCustomUIHelper.getRiskEventListener()?.onFailed()
    }

    //  业务校验风控成功
    internal fun reportVerifySucceed() {
        val loginType = PorteInfo.obtainLoginType()
        if (loginType == LoginType.PWD_LOGIN.type) {
            PorteUITracking.reportPwdLogin(PwdLoginStage.RISK_VERIFY_SUCCEED.stage)
        } else if (loginType == LoginType.QR_LOGIN.type) {
            PorteUITracking.reportQRLogin(QRLoginStage.RISK_VERIFY_SUCCEED.stage)
        } else if (loginType == LoginType.SMS_LOGIN.type) {
            PorteUITracking.reportSmsLogin(SmsLoginStage.RISK_VERIFY_SUCCEED.stage)
        } else if (loginType == LoginType.ONEKEY_LOGIN.type) {
            PorteUITracking.reportOneKeyLogin(OneKeyLoginStage.RISK_VERIFY_SUCCEED.stage)
        }
        // In this object, called only when checkRiskVerified returns a login entity.
        PorteCustomUIHelper.getRiskEventListener()?.onSuccess()
    }

}
