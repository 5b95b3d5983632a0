/*
 * Rebinds the floating queue window that is showing when the fallback flag changes, pairing the
 * new flag with the latest QueueManager.queueInfoData value. Nothing happens while that value is
 * null, while no helper exists, or while the presenter isn't showing.
 */
package app.zennorio.enqueue

import android.content.Context
import androidx.lifecycle.Observer

/**
 * 降级状态变化时刷新正在显示的悬浮排队窗
 */

internal class FallbackStateObserver(private val context: Context) : Observer<Boolean> {
    override fun onChanged(isInFallbackStrategy: Boolean) {
        val queueInfo = QueueManager.queueInfoData.value
        if (queueInfo == null) return

        if (!sdk.HelperManager.hasHelper()) return
        if (sdk.HelperManager.getSharedPresenter()?.isShowing() != true) return

        sdk.HelperManager.getSharedPresenter()?.setStateListener { holder ->
            QueueFloatingManager.bindQueueInfo(context, holder, isInFallbackStrategy, queueInfo)
        }

    }
}
