/*
 * Builds the safe-phone binding screen inside a host SdkActivity. Construction creates a
 * BindPhoneLayout, records a reveal trace event, installs the layout as the content view and wires
 * its buttons. Captcha and enter-game presses go to BindSafePhonePresenter along with the uid and
 * token from the launching Intent. Close and back both notify BindManager's safe-phone callback,
 * then finish the host.
 */
package com.landaRen.sdk.platform.module.bind

import android.content.Intent
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.common.mvp.BaseMvpActivity
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.module.bind.view.BindPhoneLayout
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker.VerifyEvent

@Deprecated("使用plugin ui重构")
class BindSafePhoneActivity(sdkActivity: SdkActivity, intent: Intent) :
    BaseMvpActivity<BindSafePhonePresenter>(sdkActivity) {
    val mLayout: BindPhoneLayout

    override fun getPresenter(): BindSafePhonePresenter {
        return BindSafePhonePresenter(this)
    }

    init {
        val title = MDKTools.getString("login_bind_mobile")
        val buttonText = MDKTools.getString("enter_game")
        mLayout = BindPhoneLayout(sdkActivity, title, true, false, buttonText)
        MDKInternalTracker.traceVerify(VerifyEvent.TYPE_SAFE_MOBILE, VerifyEvent.STAGE_PHONE_REVEAL)
        // uid and token are null when the extras are absent; they are read once here and reused by
        // every later button press.
        val uid = intent.getStringExtra("uid")
        val token = intent.getStringExtra("token")
        sdkActivity.setContentView(mLayout)
        mLayout.setListener(object : BindPhoneLayout.ActionListener {
            override fun onCaptcha(mobile: String?) {
                (mPresenter as BindSafePhonePresenter).getCaptcha(mobile, uid, token)
            }

            override fun onEnterGame(mobile: String?, captcha: String?) {
                (mPresenter as BindSafePhonePresenter).bind(mobile, captcha, uid)
            }
        })
        // Close and back behave the same way: the stored callback, if set, hears onBack before the
        // host activity finishes.
        mLayout.setCloseOnClickListener {
            val callback = BindManager.instance.bindSafePhoneCallback
            callback?.onBack()
            mSdkActivity.finish()
        }
        mLayout.setBackOnClickListener {
            val callback = BindManager.instance.bindSafePhoneCallback
            callback?.onBack()
            mSdkActivity.finish()
        }
    }
}
