/*
 * Drives the two-step safe-phone binding screen. getCaptcha checks the number, gets a ticket from
 * the model, stores it, and then requests an SMS captcha after a man-machine check. bind then
 * checks the input and submits the stored ticket together with the captcha. The ticket field is
 * the state the two steps share, so bind stops with a toast until a successful createTicket has
 * set it. Each request's subscription is added to compositeSubscription, and each stage reports
 * its start, success or failure to MDKInternalTracker. Every method and callback first reads the
 * director field and skips its own body when redirected.
 */
package com.landaRen.sdk.platform.module.bind

import android.text.TextUtils
import com.torvinor.module.platform.http.ProgressSubscriber
import com.landaRen.sdk.platform.common.mvp.BaseMvpPresenter
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.ManMachineVerify
import com.landaRen.sdk.platform.entity.TicketEntity
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker.VerifyEvent
import com.landaRen.support.utils.Tools
import com.landaren.combo.support.ToastUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Deprecated("使用plugin ui重构")
class BindSafePhonePresenter(activity: BindSafePhoneActivity) : BaseMvpPresenter<BindSafePhoneActivity, BindSafePhoneModel>(activity, BindSafePhoneModel()) {
    /**
     * Set only when createTicket returns an entity with isSuccess. A null or failed answer leaves
     * any earlier ticket in place, and bind reads this field for its no-captcha check.
     */
    private var ticket: String? = null

    /**
     * The ticket parameter shadows the field and holds the value just received. The captcha
     * request is sent only after ManMachineVerify calls passed, and the header it supplies becomes
     * the verify header of that request.
     */
    private fun sendCaptcha(ticket: String?, mobile: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(1) == true) {
            runtimeDirector.invocationDispatch(1, this, arrayOf(ticket, mobile))
            return
        }

        // The stage is traced before verification starts, so it is recorded even if passed is
        // never called.
        MDKInternalTracker.traceVerify(VerifyEvent.TYPE_SAFE_MOBILE, VerifyEvent.STAGE_PHONE_CAPTCHA)
        ManMachineVerify.verify("/shield/api/mobileCaptcha", "bind_mobile", null, mobile, null, object : ManMachineVerify.MMVerifyCallback{
            override fun passed(header: String) {
                val innerDirector = m__m
                if (innerDirector?.isRedirect(0) == true) {
                    innerDirector.invocationDispatch(0, this, arrayOf(header))
                    return
                }
                // safe_mobile is sent as true and the action type as bind_mobile, which is the
                // action the ticket was created for.
                compositeSubscription.add((mModel as BindSafePhoneModel)
                    .sendCaptcha("bind_mobile", ticket, mobile, true, header)
                    .subscribe(
                        object : ProgressSubscriber<Any>() {
                            override fun call(obj: Any?) {
                                val director = m__m
                                if (director?.isRedirect(0) == true) {
                                    director.invocationDispatch(0, this, arrayOf(obj))
                                    return
                                }
                                // The layout's timer starts only after the server accepts the
                                // captcha request. On error the base onError runs first, and the
                                // failure is traced after it.
                                this@BindSafePhonePresenter.mActivity.mLayout.startTiming()
                                MDKInternalTracker.traceVerify(VerifyEvent.TYPE_SAFE_MOBILE, VerifyEvent.STAGE_PHONE_CAPTCHA_SUCCESS)
                            }

                            override fun onError(throwable: Throwable?) {
                                val director = m__m
                                if (director?.isRedirect(1) == true) {
                                    director.invocationDispatch(1, this, arrayOf(throwable))
                                    return
                                }
                                super.onError(throwable)
                                MDKInternalTracker.traceVerify(VerifyEvent.TYPE_SAFE_MOBILE, VerifyEvent.STAGE_PHONE_CAPTCHA_FAILED)
                            }
                        }))
            }
        })
    }

    /**
     * Returns the uid unchanged unless redirected, and getToken below works the same way. Both are
     * calls through which the director can replace the values sent to createTicket and bindMobile.
     */
    private fun getUid(uid: String?): String? {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(4) == true) {
            return runtimeDirector.invocationDispatch(4, this, arrayOf(uid)) as String?
        }

        return uid
    }

    private fun getToken(token: String?): String? {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(5) == true) {
            return runtimeDirector.invocationDispatch(5, this, arrayOf(token)) as String?
        }

        return token
    }

    fun getCaptcha(mobile: String?, uid: String?, token: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector.invocationDispatch(0, this, arrayOf(mobile, uid, token))
            return
        }

        // Both checks stop with a toast before any request, so an empty number or one that
        // Tools.isPhone rejects never reaches createTicket.
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.show(MDKTools.getString("phone_empty"))
            return
        }
        if (!Tools.isPhone(mobile)) {
            ToastUtils.show(MDKTools.getString("invaild_phone"))
            return
        }
        compositeSubscription.add((mModel as BindSafePhoneModel)
            .createTicket(getUid(uid), getToken(token))
            .subscribe(
                object : ProgressSubscriber<TicketEntity>() {
                    override fun call(ticket: TicketEntity?) {
                        val director = m__m
                        if (director?.isRedirect(0) == true) {
                            director.invocationDispatch(0, this, arrayOf(ticket))
                            return
                        }
                        // A null entity, or one with isSuccess false, ends the flow here with
                        // nothing shown. Only a success stores the ticket and moves on to
                        // verification and the captcha request.
                        ticket?.let {
                            if (it.isSuccess) {
                                this@BindSafePhonePresenter.ticket = it.ticket
                                sendCaptcha(it.ticket, mobile)
                            }
                        }
                    }
                }))
    }

    /**
     * The checks run in a fixed order, and the first failure shows its toast and returns: empty
     * number, malformed number, no stored ticket, empty captcha, then length. For example, captcha
     * 12345 passes the emptiness check but fails on length, because 5 is not 6.
     */
    fun bind(mobile: String?, captcha: String?, uid: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(2) == true) {
            runtimeDirector.invocationDispatch(2, this, arrayOf(mobile, captcha, uid))
            return
        }

        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.show(MDKTools.getString("phone_empty"))
            return
        }
        if (!Tools.isPhone(mobile)) {
            ToastUtils.show(MDKTools.getString("invaild_phone"))
            return
        }
        if (TextUtils.isEmpty(ticket)) {
            ToastUtils.show(MDKTools.getString("no_captcha"))
            return
        }
        if (TextUtils.isEmpty(captcha)) {
            ToastUtils.show(MDKTools.getString("captcha_empty"))
            return
        }
        // The non-null assertion holds because isEmpty has already returned early for null. Any
        // captcha that is not exactly six characters long is rejected.
        if (captcha!!.length != 6) {
            ToastUtils.show(MDKTools.getString("invaild_captcha"))
            return
        }
        // Passes the stored ticket field, not a value from the caller.
        startBindSafeMobile(captcha, mobile, ticket, uid)
    }

    /**
     * Only uid goes through getUid here; captcha, mobile and ticket are sent as given.
     */
    private fun startBindSafeMobile(captcha: String?, mobile: String?, ticket: String?, uid: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(3) == true) {
            runtimeDirector.invocationDispatch(3, this, arrayOf(captcha, mobile, ticket, uid))
            return
        }

        MDKInternalTracker.traceVerify(VerifyEvent.TYPE_SAFE_MOBILE, VerifyEvent.STAGE_PHONE_VERIFY)
        compositeSubscription.add((mModel as BindSafePhoneModel)
            .bindMobile(captcha, mobile, ticket, getUid(uid))
            .subscribe(
                object : ProgressSubscriber<Any>() {
                    override fun call(obj: Any?) {
                        val director = m__m
                        if (director?.isRedirect(0) == true) {
                            director.invocationDispatch(0, this, arrayOf(obj))
                            return
                        }
                        // On success the hosting SdkActivity is finished before the BindManager
                        // callback runs. If no callback is set, that call is skipped.
                        this@BindSafePhonePresenter.mActivity.sdkActivity.finish()
                        val bindSafePhoneCallback = BindManager.instance.bindSafePhoneCallback
                        bindSafePhoneCallback?.onSuccess()
                        MDKInternalTracker.traceVerify(VerifyEvent.TYPE_SAFE_MOBILE, VerifyEvent.STAGE_PHONE_VERIFY_SUCCESS)
                    }

                    override fun onError(throwable: Throwable?) {
                        val director = m__m
                        if (director?.isRedirect(2) == true) {
                            director.invocationDispatch(2, this, arrayOf(throwable))
                            return
                        }
                        super.onError(throwable)
                        MDKInternalTracker.traceVerify(VerifyEvent.TYPE_SAFE_MOBILE, VerifyEvent.STAGE_PHONE_VERIFY_FAILED)
                    }

                    // Overrides the notice text of this subscriber with the bind_request string.
                    override fun getNoticeText(): String {
                        val director = m__m
                        if (director?.isRedirect(1) == true) {
                            return director.invocationDispatch(1, this, arrayOf<Any>()) as String
                        }
                        return MDKTools.getString("bind_request")
                    }
                }))
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

}
