/*
 * Shared constants for UI element types, the action throttle interval, an intent key, toast
 * attributes and notification ids.
 */
package com.landaren.combo.plugin.ui

object UIConstant {
    const val UI_ELEMENT_TYPE_NORMAL = 0
    const val UI_ELEMENT_TYPE_LIST = 1

    const val UI_ACTION_INVOKE_THROTTLE_INTERVAL: Long = 500

    const val INTENT_KEY_INTERFACE_ID = "interface_id"

    object ToastAttribute {
        const val NEGATIVE = "negative"
        const val POSITIVE = "positive"
    }

    const val NOTIFY_ID_SHOW_ELEMENT = 1
    const val NOTIFY_ID_HIDE_ELEMENT = 2
    const val NOTIFY_ID_AGREE_CHECK = 3
}
