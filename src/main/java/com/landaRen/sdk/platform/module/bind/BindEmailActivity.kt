/*
 * Screen for binding an email. It builds a BindEmailLayout, prefills the email from the "username"
 * extra and asks BindEmailPresenter to check the email from the main button or when input
 * finishes. For Geetest, startMMT stores the session JSON and starts the GeeManager flow.
 * onSuccess then combines that JSON's mmt_key with the returned challenge, validate and seccode
 * and checks the email again. The activity registers itself with GeeManager when created and is
 * removed in onDestroy.
 */
package com.landaRen.sdk.platform.module.bind

import android.content.Intent
import android.content.res.Configuration
import android.text.TextUtils
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.common.mvp.BaseMvpActivity
import com.landaRen.sdk.platform.config.GeeManager
import com.landaRen.sdk.platform.config.GeeSubscriber
import com.landaRen.sdk.platform.module.bind.view.BindEmailLayout
import org.json.JSONObject

class BindEmailActivity(sdkActivity: SdkActivity, intent: Intent) :
    BaseMvpActivity<BindEmailPresenter>(sdkActivity),
    GeeSubscriber {

    /**
     * Set only by startMMT with type 1. getGeeKey and onSuccess both read it with !!, so they rely
     * on startMMT having run first.
     */
    @JvmField
    var geeJson: JSONObject? = null
    @JvmField
    var mLayout: BindEmailLayout

    init {
        mLayout = BindEmailLayout(sdkActivity, 1)
        sdkActivity.setContentView(mLayout)
        val username = intent.getStringExtra("username")
        if (!TextUtils.isEmpty(username)) {
            mLayout.emailInput?.setText(username)
        }
        // Both the main button and the input-finish action check the email without verification
        // fields.
        mLayout.setMainStyleListener {
            mPresenter.checkEmail(mLayout.emailInput?.getText())
        }

        mLayout.action = (object : BindEmailLayout.Action {
            override fun sendCode() {

            }

            override fun inputFinish(email: String?) {
                mPresenter.checkEmail(email)
            }

        })

        GeeManager.getInstance().configGee(mSdkActivity)
        GeeManager.getInstance().add(this)

        // Closing finishes the screen and also reports failure to BindManager.
        mLayout.setCloseOnClickListener {
            mSdkActivity.finish()
            BindManager.getInstance().callbackFailed()
        }

    }


    override fun getBackModel(): String {
        return "com.landaRen.sdk.platform.module.bind.NewGuestBindPhoneActivity"
    }

    override fun getGeeKey(): JSONObject {
        return geeJson!!
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        GeeManager.getInstance().onConfigurationChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        GeeManager.getInstance().onDestroy(this)
    }

    override fun onSuccess(data: String?) {

        // Null or empty data returns without a success dialog or a presenter call.
        if (TextUtils.isEmpty(data)) {
            return
        }

        val json = JSONObject(data)
        GeeManager.getInstance().showSuccessDialog()
        mPresenter.checkEmail(
            mLayout.emailInput?.getText(),
            geeJson?.getString("mmt_key")!!,
            json.getString("geetest_challenge"),
            json.getString("geetest_validate"),
            json.getString("geetest_seccode")
        )
    }

    override fun getPresenter(): BindEmailPresenter {
        return BindEmailPresenter(this)
    }

    fun startMMT(
        type: Int,
        gee: JSONObject? = null,
        ali: String = ""
    ) {
        // Other types are ignored here, so an Ali scene passed in is not used.
        if (type == 1) {
            geeJson = gee
            GeeManager.getInstance().startFlow()
        }
    }
}
