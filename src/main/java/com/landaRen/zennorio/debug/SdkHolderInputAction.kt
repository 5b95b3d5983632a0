/*
 * Passes the first input string to the SDK holder's encrypted game data handler when the located
 * service is a BaseSdkHolder.
 */
package com.landaren.zennorio.debug

import com.landaren.gamecloud.playcenter.third.BaseSdkHolder
import lifecycle.ActivityStack as ActivityTracker
import app.dialog3.SdkHolderLocator as SdkHolderManager
import announcement.ErrorNotifier as ToastUtils

object SdkHolderInputAction : (List<String>) -> Unit {

    override fun invoke(data: List<String>) {
        // An empty list throws at data[0], and any exception is caught and shown as a toast asking
        // to check the input.
        try {
            (SdkHolderManager.getService() as? BaseSdkHolder)?.handleEncryptedGameData(data[0])
        } catch (e: Exception) {
            ToastUtils.showToast(ActivityTracker.topActivity(), "请检查输入是否合法")
        }
    }
}
