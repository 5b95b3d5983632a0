/*
 * Text watcher that stores the field's current text as the SDK command line on every change,
 * acting in onTextChanged rather than afterTextChanged. The redirect indices do not follow
 * declaration order: 0 is afterTextChanged, 1 is beforeTextChanged and 2 is onTextChanged.
 */
package com.landaren.zennorio.debug

import android.text.Editable
import android.text.TextWatcher
import app.launch2.LaunchCmdBuilder as LaunchConfig
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class TextChangeWatcher : TextWatcher {
    companion object {

        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect("-6afed9c9", 2)) {
                runtimeDirector.invocationDispatch("-6afed9c9", 2, this, s, start, before, count)
                return
            }
        }
        // Fires once per edit, so typing "ab" stores "a" and then "ab". A null sequence is stored
        // as an empty string, not "null".
        LaunchConfig.setSdkCommandLine(s?.toString() ?: "")
    }

    override fun afterTextChanged(s: Editable?) {
        // The local copy is forwarded unchanged; the method has no body beyond the redirect check.
        val editable = s
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect("-6afed9c9", 0)) {
                runtimeDirector.invocationDispatch("-6afed9c9", 0, this, editable)
                return
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        val charSequence = s
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect("-6afed9c9", 1)) {
                runtimeDirector.invocationDispatch("-6afed9c9", 1, this, charSequence, start, count, after)
                return
            }
        }
    }
}
