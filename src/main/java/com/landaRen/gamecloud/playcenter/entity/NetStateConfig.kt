/*
 * Holds delay and packet-loss thresholds for grading network state, and each list needs three
 * strictly ascending values.
 */
package com.landaren.gamecloud.playcenter.entity

import androidx.annotation.Keep

/**
 * 网速等级配置
 * ping、loss 各3个阈值，阈值单调递增。
 */
@Keep
data class NetStateConfig(
    val delay: List<Int>,
    val loss: List<Float>
) {

    /**检查配置是否有效
     * 延迟等级需要三个数
     * 丢包率等级需要三个数
     */
    fun isValid(): Boolean {
        // Each size check runs before its list is indexed, so the short-circuiting && returns
        // false on shorter lists instead of throwing.
        val delayList = delay.toList()
        val lossList = loss.toList()
        //值是否递增
        return delayList.size == 3 && delayList[0] < delayList[1] && delayList[1] < delayList[2] &&
                lossList.size == 3 && lossList[0] < lossList[1] && lossList[1] < lossList[2]
    }

    companion object {
        /**
         * This default passes isValid because 30<75<180 and 0.1<1<5.
         */
        val DEFAULT = NetStateConfig(listOf(30, 75, 180), listOf(0.1f, 1f, 5f))
    }
}
