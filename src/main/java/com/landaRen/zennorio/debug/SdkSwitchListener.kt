/*
 * Sets the SDK holder's debug keep-alive to the inverse of the switch: checked passes false,
 * unchecked passes true, and any other service type is ignored.
 */
package com.landaren.zennorio.debug

import android.widget.CompoundButton
import com.landaren.gamecloud.playcenter.third.BaseSdkHolder
import app.dialog3.SdkHolderLocator as SdkHolderManager

object SdkSwitchListener : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, isCheck: Boolean) {
        (SdkHolderManager.getService() as? BaseSdkHolder)?.debugKeepAlive(!isCheck)
    }

}
