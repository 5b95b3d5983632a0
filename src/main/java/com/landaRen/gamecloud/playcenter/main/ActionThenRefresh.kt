/*
 * Wraps an action so that running it is always followed by a refresh of the shared
 * GameSessionManager instance, unless a set m__m reports a redirect, in which case both steps are
 * skipped.
 */
package com.landaren.gamecloud.playcenter.main

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs
import app.bellatec.GameSessionManager

class ActionThenRefresh(private val action: Function0<*>) : Function0<Unit> {
    override fun invoke() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("-590e61f", 0) == true) {
            runtimeDirector?.invocationDispatch("-590e61f", 0, this, *EmptyArgs.EMPTY)
            return
        }
        // The action runs first so the refresh sees whatever it changed; if it throws, the refresh
        // is skipped.
        action.invoke()
        GameSessionManager.getInstance().refresh()
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
