package com.torvinor.framework

/**
 * Receives each SDK result for the game: the function name and its JSON result.
 */
interface ComboCallback {
    fun onResult(funcName: String?, result: String?)
}
