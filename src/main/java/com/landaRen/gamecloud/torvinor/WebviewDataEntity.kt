/*
 * Pairs a name with a string of data for webview use.
 */
package com.landaren.gamecloud.torvinor

data class WebviewDataEntity(
    val name:String,
    val data:String
)
