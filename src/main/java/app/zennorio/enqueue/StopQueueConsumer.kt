/*
 * On a NoOpReportHook event, cancels any running countdown, disables queueing and dismisses the
 * floating queue window, in that order.
 */
package app.zennorio.enqueue

import app.config3.NoOpReportHook

/**
 * 收到事件时停止排队并关闭悬浮排队窗
 */
internal object StopQueueConsumer : io.reactivex.functions.Consumer<NoOpReportHook> {
    override fun accept(event: NoOpReportHook) {
        QueueFloatingManager.countdownDisposable?.takeIf { !it.isDisposed }?.dispose()
        QueueManager.setQueueEnabled(false)
        QueueFloatingManager.dismissQueueView(false)
    }

}
