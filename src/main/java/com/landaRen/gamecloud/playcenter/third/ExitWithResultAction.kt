/*
 * Finishes the main activity after setting net mode 2. Result code 10 with an empty Intent is set
 * only when the cg.key_function_charge cloud config key is off for this activity.
 */
package com.landaren.gamecloud.playcenter.third

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.landaren.hotfix.runtime.patch.EmptyArgs
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.gamecloud.playcenter.main.MainActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class ExitWithResultAction(
    private val activity: AppCompatActivity
) : () -> Unit {

    companion object {
        @JvmStatic
        private var runtimeDirector: RuntimeDirector? = null
    }

    override fun invoke() {
        if (runtimeDirector?.isRedirect("6f0908c4", 0) == true) {
            runtimeDirector?.invocationDispatch("6f0908c4", 0, this, *EmptyArgs.EMPTY)
            return
        }
        (activity as MainActivity).setNetMode(2)
        if (!CloudConfig.isKeyEnabled(activity, "cg.key_function_charge")) {
            // When the key is enabled, this method calls setResult not at all before finishing.
            activity.setResult(10, Intent())
        }
        activity.finish()
    }
}
