/*
 * Keeps one nullable API instance per process; null means unset.
 */
package app.session

import com.sina.weibo.sdk.openapi.IWBAPI

// 当前账号的进程内缓存
object AccountHolder {
    var account: IWBAPI? = null
}
