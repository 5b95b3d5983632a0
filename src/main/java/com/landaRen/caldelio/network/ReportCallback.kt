package com.landaren.caldelio.network

/**
 * Outcome of a report request.
 */
interface ReportCallback {
    fun onSuccess(message: String)

    fun onFail(message: String, exception: Exception?)
}
