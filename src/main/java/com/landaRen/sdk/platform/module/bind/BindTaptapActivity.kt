/*
 * Hosts a Taptap choice screen that keeps the mac_key and kid extras it was started with.
 * onRegister hands both values to the presenter's taptapVerify. onBind starts a new SdkActivity
 * whose model extra names TaptapBindAccountActivity and which carries the same two values. Closing
 * the layout cancels the login through LoginManager and finishes the activity. Property
 * initializers run in declaration order, so the layout exists before macKey and kid are filled;
 * this works because the listeners read them only on click.
 */
package com.landaRen.sdk.platform.module.bind

import android.content.Intent
import android.text.TextUtils
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.common.mvp.BaseMvpActivity
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.module.bind.view.BindTaptapLayout
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Deprecated("用不到了")
class BindTaptapActivity(sdkActivity: SdkActivity, intent: Intent) : BaseMvpActivity<BindTaptapPresenter>(sdkActivity), BindTaptapLayout.OnClickListener {

    override fun onRegister() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(1) == true) {
            runtimeDirector.invocationDispatch(1, this, emptyArray())
            return
        }

        mPresenter.taptapVerify(macKey, kid)
    }

    override fun onBind() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(2) == true) {
            runtimeDirector.invocationDispatch(2, this, emptyArray())
            return
        }

        // The new screen is started from MDKConfig's activity with CLEAR_TOP and NEW_TASK. The
        // model extra carries the fully qualified class name of the bind-account screen, and this
        // activity is not finished here.
        val intent = Intent(MDKConfig.getInstance().activity, SdkActivity::class.java)
        intent.putExtra("model", "com.landaRen.sdk.platform.module.bind.TaptapBindAccountActivity")
        intent.putExtra("mac_key", macKey)
        intent.putExtra("kid", kid)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        MDKConfig.getInstance().activity.startActivity(intent)
    }

    /**
     * Returns a new presenter bound to this activity on each call unless redirected.
     */
    override fun getPresenter(): BindTaptapPresenter {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(0) == true) {
            return runtimeDirector.invocationDispatch(0, this, emptyArray()) as BindTaptapPresenter
        }

        return BindTaptapPresenter(this)
    }

    override fun interceptBackPressed(): Boolean {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(3) == true) {
            return runtimeDirector.invocationDispatch(3, this, emptyArray()) as Boolean
        }

        return true
    }

    private val layout = BindTaptapLayout(sdkActivity).apply {
        sdkActivity.setContentView(this)
        setOnBindClickListener(this@BindTaptapActivity)
        setCloseOnClickListener {
            LoginManager.getInstance().loginCancel()
            mSdkActivity.finish()
        }
    }

    /**
     * Both start as empty strings and keep that value when the extra is absent or empty. So the
     * presenter and the bind intent receive an empty string, never null, unless the director takes
     * over.
     */
    private var macKey : String? = ""
    private var kid : String? = ""

    init {
        if (intent.hasExtra("mac_key")) {
            val tempKey = intent.getStringExtra("mac_key")
            if (!TextUtils.isEmpty(tempKey)) {
                macKey = tempKey
            }
        }
        if (intent.hasExtra("kid")) {
            val tempKid = intent.getStringExtra("kid")
            if (!TextUtils.isEmpty(tempKid)) {
                kid = tempKid
            }
        }

    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

}
