/*
 * Switch listener that passes the opposite of the checked state to debugKeepAlive, so checking the
 * switch passes false. It does nothing unless the SDK holder is a BaseSdkHolder.
 */
package com.landaren.zennorio.debug

import android.widget.CompoundButton
import com.landaren.gamecloud.playcenter.third.BaseSdkHolder
import app.dialog3.SdkHolderLocator

object SdkHolderSwitchListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        (SdkHolderLocator.instance.getSdkHolder() as? BaseSdkHolder)?.debugKeepAlive(!isChecked)
    }
}
