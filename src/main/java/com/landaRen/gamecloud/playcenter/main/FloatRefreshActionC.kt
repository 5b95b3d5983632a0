/*
 * Wraps an action so the float view collapses once it returns; if the action throws, no collapse
 * happens.
 */
package com.landaren.gamecloud.playcenter.main

import com.landaren.gamecloud.playcenter.view.FloatViewManager

/**
 * FloatRefreshActionC — 执行传入的动作后收起悬浮窗。
 */
class FloatRefreshActionC(
    private val action: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        action()
        FloatViewManager.INSTANCE.collapseFloatView()
    }
}
