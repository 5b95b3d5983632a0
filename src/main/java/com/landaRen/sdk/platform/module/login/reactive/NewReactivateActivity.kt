/*
 * Shows a reactivation layout inside the given SdkActivity and picks the intent returned on going
 * back. If a RuntimeDirector is set in m__m and redirects index 0, getBackData defers to it;
 * otherwise a return to account or phone login gets a fresh intent carrying the logging account's
 * login name.
 */
package com.landaRen.sdk.platform.module.login.reactive

import android.content.Intent
import android.text.TextUtils
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.entity.Account
import com.landaRen.sdk.platform.module.login.view.BaseInterfaceActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

class NewReactivateActivity(sdkActivity: SdkActivity, intent: Intent) : BaseInterfaceActivity("Login.Reactivation", sdkActivity, intent) {
    var mLayout: ReactivateAccountLayout? = null

    init {
        // The layout becomes the content view during construction, and mLayout keeps that same
        // instance.
        sdkActivity.setContentView(ReactivateAccountLayout(sdkActivity).also { mLayout = it })
    }

    override fun getBackData(): Intent? {
        val it: RuntimeDirector? = NewReactivateActivity.m__m
        if (it != null && it.isRedirect(0)) {
            return it.invocationDispatch(0, this, EmptyArgs.EMPTY) as Intent?
        }
        // Any other back target gets the inherited backIntent unchanged.
        return if (TextUtils.equals(backModel, "com.landaRen.sdk.platform.module.login.NewAccountLoginActivity") || TextUtils.equals(backModel, "com.landaRen.sdk.platform.module.login.NewPhoneLoginActivity")) {
            val intent = Intent()
            intent.putExtra("check_agreement_status", false)
            val account: Account? = MDKConfig.getInstance().getLoggingAccount()
            // The username is added only for a non-empty login of TYPE_ACCOUNT or TYPE_PHONE.
            if (account != null && (!TextUtils.isEmpty(account.getLoginAccount())) && (account.getType() == Account.TYPE_ACCOUNT || account.getType() == Account.TYPE_PHONE)) intent.putExtra("username", account.getLoginAccount())
            intent
        } else backIntent
    }

    companion object {
        /**
         * JvmField exposes this as a plain static field instead of companion accessors.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
