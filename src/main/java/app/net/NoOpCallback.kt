/*
 * Shared callback that does nothing, passed where a callback is required, such as the
 * forbidden-info dialog.
 */
package app.net

object NoOpCallback : () -> Unit {
    override fun invoke() {}
}
