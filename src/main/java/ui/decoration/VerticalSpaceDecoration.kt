/*
 * Puts a space-pixel gap above every item of a vertical RecyclerView except the first, with no
 * offset added at the bottom.
 */
package ui.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class VerticalSpaceDecoration(val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)

        val pos = parent.getChildAdapterPosition(view)
        // Skipping position 0 keeps the first item flush with the top, so n items get n − 1 gaps.
        if (pos != 0) {
            outRect.top = space
        }
    }
}
