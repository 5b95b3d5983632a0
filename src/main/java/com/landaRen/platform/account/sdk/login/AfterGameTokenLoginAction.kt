/*
 * After a game-token login, removes the cached record for the given account id and then reports
 * the manager's current account to the optional callback.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.constant.LoginType
import com.landaren.platform.account.sdk.db.AccountDao

/**
 * GameToken登录后操作：删除本地缓存的账号并回调当前账号
 */
internal class AfterGameTokenLoginAction(
    private val accountId: String,
    private val loginType: Int?,
    private val callback: ILoginCallback?
) : () -> Unit {
    override fun invoke() {
        // An empty id skips the delete, but the callback still runs; a null login type deletes
        // under the unknown type.
        if (accountId.isNotEmpty()) {
            AccountDao.delete(
                accountId,
                loginType ?: LoginType.UN_KNOWN.type
            )
        }

        callback?.onSuccess(PorteAccountManager.getCurrentAccount())
    }

}
