/*
 * Declares a listener notified of node changes and of coded errors, each with its originating
 * node.
 */
package app.ping.callback

interface NodeListener {

    fun onNodeChanged(node: String?, originNode: String?)

    fun onError(code: Int, msg: String?, originNode: String?)
}
