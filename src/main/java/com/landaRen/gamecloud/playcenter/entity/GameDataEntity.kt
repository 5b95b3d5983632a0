/*
 * Stores the strings f and p and the Int i on GameDataEntity, and two strings f and p on the
 * nested SdkPEntity, all readable and writable. Each accessor first offers the call to a runtime
 * director and otherwise touches the backing field. The outer and nested classes each have their
 * own companion m__m and their own class key, so installing one director redirects nothing in the
 * other class. Only the outer class overrides toString, and it builds its text from the three
 * getters.
 */
package com.landaren.gamecloud.playcenter.entity

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

class GameDataEntity {

    companion object {
        // Set by the hotfix runtime to redirect calls to a patch
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    var f: String = ""
        get() {
            val runtimeDirector = m__m
            // The director is read once into a local so the check and the dispatch use the same
            // instance; indices 0 to 5 cover get and set of f, p and i in that order, and 6 is
            // toString.
            if (runtimeDirector != null && runtimeDirector.isRedirect("3100d698", 0)) {
                return runtimeDirector.invocationDispatch(
                    "3100d698",
                    0,
                    this,
                    *EmptyArgs.EMPTY
                ) as String
            }
            return field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("3100d698", 1)) {
                runtimeDirector.invocationDispatch("3100d698", 1, this, value)
                // When redirected, the setter hands value to the dispatch and returns without
                // writing the field, so the stored f stays as it was.
                return
            }
            field = value
        }

    var p: String = ""
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("3100d698", 2)) {
                return runtimeDirector.invocationDispatch(
                    "3100d698",
                    2,
                    this,
                    *EmptyArgs.EMPTY
                ) as String
            }
            return field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("3100d698", 3)) {
                runtimeDirector.invocationDispatch("3100d698", 3, this, value)
                return
            }
            field = value
        }

    /**
     * i starts at 0; a redirected getter's result is cast with as Int, which throws if the
     * dispatch yields null.
     */
    var i: Int = 0
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("3100d698", 4)) {
                return runtimeDirector.invocationDispatch(
                    "3100d698",
                    4,
                    this,
                    *EmptyArgs.EMPTY
                ) as Int
            }
            return field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("3100d698", 5)) {
                runtimeDirector.invocationDispatch("3100d698", 5, this, value)
                return
            }
            field = value
        }


    /**
     * Nested, not inner: an SdkPEntity holds no reference to a GameDataEntity, and the m__m read
     * in its accessors resolves to its own companion. It has no toString override, so it prints in
     * the default Object form.
     */
    class SdkPEntity {

        companion object {
            // Set by the hotfix runtime to redirect calls to a patch
            @JvmField
            var m__m: RuntimeDirector? = null
        }

        var f: String = ""
            get() {
                val runtimeDirector = m__m
                // Indices restart at 0 under this class's own key, so they never collide with the
                // outer class's slots.
                if (runtimeDirector != null && runtimeDirector.isRedirect("-4181237b", 0)) {
                    return runtimeDirector.invocationDispatch(
                        "-4181237b",
                        0,
                        this,
                        *EmptyArgs.EMPTY
                    ) as String
                }
                return field
            }
            set(value) {
                val runtimeDirector = m__m
                if (runtimeDirector != null && runtimeDirector.isRedirect("-4181237b", 1)) {
                    runtimeDirector.invocationDispatch("-4181237b", 1, this, value)
                    return
                }
                field = value
            }

        var p: String = ""
            get() {
                val runtimeDirector = m__m
                if (runtimeDirector != null && runtimeDirector.isRedirect("-4181237b", 2)) {
                    return runtimeDirector.invocationDispatch(
                        "-4181237b",
                        2,
                        this,
                        *EmptyArgs.EMPTY
                    ) as String
                }
                return field
            }
            set(value) {
                val runtimeDirector = m__m
                if (runtimeDirector != null && runtimeDirector.isRedirect("-4181237b", 3)) {
                    runtimeDirector.invocationDispatch("-4181237b", 3, this, value)
                    return
                }
                field = value
            }
    }


    override fun toString(): String {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("3100d698", 6)) {
            return runtimeDirector.invocationDispatch(
                "3100d698",
                6,
                this,
                *EmptyArgs.EMPTY
            ) as String
        }
        // Each of $f, $p and $i goes through its getter, so a redirected getter changes the text
        // as well; with f = "a", p = "b" and i = 3 the result is GameDataEntity(f='a', p='b',
        // i=3).
        return "GameDataEntity(f='$f', p='$p', i=$i)"
    }
}
