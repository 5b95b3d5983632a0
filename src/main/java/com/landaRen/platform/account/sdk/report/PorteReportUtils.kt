/*
 * Turns account-flow events (login, logout, one-key, QR, find-password, real-name, reactivate,
 * authorize login, risk verify) into report entities and sends them through ReportHandler. Some
 * events are also relayed to host-registered tracking callbacks. Each public helper passes to a
 * private per-flow helper that fixes the event id and name, and every path ends in reportMessage,
 * which builds a JSON body from PorteInfo plus the given fields. init sets up the workers and base
 * info, while the two tracking callbacks and the one-key error hook are set from outside and read
 * on each call.
 */
package com.landaren.platform.account.sdk.report

import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.constant.ActionType
import com.landaren.platform.account.sdk.constant.FindPwdStage
import com.landaren.platform.account.sdk.constant.LoginType
import com.landaren.platform.account.sdk.constant.LogoutStage
import com.landaren.platform.account.sdk.constant.OneKeyLoginErrCode
import com.landaren.platform.account.sdk.constant.PorteActionType
import com.landaren.platform.account.sdk.constant.PreGetPhoneStage
import com.landaren.platform.account.sdk.login.douyin.DouYinLoginReport
import com.landaren.platform.account.sdk.login.tap.web.TapLoginReport
import com.landaren.platform.account.sdk.utils.PorteLogUtils
import com.landaren.platform.utilities.JsonHelper

/**
 * 主体采集点上报
 */
internal object PorteReportUtils {

    /**
     * Stage sent when a flow begins; QR login passes its own literal stages 1 to 4 instead of
     * these.
     */
    private const val STAGE_START = 1

    private const val STAGE_FINISH = 2

    /**
     * Result codes go into the body's result key; start stages pass null, so no result key is
     * written for them.
     */
    const val RESULT_SUCCEED = 1

    const val RESULT_FAILED = 2

    /**
     * Host tracking callback that starts as a no-op lambda, so calls made before registTracking do
     * nothing; only registTracking can replace it.
     */
    var trackInvoke: ((actionID: Int, stage: Int, ext: HashMap<String, Any>?) -> Unit)? = { _, _, _ ->

    }
        private set

    /**
     * Second host callback for the mys-side events; it stays null until registerMysTracing, so
     * every ?.invoke on it is skipped until then.
     */
    var mysTrackInvoke: ((actionID: Int, stage: Int, type: Int?, result: Int?, code: Int?, message: String?, ext: HashMap<String, Any>?) -> Unit)?=null
        private set


    /**
     * Sets up the persistence and report workers, then hands the fixed application info to
     * ReportHandler.
     */
    fun init() {
        PersistenceWorker.init()
        ReportWorker.init()
        setBaseInfo()
    }

    fun registTracking(trackInvoke: (actionID: Int, stage: Int, ext: HashMap<String, Any>?) -> Unit) {
        PorteReportUtils.trackInvoke = trackInvoke
    }

    fun registerMysTracing(mysTrackInvoke: (eid: Int, stage: Int, type: Int?, result: Int?, code: Int?, message: String?, ext: HashMap<String, Any>?) -> Unit){
        PorteReportUtils.mysTrackInvoke = mysTrackInvoke
    }

    fun reportAccountCenter(stage: Int, result: Int?) {
        // Stage and result are passed through unchanged; a null result leaves the result key out
        // of the body.
        reportMessage(PorteActionType.ACCOUNT_CENTER.actionId, "accountCenter", stage = stage, result = result)
    }

    /**
     * 作为一方业务方被调用拉起SDK 1start 2finish
     */
    fun reportCallAuth(result: Int) {
        // Both authorize-login helpers send a result; only the stage separates the call-in start
        // from the final outcome.
        reportPorteAuthLogin(STAGE_START, result)
    }

    /**
     * 主体授权免密登录结果 1start 2finish
     */
    fun reportAuthLoginResult(result: Int) {
        reportPorteAuthLogin(STAGE_FINISH, result)
    }

    /**
     * 绑定实名制
     */
    fun reportRealName(type: Int, stage: Int, result: Int?) {
        reportMessage(PorteActionType.PORTE_REALNAME.actionId, "realName", type, stage, result)
    }

    /**
     * ext defaults to an empty map, which reportMessage skips, so only caller-supplied entries are
     * merged into the body.
     */
    fun reportRealPerson(stage: Int, result: Int?, ext: HashMap<String, Any>? = HashMap()) {
        reportMessage(
            PorteActionType.PORTE_REAL_PERSON.actionId,
            "RealFace",
            stage = stage,
            result = result,
            ext = ext
        )
    }

    /**
     * 忘记密码 1openView 2finish
     */
    fun reportFindPasswordStart() {
        reportFindPassword(FindPwdStage.OPEN_VIEW.stage)
    }

    fun reportFindPasswordSucceed() {
        reportFindPassword(FindPwdStage.FINISH.stage, RESULT_SUCCEED)
    }

    fun reportFindPasswordFailed() {
        reportFindPassword(FindPwdStage.FINISH.stage, RESULT_FAILED)
    }

    /**
     * 登录
     */
    fun reportLoginStart(type: Int) {
        reportLogin(type, STAGE_START, null)
    }

    fun reportLoginFinishSucceed(type: Int) {
        reportLogin(type, STAGE_FINISH, RESULT_SUCCEED)
    }

    fun reportLoginFinishFailed(type: Int) {
        reportLogin(type, STAGE_FINISH, RESULT_FAILED)
    }

    /**
     * 登出
     */
    fun reportLogoutStart() {
        reportLogout(STAGE_START, null)
    }

    fun reportLogoutFinishSucceed() {
        reportLogout(STAGE_FINISH, RESULT_SUCCEED)
    }

    fun reportLogoutFinishFailed() {
        reportLogout(STAGE_FINISH, RESULT_FAILED)
    }

    /**
     * 一键登录
     */
    fun reportOneKeyLoginError(code: Int, message: String?) {
        // Forwards code and message to the hook that PorteUITracking's init block installs, which
        // happens only once that object is first used; until then only the generic one-key failure
        // below is reported.
        oneKeyLoginErrorReportInvoke?.invoke(code, message)
        reportOnekeyLogin(STAGE_FINISH, RESULT_FAILED)
    }

    fun reportOnekeyLoginStart() {
        reportOnekeyLogin(STAGE_START, null)
    }

    fun reportOnekeyLoginFinishSucceed() {
        reportOnekeyLogin(STAGE_FINISH, RESULT_SUCCEED)
    }

    /**
     * Sent under the pre-get-phone event with the FAILED stage and the message; no result field is
     * set.
     */
    fun reportPreGetPhoneFailed(msg: String) {
        reportMessage(
            PorteActionType.MYS_ONEKEY_LOGIN_GET_PHONE.actionId,
            "preGetnumber",
            stage = PreGetPhoneStage.FAILED.stage,
            message = msg
        )
    }

    /**
     * QR登录流程
     */
    fun reportFetchQRStatusStart() {
        // QR stages are 1 fetch status start, 2 fetch status finish, 3 confirm start and 4 confirm
        // finish; clientType is added only when non-null.
        reportQRLogin(1, null, null)
    }

    fun reportFetchQRStatusFinish(result: Int, clientType: Int?) {
        reportQRLogin(2, result, clientType)
    }

    fun reportConfirmQRLoginStart(clientType: Int?) {
        reportQRLogin(3, null, clientType)
    }

    fun reportConfirmQRLoginFinish(result: Int, clientType: Int?) {
        reportQRLogin(4, result, clientType)
    }

    /**
     * 通用的重登录接口上报
     */
    fun reportReactivateStart() {
        reportReactivate(STAGE_START, null)
    }

    fun reportReactivateFinishSucceed() {
        reportReactivate(STAGE_FINISH, RESULT_SUCCEED)
        // Besides the reactivate event, also reports the finish of whichever login type PorteInfo
        // currently holds.
        reportLoginFinish(true)
    }

    fun reportReactivateFinishFailed() {
        reportReactivate(STAGE_FINISH, RESULT_FAILED)
        reportLoginFinish(false)
    }

    /**
     * 登录结果
     */
    fun reportLoginFinish(isSucceed: Boolean, msg: String? = "") {
        // Dispatches on the stored login type: SMS and password share the generic login event with
        // the type attached, and the other types go to their own reporters. A type matching none
        // of the branches reports nothing. For one-key failures, msg goes through
        // reportOneKeyLoginError, so it also reaches the error hook.
        val type = PorteInfo.obtainLoginType()
        if (isSucceed) {
            if (type == LoginType.SMS_LOGIN.type || type == LoginType.PWD_LOGIN.type) {
                reportLoginFinishSucceed(type)
            } else if (type == LoginType.ONEKEY_LOGIN.type) {
                reportOnekeyLoginFinishSucceed()
            } else if (type == LoginType.TAP_LOGIN.type) {
                TapLoginReport.reportTapLoginSucceed()
            } else if (type == LoginType.MYS_AUTH.type) {
                reportAuthLoginResult(RESULT_SUCCEED)
            } else if (type == LoginType.DOUYIN_LOGIN.type) {
                DouYinLoginReport.reportPhoneLoginSuccess()
            }
        } else {
            if (type == LoginType.SMS_LOGIN.type || type == LoginType.PWD_LOGIN.type) {
                reportLoginFinishFailed(type)
            } else if (type == LoginType.ONEKEY_LOGIN.type) {
                reportOneKeyLoginError(OneKeyLoginErrCode.PASSPORT.code, msg)
            } else if (type == LoginType.TAP_LOGIN.type) {
                TapLoginReport.reportTapLoginFailed()
            } else if (type == LoginType.MYS_AUTH.type) {
                reportAuthLoginResult(RESULT_FAILED)
            } else if (type == LoginType.DOUYIN_LOGIN.type) {
                DouYinLoginReport.reportPhoneLoginFailed()
            }
        }

    }

    /**
     * 风控验证
     */
    fun reportRiskVerify(stage: Int) {
        reportMessage(PorteActionType.RISK_VERIFY.actionId, "verify", stage = stage)
    }

    /**
     * 忘记密码 通用接口
     */
    private fun reportFindPassword(stage: Int, result: Int? = null) {
        reportMessage(PorteActionType.FIND_PWD.actionId, "appFindpwd", stage = stage, result = result)
    }

    /**
     * 登录 通用接口
     */
    private fun reportLogin(type: Int, stage: Int, result: Int?) {
        reportMessage(PorteActionType.LOGIN.actionId, "login", type, stage, result)
    }

    /**
     * 登出 通用接口
     */
    private fun reportLogout(stage: Int, result: Int?) {
        reportMessage(PorteActionType.LOGOUT.actionId, "appLogout", stage = stage, result = result)
        // Also mirrors logout to trackInvoke with LogoutStage values; a finish with a null or
        // unknown result sends only the report above.
        when (stage) {
            STAGE_START -> {
                trackInvoke?.invoke(ActionType.LOGOUT.actionId, LogoutStage.START.stage, null)
            }

            STAGE_FINISH -> {
                when (result) {
                    RESULT_SUCCEED -> trackInvoke?.invoke(
                        ActionType.LOGOUT.actionId,
                        LogoutStage.SUCCESS.stage,
                        null
                    )

                    RESULT_FAILED -> trackInvoke?.invoke(ActionType.LOGOUT.actionId, LogoutStage.FAILED.stage, null)
                }
            }
        }

    }

    /**
     * 一键登录 通用接口
     */
    private fun reportOnekeyLogin(stage: Int, result: Int?) {
        reportMessage(PorteActionType.ONEKEY_LOGIN.actionId, "appOnekeyLogin", stage = stage, result = result)
    }

    /**
     * QR登录 通用接口
     */
    private fun reportQRLogin(stage: Int, result: Int?, clientType: Int?) {
        // ext is always a fresh map, so client_type is merged only when given; for example,
        // reportQRLogin(2, 1, 3) yields a body with stage=2, result=1 and client_type=3, plus
        // APPID and lifecycle_id.
        val ext = HashMap<String, Any>()
        clientType?.let {
            ext["client_type"] = it
        }
        reportMessage(PorteActionType.PORTE_QR_LOGIN.actionId, "QRCodeLogin", stage = stage, result = result, ext = ext)
    }

    /**
     * 重激活 通用接口
     */
    private fun reportReactivate(stage: Int, result: Int?) {
        reportMessage(PorteActionType.REACTIVATE.actionId, "appLogoff", stage = stage, result = result)
    }

    /**
     * 主体授权登录 通用接口
     */
    private fun reportPorteAuthLogin(stage: Int, result: Int?) {
        reportMessage(PorteActionType.PORTE_AUTH_LOGIN.actionId, "AuthorizeLogin", stage = stage, result = result)
    }

    private fun setBaseInfo() {
        ReportHandler.setInfo(
            JsonHelper.toJSONString(
                ReportHandler.InfoEntity().apply {
                    // Fixed application id, name and client version, serialized to JSON and passed
                    // to ReportHandler.setInfo on each init call.
                    applicationId = 900006
                    applicationName = "loginsdk"
                    clientVersion = "2.46.0"
                }
            )
        )
    }

    /**
     * Set by PorteUITracking's init block; null until then.
     */
    internal var oneKeyLoginErrorReportInvoke: ((errorCode: Int, errorMessage: String?) -> Unit)? = null

    fun reportMessage(
        eventId: Int,
        eventName: String,
        type: Int? = null,
        stage: Int,
        result: Int? = null,
        code: Int? = null,
        message: String? = null,
        ext: HashMap<String, Any>? = HashMap()
    ) {
        val entity = ReportHandler.PorteReportEntity()
        // Base keys go in first, and optional keys only when present: null type, result or code
        // and a null or empty message are left out. ext is merged last, so an ext entry with the
        // same key overrides a base one such as stage.
        val cBodyMap = hashMapOf<String, Any?>().apply {
            val config = PorteInfo
            put("APPID", config.appId)
            put("stage", stage)
            put("lifecycle_id", config.lifecycleId)
            type?.let {
                put("type", it)
            }
            result?.let {
                put("result", it)
            }
            code?.let {
                put("code", it)
            }
            if (!message.isNullOrEmpty()) {
                put("message", message)
            }
            if (!ext.isNullOrEmpty()) {
                putAll(ext)
            }
        }
        entity.eventId = eventId
        entity.eventName = eventName
        // The body is serialized on its own and stored as a string field, then the whole entity is
        // serialized again before ReportHandler.reportEvent.
        entity.cBody = JsonHelper.toJSONString(cBodyMap)
        ReportHandler.reportEvent(JsonHelper.toJSONString(entity))
        // The debug log prints only event id, stage and result, not the body.
        PorteLogUtils.d("trace report action $eventId stage $stage result $result")
    }
}
