// Stand-in for the FloatingX floating-window library (com.petterp.floatingx), which no registry
// serves: only the members the app calls. It adds the floating layout over the resumed activity's
// content view.
package com.petterp.floatingx.impl

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.overlay.ActivityOverlay
import app.overlay.OverlayPlacement
import com.petterp.floatingx.assist.helper.Helper
import com.petterp.floatingx.view.FloatingView
import com.petterp.floatingx.view.FloatingViewHolder

/** Shows one floating view, made from [helper], over the resumed activity. */
class Presenter(private val helper: Helper) : ActivityOverlay {
    private var layoutRes = helper.layoutId
    private var layoutParams: ViewGroup.LayoutParams? = null
    private var stateListener: ((FloatingViewHolder) -> Unit)? = null
    private var clickListener: ((View) -> Unit)? = null
    private var floatingView: FloatingView? = null
    private var holder: FloatingViewHolder? = null
    private var host: Activity? = null
    private var showing = false

    init {
        ActivityStackHolder.overlay = this
    }

    override fun setStateListener(listener: (state: FloatingViewHolder) -> Unit) {
        stateListener = listener
        holder?.let(listener)
    }

    override fun setLayoutRes(resource: Int) {
        layoutRes = resource
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams) {
        layoutParams = params
        floatingView?.layoutParams = params
    }

    override fun hide() {
        val view = floatingView ?: return
        showing = false
        view.visibility = View.GONE
        helper.viewLifecycle?.onVisibilityChanged(View.GONE)
        helper.viewLifecycle?.onHide()
    }

    override fun show() {
        showing = true
        floatingView?.let {
            it.visibility = View.VISIBLE
            helper.viewLifecycle?.onVisibilityChanged(View.VISIBLE)
        }
        ActivityStackHolder.topActivity()?.let { onAttach(it) }
    }

    override fun cancel() {
        showing = false
        host?.let { onDetach(it) }
        floatingView = null
        holder = null
        if (ActivityStackHolder.overlay === this) ActivityStackHolder.overlay = null
    }

    override fun getState(): FloatingViewHolder? = holder

    override fun isShowing(): Boolean = showing && floatingView?.isAttachedToWindow == true

    override fun getConfig(): Helper = helper

    override fun getPlacement(): OverlayPlacement = OverlayPlacement(floatingView?.x ?: 0f, floatingView?.y ?: 0f)

    override fun setClickListener(time: Long, runBlock: (view: View) -> Unit) {
        var last = 0L
        clickListener = { view ->
            val now = System.currentTimeMillis()
            if (now - last >= time) {
                last = now
                runBlock(view)
            }
        }
    }

    override fun getView(): View? = floatingView

    /** Moves the view (made on first use) onto activity's content while it is to be shown. */
    override fun onAttach(activity: Activity) {
        if (!showing || activity.isFinishing) return
        val content = activity.findViewById<FrameLayout>(android.R.id.content) ?: return
        val view = floatingView ?: create(activity)
        if (view.parent === content) return
        host?.let { onDetach(it) }
        content.addView(view, layoutParams ?: FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        host = activity
        view.runOnView(true, Runnable { view.placeAtStart() })
        helper.viewLifecycle?.onAttach(activity.window)
    }

    override fun onDetach(activity: Activity) {
        val view = floatingView ?: return
        if (host !== activity) return
        helper.viewLifecycle?.onDetach(activity.window)
        (view.parent as? ViewGroup)?.removeView(view)
        host = null
        helper.viewLifecycle?.onRemoved()
    }

    private fun create(activity: Activity): FloatingView {
        val view = FloatingView(activity.applicationContext, helper)
        val content = LayoutInflater.from(activity).inflate(layoutRes, view, false)
        view.addView(content)
        view.setOnClickListener { clickListener?.invoke(it) }
        floatingView = view
        holder = FloatingViewHolder(content).also { h -> stateListener?.invoke(h) }
        return view
    }
}
