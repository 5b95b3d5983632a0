/*
 * Accepts an integer code and a message string and does nothing with either.
 */
package com.landaren.zennorio.main.page

object  ErrorMessageHandler : (Int, String) -> Unit {
    override fun invoke(code: Int, msg: String) {

    }
}
