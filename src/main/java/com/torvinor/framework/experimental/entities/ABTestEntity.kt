/*
 * Holds one A/B test entry from parsed data, every field nullable.
 */
package com.torvinor.framework.experimental.entities

data class ABTestEntity(
    val code:String?,
    val type:Int?,
    val configId:String?,
    val period_id:String?,
    val version:String?,
    val configs:Any?,
)
