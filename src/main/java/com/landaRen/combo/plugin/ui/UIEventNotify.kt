/*
 * Sends UI lifecycle events to the host through the transfer bridge. Each public method picks one
 * fixed event name and passes its parameter string on unchanged. Every call goes through
 * notifyInternal, so logging and the target receiver are set in one place.
 */
package com.landaren.combo.plugin.ui

import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaren.combo.bridge.TransferBridgeFactory

object UIEventNotify {
    private fun notifyInternal(notifyEventName: String, param: String) {
        LogUtils.d("combo_invoke send UI event notify to Unity")
        // A bridge is loaded again on every call, and the message always goes to the same fixed
        // receiver name.
        TransferBridgeFactory.loadITransferBridge()
            .sendMessage("MiHoYoSDKUIEvent", notifyEventName, param)
    }

    fun notifyShowEvent(params: String) {
        notifyInternal(EventName.SHOW_UI, params)
    }

    fun notifyHideEvent(params: String) {
        notifyInternal(EventName.CLOSE_UI, params)
    }

    fun notifyUpdateEvent(params: String) {
        notifyInternal(EventName.ON_UPDATE_UI, params)
    }

    fun notifyMessageEvent(params: String) {
        notifyInternal(EventName.ON_NOTIFY_MESSAGE, params)
    }

    object EventName {
        const val SHOW_UI = "OnShowUI"
        const val CLOSE_UI = "OnCloseUI"
        const val ON_UPDATE_UI = "OnUpdateUI"
        const val ON_NOTIFY_MESSAGE = "OnNotifyMessage"
    }
}
