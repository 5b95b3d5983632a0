/*
 * Once the anchor attaches, unregisters itself so it runs only once, logs, stores popupTag as the
 * popup content view's tag, then shows the popup at top center with no offset. The popup is
 * fetched separately for tagging and showing, so each step is skipped on null.
 */
package com.landaren.gamecloud.playcenter.main

import android.view.Gravity
import android.view.View
import app.log.SoraLog as AppLog

/**
 * TopTipsPopupAttacher — 锚点视图挂到窗口后移除自身监听，给顶部提示弹窗的内容视图打上标记，
 * 并在顶部居中显示该弹窗。
 */
class TopTipsPopupAttacher(
    private val anchorView: View,
    private val activity: MainActivity,
    private val popupTag: Long,
) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {
        anchorView.removeOnAttachStateChangeListener(this)
        AppLog.verbose("topTipsPopupWindow showAtLocation")
        activity.getTopTipsPopupWindow()?.contentView?.tag = popupTag
        activity.getTopTipsPopupWindow()?.showAtLocation(
            v,
            Gravity.TOP or Gravity.CENTER_HORIZONTAL,
            0,
            0,
        )
    }

    override fun onViewDetachedFromWindow(v: View) {}
}
