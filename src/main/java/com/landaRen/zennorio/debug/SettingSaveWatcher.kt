/*
 * Text watcher that writes a field's text into the launch configuration as the game version after
 * each edit, but only while the resolution is reported as locked. It has the same shape as
 * AltSettingSaveWatcher, which writes the game channel instead. Each callback checks m__m with
 * this class's id and index 0, 1 or 2 before doing any local work.
 */
package com.landaren.zennorio.debug

import android.text.Editable
import android.text.TextWatcher
import app.launch2.LaunchCmdBuilder as LaunchConfig
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class SettingSaveWatcher : TextWatcher {
    companion object {

        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun afterTextChanged(s: Editable?) {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect("6bcd735a", 0)) {
                runtimeDirector.invocationDispatch("6bcd735a", 0, this, s)
                return
            }
        }
        // While unlocked, the edit is ignored and nothing is kept. A null s would become the
        // string "null".
        if (LaunchConfig.isResolutionLocked()) {
            LaunchConfig.setGameVersion(s.toString())
        }
    }

    /**
     * Present to satisfy TextWatcher and to allow redirection; it does nothing locally.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect("6bcd735a", 1)) {
                runtimeDirector.invocationDispatch("6bcd735a", 1, this, s, start, count, after)
                return
            }
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect("6bcd735a", 2)) {
                runtimeDirector.invocationDispatch("6bcd735a", 2, this, s, start, before, count)
                return
            }
        }
    }
}
