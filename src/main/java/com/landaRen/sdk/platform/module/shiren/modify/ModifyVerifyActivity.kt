/*
 * Opens a verification screen hosted inside SdkActivity, built from a passed VerifyConfig.
 * navigate puts the target class name under "model" and the config under "entity" into an Intent
 * for SdkActivity, then starts it for a result with REQUEST_CODE. The init block reads "entity"
 * back and sets a ModifyVerifyLayout as the content view, so both sides must use the same key.
 */
package com.landaRen.sdk.platform.module.shiren.modify

import android.app.Activity
import android.content.Intent
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.module.BaseActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.io.Serializable

class ModifyVerifyActivity(sdkActivity: SdkActivity, intent: Intent) : BaseActivity(sdkActivity, intent) {


    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null


        @JvmField
        val REQUEST_CODE = 679

        @JvmField
        val RESULT_VERIFY_OTHER_INVALID = 101

        fun navigate(context: Activity, config: VerifyConfig) {
            runtimeDirector?.let { _runtimeDirector ->
                if (_runtimeDirector.isRedirect(0)) {
                    _runtimeDirector.invocationDispatch(0, this, arrayOf(context, config))
                    return
                }
            }
            val intent =
                Intent(context, SdkActivity::class.java)
            intent.putExtra(
                "model",
                "com.landaRen.sdk.platform.module.shiren.modify.ModifyVerifyActivity"
            )
            intent.putExtra("entity", config)
            // The result comes back to the caller's onActivityResult tagged with REQUEST_CODE.
            context.startActivityForResult(intent, REQUEST_CODE)

        }
    }

    /**
     * Must stay Serializable to travel as an Intent extra; ticket is the only mutable field.
     */
    data class VerifyConfig constructor(
        val mobile: String,
        val email: String,
        var ticket: String,
        val entity: PhoneLoginEntity
    ) : Serializable


    init {
        // If the extras or the "entity" entry are missing, the null is cast to a non-null type and
        // this line throws.
        val config: VerifyConfig = intent.extras?.getSerializable("entity") as VerifyConfig
        sdkActivity.setContentView(ModifyVerifyLayout(sdkActivity, config))
    }
}
