/*
 * Carries four values: nullable enable, stage and duration, fixed at construction, and a timestamp
 * that can be reassigned. It writes out by hand the members a data class would generate
 * (componentN for destructuring, copy, equals, hashCode and toString). Each member first checks
 * whether the companion's director redirects its slot and otherwise works on the properties.
 * Because these members read values through the getters, a redirected getter also changes what
 * destructuring, copy defaults, equality, hashing and text see, unless the member itself is
 * redirected.
 */
package com.landaren.gamecloud.playcenter.entity

import androidx.annotation.Keep
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

@Keep
class GameKeepAliveBean(
    enable: Boolean?,
    stage: String?,
    duration: Int?,
    timestamp: Long
) {
    companion object {
        // Set by the hotfix runtime to redirect calls to a patch
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * The constructor parameters are plain arguments, not properties, so each value is stored once
     * in a backing field and is read only through the getters that follow.
     */
    val enable: Boolean? = enable
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("7a5af1cd", 0)) {
                return runtimeDirector.invocationDispatch(
                    "7a5af1cd",
                    0,
                    this,
                    *EmptyArgs.EMPTY
                ) as Boolean?
            }
            return field
        }

    val stage: String? = stage
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("7a5af1cd", 1)) {
                return runtimeDirector.invocationDispatch(
                    "7a5af1cd",
                    1,
                    this,
                    *EmptyArgs.EMPTY
                ) as String?
            }
            return field
        }

    val duration: Int? = duration
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("7a5af1cd", 2)) {
                return runtimeDirector.invocationDispatch(
                    "7a5af1cd",
                    2,
                    this,
                    *EmptyArgs.EMPTY
                ) as Int?
            }
            return field
        }

    /**
     * timestamp is the only var and also takes part in equals and hashCode, so setting it changes
     * the bean's hash; it should not be set while the bean is a key or an element in a hash-based
     * collection.
     */
    var timestamp: Long = timestamp
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("7a5af1cd", 3)) {
                return runtimeDirector.invocationDispatch(
                    "7a5af1cd",
                    3,
                    this,
                    *EmptyArgs.EMPTY
                ) as Long
            }
            return field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("7a5af1cd", 4)) {
                runtimeDirector.invocationDispatch("7a5af1cd", 4, this, value)
                return
            }
            // Reached only when no director redirects index 4; a redirected set leaves the stored
            // timestamp unchanged.
            field = value
        }

    /**
     * Lets callers write val (enable, stage, duration, timestamp) = bean; components 1 to 4 use
     * indices 5 to 8 and, when not redirected, still read through the matching getter.
     */
    operator fun component1(): Boolean? {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("7a5af1cd", 5)) {
            return runtimeDirector.invocationDispatch(
                "7a5af1cd",
                5,
                this,
                *EmptyArgs.EMPTY
            ) as Boolean?
        }
        return enable
    }

    operator fun component2(): String? {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("7a5af1cd", 6)) {
            return runtimeDirector.invocationDispatch(
                "7a5af1cd",
                6,
                this,
                *EmptyArgs.EMPTY
            ) as String?
        }
        return stage
    }

    operator fun component3(): Int? {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("7a5af1cd", 7)) {
            return runtimeDirector.invocationDispatch(
                "7a5af1cd",
                7,
                this,
                *EmptyArgs.EMPTY
            ) as Int?
        }
        return duration
    }

    operator fun component4(): Long {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("7a5af1cd", 8)) {
            return runtimeDirector.invocationDispatch(
                "7a5af1cd",
                8,
                this,
                *EmptyArgs.EMPTY
            ) as Long
        }
        return timestamp
    }

    /**
     * The defaults are read through this instance's getters, so any argument left out takes the
     * current, possibly redirected, value.
     */
    fun copy(
        enable: Boolean? = this.enable,
        stage: String? = this.stage,
        duration: Int? = this.duration,
        timestamp: Long = this.timestamp
    ): GameKeepAliveBean {
        val runtimeDirector = m__m
        // A redirected copy passes all four arguments to the dispatch with the defaults already
        // filled in.
        if (runtimeDirector != null && runtimeDirector.isRedirect("7a5af1cd", 9)) {
            return runtimeDirector.invocationDispatch(
                "7a5af1cd",
                9,
                this,
                enable,
                stage,
                duration,
                timestamp
            ) as GameKeepAliveBean
        }
        return GameKeepAliveBean(enable, stage, duration, timestamp)
    }

    override fun equals(other: Any?): Boolean {
        val runtimeDirector = m__m
        // equals uses index 12, hashCode 11 and toString 10, which is the reverse of their order
        // in the file.
        if (runtimeDirector != null && runtimeDirector.isRedirect("7a5af1cd", 12)) {
            return runtimeDirector.invocationDispatch(
                "7a5af1cd",
                12,
                this,
                other
            ) as Boolean
        }
        if (this === other) return true
        if (other !is GameKeepAliveBean) return false

        // Nullable values compare with ==, so two nulls are equal and a null never equals a
        // present value.
        if (enable != other.enable) return false
        if (stage != other.stage) return false
        if (duration != other.duration) return false
        if (timestamp != other.timestamp) return false

        return true
    }

    override fun hashCode(): Int {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("7a5af1cd", 11)) {
            return runtimeDirector.invocationDispatch(
                "7a5af1cd",
                11,
                this,
                *EmptyArgs.EMPTY
            ) as Int
        }
        // Each null property adds 0 at its position: with enable = true, the rest null and
        // timestamp = 0, the result is 1231 × 31³ = 36672721.
        var result = enable?.hashCode() ?: 0
        result = 31 * result + (stage?.hashCode() ?: 0)
        result = 31 * result + (duration?.hashCode() ?: 0)
        result = 31 * result + timestamp.hashCode()
        return result
    }

    override fun toString(): String {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("7a5af1cd", 10)) {
            return runtimeDirector.invocationDispatch(
                "7a5af1cd",
                10,
                this,
                *EmptyArgs.EMPTY
            ) as String
        }
        // Null values print as null, for example GameKeepAliveBean(enable=null, stage=null,
        // duration=null, timestamp=0).
        return "GameKeepAliveBean(enable=$enable, stage=$stage, duration=$duration, timestamp=$timestamp)"
    }
}
