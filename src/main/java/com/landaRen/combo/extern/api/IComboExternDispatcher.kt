/*
 * Runs a named function with optional string params, either with an index or returning a string.
 */
package com.landaren.combo.extern.api

interface IComboExternDispatcher {
    fun invoke(functionName: String, params: String?, index: Int)

    fun invokeReturn(functionName: String, params: String?): String
}
