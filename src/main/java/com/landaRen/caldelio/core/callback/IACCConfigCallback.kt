/*
 * Interface through which an implementer receives ACCConfigData, once for initialization and again
 * on refresh.
 */
package com.landaren.caldelio.core.callback

import com.landaren.caldelio.core.info.ACCConfigData

interface IACCConfigCallback {
    fun onInvokeInitConfig(config: ACCConfigData)

    fun onInvokeRefreshConfig(config: ACCConfigData)
}
