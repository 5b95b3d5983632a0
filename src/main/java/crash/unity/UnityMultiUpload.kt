/*
 * Decides whether a crash log should be skipped, so that one Unity crash is not uploaded both as a
 * native report and as a Java report naming a signal. handleUnityMultiUpload parses the start and
 * crash times and stores each crash under "<type>_<startSeconds>" in the crash_record shared
 * preferences. It then checks Java reports with isSignalCrash and hasNativeRecord. On a first
 * upload, a signal-bearing Java report is skipped outright. On a restart upload, it is skipped and
 * its tombstone deleted only when a native record with the same start time exists.
 */
package crash.unity

import app.log2.LoggerHolder
import app.report.ErrorReporter
import app.util3.BaseUtils
import xcrash.TombstoneManager
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

object UnityMultiUpload {
  const val logTag = "UnityMultiUploadLogic"
  const val javaType = "java"
  const val nativeType = "native"
  const val crashRecordName = "crash_record"
  const val maxRecords = 10

  // A Java stack trace that names one of these signals is a native crash reported again as Java
  fun isSignalCrash(javaStack: String): Boolean {
    // Both conditions must hold and matching is case-sensitive, so a stack containing "SIGSEGV"
    // but no lowercase "signal" returns false.
    return javaStack.contains("signal") &&
        (javaStack.contains("SIGABRT") || javaStack.contains("SIGBUS") ||
            javaStack.contains("SIGFPE") || javaStack.contains("SIGILL") ||
            javaStack.contains("SIGSEGV") ||
            javaStack.contains("SIGTRAP") || javaStack.contains("SIGSYS") ||
            javaStack.contains("SIGSTKFLT"))
  }

  fun hasNativeRecord(javaTime: Long): Boolean {
    val sp = BaseUtils
		.getSharedPreferences(crashRecordName)
    // The argument is looked up as a start-time key, so 12345 checks for "native_12345"; missing
    // preferences give false.
    return sp != null && sp.contains("${nativeType}_$javaTime")
  }

  // Returns true when this crash report must not be uploaded
  fun handleUnityMultiUpload(logPath: String, parsedMap: Map<String, String>,
      isReStartUpload: Boolean): Boolean {
    val startTime = parseCrashTime(parsedMap["Start time"])
    val crashTime = parseCrashTime(parsedMap["Crash time"])
    val crashType = parsedMap["Crash type"]

    // A missing or unparsable time lets the report upload normally, and nothing is recorded.
    if (startTime == -1L || crashTime == -1L) {
      return false
    }

    val sp = BaseUtils.getSharedPreferences(crashRecordName)
    if (sp != null) {

      LoggerHolder.instance.i(
          logTag,
          "doUnityMultiUploadLogic: " +
              "sava crashType: $crashType, startTime: $startTime, crashTime: $crashTime"
                                  )
      // The entry is written for every crash type before the Java filter, so native reports leave
      // the "native_<start>" key that a later Java report looks up. A null type yields
      // "null_<start>".
      sp.edit().putString(
          "${crashType}_${startTime}",
          crashTime.toString()
                         )
          .apply()
    }
    if (parsedMap["Crash type"] != javaType) {
      return false
    }

    val javaStack = parsedMap["java stacktrace"]
    if (javaStack.isNullOrEmpty()) {
      return false
    }

    val isSignalingCrash = isSignalCrash(javaStack)

    // A first upload consults no native record: any signal-bearing Java report is skipped and all
    // others upload.
    if (!isReStartUpload) {
      if (isSignalingCrash) {
        LoggerHolder.instance.w(
            logTag,
            "doUnityMultiUploadLogic: this crash is Unity special logic (native cover to java)" +
                " , skip this upload when crashing"
                                    )
        return true
      }
      return false
    }

    // For example, a Java report containing "signal 11 (SIGSEGV)" with start 12345 is dropped only
    // if "native_12345" exists. In that case its tombstone is deleted and the deletion is
    // reported.
    if (isSignalingCrash && hasNativeRecord(startTime)) {
      LoggerHolder.instance.w(
          logTag,
          "doUnityMultiUploadLogic: find double case, delete this tombstones $logPath"
                                  )
      TombstoneManager.deleteTombstone(logPath)
      ErrorReporter.instance
          .report("err_delete_unity_multi_crash")
      return true
    } else {
      LoggerHolder.instance.i(logTag, "doUnityMultiUploadLogic: nothing happened")
    }

    return false
  }

  // Parses a crash report time into seconds, or -1 when it is missing or malformed
  fun parseCrashTime(time: String?): Long {
    if (time == null) return -1

    // A new formatter on each call avoids sharing SimpleDateFormat, which is not thread-safe; the
    // trailing Z expects an offset such as +0800.
    val formatter =
      SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH)

    try {
      val date = formatter.parse(time)
      // Milliseconds are cut down to whole seconds, so 1500 ms becomes 1, and a null parse result
      // also yields -1.
      return date?.let { it.time / 1000 } ?: -1
    } catch (e: ParseException) {
      e.printStackTrace()
      ErrorReporter.instance
          .report("err_report_parse_error", e)
      return -1
    }
  }
}
