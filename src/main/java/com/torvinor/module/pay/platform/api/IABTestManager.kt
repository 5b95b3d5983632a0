/*
 * Declares three operations for implementers to provide; no behavior is defined here.
 */
package com.torvinor.module.pay.platform.api

interface IABTestManager {

    fun refreshInitStatus()

    /**
     * 是否使用pay
     */
    fun didUsePayPlatform(): Boolean

    fun startABTestRequest()
}
