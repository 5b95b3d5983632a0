/*
 * Singleton callback taking an Int and a message string; invoke does nothing with either.
 */
package com.landaren.zennorio.main.page

object ErrorMessageLambda : (Int, String) -> Unit {
    override fun invoke(p1: Int, msg: String) {
    }

}
