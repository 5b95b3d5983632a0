/*
 * Extends the upload callback for retrieval uploads, adding a hook that returns a file path for a
 * mark and time range.
 */
package com.landaren.caldelio.utils.native_

import androidx.annotation.Keep

@Keep
interface ICaldelioNativeWrapperRetrievalLogUploadCallback :
    ICaldelioNativeWrapperLogUploadCallback {
    fun onAttachmentPathMapping(fileMark: String, startTime: Long, endTime: Long): String
}
