/*
 * Picture download completion event with its op code, download time, name and size.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep

@Keep
data class TrackPictureDownloadEnd(
    val op: Int,
    val downloadTime: Long,
    val pictureName: String,
    val pictureSize: Long,
) : TrackGameNodeWithProvider()
