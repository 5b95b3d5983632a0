/*
 * A dialog that intercepts the back press and hands it to a caller-supplied handler, run with the
 * dialog itself as receiver so the handler can dismiss it or act on it.
 */
package com.landaren.gamecloud.playcenter.third

import androidx.appcompat.app.AppCompatActivity
import app.dialog.BackInterceptActivity
import com.landaren.hotfix.runtime.patch.EmptyArgs
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class ChoiceDialog(
    private val backHandler: ChoiceDialog.() -> Boolean,
    private val activity: AppCompatActivity,
    context: AppCompatActivity
) : BackInterceptActivity(context) {

    companion object {
        @JvmStatic
        private var runtimeDirector: RuntimeDirector? = null
    }

    /**
     * Returns what backHandler returns: true means the back press is handled. When the director
     * reports a redirect for this method, its result is used instead.
     */
    override fun interceptBack(): Boolean {
        if (runtimeDirector?.isRedirect("-61f67405", 0) == true) {
            return runtimeDirector?.invocationDispatch("-61f67405", 0, this, *EmptyArgs.EMPTY)
                    as Boolean
        }
        return backHandler(this)
    }
}
