/*
 * Returning true for every touch marks it handled, so the view's own touch handling never runs.
 */
package com.landaren.gamecloud.playcenter.main

import android.view.MotionEvent
import android.view.View

/**
 * TouchConsumer — 消费所有触摸事件。
 */
class TouchConsumer : View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent?): Boolean = true
}
