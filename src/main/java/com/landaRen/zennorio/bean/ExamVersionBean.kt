/*
 * Holds one flag, read from the JSON key is_exam through Gson.
 */
package com.landaren.zennorio.bean

import com.google.gson.annotations.SerializedName

data class ExamVersionBean(
    @SerializedName("is_exam")
    val isExam: Boolean,
)
