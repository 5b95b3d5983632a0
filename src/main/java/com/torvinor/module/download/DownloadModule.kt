/*
 * Bridges download controls from the combo framework to the DownloadHandler singleton. Each
 * invokable method hands its raw argument to the handler; only enable converts it first, to a
 * Boolean. The nested Dispatcher turns incoming function-name strings into calls on those methods.
 * The init block subscribes to activity and application lifecycle events, so the handler learns
 * when the app moves between foreground and background, and stop runs when an activity reports
 * ON_DESTROY.
 */
package com.torvinor.module.download

import android.app.Application

import com.torvinor.openapi.ComboApplication
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.base.annotations.ComboDispatcher
import com.landaren.combo.base.annotations.ComboInvoke
import com.landaren.combo.base.annotations.ComboInvokeReturn
import com.landaren.combo.base.annotations.ComboModule
import com.landaren.combo.framework.ActivityStatus
import com.landaren.combo.framework.DefaultInvokeCallback
import com.landaren.combo.framework.LifecycleManager
import com.landaren.combo.framework.LifecycleObservable
import com.landaren.combo.interf.IDownloadModule

import org.json.JSONObject

import java.util.Observable
import java.util.Observer

@ComboModule(dispatchPath = "download", moduleName = "DownloadModule")
object DownloadModule : IDownloadModule {

    init {
        // The observer receives every activity status, but it acts only when the status is the
        // ON_DESTROY instance itself, checked by reference identity.
        LifecycleManager.registerActivityObserver(object : Observer {
            override fun update(observable: Observable?, status: Any?) {
                // stop the live service when the activity is destroyed
                if (status === ActivityStatus.ON_DESTROY) {
                    stop(ComboApplication.getContext())
                }
            }
        })
        // Forwards app-level foreground and background transitions to the handler, so it can react
        // without the caller invoking anything.
        LifecycleObservable.registerApplicationObserver(object :
                LifecycleObservable.ApplicationLifecycleCallback() {
            override fun onForeground() {
                DownloadHandler.getInstance().onAppForward()
            }

            override fun onBackground() {
                DownloadHandler.getInstance().onAppBackground()
            }
        })
    }

    override fun init(context: Application) {
    }

    override fun setEnvironment(environment: Int) {
    }

    override fun setLanguage(lang: String) {
        // do nothing
    }

    @ComboInvoke(funcName = "enable")
    override fun enable(data: String?) {
        // The nullable String.toBoolean is true only for "true" in any case, so "TRUE" becomes
        // true, while "1" or null becomes false and disables the handler.
        data.let {
            DownloadHandler.getInstance().enable = it.toBoolean()
        }
    }

    /**
     * The task description string is passed on unparsed, so any format rules are enforced by the
     * handler, not here.
     */
    @ComboInvoke(funcName = "create_download_tasks")
    override fun createDownloadTasks(data: String?) {
        DownloadHandler.getInstance().createDownloadTasks(data)
    }

    @ComboInvoke(funcName = "pause_all_download_task")
    override fun pauseAllDownloadTask() {
        DownloadHandler.getInstance().pauseAllDownloadTask()
    }

    @ComboInvoke(funcName = "restart_all_download_task")
    override fun restartAllDownloadTask() {
        DownloadHandler.getInstance().restartAllDownloadTask()
    }

    @ComboInvoke(funcName = "pause_download_tasks")
    override fun pauseDownloadTasks(data: String?) {
        DownloadHandler.getInstance().pauseDownloadTasks(data)
    }

    @ComboInvoke(funcName = "restart_download_tasks")
    override fun restartDownloadTasks(data: String?) {
        DownloadHandler.getInstance().restartDownloadTasks(data)
    }

    @ComboInvoke(funcName = "delete_download_tasks")
    override fun deleteDownloadTasks(data: String?) {
        DownloadHandler.getInstance().deleteDownloadTasks(data)
    }

    /**
     * Unlike the other entries, this result is reachable only through Dispatcher.invokeReturn;
     * invoke has no branch for this name.
     */
    @ComboInvokeReturn(funcName = "get_unfinished_download_tasks")
    override fun getUnfinishedTasks(): String {
        return DownloadHandler.getInstance().getUnfinishedTasks()
    }

    /**
     * The count arrives as text and is handed over unconverted, so a non-numeric value reaches the
     * handler as is.
     */
    @ComboInvoke(funcName = "set_max_concurrent_count")
    override fun setMaxConcurrentCount(count: String?) {
        DownloadHandler.getInstance().setMaxConcurrentCount(count)
    }

    @ComboInvoke(funcName = "allow_cellular_download")
    override fun allowCellularDownload(allow: String?) {
        DownloadHandler.getInstance().allowCellularDownload(allow)
    }

    @ComboInvoke(funcName = "allow_notification")
    override fun allowNotification(allow: String?) {
        DownloadHandler.getInstance().allowNotification(allow)
    }

    @ComboInvoke(funcName = "set_notification_content")
    override fun setFinishNoticeContent(content: String?) {
        DownloadHandler.getInstance().setFinishNoticeContent(content)
    }

    @ComboInvoke(funcName = "set_notification_download_content")
    override fun setDownloadingNoticeContent(content: String?) {
        DownloadHandler.getInstance().setDownloadingNoticeContent(content)
    }

    /**
     * start_live, stop_live and update_progress all go straight to the handler; this object only
     * adds the lifecycle-driven stop on activity destroy.
     */
    @ComboInvoke(funcName = "start_live")
    override fun startLive(data: String?) {
        DownloadHandler.getInstance().startLive(data)
    }

    @ComboInvoke(funcName = "stop_live")
    override fun stopLive() {
        DownloadHandler.getInstance().stopLive()
    }

    @ComboInvoke(funcName = "update_progress")
    override fun updateProgress(data: String?) {
        DownloadHandler.getInstance().updateProgress(data)
    }

    @ComboInvoke(funcName = "show_start_download_notice")
    override fun showDownloadStartNotice(data: String?) {
        DownloadHandler.getInstance().showDownloadStartNotice(data)
    }

    @ComboInvoke(funcName = "show_download_finish_notice")
    override fun showDownloadFinishNotice(data: String?) {
        DownloadHandler.getInstance().showDownloadFinishNotice(data)
    }

    /**
     * Carries the same dispatchPath and moduleName as the enclosing module, pairing this
     * dispatcher with DownloadModule.
     */
    @ComboDispatcher(dispatchPath = "download", moduleName = "DownloadModule")
    internal object Dispatcher : IComboDispatcher {
        /**
         * Handles calls that return nothing; results, if any, come from the handler or, for
         * unknown names, from the callback.
         */
        override fun invoke(functionName: String, params: String?, callbackId: Int) {
            // A null params becomes an empty string, so every handler method here receives a
            // non-null string.
            val p: String = params ?: ""
            val json = try {
                JSONObject(p)
            } catch (e: Exception) {
                JSONObject()
            }
            // Matching is exact and case-sensitive on the funcName strings from the annotations;
            // "get_unfinished_download_tasks" is absent here and falls into the error branch.
            when (functionName) {
                // interface of combo
                "enable" -> {
                    enable(p)
                }
                "create_download_tasks" -> {
                    createDownloadTasks(p)
                }
                "pause_all_download_task" -> {
                    pauseAllDownloadTask()
                }
                "restart_all_download_task" -> {
                    restartAllDownloadTask()
                }
                "pause_download_tasks" -> {
                    pauseDownloadTasks(p)
                }
                "restart_download_tasks" -> {
                    restartDownloadTasks(p)
                }
                "delete_download_tasks" -> {
                    deleteDownloadTasks(p)
                }
                "set_max_concurrent_count" -> {
                    setMaxConcurrentCount(p)
                }
                "allow_cellular_download" -> {
                    allowCellularDownload(p)
                }
                "allow_notification" -> {
                    allowNotification(p)
                }
                "set_notification_content" -> {
                    setFinishNoticeContent(p)
                }
                "set_notification_download_content" -> {
                    setDownloadingNoticeContent(p)
                }
                "start_live" -> {
                    startLive(p)
                }
                "stop_live" -> {
                    stopLive()
                }
                "update_progress" -> {
                    updateProgress(p)
                }
                "show_start_download_notice" -> {
                    showDownloadStartNotice(p)
                }
                "show_download_finish_notice" -> {
                    showDownloadFinishNotice(p)
                }
                else -> {
                    // if no such method, report -10 to the callback
                    if (callbackId >= 0) {
                        // A negative callbackId skips the report entirely, so the caller gets no
                        // error for an unknown name.
                        val cb: IInvokeCallback = DefaultInvokeCallback(callbackId, "")
                        // Reports code -10 with a message naming the unknown function.
                        cb.callback(
                                -10,
                                "no such method: $functionName found in combo."
                        )
                    }
                }
            }
        }

        /**
         * Handles the single call that yields a string; the JSON text from getUnfinishedTasks is
         * returned unchanged.
         */
        override fun invokeReturn(functionName: String, params: String?): String {
            val p: String = params ?: ""
            val json = try {
                JSONObject(p)
            } catch (e: Exception) {
                JSONObject()
            }
            when (functionName) {
                "get_unfinished_download_tasks" -> {
                    return getUnfinishedTasks()
                }
                else -> {
                    // if no such method, return -10
                    return "{\"ret\":\"-10\",\"msg\":\"no such method: $functionName found in ${this.javaClass.name}\"}"
                }
            }
        }

    }
}
