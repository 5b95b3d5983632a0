/*
 * Takes JSON string parameters from callers and turns them into download notification calls
 * (start, updateServiceProgress, stop, showFinish) and toasts, with every active entry point
 * returning early while `enable` is false. A live session runs startLive, then repeated
 * updateProgress calls, then stopLive. lastProgressTime throttles the Kibana progress report
 * across those calls, and stopLive resets it so the next session reports at once. The background
 * and foreground callbacks keep isAppForeground current, and coming back to the foreground also
 * cancels notification id 2.
 */
package com.torvinor.module.download

import android.app.NotificationManager
import android.content.Context
import android.widget.Toast
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.download.utils.kibanaReport
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.language.MultiLangManager
import org.json.JSONException
import org.json.JSONObject

class DownloadHandler private constructor() {


    companion object {

        /**
         * Minimum gap in milliseconds between two Kibana progress reports, measured with
         * System.currentTimeMillis.
         */
        const val UPDATE_PROGRESS = 60000


        @JvmField
        var instance: DownloadHandler = DownloadHandlerHolder.holder
        fun getInstance(): DownloadHandler = instance

    }

    /**
     * The constructor is private, so the holder's object is the only DownloadHandler.
     */
    object DownloadHandlerHolder {
        val holder = DownloadHandler()
    }

    var isAppForeground = true

    /**
     * Time of the last Kibana progress report; 0 means none yet, so the first update always
     * reports.
     */
    private var lastProgressTime: Long = 0

    fun init() {
    }


    fun onAppBackground() {
        isAppForeground = false
    }

    fun onAppForward() {
        // The check comes before the flag is set, so while disabled the flag stays false after
        // onAppBackground.
        if (!enable) {
            ComboLog.i("enable--$enable,return")
            return
        }
        isAppForeground = true
        // A failure to cancel notification id 2 is only logged and does not undo the flag change.
        try {
            (ComboApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(
                2
            )
        } catch (e: Exception) {
            ComboLog.e("cancel notification error", e)
        }
    }

    /**
     * No use
     */
    fun createDownloadTasks(param: String?) {
    }

    /**
     * No use
     */
    fun restartAllDownloadTask() {
    }

    /**
     * No use
     */
    fun pauseAllDownloadTask() {
    }

    /**
     * No use
     */
    fun restartDownloadTasks(param: String?) {
    }

    /**
     * No use
     */
    fun pauseDownloadTasks(param: String?) {
    }

    /**
     * No use
     */
    fun deleteDownloadTasks(params: String?) {
    }

    /**
     * No use
     */
    fun getUnfinishedTasks(): String {
        return ""
    }

    fun allowCellularDownload(param: String?) {
    }

    fun setMaxConcurrentCount(param: String?) {
    }

    fun allowNotification(param: String?) {
    }

    fun setFinishNoticeContent(param: String?) {
    }

    fun setDownloadingNoticeContent(param: String?) {
    }

    fun startLive(param: String?) {
        if (!enable) {
            ComboLog.i("enable--$enable,return")
            return
        }
        // Default content, used only when the parameters fail to parse.
        var content = MultiLangManager.getString("combo_download_downloading")
        var title = ""
        // On unparsable input the defaults stand: an empty title and the localized content, and the
        // service still starts.
        try {
            val paramsJson = JSONObject(param)
            title = paramsJson.optString("title")
            // optString yields an empty string for a missing key, so valid JSON without "content"
            // replaces the localized default with an empty string.
            content = paramsJson.optString("content")
        } catch (e: JSONException) {
            ComboLog.d("start live params empty", e)
        }
        start(ComboApplication.getContext(), title, content)
        kibanaReport("download_start_live")
    }

    fun stopLive() {
        if (!enable) {
            ComboLog.i("enable--$enable,return")
            return
        }
        stop(ComboApplication.getContext())
        kibanaReport("download_stop_live")
        // Resetting to 0 lets the first progress update of the next session report right away.
        lastProgressTime = 0
    }

    fun updateProgress(param: String?) {
        if (!enable) {
            ComboLog.i("enable--$enable,return")
            return
        }
        try {
            val paramsJson = JSONObject(param)
            var title = paramsJson.optString("title")
            val content = paramsJson.optString("content")
            // optDouble yields NaN when "progress" is missing or not numeric, and that value is
            // passed on as is.
            val progress = paramsJson.optDouble("progress")
            updateServiceProgress(
                ComboApplication.getContext(),
                title,
                content,
                progress
            )
            //上报Kibana
            if (System.currentTimeMillis() - lastProgressTime >= UPDATE_PROGRESS)  {
                // Example: after a reset, an update at t=10 000 ms reports and stores 10 000; one
                // at 40 000 ms is skipped (gap 30 000); one at 70 000 ms reports (gap 60 000).
                kibanaReport("download_update_progress")
                lastProgressTime = System.currentTimeMillis()
            }
        } catch (e: JSONException) {
            ComboLog.e("update progress error", e)
        }
    }

    fun showDownloadStartNotice(params: String?) {
        if (!enable) {
            ComboLog.i("enable--$enable,return")
            return
        }
        try {
            val content = JSONObject(params).optString("content")
            // A missing "content" key still shows a toast, with empty text.
            Toast.makeText(ComboApplication.getContext(), content, Toast.LENGTH_LONG).show()
        } catch (e: JSONException) {
            ComboLog.e("showDownloadStartNotice error", e)
        }
    }

    fun showDownloadFinishNotice(params: String?) {
        if (!enable) {
            ComboLog.i("enable--$enable,return")
            return
        }
        try {
            val paramsJson = JSONObject(params)
            var title = paramsJson.optString("title")
            val content = paramsJson.optString("content")
            showFinish(ComboApplication.getContext(), title, content)
        } catch (e: JSONException) {
            ComboLog.e("update progress error", e)
        }
    }

    /**
     * 开关
     */
    var enable: Boolean = true

}
