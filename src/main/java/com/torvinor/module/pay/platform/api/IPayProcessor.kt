/*
 * Joins IPayExecutor and IABTestManager and adds an onGameInit hook that does nothing by default.
 */
package com.torvinor.module.pay.platform.api

interface IPayProcessor : IPayExecutor, IABTestManager {

    fun onGameInit() {
    }
}
