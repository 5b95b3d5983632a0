package com.landaren.platform.account.sdk.network

/**
 * 对外提供的网络监听
 */
object NetworkProgress {

    /**
     * 内部的监听器
     */
    private var mListener: INetworkProgressListener? = null

    fun cleanListener() {
        mListener = null
    }

    internal fun getListener(): INetworkProgressListener? {
        return mListener
    }

    fun setListener(listener: INetworkProgressListener?) {
        mListener = listener
    }

}
