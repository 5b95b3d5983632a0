/*
 * Shared string constants for the download module: operation names, notification names and map
 * keys. Every FuncName and NotifyFunction value begins with BASE, so they all share one
 * "download_" prefix, while Key values carry no prefix.
 */
package com.torvinor.module.download.constants

object DownloadConst {
    /**
     * Joined at compile time into each FuncName and NotifyFunction value, e.g.
     * CREATE_DOWNLOAD_TASKS becomes "download_create_download_tasks"; changing it renames them
     * all.
     */
    const val BASE = "download_"

    /**
     * Operation names; each is BASE plus its own suffix, so values stay distinct as long as the
     * suffixes do.
     */
    object FuncName {
        const val CREATE_DOWNLOAD_TASKS = BASE + "create_download_tasks"
        const val DELETE_DOWNLOAD_TASKS = BASE + "delete_download_tasks"
        const val PAUSE_DOWNLOAD_TASKS = BASE + "pause_download_tasks"
        const val RESTART_DOWNLOAD_TASKS = BASE + "restart_download_tasks"
        const val PAUSE_ALL_DOWNLOAD_TASK = BASE + "pause_all_download_task"
        const val RESTART_ALL_DOWNLOAD_TASK = BASE + "restart_all_download_task"
        const val UPDATE_PROGRESS = BASE + "update_progress"
        const val GET_UNFINISHED_DOWNLOAD_TASKS = BASE + "get_unfinished_download_tasks"
        const val SET_MAX_CONCURRENT_COUNT = BASE + "set_max_concurrent_count"
        const val ALLOW_CELLULAR_DOWNLOAD = BASE + "allow_cellular_download"
        const val ALLOW_NOTIFICATION = BASE + "allow_notification"
        const val SET_NOTIFICATION_CONTENT = BASE + "set_notification_content"
        const val ENABLE = BASE + "enable"
        const val SET_NOTIFICATION_DOWNLOAD_CONTENT = BASE + "set_notification_download_content"
        const val SHOW_START_DOWNLOAD_NOTICE = BASE + "show_start_download_notice"
        const val SHOW_DOWNLOAD_FINISH_NOTICE = BASE + "show_download_finish_notice"
        const val START_LIVE = BASE + "start_live"
        const val STOP_LIVE = BASE + "stop_live"
    }

    /**
     * Notification names, built the same way, for a state change, overall progress and the end of
     * a task.
     */
    object NotifyFunction {
        const val STATE_CHANGE = BASE + "notify_download_state_change"
        const val ALL_PROGRESS = BASE + "notify_download_all_progress"
        const val OVER = BASE + "notify_download_over"
    }

    object Key {
        const val URL = "url"
        const val PATH = "path"
        /**
         * The string is "totalFileSize", matching the OverEntity field name rather than the
         * constant name.
         */
        const val SIZE = "totalFileSize"
        const val IDENTIFIER = "identifier"
        const val NOTIFICATION_TITLE = "notification_title"
        const val NOTIFICATION_CONTENT = "notification_content"
        const val NOTIFICATION_PROGRESS = "notification_progress"
    }
}
