/*
 * Applies a forward-error-correction toggle in two places: the SDK service from SdkHolderLocator,
 * if one is available, and the launch command builder's ML flag. A redirect on m__m can replace
 * both steps.
 */
package com.landaren.zennorio.debug

import android.widget.CompoundButton
import app.launch2.LaunchCmdBuilder
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.dialog3.SdkHolderLocator

object ForwardErrorCorrectionListener : CompoundButton.OnCheckedChangeListener {
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-533e875", 0)) {
            runtimeDirector.invocationDispatch("-533e875", 0, this, buttonView, java.lang.Boolean.valueOf(isChecked))
            return
        }
        // With no service available yet, only the launch-command setting changes and the SDK is
        // not told.
        val service = SdkHolderLocator.getService()
        if (service != null) {
            service.switchForwardErrorCorrection(isChecked)
        }
        LaunchCmdBuilder.setMlEnabled(isChecked)
    }
}
