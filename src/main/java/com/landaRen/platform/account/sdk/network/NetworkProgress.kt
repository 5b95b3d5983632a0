/*
 * Holds one optional process-wide progress listener; the listener property and cleanListener read
 * or write the same field.
 */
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

    var listener: INetworkProgressListener?
        get() = mListener
        set(listener) {
            mListener = listener
        }

}
