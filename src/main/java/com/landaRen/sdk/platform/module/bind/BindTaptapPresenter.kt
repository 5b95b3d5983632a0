/*
 * Verifies a TapTap sign-in through TapTapManager, using the model as the TapTapVerify contract,
 * and then decides where the returned account goes. Depending on flags in the response, the
 * account goes to reactivation, to safe-phone binding first, or straight to goRealNameOrBack.
 * goRealNameOrBack saves the account as current and finishes the host activity. It then opens
 * real-name binding, real-name modification or the real-person check, and calls
 * LoginManager.loginResult only when none of them is required. The subscription returned by
 * verification is tracked in compositeSubscription.
 */
package com.landaRen.sdk.platform.module.bind

import android.view.View
import com.landaRen.sdk.platform.callback.BindSafePhoneCallback
import com.landaRen.sdk.platform.callback.RealNameCallback
import com.landaRen.sdk.platform.common.http.ApiContract
import com.landaRen.sdk.platform.common.mvp.BaseMvpPresenter
import com.landaRen.sdk.platform.common.utils.DBManager
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.entity.Account
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.sdk.platform.module.login.reactive.ReactivateManager
import com.landaRen.sdk.platform.module.login.third.TapTapManager
import com.landaRen.sdk.platform.module.other.LoginSuccessTipsManager
import com.landaRen.sdk.platform.module.realname.RealNameManager
import com.landaRen.sdk.platform.module.realname.modify.ModifyRealNameManager
import com.landaRen.sdk.platform.module.shiren.RealPersonManager
import com.landaren.combo.support.ToastUtils

@Deprecated("用不到了")
class BindTaptapPresenter(activity: BindTaptapActivity) : BaseMvpPresenter<BindTaptapActivity, BindTaptapModel>(activity, BindTaptapModel()) {

    fun goRealNameOrBack(t: PhoneLoginEntity, account: Account) {
        // The account is saved and set as current before the activity finishes, so the real-name,
        // real-person and login-result steps that follow all see this account.
        MDKConfig.getInstance().currentAccount = DBManager.getInstance().saveTapTapAccount(account)
        mActivity.sdkActivity.finish()
        // The checks run in this order and only the first one that matches is handled; the login
        // result and success tips are reached only when no real-name or real-person step is
        // needed.
        if (t.needBindRealName()) {
            RealNameManager.getInstance().open(object : RealNameCallback {
                override fun onSuccess() {
                    reportLoginSuccess()
                }

                override fun onFailed() {
                    // nothing to do
                }
            }, 5)
        } else if (t.needModifyRealName()) {
            ModifyRealNameManager.open(t)
        } else if (t.needRealPerson()) {
            RealPersonManager.open(t)
        } else {
            LoginManager.getInstance().loginResult(account.uid, account.token, false)
            LoginSuccessTipsManager.getInstance().showOld()
            reportLoginSuccess()
        }
    }

    private fun reportLoginSuccess() {
        if (!MDKConfig.getInstance().initConfig.isTemple) {
            MDKConfig.getInstance().initConfig.isUser
        }
    }

    fun taptapVerify(macKey: String?, kid: String?) {
        TapTapManager.instance.compilePresenterVerify(
                mActivity.sdkActivity,
                mModel as ApiContract.TapTapVerify, macKey, kid,
                {
                    // The converted account uses its nickname as loginAccount and is marked as a
                    // TapTap account before any branch uses it.
                    val account = it.account.toTapTapAccount()
                    account.loginAccount = account.nickName
                    account.type = Account.TYPE_TAPTAP
                    if (it.isReactiveRequired) {
                        // On this path the account is kept as loggingAccount only; it is not saved
                        // or made current before ReactivateManager takes over.
                        MDKConfig.getInstance().loggingAccount = account;
                        ReactivateManager.navigate()
                    } else if (it.isSafeMobileRequired) {
                        // 绑定手机
                        mActivity.sdkActivity.window.decorView.visibility = View.GONE
                        // The decor view was hidden just above. onSuccess and onBack make it
                        // visible again, while onClose finishes the activity instead of restoring
                        // it.
                        BindManager.getInstance().bindSafePhone(object : BindSafePhoneCallback{
                            override fun onSuccess() {
                                goRealNameOrBack(it, account)
                                mActivity.sdkActivity.window.decorView.visibility = View.VISIBLE
                            }

                            override fun onBack() {
                                // Backing out of phone binding clears the current account, so a
                                // TapTap login that has not finished binding is not kept.
                                MDKConfig.getInstance().clearCurrentAccount()
                                mActivity.sdkActivity.window.decorView.visibility = View.VISIBLE
                            }

                            override fun onClose() {
                                mActivity.sdkActivity.finish()
                            }
                        }, account.uid, account.token, account.email)
                    } else {
                        goRealNameOrBack(it, account)
                    }
                },
                {
                    // verification errors are ignored
                }
        )?.let {
            // A non-null subscription is added here so it can be managed with the presenter; if
            // compilePresenterVerify returns null, the only effect is a login-failed toast.
            compositeSubscription.add(it)
        } ?: ToastUtils.show(MDKTools.getString("login_failed"));
    }
}
