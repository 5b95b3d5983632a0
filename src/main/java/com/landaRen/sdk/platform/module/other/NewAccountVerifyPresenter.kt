/*
 * Drives new-device verification in two steps: a captcha-gated request for a phone code, then a
 * grant that turns the code into a game token for the current account. getCode runs a
 * human-machine check. Once the check passes, realGetCode fetches a pre-grant ticket, which grant
 * later sends together with the user's code. A successful grant saves the token, sets the shared
 * isVerified flag and hands off to real-name, real-person or login completion. onDestroy removes
 * the current account when no verification succeeded. Each network subscription is added to
 * compositeSubscription.
 */
package com.landaRen.sdk.platform.module.other

import android.text.TextUtils
import com.torvinor.module.platform.http.ProgressSubscriber
import com.landaRen.sdk.platform.common.utils.DBManager
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.config.ManMachineVerify
import com.landaRen.sdk.platform.entity.GrantEntity
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.entity.PreGrantEntity
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.sdk.platform.module.passport.MDKAccountManager
import com.landaRen.sdk.platform.module.realname.RealNameManager
import com.landaRen.sdk.platform.module.realname.modify.ModifyRealNameManager
import com.landaRen.sdk.platform.module.shiren.RealPersonManager
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker.VerifyEvent
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaren.combo.plugin.ui.BaseInterfacePresenter
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

/**
 * entity carries the login requirements that verifySuccess checks, and its account receives the
 * new token.
 */
class NewAccountVerifyPresenter(currentInterfaceId: String, val entity: PhoneLoginEntity) :
    BaseInterfacePresenter(currentInterfaceId) {

    companion object {
        // Hotfix redirect hooks
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
        private var companionRuntimeDirector: RuntimeDirector? = null

        /**
         * Shared across instances and read by NewAccountVerifyActivity for verify_success. It is
         * cleared in onCreate, set only by verifySuccess and checked in onDestroy. Its accessors
         * use the private companion hook, not the public one.
         */
        var isVerified = false
            get() {
                val runtimeDirector = companionRuntimeDirector
                return if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY) as Boolean
                } else {
                    field
                }
            }
            set(value) {
                val runtimeDirector = companionRuntimeDirector
                if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                    runtimeDirector.invocationDispatch(1, this, arrayOf(value))
                } else {
                    field = value
                }
            }
    }

    private var model = AccountVerifyModel()
    /**
     * Pre-grant ticket stored by realGetCode. Empty means no code was requested or the last
     * request failed, and grant refuses to run while it is empty.
     */
    private var ticket: String = ""

    /**
     * Lets the view react to the outcome of a code request. onSuccess fires only when the
     * pre-grant returns non-null data.
     */
    interface IGetCaptchaCallback {
        fun onSuccess()
        fun onFailed()
    }

    override fun onCreate() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY)
        } else {
            super.onCreate()
            // Resets the shared flag so that a success from an earlier flow does not count for
            // this one.
            isVerified = false
        }
    }

    override fun onDestroy() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, EmptyArgs.EMPTY)
        } else {
            super.onDestroy()
            // Leaving without a token, or without a successful grant, discards the account. Its
            // database row is deleted, with any exception only logged, and the current account is
            // cleared. An account without an id skips the delete but is still cleared.
            if (MDKAccountManager.getCurrentAccount()?.token.isNullOrEmpty() || !isVerified) {
                MDKAccountManager.getCurrentAccount()?.id?.let {
                    try {
                        DBManager.getInstance().deleteById(it)
                    } catch (e: Exception) {
                        LogUtils.w(e)
                    }
                }
                MDKConfig.getInstance().clearCurrentAccount()
            }
        }
    }

    /**
     * Starts the code request. It traces the captcha stage, then runs the human-machine check for
     * the pre-grant endpoint. Only a passing check continues, calling realGetCode with the check's
     * ticket.
     */
    fun getCode(phoneNumber: String, way: String, callback: IGetCaptchaCallback) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, arrayOf(phoneNumber, way, callback))
        } else {
            MDKInternalTracker.traceVerify(VerifyEvent.TYPE_NEW_DEVICE, VerifyEvent.STAGE_PHONE_CAPTCHA)
            ManMachineVerify.verify("/device/api/preGrantByTicket",
                "device_grant",
                null,
                phoneNumber,
                null,
                object : ManMachineVerify.MMVerifyCallback {
                    private var runtimeDirector: RuntimeDirector? = null

                    override fun passed(geeTicket: String) {
                        val runtimeDirector = this.runtimeDirector
                        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                            runtimeDirector.invocationDispatch(0, this, arrayOf(geeTicket))
                        } else {
                            realGetCode(way, geeTicket, callback)
                        }
                    }

                })
        }
    }

    /**
     * Requests the pre-grant with the device id, the chosen way, the account's device grant ticket
     * and the check ticket. The device grant ticket becomes empty text when there is no current
     * account or ticket.
     */
    private fun realGetCode(way: String, geeTicket: String?, callback: IGetCaptchaCallback) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, this, arrayOf(way, geeTicket, callback))
        } else {
            compositeSubscription.add(
                model.preGrant(
                    MDKConfig.getInstance().gameConfig.deviceId,
                    way,
                    MDKAccountManager.getCurrentAccount()?.deviceGrantTicket ?: "",
                    geeTicket,
                ).subscribe(object : ProgressSubscriber<PreGrantEntity>() {
                    private var runtimeDirector: RuntimeDirector? = null

                    override fun call(data: PreGrantEntity?) {
                        val runtimeDirector = this.runtimeDirector
                        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                            runtimeDirector.invocationDispatch(0, this, arrayOf(data))
                        } else {
                            // A null response ends the call silently: neither callback runs and
                            // the ticket keeps its previous value.
                            if (data == null) return
                            ticket = data.ticket
                            callback.onSuccess()
                            MDKInternalTracker.traceVerify(VerifyEvent.TYPE_NEW_DEVICE, VerifyEvent.STAGE_PHONE_CAPTCHA_SUCCESS)
                        }
                    }

                    override fun onError(throwable: Throwable?) {
                        val runtimeDirector = this.runtimeDirector
                        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                            runtimeDirector.invocationDispatch(1, this, arrayOf(throwable))
                        } else {
                            super.onError(throwable)
                            // Clearing the ticket makes grant reject further attempts until a new
                            // code request succeeds.
                            ticket = ""
                            callback.onFailed()
                            MDKInternalTracker.traceVerify(VerifyEvent.TYPE_NEW_DEVICE, VerifyEvent.STAGE_PHONE_CAPTCHA_FAILED)
                        }
                    }
                })
            )
        }
    }


    /**
     * Exchanges the user's code for a game token using the stored ticket. Both checks run before
     * any network work: with no ticket it shows "no_captcha", and with an empty or null code it
     * shows "captcha_empty". The ticket is not cleared after a request, so the same ticket can be
     * sent again.
     */
    fun grant(code: String?) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, arrayOf(code))
        } else {
            if (TextUtils.isEmpty(ticket)) {
                ReplaceableUIManager.showToast(MDKTools.getString("no_captcha"))
                return
            }

            if (TextUtils.isEmpty(code)) {
                ReplaceableUIManager.showToast(MDKTools.getString("captcha_empty"))
                return
            }

            MDKInternalTracker.traceVerify(VerifyEvent.TYPE_NEW_DEVICE, VerifyEvent.STAGE_PHONE_VERIFY)
            // The isEmpty check above also rejects null, so code!! cannot throw here.
            compositeSubscription.add(model.grant(ticket, code!!).subscribe(object : ProgressSubscriber<GrantEntity>() {
                private var runtimeDirector: RuntimeDirector? = null

                override fun call(grantEntity: GrantEntity?) {
                    val runtimeDirector = this.runtimeDirector
                    if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                        runtimeDirector.invocationDispatch(0, this, arrayOf(grantEntity))
                    } else {
                        if (grantEntity == null) return
                        // Writes the new token onto the current account, persists the account and
                        // makes the stored result the current account. All of this happens before
                        // verifySuccess reads the token back.
                        var account = MDKAccountManager.getCurrentAccount()
                        account?.token = grantEntity.gameToken
                        account = DBManager.getInstance().saveOrUpdate(account)
                        MDKConfig.getInstance().currentAccount = account
                        verifySuccess()
                        MDKInternalTracker.traceVerify(VerifyEvent.TYPE_NEW_DEVICE, VerifyEvent.STAGE_PHONE_VERIFY_SUCCESS)
                    }
                }

                override fun onError(throwable: Throwable?) {
                    val runtimeDirector = this.runtimeDirector
                    if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                        runtimeDirector.invocationDispatch(1, this, arrayOf(throwable))
                    } else {
                        // On failure the ticket is kept, so the user can retry with another code
                        // without requesting a new one.
                        super.onError(throwable)
                        MDKInternalTracker.traceVerify(VerifyEvent.TYPE_NEW_DEVICE, VerifyEvent.STAGE_PHONE_VERIFY_FAILED)
                    }
                }
            }))
        }
    }

    /**
     * Finishes a successful grant. isVerified is set first so that onDestroy keeps the account
     * whenever it runs. The checks run in a fixed order and the first match wins: real-name
     * binding, then real-name change, then real-person check, each opening its own flow. If none
     * is needed, the login result is reported with the current account's uid and token.
     */
    private fun verifySuccess() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            runtimeDirector.invocationDispatch(5, this, EmptyArgs.EMPTY)
        } else {
            isVerified = true
            // Copies the token saved during grant onto the entity's account, so the follow-up
            // flows opened below see it.
            entity.account.token = MDKAccountManager.getCurrentAccount()?.token
            if (entity.needBindRealName()) {
                RealNameManager.getInstance().open(1)
                ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                return
            }

            if (entity.needModifyRealName()) {
                ModifyRealNameManager.open(entity)
                ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                return
            }

            if (entity.needRealPerson()) {
                // This branch does not close the interface itself; it hands currentInterfaceId to
                // RealPersonManager instead.
                RealPersonManager.open(entity, currentInterfaceId)
                return
            }
            LoginManager.getInstance().loginResult(MDKAccountManager.getCurrentAccount()?.uid,
                MDKAccountManager.getCurrentAccount()?.token,
                false)
            ReplaceableUIManager.closeUserInterface(currentInterfaceId)
        }
    }
}
