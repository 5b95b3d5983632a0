/*
 * Turns OAID initialization events into logs: MDKTracker trace points for init start, init result,
 * OAID request and OAID result, and H5LogProxy records for the results, OAID changes, uncaught
 * exceptions and service connection errors. msaVersionRef and md5Ref are shared with the creator
 * of the listener; ON_GET_VERSION writes the MSA version into msaVersionRef and later events read
 * it, so events arriving before that one report whatever the reference already held.
 */
package com.landaren.oaidkit

import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.trace.MDKTracker
import com.landaren.combo.trace.H5LogProxy
import com.landaren.platform.oaidkit.OAIDInitEvent
import com.landaren.platform.oaidkit.interf.IOAIDInitListener
import kotlin.jvm.internal.Ref

class OAIDInitEventListener constructor(
  private val oaidVersion: String,
  /*oaid请求的唯一key，根据UUID随机生成*/
  private val traceId: String,
  private var msaVersionRef: Ref.ObjectRef<String>,
  private var md5Ref: Ref.ObjectRef<String>
) : IOAIDInitListener {
  /**
   * Every event is first written to the debug log; events not matched below produce nothing more.
   */
  override fun onEvent(event: OAIDInitEvent, result: String, message: String) {
    ComboLog.d("${event.name}, result: $result, message: $message")
    when (event) {
      OAIDInitEvent.ON_INIT -> {
        MDKTracker.traceOAID(
          5,
          hashMapOf(
            "oaid_version" to oaidVersion,
            "trace_id" to traceId
          )
        )
      }
      // The failure message is attached as FAIL_REASON only when result equals the literal "fail",
      // so any other result string is traced without it.
      OAIDInitEvent.INIT_RESULT -> {
        val tags = hashMapOf<String, Any>(
          "oaid_version" to oaidVersion,
          "result" to result,
            "trace_id" to traceId
        )
        if (result == "fail") tags.put(OAIDModule.FAIL_REASON, message)
        MDKTracker.traceOAID(
            6,
            tags
        )
        // Only this record includes env and the md5 read from md5Ref.
        H5LogProxy.recordEvent(
          mapOf(
                "module" to "oaid",
            "event_name" to "oaid_init",
            "msa_version" to msaVersionRef.element,
            "env" to OAIDModule.env,
            "msg" to message,
            "md5" to md5Ref.element,
            "expire_time" to OAIDModule.expireTime
          )
        )
      }
      OAIDInitEvent.ON_GET_OAID -> {
        MDKTracker.traceOAID(
          9,
          hashMapOf(
            "oaid_version" to oaidVersion,
            "trace_id" to traceId
          )
        )
      }
      // Same pattern as the init result but under trace code 10, with the result stored under
      // OAIDModule.RESULT_KEY instead of "result".
      OAIDInitEvent.OAID_RESULT -> {
        val tags = hashMapOf<String, Any>(
          OAIDModule.RESULT_KEY to result,
          "oaid_version" to oaidVersion,
          "trace_id" to traceId
        )
        if (result == "fail") tags.put(OAIDModule.FAIL_REASON, message)
        MDKTracker.traceOAID(
          10,
          tags
        )
        H5LogProxy.recordEvent(
          mapOf(
                  "module" to "oaid",
            "event_name" to "oaid_result",
            "msa_version" to msaVersionRef.element,
            "msg" to message,
            "expire_time" to OAIDModule.expireTime
          )
        )
      }
      // Stores the reported MSA version in the shared Ref, so later records here and any
      // InvalidOaidReporter holding the same Ref can include it.
      OAIDInitEvent.ON_GET_VERSION -> {
        msaVersionRef.element = message
      }
      OAIDInitEvent.OAID_CHANGE -> {
        H5LogProxy.recordEvent(
          mapOf(
            "module" to "oaid",
            "event_name" to "oaid_change",
            "msg" to message,
            "msa_version" to msaVersionRef.element,
            "expire_time" to OAIDModule.expireTime
          )
        )
      }
      // Exception and connection-error records omit the MSA version.
      OAIDInitEvent.ON_UNCAUGHT_EXCEPTION -> {
        H5LogProxy.recordEvent(
          mapOf(
            "module" to "oaid",
            "event_name" to "oaid_uncaught_exception",
            "msg" to message,
            "expire_time" to OAIDModule.expireTime
          )
        )
      }
      OAIDInitEvent.SERVICE_CONNECTION_ERROR -> {
        H5LogProxy.recordEvent(
          mapOf(
            "module" to "oaid",
            "event_name" to "oaid_service_connection_error",
            "msg" to message,
            "expire_time" to OAIDModule.expireTime
          )
        )
      }
      else -> {}
    }
  }

}
