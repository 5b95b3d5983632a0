/*
 * Holds a login ticket and a game token as an immutable pair that Gson maps to the JSON keys
 * login_ticket and game_token, with hand-written equivalents of the data-class members:
 * destructuring, copy, toString, equals and hashCode. Each member first copies the shared static
 * runtimeDirector into a local. If a director is set and reports that member's index as
 * redirected, the call and its arguments go to invocationDispatch, the result is cast to the
 * member's return type, and the local body does not run.
 */
package com.landaRen.sdk.platform.entity

import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * 登录票据与游戏令牌实体类
 */
class GrantEntity(ticket: String, gameToken: String) {
    companion object {
        /**
         * Shared by all instances and null unless something assigns it; while it is null, every
         * member runs its own body.
         */
        @JvmField var runtimeDirector: RuntimeDirector? = null
    }

    @SerializedName("login_ticket")
    val ticket: String = ticket
        get() {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) return runtimeDirector.invocationDispatch(0, this, arrayOfNulls(0)) as String
            return field
        }

    @SerializedName("game_token")
    val gameToken: String = gameToken
        get() {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(1)) return runtimeDirector.invocationDispatch(1, this, arrayOfNulls(0)) as String
            return field
        }

    operator fun component1(): String {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) return runtimeDirector.invocationDispatch(2, this, arrayOfNulls(0)) as String
        return ticket
    }

    operator fun component2(): String {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) return runtimeDirector.invocationDispatch(3, this, arrayOfNulls(0)) as String
        return gameToken
    }

    /**
     * The defaults take the current values, so copy(gameToken = t) keeps the ticket and replaces
     * only the token.
     */
    fun copy(ticket: String = this.ticket, gameToken: String = this.gameToken): GrantEntity {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) return runtimeDirector.invocationDispatch(4, this, arrayOf<Any?>(ticket, gameToken)) as GrantEntity
        return GrantEntity(ticket, gameToken)
    }

    override fun toString(): String {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) return runtimeDirector.invocationDispatch(5, this, arrayOfNulls(0)) as String
        return "GrantEntity(ticket=" + ticket + ", gameToken=" + gameToken + ")"
    }

    /**
     * Combines the two string hashes as a data class would: for ticket "a" (hash 97) and token "b"
     * (hash 98) the result is 97 * 31 + 98 = 3105, so two objects that equals treats as the same
     * hash the same.
     */
    override fun hashCode(): Int {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) return runtimeDirector.invocationDispatch(6, this, arrayOfNulls(0)) as Int
        return ticket.hashCode() * 31 + gameToken.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(7)) return runtimeDirector.invocationDispatch(7, this, arrayOf<Any?>(other)) as Boolean
        if (this === other) return true
        if (other !is GrantEntity) return false
        if (ticket != other.ticket) return false
        if (gameToken != other.gameToken) return false
        return true
    }
    }
