/*
 * Decides whether a payment may start from a fetched account entity: an already real-name verified
 * account runs the pay action at once, otherwise a real-name dialog opens and the action runs only
 * after it succeeds. Each failure path (a null entity, a request error or a cancelled dialog)
 * sends -108 to the optional callback and clears the executor's preloaded web page. None of them
 * invokes the action.
 */
package com.torvinor.module.pay.platform.impl.pay

import com.torvinor.module.platform.TokenInvalidAction
import com.torvinor.module.platform.http.SimpleSubscriber
import com.landaRen.sdk.platform.callback.RealNameCallback
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.module.init.InitManager
import com.landaRen.sdk.platform.module.kibana.MDKKibanaReport
import com.landaRen.sdk.platform.module.passport.MDKAccountManager
import com.landaRen.sdk.platform.module.realname.RealNameManager
import com.landaRen.support.http.ZennoRioException as APIException
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.support.ToastUtils

/**
 * action starts the actual payment and may run from this subscriber or from the dialog callback,
 * and callback is nullable, so every report to it uses a safe call.
 */
class CheckRealNameSubscriber(
    val action: () -> Unit,
    val executor: AbstractPayExecutor,
    val callback: IInvokeCallback?
) : SimpleSubscriber<PhoneLoginEntity>() {

    override fun call(t: PhoneLoginEntity?) {
        // A null entity is handled like a network timeout. A toast is shown, -108 is reported and
        // the preloaded page is cleared.
        if (t != null) {
            // A verified account skips the report and the dialog and continues straight into the
            // pay action.
            if (t.account.isRealName) {
                // already realname
                action.invoke()
            } else {
                // should do realname
                MDKKibanaReport.payModuleKibanaReport(
                    "pay_check_before_start",
                    mapOf("msg" to "pay check need real name verify"),
                    isPayPlatForm = true
                )

                // The call only opens the dialog, and its outcome arrives later through the
                // anonymous RealNameCallback, so nothing after it in call() waits for
                // verification.
                RealNameManager.getInstance().open(
                    false,
                    MDKTools.getString("realname_pay_close_notice"),
                    MDKTools.getString("cancel"),
                    object : RealNameCallback {
                        override fun onFailed() {
                            callback?.callback(
                                -108,
                                "mdk pay cancel: \u7528\u6237\u53d6\u6d88\u5b9e\u540d\u8ba4\u8bc1."
                            )
                            // Clearing the preloaded page after the cancel report leaves no
                            // prepared pay page behind once the flow has stopped.
                            executor.clearPreloadWeb()
                        }

                        override fun onSuccess() {
                            val result = MDKAccountManager.getCurrentAccount()
                            // The uid is read from the current account and may be null when no
                            // account is present, and the init listeners are notified before the
                            // payment resumes.
                            InitManager.callRealNameCallback(result?.uid)
                            action.invoke()
                        }
                    },
                    4
                )
            }
        } else {
            ToastUtils.show(MDKTools.getString("network_time_out"))
            callback?.callback(-108, "mdk pay cancel:check verify request error")
            executor.clearPreloadWeb()
        }
    }

    /**
     * Every error reaches the shared cancel report at the end, and the type of error only decides
     * the report and the message shown before it.
     */
    override fun onError(e: Throwable?) {
        if (e is APIException) {
            MDKKibanaReport.payModuleKibanaReport(
                "pay_check_before_start",
                mapOf(
                    "msg" to "pay check refresh account error",
                    "error_code" to e.code,
                    "error_msg" to e.message,
                    "pay_from_type" to executor.payFromType
                ),
                isPayPlatForm = true
            )
            // For -210 the token-invalid handler runs only if the exception carries a describe
            // text, so a null describe shows nothing at all.
            if (e.code == -210) {
                e.describe?.apply {
                    TokenInvalidAction.invoke(MDKConfig.getInstance().activity, this, null)
                }
            } else {
                ToastUtils.show(MDKTools.getString("network_time_out"))
            }
        } else if (e != null) {
            // Errors that are not API exceptions show no toast and are only printed, and a null
            // error skips this step.
            e.printStackTrace()
        }

        callback?.callback(-108, "mdk pay cancel:check verify request error")
        executor.clearPreloadWeb()
    }

    /**
     * Messages from the base subscriber are shown as toasts directly.
     */
    override fun showToast(msg: String?) {
        ToastUtils.show(msg)
    }
}
