/*
 * Receives progress events for a native log upload: its start, each attachment's result and path,
 * and the overall result with error text.
 */
package com.landaren.caldelio.utils.native_

import androidx.annotation.Keep

@Keep
interface ICaldelioNativeWrapperLogUploadCallback {
    fun onAttachmentUploaded(result: Boolean, filePath: String, errorInfo: String)
    fun onUploadStart()
    fun onUploaded(result: Boolean, errorInfo: String)
}
