/*
 * Callback that receives whether an asynchronous A/B test fetch succeeded.
 */
package app.abtest

fun interface AbTestListener {
    fun onResult(isSuccess: Boolean)
}
