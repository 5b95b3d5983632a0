/*
 * Holds a user's queue type and queue length, which Gson reads from the queue_type and queue_len
 * JSON keys.
 */
package com.landaren.zennorio.interfaces.pay.http.entity

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * 用户排队信息的类
 */
@Keep
data class QueueInfo(
        // 排队的类型
        @SerializedName("queue_type")
        val queueType: String,
        // 排队的长度
        @SerializedName("queue_len")
        val queueLen: Long
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        return other is QueueInfo &&
                queueType == other.queueType &&
                queueLen == other.queueLen
    }

    /**
     * The type's hash is multiplied by 31 and added to the length's hash, so any two values that
     * are equal by equals also hash the same.
     */
    override fun hashCode(): Int = queueType.hashCode() * 31 + queueLen.hashCode()

    override fun toString(): String = "QueueInfo(queueType=$queueType, queueLen=$queueLen)"
}
