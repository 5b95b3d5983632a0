/*
 * Runnable that reads the current OAID and raises an oaid_invalid alarm only when
 * OAIDInitializer.oaidInvalidCheck returns a negative code. The MSA version is read from the
 * shared Ref at run time, so it reports whatever value another holder of that Ref has stored by
 * then.
 */
package com.landaren.oaidkit

import android.content.Context
import com.landaren.combo.trace.H5LogProxy
import com.landaren.platform.oaidkit.OAIDInitializer
import com.landaren.platform.utilities.XDeviceUtils
import kotlin.jvm.internal.Ref

class InvalidOaidReporter constructor(
    private val msaVersionRef: Ref.ObjectRef<String>,
    private val context: Context
) : Runnable {
  override fun run() {
    val oaid = OAIDInitializer.getOAID()
    val code = OAIDInitializer.oaidInvalidCheck(oaid)
    if (code >= 0) {
      return
    }
    H5LogProxy.alarm(-1, "oaid_invalid", mapOf(
      "module" to "oaid",
      "msg" to oaid,
      "code" to code,
      "msa_version" to msaVersionRef.element,
      "mft_name" to XDeviceUtils.getDeviceManufacturer(),
      "mft_os" to XDeviceUtils.getManufacturerOSVersion(context),
      "expire_time" to OAIDModule.expireTime
    ))
  }
}
