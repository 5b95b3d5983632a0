/*
 * Mutable record of one download's size, speed, time, progress, state and error, with every field
 * defaulting to zero or empty.
 */
package com.torvinor.module.download.entity

class OverEntity {
    var speed: Long = 0 // 速度

    var tmpFileSize: Long = 0
    var totalFileSize: Long = 0

    var identifier = ""
    var downloadTime: Long = 0 // 下载时间
    var url = ""
    var path = ""
    var progress = 0f
    var state = 0
    var errorCode = 0
    var errorMessage = ""
}
