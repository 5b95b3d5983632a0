/*
 * Shows the safety-verification screen inside a host SdkActivity. navigate packs a VerifyConfig
 * into an intent whose "model" extra names this class. The init block reads that config back and
 * sets a SafetyVerifyLayout as the content view.
 */
package com.landaRen.sdk.platform.module.realname.modify

import android.app.Activity
import android.content.Intent
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.module.BaseActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * 安全验证界面
 */
@Deprecated(message = "使用plugin ui重构")
class SafetyVerifyActivity(sdkActivity: SdkActivity, intent: Intent) :
    BaseActivity(sdkActivity, intent) {
    init {
        // The intent must carry a VerifyConfig under "entity"; a missing extra makes this cast
        // throw.
        val config = intent.extras?.getSerializable("entity") as VerifyConfig
        sdkActivity.setContentView(SafetyVerifyLayout(sdkActivity, config))
    }

    companion object {
        const val requestCode: Int = 666
        const val RESULT_VERIFY_OTHER_INVALID = 101
        var runtimeDirector: RuntimeDirector? = null
        fun navigate(context: Activity, config: VerifyConfig) {
            // When runtimeDirector reports slot 0 redirected, the arguments are dispatched there
            // and no intent is started.
            if (runtimeDirector?.isRedirect(0) == true) {
                runtimeDirector?.invocationDispatch(
                    0,
                    this,
                    arrayOf(context, config)
                )
            } else {
                val intent = Intent(context, SdkActivity::class.java)
                intent.putExtra("model", "com.landaRen.sdk.platform.module.realname.modify.SafetyVerifyActivity")
                intent.putExtra("entity", config)
                context.startActivityForResult(intent, requestCode)
            }
        }
    }
}
