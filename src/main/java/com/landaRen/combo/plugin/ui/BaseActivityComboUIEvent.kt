/*
 * Specialises the combo UI event for screens backed by an Activity. startActivity launches the
 * screen with the event's interfaceId as the "interface_id" extra, and close finishes the held
 * activity through the subclass's closeActivity on the UI thread. Unlike the parent, closeUI here
 * leaves UIStack alone, and the entry is removed in onDestroyed instead. The redirect checks use
 * this class's own m__m.
 */
package com.landaren.combo.plugin.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

/**
 * 包装Activity Combo UI事件
 *
 */
abstract class BaseActivityComboUIEvent<T : IUILifecycle>(interfaceId: String) :
        AbstractComboUIEvent<T>(interfaceId) {

    /**
     * close() only calls closeActivity while this is non-null, and it resets the field to null
     * afterwards.
     */
    var activity: Activity? = null

    override fun close() {
        m__m?.let { runtime ->
            if (runtime.isRedirect(2)) {
                runtime.invocationDispatch(2, this, EmptyArgs.EMPTY)
                return
            }
        }
        activity?.let {
            // The lambda captures the current Activity, so clearing the field on the next line
            // does not stop it from being closed once the UI thread runs the lambda.
            it.runOnUiThread { closeActivity(it) }
        }
        activity = null
    }

    override fun closeUI() {
        m__m?.let { runtime ->
            if (runtime.isRedirect(3)) {
                runtime.invocationDispatch(3, this, EmptyArgs.EMPTY)
                return
            }
        }
        getLifecyclePresenter().onDestroy()
        close()
    }

    abstract fun closeActivity(activity: Activity)

    /**
     * 启动Activity, 并通过intent 传递interface_id
     */
    fun startActivity(
            context: Context?,
            intent: Intent
    ) {
        m__m?.let { runtime ->
            if (runtime.isRedirect(5)) {
                runtime.invocationDispatch(5, this, arrayOf(context, intent))
                return
            }
        }
        val startContext = context

        if (startContext != null) {
            // With a null context nothing starts and only an error is logged; if the intent has no
            // component, the logged class name reads null.
            intent.putExtra("interface_id", interfaceId)
            startContext.startActivity(intent)
        } else {
            LogUtils.e("can not show ${intent.component?.className} because of null context")
        }
    }

    override fun onDestroyed() {
        m__m?.let { runtime ->
            if (runtime.isRedirect(4)) {
                runtime.invocationDispatch(4, this, EmptyArgs.EMPTY)
                return
            }
        }
        // UIStack removal happens here rather than in closeUI, so the entry stays until the
        // Activity reports that it was destroyed.
        if (getLifecyclePresenter().needTraceUIStack()) {
            LogUtils.i("UIStack log remove $interfaceId")
            UIStack.remove(this)
        }
        activityLikeListener?.onDestroyed()
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
