/*
 * Carries an action ticket and an action type as request fields, read through getters that defer
 * to the static m__m hook at indices 0 and 1 when it redirects.
 */
package com.landaRen.sdk.platform.entity

import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector

open class EmailCaptchaRequest(
    @SerializedName("action_ticket")
    private val actionTicket: String,
    @SerializedName("action_type")
    private val actionType: String
) {
    companion object {
        @JvmField
        var m__m:RuntimeDirector?=null
    }

    fun getActionTicket(): String {
        var actionTicket: String = this.actionTicket
        var runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(0)) runtimeDirector.invocationDispatch(
            0,
            this,
            arrayOfNulls(0)
        ) as String else actionTicket
    }

    fun getActionType(): String{
        var actionType:String = this.actionType
        var runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(1)) runtimeDirector.invocationDispatch(
            1,
            this,
            arrayOfNulls(0)
        ) as String else actionType
    }
}
