/*
 * Function object that runs the wrapped no-argument callback each time it is invoked.
 */
package pay.dialog

class OnActiveDetailV2Forwarder(private val callback: () -> Unit) : () -> Unit {
    override fun invoke() {
        callback()
    }
}
