/*
 * Opens and closes the SafePhone screen under the interface key Login.SafePhone and supplies the
 * presenter that the button handlers call. show starts SdkActivity with extras naming the screen
 * class, uid and token, while closeActivity finishes whatever activity it is given. Each method
 * first offers itself to the redirect check with its own index.
 */
package com.landaRen.sdk.platform.module.bind

import android.app.Activity
import android.content.Intent
import com.torvinor.openapi.ComboApplication
import com.landaRen.sdk.platform.SdkActivity
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class BindMobileUiEvent(
    private val presenter: NewBindSafePhonePresenter,
    private val uid:String,
    private val token: String
) : BaseActivityComboUIEvent<NewBindSafePhonePresenter>("Login.SafePhone") {
    override fun getLifecyclePresenter(): NewBindSafePhonePresenter {
            runtimeDirector?.let {
                if (it.isRedirect(0)) {
                    // The dispatched value is cast, so anything other than a
                    // NewBindSafePhonePresenter throws ClassCastException.
                    return it.invocationDispatch(0, this, emptyArray()) as NewBindSafePhonePresenter
                }
            }
            return presenter
        }

    override fun show() {
        runtimeDirector?.let {
            if (it.isRedirect(1)) {
                it.invocationDispatch(1, this, emptyArray())
                return
            }
        }

        // The intent is built from and started by the same current activity obtained from
        // ComboApplication.
        val intent = Intent(ComboApplication.getCurrentActivity(), SdkActivity::class.java)
        intent.putExtra("model", "com.landaRen.sdk.platform.module.bind.NewBindSafePhoneActivity")
        intent.putExtra("uid", uid)
        intent.putExtra("token", token)
        // Assigning flags replaces, rather than adds to, any flags already on this intent.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        ComboApplication.getCurrentActivity().startActivity(intent)
    }

    override fun closeActivity(activity: Activity) {
        runtimeDirector?.let {
            if (it.isRedirect(2)) {
                it.invocationDispatch(2, this, arrayOf(activity))
                return
            }
        }
        activity.finish()
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
