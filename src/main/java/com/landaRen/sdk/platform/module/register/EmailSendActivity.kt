/*
 * Shows the screen where the user requests an emailed verification code and types it to finish
 * registration, using the email and password passed in the intent extras. Send requests go to the
 * presenter, either directly when MMT is disabled or through a captcha first. For a type 1 captcha
 * the activity stores the geetest config, starts the GeeManager flow and, on success, resends the
 * code request with the challenge results. The activity registers itself with GeeManager when
 * built and leaves it in onDestroy.
 */
package com.landaRen.sdk.platform.module.register

import android.content.Intent
import android.content.res.Configuration
import android.text.TextUtils
import android.view.View
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.common.mvp.BaseMvpActivity
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.GeeManager
import com.landaRen.sdk.platform.config.GeeSubscriber
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.module.register.view.EmailSendLayout
import com.landaRen.support.utils.StringUtils
import org.json.JSONObject

class EmailSendActivity(activity: SdkActivity, intent: Intent) : BaseMvpActivity<EmailSendPresenter>(activity, intent), GeeSubscriber  {

    lateinit var mLayout: EmailSendLayout

    @JvmField
    var email: String?
    @JvmField
    var password: String?

    @JvmField
    var geeJson: JSONObject? = null
    init {
        mLayout = EmailSendLayout(activity)
        email = intent.getStringExtra("register_email")
        password = intent.getStringExtra("password")
        activity.setContentView(mLayout)
        // The layout's two callbacks cover sending a code and submitting a finished code entry.
        mLayout.action = (object : EmailSendLayout.Action {
            override fun sendCode() {
                if (MDKConfig.getInstance().initConfig.disableMMt) {
                    mPresenter.sendCaptch(email, "", "", "", "")
                } else {
                    mPresenter.startMMT(email)
                }
            }

            override fun inputFinish(text: String?) {
                mPresenter.register(email, password, text)
            }
        })

        // The main button submits whatever is currently in the code input, complete or not.
        mLayout.setMainStyleListener(View.OnClickListener {
            mPresenter.register(email, password, mLayout.emailInput?.text)
        })

        val tips = StringUtils.safeFormat(MDKTools.getString("tips_mail_capture"), email)
        mLayout.setNoticeText(tips)
        GeeManager.getInstance().configGee(mSdkActivity)
        // Registering here lets GeeManager call getGeeKey and onSuccess on this activity.
        GeeManager.getInstance().add(this)
    }

    override fun getBackModel(): String {
        return EmailRegisterActivity::class.java.name
    }

    fun getCaptchaSuccess() {
        mLayout.startTiming()
    }


    override fun getPresenter(): EmailSendPresenter {
        return EmailSendPresenter(this)
    }

    /**
     * Only type 1 (geetest) is handled; any other type, and the ali argument, are ignored.
     */
    fun startMMT(type: Int, gee: JSONObject? = null, ali: String = "") {
        if (type == 1) {
            geeJson = gee
            GeeManager.getInstance().startFlow()
        }
    }

    override fun getGeeKey(): JSONObject {
        // geeJson must be set by startMMT before the flow asks for it, or the non-null assertion
        // throws.
        return geeJson!!
    }

    override fun onSuccess(result: String?) {
        // An empty result returns early, so no success dialog appears and no code is sent.
        if (TextUtils.isEmpty(result)) {
            return
        }
        GeeManager.getInstance().showSuccessDialog()
        val data = JSONObject(result)
        // The key comes from the stored config, while the three geetest values come from the
        // flow's result JSON.
        mPresenter.sendCaptch(email, geeJson?.optString("mmt_key")!!, data.optString("geetest_challenge"),
                data.optString("geetest_validate"), data.optString("geetest_seccode"))
    }

    override fun onDestroy() {
        super.onDestroy()
        GeeManager.getInstance().onDestroy(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        GeeManager.getInstance().onConfigurationChanged()
    }
}
