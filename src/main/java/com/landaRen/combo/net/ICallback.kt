/*
 * Receives either the Response or the failure of an ICall.
 */
package com.landaren.combo.net

interface ICallback<T> {
    fun onResponse(call: ICall<T>, response: Response<T>)
    fun onFailure(call: ICall<T>, t: Throwable)
}
