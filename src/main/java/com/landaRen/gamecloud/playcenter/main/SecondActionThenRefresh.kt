/*
 * Wraps an action so that running it is followed by a refresh of GameSessionManager; a redirect
 * through m__m replaces both steps.
 */
package com.landaren.gamecloud.playcenter.main

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs
import app.bellatec.GameSessionManager

class SecondActionThenRefresh(private val action: Function0<*>) : Function0<Unit> {
    override fun invoke() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("-590e61e", 0) == true) {
            runtimeDirector?.invocationDispatch("-590e61e", 0, this, *EmptyArgs.EMPTY)
            return
        }
        // The action must finish before the refresh, so the refreshed state reflects it; an
        // exception from it skips the refresh.
        action.invoke()
        GameSessionManager.getInstance().refresh()
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
