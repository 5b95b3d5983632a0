/*
 * Drives the steps of changing a real-name record through the account service: getting an action
 * ticket, sending an email or phone captcha after a human-verification check passes, checking the
 * entered captcha, and submitting the RSA-encrypted name and identity code. Every step uses the
 * same action type string, and all but requestTicket need the ticket that requestTicket hands
 * back, so it must succeed first. Each captcha method wraps the caller's callback in one that
 * records tracker codes and then delegates. It sends the request through ticketCommonHandler,
 * which turns the response into success, ticket-expired or failure. The shared REALNAME_TYPE value
 * tags every trace, and when it equals 3 it sends messages to ToastUtils instead of
 * ReplaceableUIManager.
 */
package com.landaRen.sdk.platform.module.realname.modify

import com.torvinor.module.platform.http.ProgressSubscriber
import com.landaRen.sdk.platform.common.http.AccountService
import com.landaRen.sdk.platform.common.utils.HttpCompleteUtils
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.ManMachineVerify
import com.landaRen.sdk.platform.entity.EmailCaptchaRequest
import com.landaRen.sdk.platform.entity.ModifyRealNameEntity
import com.landaRen.sdk.platform.entity.ModifyRealNameRequest
import com.landaRen.sdk.platform.entity.TicketEntity
import com.landaRen.sdk.platform.entity.VerifyEmailCaptchaRequest
import com.landaRen.sdk.platform.entity.VerifyMobileCaptchaRequest
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker
import com.landaRen.support.utils.RSAUtils
import com.landaRen.support.utils.StringUtils
import com.landaren.combo.common.BaseResponse
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.support.ToastUtils
import java.util.concurrent.TimeUnit
import rx.android.schedulers.AndroidSchedulers
import rx.Observable

/**
 * 修改实名认证流程 service
 *
 */
object ModifyRealNameService {

    /**
     * Sent as the action type in every ticket, captcha and verification request here, and passed
     * to the human-verification check, so all of them name the same action.
     */
    const val ACTION_TYPE = "modify_realname"
    @JvmField
    var REALNAME_TYPE = 2

    /**
     * Same as assigning REALNAME_TYPE directly; nothing checks the value, and only 3 gets
     * different toast handling in this object.
     */
    fun setRealNameType(type: Int) {
        this.REALNAME_TYPE = type
    }

    /**
     * No captcha is sent unless ManMachineVerify calls passed; if that never happens, callback is
     * never invoked. The ticket goes into the request body and the header from the check goes with
     * the request, while email is used only for the check and the success toast.
     */
    fun emailCaptcha(ticket: String, email: String, userName: String, callback: VerifyCallback) {
        // Records 10 on entry; the wrapper below records 11 on success and 12 for both ticket
        // expiry and failure, so the trace does not tell those two apart.
        MDKInternalTracker.traceRealName(REALNAME_TYPE, 10)
        // 人机验证通过后发送邮箱验证码
        ManMachineVerify.verify("/shield/api/emailCaptchaByActionTicket",
                ACTION_TYPE, email, null, userName, object : ManMachineVerify.MMVerifyCallback {
            override fun passed(header: String) {
                val client = EmailCaptchaRequest(ticket, ACTION_TYPE)
                val traceCallback = object : VerifyCallback {
                    override fun onSuccess() {
                        MDKInternalTracker.traceRealName(REALNAME_TYPE, 11)
                        // The sent-mail text is formatted with the email address through
                        // StringUtils.safeFormat before either toast path shows it.
                        if (REALNAME_TYPE == 3) {
                            ToastUtils.show(StringUtils.safeFormat(MDKTools.getString("send_mail_success"), email))
                        } else {
                            ReplaceableUIManager.showToast(StringUtils.safeFormat(MDKTools.getString("send_mail_success"), email), "positive")
                        }
                        callback.onSuccess()
                    }

                    override fun onTicketExpired() {
                        MDKInternalTracker.traceRealName(REALNAME_TYPE, 12)
                        callback.onTicketExpired()
                    }

                    override fun onFailed() {
                        MDKInternalTracker.traceRealName(REALNAME_TYPE, 12)
                        callback.onFailed()
                    }
                }
                ticketCommonHandler(AccountService.emailCaptchaByTicket(header, client), traceCallback)
            }
        })
    }

    /**
     * Same flow as emailCaptcha for a phone captcha, recording 3 on entry, 4 on success and 5 on
     * expiry or failure; phone goes to the human-verification check, and the request itself is
     * keyed by the ticket and action type.
     */
    fun phoneCaptcha(ticket: String, phone: String, userName: String, callback: VerifyCallback) {
        MDKInternalTracker.traceRealName(REALNAME_TYPE, 3)
        // 人机验证通过后发送手机验证码
        ManMachineVerify.verify("/shield/api/mobileCaptcha", ACTION_TYPE, null, phone,
                userName, object : ManMachineVerify.MMVerifyCallback {
            override fun passed(header: String) {
                val map = hashMapOf(
                        "action_type" to ACTION_TYPE,
                        "action_ticket" to ticket,
                        "mobile" to "",
                        "safe_mobile" to false
                )
                val traceCallback = object : VerifyCallback {
                    override fun onSuccess() {
                        MDKInternalTracker.traceRealName(REALNAME_TYPE, 4)
                        if (REALNAME_TYPE == 3) {
                            ToastUtils.show(MDKTools.getString("captcha_success"))
                        } else {
                            ReplaceableUIManager.showToast(MDKTools.getString("captcha_success"), "positive")
                        }
                        callback.onSuccess()
                    }

                    override fun onTicketExpired() {
                        MDKInternalTracker.traceRealName(REALNAME_TYPE, 5)
                        callback.onTicketExpired()
                    }

                    override fun onFailed() {
                        MDKInternalTracker.traceRealName(REALNAME_TYPE, 5)
                        callback.onFailed()
                    }
                }
                // The map goes through HttpCompleteUtils.completeNotSign before it is sent,
                // whereas the email path sends a request object.
                ticketCommonHandler(AccountService.sendCaptcha(header, HttpCompleteUtils.completeNotSign(map)), traceCallback)
            }
        })
    }

    /**
     * Encrypts the real name and identity code separately with the same embedded public key and
     * sends only the encrypted forms with the ticket. Unlike the captcha steps it records no trace
     * and goes through modifyRealNameHandler, which returns the server's entity on success.
     */
    fun modifyRealName(ticket: String, realName: String, identityCode: String, callback: ModifyRealNameCallback) {
        val nameEntryStr = RSAUtils.encryptByPublicKey(realName, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDvekdPMHN3AYhm/vktJT+YJr7cI5DcsNKqdsx5DZX0gDuWFuIjzdwButrIYPNmRJ1G8ybDIF7oDW2eEpm5sMbL9zs\n9ExXCdvqrn51qELbqj0XxtMTIpaCHFSI50PfPpTFV9Xt/hmyVwokoOXFlAEgCn+Q\nCgGs52bFoYMtyi+xEQIDAQAB\n")
        val idEntryStr = RSAUtils.encryptByPublicKey(identityCode, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDvekdPMHN3AYhm/vktJT+YJr7cI5DcsNKqdsx5DZX0gDuWFuIjzdwButrIYPNmRJ1G8ybDIF7oDW2eEpm5sMbL9zs\n9ExXCdvqrn51qELbqj0XxtMTIpaCHFSI50PfPpTFV9Xt/hmyVwokoOXFlAEgCn+Q\nCgGs52bFoYMtyi+xEQIDAQAB\n")
        val params = ModifyRealNameRequest(ticket, nameEntryStr, idEntryStr, true)
        modifyRealNameHandler(AccountService.modifyRealName(params), callback)
    }

    /**
     * Calls action with the new ticket only when the response is non-null and successful;
     * otherwise action is never called and the caller gets no signal beyond any toast. It
     * subscribes to createTicket's observable as is, with none of the scheduling, timeout or retry
     * used by the handlers below.
     */
    fun requestTicket(uid: String, token: String, action: (String) -> Unit) {
        val map = hashMapOf(
                "action_type" to ACTION_TYPE,
                "account_id" to uid,
                "game_token" to token
        )
        val observable = AccountService.createTicket(HttpCompleteUtils.completeNotSign(map))
        val traceCallback = object : ProgressSubscriber<TicketEntity>() {
            override fun call(t: TicketEntity?) {
                t ?: return
                if (t.isSuccess()) {
                    action.invoke(t.ticket)
                }
            }

            // Called by ProgressSubscriber with a message to show: ToastUtils when REALNAME_TYPE
            // is 3, otherwise a negative ReplaceableUIManager toast, with an empty string in place
            // of null.
            override fun showToast(msg: String?) {
                if (REALNAME_TYPE == 3) {
                    ToastUtils.show(msg)
                } else {
                    ReplaceableUIManager.showToast(msg
                            ?: "", "negative")
                }
            }
        }
        observable.subscribe(traceCallback)
    }

    /**
     * Checks the typed captcha against the email captcha for this ticket, recording 13 on entry,
     * 14 on success and 15 on expiry or failure.
     */
    fun verifyEmailCaptcha(ticket: String, captcha: String, callback: VerifyCallback) {
        MDKInternalTracker.traceRealName(REALNAME_TYPE, 13)
        val client = VerifyEmailCaptchaRequest(ticket, ACTION_TYPE, captcha)
        val observable = AccountService.verifyEmailCaptcha(client)
        val traceCallback = object : VerifyCallback {
            override fun onSuccess() {
                MDKInternalTracker.traceRealName(REALNAME_TYPE, 14)
                callback.onSuccess()
            }

            override fun onTicketExpired() {
                MDKInternalTracker.traceRealName(REALNAME_TYPE, 15)
                callback.onTicketExpired()
            }

            override fun onFailed() {
                MDKInternalTracker.traceRealName(REALNAME_TYPE, 15)
                callback.onFailed()
            }
        }
        ticketCommonHandler(observable, traceCallback)
    }

    /**
     * Mobile counterpart of verifyEmailCaptcha, recording 6 on entry, 7 on success and 8 on expiry
     * or failure.
     */
    fun verifyMobileCaptcha(ticket: String, captcha: String, callback: VerifyCallback) {
        MDKInternalTracker.traceRealName(REALNAME_TYPE, 6)
        val client = VerifyMobileCaptchaRequest(ticket, ACTION_TYPE, captcha)
        val observable = AccountService.verifyMobileCaptcha(client)
        val traceCallback = object : VerifyCallback {
            override fun onSuccess() {
                MDKInternalTracker.traceRealName(REALNAME_TYPE, 7)
                callback.onSuccess()
            }

            override fun onTicketExpired() {
                MDKInternalTracker.traceRealName(REALNAME_TYPE, 8)
                callback.onTicketExpired()
            }

            override fun onFailed() {
                MDKInternalTracker.traceRealName(REALNAME_TYPE, 8)
                callback.onFailed()
            }
        }
        ticketCommonHandler(observable, traceCallback)
    }

    /**
     * Shared by every captcha send and verify step. The request runs on the io scheduler and
     * results arrive on the main thread, so callbacks can update UI. Each attempt times out after
     * 20 seconds, and retry(3) resubscribes after any error, timeouts included, for up to four
     * attempts. For example, four timeouts hold the caller for about 80 seconds before the error
     * arrives.
     */
    private fun ticketCommonHandler(observable: Observable<BaseResponse<Any>>,
                                    cb: VerifyCallback) {
        observable.subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(rx.schedulers.Schedulers.io()) // 超时 20 秒 重试 3 次
                .timeout(20, TimeUnit.SECONDS)
                .retry(3).subscribe(object : ProgressSubscriber<BaseResponse<Any>>() {
                    // Only delivered responses arrive here; apart from showToast nothing else is
                    // overridden, so errors are handled by the base ProgressSubscriber.
                    override fun call(t: BaseResponse<Any>?) {
                        verifyTicketResponse(t, cb)
                    }

                    override fun showToast(msg: String?) {
                        if (REALNAME_TYPE == 3) {
                            ToastUtils.show(msg)
                        } else {
                            ReplaceableUIManager.showToast(msg
                                    ?: "", "negative")
                        }
                    }
                })
    }

    /**
     * Success is checked first, then retCode -276 goes to onTicketExpired with no toast, and any
     * other failure shows the server message before onFailed. The non-3 path uses the one-argument
     * showToast, without the negative style used elsewhere. A null response returns without
     * calling cb, so the caller gets no outcome.
     */
    private fun verifyTicketResponse(t: BaseResponse<Any>?, cb: VerifyCallback) {
        t ?: return
        if (t.isSuccess()) {
            // 成功处理
            cb.onSuccess()
        } else {
            if (t.retCode == -276) {
                // ticket 失效 需要重新获取 ticket
                cb.onTicketExpired()
            } else {
                if (REALNAME_TYPE == 3) {
                    ToastUtils.show(t.message())
                } else {
                    ReplaceableUIManager.showToast(t.message())
                }
                cb.onFailed()
            }
        }
    }

    /**
     * Same threading and 20-second timeout as ticketCommonHandler but with no retry, so one
     * timeout or error ends the submission. Response handling mirrors verifyTicketResponse, except
     * that success passes t.data, which may be null, to onSuccess.
     */
    private fun modifyRealNameHandler(observable: Observable<BaseResponse<ModifyRealNameEntity>>,
                                      cb: ModifyRealNameCallback) {
        observable.subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(rx.schedulers.Schedulers.io()) // 超时 20 秒
                .timeout(20, TimeUnit.SECONDS)
                .subscribe(object : ProgressSubscriber<BaseResponse<ModifyRealNameEntity>>() {
                    override fun showToast(msg: String?) {
                        if (REALNAME_TYPE == 3) {
                            ToastUtils.show(msg)
                        } else {
                            ReplaceableUIManager.showToast(msg
                                    ?: "", "negative")
                        }
                    }

                    override fun call(t: BaseResponse<ModifyRealNameEntity>?) {
                        t ?: return
                        if (t.isSuccess()) {
                            // 成功处理
                            cb.onSuccess(t.data)
                        } else {
                            if (t.retCode == -276) {
                                // ticket 失效 需要重新获取 ticket
                                cb.onTicketExpired()
                            } else {
                                if (REALNAME_TYPE == 3) {
                                    ToastUtils.show(t.message())
                                } else {
                                    ReplaceableUIManager.showToast(t.message())
                                }
                                cb.onFailed()
                            }
                        }
                    }
                })
    }

    /**
     * For each non-null response exactly one of these is called, and through ticketCommonHandler
     * it runs on the main thread.
     */
    interface VerifyCallback {
        /**
         * 成功
         */
        fun onSuccess()

        /**
         * 需要重新获取 ticket
         */
        fun onTicketExpired()

        /**
         * 失败
         */
        fun onFailed()
    }

    /**
     * Same outcomes as VerifyCallback, except that success carries the response's possibly null
     * ModifyRealNameEntity.
     */
    interface ModifyRealNameCallback {

        /**
         * 成功
         *
         * @param response 修改结果
         */
        fun onSuccess(response: ModifyRealNameEntity?)

        /**
         * 需要重新获取 ticket
         */
        fun onTicketExpired()

        /**
         * 失败
         */
        fun onFailed()
    }
}
