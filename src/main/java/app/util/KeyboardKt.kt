/*
 * Extension helpers that attach a KeyboardInsetsCallback to a view or activity, and show or hide
 * the soft keyboard through WindowInsetsControllerCompat.
 */
package app.util

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

fun Activity.listenerKeyboardVisible(block : KeyboardListener) {
    // Attaches to the decor view, so inset animations of the whole window are observed.
    window.decorView.listenerKeyboardVisible(block)
}

fun View.listenerKeyboardVisible(block : KeyboardListener) {
    // Replaces any animation callback already set on this view, so only one listener per view is
    // active.
    ViewCompat.setWindowInsetsAnimationCallback(
        this,
        KeyboardInsetsCallback(
            this,
            listener = block
        )
    )
}


fun Activity.switchIme(isShow : Boolean) {
    val insetsController = WindowInsetsControllerCompat(window, window.decorView)
    if(isShow)
        insetsController.show(WindowInsetsCompat.Type.ime())
    else
        insetsController.hide(WindowInsetsCompat.Type.ime())
}


fun EditText.switchIme(activity : Activity, isShow : Boolean) {
    // Uses this EditText as the controller's view instead of the decor view, unlike
    // Activity.switchIme.
    val insetsController = WindowInsetsControllerCompat(activity.window, this)
    if(isShow)
        insetsController.show(WindowInsetsCompat.Type.ime())
    else
        insetsController.hide(WindowInsetsCompat.Type.ime())
}
