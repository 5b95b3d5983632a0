/*
 * Runs the reactivation of an account in its deactivation confirmation period during login.
 * showReactivateDialog reports the view and hands texts and a listener to the handler from
 * PorteCustomUIHelper. Cancel ends the login through callback.onCancel; confirm calls
 * reactivateAccount, which posts the account's reactivate ticket. The response goes first to
 * LoginManager.processRisk, whose passedAction leads to afterReactivateAndRisk; otherwise a
 * successful body leads to afterReactivate. Both finishers build the account, then either run the
 * real-name step or check the account switch and save it before reporting success, and closeAction
 * tells the dialog whether the request ended well.
 */
package com.landaren.platform.account.sdk.login

import android.app.Activity
import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.bean.ReactivateInfo
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.constant.ErrorCode
import com.landaren.platform.account.sdk.constant.LoginType
import com.landaren.platform.account.sdk.constant.OneKeyLoginStage
import com.landaren.platform.account.sdk.constant.PwdLoginStage
import com.landaren.platform.account.sdk.constant.SmsLoginStage
import com.landaren.platform.account.sdk.entity.LoginEntity
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.network.HttpUtils
import com.landaren.platform.account.sdk.network.RequestStage
import com.landaren.platform.account.sdk.network.RequestUtils
import com.landaren.platform.account.sdk.network.dispatchDefault
import com.landaren.platform.account.sdk.network.progressSubscribe
import com.landaren.platform.account.sdk.report.PorteReportUtils
import com.landaren.platform.account.sdk.report.PorteUITracking
import com.landaren.platform.account.sdk.ui.IPorteReactivateEventListener
import com.landaren.platform.account.sdk.ui.PorteCustomUIHelper
import com.landaren.platform.account.sdk.utils.PorteH5logUtils

/**
 * @description 账号激活与注销Manager
 */
internal object ReactivateManager {

    /**
     * Builds the account from the entity kept in reactivateInfo, not from tokenData, copies login
     * type, account type and nickname from reactivateInfo, then applies tokenData's real-person
     * flag, login ticket and token through update. When reactivateInfo.loginEntity is null,
     * account is null and the null is what the later calls receive.
     */
    private fun afterReactivate(
        act: Activity,
        reactivateInfo: ReactivateInfo,
        tokenData: LoginEntity,
        callback: ILoginCallback?
    ) {
        val account = reactivateInfo.loginEntity?.toAccount()?.apply {
            loginType = reactivateInfo.loginType
        }?.apply {
            accountType = reactivateInfo.accountType
        }?.apply {
            nickName = reactivateInfo.nickName
        }?.apply {
            update(tokenData.needRealPerson, tokenData.loginTicket, tokenData.tokenEntity)
        }

        // 实名认证或补充信息
        if (tokenData.realNameInfoEntity?.required == true) {
            // The account is made current before the real-name step because the completion lambda
            // below reads it back through getCurrentAccount instead of using the local value.
            PorteAccountManager.setCurrentAccount(account, false)
            //登录流程是否支持处理实名逻辑， false则直接结束并报失败
            if (PorteCustomUIHelper.isLoginRealNameEnable()) {
                // callback is handed to loginRealName as well, so that step can report its own
                // outcomes; the trailing lambda runs on completion.
                LoginManager.loginRealName(
                    act,
                    null,
                    tokenData.realNameInfoEntity.actionType,
                    tokenData.realNameInfoEntity.actionTicket,
                    callback,
                ) {
                    // Success carries whatever getCurrentAccount returns at this point, not the
                    // local account.
                    callback?.onSuccess(PorteAccountManager.getCurrentAccount())
                    PorteReportUtils.reportReactivateFinishSucceed()
                }
            } else {
                // Chooses the failure code from the action type: "add_realname" gives -20023,
                // "update_realname" gives -20024, and any other type, a null one included, gives
                // -20000.
                val code =
                    when (tokenData.realNameInfoEntity.actionType.orEmpty()) {
                        "add_realname" -> {
                            -20023
                        }
                        "update_realname" -> {
                            -20024
                        }
                        else -> {
                            -20000
                        }
                    }
                // The action ticket goes in the message argument of onFailed, empty when null.
                callback?.onFailed(code, tokenData.realNameInfoEntity.actionTicket.orEmpty())
            }
            // Logged on both branches, whether the real-name step was started or reported as a
            // failure.
            PorteH5logUtils.report(
                "login", "after_reactivate",
                hashMapOf(
                    "msg" to "need realname",
                    "action_type" to tokenData.realNameInfoEntity.actionType
                )
            )
        } else {
            // 走登录成功流程
            LoginManager.checkSwitchAccountMys(account, {
                // The account is saved only after checkSwitchAccountMys succeeds, and before the
                // caller hears of success.
                PorteAccountManager.saveAccount(account)
                callback?.onSuccess(account)
                PorteReportUtils.reportReactivateFinishSucceed()
            }, {
                // A failed switch check ends with -20080 and a generic retry message; no finish
                // report is sent.
                callback?.onFailed(-20080, "登录失败，请稍后再试")
            })
        }
    }

    /**
     * Same flow as afterReactivate, but the entity comes from the risk step: it builds the account
     * and decides the real-name branch, no update call is made, and the log event is
     * "after_reactivate_and_risk".
     */
    private fun afterReactivateAndRisk(
        act: Activity,
        loginType: Int,
        accountType: Int,
        nickName: String?,
        loginEntity: LoginEntity,
        callback: ILoginCallback?,
    ) {
        val account =
            loginEntity.toAccount().apply {
                this.loginType = loginType
            }.apply {
                this.accountType = accountType
            }.apply {
                this.nickName = nickName
            }

        // 实名认证或补充信息
        if (loginEntity.realNameInfoEntity?.required == true) {
            // Made current so the completion lambda of loginRealName can read it back.
            PorteAccountManager.setCurrentAccount(account, false)
            //登录流程是否支持处理实名逻辑， false则直接结束并报失败
            if (PorteCustomUIHelper.isLoginRealNameEnable()) {
                LoginManager.loginRealName(
                    act,
                    null,
                    loginEntity.realNameInfoEntity.actionType,
                    loginEntity.realNameInfoEntity.actionTicket,
                    callback,
                ) {
                    callback?.onSuccess(PorteAccountManager.getCurrentAccount())
                    PorteReportUtils.reportReactivateFinishSucceed()
                }
            } else {
                val code =
                    when (loginEntity.realNameInfoEntity.actionType.orEmpty()) {
                        "add_realname" -> {
                            -20023
                        }
                        "update_realname" -> {
                            -20024
                        }
                        else -> {
                            -20000
                        }
                    }
                // Same code mapping as in afterReactivate: -20023, -20024, otherwise -20000.
                callback?.onFailed(code, loginEntity.realNameInfoEntity.actionTicket.orEmpty())
            }
            PorteH5logUtils.report(
                "login", "after_reactivate_and_risk",
                hashMapOf(
                    "msg" to "need realname",
                    "action_type" to loginEntity.realNameInfoEntity.actionType
                )
            )
        } else {
            // 走登录成功流程
            LoginManager.checkSwitchAccountMys(account, {
                // Saved only once the switch check passes, then success and the finish report
                // follow.
                PorteAccountManager.saveAccount(account)
                callback?.onSuccess(account)
                PorteReportUtils.reportReactivateFinishSucceed()
            }, {
                callback?.onFailed(-20080, "登录失败，请稍后再试")
            })
        }
    }

    /**
     * 账号重新激活
     * @param act 支撑登录流程的页面
     * @param reactivateInfo 重新激活账号的信息
     * @param callback 登录回调，处理登录成功，失败，或直接关闭等逻辑
     * @param closeAction 登录流程中需要关闭当前页面（如显示选择登录方式页面）的回调，
     *                    会在登录成功或者通过callback直接走登录成功失败取消回调时触发
     */
    private fun reactivateAccount(act: Activity, reactivateInfo: ReactivateInfo, callback: ILoginCallback?, closeAction: ((Boolean) -> Unit)?) {
        // Without an application context the SDK counts as not initialised; the call fails at
        // once, before the start report is sent.
        PorteInfo.applicationContext ?: kotlin.run {
            callback?.onFailed(
                ErrorCode.SDK_NOT_INIT_ERROR,
                "")
            return
        }
        PorteReportUtils.reportReactivateStart()
        // If HttpUtils.create returns null, the method returns without calling callback or
        // closeAction.
        val apiService =
            HttpUtils.create(
                LoginApiService::class.java,
                PorteInfo.loginBaseUrl
            ) ?: return
        // The body holds only the reactivate ticket; if loginEntity or reactivateInfoEntity is
        // null, the value sent is null.
        val map =
            hashMapOf(
                "action_ticket" to reactivateInfo.loginEntity?.reactivateInfoEntity?.ticket
            )
        // The sign is computed from the same map that forms the body, so both must keep being
        // built from one map.
        val param = RequestUtils.createSign(map)
        val request =
            apiService.reactivateAccount(
                sign = param,
                body = RequestUtils.createBody(map)
            ).dispatchDefault()
        // First lambda handles any HTTP response, second handles a thrown request error.
        request.progressSubscribe(RequestStage.LOGIN.value, { response ->
            if (LoginManager.processRisk(act, reactivateInfo.loginType, "", response, passedAction = { loginEntity ->
                afterReactivateAndRisk(
                    act,
                    reactivateInfo.loginType,
                    reactivateInfo.accountType,
                    reactivateInfo.nickName,
                    loginEntity,
                    callback
                )
            }, failedAction = { retCode, message ->
                callback?.onFailed(retCode, message)
            }, cancelAction = {
                callback?.onCancel(it)
            })) {
               // When processRisk returns true it has taken over the response; the dialog is
               // closed as succeeded and the body is not read here, the outcome arriving through
               // passedAction, failedAction or cancelAction.
               closeAction?.invoke(true)
                return@progressSubscribe
            }
            // A successful body with null data calls no callback, yet closeAction still gets true.
            if (response.body()?.isSuccess == true) {
                 response.body()?.data?.let{
                    afterReactivate(act, reactivateInfo, it, callback)
                }
                closeAction?.invoke(true)
            } else {
                // Code falls back to the HTTP status when the body or its retCode is missing, e.g.
                // an empty 500 response gives 500.
                callback?.onFailed(
                    response.body()?.retCode ?: response.code(),
                    response.body()?.message ?: "网络异常，请检查网络环境后再试"
                )
                PorteReportUtils.reportReactivateFinishFailed()
                closeAction?.invoke(false)
            }
        }, {
            // Request errors are first reported with the endpoint path, then mapped to a client
            // code by clientNetErrCode.
            LoginManager.loginRequestErrorReport(
                PorteInfo.loginBaseUrl,
                "account/ma-cn-passport/app/reactivateAccount",
                it.message ?: ""
            )
            callback?.onFailed(
                CommonResponse.clientNetErrCode(it),
                "网络异常，请检查网络环境后再试"
            )
            PorteReportUtils.reportReactivateFinishFailed()
            closeAction?.invoke(false)
        })
    }

    /**
     * Maps the Int login type to the tracking call of its flow; types other than SMS, password and
     * one-key report nothing.
     */
    private fun reportReactivateCancel(loginType: Int) {
        if (loginType == LoginType.SMS_LOGIN.type) {
            PorteUITracking.reportSmsLogin(SmsLoginStage.CLICK_REACTIVATE_CANCEL.stage)
        } else if (loginType == LoginType.PWD_LOGIN.type) {
            PorteUITracking.reportPwdLogin(PwdLoginStage.CLICK_REACTIVATE_CANCEL.stage)
        } else if (loginType == LoginType.ONEKEY_LOGIN.type) {
            PorteUITracking.reportOneKeyLogin(OneKeyLoginStage.CLICK_REACTIVATE_CANCEL.stage)
        }
    }

    /**
     * Same mapping as reportReactivateCancel, for the confirm click.
     */
    private fun reportReactivateConfirm(loginType: Int) {
        if (loginType == LoginType.SMS_LOGIN.type) {
            PorteUITracking.reportSmsLogin(SmsLoginStage.CLICK_REACTIVATE_CONFIRM.stage)
        } else if (loginType == LoginType.PWD_LOGIN.type) {
            PorteUITracking.reportPwdLogin(PwdLoginStage.CLICK_REACTIVATE_CONFIRM.stage)
        } else if (loginType == LoginType.ONEKEY_LOGIN.type) {
            PorteUITracking.reportOneKeyLogin(OneKeyLoginStage.CLICK_REACTIVATE_CONFIRM.stage)
        }
    }

    /**
     * Same mapping, for the dialog opening.
     */
    private fun reportReactivateOpenView(loginType: Int) {
        if (loginType == LoginType.SMS_LOGIN.type) {
            PorteUITracking.reportSmsLogin(SmsLoginStage.OPEN_REACTIVATE_VIEW.stage)
        } else if (loginType == LoginType.PWD_LOGIN.type) {
            PorteUITracking.reportPwdLogin(PwdLoginStage.OPEN_REACTIVATE_VIEW.stage)
        } else if (loginType == LoginType.ONEKEY_LOGIN.type) {
            PorteUITracking.reportOneKeyLogin(OneKeyLoginStage.OPEN_REACTIVATE_VIEW.stage)
        }
    }

    /**
     * Tracking uses reactivateInfo.loginType while the handler gets the loginType argument. If no
     * view handler is set, no dialog shows and callback is never called.
     */
    fun showReactivateDialog(activity: Activity, loginType: LoginType, reactivateInfo: ReactivateInfo, callback: ILoginCallback?) {
        reportReactivateOpenView(reactivateInfo.loginType)
        // Arguments are the title, message, cancel label and confirm label, then the listener.
        PorteCustomUIHelper.getReactivateViewHandler()?.invoke(
            activity,
            loginType,
            "账号注销中",
            "当前账号正在“注销确认期”中\n是否重新激活账号并登录？\n请注意，重新激活后注销流程将取消。\n※注销确认期为自提交注销起3天内。",
            "取消",
            "重新激活",
            object : IPorteReactivateEventListener {
                override fun onCancel() {
                    reportReactivateCancel(reactivateInfo.loginType)
                    // Cancelling ends the login with LOGIN_CANCEL_REACTIVATE; no reactivate
                    // request is sent.
                    callback?.onCancel(ErrorCode.LOGIN_CANCEL_REACTIVATE)
                }

                override fun onConfirm(closeAction: ((Boolean) -> Unit)?) {
                    reportReactivateConfirm(reactivateInfo.loginType)
                    // The dialog's closeAction is passed through so reactivateAccount can close it
                    // with the request's result.
                    reactivateAccount(activity, reactivateInfo, callback, closeAction)
                }
            }
        )
    }
}
