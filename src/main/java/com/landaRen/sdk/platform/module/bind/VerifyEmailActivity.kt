/*
 * Shows the email verification screen for the address in the intent and hands its actions to
 * VerifyEmailPresenter. The uid and token extras are kept only for the captcha request, which goes
 * to mPresenter.getCaptcha, while the typed code goes to mPresenter.verify. Close and back both
 * report to the VerifyEmailCallback held by BindManager, if one is set, and then finish the host
 * SdkActivity. The mLayout accessors, getPresenter and the two click handlers each first ask m__m
 * whether their fixed index is redirected and, if so, use the dispatched result instead of the
 * local body.
 */
package com.landaRen.sdk.platform.module.bind

import android.content.Intent
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.callback.VerifyEmailCallback
import com.landaRen.sdk.platform.common.mvp.BaseMvpActivity
import com.landaRen.sdk.platform.module.bind.view.VerifyEmailLayout
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker.VerifyEvent
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

@Deprecated("使用plugin ui重构")
class VerifyEmailActivity(sdkActivity: SdkActivity, intent: Intent) : BaseMvpActivity<VerifyEmailPresenter>(sdkActivity) {
    /**
     * Holds the layout built in init, so every later use goes through a safe call.
     */
    var mLayout: VerifyEmailLayout? = null
        get() {
            val runtimeDirector: RuntimeDirector? = VerifyEmailActivity.m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY) as VerifyEmailLayout?
            } else {
                field
            }
        }
        set(value) {
            val runtimeDirector: RuntimeDirector? = VerifyEmailActivity.m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                runtimeDirector.invocationDispatch(1, this, arrayOf(value))
                return
            }
            field = value
        }

    override fun getPresenter(): VerifyEmailPresenter {
        val runtimeDirector: RuntimeDirector? = VerifyEmailActivity.m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY) as VerifyEmailPresenter
        } else VerifyEmailPresenter(this)
    }

    companion object {
        // Hotfix runtime hook that redirects calls to patched code; looked up by name
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    init {
        // Extras may be missing: uid and token stay nullable and are handed on unchanged, while a
        // missing email becomes an empty string for the layout.
        val uid = intent.getStringExtra("uid")
        val token = intent.getStringExtra("token")
        val email = intent.getStringExtra("email")
        // Records that the email step was shown, once per construction, before the view is set.
        MDKInternalTracker.traceVerify(VerifyEvent.TYPE_SAFE_MOBILE, VerifyEvent.STAGE_EMAIL_REVEAL)
        mLayout = VerifyEmailLayout(sdkActivity, email ?: "", true)
        sdkActivity.setContentView(mLayout)
        mLayout?.setListener(object : VerifyEmailLayout.ActionListener {
            override fun onCaptcha() {
                mPresenter.getCaptcha(uid, token)
            }

            override fun onEnterGame(captcha: String?) {
                mPresenter.verify(captcha)
            }
        })
        mLayout?.setCloseOnClickListener { view ->
            val runtimeDirector: RuntimeDirector? = VerifyEmailActivity.m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
                // The receiver is null here, so the activity goes into the argument array ahead of
                // the clicked view.
                runtimeDirector.invocationDispatch(3, null, arrayOf(this, view))
            } else {
                val verifyEmailCallback: VerifyEmailCallback? = BindManager.getInstance().verifyEmailCallback
                // The callback is told before the host SdkActivity is finished, and with no
                // callback set the screen still closes.
                verifyEmailCallback?.verifyEmailClose()

                mSdkActivity.finish()
            }
        }
        mLayout?.setBackOnClickListener { view ->
            val runtimeDirector: RuntimeDirector? = VerifyEmailActivity.m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
                runtimeDirector.invocationDispatch(4, null, arrayOf(this, view))
            } else {
                val verifyEmailCallback: VerifyEmailCallback? = BindManager.getInstance().verifyEmailCallback
                // Same as close, except that the callback hears onBack instead of
                // verifyEmailClose.
                verifyEmailCallback?.onBack()

                mSdkActivity.finish()
            }
        }
    }
}
