/*
 * Checked-change listener that looks up the SDK holder service and, if it is a BaseSdkHolder,
 * calls debugKeepAlive with the opposite of the switch state. m__m may redirect the call.
 */
package com.landaren.zennorio.debug

import android.widget.CompoundButton
import app.dialog3.SdkHolderLocator
import com.landaren.gamecloud.playcenter.third.BaseSdkHolder
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object DebugSdkHolderToggleListener : CompoundButton.OnCheckedChangeListener {
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun onCheckedChanged(
        button: CompoundButton,
        isChecked: Boolean,
    ) {
        m__m?.let {
            if (it.isRedirect("-533e895", 0)) {
                it.invocationDispatch("-533e895", 0, this, button, isChecked)
                return@onCheckedChanged
            }
        }
        val holder = SdkHolderLocator.getService() as? BaseSdkHolder
        // The value is inverted: checking the box passes false and unchecking it passes true. A
        // missing service, or one of another type, makes this a silent no-op.
        holder?.debugKeepAlive(!isChecked)
    }
}
