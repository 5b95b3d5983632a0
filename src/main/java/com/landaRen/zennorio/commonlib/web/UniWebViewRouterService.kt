/*
 * Contract for handling a uniwebview protocol URL for an Activity, reporting the outcome as a
 * Boolean.
 */
package com.landaren.zennorio.commonlib.web

import android.app.Activity
import androidx.annotation.Keep

@Keep
interface UniWebViewRouterService {

    /**
     * 处理uniwebview协议地址
     */
    fun handleUniWebViewUrl(context: Activity, uniWebViewUrl: String?, name: String): Boolean

}
