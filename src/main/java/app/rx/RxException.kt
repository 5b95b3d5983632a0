/*
 * Wraps a code and text; Throwable's own message stays unset.
 */
package app.rx

data class RxException(val code: Int, val rxMessage: String) : Throwable()
