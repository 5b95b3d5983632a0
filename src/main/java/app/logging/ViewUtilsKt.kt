/*
 * Extension helpers that find an activity's window views, read the current top activity, locate a
 * view among its parent's children, decide whether a view is hidden on screen and set a view
 * group's margins. Each function first reads the shared m__m director: if it reports a redirect
 * for this function's key and index, the receiver and arguments go to invocationDispatch and the
 * result is cast to the return type; otherwise the local body runs. isViewCovered uses
 * indexOfViewInParent to find the siblings drawn after each view on its path to the root.
 */
package app.logging

import lifecycle.ActivityStack as ActivityStackHolder
import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.Window
import android.widget.FrameLayout
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

// Set by the hotfix runtime; when it redirects a call, the patched implementation runs instead.
@JvmField
var m__m: RuntimeDirector? = null

/**
 * Looks up the android.R.id.content child under the window's decor view; any exception is printed
 * and turned into null.
 */
fun Activity.getContentView(): FrameLayout? {
    val runtimeDirector: RuntimeDirector? = m__m
    return if (runtimeDirector != null && runtimeDirector.isRedirect("-45c0f3ad", 2)) {
        runtimeDirector.invocationDispatch("-45c0f3ad", 2, null, this) as FrameLayout?
    } else try {
        val window: Window = this.window
        window.decorView.findViewById<FrameLayout>(android.R.id.content)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * If the decor view is not a FrameLayout, the cast throws, and the catch prints it and returns
 * null.
 */
fun Activity.getDecorView(): FrameLayout? {
    val runtimeDirector: RuntimeDirector? = m__m
    return if (runtimeDirector != null && runtimeDirector.isRedirect("-45c0f3ad", 1)) {
        runtimeDirector.invocationDispatch("-45c0f3ad", 1, null, this) as FrameLayout?
    } else try {
        val window: Window = this.window
        val decorView: View = window.decorView
        decorView as FrameLayout
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Evaluated on every read, so it always reflects the stack's current top.
 */
val currentActivity: Activity?
    get() {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(
                "-45c0f3ad", 0
            )
        ) {
            runtimeDirector.invocationDispatch(
                "-45c0f3ad", 0, null, *EmptyArgs.EMPTY
            ) as Activity?
        } else ActivityStackHolder.topActivity()
    }

/** Returns the index of this view among [parent]'s children, or the child count if it is not one of them. */
fun View.indexOfViewInParent(parent: ViewGroup): Int {
    val runtimeDirector = m__m
    if (runtimeDirector != null && runtimeDirector.isRedirect(
            "-45c0f3ad", 5
        )
    ) {
        return runtimeDirector.invocationDispatch(
            "-45c0f3ad", 5, null, this, parent
        ) as Int
    }
    // Matching uses identity (===); with three children and no match the loop ends and returns 3.
    var index = 0
    while (index < parent.childCount) {
        if (parent.getChildAt(index) === this) {
            return index
        }
        index++
    }
    return index
}

/**
 * A view counts as covered when it is not fully visible on screen, when an ancestor is not visible,
 * or when a sibling drawn after it (or after one of its ancestors) overlaps it.
 */
fun View.isViewCovered(): Boolean {
    val runtimeDirector = m__m
    if (runtimeDirector != null && runtimeDirector.isRedirect(
            "-45c0f3ad", 4
        )
    ) {
        return runtimeDirector.invocationDispatch(
            "-45c0f3ad", 4, null, this
        ) as Boolean
    }
    val rect = Rect()
    // Fully visible means the visible rect is at least the measured size, so a 100px-tall view
    // clipped to 60px counts as covered; a false result from getGlobalVisibleRect also means
    // covered.
    return if (getGlobalVisibleRect(rect) && rect.bottom - rect.top >= measuredHeight && rect.right - rect.left >= measuredWidth) {
        var currentView: View = this
        while (currentView.parent as? ViewGroup != null) {
            val parent: ViewParent = currentView.parent
            val parentVG = parent as ViewGroup
            // Any ancestor that is not VISIBLE hides this view, so the walk stops early.
            if (parentVG.visibility != View.VISIBLE) {
                return true
            }
            // Only later children are checked, as they draw on top; a view not found yields
            // childCount, which skips the loop.
            var siblingIndex = currentView.indexOfViewInParent(parentVG) + 1
            val childCount: Int = parentVG.childCount
            while (siblingIndex < childCount) {
                val viewRectHelper = Rect()
                // The rect compared is always the original view's, even when currentView is an
                // ancestor.
                getGlobalVisibleRect(viewRectHelper)
                val viewSibling: View = parentVG.getChildAt(siblingIndex)
                val siblingRectHelper = Rect()
                viewSibling.getGlobalVisibleRect(siblingRectHelper)
                if (Rect.intersects(viewRectHelper, siblingRectHelper)) {
                    return true
                }
                siblingIndex++
            }
            // Climbs one level; the walk ends once the parent is null or not a ViewGroup.
            currentView = parentVG
        }
        // No hidden ancestor and no overlapping later sibling was found.
        false
    } else {
        true
    }
}

fun ViewGroup.updateMargins(left: Int, top: Int, end: Int, bottom: Int) {
    val runtimeDirector = m__m
    if (runtimeDirector != null && runtimeDirector.isRedirect(
            "-45c0f3ad", 3
        )
    ) {
        val this_ = this
        val left_ = left
        val top_ = top
        val end_ = end
        val bottom_ = bottom
        runtimeDirector.invocationDispatch(
            "-45c0f3ad", 3, null, this_, left_, top_, end_, bottom_
        )
        return
    }
    // Layout params without margins make this return without changing anything; end sets
    // marginEnd, while left sets leftMargin.
    val params = (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
        leftMargin = left
        topMargin = top
        marginEnd = end
        bottomMargin = bottom
    } ?: return
    // Reassigning the params applies the new margins.
    layoutParams = params
}
