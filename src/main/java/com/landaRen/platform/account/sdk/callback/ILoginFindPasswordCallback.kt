package com.landaren.platform.account.sdk.callback

/**
 * userName may be null on success, and closing the page is reported separately.
 */
interface ILoginFindPasswordCallback {
    /**
     * 密码修改成功回调
     *
     * @param userName 用户名
     */
    fun onSuccess(userName: String?)

    /**
     * 密码修改页面关闭回调
     */
    fun onClosed()
}
