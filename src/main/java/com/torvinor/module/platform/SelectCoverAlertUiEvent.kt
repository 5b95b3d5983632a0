/*
 * A UI event registered under "Common.PopupDialog" that shows its alert as AlertSelectActivity,
 * started from whichever activity is current. It supplies a fresh CommonPresenter built from
 * interfaceId and closes by finishing the given activity. Redirect slots are 0 for the presenter,
 * 1 for show and 2 for close.
 */
package com.torvinor.module.platform

import android.app.Activity
import android.content.Intent
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.AlertSelectActivity
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

class SelectCoverAlertUiEvent : BaseActivityComboUIEvent<CommonPresenter>("Common.PopupDialog") {
    override fun show() {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, EmptyArgs.EMPTY)
            return
        }
        // With no current activity, show quietly does nothing.
        val currentActivity = ComboApplication.getCurrentActivity() ?: return
        val intent = Intent(currentActivity, AlertSelectActivity::class.java)
        // The intent also carries FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(currentActivity, intent)
    }

    override fun getLifecyclePresenter(): CommonPresenter {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            // The patch's result is cast, so a null or a different type throws here.
            return director.invocationDispatch(0, this, EmptyArgs.EMPTY) as CommonPresenter
        }
        // A new presenter is built on each call, never cached.
        return CommonPresenter(interfaceId)
    }

    override fun closeActivity(activity: Activity) {
        val director = m__m
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, this, arrayOf(activity))
            return
        }
        activity.finish()
    }

    companion object {
        // Set by the hotfix runtime to redirect calls to a patch.
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
