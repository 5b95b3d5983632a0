/*
 * Pairs a uid with a cookie token, read from the uid and cookie_token JSON keys, and gives the
 * pair value semantics written out by hand: destructuring, copy, toString, equals and hashCode.
 * Every member first checks the static m__m hook and lets invocationDispatch answer when
 * isRedirect is true for its index (0–7). Both values may be null, and every operation handles
 * null through Kotlin's usual equality and hashing rules.
 */
package com.landaRen.sdk.platform.entity

import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class GetCookieTokenEntity(uid: String?, cookieToken: String?) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Properties with custom getters are read through those getters even inside the class, so
     * equals, hashCode, copy and toString all see redirected values.
     */
    @SerializedName("uid")
    val uid: String? = uid
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(0)) runtimeDirector.invocationDispatch(
                0,
                this,
                arrayOfNulls(0)
            ) as String? else field
        }

    @SerializedName("cookie_token")
    val cookieToken: String? = cookieToken
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(1)) runtimeDirector.invocationDispatch(
                1,
                this,
                arrayOfNulls(0)
            ) as String? else field
        }

    /**
     * component1 and component2 let callers write val (uid, token) = entity, with uid first and
     * cookieToken second.
     */
    operator fun component1(): String? {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(2)) runtimeDirector.invocationDispatch(
            2,
            this,
            arrayOfNulls(0)
        ) as String? else uid
    }

    operator fun component2(): String? {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(3)) runtimeDirector.invocationDispatch(
            3,
            this,
            arrayOfNulls(0)
        ) as String? else cookieToken
    }

    /**
     * The defaults take the current values through the getters, so copy() with no arguments builds
     * a new instance equal to this one unless a redirect intervenes.
     */
    fun copy(uid: String? = this.uid, cookieToken: String? = this.cookieToken): GetCookieTokenEntity {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(4)) runtimeDirector.invocationDispatch(
            4,
            this,
            arrayOf(uid, cookieToken)
        ) as GetCookieTokenEntity else GetCookieTokenEntity(uid, cookieToken)
    }

    override fun toString(): String {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            runtimeDirector.invocationDispatch(5, this, arrayOfNulls(0)) as String
        } else {
            "GetCookieTokenEntity(uid=" + uid + ", cookieToken=" + cookieToken + ")"
        }
    }

    /**
     * Uses the same formula as a Kotlin data class: uid's hash times 31 plus cookieToken's hash,
     * with null counted as 0. Both null gives 0, and a null uid gives just cookieToken's hash.
     */
    override fun hashCode(): Int {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            return runtimeDirector.invocationDispatch(6, this, arrayOfNulls(0)) as Int
        }
        val uid = this.uid
        val result = (uid?.hashCode() ?: 0) * 31
        val cookieToken = this.cookieToken
        return result + (cookieToken?.hashCode() ?: 0)
    }

    /**
     * Compares with ==, so two nulls match, and any two equal pairs also produce the same
     * hashCode.
     */
    override fun equals(other: Any?): Boolean {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            return runtimeDirector.invocationDispatch(7, this, arrayOf(other)) as Boolean
        }
        if (this === other) {
            return true
        }
        if (other !is GetCookieTokenEntity) {
            return false
        }
        if (uid != other.uid) {
            return false
        }
        if (cookieToken != other.cookieToken) {
            return false
        }
        return true
    }
}
