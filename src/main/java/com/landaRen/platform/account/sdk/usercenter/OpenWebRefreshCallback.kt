/*
 * Continues opening the user center after a cookie token refresh. On success it reopens the page
 * with the arguments captured at construction. On failure it records a failed open and forwards
 * the refresh error code and message.
 */
package com.landaren.platform.account.sdk.usercenter

import android.app.Activity
import com.landaren.platform.account.sdk.callback.IRefreshTokenCallback
import com.landaren.platform.account.sdk.constant.UserCenterStage
import com.landaren.platform.account.sdk.report.PorteReportUtils

class OpenWebRefreshCallback(
    private val activity: Activity,
    private val callback: IUserCenterCallback?,
    private val comboAppId: String?,
    private val isHideAddress: Boolean
) : IRefreshTokenCallback {
    override fun onSuccess(token: String) {
        // The token argument is not passed on; openUserCenter reads the cookie token again from
        // PorteTokenManager when it builds cookies.
        UserCenterWebHelper.openUserCenter(activity, callback, comboAppId, isHideAddress)
    }

    /**
     * Reports the same failure result as the invalid-account path.
     */
    override fun onFailed(code: Int, msg: String) {
        PorteReportUtils.reportAccountCenter(
            UserCenterStage.OPEN_USER_CENTER.stage,
            PorteReportUtils.RESULT_FAILED
        )
        callback?.onResult(UserCenterCallbackType.FAILED, code, msg)

    }
}
