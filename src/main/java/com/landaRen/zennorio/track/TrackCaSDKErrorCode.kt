package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.config3.WalletDataCenter
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * CASDK 失败 错误码
 *
 * @param transno 流水transno
 * @param api 出错的CASDK API
 */
@Keep
data class TrackCaSDKErrorCode(
        val transno: String,
        val error_code: Int,
        val api: String
) : TrackGameNode(WalletDataCenter.getNodeId()) {
    /**
     * Generated equals compares only transno, error_code and api, not the coin text passed to the
     * base.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
