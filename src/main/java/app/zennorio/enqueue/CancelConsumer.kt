package app.zennorio.enqueue

import app.dialog.DialogMarker

/**
 * 收到事件时关闭提示
 */
internal object CancelConsumer : lj.g_2<DialogMarker> {
    /**
     * Every DialogMarker event dismisses the tip, and its content is ignored.
     */
    override fun accept(event: DialogMarker) {
        QueueFloatingManager.dismissTip()
    }

}
