/*
 * Handles the certificate request response: a non-null result goes to OAIDModule.downloadCert,
 * while a failure is logged, recorded as an H5 event and retried through OAIDModule.fetchCert.
 */
package com.landaren.oaidkit

import android.content.Context
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.trace.H5LogProxy
import app.cert.CertResult as CertInfo

class CertFetchCallback(
    private val context: Context,
    private val retried: Boolean
) : ComboResponseCallback<CertInfo>() {
  override fun onSuccess(data: CertInfo?) {
    if (data != null) {
      OAIDModule.downloadCert(context, data)
    }
  }

  override fun onFailure(errorCode: Int, t: Throwable) {
    LogUtils.d("request oaid cert failed: ${t.message}")
    H5LogProxy.recordEvent(
        mapOf(
            "event" to "request_oaid_cert",
            "result" to "failed",
            "fail reason" to t.message
        )
    )
    // The retry passes true, so a second failure is only logged and recorded instead of requesting
    // again in a loop.
    if (!retried) {
      OAIDModule.fetchCert(context, true)
    }
  }
}
