/*
 * Reports the lifecycle stages of activity pages opened in a web view to the tracker. Each
 * page-stage method reads the activity_id query parameter from the URL, drops the event if it is
 * missing, and logs it with a memory snapshot on an IO coroutine. The pre-open check is logged
 * directly on the caller's thread without memory fields. All paths end in log, which tags the
 * event with the stage ordinal and the current account details.
 */
package com.landaRen.sdk.inner

import android.net.Uri
import com.torvinor.support.basewebview.h5log.WebviewH5Log
import com.landaRen.sdk.inner.utils.MemTools
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaren.combo.MHYCombo
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.tracer.ComboTracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object WebViewActivityTracker {

    const val PARAMS_HEAP_MEM = "heap_mem"
    const val PARAMS_SYS_MEM = "sys_mem"
    const val PARAMS_WEBVIEW_ID = "webview_id"
    const val PARAMS_ACTIVITY_ID = "activity_id"
    const val PARAMS_CHECK_RESULT = "result"
    const val PARAMS_AB_RESULT = "ab_result"

    /**
     * Created on the first off-thread log and shared by every later one.
     */
    private val mainScope by lazy {
        MainScope()
    }

    //代表未读取到活动列表配置
    const val ALARM_CONFIG_EMPTY = -10086

    /**
     * Sends the config-empty alarm code with msg prefixed by "reason:" and extras naming the
     * webview module and the activity id.
     */
    fun alarmActivityConfigEmpty(activityId: String, msg: String) {
        val extraMsg = hashMapOf(
            "module" to "webview",
            "activityId" to activityId
        )
        WebviewH5Log.alarm(ALARM_CONFIG_EMPTY, "reason:${msg}", extraMsg)
    }

    /**
     * A parse failure and a URL without the parameter both yield null; a URL ending in
     * ?activity_id=42 yields "42".
     */
    private fun getOpenActivityPage(url: String): String? {
        return try {
            val uri = Uri.parse(url)
            uri.getQueryParameter("activity_id")
        } catch (e: Exception) {
            null
        }
    }

    fun traceActivityPageBeforeOpen(activityId: String?, result: Boolean, abResult: Boolean) {
        // A null activityId is recorded as an empty string, and no memory figures are added,
        // unlike the page stages.
        val params = hashMapOf<String, Any>(
            PARAMS_ACTIVITY_ID to (activityId ?: ""),
            PARAMS_CHECK_RESULT to result,
            PARAMS_AB_RESULT to abResult
        )
        log(
            stage = ActivityInnerOpenStage.STAGE_BEFORE_INNER_OPEN,
            params = params
        )
    }

    fun traceActivityPageLoadStart(url: String?, webViewLaunchId: String?) {
        if (url.isNullOrEmpty()) {
            return
        }
        // A URL with no activity_id produces no event; the finish and close methods repeat this
        // guard.
        val activityId = getOpenActivityPage(url) ?: ""
        if (activityId.isEmpty()) {
            return
        }
        safeLogInIOThread(
            stage = ActivityInnerOpenStage.STAGE_USE_INNER_OPEN,
            webViewLaunchId = webViewLaunchId,
            activityId = activityId
        )
    }

    fun traceActivityPageLoadFinish(url: String?, webViewLaunchId: String?) {
        if (url.isNullOrEmpty()) {
            return
        }
        val activityId = getOpenActivityPage(url) ?: ""
        if (activityId.isEmpty()) {
            return
        }
        safeLogInIOThread(
            stage = ActivityInnerOpenStage.STAGE_USE_INNER_OPEN_SUCCESS,
            webViewLaunchId = webViewLaunchId,
            activityId = activityId
        )
    }

    fun traceActivityPageClose(url: String?, webViewLaunchId: String?) {
        if (url.isNullOrEmpty()) {
            return
        }
        val activityId = getOpenActivityPage(url) ?: ""
        if (activityId.isEmpty()) {
            return
        }
        safeLogInIOThread(
            stage = ActivityInnerOpenStage.STAGE_ACT_PAGE_CLOSE,
            webViewLaunchId = webViewLaunchId,
            activityId = activityId
        )
    }

    private fun safeLogInIOThread(
        stage: ActivityInnerOpenStage,
        webViewLaunchId: String?,
        activityId: String
    ) {
        try {
            // The memory snapshot in hashMap is taken inside the coroutine, so it reflects when
            // the IO task runs, not when the call was made.
            mainScope.launch(Dispatchers.IO) {
                log(
                    stage = stage,
                    params = hashMap(
                        webViewLaunchId = webViewLaunchId,
                        activityId = activityId
                    )
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.e("safeLogInIOThread Exception=${e.message}")
        }
    }

    private fun hashMap(webViewLaunchId: String?, activityId: String): HashMap<String, Any> {
        val memInfo = MemTools.appMemInfo
        val sysMem = MemTools.sysMemInfo
        // maxMemory is in bytes; dividing by 1048576 gives whole mebibytes, so 536870912 becomes
        // 512.
        val maxMem = Runtime.getRuntime().maxMemory() / 1048576
        // A value of -1 marks an unreadable figure: if the heap reading is -1 or maxMem is not
        // positive the field is -1, otherwise 512 minus a heap of 100 gives 412.
        val heapMem = if (memInfo.javaHeap == -1 || maxMem <= 0) {
            -1
        } else {
            maxMem - memInfo.javaHeap
        }
        // Same rule as the heap figure: either input at -1 gives -1, else available memory minus
        // the low-memory limit.
        val sysMemSize = if (sysMem.sysAvailMem == -1 || sysMem.lowMemRuntimeMemLimit == -1) {
            -1
        } else {
            sysMem.sysAvailMem - sysMem.lowMemRuntimeMemLimit
        }
        return hashMapOf(
            PARAMS_HEAP_MEM to heapMem,
            PARAMS_SYS_MEM to sysMemSize,
            PARAMS_WEBVIEW_ID to (webViewLaunchId ?: ""),
            PARAMS_ACTIVITY_ID to activityId
        )
    }

    private fun log(stage: ActivityInnerOpenStage, params: HashMap<String, Any>) {
        ComboTracker.log(
            event = WebViewActivityPageEvent(stageIndex = stage.ordinal),
            userId = ComboInternal.accountChannelInternal().getRoleId(),
            accountType = MHYCombo.accountModule()?.getAccountType() ?: "",
            openId = MHYCombo.accountModule()?.getAccountId() ?: "",
            ext = params
        )
    }
}
