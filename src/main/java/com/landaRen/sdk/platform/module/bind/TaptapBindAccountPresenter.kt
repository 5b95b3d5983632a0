/*
 * Presenter for a flow marked deprecated that binds an account through three chained requests: a
 * username and password login, then ticket creation from the returned account's uid and token,
 * then the model's thirdPartyBind with that ticket plus macKey and kid. Each step subscribes to
 * the model and adds its subscription to compositeSubscription. The next step starts only from the
 * previous subscriber's success callback. loginEntity is written by the login callback and read at
 * the end by goRealNameOrBack. After binding, the code either enters the reactivation flow, or
 * saves the account, finishes sdkActivity and routes to real-name, modify-real-name or real-person
 * screens, or reports the login result.
 */
package com.landaRen.sdk.platform.module.bind

import android.text.TextUtils
import com.torvinor.module.platform.http.ProgressSubscriber
import com.landaRen.sdk.platform.callback.PhoneLoginEntityProgressSubscriber
import com.landaRen.sdk.platform.callback.RealNameCallback
import com.landaRen.sdk.platform.common.mvp.BaseMvpPresenter
import com.landaRen.sdk.platform.common.utils.DBManager
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.entity.Account
import com.landaRen.sdk.platform.entity.LoginEntity
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.entity.TicketEntity
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.sdk.platform.module.login.reactive.ReactivateManager
import com.landaRen.sdk.platform.module.other.LoginSuccessTipsManager
import com.landaRen.sdk.platform.module.realname.RealNameManager
import com.landaRen.sdk.platform.module.realname.modify.ModifyRealNameManager
import com.landaRen.sdk.platform.module.shiren.RealPersonManager
import com.landaren.combo.support.ToastUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

/**
 *
 * 用户未登陆，taptap登陆后绑定账号
 *
 * 账号/密码登陆流程：
 * 1.登陆成功：获取ticket
 * 2.绑定账号： taptapBind
 */
@Deprecated("用不到了")
class TaptapBindAccountPresenter(activity: TaptapBindAccountActivity) :
    BaseMvpPresenter<TaptapBindAccountActivity, TaptapBindAccountModel>(activity, TaptapBindAccountModel()) {

    /**
     * Holds the account from the last successful login. It stays null until call0 runs, and
     * goRealNameOrBack turns it into the Account that gets saved.
     */
    var loginEntity: LoginEntity? = null


    companion object {
        /**
         * Each method and anonymous callback first asks runtimeDirector whether its own index is
         * redirected. If it is, the arguments go to invocationDispatch and the local body is
         * skipped. Indexes are counted per scope, so index 0 in taptapBind and index 0 in call0
         * are separate entries.
         */
        private var runtimeDirector: RuntimeDirector? = null
    }

    /**
     * 账号、密码绑定第一步： 登陆
     * @param username  登陆账号
     * @param password  登陆密码
     * @param macKey    鉴权
     * @param kid       鉴权
     */
    fun taptapBind(username: String, password: String, macKey: String?, kid: String?) {
        if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector?.invocationDispatch(0, this, arrayOf(username, password, macKey, kid))
            return
        }
        // An empty username or password stops here with a toast. No request is subscribed, so no
        // progress notice appears.
        if (TextUtils.isEmpty(username)) {
            ToastUtils.show(MDKTools.getString("username_empty"))
            return
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show(MDKTools.getString("password_empty"))
            return
        }

        // 账号 密码 登录
        val subscription = mModel.login(username, password, null).subscribe(object : PhoneLoginEntityProgressSubscriber(mActivity.sdkActivity) {

            // Runs only on a successful login. If the login entity carries no account, uid and
            // token reach createTicket as null rather than stopping the chain.
            override fun call0(parentEntity: PhoneLoginEntity) {
                if (runtimeDirector?.isRedirect(0) == true) {
                    runtimeDirector?.invocationDispatch(0, this, arrayOf(parentEntity))
                    return
                }
                // 登陆成功
                // 1. 获取loginEntity
                loginEntity = parentEntity.account
                // 2. 获取用于创建 ticket 的 account & token
                val account = loginEntity?.toAccount()
                // 3. 用 account & token 创建 ticket
                createTicket(parentEntity, username, account?.uid, account?.token, macKey, kid)
            }

            // All three steps show the same "bind_request" text while a request is running.
            override fun getNoticeText(): String {
                if (runtimeDirector?.isRedirect(1) == true) {
                    return runtimeDirector?.invocationDispatch(1, this, EmptyArgs.EMPTY) as String
                }
                return MDKTools.getString("bind_request")
            }

            override fun showToast(msg: String?) {
                if (runtimeDirector?.isRedirect(2) == true) {
                    runtimeDirector?.invocationDispatch(2, this, arrayOf(msg))
                    return
                }
                ToastUtils.show(msg)
            }
        })

        // Each of the three requests is registered with the same compositeSubscription, so they
        // are held together.
        compositeSubscription.add(subscription)
    }


    /**
     * 1. 获取用于绑定的ticket
     */
    fun createTicket(
        parentEntity: PhoneLoginEntity,
        username: String,
        uid: String?,
        token: String?,
        macKey: String?,
        kid: String?
    ) {

        if (runtimeDirector?.isRedirect(1) == true) {
            runtimeDirector?.invocationDispatch(1, this, arrayOf(parentEntity, username, uid, token, macKey, kid))
            return
        }

        // The ticket is requested with the uid and token taken from the login step.
        val subscription = mModel.createTicket(uid, token)
            .subscribe(object : ProgressSubscriber<TicketEntity>() {

                override fun call(ticketEntity: TicketEntity) {
                    if (runtimeDirector?.isRedirect(0) == true) {
                        runtimeDirector?.invocationDispatch(0, this, arrayOf(ticketEntity))
                        return
                    }

                    // Binding only starts when isSuccess is true. Otherwise nothing more happens
                    // in this callback, and the flow ends here.
                    if (ticketEntity.isSuccess) {

                        startBinding(parentEntity, username, ticketEntity.ticket, macKey, kid)
                    }
                }

                override fun getNoticeText(): String {
                    if (runtimeDirector?.isRedirect(1) == true) {
                        return runtimeDirector?.invocationDispatch(1, this, EmptyArgs.EMPTY) as String
                    }
                    return MDKTools.getString("bind_request")
                }

                override fun showToast(msg: String?) {
                    if (runtimeDirector?.isRedirect(2) == true) {
                        runtimeDirector?.invocationDispatch(2, this, arrayOf(msg))
                        return
                    }

                    ToastUtils.show(msg)
                }
            })
        compositeSubscription.add(subscription)
    }

    /**
     * 2. 使用ticket绑定当前账号到taptap账号
     */
    fun startBinding(parentEntity: PhoneLoginEntity, username: String, ticket: String?, macKey: String?, kid: String?) {
        if (runtimeDirector?.isRedirect(2) == true) {
            runtimeDirector?.invocationDispatch(2, this, arrayOf(parentEntity, username, ticket, macKey, kid))
            return
        }
        // ticket may be null if the ticket entity had none. It is passed through unchanged along
        // with the auth values given to taptapBind.
        val subscription = mModel.thirdPartyBind(ticket, macKey, kid)
            .subscribe(object : ProgressSubscriber<Any?>() {
                override fun call(obj: Any?) {
                    if (runtimeDirector?.isRedirect(0) == true) {
                        runtimeDirector?.invocationDispatch(0, this, arrayOf(obj))
                        return
                    }
                    // Reactivation takes priority. The logging account is set and the reactivate
                    // screen opens, so the account is not saved and the real-name checks never run
                    // in this branch.
                    if (parentEntity.isReactiveRequired()) {
                        //需要重新激活账号时，进入激活流程
                        MDKConfig.getInstance().setLoggingAccount(parentEntity.account.toAccount())
                        ReactivateManager.navigate()
                    } else {
                        goRealNameOrBack(parentEntity, username)
                    }
                }


                override fun getNoticeText(): String {
                    if (runtimeDirector?.isRedirect(1) == true) {
                        return runtimeDirector?.invocationDispatch(1, this, EmptyArgs.EMPTY) as String
                    }
                    return MDKTools.getString("bind_request")
                }

                override fun showToast(msg: String?) {
                    if (runtimeDirector?.isRedirect(2) == true) {
                        runtimeDirector?.invocationDispatch(2, this, arrayOf(msg))
                        return
                    }
                    ToastUtils.show(msg)
                }
            })
        compositeSubscription.add(subscription)
    }

    /**
     * Saves the account and finishes sdkActivity first, then opens at most one blocking flow.
     * Bind-real-name is checked first and returns. Otherwise modify-real-name may open, and the
     * code still continues to the real-person check. loginResult, the success tips and the report
     * only run when neither bind-real-name nor real-person is needed.
     */
    private fun goRealNameOrBack(parentEntity: PhoneLoginEntity, username: String) {

        if (runtimeDirector?.isRedirect(3) == true) {
            runtimeDirector?.invocationDispatch(3, this, arrayOf(parentEntity, username))
            return
        }

        //保存账号
        val account = loginEntity?.toAccount()
        // The account is tagged with the username that was typed and with TYPE_ACCOUNT before it
        // is saved. currentAccount takes the object returned by saveOrUpdate, not the local one.
        account?.loginAccount = username
        account?.type = Account.TYPE_ACCOUNT
        val saveResult = DBManager.getInstance().saveOrUpdate(account)
        MDKConfig.getInstance().currentAccount = saveResult
        //关闭sdkActivity
        mActivity.sdkActivity.finish()
        //打开实名认证界面
        if (parentEntity.needBindRealName()) {
            // In this branch loginResult is not called. The success report only happens from
            // onSuccess. The argument 5 is passed to the real-name manager as given.
            RealNameManager.getInstance().open(object : RealNameCallback {
                override fun onSuccess() {
                    if (runtimeDirector?.isRedirect(0) == true) {
                        runtimeDirector?.invocationDispatch(0, this, EmptyArgs.EMPTY)
                        return
                    }
                    reportLoginSuccess()
                }

                override fun onFailed() {
                    if (runtimeDirector?.isRedirect(1) == true) {
                        runtimeDirector?.invocationDispatch(1, this, EmptyArgs.EMPTY)
                        return
                    }
                }
            }, 5)
            return
        }

        // There is no return after opening modify-real-name, so a user who needs both flows also
        // gets the real-person screen. A user who needs neither reaches loginResult.
        if (parentEntity.needModifyRealName()) {
            ModifyRealNameManager.open(parentEntity)
        }
        //如果有实人验证 打开实人认证界面
        if (parentEntity.needRealPerson()) {
            RealPersonManager.open(parentEntity)
            return
        }
        //账号登录成功
        LoginManager.getInstance().loginResult(account!!.uid, account.token, false)
        //显示登陆成功
        LoginSuccessTipsManager.getInstance().showOld()
        reportLoginSuccess()
    }

    /**
     * Called from the end of goRealNameOrBack and from the real-name onSuccess callback, and
     * guarded by its own redirect index 4.
     */
    private fun reportLoginSuccess() {
        if (runtimeDirector?.isRedirect(4) == true) {
            runtimeDirector?.invocationDispatch(4, this, EmptyArgs.EMPTY)
            return
        }
        if (!MDKConfig.getInstance().initConfig.isTemple && MDKConfig.getInstance().initConfig.isUser) {
        }
    }
}
