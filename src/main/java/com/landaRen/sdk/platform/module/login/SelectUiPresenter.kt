/*
 * Re-verifies an account picked from the saved-account list and finishes the login it stands for.
 * startVerify picks a route: guest accounts log in again by device, passport mode hands off to the
 * passport platform, and everything else goes through mdkAccountListLogin. mdkAccountListLogin
 * checks TapTap accounts against the TapTap SDK token and checks other accounts with verifyToken.
 * Successful checks may first detour through reactivation or safe-phone binding before reaching
 * goRealNameOrSuccess. Invalid tokens remove the saved row, clear login status and return to the
 * login view through backLoginView. Every RxJava subscription is added to compositeSubscription,
 * which the base presenter holds.
 */
package com.landaRen.sdk.platform.module.login

import android.view.View
import com.torvinor.module.platform.http.ProgressSubscriber
import com.torvinor.openapi.ComboApplication
import com.landaRen.sdk.platform.MDKInternal
import com.landaRen.sdk.platform.callback.BindSafePhoneCallback
import com.landaRen.sdk.platform.callback.PhoneLoginEntityProgressSubscriber
import com.landaRen.sdk.platform.common.http.ApiContract
import com.landaRen.sdk.platform.common.mvp.BaseMvpPresenter
import com.landaRen.sdk.platform.common.utils.DBManager
import com.landaRen.sdk.platform.common.utils.HttpCompleteUtils
import com.landaRen.sdk.platform.common.utils.MDKTools.getString
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.entity.Account
import com.landaRen.sdk.platform.entity.GuestLoginEntity
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.module.bind.BindManager
import com.landaRen.sdk.platform.module.login.reactive.ReactivateManager
import com.landaRen.sdk.platform.module.login.third.TapTapManager
import com.landaRen.sdk.platform.module.other.LoginSuccessTipsManager
import com.landaRen.sdk.platform.module.passport.MDKAccountManager
import com.landaRen.sdk.platform.module.passport.PassportBridge
import com.landaRen.sdk.platform.module.realname.RealNameManager
import com.landaRen.sdk.platform.module.realname.modify.ModifyRealNameManager
import com.landaRen.sdk.platform.module.shiren.RealPersonManager
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker
import com.landaRen.support.http.ZennoRioException as APIException
import com.landaRen.support.utils.StringUtils
import com.landaren.combo.account.LoginFlowTracker
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.support.ToastUtils
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.taptap.sdk.login.TapTapLogin

/**
 * 跳转选择登陆对话框
 */
@Deprecated(message = "使用plugin ui重构")
class SelectUiPresenter constructor(activity: SelectUiActivity) :
    BaseMvpPresenter<SelectUiActivity, SelectUiModel>(activity, SelectUiModel()) {

    /**
     * Chooses the fallback login screen from initConfig.isAccount: account login when true, phone
     * login otherwise. Callers use it after discarding a saved account that can no longer log in.
     */
    fun backLoginView() {
        if (MDKConfig.getInstance().initConfig.isAccount) {
            LoginManager.getInstance().accountLogin(null)
        } else {
            LoginManager.getInstance().phoneLogin(null)
        }
    }

    /**
     * Handles non-passport accounts. TapTap rows are checked with the access token the TapTap SDK
     * currently holds, not with the stored token. Other rows send the stored uid and token to
     * mModel.verifyToken. Both success paths end in goRealNameOrSuccess unless reactivation is
     * required.
     */
    private fun mdkAccountListLogin(account: Account) {

        if (account.type == Account.TYPE_TAPTAP) {
            val accessToken = TapTapLogin.getCurrentTapAccount()?.accessToken
            // The missing-token check runs StringUtils.isEmpty over macKey and kid. A null current
            // TapTap account makes both values null.
            if (StringUtils.isEmpty(
                    accessToken?.macKey,
                    accessToken?.kid
                )
            ) {
                MDKAccountManager.setLoginStatus(false)
                ToastUtils.show(getString("re_login"))
                // The stale TapTap row is deleted before firstNotTapTap is queried, so the query
                // sees the list without it. When other accounts remain, the selection screen stays
                // open.
                DBManager.getInstance().deleteById(account.id)
                // 删除tap的之后，如果数据库仍然有账号，进入选择界面。如果没有，退出
                if (DBManager.getInstance().firstNotTapTap == null) {
                    backLoginView()
                    mActivity.sdkActivity.finish()
                }
                return
            }
            // compilePresenterVerify may return null instead of a subscription. That case gets the
            // same cleanup as a missing token, below.
            val sub = TapTapManager.instance.compilePresenterVerify(
                mActivity.sdkActivity,
                mModel as ApiContract.TapTapVerify,
                accessToken?.macKey,
                accessToken?.kid,
                { entity ->
                    val tapAccount = entity.account.toTapTapAccount()
                    // The verified account comes from the server response, so type and
                    // loginAccount are copied from the saved row to keep it recognisable in the
                    // list.
                    tapAccount.type = account.type
                    tapAccount.loginAccount = account.loginAccount

                    if (entity.isReactiveRequired) {
                        // The account is stored as the logging account before navigating, and this
                        // activity's class name goes to ReactivateManager.
                        MDKConfig.getInstance().setLoggingAccount(tapAccount)
                        ReactivateManager.navigate(SelectUiActivity::class.java.name)
                    } else if (entity.isSafeMobileRequired) {
                        (mActivity as SelectUiActivity).mLayout?.visibility = View.GONE
                        fun back() {
                            (mActivity as SelectUiActivity).mLayout?.visibility = View.VISIBLE
                        }

                        BindManager.getInstance().bindSafePhone(object : BindSafePhoneCallback {
                            override fun onBack() {
                                back()
                            }

                            override fun onSuccess() {
                                goRealNameOrSuccess(entity, tapAccount)
                                back()
                            }

                            // Closing the bind UI finishes the activity without reporting any
                            // login result.
                            override fun onClose() {
                                (mActivity as SelectUiActivity).sdkActivity.finish()
                            }

                        }, tapAccount.uid, tapAccount.token, tapAccount.email)
                    } else {
                        goRealNameOrSuccess(entity, tapAccount)
                    }
                }, {
                    // Only APIException errors are handled here. Every one of them is toasted, and
                    // only an invalid token or code -288 deletes the row and goes back to the
                    // login view. Other throwables are ignored in this callback.
                    if (it is APIException) {
                        ToastUtils.show(it.describe)
                        if (it.isTokenInvalid || it.code == -288) {
                            DBManager.getInstance().deleteById(account.id)
                            MDKAccountManager.setLoginStatus(false)
                            backLoginView()
                        }
                    }
                }
            )
            // Without a subscription nothing was sent. The account is treated as needing a fresh
            // login, exactly as in the missing-token branch.
            if (sub == null) {
                MDKAccountManager.setLoginStatus(false)
                ToastUtils.show(getString("re_login"))
                DBManager.getInstance().deleteById(account.id)
                // 删除tap的之后，如果数据库仍然有账号，进入选择界面。如果没有，退出
                if (DBManager.getInstance().firstNotTapTap == null) {
                    backLoginView()
                    mActivity.sdkActivity.finish()
                }
            } else {
                compositeSubscription.add(sub)
            }
        } else {
            MDKInternalTracker.traceAccountListLogin(
                MDKInternalTracker.ACCOUNT_LIST_LOGIN_REQUEST,
                account.uid
            )
            // This request is traced as REQUEST, then as SUCCESS in call0 or FAILED in onError,
            // always keyed by the saved uid.
            mModel.verifyToken(account.uid, account.token)
                .subscribe(object : PhoneLoginEntityProgressSubscriber(
                    (mActivity as SelectUiActivity).sdkActivity
                ) {
                    override fun call0(entity: PhoneLoginEntity) {
                        MDKInternalTracker.traceAccountListLogin(
                            MDKInternalTracker.ACCOUNT_LIST_LOGIN_SUCCESS,
                            account.uid
                        )
                        // 有反激活
                        if (entity.isReactiveRequired) {
                            // Unlike the TapTap branch, the saved account itself is stored here,
                            // not the server's copy.
                            MDKConfig.getInstance().setLoggingAccount(account)
                            ReactivateManager.navigate(SelectUiActivity::class.java.name)
                            return
                        }
                        // 异地登录时
                        if (entity.isDeviceGrantRequired) {
                            // A device-grant requirement is treated like an expired token. The row
                            // is deleted, the status cleared, and the user is sent back to the
                            // login view.
                            ToastUtils.show(getString("token_invalid"))
                            MDKAccountManager.setLoginStatus(false)
                            DBManager.getInstance().deleteById(account.id)

                            // 跳转到重新登录界面
                            backLoginView()
                            (mActivity as SelectUiActivity).sdkActivity.finish()
                            return
                        }
                        // The server supplies uid, token and the other account data. type,
                        // loginAccount and nickName are kept from the saved row, so a nickname
                        // shown in the list survives re-verification.
                        val backAccount = entity.account.toAccount()
                        backAccount.type = account.type
                        backAccount.loginAccount = account.loginAccount
                        backAccount.nickName = account.nickName

                        // This branch hides the whole window's decorView, whereas the TapTap
                        // branch hides only mLayout. back() restores the visibility.
                        if (entity.isSafeMobileRequired) {
                            (mActivity as SelectUiActivity).sdkActivity.window.decorView.visibility =
                                View.GONE

                            fun back() {
                                (mActivity as SelectUiActivity).sdkActivity.window.decorView.visibility =
                                    View.VISIBLE
                            }

                            BindManager.getInstance().bindSafePhone(object : BindSafePhoneCallback {
                                override fun onBack() {
                                    back()
                                }

                                override fun onSuccess() {
                                    goRealNameOrSuccess(entity, backAccount)
                                    back()
                                }

                                override fun onClose() {
                                    (mActivity as SelectUiActivity).sdkActivity.finish()
                                }

                            }, backAccount.uid, backAccount.token, backAccount.email)
                        } else {
                            // Without a safe-phone requirement the flow goes straight on to the
                            // real-name checks and the login result.
                            goRealNameOrSuccess(entity, backAccount)
                        }
                    }

                    // super.onError runs first, and getAPIExceptionShow below presumably supplies
                    // its message. Only an invalid-token APIException removes the account. Here
                    // the activity is finished before backLoginView is called.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        MDKInternalTracker.traceAccountListLogin(
                            MDKInternalTracker.ACCOUNT_LIST_LOGIN_FAILED,
                            account.uid
                        )
                        if (e is APIException) {
                            if (e.isTokenInvalid) {
                                DBManager.getInstance().deleteById(account.id)
                                MDKAccountManager.setLoginStatus(false)

                                // 直接退到登录界面
                                (mActivity as SelectUiActivity).sdkActivity.finish()
                                backLoginView()
                            }
                        }
                    }

                    // Every API error on this request is reported with the token_invalid text,
                    // whatever the server's own message.
                    override fun getAPIExceptionShow(): String {
                        return getString("token_invalid")
                    }
                }).also {
                    compositeSubscription.add(it)
                }
        }
    }

    /**
     * Passport mode. When passportPlatform() returns null, let skips the login, so only the
     * REQUEST event is traced.
     */
    private fun passportAccountListLogin(account: Account) {
        MDKInternalTracker.traceAccountListLogin(
            MDKInternalTracker.ACCOUNT_LIST_LOGIN_REQUEST,
            account.uid
        )
        MDKInternal.passportPlatform()?.let {
            it.login(
                ComboApplication.getCurrentActivity(), account.uid,
                object : ILoginCallback {
                    // Every failure is traced, toasted through PassportBridge and reported to
                    // LoginFlowTracker. Only an invalid token also closes this screen and reopens
                    // the login view.
                    override fun onFailed(code: Int, msg: String) {
                        MDKInternalTracker.traceAccountListLogin(
                            MDKInternalTracker.ACCOUNT_LIST_LOGIN_FAILED,
                            account.uid
                        )

                        ReplaceableUIManager.showToast(
                            PassportBridge.toastMessage(code, msg)
                        )
                        if (PassportBridge.isTokenInvalid(code)) {
                            // 退出當前界面
                            mActivity.sdkActivity.finish()
                            backLoginView()
                        }
                        LoginFlowTracker.passportResponseErrorReport(
                            code,
                            msg
                        )
                    }

                    // onClose and onAuthLoginEnd only defer to the interface's default behaviour.
                    override fun onClose(code: Int) {
                        super.onClose(code)
                    }

                    override fun onAuthLoginEnd(account: com.landaren.platform.account.sdk.bean.Account?) {
                        super.onAuthLoginEnd(account)
                    }

                    override fun onSuccess(passportAccount: com.landaren.platform.account.sdk.bean.Account?) {
                        MDKInternalTracker.traceAccountListLogin(
                            MDKInternalTracker.ACCOUNT_LIST_LOGIN_SUCCESS,
                            passportAccount?.aid
                        )
                        // An account needing real-person verification is handed to
                        // RealPersonManager, which finishes the activity in its callback. The
                        // early return means loginResult is not called from here.
                        passportAccount?.apply {
                            if (this.needRealPerson) {
                                RealPersonManager.passportRealPeron({
                                    // 需要实人认证的用户
                                    mActivity.sdkActivity.finish()
                                }, null)
                                return
                            }
                        }
                        //退出當前界面
                        mActivity.sdkActivity.finish()
                        // The result uses the passport account's aid and tokenStr, and the last
                        // argument is false. The guest route passes true.
                        LoginManager.getInstance().loginResult(
                            passportAccount?.aid, passportAccount?.tokenStr, false
                        )
                    }

                    override fun onCancel(code: Int) {
                        // Cancelling the passport login re-shows the login UI instead of staying
                        // on the list.
                        LoginManager.getInstance().reShowLoginUI(null)
                    }
                },
            )
        }
    }

    /**
     * 判断实名认证之后的跳转
     */
    fun goRealNameOrSuccess(entity: PhoneLoginEntity, backAccount: Account) {
        // The saved or updated record, as returned by saveOrUpdate, becomes the current account
        // before anything else. The activity is then finished before a follow-up screen opens.
        MDKConfig.getInstance().setCurrentAccount(DBManager.getInstance().saveOrUpdate(backAccount))
        mActivity.sdkActivity.finish()
        // Checks run in order: bind real name, then modify real name, then real person. Only an
        // entity that needs none of them reaches loginResult and the success tips.
        if (entity.needBindRealName()) {
            // 判断实名认证
            RealNameManager.getInstance().open(1)
        } else if (entity.needModifyRealName()) {
            // 需要修改实名认证
            ModifyRealNameManager.open(entity)
        } else if (entity.needRealPerson()) {
            RealPersonManager.open(entity)
        } else {
            LoginManager.getInstance().loginResult(
                backAccount.uid,
                backAccount.token,
                false
            )
            LoginSuccessTipsManager.getInstance().showOld()
        }
    }

    /**
     * 通过列表登录
     */
    fun startVerify(account: Account?) {
        // A null selection does nothing. No trace, toast or navigation happens.
        if (account == null) return

        if (account.type == Account.TYPE_GUEST) {
            // The guest request body carries the client type and device id, and it is signed with
            // a g_version header taken from the caller's game version. The stored guest token is
            // not sent.
            val data = HashMap<String, Any>()
            data["client"] = SDKInfo.clientType
            data["device"] = MDKConfig.getInstance().gameConfig.deviceId
            val header: HashMap<String, String> = hashMapOf(
                "g_version" to SDKInfo.callerInfo.gameVersion,
            )
            val body = HttpCompleteUtils.completeSign(data, header)

            MDKInternalTracker.traceAccountListLogin(
                MDKInternalTracker.ACCOUNT_LIST_LOGIN_REQUEST,
                account.uid
            )
            val subscription = mModel.guestLogin(body)
                .subscribe(object : ProgressSubscriber<GuestLoginEntity>() {
                    // The activity is finished first. The returned guest is then saved through
                    // saveGuestAccount, made current and reported with the guest flag true, and
                    // the success trace is recorded last.
                    override fun call(guestLoginEntity: GuestLoginEntity) {
                        (mActivity as SelectUiActivity).sdkActivity.finish()
                        val guestAccount = guestLoginEntity.obtainGuest()
                        MDKConfig.getInstance().setCurrentAccount(
                            DBManager.getInstance().saveGuestAccount(
                                guestAccount
                            )
                        )
                        LoginManager.getInstance().loginResult(
                            guestAccount.uid,
                            guestAccount.token, true
                        )
                        LoginSuccessTipsManager.getInstance().showOld()
                        MDKInternalTracker.traceAccountListLogin(
                            MDKInternalTracker.ACCOUNT_LIST_LOGIN_SUCCESS,
                            account.uid
                        )
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // On failure the login status is cleared but the activity stays open, so
                        // the user can pick again.
                        MDKAccountManager.setLoginStatus(false)
                        MDKInternalTracker.traceAccountListLogin(
                            MDKInternalTracker.ACCOUNT_LIST_LOGIN_FAILED,
                            account.uid
                        )
                    }
                })
            compositeSubscription.add(subscription)
        } else {
            // All non-guest accounts follow the global passport switch, whatever account type is
            // stored.
            if (MDKInternal.isOpenPassport()) {
                passportAccountListLogin(account)
            } else {
                mdkAccountListLogin(account)
            }
        }
    }
}
