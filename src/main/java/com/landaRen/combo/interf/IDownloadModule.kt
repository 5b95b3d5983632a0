/*
 * Download module contract driven almost entirely by raw nullable string parameters. It covers
 * live-state control, notification toggles and texts, cellular permission, concurrency, and
 * per-task create, delete, restart and pause calls. There are also bulk pause and restart calls
 * and progress updates. getUnfinishedTasks is the only method returning a value. InvokeName holds
 * one string key per method, 18 in each.
 */
package com.landaren.combo.interf

interface IDownloadModule : IComboModuleInterfaceRoot {
    fun startLive(params: String?)

    fun stopLive()

    fun allowNotification(params: String?)

    fun setDownloadingNoticeContent(params: String?)

    fun allowCellularDownload(params: String?)

    fun setFinishNoticeContent(params: String?)

    fun showDownloadFinishNotice(params: String?)

    fun showDownloadStartNotice(params: String?)

    /**
     * This and restartAllDownloadTask are the bulk counterparts of pauseDownloadTasks and
     * restartDownloadTasks and take no parameters.
     */
    fun pauseAllDownloadTask()

    fun restartAllDownloadTask()

    fun enable(params: String?)

    fun setMaxConcurrentCount(params: String?)

    /**
     * The per-task calls receive their task description as a single nullable string.
     */
    fun createDownloadTasks(params: String?)

    fun deleteDownloadTasks(params: String?)

    fun restartDownloadTasks(params: String?)

    fun pauseDownloadTasks(params: String?)

    fun updateProgress(params: String?)

    /**
     * Its invoke key is GET_UNFINISHED_DOWNLOAD_TASKS.
     */
    fun getUnfinishedTasks(): String

    /**
     * Each value is the constant's name in lowercase. SHOW_START_DOWNLOAD_NOTICE goes with
     * showDownloadStartNotice, with its words in a different order. SET_NOTIFICATION_CONTENT lines
     * up with setFinishNoticeContent.
     */
    object InvokeName {
        const val ALLOW_NOTIFICATION = "allow_notification"
        const val SET_NOTIFICATION_DOWNLOAD_CONTENT = "set_notification_download_content"
        const val ALLOW_CELLULAR_DOWNLOAD = "allow_cellular_download"
        const val SET_NOTIFICATION_CONTENT = "set_notification_content"
        const val SHOW_DOWNLOAD_FINISH_NOTICE = "show_download_finish_notice"
        const val SHOW_START_DOWNLOAD_NOTICE = "show_start_download_notice"
        const val ENABLE = "enable"
        const val UPDATE_PROGRESS = "update_progress"
        const val CREATE_DOWNLOAD_TASKS = "create_download_tasks"
        const val RESTART_DOWNLOAD_TASKS = "restart_download_tasks"
        const val PAUSE_DOWNLOAD_TASKS = "pause_download_tasks"
        const val PAUSE_ALL_DOWNLOAD_TASK = "pause_all_download_task"
        const val RESTART_ALL_DOWNLOAD_TASK = "restart_all_download_task"
        const val GET_UNFINISHED_DOWNLOAD_TASKS = "get_unfinished_download_tasks"
        const val START_LIVE = "start_live"
        const val STOP_LIVE = "stop_live"
        const val SET_MAX_CONCURRENT_COUNT = "set_max_concurrent_count"
        const val DELETE_DOWNLOAD_TASKS = "delete_download_tasks"
    }
}
