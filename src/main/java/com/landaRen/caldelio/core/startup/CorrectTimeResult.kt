/*
 * Server time reply; code defaults to -1, milliTs is a string.
 */
package com.landaren.caldelio.core.startup

import com.landaren.caldelio.upload.base.network.BaseResult

class CorrectTimeResult : BaseResult() {
    var code = -1
    var message = ""
    var milliTs = ""
}
