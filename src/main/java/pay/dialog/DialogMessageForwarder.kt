/*
 * Function object that passes the title, content and request code unchanged to the wrapped
 * callback.
 */
package pay.dialog

class DialogMessageForwarder(private val callback: (String, CharSequence, Int) -> Unit) : (String, CharSequence, Int) -> Unit {
    override fun invoke(title: String, content: CharSequence, requestCode: Int) {
        callback(title, content, requestCode)
    }
}
