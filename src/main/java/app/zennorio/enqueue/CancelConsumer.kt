/*
 * Closes the tip through QueueFloatingManager.dismissTip whenever a DialogMarker event arrives.
 */
package app.zennorio.enqueue

import app.dialog.DialogMarker

/**
 * 收到事件时关闭提示
 */
internal object CancelConsumer : io.reactivex.functions.Consumer<DialogMarker> {
    override fun accept(event: DialogMarker) {
        QueueFloatingManager.dismissTip()
    }

}
