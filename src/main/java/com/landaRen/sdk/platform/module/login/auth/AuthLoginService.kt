/*
 * Turns an authorization ticket into a login and routes the logged-in account through any
 * follow-up step. loginByAuthTicket builds the request and returns the AccountService observable,
 * whose result the presenter's subscriber passes to afterLogin. afterLogin tracks success, builds
 * an Account of TYPE_MYS named after the username, and picks one branch: reactivation, device
 * verification, safe-phone binding, or goRealNameOrBack. goRealNameOrBack saves the account as
 * current, then opens a real-name or real-person step or reports the login result. Each of the
 * three functions first offers its call to runtimeDirector by index.
 */
package com.landaRen.sdk.platform.module.login.auth

import android.text.TextUtils
import com.torvinor.openapi.ComboApplication
import com.landaRen.sdk.platform.callback.BindSafePhoneCallback
import com.landaRen.sdk.platform.callback.RealNameCallback
import com.landaRen.sdk.platform.common.http.AccountService
import com.landaRen.sdk.platform.common.utils.DBManager
import com.landaRen.sdk.platform.common.utils.HttpCompleteUtils
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.entity.Account
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.module.bind.BindManager
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.sdk.platform.module.login.reactive.ReactivateManager
import com.landaRen.sdk.platform.module.passport.MDKAccountManager
import com.landaRen.sdk.platform.module.realname.RealNameManager
import com.landaRen.sdk.platform.module.realname.modify.ModifyRealNameManager
import com.landaRen.sdk.platform.module.shiren.RealPersonManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.plugin.ui.UIStack
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import rx.Observable

object AuthLoginService {

    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    /**
     * Finishing step shared by the plain branch of afterLogin and a successful safe-phone bind.
     */
    private fun goRealNameOrBack(
            parentEntity: PhoneLoginEntity,
            currentAccount: Account,
            sourceViewID: String
    ) {
        val director = runtimeDirector
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, this, arrayOf(parentEntity, currentAccount, sourceViewID))
            return
        }
        // Saves before branching, so every branch sees the stored account. The value returned by
        // saveOrUpdate, not the argument, becomes the current account.
        MDKConfig.getInstance().currentAccount = DBManager.getInstance().saveOrUpdate(currentAccount)
        // Conditions are checked in order. For example, an entity needing both real-name binding
        // and modification takes only the binding branch.
        when {
            parentEntity.needBindRealName() -> {
                // Opens real-name binding in mode 1 with callbacks that do nothing, then closes
                // the source screen.
                RealNameManager.getInstance()
                        .open(object : RealNameCallback {
                            override fun onFailed() {
                            }

                            override fun onSuccess() {
                            }
                        }, 1)
                ReplaceableUIManager.closeUserInterface(sourceViewID)
            }
            parentEntity.needModifyRealName() -> {
                ModifyRealNameManager.open(parentEntity)
                ReplaceableUIManager.closeUserInterface(sourceViewID)
            }
            parentEntity.needRealPerson() -> {
                // This branch does not close the source screen itself; the id is handed to
                // RealPersonManager instead.
                RealPersonManager.open(parentEntity, sourceViewID)
            }
            else -> {
                // Reports uid and token with false as the third argument, then closes the source
                // screen.
                LoginManager.getInstance().loginResult(
                        currentAccount.uid, currentAccount.token, false
                )
                ReplaceableUIManager.closeUserInterface(sourceViewID)
            }
        }
    }

    fun afterLogin(parentEntity: PhoneLoginEntity?, userName: String?, ticket: String?, sourceViewID: String) {
        val director = runtimeDirector
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, arrayOf(parentEntity, userName, ticket, sourceViewID))
            return
        }
        // A null entity ends the flow silently, with no tracking and no screen change.
        if (parentEntity == null) {
            return
        }
        // Maps the calling screen to a tracking label, e.g. "Login.PhoneLogin" gives
        // SOURCE_VIEW_CAPTCHA. Unknown ids give an empty label.
        val sourceView = when (sourceViewID) {
            "Login.MiYouSheLogin" -> AuthTracker.SOURCE_VIEW_AUTH
            "Login.PhoneLogin" -> AuthTracker.SOURCE_VIEW_CAPTCHA
            "Login.AccountLogin" -> AuthTracker.SOURCE_VIEW_ACCOUNT
            else -> ""
        }

        val accountEntity = parentEntity.account
        // The safe call means a null account passes a null uid along with 5.
        MDKConfig.getInstance().setAccountInfo(
                accountEntity?.uid, 5)
        with(AuthTracker) {
            loginSucceed(ticket, sourceView)
        }
        val currentAccount = parentEntity.account.toAccount()
        currentAccount.type = Account.TYPE_MYS
        // A null username becomes an empty nickname, and loginAccount copies whatever nickname
        // results.
        currentAccount.nickName = userName ?: ""
        currentAccount.loginAccount = currentAccount.nickName
        when {
            parentEntity.isReactiveRequired() -> { // 重新激活账号
                // Reactivation keeps the account as loggingAccount, not currentAccount, before
                // navigating and closing the source screen.
                MDKConfig.getInstance().loggingAccount = currentAccount
                ReactivateManager.navigate(sourceViewID)
                ReplaceableUIManager.closeUserInterface(sourceViewID)
            }
            parentEntity.isDeviceGrantRequired() -> { // 设备验证
                // Sets the account as current and marks the login status false before
                // verification. Whether mobile and safeMobile are non-empty is passed as two
                // booleans.
                MDKConfig.getInstance().currentAccount = currentAccount
                MDKAccountManager.setLoginStatus(false)
                LoginManager.getInstance().startLoginVerify(
                        ComboApplication.getCurrentActivity(),
                        accountEntity.verifyMobile, accountEntity.verifyType,
                        !TextUtils.isEmpty(accountEntity.mobile), !TextUtils.isEmpty(accountEntity.safeMobile),
                        parentEntity, sourceViewID
                )
                ReplaceableUIManager.closeUserInterface(sourceViewID)
            }
            parentEntity.isSafeMobileRequired() -> { // 绑定安全手机
                BindManager.getInstance().bindSafePhone(
                        object : BindSafePhoneCallback {
                            override fun onBack() {
                                // Backing out of the bind clears the current account. It reopens
                                // the source screen only if UIStack does not already hold it,
                                // avoiding a duplicate.
                                MDKConfig.getInstance().clearCurrentAccount()
                                if (!UIStack.contains(sourceViewID)) {
                                    ReplaceableUIManager.showUserInterface(sourceViewID)
                                }
                            }

                            override fun onClose() {
                                ReplaceableUIManager.closeUserInterface(sourceViewID)
                            }

                            override fun onSuccess() {
                                // A successful bind continues with the same entity and account
                                // into goRealNameOrBack.
                                goRealNameOrBack(parentEntity, currentAccount, sourceViewID)
                            }
                        },
                        currentAccount.uid, currentAccount.token, currentAccount.email
                )
                // The source screen is closed right after the bind flow is started; onBack is what
                // brings it back.
                ReplaceableUIManager.closeUserInterface(sourceViewID)
            }
            else -> {
                goRealNameOrBack(parentEntity, currentAccount, sourceViewID)
            }
        }
    }

    public fun loginByAuthTicket(ticket: String?): Observable<PhoneLoginEntity> {
        val director = runtimeDirector
        if (director != null && director.isRedirect(0)) {
            return director.invocationDispatch(0, this, arrayOf(ticket)) as Observable<PhoneLoginEntity>
        }
        // The map allows null values, so a null ticket is still put under "ticket". The map goes
        // through HttpCompleteUtils.completeNotSign before the AccountService call.
        val params = hashMapOf<String, String?>()
        params["ticket"] = ticket
        return AccountService.loginByAuthTicket(HttpCompleteUtils.completeNotSign(params))
    }
}
