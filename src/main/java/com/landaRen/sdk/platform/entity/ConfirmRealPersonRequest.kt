/*
 * Models a request body carrying a ticket and an action type, which Gson serializes with the
 * action type under the key action_type. It writes out by hand the members a data class would
 * generate (component functions, copy, toString, hashCode and equals). Each of them, like both
 * getters, first checks the companion runtimeDirector at its own index 0–7 and returns the
 * dispatched result when redirected. Both values are fixed at construction and may be null.
 */
package com.landaRen.sdk.platform.entity

import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class ConfirmRealPersonRequest(
    ticket: String?,
    actionType: String?
) {
    /**
     * Read-only: the constructor argument sets the backing field, and only a redirected index 0
     * can change what the getter returns.
     */
    val ticket: String? = ticket
        get() {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                return runtimeDirector.invocationDispatch(0, this, arrayOf<Any?>()) as String?
            }
            return field
        }

    @SerializedName("action_type")
    val actionType: String? = actionType
        get() {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                return runtimeDirector.invocationDispatch(1, this, arrayOf<Any?>()) as String?
            }
            return field
        }

    /**
     * Supports destructuring such as val (t, a) = request. The value is read through the getter,
     * so a redirected index 0 or 1 also changes the result.
     */
    operator fun component1(): String? {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            return runtimeDirector.invocationDispatch(2, this, arrayOf<Any?>()) as String?
        }
        return ticket
    }

    operator fun component2(): String? {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            return runtimeDirector.invocationDispatch(3, this, arrayOf<Any?>()) as String?
        }
        return actionType
    }

    /**
     * The defaults take the current values through the getters, so copy() with no arguments gives
     * an equal but distinct instance unless index 4 is redirected.
     */
    fun copy(
        ticket: String? = this.ticket,
        actionType: String? = this.actionType
    ): ConfirmRealPersonRequest {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            return runtimeDirector.invocationDispatch(4, this, arrayOf<Any?>(ticket, actionType)) as ConfirmRealPersonRequest
        }
        return ConfirmRealPersonRequest(ticket, actionType)
    }

    override fun toString(): String {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            return runtimeDirector.invocationDispatch(5, this, arrayOf<Any?>()) as String
        }
        return "ConfirmRealPersonRequest(ticket=$ticket, actionType=$actionType)"
    }

    /**
     * A null field hashes to 0. Example: both null gives 0, and ticket null with actionType "a"
     * gives 0 * 31 + 97 = 97. It uses the same two properties as equals, so equal requests hash
     * equally.
     */
    override fun hashCode(): Int {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            return runtimeDirector.invocationDispatch(6, this, arrayOf<Any?>()) as Int
        }
        return (ticket?.hashCode() ?: 0) * 31 + (actionType?.hashCode() ?: 0)
    }

    override fun equals(other: Any?): Boolean {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            return runtimeDirector.invocationDispatch(7, this, arrayOf<Any?>(other)) as Boolean
        }
        if (this === other) {
            return true
        }
        // The !is check also returns false for null, and the later == comparisons are null-safe.
        if (other !is ConfirmRealPersonRequest) {
            return false
        }
        if (ticket != other.ticket) {
            return false
        }
        if (actionType != other.actionType) {
            return false
        }
        return true
    }

    companion object {
        /** Hotfix hook for the methods of [ConfirmRealPersonRequest]. */
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
