/*
 * Provides one shared movement method for TextViews that keeps the arrow-key movement behaviour
 * but reports that arbitrary selection is not allowed.
 */
package app.cdkey

import android.text.method.ArrowKeyMovementMethod
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

/**
 * 禁止TextView内文本被选择
 */
object NoSelectMovementMethod : ArrowKeyMovementMethod() {
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Unless m__m redirects it, this always answers false.
     */
    override fun canSelectArbitrarily(): Boolean {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("732638e8", 0) == true) {
            val it = runtimeDirector.invocationDispatch("732638e8", 0, this, *EmptyArgs.EMPTY)
            return (it as Boolean)
        }
        return false
    }
}
