/*
 * Consumes every touch by returning true, keeping the view's own touch handling from running.
 */
package com.landaren.gamecloud.playcenter.main

import android.view.MotionEvent
import android.view.View

/**
 * TouchConsumerB — 消费所有触摸事件。
 */
class TouchConsumerB : View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent?): Boolean = true
}
