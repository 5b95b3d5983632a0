/*
 * Holds one key, value and type triple that the detail page shows as a row, with type defaulting
 * to 1. Each getter returns the stored field unless the companion's m__m director reports a
 * redirect for that property's index. In that case, invocationDispatch supplies the value instead.
 */
package app.debug.track

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

class TrackPointRow(key: String, value: String, type: Int = 1) {

    val key: String = key
        get() {
            val director = m__m
            if (director != null && director.isRedirect("-73f01997", 0)) {
                return director.invocationDispatch("-73f01997", 0, this, *EmptyArgs.EMPTY) as String
            }
            return field
        }

    val value: String = value
        get() {
            val director = m__m
            if (director != null && director.isRedirect("-73f01997", 1)) {
                return director.invocationDispatch("-73f01997", 1, this, *EmptyArgs.EMPTY) as String
            }
            return field
        }

    /**
     * The detail page passes 1, 2 or 3 here, and this class stores the number without checking it.
     */
    val type: Int = type
        get() {
            val director = m__m
            if (director != null && director.isRedirect("-73f01997", 2)) {
                return director.invocationDispatch("-73f01997", 2, this, *EmptyArgs.EMPTY) as Int
            }
            return field
        }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
