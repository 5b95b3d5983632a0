/*
 * Forwards a risk-control failure code and message unchanged to the optional login callback, and
 * records no failure report itself.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.ILoginCallback

// region 风控恢复到登录失败回调
internal class MobileCaptchaRiskFailed(
    private val callback: ILoginCallback?
) : (Int, String) -> Unit {
    override fun invoke(code: Int, msg: String) {
        callback?.onFailed(code, msg)
    }
}
// endregion
