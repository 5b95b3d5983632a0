/*
 * Image view that turns a finger release inside its bounds into a click; every release is
 * consumed, and other actions use default handling.
 */
package com.torvinor.module.notice.view

import android.content.Context
import android.view.MotionEvent
import android.widget.ImageView

class PicImageView(context: Context) : ImageView(context) {

    override fun performClick(): Boolean {
        return super.performClick()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return if (event?.action == MotionEvent.ACTION_UP) {
            // The comparisons are strict, so a release exactly on an edge is consumed without a
            // click.
            if (event.x > 0f && event.x < width && event.y > 0f && event.y < height){
                performClick()
            }
            true
        } else {
            super.onTouchEvent(event )
        }
    }
}
