/*
 * Drives the email captcha step when binding a mobile. getCaptcha creates an action ticket and
 * stores it. It then passes man-machine verification and asks for an email captcha. verify later
 * checks the typed captcha against that stored ticket, so getCaptcha must succeed first. On
 * success it invokes BindManager's verifyEmailCallback and closes the interface. Every request is
 * added to compositeSubscription, and each stage is traced through MDKInternalTracker.
 */
package com.landaRen.sdk.platform.module.bind

import android.text.TextUtils
import com.torvinor.module.platform.http.ProgressSubscriber
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.ManMachineVerify
import com.landaRen.sdk.platform.entity.TicketEntity
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker.VerifyEvent
import com.landaren.combo.plugin.ui.BaseInterfacePresenter
import com.landaren.combo.plugin.ui.ReplaceableUIManager

class NewVerifyEmailPresenter(currentInterfaceId: String) : BaseInterfacePresenter(currentInterfaceId) {
    /**
     * Stays empty until a ticket request succeeds; each later successful getCaptcha overwrites it,
     * and verify always uses the latest one.
     */
    private var ticket = ""
    private val model: VerifyEmailModel = VerifyEmailModel()


    /**
     * 获取验证码
     */
    fun getCaptcha(uid: String?, token: String?, callback: IGetCaptchaCallback) {
        val subscriber = model.createTicket(uid, token)
            .subscribe(object : ProgressSubscriber<TicketEntity?>() {
                override fun call(t: TicketEntity?) {
                    // Only a non-null ticket with isSuccess set is stored and leads on to sending
                    // the captcha.
                    if (t != null && t.isSuccess) {
                        ticket = t.ticket
                        sendCaptcha(t.ticket, callback)
                    }
                }
            })
        compositeSubscription.add(subscriber)
    }

    private fun sendCaptcha(ticket: String, callback: IGetCaptchaCallback) {
        MDKInternalTracker.traceVerify(VerifyEvent.TYPE_SAFE_MOBILE, VerifyEvent.STAGE_EMAIL_CAPTCHA)

        // 进人机校验
        ManMachineVerify.verify("/shield/api/emailCaptchaByActionTicket", "bind_mobile", null, null, null, object : ManMachineVerify.MMVerifyCallback {
            override fun passed(header: String) {
                val sub = model.sendCaptcha("bind_mobile", ticket, null, true, header).subscribe(object : ProgressSubscriber<Any?>() {
                    public override fun call(t: Any?) {
                        callback.onSuccess()
                        MDKInternalTracker.traceVerify(VerifyEvent.TYPE_SAFE_MOBILE, VerifyEvent.STAGE_EMAIL_CAPTCHA_SUCCESS)
                    }

                    public override fun onError(e: Throwable?) {
                        // The base error handling runs before the caller's onFailed.
                        super.onError(e)
                        callback.onFailed()
                        MDKInternalTracker.traceVerify(VerifyEvent.TYPE_SAFE_MOBILE, VerifyEvent.STAGE_EMAIL_CAPTCHA_FAILED)
                    }
                })
                compositeSubscription.add(sub)
            }
        })
    }

    /**
     * 校验验证码
     */
    fun verify(captchaMayNull: String?) {
        // A null captcha is treated as empty, so it hits the first check below.
        val captchaInerl = captchaMayNull ?: ""
        if (TextUtils.isEmpty(captchaInerl)) {
            ReplaceableUIManager.showToast(MDKTools.getString("captcha_mail_empty"))
            return
        }
        // Checked after the empty-input check: a typed captcha with no ticket yet shows
        // "no_captcha".
        if (TextUtils.isEmpty(ticket)) {
            ReplaceableUIManager.showToast(MDKTools.getString("no_captcha"))
            return
        }
        // Requires exactly six characters, e.g. "12345" or "1234567" is rejected with a toast
        // before any request.
        if (captchaInerl.length != 6) {
            ReplaceableUIManager.showToast(MDKTools.getString("invaild_mail_captcha"))
            return
        }
        MDKInternalTracker.traceVerify(VerifyEvent.TYPE_SAFE_MOBILE, VerifyEvent.STAGE_EMAIL_VERIFY)
        val subscriber = model.verifyEmail("bind_mobile", ticket, captchaInerl)
            .subscribe(object : ProgressSubscriber<Any?>() {
                override fun call(t: Any?) {
                    // 验证成功，display 出去
                    val callback = BindManager.getInstance().verifyEmailCallback
                    // The callback may be null; the interface is still closed after a successful
                    // verify.
                    callback?.onSuccess()
                    MDKInternalTracker.traceVerify(VerifyEvent.TYPE_SAFE_MOBILE, VerifyEvent.STAGE_EMAIL_VERIFY_SUCCESS)
                    ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                }

                override fun onError(e: Throwable?) {
                    // On failure the interface stays open, so the user can retry with the same
                    // ticket.
                    super.onError(e)
                    MDKInternalTracker.traceVerify(VerifyEvent.TYPE_SAFE_MOBILE, VerifyEvent.STAGE_EMAIL_VERIFY_FAILED)
                }
            })
        compositeSubscription.add(subscriber)
    }

    /**
     * Lets the caller learn whether the email captcha request succeeded.
     */
    interface IGetCaptchaCallback {
        fun onSuccess()
        fun onFailed()
    }
}
