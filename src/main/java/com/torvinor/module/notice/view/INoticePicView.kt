/*
 * Describes a picture notice view that a caller configures through init, builds through
 * createContentView, and then queries for its image, back-press result and touch handling.
 */
package com.torvinor.module.notice.view

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

interface INoticePicView {

    fun createContentView(): View

    fun init(
        url: String,
        uniwebview: String,
        id: Int,
        mode: Int,
        previewCountdown: Int = 0,
        onLoadResult: (Boolean) -> Unit,
        closeListener: (Boolean) -> Unit
    )

    fun onBackPressed(): Boolean

    fun showSafeInsetHeight(height: Int)

    fun imageView(): ImageView

    /**
     * The default body does nothing, so implementations without a countdown need not override it.
     */
    fun startTimer() {}

    fun onTouchEvent(event: MotionEvent): Boolean
}
