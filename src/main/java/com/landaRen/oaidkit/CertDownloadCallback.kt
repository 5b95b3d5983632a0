/*
 * Logs only the success flag it receives and ignores the message; @JvmField exposes one shared
 * instance to Java.
 */
package com.landaren.oaidkit

import com.torvinor.framework.utils.ComboLog as LogUtils

class CertDownloadCallback : (Boolean, String?) -> Unit {

  override fun invoke(success: Boolean, msg: String?) {
    LogUtils.d("download success: $success")
  }

  companion object {
    @JvmField
    val instance = CertDownloadCallback()
  }

}
