package com.landaren.platform.account.sdk.usercenter

import com.landaren.platform.account.sdk.constant.ErrorCode
import com.landaren.platform.account.sdk.ui.DefaultWebEventListener

/**
 * Web events of the user centre page: closing it tells the caller that the user closed it.
 */
class OpenUserCenterResultHandler(private val callback: IUserCenterCallback?) : DefaultWebEventListener() {
    override fun onCloseButtonClick() {
        super.onCloseButtonClick()
        callback?.onResult(UserCenterCallbackType.USER_CLOSE, ErrorCode.USER_CLOSE_WEB_ERROR, "")
    }
}
