package com.landaren.platform.account.sdk.utils

import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.ui.PorteCustomUIHelper

/**
 * Passes non-empty text to the configured toast handler, if an application context and a handler
 * are both available.
 */
internal object ToastUtils {
    fun show(text: String){
        val context = PorteInfo.applicationContext?:return
        if (text.isEmpty()){
            return
        }
        PorteCustomUIHelper.getToastHandler()?.invoke(context,text)
    }
}
