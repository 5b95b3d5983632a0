/*
 * Screen shown after a TapTap login that binds the account through a phone number and an SMS
 * captcha. The init block builds a BindPhoneLayout, reads the mac_key, kid and previous_view_id
 * extras from the intent, and wires the layout's actions to the presenter. The captcha button
 * calls getCaptcha, and "enter game" calls taptapBind with the stored auth values. onCreate closes
 * the previous interface, and both the back button and the system back press show it again before
 * finishing. The close button finishes without restoring it.
 */
package com.landaRen.sdk.platform.module.bind

import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.common.mvp.BaseMvpActivity
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.module.bind.view.BindPhoneLayout
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

/**
 *
 * 用户taptap登陆后绑定账号, 通过手机验证码绑定
 */
class TaptapBindPhoneActivity(sdkActivity: SdkActivity, intent: Intent) : BaseMvpActivity<TaptapBindPhonePresenter>(sdkActivity, intent) {

    companion object {
        private var runtimeDirector: RuntimeDirector? = null
    }

    // view
    val layout: BindPhoneLayout

    // 用于返回时重新显示上一个界面
    var previousViewID: String = ""

    // 鉴权
    var macKey: String? = ""

    /**
     * Like macKey, this defaults to an empty string. It is only replaced by a non-empty intent
     * extra.
     */
    var kid: String? = ""

    init {
        // The layout is created and set as the content view before the extras are read and before
        // the listeners are attached.
        layout = BindPhoneLayout(
            sdkActivity,
            MDKTools.getString("taptap_tips_phone_bind"),
            true,
            false,
            MDKTools.getString("enter_game")
        )
        sdkActivity.setContentView(layout)
        MDKInternalTracker.trace(MDKInternalTracker.BIND_REVEAL)

        // A missing, null or empty "mac_key" extra leaves macKey at its default of "". The kid
        // block below follows the same rule.
        if (intent.hasExtra("mac_key")) {
            val kStr: String? = intent.getStringExtra("mac_key")
            kStr?.let {
                if (!TextUtils.isEmpty(it)) {
                    macKey = it
                }
            }
        }


        if (intent.hasExtra("kid")) {
            val kStr: String? = intent.getStringExtra("kid")
            kStr?.let {
                if (!TextUtils.isEmpty(it)) {
                    kid = it
                }
            }
        }

        // 记录上个状态以便返回
        if (intent.hasExtra("previous_view_id")) {
            // The value is read through the extras bundle, and a null result becomes "". That
            // keeps previousViewID non-null for the isNotEmpty check in onCreate.
            previousViewID = intent.extras?.getString("previous_view_id") ?: ""
        }

        // 请求验证码及进入游戏
        layout.setListener(object : BindPhoneLayout.ActionListener {
            override fun onCaptcha(mobile: String?) {
                if (runtimeDirector?.isRedirect(1) == true) {
                    runtimeDirector?.invocationDispatch(1, this, arrayOf(mobile))
                    return
                }
                mPresenter.getCaptcha(mobile)
            }

            override fun onEnterGame(mobile: String?, captcha: String?) {
                if (runtimeDirector?.isRedirect(0) == true) {
                    runtimeDirector?.invocationDispatch(0, this, arrayOf(mobile, captcha))
                    return
                }
                // macKey and kid are read when the button is clicked, so they carry whatever the
                // init block stored from the intent.
                mPresenter.taptapBind(mobile, captcha, macKey, kid)
            }
        })

        // 关闭按钮
        layout.setCloseOnClickListener(View.OnClickListener {
            // The lambda listeners dispatch with a null target and pass both the activity and the
            // clicked view as arguments. The anonymous ActionListener methods pass their own
            // receiver instead.
            if (runtimeDirector?.isRedirect(4) == true) {
                runtimeDirector?.invocationDispatch(4, null, arrayOf(this, it))
                return@OnClickListener
            }
            // Close only finishes the activity and does not reshow previousViewID, unlike the back
            // button and interceptBackPressed.
            mSdkActivity.finish()
        })

        // 返回按钮
        layout.setBackOnClickListener(View.OnClickListener {
            if (runtimeDirector?.isRedirect(5) == true) {
                runtimeDirector?.invocationDispatch(5, null, arrayOf(this, it))
                return@OnClickListener
            }
            ReplaceableUIManager.showUserInterface(previousViewID)
            mSdkActivity.finish()
        })

    }

    /**
     * Starts the layout's captcha countdown. Nothing in this class calls it, so it is left for
     * outside callers.
     */
    fun getCaptchaSuccess() {
        if (runtimeDirector?.isRedirect(1) == true) {
            runtimeDirector?.invocationDispatch(1, this, EmptyArgs.EMPTY)
            return
        }
        layout.startTiming()
    }


    /**
     * Returning true marks the system back press as handled. It does the same as the back button:
     * reshow the previous interface, then finish.
     */
    override fun interceptBackPressed(): Boolean {
        if (runtimeDirector?.isRedirect(3) == true) {
            return runtimeDirector?.invocationDispatch(3, this, EmptyArgs.EMPTY) as Boolean
        }
        ReplaceableUIManager.showUserInterface(previousViewID)
        mSdkActivity.finish()
        return true
    }

    override fun onCreate() {
        if (runtimeDirector?.isRedirect(2) == true) {
            runtimeDirector?.invocationDispatch(2, this, EmptyArgs.EMPTY)
            return
        }
        super.onCreate()
        // The previous interface is closed only when an id was passed in the intent. The back
        // paths reopen it with the same id.
        if (previousViewID.isNotEmpty()) {
            ReplaceableUIManager.closeUserInterface(previousViewID)
        }
    }

    /**
     * Creates a new presenter on every call and hands it this activity.
     */
    override fun getPresenter(): TaptapBindPhonePresenter {
        if (runtimeDirector?.isRedirect(0) == true) {
            return runtimeDirector?.invocationDispatch(0, this, EmptyArgs.EMPTY) as TaptapBindPhonePresenter
        }
        return TaptapBindPhonePresenter(this)
    }

}
