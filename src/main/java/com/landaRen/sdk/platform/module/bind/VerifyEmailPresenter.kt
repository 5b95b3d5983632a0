/*
 * Runs the email verification for binding a mobile in three steps: getCaptcha creates a ticket
 * from uid and token and stores it, sendCaptcha passes a man-machine check and then mails a
 * captcha against that ticket, and verify submits the typed code with the stored ticket. The
 * ticket field is the only state shared between the steps, so verify refuses to send until a
 * ticket request has succeeded. Each request's subscription is added to compositeSubscription, and
 * each stage reports its start, success or failure to MDKInternalTracker.
 */
package com.landaRen.sdk.platform.module.bind

import android.text.TextUtils
import com.torvinor.module.platform.http.ProgressSubscriber
import com.landaRen.sdk.platform.callback.VerifyEmailCallback
import com.landaRen.sdk.platform.common.mvp.BaseMvpPresenter
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.ManMachineVerify
import com.landaRen.sdk.platform.entity.TicketEntity
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker.VerifyEvent
import com.landaren.combo.support.ToastUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Deprecated("使用plugin ui重构")
class VerifyEmailPresenter(activity: VerifyEmailActivity) : BaseMvpPresenter<VerifyEmailActivity, VerifyEmailModel>(
        activity, VerifyEmailModel()) {
    /**
     * Empty until a successful createTicket response and never cleared afterwards, so a later
     * failed request leaves the older ticket in place.
     */
    @JvmField
    var ticket: String = ""

    /**
     * The parameter shadows the field, so the request below uses the ticket handed in, which
     * getCaptcha has just copied into the field.
     */
    private fun sendCaptcha(ticket: String) {
        val runtimeDirector: RuntimeDirector? = VerifyEmailPresenter.m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, arrayOf(ticket))
            return
        }

        MDKInternalTracker.traceVerify(VerifyEvent.TYPE_SAFE_MOBILE, VerifyEvent.STAGE_EMAIL_CAPTCHA)

        // The captcha request is sent from passed, with the validate string from the check as its
        // verifyHeader.
        ManMachineVerify.verify("/shield/api/emailCaptchaByActionTicket", "bind_mobile", null, null, null, object: ManMachineVerify.MMVerifyCallback {
            override fun passed(validate: String) {
                compositeSubscription.add(mModel!!.sendCaptcha("bind_mobile", ticket, null, true, validate)
                        .subscribe(object : ProgressSubscriber<Any>() {
                            // startTiming runs only after the server has accepted the send, so the
                            // countdown does not start when the request fails.
                            override fun call(t: Any?) {
                                (mActivity as VerifyEmailActivity).mLayout?.startTiming()
                                MDKInternalTracker.traceVerify(VerifyEvent.TYPE_SAFE_MOBILE, VerifyEvent.STAGE_EMAIL_CAPTCHA_SUCCESS)
                            }

                            override fun onError(throwable: Throwable?) {
                                super.onError(throwable)
                                MDKInternalTracker.traceVerify(VerifyEvent.TYPE_SAFE_MOBILE, VerifyEvent.STAGE_EMAIL_CAPTCHA_FAILED)
                            }
                        }))
            }
        })
    }

    fun getCaptcha(uid: String?, token: String?) {
        val runtimeDirector: RuntimeDirector? = VerifyEmailPresenter.m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, arrayOf(uid, token))
            return
        }
        compositeSubscription.add(mModel!!.createTicket(uid, token).subscribe(
                object : ProgressSubscriber<TicketEntity>() {
                    override fun call(t: TicketEntity?) {
                        // A null or unsuccessful ticket response ends the flow here: no captcha is
                        // sent and ticket keeps its previous value.
                        if (t != null && t.isSuccess()) {
                            ticket = t.ticket
                            sendCaptcha(t.ticket)
                        }
                    }
                }))
    }

    fun verify(captchaMayNull: String?) {
        val runtimeDirector: RuntimeDirector? = VerifyEmailPresenter.m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, arrayOf(captchaMayNull))
            return
        }
        // The checks run in the order empty, missing ticket, length: null or "" shows
        // captcha_mail_empty even with no ticket, "12345" with a ticket shows
        // invaild_mail_captcha, and "123456" with a ticket reaches the server.
        val captcha = captchaMayNull ?: ""
        if (TextUtils.isEmpty(captcha)) {
            ToastUtils.show(MDKTools.getString("captcha_mail_empty"))
            return
        }
        if (TextUtils.isEmpty(ticket)) {
            ToastUtils.show(MDKTools.getString("no_captcha"))
            return
        }
        // Only the length is checked here, not whether the characters are digits.
        if (captcha.length != 6) {
            ToastUtils.show(MDKTools.getString("invaild_mail_captcha"))
            return
        }
        MDKInternalTracker.traceVerify(VerifyEvent.TYPE_SAFE_MOBILE, VerifyEvent.STAGE_EMAIL_VERIFY)
        compositeSubscription.add(mModel!!.verifyEmail("bind_mobile", ticket, captcha).subscribe(
                object : ProgressSubscriber<Any>() {
                    override fun call(t: Any?) {
                        (mActivity as VerifyEmailActivity).sdkActivity.finish()
                        val verifyEmailCallback: VerifyEmailCallback? = BindManager.getInstance().verifyEmailCallback
                        verifyEmailCallback?.onSuccess()

                        MDKInternalTracker.traceVerify(VerifyEvent.TYPE_SAFE_MOBILE, VerifyEvent.STAGE_EMAIL_VERIFY_SUCCESS)
                    }

                    override fun onError(throwable: Throwable?) {
                        super.onError(throwable)
                        MDKInternalTracker.traceVerify(VerifyEvent.TYPE_SAFE_MOBILE, VerifyEvent.STAGE_EMAIL_VERIFY_FAILED)
                    }
                }))
    }

    companion object {
        // Hotfix runtime hook that redirects calls to patched code; looked up by name
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
