/*
 * Optional hooks around a third-party SDK call; both default to doing nothing.
 */
package com.landaren.sdk.payplatform.cashier.repository

interface IThirdSDKProcessCallBack {
    fun beginCall(){}

    fun endCall(){}
}
