/*
 * Declares a single-method listener that receives an integer result code.
 */
package app.ping.callback

interface CodeListener {
    fun onResult(code: Int)
}
