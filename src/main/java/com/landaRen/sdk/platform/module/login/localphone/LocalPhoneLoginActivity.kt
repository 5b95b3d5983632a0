/*
 * Builds the "Login.FlashLogin" screen and keeps it in sync with the replaceable UI configuration.
 * Construction reads back-button visibility, installs the layout as content and subscribes to
 * element updates. onCreate reports the login view only in one SDK mode. On restore, the interface
 * event is pushed back onto the UI stack if absent.
 */
package com.landaRen.sdk.platform.module.login.localphone

import android.content.Intent
import android.os.Bundle
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.module.login.view.BaseInterfaceActivity
import com.landaren.combo.account.ComboLoginManager
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.plugin.ui.UIStack

class LocalPhoneLoginActivity(sdkActivity: SdkActivity, intent: Intent) :
    BaseInterfaceActivity("Login.FlashLogin", sdkActivity, intent) {

    @JvmField
    var mLayout: LocalPhoneLoginLayout? = null

    init {
        val interfaceEvent = ReplaceableUIManager.getInterfaceEvent("Login.FlashLogin")
        val backButtonVisible = interfaceEvent.elementsManager().getElement("Login.FlashLogin.BackButton").visible
        val phoneLoginLayout = LocalPhoneLoginLayout(sdkActivity, backButtonVisible)
        mLayout = phoneLoginLayout
        sdkActivity.setContentView(phoneLoginLayout)

        interfaceEvent.registerUpdateListener {
            // Empty updates are dropped, and only the first element of each update is read.
            if (mLayout == null || it.isEmpty()) return@registerUpdateListener
            val comboElement = it[0] ?: return@registerUpdateListener

            // Only the agreement checkbox id changes the layout; any other id is ignored.
            when (comboElement.id) {
                "Login.FlashLogin.UserAgreementCheckBox" -> {
                    mLayout?.setAgreementCheck(comboElement.isChecked)
                }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        if (SDKInfo.isZennoRio()) {
            ComboLoginManager.onShowLoginView()
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        // The contains check keeps restore from adding a second stack entry for this interface.
        if (!UIStack.contains("Login.FlashLogin")) {
            UIStack.push(ReplaceableUIManager.getInterfaceEvent("Login.FlashLogin"))
        }
    }
}
