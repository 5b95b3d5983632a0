/*
 * Carries the guest id from a guest login and turns it into an Account through obtainGuest.
 * guestId and newly are read through getters that the shared runtimeDirector may redirect, like
 * every member here.
 */
package com.landaRen.sdk.platform.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class GuestLoginEntity {
    companion object {
        @JvmField var runtimeDirector: RuntimeDirector? = null
    }
    var newly = false
        get() {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(1)) return runtimeDirector.invocationDispatch(1, this, arrayOfNulls(0)) as Boolean
            return field
        }
        private set

    @SerializedName("guest_id")
    @Expose
    val guestId: Long = -1L
        get() {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) return runtimeDirector.invocationDispatch(0, this, arrayOfNulls(0)) as Long
            return field
        }
    /**
     * Builds a new guest Account on each call. Its display name comes from MDKTools.getString for
     * guest_login_tips, and its uid is guestId in decimal, so an id that is never filled stays -1
     * and becomes "-1". Its login time is the current epoch milliseconds.
     */
    fun obtainGuest(): Account {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) return runtimeDirector.invocationDispatch(2, this, arrayOfNulls(0)) as com.landaRen.sdk.platform.entity.Account
        val account = Account()
        account.loginAccount = MDKTools.getString("guest_login_tips")
        account.setUid(guestId.toString())
        account.type = Account.TYPE_GUEST
        account.loginTime = System.currentTimeMillis()
        // The account is marked as new only when newly is true.
        if (newly) account.setNewAccount()
        return account
    }
    }
