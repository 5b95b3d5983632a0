/*
 * Turns RichTapManager on or off through setEnabled to match the switch, keeping no state of its
 * own. An active m__m redirect replaces that call.
 */
package com.landaren.zennorio.debug

import android.widget.CompoundButton
import com.landaren.zennorio.richTap.RichTapManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object RichTapSwitchListener : CompoundButton.OnCheckedChangeListener {
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-533e83f", 0)) {
            runtimeDirector.invocationDispatch("-533e83f", 0, this, buttonView, java.lang.Boolean.valueOf(isChecked))
            return
        }
        RichTapManager.setEnabled(isChecked)
    }
}
