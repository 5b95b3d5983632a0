/*
 * Handles the phone login or registration request that NewPhoneRegisterPresenter starts and
 * decides what happens after the server answers. On success it turns the response's account into
 * an Account, marks it new when the presenter's actionType is "Regist", saves it and makes it
 * current. It then closes the login UI and routes to exactly one follow-up: reactivation,
 * real-name binding, real-name modification, real-person verification, or finishing the login. On
 * error it reports failure to the optional callback and records a failure trace.
 */
package com.landaRen.sdk.platform.module.register

import com.torvinor.module.platform.http.ProgressSubscriber
import com.landaRen.sdk.platform.common.utils.DBManager
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.entity.Account
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.sdk.platform.module.login.reactive.ReactivateManager
import com.landaRen.sdk.platform.module.other.LoginSuccessTipsManager
import com.landaRen.sdk.platform.module.realname.RealNameManager
import com.landaRen.sdk.platform.module.realname.modify.ModifyRealNameManager
import com.landaRen.sdk.platform.module.shiren.RealPersonManager
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker
import com.landaren.combo.plugin.ui.ReplaceableUIManager

class LoginSubscriber(
    private val callback: NewPhoneRegisterPresenter.IPhoneLoginCallback?,
    private val presenter: NewPhoneRegisterPresenter,
    private val mobile: String?,
    private val isRegister: Boolean
) : ProgressSubscriber<PhoneLoginEntity>() {
    override fun getNoticeText(): String = MDKTools.getString("login_request")
    override fun onNext(phoneLoginEntity: PhoneLoginEntity) {
        super.onNext(phoneLoginEntity)
    }

    /**
     * The base handling runs first, then the optional callback hears onFailed, then the failure is
     * traced.
     */
    override fun onError(e: Throwable) {
        super.onError(e)
        callback?.onFailed()
        MDKInternalTracker.trace(MDKInternalTracker.REGISTER_REQUEST_FAILED)
    }

    /**
     * Runs for a successful response: the trace and callback?.onSuccess() fire before any account
     * handling, so the callback does not wait for the follow-up routing.
     */
    override fun call(entity: PhoneLoginEntity) {
        MDKInternalTracker.trace(MDKInternalTracker.REGISTER_REQUEST_SUCCESS)
        callback?.onSuccess()
        val account = entity.account.toAccount()
        // actionType is whatever action the earlier captcha response carried, so only a captcha
        // flow answered with "Regist" marks the account as new; the isRegister flag does not
        // affect this.
        if ("Regist" == presenter.actionType) {
            account.setNewAccount()
        }
        account.loginAccount = mobile
        account.type = Account.TYPE_PHONE
        // The id returned by saveOrUpdate becomes the current account before any branch runs, so
        // every follow-up sees this account as current.
        val longUid = DBManager.getInstance().saveOrUpdate(account);
        MDKConfig.getInstance().currentAccount = longUid;
        LoginManager.getInstance().closeLoginUI()
        // The branches are checked in this order and the first true one wins; only the final else
        // calls loginResult with the uid and token.
        if (entity.isReactiveRequired) {
            MDKConfig.getInstance().setLoggingAccount(account)
            ReactivateManager.navigate("Login.PhoneLogin")
            ReplaceableUIManager.closeUserInterface(presenter.currentInterfaceId)
        } else if (entity.needBindRealName()) {
            // isRegister picks the mode passed to RealNameManager, for example true gives 2 and
            // false gives 1.
            var type0 = if (isRegister) 2 else 1
            RealNameManager.getInstance()
                .open(RealNameResultCallback(isRegister), type0)
            ReplaceableUIManager.closeUserInterface(presenter.currentInterfaceId)
        } else if (entity.needModifyRealName()) {
            ModifyRealNameManager.open(entity)
            ReplaceableUIManager.closeUserInterface(presenter.currentInterfaceId)
        } else if (entity.needRealPerson()) {
            // Unlike the other branches, this one does not close the interface itself but hands
            // its id to RealPersonManager.
            RealPersonManager.open(entity, presenter.currentInterfaceId)
        } else {
            LoginManager.getInstance()
                .loginResult(entity.account.uid, entity.account.token, false)
            LoginSuccessTipsManager.getInstance().showOld()
            ReplaceableUIManager.closeUserInterface(presenter.currentInterfaceId)
        }
    }
}
