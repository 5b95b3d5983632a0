/*
 * Records one picture save, with its operation code, timing, name and size in bytes or units as
 * given.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep

@Keep
data class TrackPictureSaveEnd(
    val op: Int,
    val saveTime: Long,
    val pictureName: String,
    val pictureSize: Long
) : TrackGameNodeWithProvider()
