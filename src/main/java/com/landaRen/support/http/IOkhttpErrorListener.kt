/*
 * Callback for reporting a failed request's code, URL and message.
 */
package com.landaRen.support.http

/**
 * okhttp错误回调接口
 */
interface IOkhttpErrorListener {

    fun onRequestError(code:Int,url:String?,msg:String?)
}
