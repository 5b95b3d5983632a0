/*
 * Runs email registration inside a host SdkActivity behind a captcha flow handled by GeeManager.
 * The init block shows a RegisterLayout, reads the root flag and subscribes this object to
 * GeeManager, and the layout's login action goes to the presenter. startMMT with type 1 stores the
 * email, password and captcha key, then starts the flow. onSuccess combines those stored values
 * with the captcha result and calls checkEmail or register, depending on enableEmailCaptcha. Every
 * method here, and the root accessors, first asks runtimeDirector whether its slot is redirected
 * and, if so, dispatches there instead of running its own body.
 */
package com.landaRen.sdk.platform.module.register

import android.content.Intent
import android.content.res.Configuration
import android.text.TextUtils
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.common.mvp.BaseMvpActivity
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.GeeManager
import com.landaRen.sdk.platform.config.GeeSubscriber
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.module.register.view.RegisterLayout
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

@Deprecated(message = "国内已无邮箱注册功能")
class EmailRegisterActivity(sdkActivity: SdkActivity, intent: Intent) :
    BaseMvpActivity<EmailRegisterPresenter>(sdkActivity), GeeSubscriber {

    companion object {
        var runtimeDirector: RuntimeDirector? = null
    }

    /**
     * Built before the init block runs, because property initializers and init run in declaration
     * order.
     */
    private val mLayout: RegisterLayout = RegisterLayout(sdkActivity, true)

    var root: Boolean = false
        get() {
            if (runtimeDirector?.isRedirect(0) == true) {
                return runtimeDirector?.invocationDispatch(
                    0, this,
                    arrayOf()
                ) as Boolean
            }
            return field
        }
        set(value) {
            if (runtimeDirector?.isRedirect(1) == true) {
                runtimeDirector?.invocationDispatch(
                    1, this,
                    arrayOf(value)
                )
                return
            }
            field = value
        }

    private var email: String? = null
    private var password: String? = null
    /**
     * These three are set only by startMMT with type 1 and are read later by onSuccess and
     * getGeeKey.
     */
    private var geeJson: JSONObject? = null

    override fun getPresenter(): EmailRegisterPresenter {
        if (runtimeDirector?.isRedirect(2) == true) {
            return runtimeDirector?.invocationDispatch(
                2, this,
                arrayOf()
            ) as EmailRegisterPresenter
        }
        return EmailRegisterPresenter(this)
    }

    override fun getBackModel(): String {
        if (runtimeDirector?.isRedirect(3) == true) {
            return runtimeDirector?.invocationDispatch(
                3, this,
                arrayOf()
            ) as String
        }
        // Example: root true backs to NewAccountLoginActivity, and root false backs to
        // NewPhoneRegisterActivity.
        return if (root) "com.landaRen.sdk.platform.module.login.NewAccountLoginActivity" else "com.landaRen.sdk.platform.module.register.NewPhoneRegisterActivity"
    }

    override fun getBackData(): Intent {
        if (runtimeDirector?.isRedirect(9) == true) {
            return runtimeDirector?.invocationDispatch(
                9, this,
                arrayOf()
            ) as Intent
        }
        return Intent().apply {
            // The flag is inverted for the screen returned to, so root=true here hands root=false
            // back.
            putExtra("root", !root)
        }
    }

    override fun getGeeKey(): JSONObject {
        if (runtimeDirector?.isRedirect(5) == true) {
            return runtimeDirector?.invocationDispatch(
                5, this,
                arrayOf()
            ) as JSONObject
        }
        // Precondition: startMMT ran with type 1 and a non-null gee; otherwise this throws.
        return geeJson!!
    }

    fun startMMT(
        type: Int,
        gee: JSONObject? = null,
        ali: String = "",
        email: String,
        password: String
    ) {
        if (runtimeDirector?.isRedirect(4) == true) {
            runtimeDirector?.invocationDispatch(
                4, this,
                arrayOf(type, gee, ali, email, password)
            )
            return
        }
        // Any other type value is ignored, so nothing is stored and no flow starts.
        if (type == 1) {
            this.email = email
            this.password = password
            geeJson = gee
            GeeManager.getInstance().startFlow()
        }
    }

    override fun onSuccess(result: String?) {
        if (runtimeDirector?.isRedirect(6) == true) {
            runtimeDirector?.invocationDispatch(
                6, this,
                arrayOf(result)
            )
            return
        }
        // A null or empty result ends the callback before any dialog or request.
        if (TextUtils.isEmpty(result)) {
            return
        }
        GeeManager.getInstance().showSuccessDialog()
        // getString throws if the result lacks geetest_challenge, geetest_validate or
        // geetest_seccode. mmt_key comes from geeJson and is null when geeJson is null.
        val jsonObject = JSONObject(result)
        // With email captcha enabled, the email is checked first. Otherwise registration is sent
        // directly along with the register_request string.
        if (MDKConfig.getInstance().getInitConfig().enableEmailCaptcha) {
            mPresenter.checkEmail(
                this.email,
                password,
                geeJson?.getString("mmt_key"),
                jsonObject.getString("geetest_challenge"),
                jsonObject.getString("geetest_validate"),
                jsonObject.getString("geetest_seccode")
            )
        } else {
            mPresenter.register(
                email,
                password,
                geeJson?.getString("mmt_key"),
                jsonObject.getString("geetest_challenge"),
                jsonObject.getString("geetest_validate"),
                jsonObject.getString("geetest_seccode"),
                MDKTools.getString("register_request")
            )
        }
    }

    override fun onDestroy() {
        if (runtimeDirector?.isRedirect(8) == true) {
            runtimeDirector?.invocationDispatch(
                8, this,
                arrayOf()
            )
            return
        }
        super.onDestroy()
        // Pairs with GeeManager.add(this) in the init block, releasing this subscriber once the
        // screen is destroyed.
        GeeManager.getInstance().onDestroy(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        if (runtimeDirector?.isRedirect(7) == true) {
            runtimeDirector?.invocationDispatch(
                7, this,
                arrayOf(newConfig)
            )
            return
        }
        // Only GeeManager is told of the change; nothing else here reacts to it.
        GeeManager.getInstance().onConfigurationChanged()
    }

    init {
        sdkActivity.setContentView(mLayout)
        root = intent.getBooleanExtra("root", false)
        mLayout.action = (object : RegisterLayout.Action() {

            // This anonymous Action has its own runtimeDirector, separate from the companion's and
            // null unless assigned.
            var runtimeDirector: RuntimeDirector? = null

            override fun login(email: String?, password: String?) {
                if (runtimeDirector?.isRedirect(0) == true) {
                    runtimeDirector?.invocationDispatch(0, this, arrayOf(email, password))
                    return
                }
                // Uses the same flag as onSuccess to choose between checking the email and
                // starting registration.
                if (MDKConfig.getInstance().getInitConfig().enableEmailCaptcha) {
                    mPresenter.checkEmail(email, password)

                } else {
                    mPresenter.startRegister(email, password)
                }
            }

            override fun otherWay() {
                if (runtimeDirector?.isRedirect(1) == true) {
                    runtimeDirector?.invocationDispatch(
                        1,
                        this,
                        arrayOf()
                    )
                    return
                }
                // Switches to phone registration, passing root inverted as getBackData does.
                RegisterManager.getInstance().phoneRegister(sdkActivity, !root)
            }

        })

        // Configures GeeManager and subscribes this object so it receives GeeSubscriber callbacks
        // such as onSuccess.
        GeeManager.getInstance().configGee(mSdkActivity)
        GeeManager.getInstance().add(this)
    }
}
