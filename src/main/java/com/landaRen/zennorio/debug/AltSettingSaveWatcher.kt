/*
 * Copies an edit field's text into the launch configuration's game channel, but only while the
 * configuration reports the resolution as locked. Each of the three callbacks first checks the
 * shared m__m director under this class's id and the callback's index (0, 1 or 2). If that call is
 * redirected, the director receives it and the local body is skipped.
 */
package com.landaren.zennorio.debug

import android.text.Editable
import android.text.TextWatcher
import app.launch2.LaunchCmdBuilder as LaunchConfig
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class AltSettingSaveWatcher : TextWatcher {
    companion object {

        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun afterTextChanged(s: Editable?) {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect("6bcd735b", 0)) {
                runtimeDirector.invocationDispatch("6bcd735b", 0, this, s)
                return
            }
        }
        // Edits made while the lock is off are dropped rather than kept for later. A null s would
        // be stored as the text "null".
        if (LaunchConfig.isResolutionLocked()) {
            LaunchConfig.setGameChannel(s.toString())
        }
    }

    /**
     * Holds only the redirect check and does no local work.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect("6bcd735b", 1)) {
                runtimeDirector.invocationDispatch("6bcd735b", 1, this, s, start, count, after)
                return
            }
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect("6bcd735b", 2)) {
                runtimeDirector.invocationDispatch("6bcd735b", 2, this, s, start, before, count)
                return
            }
        }
    }
}
