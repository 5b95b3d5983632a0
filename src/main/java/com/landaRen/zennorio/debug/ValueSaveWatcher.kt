/*
 * Text watcher that stores the field's text as the launch configuration's dispatch URL after every
 * edit, with no lock check, unlike SettingSaveWatcher and AltSettingSaveWatcher. Each callback
 * first checks m__m under this class's id: index 0 for afterTextChanged, 1 for beforeTextChanged
 * and 2 for onTextChanged.
 */
package com.landaren.zennorio.debug

import android.text.Editable
import android.text.TextWatcher
import app.launch2.LaunchCmdBuilder as LaunchConfig
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class ValueSaveWatcher : TextWatcher {
    companion object {

        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun afterTextChanged(s: Editable?) {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect("6bcd735c", 0)) {
                runtimeDirector.invocationDispatch("6bcd735c", 0, this, s)
                return
            }
        }
        // The full current text is written each time, so clearing the field stores an empty string
        // and a null s would store "null". No URL check happens here.
        LaunchConfig.setDispatchUrl(s.toString())
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect("6bcd735c", 1)) {
                runtimeDirector.invocationDispatch("6bcd735c", 1, this, s, start, count, after)
                return
            }
        }
    }

    /**
     * Kept only as a redirect point; nothing happens locally.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect("6bcd735c", 2)) {
                runtimeDirector.invocationDispatch("6bcd735c", 2, this, s, start, before, count)
                return
            }
        }
    }
}
