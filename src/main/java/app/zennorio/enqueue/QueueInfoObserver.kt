/*
 * Rebinds the floating queue window that is showing when queue info changes, pairing the info with
 * the current QueueManager.queueingLiveData value as the fallback flag. A null info or a null flag
 * skips the update, and FallbackStateObserver handles flag changes the same way.
 */
package app.zennorio.enqueue

import android.content.Context
import androidx.lifecycle.Observer
import com.landaren.gamecloud.playcenter.bean.DispatchQueueInfo

/**
 * 排队信息变化时刷新正在显示的悬浮排队窗
 */

internal class QueueInfoObserver(private val context: Context) : Observer<DispatchQueueInfo> {
    override fun onChanged(queueInfo: DispatchQueueInfo?) {
        if (queueInfo==null) return
        val isInFallbackStrategy = QueueManager.queueingLiveData.value
        if (isInFallbackStrategy == null) return

        // The binding is refreshed only when HelperManager.hasHelper() is true and the presenter is showing.
        if (!sdk.HelperManager.hasHelper()) return
        if (sdk.HelperManager.getSharedPresenter()?.isShowing() != true) return

        // The state listener captures the flag and info read in this call, so the bind uses the
        // values from this change.
        sdk.HelperManager.getSharedPresenter()?.setStateListener { holder ->
            QueueFloatingManager.bindQueueInfo(context, holder, isInFallbackStrategy, queueInfo)
        }

    }
}
