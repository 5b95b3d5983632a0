/*
 * Callbacks a floating button raises for dismiss, press, release and tap.
 */
package app.floatview3

interface FloatViewEvent {

    fun onDismiss()
    fun onTouchDown()
    fun onTouchUp()

    fun onClick()
}
