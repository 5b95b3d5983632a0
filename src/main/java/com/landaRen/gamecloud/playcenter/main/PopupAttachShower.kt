/*
 * Waits until the anchor attaches to a window, then shows the activity's top tips popup at top
 * center with no offset. The listener unregisters first, so it fires only once; a null popup shows
 * nothing.
 */
package com.landaren.gamecloud.playcenter.main

import android.view.Gravity
import android.view.View

/**
 * PopupAttachShower — 锚点视图挂到窗口后移除自身监听，并在顶部居中显示顶部提示弹窗。
 */
class PopupAttachShower(
    private val anchorView: View,
    private val activity: MainActivity,
) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(attachedView: View) {
        anchorView.removeOnAttachStateChangeListener(this)
        activity.getTopTipsPopupWindow()?.showAtLocation(
            attachedView,
            Gravity.TOP or Gravity.CENTER_HORIZONTAL,
            0,
            0,
        )
    }

    override fun onViewDetachedFromWindow(detachedView: View) {}
}
