/*
 * Adds spacing around the items of a RecyclerView laid out by GridLayoutManager: every item gets a
 * top gap, and the horizontal gap is split between its two sides according to its span column.
 */
package app.view

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import utils.dp2px

class GridSpacingDecoration(
    val horizontalGap: Int = defaultGap,
    val verticalGap: Int = defaultGap
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        // Requires a GridLayoutManager parent, because any other layout params make this cast
        // throw.
        val params = view.layoutParams as GridLayoutManager.LayoutParams
        outRect.top = verticalGap
        // First span gets the full gap on the left and half on the right, other spans the reverse
        if (params.spanIndex == 0) {
            outRect.left = horizontalGap
            outRect.right = horizontalGap / 2
        } else {
            outRect.right = horizontalGap
            outRect.left = horizontalGap / 2
        }
    }

    companion object {
        /**
         * 10 dp converted to pixels, resolved once when the companion is first used.
         */
        val defaultGap: Int = 10f.dp2px()
    }
}
