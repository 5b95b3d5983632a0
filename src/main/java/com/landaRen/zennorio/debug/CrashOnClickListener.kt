/*
 * Click listener that always throws a RuntimeException, so any click crashes the app.
 */
package com.landaren.zennorio.debug

import android.view.View

internal object CrashOnClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        throw RuntimeException("Fake crash")
    }
}
