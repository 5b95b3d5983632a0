/*
 * Hosts the interface keyed "Login.MiYouSheLogin": init fetches that interface's lifecycle event,
 * casts its presenter to AuthLoginPresenter and installs a new AuthLoginLayout as the activity
 * content. Presenter loading callbacks drive the layout's spinner and click state, and the
 * interface's update listener syncs the user-agreement checkbox. onCreate and
 * onRestoreInstanceState can be redirected by index through the companion director; init itself
 * cannot.
 */
package com.landaRen.sdk.platform.module.login.auth

import android.content.Intent
import android.os.Bundle
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.module.login.view.BaseInterfaceActivity
import com.landaren.combo.account.ComboLoginManager
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.plugin.ui.UIStack
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

/**
 * The same key string is passed to the base class and used in every lookup below, so all copies
 * must stay identical.
 */
public class AuthLoginActivity(sdkActivity: SdkActivity, intent: Intent) :
    BaseInterfaceActivity("Login.MiYouSheLogin", sdkActivity, intent) {
    public companion object {
        // Hotfix director; patched methods are dispatched through it by index.
        @JvmField
        public var runtimeDirector: RuntimeDirector? = null
    }

    lateinit var presenter: AuthLoginPresenter
    var mLayout: AuthLoginLayout? = null

    init {
        val lifecycleEvent = ReplaceableUIManager.getInterfaceEvent("Login.MiYouSheLogin")
        // A presenter of any other type makes this cast throw ClassCastException during
        // construction.
        presenter = lifecycleEvent.getLifecyclePresenter() as AuthLoginPresenter
        mLayout = AuthLoginLayout(sdkActivity)
        sdkActivity.setContentView(mLayout)
        // The layout is created before this registration, so the callbacks find mLayout set.
        // onStart blocks all clicks while a request runs, and onCompleted unblocks them.
        presenter.registerAuthLoginLoadingCallback(object : IAuthLoginLoadingCallback {
            override fun onStart() {
                mLayout?.showLoading(MDKTools.getString("login_request"))
                mLayout?.disableAllClicks()
            }

            override fun onCompleted() {
                mLayout?.stopLoading()
                mLayout?.enableAllClicks()

            }

            override fun onError() {
                // Loading stops with the auth-failure message, and the click state is left as it
                // is.
                mLayout?.stopLoading(MDKTools.getString("login_mys_auth"))
            }

        })
        lifecycleEvent.registerUpdateListener {
            if (mLayout != null) {
                // Only the first entry is examined, so an empty list or a null first element
                // leaves the layout untouched.
                val change = if (it.isEmpty()) {
                    return@registerUpdateListener
                } else {
                    it[0] ?: return@registerUpdateListener
                }
                // Any id other than the agreement checkbox is ignored.
                when (change.id) {
                    "Login.MiYouSheLogin.UserAgreementCheckBox" -> mLayout?.setAgreementCheck(change.isChecked)
                }
            }
        }

    }

    override fun onCreate() {
        if (runtimeDirector?.isRedirect(1) == true) {
            runtimeDirector?.invocationDispatch(
                1,
                this,
                EmptyArgs.EMPTY
            )
            return
        }
        super.onCreate()
        // The login-view notice is sent only when SDKInfo.isZennoRio() is true, and only after the
        // base onCreate has run.
        if (SDKInfo.isZennoRio()) ComboLoginManager.onShowLoginView()

    }


    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector?.invocationDispatch(
                0,
                this,
                arrayOf<Any?>(savedInstanceState)
            )
            return
        }
        super.onRestoreInstanceState(savedInstanceState)
        // After restoring state, the interface event is put back on UIStack; the contains check
        // prevents a duplicate entry.
        if (!UIStack.contains("Login.MiYouSheLogin")) {
            UIStack.push(ReplaceableUIManager.getInterfaceEvent("Login.MiYouSheLogin"))
        }
    }
}
