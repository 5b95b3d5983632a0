/*
 * Holds one entry's message, number and type; isFreeTime is true only when type equals 2.
 */
package com.landaren.zennorio.bean

import androidx.annotation.Keep

@Keep
data class ActiveDoneItem(
    val msg: String,
    val num: Int,
    val type: Int
){
    fun isFreeTime():Boolean{
        return this.type == 2
    }
}
