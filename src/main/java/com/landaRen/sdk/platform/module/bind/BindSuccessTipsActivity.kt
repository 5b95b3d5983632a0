/*
 * Shows a confirmation layout after a bind, with the phone extra formatted into the tip text. It
 * copies the guest_id, aid and token extras from the intent into fields. The OK button and the
 * close control both finish the SdkActivity and pass those three values to BindManager.callback,
 * in opposite order. interceptBackPressed returns true unless redirected.
 */
package com.landaRen.sdk.platform.module.bind

import android.content.Intent
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.module.BaseActivity
import com.landaRen.sdk.platform.module.other.view.GuestBindTipsLayout
import com.landaRen.support.utils.StringUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class BindSuccessTipsActivity(sdkActivity: SdkActivity, intent: Intent) : BaseActivity(sdkActivity) {

    /**
     * The layout is built before guestId, aid and token are assigned. This works because the
     * listeners read those fields only when clicked, and by then init has copied the intent extras
     * into them.
     */
    val mLayout = GuestBindTipsLayout(sdkActivity).apply {
        sdkActivity.setContentView(this)
        setTipsText(StringUtils.safeFormat(MDKTools.getString("tips_bind_success"), intent.getStringExtra("phone")))
        setButtonText(MDKTools.getString("tips_ok"))
        setClickListener {
            mSdkActivity.finish()
            BindManager.instance.callback(guestId, aid, token)
        }
        setCloseListener {
            BindManager.instance.callback(guestId, aid, token)
            mSdkActivity.finish()
        }
    }

    /**
     * A missing extra leaves its field as an empty string rather than null.
     */
    var guestId = ""
    var aid = ""
    var token = ""

    init {
        guestId = intent.getStringExtra("guest_id") ?: ""
        aid = intent.getStringExtra("aid") ?: ""
        token = intent.getStringExtra("token") ?: ""
    }

    override fun interceptBackPressed(): Boolean {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(7) == true) {
            return runtimeDirector.invocationDispatch(7, this, emptyArray()) as Boolean
        }

        return true
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

}
