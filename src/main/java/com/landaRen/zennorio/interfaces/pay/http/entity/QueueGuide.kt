/*
 * Holds queue guide settings read from JSON by Gson, with @SerializedName mapping the snake_case
 * keys onto these properties. @Keep stops code shrinking from removing or renaming the class, so
 * the reflection-based mapping still finds its fields.
 */
package com.landaren.zennorio.interfaces.pay.http.entity

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
data class QueueGuide(
    val enable: Boolean,
    val title: String,
    @SerializedName("watch_queue_type")
    val watchQueueType: String = "",
    @SerializedName("default_queue_type")
    val defaultQueueType: String = "",
    @SerializedName("queue_length_threshold")
    val queueLengthThreshold: Long,
    @SerializedName("show_queue_length")
    val showQueueLength: Boolean
) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
