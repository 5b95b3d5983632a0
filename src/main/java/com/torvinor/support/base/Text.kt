/*
 * Holds twelve mutable text sizes, from 14 to 42, that shift together by one offset. Each size is
 * a property whose getter and setter first ask the m__m director whether their slot is redirected.
 * Getters use the even slots 0 to 22, setters use the odd slots 1 to 23, and changeSize uses slot
 * 24. While m__m is null or a slot is not redirected, the plain backing field is read or written.
 * changeSize reads and writes every size through these accessors, so a redirect installed for any
 * single slot also affects bulk changes.
 */
package com.torvinor.support.base

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

object Text {

    // patch redirect hook
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Base size 14; every other size follows the same accessor scheme, each taking the next two
     * slot numbers after the previous size.
     */
    var SIZE_14 = 14
        get() {
            var tmp = field
            // The safe call gives null when m__m is null, and null == true is false, so without an
            // installed director the stored field is returned.
            if (m__m?.isRedirect(0) == true) {
                // A redirected read must get an Int back from the dispatch; any other result,
                // including null, makes the cast throw.
                tmp = m__m?.invocationDispatch(0, this, EmptyArgs.EMPTY) as Int
            }
            return tmp
        }
        set(value) {
            if (m__m?.isRedirect(1) == true) {
                // A redirected write hands the value to the director and leaves the backing field
                // untouched, so a later unredirected read still sees the old value.
                m__m?.invocationDispatch(1, this, arrayOf(value))
            } else {
                field = value
            }
        }
    var SIZE_16 = 16
        get() {
            var tmp = field
            if (m__m?.isRedirect(2) == true) {
                tmp = m__m?.invocationDispatch(2, this, EmptyArgs.EMPTY) as Int
            }
            return tmp
        }
        set(value) {
            if (m__m?.isRedirect(3) == true) {
                m__m?.invocationDispatch(3, this, arrayOf(value))
            } else {
                field = value
            }
        }
    var SIZE_18 = 18
        get() {
            var tmp = field
            if (m__m?.isRedirect(4) == true) {
                tmp = m__m?.invocationDispatch(4, this, EmptyArgs.EMPTY) as Int
            }
            return tmp
        }
        set(value) {
            if (m__m?.isRedirect(5) == true) {
                m__m?.invocationDispatch(5, this, arrayOf(value))
            } else {
                field = value
            }
        }
    var SIZE_20 = 20
        get() {
            var tmp = field
            if (m__m?.isRedirect(6) == true) {
                tmp = m__m?.invocationDispatch(6, this, EmptyArgs.EMPTY) as Int
            }
            return tmp
        }
        set(value) {
            if (m__m?.isRedirect(7) == true) {
                m__m?.invocationDispatch(7, this, arrayOf(value))
            } else {
                field = value
            }
        }
    var SIZE_22 = 22
        get() {
            var tmp = field
            if (m__m?.isRedirect(8) == true) {
                tmp = m__m?.invocationDispatch(8, this, EmptyArgs.EMPTY) as Int
            }
            return tmp
        }
        set(value) {
            if (m__m?.isRedirect(9) == true) {
                m__m?.invocationDispatch(9, this, arrayOf(value))
            } else {
                field = value
            }
        }
    var SIZE_24 = 24
        get() {
            var tmp = field
            if (m__m?.isRedirect(10) == true) {
                tmp = m__m?.invocationDispatch(10, this, EmptyArgs.EMPTY) as Int
            }
            return tmp
        }
        set(value) {
            if (m__m?.isRedirect(11) == true) {
                m__m?.invocationDispatch(11, this, arrayOf(value))
            } else {
                field = value
            }
        }
    var SIZE_26 = 26
        get() {
            var tmp = field
            if (m__m?.isRedirect(12) == true) {
                tmp = m__m?.invocationDispatch(12, this, EmptyArgs.EMPTY) as Int
            }
            return tmp
        }
        set(value) {
            if (m__m?.isRedirect(13) == true) {
                m__m?.invocationDispatch(13, this, arrayOf(value))
            } else {
                field = value
            }
        }
    var SIZE_28 = 28
        get() {
            var tmp = field
            if (m__m?.isRedirect(14) == true) {
                tmp = m__m?.invocationDispatch(14, this, EmptyArgs.EMPTY) as Int
            }
            return tmp
        }
        set(value) {
            if (m__m?.isRedirect(15) == true) {
                m__m?.invocationDispatch(15, this, arrayOf(value))
            } else {
                field = value
            }
        }
    var SIZE_30 = 30
        get() {
            var tmp = field
            if (m__m?.isRedirect(16) == true) {
                tmp = m__m?.invocationDispatch(16, this, EmptyArgs.EMPTY) as Int
            }
            return tmp
        }
        set(value) {
            if (m__m?.isRedirect(17) == true) {
                m__m?.invocationDispatch(17, this, arrayOf(value))
            } else {
                field = value
            }
        }
    var SIZE_32 = 32
        get() {
            var tmp = field
            if (m__m?.isRedirect(18) == true) {
                tmp = m__m?.invocationDispatch(18, this, EmptyArgs.EMPTY) as Int
            }
            return tmp
        }
        set(value) {
            if (m__m?.isRedirect(19) == true) {
                m__m?.invocationDispatch(19, this, arrayOf(value))
            } else {
                field = value
            }
        }
    /**
     * Sizes jump from 32 to 38 and 42, but every size moves by the same offset, so the gaps
     * between them stay fixed.
     */
    var SIZE_38 = 38
        get() {
            var tmp = field
            if (m__m?.isRedirect(20) == true) {
                tmp = m__m?.invocationDispatch(20, this, EmptyArgs.EMPTY) as Int
            }
            return tmp
        }
        set(value) {
            if (m__m?.isRedirect(21) == true) {
                m__m?.invocationDispatch(21, this, arrayOf(value))
            } else {
                field = value
            }
        }
    var SIZE_42 = 42
        get() {
            var tmp = field
            if (m__m?.isRedirect(22) == true) {
                tmp = m__m?.invocationDispatch(22, this, EmptyArgs.EMPTY) as Int
            }
            return tmp
        }
        set(value) {
            if (m__m?.isRedirect(23) == true) {
                m__m?.invocationDispatch(23, this, arrayOf(value))
            } else {
                field = value
            }
        }

    /**
     * Direction of a changeSize call: ADD raises every size by the value, SUB lowers it.
     */
    enum class Type {
        ADD,
        SUB;

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }
    }

    /**
     * Applies one offset to all twelve sizes with no bounds: changeSize(ADD, 2) turns 14 into 16
     * and 42 into 44, a following changeSize(SUB, 2) restores them, and changeSize(SUB, 20) makes
     * SIZE_14 equal -6.
     */
    fun changeSize(type: Type, value: Int) {
        if (m__m?.isRedirect(24) == true) {
            // When the director takes over, none of the sizes is touched here; both arguments go
            // to slot 24 together.
            m__m?.invocationDispatch(24, this, arrayOf(type,value))
        } else {
            when (type) {
                Type.ADD -> {
                    // Each compound assignment calls the getter and then the setter, so a redirect
                    // on either slot of a size changes what this step reads or stores.
                    SIZE_14 += value
                    SIZE_16 += value
                    SIZE_18 += value
                    SIZE_20 += value
                    SIZE_22 += value
                    SIZE_24 += value
                    SIZE_26 += value
                    SIZE_28 += value
                    SIZE_30 += value
                    SIZE_32 += value
                    SIZE_38 += value
                    SIZE_42 += value
                }
                Type.SUB -> {
                    // A negative value reverses the direction here too: changeSize(SUB, -2) adds 2
                    // to each size.
                    SIZE_14 -= value
                    SIZE_16 -= value
                    SIZE_18 -= value
                    SIZE_20 -= value
                    SIZE_22 -= value
                    SIZE_24 -= value
                    SIZE_26 -= value
                    SIZE_28 -= value
                    SIZE_30 -= value
                    SIZE_32 -= value
                    SIZE_38 -= value
                    SIZE_42 -= value
                }
            }
        }
    }
}
