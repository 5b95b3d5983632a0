/*
 * Implements every GestureDetector callback as a no-op or a false return, so subclasses override
 * only the gestures they handle, as the RecyclerView item-click helper does with onSingleTapUp
 * when isNeedAntiShake is false.
 */
package app.ui3

import android.view.GestureDetector
import android.view.MotionEvent

/**
 * 空方法
 * 自定义RecyclerView点击事件
 * [setItemClickListenerWithAntiShake]
 */
open class EmptyGestureListener : GestureDetector.OnGestureListener {

    /**
     * Returning false reports the gesture as unconsumed to whoever reads the detector's result.
     */
    override fun onSingleTapUp(e: MotionEvent?): Boolean {
        return false
    }

    override fun onShowPress(e: MotionEvent?) {
    }

    override fun onDown(e: MotionEvent?): Boolean {
        return false
    }

    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent?,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        return false
    }

    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent?,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        return false
    }

    override fun onLongPress(e: MotionEvent?) {
    }
}
