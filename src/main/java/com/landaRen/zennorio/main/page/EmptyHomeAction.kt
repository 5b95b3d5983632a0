package com.landaren.zennorio.main.page

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

object EmptyHomeAction : () -> Unit {

    // Patch hook; the hotfix runtime looks this field up by name.
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke() {
        performAction()
    }

    /**
     * Without a redirect this does nothing; only patched code can give it behavior.
     */
    fun performAction() {
        val send = m__m
        if (send != null && send.isRedirect("6c7c7c78", 0)) {
            send.invocationDispatch("6c7c7c78", 0, this, *EmptyArgs.EMPTY)
        }
    }
}
