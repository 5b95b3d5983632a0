/*
 * Holds four mutable float margins (top, left, bottom, right) and gives them accessors, positional
 * destructuring, copy, toString, equals and hashCode in the style of a data class. Each method
 * first asks the shared companion RuntimeDirector whether its index under the class key is
 * redirected. If so, it returns whatever invocationDispatch yields, cast to the method's return
 * type, without touching the fields. Otherwise it works on the fields directly.
 */
package ui

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

/**
 * All margins default to 0.0f; the parameter order top, left, bottom, right is also the order of
 * component1 to component4 and of copy.
 */
class BorderMargin(private var top: Float = 0.0f, private var left: Float = 0.0f, private var bottom: Float = 0.0f, private var right: Float = 0.0f) {
    fun getTopMargin(): Float {
        var runtimeDirector: RuntimeDirector? = m__m
        // Returns the field unless redirected; getters use the even indices 0 to 6 and setters the
        // odd indices 1 to 7.
        return if (runtimeDirector != null && runtimeDirector.isRedirect("-2ce7f4ca", 0)) runtimeDirector.invocationDispatch("-2ce7f4ca", 0, this, *EmptyArgs.EMPTY) as Float else this.top
    }

    /**
     * On redirect the method returns right after dispatch, so the field keeps its old value.
     */
    fun setTopMargin(top: Float) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-2ce7f4ca", 1)) {
            runtimeDirector.invocationDispatch("-2ce7f4ca", 1, this, top)
            return
        }
        this.top = top
    }

    fun getLeftMargin(): Float {
        var runtimeDirector: RuntimeDirector? = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect("-2ce7f4ca", 2)) runtimeDirector.invocationDispatch("-2ce7f4ca", 2, this, *EmptyArgs.EMPTY) as Float else this.left
    }

    fun setLeftMargin(left: Float) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-2ce7f4ca", 3)) {
            runtimeDirector.invocationDispatch("-2ce7f4ca", 3, this, left)
            return
        }
        this.left = left
    }

    fun getBottomMargin(): Float {
        var runtimeDirector: RuntimeDirector? = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect("-2ce7f4ca", 4)) runtimeDirector.invocationDispatch("-2ce7f4ca", 4, this, *EmptyArgs.EMPTY) as Float else this.bottom
    }

    fun setBottomMargin(bottom: Float) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-2ce7f4ca", 5)) {
            runtimeDirector.invocationDispatch("-2ce7f4ca", 5, this, bottom)
            return
        }
        this.bottom = bottom
    }

    fun getRightMargin(): Float {
        var runtimeDirector: RuntimeDirector? = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect("-2ce7f4ca", 6)) runtimeDirector.invocationDispatch("-2ce7f4ca", 6, this, *EmptyArgs.EMPTY) as Float else this.right
    }

    fun setRightMargin(right: Float) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-2ce7f4ca", 7)) {
            runtimeDirector.invocationDispatch("-2ce7f4ca", 7, this, right)
            return
        }
        this.right = right
    }

    /**
     * Lets a margin be destructured as val (t, l, b, r) = margin; indices 8 to 11 cover the four
     * components.
     */
    operator fun component1(): Float {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-2ce7f4ca", 8)) {
            return runtimeDirector.invocationDispatch("-2ce7f4ca", 8, this, *EmptyArgs.EMPTY) as Float
        }
        return top
    }

    operator fun component2(): Float {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-2ce7f4ca", 9)) {
            return runtimeDirector.invocationDispatch("-2ce7f4ca", 9, this, *EmptyArgs.EMPTY) as Float
        }
        return left
    }

    operator fun component3(): Float {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-2ce7f4ca", 10)) {
            return runtimeDirector.invocationDispatch("-2ce7f4ca", 10, this, *EmptyArgs.EMPTY) as Float
        }
        return bottom
    }

    operator fun component4(): Float {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-2ce7f4ca", 11)) {
            return runtimeDirector.invocationDispatch("-2ce7f4ca", 11, this, *EmptyArgs.EMPTY) as Float
        }
        return right
    }

    /**
     * Each argument defaults to the current value, so margin.copy(l = 8f) changes only the left
     * side; the result is a new instance and this one is left unchanged.
     */
    fun copy(t: Float = this.top, l: Float = this.left, b: Float = this.bottom, r: Float = this.right): BorderMargin {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-2ce7f4ca", 12)) {
            return runtimeDirector.invocationDispatch("-2ce7f4ca", 12, this, t, l, b, r) as BorderMargin
        }
        return BorderMargin(t, l, b, r)
    }

    /**
     * BorderMargin(1f, 2f, 3f, 4f) gives BorderMargin(t=1.0, l=2.0, b=3.0, r=4.0).
     */
    override fun toString(): String {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-2ce7f4ca", 13)) {
            return runtimeDirector.invocationDispatch("-2ce7f4ca", 13, this, *EmptyArgs.EMPTY) as String
        }
        return "BorderMargin(t=$top, l=$left, b=$bottom, r=$right)"
    }

    /**
     * Combines the raw bit patterns of the four floats with the usual multiply-by-31 fold, and Int
     * overflow simply wraps. Because the setters mutate the fields, the hash changes after any
     * set, so changing a margin while it is a key in a hash map or set leaves it in the wrong
     * bucket.
     */
    override fun hashCode(): Int {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-2ce7f4ca", 14)) {
            return runtimeDirector.invocationDispatch("-2ce7f4ca", 14, this, *EmptyArgs.EMPTY) as Int
        }
        return ((top.toBits() * 31 + left.toBits()) * 31 + bottom.toBits()) * 31 + right.toBits()
    }

    /**
     * Equal only to another BorderMargin whose four sides each give compareTo equal to 0; the
     * class is final, so no subclass can change this.
     */
    override fun equals(other: Any?): Boolean {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-2ce7f4ca", 15)) {
            return runtimeDirector.invocationDispatch("-2ce7f4ca", 15, this, other) as Boolean
        }
        if (this === other) {
            return true
        }
        if (other !is BorderMargin) {
            return false
        }
        return top.compareTo(other.top) == 0 && left.compareTo(other.left) == 0 &&
                bottom.compareTo(other.bottom) == 0 && right.compareTo(other.right) == 0
    }

    /**
     * Shared by all instances and null by default, in which case no call is redirected.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
