/*
 * Holds name, name_i18n, selected, ml, top, bottom and id as mutable values, and renders the
 * object as JSON in toString. Every getter, setter and toString first copies the companion's m__m
 * into a local and asks it whether its slot, given by a class key and an index, is redirected. If
 * it is, the call and any result go through invocationDispatch; otherwise the backing field is
 * read or written. Getter and setter of one property own adjacent indices, and toString owns 14,
 * above all property slots.
 */
package com.landaren.gamecloud.playcenter.entity

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs
import utils.getGson

/**
 * There is no constructor argument, so callers create an empty bean and set each property
 * afterwards; until then every value is its declared default.
 */
class FloatMlRecyclerViewBean {

    companion object {
        // Set by the hotfix runtime to redirect calls to a patch
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    var name: String = ""
        get() {
            // Reading m__m once into a local keeps the null check, isRedirect and
            // invocationDispatch on the same director even if the companion field is reassigned
            // between them.
            val runtimeDirector = m__m
            // Getters take even indices and their setters the next odd one; the cast to String
            // throws if a redirected call returns null or another type.
            if (runtimeDirector != null && runtimeDirector.isRedirect("650ff7d6", 0)) {
                return runtimeDirector.invocationDispatch(
                    "650ff7d6",
                    0,
                    this,
                    *EmptyArgs.EMPTY
                ) as String
            }
            return field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("650ff7d6", 1)) {
                runtimeDirector.invocationDispatch("650ff7d6", 1, this, value)
                // A redirected set returns before the assignment, so the backing field keeps its
                // old value, and a later unredirected get returns that old value rather than the
                // one passed here.
                return
            }
            field = value
        }

    /**
     * 国际化名字
     */
    var name_i18n: String = ""
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("650ff7d6", 2)) {
                return runtimeDirector.invocationDispatch(
                    "650ff7d6",
                    2,
                    this,
                    *EmptyArgs.EMPTY
                ) as String
            }
            return field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("650ff7d6", 3)) {
                runtimeDirector.invocationDispatch("650ff7d6", 3, this, value)
                return
            }
            field = value
        }
    /**
     * selected starts false, and a redirected getter's result must be a Boolean for the cast to
     * succeed.
     */
    var selected: Boolean = false
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("650ff7d6", 4)) {
                return runtimeDirector.invocationDispatch(
                    "650ff7d6",
                    4,
                    this,
                    *EmptyArgs.EMPTY
                ) as Boolean
            }
            return field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("650ff7d6", 5)) {
                runtimeDirector.invocationDispatch("650ff7d6", 5, this, value)
                return
            }
            field = value
        }
    /**
     * ml starts at 5000 rather than 0, so a bean whose ml is never set reports 5000.
     */
    var ml: Int = 5000
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("650ff7d6", 6)) {
                return runtimeDirector.invocationDispatch(
                    "650ff7d6",
                    6,
                    this,
                    *EmptyArgs.EMPTY
                ) as Int
            }
            return field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("650ff7d6", 7)) {
                runtimeDirector.invocationDispatch("650ff7d6", 7, this, value)
                return
            }
            field = value
        }
    /**
     * bottom checks indices 10 and 11, while top, declared after it, checks 8 and 9: each index is
     * fixed to its accessor, not to its place in the file, so moving declarations does not change
     * which slot an accessor asks about.
     */
    var bottom: Int = 0
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("650ff7d6", 10)) {
                return runtimeDirector.invocationDispatch(
                    "650ff7d6",
                    10,
                    this,
                    *EmptyArgs.EMPTY
                ) as Int
            }
            return field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("650ff7d6", 11)) {
                runtimeDirector.invocationDispatch("650ff7d6", 11, this, value)
                return
            }
            field = value
        }
    var top: Int = 0
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("650ff7d6", 8)) {
                return runtimeDirector.invocationDispatch(
                    "650ff7d6",
                    8,
                    this,
                    *EmptyArgs.EMPTY
                ) as Int
            }
            return field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("650ff7d6", 9)) {
                runtimeDirector.invocationDispatch("650ff7d6", 9, this, value)
                return
            }
            field = value
        }
    /**
     * id is the only Long property; the cast with as Long also fails when a dispatch returns
     * another boxed number, such as an Integer.
     */
    var id: Long = 0L
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("650ff7d6", 12)) {
                return runtimeDirector.invocationDispatch(
                    "650ff7d6",
                    12,
                    this,
                    *EmptyArgs.EMPTY
                ) as Long
            }
            return field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("650ff7d6", 13)) {
                runtimeDirector.invocationDispatch("650ff7d6", 13, this, value)
                return
            }
            field = value
        }

    override fun toString(): String {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("650ff7d6", 14)) {
            return runtimeDirector.invocationDispatch(
                "650ff7d6",
                14,
                this,
                *EmptyArgs.EMPTY
            ) as String
        }
        // Unlike the other classes here, the text is not a template over the getters but whatever
        // the shared getGson() helper produces for this object.
        return getGson().toJson(this)
    }
}
