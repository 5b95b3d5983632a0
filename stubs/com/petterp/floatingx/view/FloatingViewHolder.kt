// Stand-in for the FloatingX floating-window library (com.petterp.floatingx): only the members the
// app calls.
package com.petterp.floatingx.view

import android.view.View

/** The inflated floating layout and a cache of the views looked up in it, by id. */
class FloatingViewHolder(val containerView: View) {
    val views = HashMap<Int, View>()
}
