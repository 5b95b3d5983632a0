package app.session

import app.account.Account

// 当前账号的进程内缓存
object AccountHolder {
    /**
     * Null means no account is cached; callers must handle null.
     */
    var account: Account? = null
}
