/*
 * Holds one game token mapped to the "game_token" JSON key and gives it data-class behaviour
 * written out by hand, with copy, component1, equals, hashCode and toString all reading the token
 * through its getter. Each member first checks the shared static m__m. If it is set and isRedirect
 * approves that member's index, the member returns the dispatched result instead of running its
 * own body.
 */
package com.landaren.gamecloud.playcenter.http.entity

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

/**
 * The only constructor parameter has a default, so Kotlin also emits a no-argument constructor.
 * Gson can build the object with it, and a response without "game_token" leaves the token as an
 * empty string.
 */
@Keep
class GameTokenEntity(gameToken: String = "") {
    @SerializedName("game_token")
    val gameToken: String = gameToken
        get() {
            // When redirected, the dispatched result is cast to String and replaces the stored
            // value; the cast throws if anything else comes back.
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect("587204b3", 0)) {
                    return runtimeDirector.invocationDispatch(
                        "587204b3", 0, this, *EmptyArgs.EMPTY
                    ) as String
                }
            }
            return field
        }

    operator fun component1(): String {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect("587204b3", 1)) {
                return runtimeDirector.invocationDispatch(
                    "587204b3", 1, this, *EmptyArgs.EMPTY
                ) as String
            }
        }
        return gameToken
    }

    /**
     * The default argument goes through the getter, so a redirected getter also decides what
     * copy() with no argument holds.
     */
    fun copy(gameToken: String = this.gameToken): GameTokenEntity {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect("587204b3", 2)) {
                return runtimeDirector.invocationDispatch(
                    "587204b3", 2, this, gameToken
                ) as GameTokenEntity
            }
        }
        return GameTokenEntity(gameToken)
    }

    override fun equals(other: Any?): Boolean {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect("587204b3", 5)) {
                return runtimeDirector.invocationDispatch(
                    "587204b3", 5, this, other
                ) as Boolean
            }
        }
        // Equality and hashing both use only the token, so GameTokenEntity("a") equals any other
        // GameTokenEntity("a") and both hash to "a".hashCode(), which is 97.
        if (this === other) return true
        if (other !is GameTokenEntity) return false
        return gameToken == other.gameToken
    }

    override fun hashCode(): Int {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect("587204b3", 4)) {
                return runtimeDirector.invocationDispatch(
                    "587204b3", 4, this, *EmptyArgs.EMPTY
                ) as Int
            }
        }
        return gameToken.hashCode()
    }

    override fun toString(): String {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect("587204b3", 3)) {
                return runtimeDirector.invocationDispatch(
                    "587204b3", 3, this, *EmptyArgs.EMPTY
                ) as String
            }
        }
        return "GameTokenEntity(gameToken=$gameToken)"
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
