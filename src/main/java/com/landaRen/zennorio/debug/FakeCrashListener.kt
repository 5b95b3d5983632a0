/*
 * Every click throws a RuntimeException, forcing a crash from a view.
 */
package com.landaren.zennorio.debug

import android.view.View

object FakeCrashListener : View.OnClickListener {

    override fun onClick(v: View?) {
        throw RuntimeException("Fake crash")
    }
}
