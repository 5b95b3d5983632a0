/*
 * Adapts two lambdas to the ReportCallback interface, so a caller can pass plain functions for the
 * success and failure results. easyLogCallback is a ready-made instance that only logs each
 * outcome.
 */
package com.landaren.caldelio.core.event

import com.landaren.caldelio.network.ReportCallback
import app.log2.LoggerHolder

class BaseCallback(
    val successCallback: (String) -> Unit,
    val failCallback: (String, Exception?) -> Unit
) : ReportCallback {

    override fun onSuccess(message: String) {
        successCallback(message)
    }

    override fun onFail(message: String, exception: Exception?) {
        failCallback(message, exception)
    }

    companion object {

        /**
         * This getter makes a new BaseCallback each time it is read. The success branch ignores
         * the server message and logs a fixed text. The failure branch logs the message and the
         * exception, which may be null.
         */
        val easyLogCallback: BaseCallback
            get() {
                return BaseCallback(
                    {
                        LoggerHolder.instance.i(
                            "easyLogCallback",
                            "request success",
                        )
                    },{
                        meseage, exception ->
                        LoggerHolder.instance.e(
                            "easyLogCallback",
                            "request failed: meseage: ${meseage}, exception: ${exception}",
                        )
                    }
                )
            }
    }

}
