/*
 * Runs after a game-token login: it removes the stored account record, then gives the optional
 * callback the current account.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.constant.LoginType
import com.landaren.platform.account.sdk.db.AccountDao

internal class LoginManagerAfterGameTokenLogin4(
    private val accountId: String,
    private val loginType: Int?,
    private val callback: ILoginCallback?
) : () -> Unit {

    override fun invoke() {
        // An empty accountId skips the delete. A null loginType falls back to LoginType.UN_KNOWN's
        // type.
        if (accountId.isNotEmpty()) {
            AccountDao.delete(accountId, loginType ?: LoginType.UN_KNOWN.type)
        }
        callback?.onSuccess(PorteAccountManager.getCurrentAccount())
    }
}
