/*
 * Callback for a red-point list request that logs failures as warnings and forwards successful
 * results to listeners as a JSON string.
 */
package com.landaren.combo.account

import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.PlatformApiServer
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.framework.InvokeNotify
import com.landaren.combo.utils.JSONHelper

class ComboLoginManagerGetRedPoint2 : ComboResponseCallback<PlatformApiServer.RedPointListEntity>() {
    override fun onFailure(errCode: Int, t: Throwable) {
        ComboLog.w("get red point list failed! code: $errCode msg: ${t.message}")
    }

    override fun onSuccess(response: PlatformApiServer.RedPointListEntity?) {
        // The nullable response goes to the serializer without a null check.
        InvokeNotify.notify("info_red_point", JSONHelper.toJSONString(response))
    }
}
