/*
 * Holds one set of media-related values as mutable properties: times, sizes, position, text
 * fields, a flag and a code. Every getter and setter first asks the companion `RuntimeDirector`
 * whether its slot is redirected. If it is, the call goes to `invocationDispatch` and the backing
 * field is bypassed; otherwise the field is read or written directly. Slots follow declaration
 * order, with the getter on the even number and the setter on the odd one, all under one id
 * string. The director is static, so assigning it changes the behaviour of every instance at once.
 */
package app.notch

import com.landaren.hotfix.runtime.patch.EmptyArgs
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class MediaMetrics {
    companion object {
        /**
         * `JvmField` makes this a plain static field that Java code can assign directly; while it
         * stays null, every accessor falls back to its backing field.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Uses getter slot 0 and setter slot 1, and starts at zero like the other numeric properties.
     */
    var timestamp: Long = 0

        get() {
            // When no director is set, the safe call yields null, and comparing with `true` turns
            // that null into false, so the field branch runs.
            return if (m__m?.isRedirect("-2b08b9", 0) == true) {
                // The dispatch result is cast straight to non-null `Long`, so for this slot the
                // director must hand back a `Long`; a null or another boxed type makes the cast
                // throw.
                return m__m?.invocationDispatch("-2b08b9", 0, this, *EmptyArgs.EMPTY) as Long
            } else {
                field
            }
        }
        set(value) {
            if (m__m?.isRedirect("-2b08b9", 1) == true) {
                // The new value is the only argument passed after the receiver.
                m__m?.invocationDispatch("-2b08b9", 1, this, value)
                // Returning here leaves the backing field untouched, so an unredirected getter
                // keeps the old value; with slot 1 redirected, `timestamp = 500` followed by a
                // plain read still gives 0.
                return
            } else {
                // This branch runs only when the director is absent or reports no redirect for
                // slot 1.
                field = value
            }
        }

    /**
     * Uses slots 2 and 3.
     */
    var volume: Float = 0f

        get() {
            return if (m__m?.isRedirect("-2b08b9", 2) == true) {
                // A boxed `Double` from the director fails this `Float` cast, so the returned type
                // must match exactly.
                return m__m?.invocationDispatch("-2b08b9", 2, this, *EmptyArgs.EMPTY) as Float
            } else {
                field
            }
        }
        set(value) {
            if (m__m?.isRedirect("-2b08b9", 3) == true) {
                m__m?.invocationDispatch("-2b08b9", 3, this, value)
                return
            } else {
                field = value
            }
        }
    /**
     * Uses slots 4 and 5.
     */
    var duration: Long = 0

        get() {
            return if (m__m?.isRedirect("-2b08b9", 4) == true) {
                return m__m?.invocationDispatch("-2b08b9", 4, this, *EmptyArgs.EMPTY) as Long
            } else {
                field
            }
        }
        set(value) {
            if (m__m?.isRedirect("-2b08b9", 5) == true) {
                m__m?.invocationDispatch("-2b08b9", 5, this, value)
                return
            } else {
                field = value
            }
        }
    /**
     * Uses slots 6 and 7; with no director, `width = 10` stores 10 in the field and the next read
     * returns 10.
     */
    var width: Int = 0

        get() {
            return if (m__m?.isRedirect("-2b08b9", 6) == true) {
                return m__m?.invocationDispatch("-2b08b9", 6, this, *EmptyArgs.EMPTY) as Int
            } else {
                field
            }
        }
        set(value) {
            if (m__m?.isRedirect("-2b08b9", 7) == true) {
                m__m?.invocationDispatch("-2b08b9", 7, this, value)
                return
            } else {
                field = value
            }
        }
    /**
     * Uses slots 8 and 9.
     */
    var height: Int = 0

        get() {
            return if (m__m?.isRedirect("-2b08b9", 8) == true) {
                return m__m?.invocationDispatch("-2b08b9", 8, this, *EmptyArgs.EMPTY) as Int
            } else {
                field
            }
        }
        set(value) {
            if (m__m?.isRedirect("-2b08b9", 9) == true) {
                m__m?.invocationDispatch("-2b08b9", 9, this, value)
                return
            } else {
                field = value
            }
        }
    /**
     * Uses slots 10 and 11.
     */
    var left: Int = 0

        get() {
            return if (m__m?.isRedirect("-2b08b9", 10) == true) {
                return m__m?.invocationDispatch("-2b08b9", 10, this, *EmptyArgs.EMPTY) as Int
            } else {
                field
            }
        }
        set(value) {
            if (m__m?.isRedirect("-2b08b9", 11) == true) {
                m__m?.invocationDispatch("-2b08b9", 11, this, value)
                return
            } else {
                field = value
            }
        }
    /**
     * Uses slots 12 and 13.
     */
    var top: Int = 0

        get() {
            return if (m__m?.isRedirect("-2b08b9", 12) == true) {
                return m__m?.invocationDispatch("-2b08b9", 12, this, *EmptyArgs.EMPTY) as Int
            } else {
                field
            }
        }
        set(value) {
            if (m__m?.isRedirect("-2b08b9", 13) == true) {
                m__m?.invocationDispatch("-2b08b9", 13, this, value)
                return
            } else {
                field = value
            }
        }
    /**
     * Uses slots 14 and 15.
     */
    var endTime: Long = 0L

        get() {
            return if (m__m?.isRedirect("-2b08b9", 14) == true) {
                return m__m?.invocationDispatch("-2b08b9", 14, this, *EmptyArgs.EMPTY) as Long
            } else {
                field
            }
        }
        set(value) {
            if (m__m?.isRedirect("-2b08b9", 15) == true) {
                m__m?.invocationDispatch("-2b08b9", 15, this, value)
                return
            } else {
                field = value
            }
        }
    /**
     * Uses slots 16 and 17; the getter's cast accepts only a `Double`, so an `Int` or `Float` from
     * the director would throw.
     */
    var ratio: Double = 0.0

        get() {
            return if (m__m?.isRedirect("-2b08b9", 16) == true) {
                return m__m?.invocationDispatch("-2b08b9", 16, this, *EmptyArgs.EMPTY) as Double
            } else {
                field
            }
        }
        set(value) {
            if (m__m?.isRedirect("-2b08b9", 17) == true) {
                m__m?.invocationDispatch("-2b08b9", 17, this, value)
                return
            } else {
                field = value
            }
        }

    /**
     * Uses slots 18 and 19.
     */
    var lastTime: Long = 0L

        get() {
            return if (m__m?.isRedirect("-2b08b9", 18) == true) {
                return m__m?.invocationDispatch("-2b08b9", 18, this, *EmptyArgs.EMPTY) as Long
            } else {
                field
            }
        }
        set(value) {
            if (m__m?.isRedirect("-2b08b9", 19) == true) {
                m__m?.invocationDispatch("-2b08b9", 19, this, value)
                return
            } else {
                field = value
            }
        }

    /**
     * Starts as `"-"` rather than an empty string, as do `author` and `url`; uses slots 20 and 21.
     */
    var title: String = "-"

        get() {
            return if (m__m?.isRedirect("-2b08b9", 20) == true) {
                // The cast is to non-null `String`, so the director may not answer this slot with
                // null.
                return m__m?.invocationDispatch("-2b08b9", 20, this, *EmptyArgs.EMPTY) as String
            } else {
                field
            }
        }
        set(value) {
            if (m__m?.isRedirect("-2b08b9", 21) == true) {
                m__m?.invocationDispatch("-2b08b9", 21, this, value)
                return
            } else {
                field = value
            }
        }
    /**
     * Uses slots 22 and 23.
     */
    var author: String = "-"

        get() {
            return if (m__m?.isRedirect("-2b08b9", 22) == true) {
                return m__m?.invocationDispatch("-2b08b9", 22, this, *EmptyArgs.EMPTY) as String
            } else {
                field
            }
        }
        set(value) {
            if (m__m?.isRedirect("-2b08b9", 23) == true) {
                m__m?.invocationDispatch("-2b08b9", 23, this, value)
                return
            } else {
                field = value
            }
        }
    /**
     * Uses slots 24 and 25.
     */
    var url: String = "-"

        get() {
            return if (m__m?.isRedirect("-2b08b9", 24) == true) {
                return m__m?.invocationDispatch("-2b08b9", 24, this, *EmptyArgs.EMPTY) as String
            } else {
                field
            }
        }
        set(value) {
            if (m__m?.isRedirect("-2b08b9", 25) == true) {
                m__m?.invocationDispatch("-2b08b9", 25, this, value)
                return
            } else {
                field = value
            }
        }
    /**
     * Uses slots 26 and 27.
     */
    var count: Int = 0

        get() {
            return if (m__m?.isRedirect("-2b08b9", 26) == true) {
                return m__m?.invocationDispatch("-2b08b9", 26, this, *EmptyArgs.EMPTY) as Int
            } else {
                field
            }
        }
        set(value) {
            if (m__m?.isRedirect("-2b08b9", 27) == true) {
                m__m?.invocationDispatch("-2b08b9", 27, this, value)
                return
            } else {
                field = value
            }
        }
    /**
     * Uses slots 28 and 29.
     */
    var level: Int = 0

        get() {
            return if (m__m?.isRedirect("-2b08b9", 28) == true) {
                return m__m?.invocationDispatch("-2b08b9", 28, this, *EmptyArgs.EMPTY) as Int
            } else {
                field
            }
        }
        set(value) {
            if (m__m?.isRedirect("-2b08b9", 29) == true) {
                m__m?.invocationDispatch("-2b08b9", 29, this, value)
                return
            } else {
                field = value
            }
        }
    /**
     * Uses slots 30 and 31.
     */
    var index: Int = 0

        get() {
            return if (m__m?.isRedirect("-2b08b9", 30) == true) {
                return m__m?.invocationDispatch("-2b08b9", 30, this, *EmptyArgs.EMPTY) as Int
            } else {
                field
            }
        }
        set(value) {
            if (m__m?.isRedirect("-2b08b9", 31) == true) {
                m__m?.invocationDispatch("-2b08b9", 31, this, value)
                return
            } else {
                field = value
            }
        }

    /**
     * Starts as false; uses slots 32 and 33.
     */
    var enabled: Boolean = false

        get() {
            return if (m__m?.isRedirect("-2b08b9", 32) == true) {
                // The director's answer must be a `Boolean` for the cast to succeed.
                return m__m?.invocationDispatch("-2b08b9", 32, this, *EmptyArgs.EMPTY) as Boolean
            } else {
                field
            }
        }
        set(value) {
            if (m__m?.isRedirect("-2b08b9", 33) == true) {
                m__m?.invocationDispatch("-2b08b9", 33, this, value)
                return
            } else {
                field = value
            }
        }
    /**
     * Starts at -1, unlike the other `Int` properties, which start at 0; uses slots 34 and 35.
     */
    var code: Int = -1

        get() {
            return if (m__m?.isRedirect("-2b08b9", 34) == true) {
                return m__m?.invocationDispatch("-2b08b9", 34, this, *EmptyArgs.EMPTY) as Int
            } else {
                field
            }
        }
        set(value) {
            if (m__m?.isRedirect("-2b08b9", 35) == true) {
                m__m?.invocationDispatch("-2b08b9", 35, this, value)
                return
            } else {
                field = value
            }
        }
    /**
     * Uses slots 36 and 37.
     */
    var offset: Long = 0L

        get() {
            return if (m__m?.isRedirect("-2b08b9", 36) == true) {
                return m__m?.invocationDispatch("-2b08b9", 36, this, *EmptyArgs.EMPTY) as Long
            } else {
                field
            }
        }
        set(value) {
            if (m__m?.isRedirect("-2b08b9", 37) == true) {
                m__m?.invocationDispatch("-2b08b9", 37, this, value)
                return
            } else {
                field = value
            }
        }

    /**
     * Uses slots 38 and 39.
     */
    var size: Long = 0L

        get() {
            return if (m__m?.isRedirect("-2b08b9", 38) == true) {
                return m__m?.invocationDispatch("-2b08b9", 38, this, *EmptyArgs.EMPTY) as Long
            } else {
                field
            }
        }
        set(value) {
            if (m__m?.isRedirect("-2b08b9", 39) == true) {
                m__m?.invocationDispatch("-2b08b9", 39, this, value)
                return
            } else {
                field = value
            }
        }

    /**
     * Uses slots 40 and 41, the last pair, so the numbers run from 0 through 41 with no gaps.
     */
    var delay: Long = 0L

        get() {
            return if (m__m?.isRedirect("-2b08b9", 40) == true) {
                return m__m?.invocationDispatch("-2b08b9", 40, this, *EmptyArgs.EMPTY) as Long
            } else {
                field
            }
        }
        set(value) {
            if (m__m?.isRedirect("-2b08b9", 41) == true) {
                m__m?.invocationDispatch("-2b08b9", 41, this, value)
                return
            } else {
                // Like every setter here, this write happens only when slot 41 is not redirected.
                field = value
            }
        }

}
