/*
 * Pairs a Long version with a list of tip strings, both fixed at construction. It writes out by
 * hand the members a data class would generate: destructuring, copy, equals, hashCode and
 * toString. Every getter and member first lets the companion's director take the call by its index
 * and otherwise works on the two values. Because those members read through the getters, a
 * redirected getter also shapes their results.
 */
package com.landaren.gamecloud.playcenter.entity

import androidx.annotation.Keep
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

@Keep
class LaunchGameTips(version: Long, tips: List<String>) {
    companion object {
        // Set by the hotfix runtime to redirect calls to a patch
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    val version: Long = version
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("-482f740a", 0)) {
                return runtimeDirector.invocationDispatch(
                    "-482f740a",
                    0,
                    this,
                    *EmptyArgs.EMPTY
                ) as Long
            }
            return field
        }

    /**
     * The list is stored as given, so if the caller passes a mutable list and changes it later,
     * the change shows up here and in equals and hashCode.
     */
    val tips: List<String> = tips
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("-482f740a", 1)) {
                // The cast is unchecked: only that the result is a List is verified, not that its
                // elements are Strings, so a wrong element type fails later, where an element is
                // used.
                @Suppress("UNCHECKED_CAST")
                return runtimeDirector.invocationDispatch(
                    "-482f740a",
                    1,
                    this,
                    *EmptyArgs.EMPTY
                ) as List<String>
            }
            return field
        }

    operator fun component1(): Long {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-482f740a", 2)) {
            return runtimeDirector.invocationDispatch(
                "-482f740a",
                2,
                this,
                *EmptyArgs.EMPTY
            ) as Long
        }
        return version
    }

    operator fun component2(): List<String> {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-482f740a", 3)) {
            @Suppress("UNCHECKED_CAST")
            return runtimeDirector.invocationDispatch(
                "-482f740a",
                3,
                this,
                *EmptyArgs.EMPTY
            ) as List<String>
        }
        return tips
    }

    fun copy(version: Long = this.version, tips: List<String> = this.tips): LaunchGameTips {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-482f740a", 4)) {
            return runtimeDirector.invocationDispatch(
                "-482f740a",
                4,
                this,
                version,
                tips
            ) as LaunchGameTips
        }
        // The new instance holds the same list object, so copy(version = 2) yields a bean whose
        // tips still refers to the original list.
        return LaunchGameTips(version, tips)
    }

    override fun equals(other: Any?): Boolean {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-482f740a", 7)) {
            return runtimeDirector.invocationDispatch(
                "-482f740a",
                7,
                this,
                other
            ) as Boolean
        }
        if (this === other) return true
        if (other !is LaunchGameTips) return false

        if (version != other.version) return false
        // List equality compares elements in order, so the same strings in a different order do
        // not match.
        if (tips != other.tips) return false

        return true
    }

    override fun hashCode(): Int {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-482f740a", 6)) {
            return runtimeDirector.invocationDispatch(
                "-482f740a",
                6,
                this,
                *EmptyArgs.EMPTY
            ) as Int
        }
        // With version = 1 and an empty list the result is 31 × 1 + 1 = 32, since a Long 1 hashes
        // to 1 and an empty list hashes to 1.
        var result = version.hashCode()
        result = 31 * result + tips.hashCode()
        return result
    }

    override fun toString(): String {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-482f740a", 5)) {
            return runtimeDirector.invocationDispatch(
                "-482f740a",
                5,
                this,
                *EmptyArgs.EMPTY
            ) as String
        }
        // The list prints with its own toString, for example LaunchGameTips(version=1, tips=[a,
        // b]).
        return "LaunchGameTips(version=$version, tips=$tips)"
    }
}
