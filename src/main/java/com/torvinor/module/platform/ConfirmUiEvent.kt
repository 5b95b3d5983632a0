/*
 * Drives the "Common.Confirm" dialog as an activity-backed UI event. show() starts ConfirmActivity
 * from the current activity, getLifecyclePresenter() returns a new CommonPresenter for this
 * event's interfaceId, and closeActivity() finishes the given activity. Indices 0, 1 and 2 on
 * runtimeDirector redirect the presenter, show and close paths respectively.
 */
package com.torvinor.module.platform

import android.app.Activity
import android.content.Intent
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.ConfirmActivity
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

class ConfirmUiEvent : BaseActivityComboUIEvent<CommonPresenter>("Common.Confirm") {
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    override fun closeActivity(activity: Activity) {
        if (runtimeDirector?.isRedirect(2) == true) {
            runtimeDirector?.invocationDispatch(2, this, arrayOf(activity))
        } else {
            activity.finish()
        }
    }

    override fun getLifecyclePresenter(): CommonPresenter {
        return if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector?.invocationDispatch(0, this, EmptyArgs.EMPTY) as CommonPresenter
        } else {
            CommonPresenter(interfaceId)
        }
    }

    override fun show() {
        if (runtimeDirector?.isRedirect(1) == true) {
            runtimeDirector?.invocationDispatch(1, this, EmptyArgs.EMPTY)
        } else {
            // show() does nothing when no activity is current, because the Intent needs one to
            // start from.
            val activity = ComboApplication.getCurrentActivity() ?: return
            val intent = Intent(activity, ConfirmActivity::class.java)
            // With CLEAR_TOP, an existing ConfirmActivity in the task is brought forward with the
            // activities above it closed, rather than being duplicated.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(activity, intent)
        }
    }
}
