/*
 * On password recovery it receives a possibly null user name, while closing the page passes
 * nothing.
 */
package com.landaren.platform.account.sdk.callback

interface IOpenHelpCenterCallback {
    /**
     * 密码找回回调
     */
    fun onFindPasswordSuccess(userName: String?)

    /**
     * 帮助中心页面关闭回调
     */
    fun onClosed()
}
