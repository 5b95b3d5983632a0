package com.landaren.sora.web.core.bridge

/**
 * The retcode put in a callback's answer.
 */
enum class WebCallbackRetCode(val code: Int) {
    SUCCESS(0),
    NOT_FOUND(-1)
}
