/*
 * Reports a result either as a code, message and optional data, or as success.
 */
package com.landaren.combo.extern.api

interface IComboExternCallBack {
    fun callback(returnCode: Int, returnMessage: String, data: Any? = null)

    fun callbackSuccess(message: String, data: Any? = null)
}
