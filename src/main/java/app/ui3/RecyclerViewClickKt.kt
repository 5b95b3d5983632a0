/*
 * Adds item clicks to a RecyclerView: an item touch listener feeds every touch event to a
 * GestureDetector, and on a single tap the child under the tap and its adapter position go to the
 * listener.
 */
package app.ui3

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.setItemClickListener(
    listener: (child: View, position: Int) -> Unit
) = setItemClickListenerWithAntiShake(isNeedAntiShake = true, listener)

fun RecyclerView.setItemClickListenerWithAntiShake(
    isNeedAntiShake: Boolean = true,
    listener: (child: View, position: Int) -> Unit
) {

    val view = this

    // The flag only picks the base class, SimpleOnGestureListener or EmptyGestureListener; both
    // branches override onSingleTapUp identically.
    val onGestureListener = if (isNeedAntiShake) {
        object :GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent?): Boolean {
                e ?: return false
                view.findChildViewUnder(e.x, e.y)?.apply {
                    // The position can be RecyclerView.NO_POSITION (-1) when the child is not
                    // bound to an adapter item.
                    listener(this, view.getChildAdapterPosition(this))
                }
                return false
            }


        }
    } else {
        object : EmptyGestureListener() {
            override fun onSingleTapUp(e: MotionEvent?): Boolean {
                e ?: return false
                view.findChildViewUnder(e.x, e.y)?.apply {
                    listener(this, view.getChildAdapterPosition(this))
                }
                return false
            }
        }
    }

    addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {

        val gestureDetector =
            GestureDetector(context, onGestureListener)

        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            gestureDetector.onTouchEvent(e)
            // Returning false never intercepts, so scrolling and the children's own touch handling
            // go on while the detector only observes.
            return false
        }
    })
}
