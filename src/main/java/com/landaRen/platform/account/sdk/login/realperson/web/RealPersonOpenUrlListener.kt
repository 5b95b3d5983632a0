package com.landaren.platform.account.sdk.login.realperson.web

import com.landaren.platform.account.sdk.constant.ErrorCode
import com.landaren.platform.account.sdk.login.realperson.IPorteRealPersonCallback
import com.landaren.platform.account.sdk.ui.DefaultWebEventListener

/**
 * Web events of the real-person page: closing it before a result fails the check for the caller.
 */
class RealPersonOpenUrlListener(private val callback: IPorteRealPersonCallback?) : DefaultWebEventListener() {
    override fun onCloseButtonClick() {
        super.onCloseButtonClick()
        callback?.onFailed(ErrorCode.USER_CLOSE_WEB_ERROR, "")
    }
}
