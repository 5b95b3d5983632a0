/*
 * Returning true from every captured pointer callback marks each event as handled.
 */
package com.landaren.gamecloud.playcenter.main

import android.view.MotionEvent
import android.view.View

/** 消费所有捕获到的指针事件。 */
object CapturedPointerConsumer : View.OnCapturedPointerListener {
    override fun onCapturedPointer(view: View?, event: MotionEvent?): Boolean = true
}
