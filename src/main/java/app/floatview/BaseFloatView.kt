/*
 * Base for floating views built on the activity of a PlayCenterViewModel. It holds tracking state
 * (network state, a setting number and the last report time) and caches child views by id. Every
 * member first checks the shared companion runtimeDirector. When it is set and reports a redirect
 * for this class key and the member's own index, the call goes to invocationDispatch and the local
 * body is skipped. Setting settingStartNo also calls setSettingNo, which subclasses can override
 * along with refresh and getContentViewWidth.
 */
package app.floatview

import android.graphics.Rect
import android.view.View
import android.widget.RelativeLayout
import app.notch.PlayCenterViewModel
import com.landaren.hotfix.runtime.patch.EmptyArgs
import com.landaren.zennorio.track.TrackNetState
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.util.HashMap

abstract class BaseFloatView(private val viewModel: PlayCenterViewModel, liuHaiRect: Rect?) : RelativeLayout(viewModel.getActivity()) {

    abstract fun applyLiuHaiRect(rect: Rect?)

    private var viewCache: MutableMap<Int, View>? = null

    /**
     * Defaults to the laid-out width, which is 0 before the first layout pass. A redirected call
     * must return an Int, or the cast throws.
     */
    open fun getContentViewWidth(): Int {
        runtimeDirector?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect("11e16713", 6)) {
                return runtimeDirector.invocationDispatch("11e16713", 6, this, *EmptyArgs.EMPTY) as Int
            }
        }
        return width
    }

    /**
     * Empty unless redirected or overridden.
     */
    open fun refresh() {
        runtimeDirector?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect("11e16713", 8)) {
                runtimeDirector.invocationDispatch("11e16713", 8, this, *EmptyArgs.EMPTY)
                return
            }
        }
    }

    /**
     * Looks up a child once and keeps it in a map that is created on first use. A null result is
     * stored but retried on the next call, since getOrPut treats a null value as absent.
     */
    open fun findCachedView(id: Int): View? {
        runtimeDirector?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect("11e16713", 9)) {
                return runtimeDirector.invocationDispatch("11e16713", 9, this, id) as View?
            }
        }
        if (viewCache == null) {
            viewCache = HashMap()
        }
        return viewCache!!.getOrPut(id) { findViewById(id) }
    }

    /**
     * Cached views stay referenced until this runs. Call it after the children are replaced, or
     * lookups keep returning the old views.
     */
    open fun clearViewCache() {
        runtimeDirector?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect("11e16713", 10)) {
                runtimeDirector.invocationDispatch("11e16713", 10, this, *EmptyArgs.EMPTY)
                return
            }
        }
        viewCache?.clear()
    }


    /**
     * Hook run by the settingStartNo setter after the new value is stored; empty here.
     */
    open fun setSettingNo(settingNo: String) {
        runtimeDirector?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect("11e16713", 7)) {
                runtimeDirector.invocationDispatch("11e16713", 7, this, settingNo)
                return
            }
        }
    }

    private var liuHaiRect = liuHaiRect

    var mNetState: TrackNetState? = null
        get() {
            runtimeDirector?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect("11e16713", 2)) {
                    return runtimeDirector.invocationDispatch("11e16713", 2, this, *EmptyArgs.EMPTY) as TrackNetState?
                }
            }
            return field
        }
        set(value) {
            runtimeDirector?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect("11e16713", 3)) {
                    runtimeDirector.invocationDispatch("11e16713", 3, this, value)
                    return
                }
            }
            field = value
        }

    var settingStartNo = ""
        get() {
            runtimeDirector?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect("11e16713", 4)) {
                    return runtimeDirector.invocationDispatch("11e16713", 4, this, *EmptyArgs.EMPTY) as String
                }
            }
            return field
        }
        set(value) {
            runtimeDirector?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect("11e16713", 5)) {
                    runtimeDirector.invocationDispatch("11e16713", 5, this, value)
                    return
                }
            }
            field = value
            // Runs after the field is written, so an override that reads settingStartNo sees the
            // new value unless the getter is redirected.
            setSettingNo(value)
        }

    var lastReportTime = 0L
        get() {
            runtimeDirector?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect("11e16713", 0)) {
                    return runtimeDirector.invocationDispatch("11e16713", 0, this, *EmptyArgs.EMPTY) as Long
                }
            }
            return field
        }
        set(value) {
            runtimeDirector?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect("11e16713", 1)) {
                    runtimeDirector.invocationDispatch("11e16713", 1, this, value)
                    return
                }
            }
            field = value
        }


    companion object {
        /**
         * Shared by every instance; while it is null, each member runs its local body.
         */
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
        const val VERSION_1 = "v1"
        const val VERSION_2 = "v2"
        const val VERSION_3 = "v3"
    }

}
