/*
 * Saves the given account, hands that same account to the optional callback, and then reports
 * login completion. Unlike the plain success action, it does not read the account back from the
 * manager.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.bean.Account
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.report.PorteReportUtils

/**
 * 登录成功后操作
 */
internal class AfterLoginSuccessWithAccountAction(
    private val account: Account,
    private val callback: ILoginCallback?
) : () -> Unit {
    override fun invoke() {
        // 保存当前登录的帐号数据
        PorteAccountManager.saveAccount(account)

        callback?.onSuccess(account)

        // 上报登录完成
        PorteReportUtils.reportLoginFinish(true)
    }

}
