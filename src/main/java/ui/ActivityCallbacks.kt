/*
 * Holds at most one block per Activity lifecycle step (create, start, resume, pause, stop, save
 * state, destroy) in private fields, written by set and replace methods and read by get methods.
 * Every method first checks the shared companion RuntimeDirector. When it is set and reports that
 * method's index under the class key as redirected, the call and its arguments go to
 * invocationDispatch and the method's own body is skipped, so no field is read or written. With no
 * director, each call acts on its field directly.
 */
package ui

import android.app.Activity
import android.os.Bundle
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

/**
 * Open, and so are its set methods, so a subclass may override how blocks are stored; the get and
 * replace methods are final.
 */
open class ActivityCallbacks {
    /**
     * All slots start null, meaning no block for that step; a later set or replace overwrites the
     * earlier block.
     */
    private var onCreate: ((Activity, Bundle?) -> Unit)? = null
    private var onStart: ((Activity) -> Unit)? = null
    private var onResume: ((Activity) -> Unit)? = null
    private var onPause: ((Activity) -> Unit)? = null
    private var onStop: ((Activity) -> Unit)? = null
    private var onSaveInstanceState: ((Activity, Bundle) -> Unit)? = null
    private var onDestroy: ((Activity) -> Unit)? = null
    open fun setOnCreate(block: (Activity, Bundle?) -> Unit) {
        // Setters use indices 14 to 20, getters the even indices 0 to 12 and replace methods the
        // odd indices 1 to 13, each used once, so each method can be redirected on its own.
        var runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("4292b6b6", 14)) {
            runtimeDirector.invocationDispatch("4292b6b6", 14, this, block)
        } else {
            onCreate = block
        }
    }

    /**
     * Index 15; on redirect the start field keeps its previous value.
     */
    open fun setOnStart(block: (Activity) -> Unit) {
        var runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("4292b6b6", 15)) {
            runtimeDirector.invocationDispatch("4292b6b6", 15, this, block)
        } else {
            onStart = block
        }
    }

    open fun setOnResume(block: (Activity) -> Unit) {
        var runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("4292b6b6", 16)) {
            runtimeDirector.invocationDispatch("4292b6b6", 16, this, block)
        } else {
            onResume = block
        }
    }

    open fun setOnPause(block: (Activity) -> Unit) {
        var runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("4292b6b6", 17)) {
            runtimeDirector.invocationDispatch("4292b6b6", 17, this, block)
        } else {
            onPause = block
        }
    }

    /**
     * Index 18; stores the stop block unless redirected.
     */
    open fun setOnStop(block: (Activity) -> Unit) {
        var runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("4292b6b6", 18)) {
            runtimeDirector.invocationDispatch("4292b6b6", 18, this, block)
        } else {
            onStop = block
        }
    }

    /**
     * Index 19; stores a block that receives the Activity and its non-null state Bundle.
     */
    open fun setOnSaveInstanceState(block: (Activity, Bundle) -> Unit) {
        var runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("4292b6b6", 19)) {
            runtimeDirector.invocationDispatch("4292b6b6", 19, this, block)
        } else {
            onSaveInstanceState = block
        }
    }

    /**
     * Index 20, the highest index used in this class.
     */
    open fun setOnDestroy(block: (Activity) -> Unit) {
        var runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("4292b6b6", 20)) {
            runtimeDirector.invocationDispatch("4292b6b6", 20, this, block)
        } else {
            onDestroy = block
        }
    }

    /**
     * When redirected, the dispatched result is cast to the function type, so a non-null result
     * that is not such a function makes the cast throw.
     */
    fun getOnCreate(): ((Activity, Bundle) -> Unit)? {
        val runtimeDirector: RuntimeDirector? = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect("4292b6b6", 0)) runtimeDirector.invocationDispatch("4292b6b6", 0, this, *EmptyArgs.EMPTY) as (((Activity, Bundle) -> Unit)?) else this.onCreate
    }

    /**
     * Unlike setOnCreate, this accepts null, so passing null clears the stored block; it has its
     * own index (1, not 14), so the two routes are redirected separately.
     */
    fun replaceOnCreate(block: ((Activity, Bundle?) -> Unit)?) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("4292b6b6", 1)) {
            runtimeDirector.invocationDispatch("4292b6b6", 1, this, block)
        } else {
            this.onCreate = block
        }
    }

    /**
     * Returns null until a start block is stored, unless redirected.
     */
    fun getOnStart(): ((Activity) -> Unit)? {
        val runtimeDirector: RuntimeDirector? = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect("4292b6b6", 2)) runtimeDirector.invocationDispatch("4292b6b6", 2, this, *EmptyArgs.EMPTY) as (((Activity) -> Unit)?) else this.onStart
    }

    fun replaceOnStart(block: ((Activity) -> Unit)? ) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("4292b6b6", 3)) {
            runtimeDirector.invocationDispatch("4292b6b6", 3, this, block)
        } else {
            this.onStart = block
        }
    }

    /**
     * Index 4; returns the resume block, or null if none was stored.
     */
    fun getOnResume(): ((Activity) -> Unit)? {
        val runtimeDirector: RuntimeDirector? = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect("4292b6b6", 4)) runtimeDirector.invocationDispatch("4292b6b6", 4, this, *EmptyArgs.EMPTY) as (((Activity) -> Unit)?) else this.onResume
    }

    fun replaceOnResume(block: ((Activity) -> Unit)?) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("4292b6b6", 5)) {
            runtimeDirector.invocationDispatch("4292b6b6", 5, this, block)
        } else {
            this.onResume = block
        }
    }

    fun getOnPause(): ((Activity) -> Unit)? {
        val runtimeDirector: RuntimeDirector? = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect("4292b6b6", 6)) runtimeDirector.invocationDispatch("4292b6b6", 6, this, *EmptyArgs.EMPTY) as (((Activity) -> Unit)?) else this.onPause
    }

    /**
     * Index 7; null removes the pause block.
     */
    fun replaceOnPause(block: ((Activity) -> Unit)?) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("4292b6b6", 7)) {
            runtimeDirector.invocationDispatch("4292b6b6", 7, this, block)
        } else {
            this.onPause = block
        }
    }

    fun getOnStop(): ((Activity) -> Unit)? {
        val runtimeDirector: RuntimeDirector? = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect("4292b6b6", 8)) runtimeDirector.invocationDispatch("4292b6b6", 8, this, *EmptyArgs.EMPTY) as (((Activity) -> Unit)?) else this.onStop
    }

    fun replaceOnStop(block: ((Activity) -> Unit)?) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("4292b6b6", 9)) {
            runtimeDirector.invocationDispatch("4292b6b6", 9, this, block)
        } else {
            this.onStop = block
        }
    }

    /**
     * The save-state block takes a non-null Bundle, unlike the create block, whose Bundle may be
     * null.
     */
    fun getOnSaveInstanceState(): ((Activity, Bundle) -> Unit)? {
        val runtimeDirector: RuntimeDirector? = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect("4292b6b6", 10)) runtimeDirector.invocationDispatch("4292b6b6", 10, this, *EmptyArgs.EMPTY) as (((Activity, Bundle) -> Unit)?) else this.onSaveInstanceState
    }

    /**
     * Index 11; null clears the save-state block.
     */
    fun replaceOnSaveInstanceState(block: ((Activity, Bundle) -> Unit)?) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("4292b6b6", 11)) {
            runtimeDirector.invocationDispatch("4292b6b6", 11, this, block)
        } else {
            this.onSaveInstanceState = block
        }
    }

    fun getOnDestroy(): ((Activity) -> Unit)? {
        val runtimeDirector: RuntimeDirector? = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect("4292b6b6", 12)) runtimeDirector.invocationDispatch("4292b6b6", 12, this, *EmptyArgs.EMPTY) as (((Activity) -> Unit)?) else this.onDestroy
    }

    /**
     * Index 13, the last replace method; null clears the destroy block.
     */
    fun replaceOnDestroy(block: ((Activity) -> Unit)?) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("4292b6b6", 13)) {
            runtimeDirector.invocationDispatch("4292b6b6", 13, this, block)
        } else {
            this.onDestroy = block
        }
    }

    /**
     * One director for all instances; it stays null unless assigned from outside, and JvmField
     * exposes it to Java as a plain static field.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
