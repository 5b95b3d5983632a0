/*
 * Forwards a cancel code from the one-key login flow unchanged to the optional login callback's
 * onCancel.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.ILoginCallback

/**
 * 一键免密登录回调 取消监听
 */
internal class LoginByFlashCancel(private val callback: ILoginCallback?) : (Int) -> Unit {

    override fun invoke(code: Int) {
        callback?.onCancel(code)
    }
}
