/*
 * Reports the first or last visible adapter position in the same way for linear, grid and
 * staggered grid layout managers. Each finder first classifies the manager with getLayoutType,
 * then casts it and asks it for the position. For a staggered grid, every span reports its own
 * edge position and the smallest or largest of them is used. Any other manager type, or null,
 * makes getLayoutType throw, so both finders throw as well.
 */
package loadmore

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class LayoutManagers {
    enum class LayoutType {
        LINEAR,
        GRID,
        STAGGERED_GRID,
    }

    companion object {
        // GridLayoutManager extends LinearLayoutManager, so it has to be checked first
        fun getLayoutType(layoutManager: RecyclerView.LayoutManager?): LayoutType {
            return when(layoutManager) {
                is GridLayoutManager -> LayoutType.GRID
                is LinearLayoutManager -> LayoutType.LINEAR
                is StaggeredGridLayoutManager -> LayoutType.STAGGERED_GRID
                else -> throw RuntimeException("Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager")
            }
        }

        // 举例：findStaggeredEdgePosition(layoutManager, true), findStaggeredEdgePosition(layoutManager, false)
        fun findStaggeredEdgePosition(layoutManager: RecyclerView.LayoutManager?, findFirst: Boolean): Int {
            // The cast throws for null or non-staggered managers; the finders only call this after
            // getLayoutType returned STAGGERED_GRID.
            val staggeredLayoutManager = layoutManager as StaggeredGridLayoutManager
            val spanCount = staggeredLayoutManager.spanCount
            // One slot per span; the manager fills each slot with that span's visible edge
            // position.
            val positions = IntArray(spanCount)
            return if (findFirst) {
                staggeredLayoutManager.findFirstVisibleItemPositions(positions)
                positions.sort()
                // Example: spans report [5, 3, 4] as first visible, which sorts to [3, 4, 5], so 3
                // is returned.
                positions[0] // 取最小值
            } else {
                staggeredLayoutManager.findLastVisibleItemPositions(positions)
                positions.sort()
                // Example: spans report [7, 9, 8] as last visible, which sorts to [7, 8, 9], so 9
                // is returned.
                positions[positions.size - 1] // 取最大值
            }
        }

        fun findFirstVisiblePosition(layoutManager: RecyclerView.LayoutManager): Int {
            return when (getLayoutType(layoutManager)) {
                LayoutType.LINEAR -> (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                // GridLayoutManager subclasses LinearLayoutManager, so the grid case uses the same
                // lookup.
                LayoutType.GRID -> (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                LayoutType.STAGGERED_GRID -> findStaggeredEdgePosition(layoutManager, true)
            }
        }

        fun findLastVisiblePosition(layoutManager: RecyclerView.LayoutManager): Int {
            return when (getLayoutType(layoutManager)) {
                LayoutType.LINEAR -> (layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                // As with the first-position lookup, the grid case reads the last position through
                // LinearLayoutManager.
                LayoutType.GRID -> (layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                LayoutType.STAGGERED_GRID -> findStaggeredEdgePosition(layoutManager, false)
            }
        }
    }

}
