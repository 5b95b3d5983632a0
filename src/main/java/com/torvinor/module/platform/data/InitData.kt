/*
 * Mutable init flags with defaults; jPushEnable and notificationEnable are nullable and start as
 * null.
 */
package com.torvinor.module.platform.data

class InitData {

    var protocol: Boolean = false

    var qrEnabled = true

    var disableYSDKGuard = true

    var enableUserCenter = false

    var jPushEnable: Boolean? = null

    var notificationEnable: Boolean? = null

}
