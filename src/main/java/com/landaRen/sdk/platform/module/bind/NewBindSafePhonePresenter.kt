/*
 * Binds a safe mobile number to an account in two stages. getCaptcha checks the number and asks
 * the model for a ticket from uid and token, which it stores in ticket. It then runs human
 * verification and sends the SMS captcha, reporting to the caller's IGetCaptchaCallback. bind
 * requires that stored ticket and a six-character captcha before startBindSafeMobile submits them.
 * Each stage is traced through MDKInternalTracker, and each subscription is added to
 * compositeSubscription.
 */
package com.landaRen.sdk.platform.module.bind

import android.text.TextUtils

import com.torvinor.module.platform.http.ProgressSubscriber
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.ManMachineVerify
import com.landaRen.sdk.platform.entity.TicketEntity
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker.VerifyEvent
import com.landaRen.support.utils.Tools
import com.landaren.combo.plugin.ui.BaseInterfacePresenter
import com.landaren.combo.plugin.ui.ReplaceableUIManager

class NewBindSafePhonePresenter(currentInterfaceId: String): BaseInterfacePresenter(currentInterfaceId) {
    @JvmField
    var model = BindSafePhoneModel()
    @JvmField
    var ticket: String? = null
    /**
     * onSuccess fires after the captcha is sent and onFailed when sending errors. A failed or
     * unsuccessful ticket request calls neither method.
     */
    interface IGetCaptchaCallback {
        fun onSuccess()

        fun onFailed()
    }

    fun getCaptcha(
            mobile: String?,
            uid: String?,
            token: String?,
            callback: IGetCaptchaCallback
    ) {
        if (TextUtils.isEmpty(mobile)) {
            ReplaceableUIManager.showToast(
                    MDKTools.getString("phone_empty")
            )
            return
        }
        if (!Tools.isPhone(mobile)) {
            ReplaceableUIManager.showToast(
                    MDKTools.getString("invaild_phone")
            )
            return
        }

        // When the ticket result is null or not successful, nothing further happens: no captcha is
        // sent, no callback is called, and ticket keeps its previous value.
        val subscription = model.createTicket(getUid(uid), getToken(token)).subscribe(object : ProgressSubscriber<TicketEntity?>() {
            override fun call(t: TicketEntity?) {
                if (t != null && t.isSuccess) {
                    ticket = t.ticket
                    sendCaptcha(t.ticket, mobile, callback)
                }
            }

        })
        compositeSubscription.add(subscription)
    }

    /**
     * Returns uid unchanged; both createTicket and bindMobile get their uid through this method.
     */
    private fun getUid(uid: String?): String? {
        return uid
    }

    private fun getToken(token: String?): String? {
        return token
    }

    private fun sendCaptcha(ticket: String?, mobile: String?, callback: IGetCaptchaCallback) {
        MDKInternalTracker.traceVerify(VerifyEvent.TYPE_SAFE_MOBILE, VerifyEvent.STAGE_PHONE_CAPTCHA)
        // Verification uses the same "bind_mobile" scene as the captcha request below. The token
        // it yields is sent as the last argument of sendCaptcha.
        ManMachineVerify.verify(
                "/shield/api/mobileCaptcha",
                "bind_mobile",
                null, mobile, null,
                object : ManMachineVerify.MMVerifyCallback {
                    override fun passed(mmtToken: String) {
                        val subscription = model.sendCaptcha("bind_mobile", ticket, mobile, true, mmtToken).subscribe(object : ProgressSubscriber<Any?>() {
                            override fun call(t: Any?) {
                                // The caller is told of success before the success stage is
                                // traced.
                                callback.onSuccess()
                                MDKInternalTracker.traceVerify(VerifyEvent.TYPE_SAFE_MOBILE, VerifyEvent.STAGE_PHONE_CAPTCHA_SUCCESS)
                            }

                            override fun onError(e: Throwable?) {
                                super.onError(e)
                                callback.onFailed()
                                MDKInternalTracker.traceVerify(VerifyEvent.TYPE_SAFE_MOBILE, VerifyEvent.STAGE_PHONE_CAPTCHA_FAILED)
                            }
                        })
                        compositeSubscription.add(subscription)
                    }
                }
        )
    }

    /**
     * The ticket is checked before the captcha fields, so a user who never requested a captcha
     * sees no_captcha even if the captcha box is empty.
     */
    fun bind(mobile: String?, captcha: String?, uid: String?) {
        if (TextUtils.isEmpty(mobile)) {
            ReplaceableUIManager.showToast(
                    MDKTools.getString("phone_empty")
            )
            return
        } else if (!Tools.isPhone(mobile)) {
            ReplaceableUIManager.showToast(
                    MDKTools.getString("invaild_phone")
            )
            return
        } else if (TextUtils.isEmpty(ticket)) {
            ReplaceableUIManager.showToast(
                    MDKTools.getString("no_captcha")
            )
            return
        } else if (TextUtils.isEmpty(captcha)) {
            ReplaceableUIManager.showToast(
                    MDKTools.getString("captcha_empty")
            )
            return
        } else if (captcha?.length != 6) {
            ReplaceableUIManager.showToast(
                    MDKTools.getString("invaild_captcha")
            )
            return
        }
        startBindSafeMobile(captcha, mobile, ticket, uid)
    }

    private fun startBindSafeMobile(
            captcha: String?,
            mobile: String?,
            ticket: String?,
            uid: String?
    ) {
        MDKInternalTracker.traceVerify(VerifyEvent.TYPE_SAFE_MOBILE, VerifyEvent.STAGE_PHONE_VERIFY)
        val subscription = model.bindMobile(captcha, mobile, ticket, getUid(uid)).subscribe(object : ProgressSubscriber<Any?>() {
            override fun call(t: Any?) {
                // The callback registered with BindManager may be null. In that case success is
                // only traced and the interface closed.
                val bindSafePhoneCallback = BindManager.getInstance().bindSafePhoneCallback
                bindSafePhoneCallback?.onSuccess()
                MDKInternalTracker.traceVerify(VerifyEvent.TYPE_SAFE_MOBILE, VerifyEvent.STAGE_PHONE_VERIFY_SUCCESS)
                // Closes this interface by its id only on success. On error the screen stays open
                // after the failure is traced.
                ReplaceableUIManager.closeUserInterface(currentInterfaceId)
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                MDKInternalTracker.traceVerify(VerifyEvent.TYPE_SAFE_MOBILE, VerifyEvent.STAGE_PHONE_VERIFY_FAILED)
            }

            override fun getNoticeText(): String {
                return MDKTools.getString("bind_request")
            }
        })
        compositeSubscription.add(subscription)
    }
}
