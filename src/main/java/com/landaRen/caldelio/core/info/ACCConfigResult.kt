/*
 * Response envelope wrapping ACCConfigData with a code and message.
 */
package com.landaren.caldelio.core.info

import com.landaren.caldelio.upload.base.network.BaseResult

class ACCConfigResult: BaseResult() {
    var code = 0
    var data: ACCConfigData? = null
    var message = ""
}
