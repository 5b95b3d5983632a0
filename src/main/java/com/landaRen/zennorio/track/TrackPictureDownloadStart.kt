/*
 * Carries the name of a picture as an event body built on TrackGameNodeWithProvider.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep

@Keep
data class TrackPictureDownloadStart(val pictureName: String): TrackGameNodeWithProvider()
