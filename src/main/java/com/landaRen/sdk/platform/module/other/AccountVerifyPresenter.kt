/*
 * Runs a phone-captcha device verification in two steps. getCode first passes a man-machine check,
 * then requests a pre-grant whose returned ticket is stored in ticket. grant then sends that
 * ticket with the user's code and writes the returned game token onto the current account. Each
 * step reports its start, success or failure to MDKInternalTracker, and both requests are added to
 * compositeSubscription. On destroy, the current account is deleted from the database and cleared
 * from config unless verification succeeded and the account has a token.
 */
package com.landaRen.sdk.platform.module.other

import android.text.TextUtils
import com.torvinor.module.platform.http.ProgressSubscriber
import com.landaRen.sdk.platform.common.mvp.BaseMvpPresenter
import com.landaRen.sdk.platform.common.utils.DBManager
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.config.ManMachineVerify
import com.landaRen.sdk.platform.entity.GrantEntity
import com.landaRen.sdk.platform.entity.PreGrantEntity
import com.landaRen.sdk.platform.module.passport.MDKAccountManager
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker.VerifyEvent
import com.landaren.combo.support.ToastUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Deprecated("使用plugin ui重构")
class AccountVerifyPresenter(val activity: AccountVerifyActivity) : BaseMvpPresenter<AccountVerifyActivity, AccountVerifyModel>(activity, AccountVerifyModel()) {

    /**
     * Set from a successful pre-grant and reset to empty when the pre-grant fails. grant refuses
     * to run while it is empty, so getCode must succeed first.
     */
    var ticket = ""

    /**
     * phoneNumber goes only to the man-machine check, not to the pre-grant request. realGetCode
     * runs only from the passed callback, so no pre-grant request is sent unless the check passes.
     */
    fun getCode(phoneNumber: String, way: String, isAccountVerify: Boolean = false) {
        // 上报图验开始
        MDKInternalTracker.traceVerify(VerifyEvent.TYPE_NEW_DEVICE, VerifyEvent.STAGE_PHONE_CAPTCHA)
        ManMachineVerify.verify("/device/api/preGrantByTicket", "device_grant", null, phoneNumber, null, object : ManMachineVerify.MMVerifyCallback {
            override fun passed(header: String) {
                realGetCode(way, isAccountVerify, header)
            }
        })
    }

    private fun realGetCode(way: String, isAccountVerify: Boolean,
                            verifyHeader: String?) {
        // Picks the device grant ticket: the temporary account's when isAccountVerify is true,
        // otherwise the current account's, or an empty string when there is no current account.
        val subscription = mModel.preGrant(MDKConfig.getInstance().gameConfig.deviceId, way, if (isAccountVerify) {
            MDKConfig.getInstance().tempAccount.deviceGrantTicket
        } else {
            MDKAccountManager.getCurrentAccount()?.deviceGrantTicket ?: ""
        }, verifyHeader)
                .subscribe(object : ProgressSubscriber<PreGrantEntity>() {
                    override fun call(t: PreGrantEntity?) {
                        // A null body leaves ticket as it was and reports neither success nor
                        // failure.
                        if (t == null) {
                            return
                        }
                        ticket = t.ticket
                        this@AccountVerifyPresenter.mActivity.getCodeSuccess()
                        MDKInternalTracker.traceVerify(VerifyEvent.TYPE_NEW_DEVICE, VerifyEvent.STAGE_PHONE_CAPTCHA_SUCCESS)
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        // Clearing the ticket here means a later grant shows the "no_captcha"
                        // toast instead of reusing a ticket from an earlier request.
                        ticket = ""
                        MDKInternalTracker.traceVerify(VerifyEvent.TYPE_NEW_DEVICE, VerifyEvent.STAGE_PHONE_CAPTCHA_FAILED)
                    }
                })
        compositeSubscription.add(subscription)
    }

    fun grant(type: Int, code: String?) {
        if (TextUtils.isEmpty(ticket)) {
            ToastUtils.show(MDKTools.getString("no_captcha"))
            return
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(MDKTools.getString("captcha_empty"))
            return
        }

        MDKInternalTracker.traceVerify(VerifyEvent.TYPE_NEW_DEVICE, VerifyEvent.STAGE_PHONE_VERIFY)

        // The code!! cannot throw here, because the isEmpty check above has already returned on
        // null.
        val subscription = mModel.grant(ticket, code!!)
                .subscribe(object : ProgressSubscriber<GrantEntity>() {
                    override fun call(t: GrantEntity?) {
                        if (t == null) {
                            return
                        }
                        // With no current account the token is dropped, and the save below
                        // receives null.
                        val account = MDKAccountManager.getCurrentAccount()
                        account?.token = t.gameToken
                        DBManager.getInstance().saveOrUpdate(MDKAccountManager.getCurrentAccount())
                        this@AccountVerifyPresenter.mActivity.verifySuccess()
                        MDKInternalTracker.traceVerify(VerifyEvent.TYPE_NEW_DEVICE, VerifyEvent.STAGE_PHONE_VERIFY_SUCCESS)
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        MDKInternalTracker.traceVerify(VerifyEvent.TYPE_NEW_DEVICE, VerifyEvent.STAGE_PHONE_VERIFY_FAILED)
                    }
                })
        compositeSubscription.add(subscription)
    }

    override fun onDestroy() {
        super.onDestroy()
        val token = MDKAccountManager.getCurrentAccount()?.token
        // 如果token为空 则退出登录
        if (token.isNullOrEmpty() || !activity.verifySuccess) {
            val cuAccount = MDKAccountManager.getCurrentAccount()
            cuAccount?.id?.let {
                DBManager.getInstance().deleteById(
                    it
                )
            }
            MDKConfig.getInstance().clearCurrentAccount()
        }
    }

    companion object {
        internal var runtimeDirector: RuntimeDirector? = null
    }
}
