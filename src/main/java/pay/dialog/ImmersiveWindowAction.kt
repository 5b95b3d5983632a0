/*
 * Runs StatusBarUtil's fullscreen extension on the dialog's window, and does nothing while the
 * window is null.
 */
package pay.dialog

import app.util.StatusBarUtil

class ImmersiveWindowAction(private val dialog: PayDialog) : Function0<Unit> {
    override fun invoke() {
        dialog.window?.let { window -> with(StatusBarUtil) { window.fullscreen() } }
    }
}
