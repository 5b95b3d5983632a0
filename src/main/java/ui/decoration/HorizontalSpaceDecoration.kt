/*
 * Spaces the items of a horizontal RecyclerView with the given number of pixels on the right of
 * every item and on the left of every item except the first.
 */
package ui.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class HorizontalSpaceDecoration(val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)

        val pos = parent.getChildAdapterPosition(view)
        // The first item gets no left offset, so it sits flush with the start edge, while later
        // items have space + space between neighbors.
        if (pos != 0) {
            outRect.left = space
        }
        outRect.right = space
    }

}
