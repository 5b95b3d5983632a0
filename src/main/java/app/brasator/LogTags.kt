/*
 * Compile-time constant tag strings shared by the logging code, including BrasaTor.error's tag.
 */
package app.brasator

/**
 * Global log tags.
 *
 */
object LogTags {
    const val LOG_TAG = "wolf-log"
    const val STORAGE_LOG_TAG = "wolf-storage-log"
    const val MONITOR_TAG = "wolf-monitor"
    const val UI_LOG_TAG = "wolf-ui-log"
    const val MONITOR_UI_LOG_TAG = "wolf-monitor-ui-log"
}
