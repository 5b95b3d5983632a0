/*
 * Callbacks for when a network request starts, receiving an integer delay, and when it ends.
 */
package com.landaren.platform.account.sdk.network

interface INetworkProgressListener {

    /**
     * 网络请求开始时触发
     */
    fun onNetworkStart(delayTime: Int)

    /**
     * 网络请求结束时触发
     */
    fun onNetworkStop()
}
