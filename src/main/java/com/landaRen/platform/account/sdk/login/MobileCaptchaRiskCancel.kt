/*
 * Forwards the cancel code chosen by the risk-control flow to the optional login callback without
 * changing it.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.ILoginCallback

// region 风控验证结果取消处理
internal class MobileCaptchaRiskCancel(
    private val callback: ILoginCallback?
) : (Int) -> Unit {
    override fun invoke(code: Int) {
        callback?.onCancel(code)
    }
}
// endregion
