/*
 * Immutable pair of an adult flag and a message, with data-class style members written by hand:
 * destructuring, copy, toString, hashCode and equals. Every member, including the two getters,
 * first checks the companion's m__m for a redirect at its index from 0 to 7, and returns the
 * dispatched result when one applies.
 */
package com.landaren.zennorio.interfaces.pay.http.entity

import androidx.annotation.Keep
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

@Keep
class AdultInfo(
    adult: Boolean,
    msg: String
) {

    val adult: Boolean = adult
        get() {
            if (m__m != null && m__m!!.isRedirect("36dcd438", 0)) {
                return m__m!!.invocationDispatch("36dcd438", 0, this, *EmptyArgs.EMPTY) as Boolean
            }
            return field
        }

    val msg: String = msg
        get() {
            if (m__m != null && m__m!!.isRedirect("36dcd438", 1)) {
                return m__m!!.invocationDispatch("36dcd438", 1, this, *EmptyArgs.EMPTY) as String
            }
            return field
        }

    operator fun component1(): Boolean {
        if (m__m != null && m__m!!.isRedirect("36dcd438", 2)) {
            return m__m!!.invocationDispatch("36dcd438", 2, this, *EmptyArgs.EMPTY) as Boolean
        }
        return adult
    }

    operator fun component2(): String {
        if (m__m != null && m__m!!.isRedirect("36dcd438", 3)) {
            return m__m!!.invocationDispatch("36dcd438", 3, this, *EmptyArgs.EMPTY) as String
        }
        return msg
    }

    /**
     * The defaults read through the getters, so a redirected getter also changes what a
     * no-argument copy() produces.
     */
    fun copy(adult: Boolean = this.adult, msg: String = this.msg): AdultInfo {
        if (m__m != null && m__m!!.isRedirect("36dcd438", 4)) {
            return m__m!!.invocationDispatch("36dcd438", 4, this, adult, msg) as AdultInfo
        }
        return AdultInfo(adult, msg)
    }

    override fun toString(): String {
        if (m__m != null && m__m!!.isRedirect("36dcd438", 5)) {
            return m__m!!.invocationDispatch("36dcd438", 5, this, *EmptyArgs.EMPTY) as String
        }
        return "AdultInfo(adult=$adult, msg=$msg)"
    }

    override fun hashCode(): Int {
        if (m__m != null && m__m!!.isRedirect("36dcd438", 6)) {
            return m__m!!.invocationDispatch("36dcd438", 6, this, *EmptyArgs.EMPTY) as Int
        }
        // Example: adult=true and msg "ok" give 1*31 + 3548 = 3579. Two instances with equal msg
        // but different adult values differ by exactly 31.
        return (if (adult) 1 else 0) * 31 + msg.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (m__m != null && m__m!!.isRedirect("36dcd438", 7)) {
            return m__m!!.invocationDispatch("36dcd438", 7, this, other) as Boolean
        }
        // A reference-identical argument returns true at once. Otherwise the argument must be an
        // AdultInfo with equal adult and msg, which keeps equals consistent with hashCode.
        if (this !== other) {
            if (other is AdultInfo) {
                if (adult == other.adult && msg == other.msg) {
                    return true
                }
            }
            return false
        }
        return true
    }

    companion object{

         @JvmField
         var m__m: RuntimeDirector? = null


    }

}
