/*
 * Drives the "Common.Alert" dialog as an activity-backed UI event. show() launches AlertActivity
 * from the current activity, getLifecyclePresenter() builds a CommonPresenter bound to this
 * event's interfaceId, and closeActivity() finishes the hosting activity. Each method checks its
 * own runtimeDirector index (0 presenter, 1 show, 2 close) and dispatches there instead when
 * redirected.
 */
package com.torvinor.module.platform

import android.app.Activity
import android.content.Intent
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.AlertActivity
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

/**
 * <div>说明: 通用警告弹窗</div>
 */
class AlertUiEvent : BaseActivityComboUIEvent<CommonPresenter>("Common.Alert") {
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

            // With no current activity there is nothing to launch from, so show() returns silently
            // and no alert appears.
            val activity = ComboApplication.getCurrentActivity() ?: return
            val intent = Intent(activity, AlertActivity::class.java)
            // With CLEAR_TOP, an AlertActivity already in the task has the activities above it
            // closed instead of a second copy being stacked; NEW_TASK is combined with it for the
            // launch.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)

            startActivity(activity, intent)
        }
    }
}
