/*
 * Sets up an email binding screen: when the activity is built it shows a BindEmailLayout with a
 * fixed notice text. Its presenter and back target come from two overridable methods. Each method
 * first asks the RuntimeDirector in m__m whether its own slot index is redirected. If so, it
 * returns the dispatcher's result; otherwise it runs its local body.
 */
package com.landaRen.sdk.platform.module.bind

import android.content.Intent

import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.common.mvp.BaseMvpActivity
import com.landaRen.sdk.platform.module.bind.view.BindEmailLayout
import com.landaren.hotfix.runtime.patch.RuntimeDirector

import com.landaren.hotfix.runtime.patch.EmptyArgs

class BindEmailDoublePwdActivity(sdkActivity: SdkActivity, intent: Intent) : BaseMvpActivity<BindEmailDoublePwdPresenter>(sdkActivity) {

    /**
     * m__m stays null unless assigned elsewhere, and then the safe calls skip every redirect.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    //emailLayout
    @JvmField
    val mLayout: BindEmailLayout = BindEmailLayout(sdkActivity,3,true,false)

    /**
     * The layout must be set as content here, during construction, so it is visible before any
     * presenter callback touches it.
     */
    init {
        sdkActivity.setContentView(mLayout)
        mLayout.setNoticeText("您正在绑定的邮箱账号：user@mail.example");
    }

    /**
     * Uses slot 0; without a redirect, it builds a new presenter bound to this activity.
     */
    override fun getPresenter(): BindEmailDoublePwdPresenter {
        if (m__m?.isRedirect(0) == true) {
            return m__m?.invocationDispatch(0, this, EmptyArgs.EMPTY) as BindEmailDoublePwdPresenter
        }
        return BindEmailDoublePwdPresenter(this)
    }

    /**
     * Uses slot 1; the local body returns the fully qualified class name of BindEmailActivity as a
     * plain string.
     */
    override fun getBackModel(): String {
        if (m__m?.isRedirect(1) == true) {
            return m__m?.invocationDispatch(1, this, EmptyArgs.EMPTY) as String
        }
        return "com.landaRen.sdk.platform.module.bind.BindEmailActivity"
    }
}
