/*
 * Singleton Int-and-message callback; invoke leaves both arguments unused and does nothing.
 */
package com.landaren.zennorio.main.page

object ToastMessageLambda : (Int, String) -> Unit {
    override fun invoke(p1: Int, msg: String) {
    }

}
