/*
 * Hosts the DouYin phone login screen: it builds a DouYinPhoneLoginLayout, installs it as the
 * content view of the given SdkActivity, and keeps its agreement check box in step with updates to
 * the "Login.DouYinLogin" interface event. After a state restore it also puts that interface event
 * back on UIStack if it is missing.
 */
package com.landaRen.sdk.platform.module.login.third.douyin

import android.content.Intent
import android.os.Bundle
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.module.login.view.BaseInterfaceActivity
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.plugin.ui.UIStack
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class DouYinPhoneLoginActivity constructor(
    sdkActivity: SdkActivity,
    intent: Intent
) : BaseInterfaceActivity(
    "Login.DouYinLogin",
    sdkActivity,
    intent
) {

    /**
     * Assigned once in init and never cleared here, so the update listener's null check always
     * passes once construction finishes.
     */
    @JvmField
    var mLayout: DouYinPhoneLoginLayout? = null

    init {
        val uiEvent = ReplaceableUIManager.getInterfaceEvent("Login.DouYinLogin")
        // Only the BackButton element's visible flag is read, and it decides whether the layout is
        // built with a back button.
        val isShowBack = uiEvent.elementsManager().getElement("Login.DouYinLogin.BackButton").visible

        mLayout = DouYinPhoneLoginLayout(
            sdkActivity,
            isShowBack
        )
        // The layout must be built before this call; getContentView in the layout is where its
        // children and click handlers are set up.
        sdkActivity.setContentView(mLayout)
        // Keep the agreement check box in sync with updates from the UI event
        uiEvent.registerUpdateListener { comboElements ->
            if (mLayout != null && comboElements.isNotEmpty()) {
                val firstElement = comboElements[0]
                // Only the first element of each update is checked, so an agreement change later
                // in the list is ignored; a match copies its isChecked flag into the view without
                // sending it back to the element.
                if (firstElement != null && firstElement.id == "Login.DouYinLogin.UserAgreementCheckBox") {
                    mLayout?.setAgreementCheck(firstElement.isChecked)
                }
            }
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        val director = m__m
        // When the hook is set and isRedirect(0) is true, the whole restore, including the super
        // call, is handed to invocationDispatch.
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, arrayOf(savedInstanceState))
            return
        }
        super.onRestoreInstanceState(savedInstanceState)
        // The contains check stops the restore from pushing a second copy of the same interface
        // event.
        if (!UIStack.contains("Login.DouYinLogin")) {
            UIStack.push(
                ReplaceableUIManager.getInterfaceEvent(
                    "Login.DouYinLogin"
                )
            )
        }
    }

    companion object {
        // Hotfix patch hook; when set, redirected calls are dispatched to it
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
