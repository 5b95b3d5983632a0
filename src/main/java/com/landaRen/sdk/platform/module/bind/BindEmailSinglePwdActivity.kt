/*
 * Runs a screen that takes one password to bind an email to an account, either by logging in with
 * an existing password or by registering a new one. The init block reads intent extras, builds the
 * layout and wires its button, input and close events to the presenter. Some entry routes act at
 * once without user input. When MMT is not disabled, startMMT stores a Geetest config and starts
 * the GeeManager flow, and onSuccess forwards the challenge results to sendCaptcha or register.
 * The activity subscribes to GeeManager in init and unsubscribes in onDestroy.
 */
package com.landaRen.sdk.platform.module.bind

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
import com.landaRen.sdk.platform.constants.MdkDomain
import com.landaRen.sdk.platform.module.bind.view.BindEmailLayout
import com.landaRen.sdk.platform.module.web.WebManager
import com.landaRen.support.utils.StringUtils
import com.landaren.combo.support.ToastUtils
import org.json.JSONObject

class BindEmailSinglePwdActivity(sdkActivity: SdkActivity, intent: Intent) : BaseMvpActivity<BindEmailSinglePwdPresenter>(sdkActivity), GeeSubscriber {

    var mLayout: BindEmailLayout? = null
    /**
     * True means the typed password is checked by logging in. False means it registers a new
     * password. The value comes from the "bind_single_type" extra.
     */
    var login = false
    var username: String = ""
    var password: String = ""
    /**
     * Set only by startMMT with type 1. getGeeKey force-unwraps it and onSuccess reads its
     * "mmt_key", so both depend on that call having run with a non-null config.
     */
    private var geeJson : JSONObject? = null

    init {
        username = ""
        password = ""
        // Read before the layout is built because the BindEmailLayout constructor takes it.
        login = intent.getBooleanExtra("bind_single_type", false)
        mLayout = BindEmailLayout(sdkActivity, 2, login, false)
        sdkActivity.setContentView(mLayout)
        username = intent.getStringExtra("username") ?: ""
        val fromModel = intent.getStringExtra("from_model")
        mLayout?.setNoticeText(StringUtils.safeFormat(MDKTools.getString("guest_bind_email"), username), true)
        // Both routes put the passed password into emailInput. "real_name" then starts binding,
        // while "account_verify" logs in only when "verify_success" is true.
        if ("real_name" == fromModel) {
            password = intent.getStringExtra("password") ?: ""
            mLayout?.emailInput?.setText(password)
            mPresenter.startBinding()
        } else if ("account_verify" == fromModel) {
            password = intent.getStringExtra("password") ?: ""
            mLayout?.emailInput?.setText(password)
            if (intent.getBooleanExtra("verify_success", false)) {
                mPresenter.login(username, password)
            }
        }
        // In register mode with email captcha enabled, an empty captcha shows a toast and stops.
        // Without the captcha option the input goes through checkMMTToggle.
        mLayout?.setMainStyleListener(View.OnClickListener {
            if (login) {
                mPresenter.login(username, mLayout?.emailInput!!.text)
            } else {
                if (MDKConfig.getInstance().initConfig.enableEmailCaptcha) {
                    if (TextUtils.isEmpty(mLayout?.sendCaptchaInput?.text)) {
                        ToastUtils.show(MDKTools.getString("captcha_empty"))
                        return@OnClickListener
                    }
                    // Calls register through the BaseRegisterEmailPresenter type so the captcha
                    // can be passed by name.
                    val presenter: BaseRegisterEmailPresenter<*> = mPresenter
                    presenter.register(username, mLayout?.emailInput!!.text, captcha = mLayout?.sendCaptchaInput?.text)
                } else {
                    checkMMTToggle(mLayout?.emailInput!!.text)
                }
            }
        })
        // Passes this class name plus the username and mode to the forget-password page, which
        // gives it what it needs to return here.
        mLayout?.setFindPwdListener(View.OnClickListener {
            val intent = Intent()
            intent.putExtra("username", username)
            intent.putExtra("bind_single_type", login)
            WebManager.getInstance().load(MdkDomain.webForgetPwd, BindEmailSinglePwdActivity::class.java.name, intent, 4, MDKTools.getString("forget_pwd"))

        })
        // Same branching as the main button. In login mode the finished input is used, but the
        // captcha branch still reads emailInput.
        mLayout?.action = (object : BindEmailLayout.Action {
            override fun inputFinish(content: String?) {
                if (login) {
                    mPresenter.login(username, content)
                } else {
                    if (MDKConfig.getInstance().initConfig.enableEmailCaptcha) {
                        if (TextUtils.isEmpty(mLayout?.sendCaptchaInput?.text)) {
                            ToastUtils.show(MDKTools.getString("captcha_empty"))
                            return
                        }
                        val presenter: BaseRegisterEmailPresenter<*> = mPresenter
                        presenter.register(username, mLayout?.emailInput!!.text, captcha = mLayout?.sendCaptchaInput?.text)
                    } else {
                        checkMMTToggle(content)
                    }
                }
            }

            override fun sendCode() {
                // Empty content with emailRegister true makes checkMMTToggle call startMMT with
                // the username only.
                checkMMTToggle("",true)
            }

        })
        // Gee is configured before this activity is added as a subscriber.
        GeeManager.getInstance().configGee(mSdkActivity)
        GeeManager.getInstance().add(this@BindEmailSinglePwdActivity);
        mLayout?.setCloseOnClickListener(View.OnClickListener {
            mSdkActivity.finish()
            // Closing counts as a failed bind for BindManager.
            BindManager.getInstance().callbackFailed()
        })
    }

    // Either requests a captcha / registers directly when MMT is disabled, or starts the MMT flow
    private fun checkMMTToggle(content: String?, emailRegister: Boolean? = null) {
        if (MDKConfig.getInstance().initConfig.disableMMt) {
            if (MDKConfig.getInstance().initConfig.enableEmailCaptcha) {
                // With MMT disabled no challenge has run, so the mmt key and the three geetest
                // values are sent as empty strings.
                mPresenter.sendCaptcha(username, "", "", "", "")
            } else {
                val presenter: BindEmailSinglePwdPresenter = mPresenter
                presenter.register(username, mLayout?.emailInput?.text!!, "", "", "", "", MDKTools.getString("bind_request"), mLayout?.sendCaptchaInput?.text)
            }
        } else {
            // A sendCode tap passes true and calls startMMT(username). The main button passes null
            // and calls startMMT(username, content).
            if (emailRegister != null && emailRegister) {
                mPresenter.startMMT(username)
            } else {
                mPresenter.startMMT(username, content)
            }
        }
    }

    override fun getBackModel(): String {
        return BindEmailActivity::class.java.name
    }

    override fun getBackData(): Intent {
        val data = Intent()
        data.putExtra("username", username)
        return data
    }

    override fun getPresenter(): BindEmailSinglePwdPresenter {
        return BindEmailSinglePwdPresenter(this)
    }

    /**
     * Starts the layout's resend countdown once a captcha has been sent.
     */
    fun getCaptchaSuccess() {
        mLayout?.startTiming()
    }

    // Type 1 starts the Geetest flow with the given config
    fun startMMT(type: Int, gee: JSONObject? = null, ali: String = "") {
        // Other types leave geeJson unchanged and start nothing.
        if (type == 1) {
            geeJson = gee
            GeeManager.getInstance().startFlow()
        }
    }

    override fun getGeeKey(): JSONObject {
        return geeJson!!
    }

    override fun onSuccess(result: String?) {
        // A null or empty result is ignored, so neither the success dialog nor any request
        // follows.
        if (TextUtils.isEmpty(result)) {
            return
        }
        GeeManager.getInstance().showSuccessDialog()
        // The result must hold geetest_challenge, geetest_validate and geetest_seccode. Together
        // with mmt_key these fill the slots that the disabled-MMT path leaves empty.
        val obj = JSONObject(result)
        if (MDKConfig.getInstance().initConfig.enableEmailCaptcha) {
            val presenter: BindEmailSinglePwdPresenter = mPresenter
            presenter.sendCaptcha(username, geeJson?.getString("mmt_key")!!, obj.getString("geetest_challenge"), obj.getString("geetest_validate"), obj.getString("geetest_seccode"))
        } else {
            val presenter: BindEmailSinglePwdPresenter = mPresenter
            presenter.register(username, mLayout?.emailInput?.text!!, geeJson?.getString("mmt_key")!!, obj.getString("geetest_challenge"), obj.getString("geetest_validate"), obj.getString("geetest_seccode"), MDKTools.getString("bind_request"), mLayout?.sendCaptchaInput?.text)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        GeeManager.getInstance().onConfigurationChanged();
    }

    override fun onDestroy() {
        super.onDestroy()
        GeeManager.getInstance().onDestroy(this@BindEmailSinglePwdActivity)
    }
}
