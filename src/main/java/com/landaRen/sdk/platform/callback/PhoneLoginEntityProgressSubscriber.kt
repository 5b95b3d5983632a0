/*
 * Subscribes to phone-login responses and records the logged-in account's uid in the MDKConfig
 * singleton. It then hands the entity to the subclass through call0. The activity getter and call
 * can each be routed to runtimeDirector instead.
 */
package com.landaRen.sdk.platform.callback

import android.app.Activity
import com.torvinor.module.platform.http.ProgressSubscriber
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

abstract class PhoneLoginEntityProgressSubscriber(activity: Activity) :
    ProgressSubscriber<PhoneLoginEntity>() {

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    val activity: Activity = activity
        get() {
            if (runtimeDirector != null && runtimeDirector?.isRedirect(0) == true) {
                return runtimeDirector?.invocationDispatch(0, this, EmptyArgs.EMPTY) as Activity
            }
            return field
        }

    override fun call(t: PhoneLoginEntity?) {
        if (runtimeDirector != null && runtimeDirector?.isRedirect(1) == true) {
            runtimeDirector?.invocationDispatch(1, this, arrayOf<Any?>(t))
            return
        }
        // A null entity is ignored: no account id is stored and call0 is not called. accountId is
        // set before call0, so the subclass already sees the new value.
        t?.let {
            val account = it.account.toAccount()
            MDKConfig.getInstance().accountId = account.uid
            call0(it)
        }
    }

    abstract fun call0(t: PhoneLoginEntity)
}
