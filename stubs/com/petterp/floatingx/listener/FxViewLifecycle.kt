// Stand-in for the FloatingX floating-window library (com.petterp.floatingx): only the members the
// app calls.
package com.petterp.floatingx.listener

import android.view.Window

/** Life of the floating view in an activity. */
interface FxViewLifecycle {
    /** The view was added to the activity owning window. */
    fun onAttach(window: Window?)

    /** The view was hidden. */
    fun onHide()

    /** The view's visibility changed to value. */
    fun onVisibilityChanged(value: Int) {}

    /** The view is being removed from the activity owning window. */
    fun onDetach(window: Window?)

    /** The view was removed. */
    fun onRemoved() {}
}
