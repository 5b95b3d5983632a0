/*
 * Runs the recovery after the cloud-game connection drops. startAutoReconnect starts a timed
 * attempt. Each later failure comes through handleConnectionError, which retries through the SDK
 * holder up to MAX_RECONNECT_ATTEMPTS times, then either exits the game or opens an error dialog
 * so the user can retry by hand. reconnectCount, reconnectStartTime and state are shared by every
 * entry point and are cleared together by resetState. onReconnectSuccess and stopReconnect end the
 * flow, and both return early when state is IDLE.
 */
package com.landaren.gamecloud.playcenter.third

import app.dialog3.AutoReconnectDialog
import app.dialog3.DialogFactory
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackOpWithProvider
import com.landaren.combo.MHYCombo
import com.landaren.combo.interf.IAccountModule
import com.landaren.gamecloud.playcenter.main.MainActivity
import com.landaren.zennorio.BuildConfig
import app.dialog.MessageRemarkDialog
import app.log.SoraLog as AppLog
import app.track.TrackHelper2.track as trackWithProvider
import app.util.ForegroundTracker
import app.util.NetworkMonitor
import app.notch.PlayCenterViewModel
import com.landaren.gamecloud.playcenter.utils.setOrPost

/**
 * 重连管理器
 * 负责主动重连和自动重连的逻辑管理
 */
class ReconnectManager(
    private val mainViewModel: PlayCenterViewModel,
    private val mSdkHolder: BaseSdkHolder

) {

    /**
     * Times are in milliseconds and are measured against reconnectStartTime; MAX_PROGRESS is
     * passed as the range of the dialog countdown.
     */
    private companion object {
        const val MAX_RECONNECT_ATTEMPTS = 3
        const val RECONNECT_TIMEOUT_MS = 2 * 60 * 1000 // 2分钟
        const val AUTO_RECONNECT_WINDOW_MS = 1 * 60 * 1000 // 1分钟允许触发主动重连的窗口
        const val MAX_PROGRESS = 20 // 最大进度
    }

    // ==================== 重连相关状态 ====================
    private var reconnectCount = 0
    /**
     * startAutoReconnect always replaces this with a new instance, while the manual confirm path
     * creates one only when none exists.
     */
    private var reconnectDialog: AutoReconnectDialog? = null
    private var errorDialog: MessageRemarkDialog? = null // 错误弹窗
    private var reconnectStartTime = 0L // 重连开始时间
    private var state = ReconnectState.IDLE
    /**
     * 是否正在重连中
     * true: 正在重连
     * false: 未在重连
     */
    fun isReconnecting(): Boolean {
        return state != ReconnectState.IDLE
    }

    /**
     * 重连状态枚举
     */
    enum class ReconnectState {
        IDLE,           // 空闲状态
        AUTO_RECONNECT, // 自动重连状态
        RECONNECT     // 主动重连状态
    }

    /**
     * 处理连接错误，触发重连流程
     * 当重试次数未达到最大值时，会重试连接并显示重连对话框
     * 当重试次数达到最大值但在允许窗口内时，会触发主动重连流程
     * 当重试次数达到最大值且超过窗口时，会退出游戏
     */
    fun handleConnectionError(errorCode: Int) {
        // Each call below the limit uses up one attempt: counts 0, 1 and 2 become 1, 2 and 3, and
        // each triggers a reconnect. The countdown is advanced only if the dialog is on screen.
        if (reconnectCount < MAX_RECONNECT_ATTEMPTS) {
            reconnectCount++
            reconnectDialog?.let { 
                if (it.isShowing) { it.startCountdown(reconnectCount, MAX_PROGRESS) }
            }
            mSdkHolder.reconnect()
        } else {
            reconnectDialog?.dismiss()
            
            // 计算距离重连超时的剩余时间
            val timeElapsed = RECONNECT_TIMEOUT_MS - (System.currentTimeMillis() - reconnectStartTime)
            // timeElapsed is really the time left before the two-minute timeout. A flow that
            // started 90 s ago gives 120000 − 90000 = 30000 ≤ 60000, so a non-automatic flow
            // exits. One that started 30 s ago leaves 90000 and shows the retry dialog. After
            // resetState the start time is 0 and the value is hugely negative, so the flow exits.
            // An automatic flow always gets the dialog.
            if (state != ReconnectState.AUTO_RECONNECT && timeElapsed <= AUTO_RECONNECT_WINDOW_MS) {
                // 超过窗口则直接退出
                resetState()
                // State is cleared before exiting, so a late onReconnectSuccess or stopReconnect
                // returns at once.
                mSdkHolder.showUnknownDialog( errorCode, 3)
                MHYCombo.accountModule()?.exitGame(ExitCallback())
            } else {
                // 重试次数已达 3 次
                // 1. 当前是自动重连状态，则显示引导弹窗
                // 2. 仍在允许窗口内，则允许用户手动触发重连
                state = ReconnectState.RECONNECT
                showReconnectDialog(errorCode)
            }
        }
    }

    /**
     * 重连成功回调
     * 调用此方法告知管理器重连已经结束，可以执行收尾工作
     */
    fun onReconnectSuccess() {
        AppLog.verbose("reconnectSuccess")
        // Success reports that arrive while no flow is active are ignored, so the FAB and the
        // network check run only after a real reconnect.
        if (state == ReconnectState.IDLE) return
        AppLog.verbose("reconnectSuccess, call mAutoReconnectDialog?.dismiss = $reconnectDialog")

        reconnectDialog?.dismiss()
        resetState()
        mainViewModel.getFabVisible().setOrPost(true)

        // 根据构建配置，检查网络是否不稳定
        if (BuildConfig.module_checkUnstableNetwork) {
            mainViewModel.checkUnstableNetwork()
        }
    }



    /**
     * The dialogs are left as they are; callers dismiss them themselves.
     */
    private fun resetState() {
        reconnectCount = 0
        reconnectStartTime = 0L
        state = ReconnectState.IDLE
    }

    /**
     * 展示重连弹窗
     * 当三次重连失败时会进入此流程，此时允许用户主动触发一次重连操作
     */
    fun showReconnectDialog(errorCode: Int) {
        // 检查Activity状态，避免Activity已结束时展示弹窗
        if (mainViewModel.getActivity().isFinishing || mainViewModel.getActivity().isDestroyed) {
            return
        }

        // The cancel handler records the exit choice, switches the net mode, closes the dialog,
        // finishes the activity and returns true.
        val errorDialogInstance = DialogFactory.createErrorCodeDialog(
            activity = mainViewModel.getActivity(),
            code = errorCode
        ) { // 取消
            trackWithProvider(ActionType.NET_OUT_CHOICE, TrackOpWithProvider(2))
            ((mainViewModel.getActivity() as MainActivity)).setNetMode(3)
            dismiss()
            mainViewModel.getActivity().finish()

            true
        }

        errorDialogInstance?.setOnConfirmListener {  // 确定
            trackWithProvider(ActionType.NET_OUT_CHOICE, TrackOpWithProvider(1))
            
            // 检查是否超过2分钟
            val currentTime = System.currentTimeMillis()
            // The timeout counts from reconnectStartTime, so a retry confirmed more than 120000 ms
            // after the flow began exits instead of reconnecting.
            if (currentTime - reconnectStartTime > RECONNECT_TIMEOUT_MS) {

                errorDialogInstance.dismiss()
                // 结束游戏前清除重连状态
                resetState()

                mSdkHolder.showUnknownDialog(errorCode, 3) // 通过sdk展示错误码

                MHYCombo.accountModule()?.exitGame(ReconnectTimeoutExitCallback())
            } else {
                // 重新连接
                mSdkHolder.reconnect()
                // On a manual retry reconnectCount stays at the limit and state stays RECONNECT,
                // so the next failure goes back to the dialog-or-exit branch of
                // handleConnectionError. The countdown gets -1 in place of an attempt number.
                errorDialogInstance.dismiss()
                // 展示重连弹窗（手动重连流程）
                if (reconnectDialog == null) {
                    reconnectDialog = AutoReconnectDialog(mainViewModel.getActivity(), 3)
                }
                reconnectDialog?.let {
                    it.show()
                    it.startCountdown(-1, MAX_PROGRESS)
                }

            }

        }

        // Closing the dialog takes the same path as cancel.
        errorDialogInstance?.setOnExitCallback { // 关闭，退出游戏
            trackWithProvider(ActionType.NET_OUT_CHOICE, TrackOpWithProvider(2))
            ((mainViewModel.getActivity() as MainActivity)).setNetMode(3)
            errorDialogInstance.dismiss()
            mainViewModel.getActivity().finish()
        }

        errorDialogInstance?.show()
        // The dialog is kept so that stopReconnect can dismiss it.
        this@ReconnectManager.errorDialog = errorDialogInstance
    }

    /**
     * 开始自动重连流程，网络不可用或处于后台时直接展示手动重连弹窗
     */
    fun startAutoReconnect(errorCode: Int) {
        // 检查Activity状态，避免Activity已结束时展示弹窗
        if (mainViewModel.getActivity().isFinishing || mainViewModel.getActivity().isDestroyed) {
            return
        }

        (mainViewModel.getActivity() as? MainActivity)?.let {
            it.showHalfLoadingDialog()
        }

        // 自动重连都要求当前网络可用且处于前台
        val hasNetwork = NetworkMonitor.isConnected()
        // When offline or in the background, the automatic attempt is skipped. Setting the count
        // to the limit sends any later handleConnectionError straight to the dialog-or-exit
        // branch.
        if (!(hasNetwork && !ForegroundTracker.instance.isBackground)) {
            reconnectStartTime = System.currentTimeMillis()
            state = ReconnectState.RECONNECT
            reconnectCount = 3 // 直接拉起手动重连弹窗
            showReconnectDialog(errorCode)
            return
        }
        // 记录自动重连开始时间和状态
        reconnectStartTime = System.currentTimeMillis()
        state = ReconnectState.AUTO_RECONNECT

        mSdkHolder.reconnect()
        // The count becomes 1 here, which leaves handleConnectionError two more automatic
        // attempts.
        reconnectCount++

        if (reconnectDialog?.isShowing == true) {
            // A dialog from an earlier flow is closed and replaced, so the countdown starts fresh.
            reconnectDialog?.dismiss()
        }
        reconnectDialog = AutoReconnectDialog(mainViewModel.getActivity(), 3)
        reconnectDialog?.show()


    }

    /**
     * 停止重连
     */
    fun stopReconnect() {
        AppLog.verbose("stopReconnect")
        // Both dialogs are dismissed only while a flow is active.
        if (state == ReconnectState.IDLE) return
        reconnectDialog?.dismiss()
        errorDialog?.dismiss()
        resetState()
    }
    
    /**
     * Both outcomes of the exit request are ignored.
     */
    private class ExitCallback : IAccountModule.IExitCallback {
        override fun onSuccess(message: String) {}

        override fun onFailed(code: Int, e: Exception) {}
    }
    
    private class ReconnectTimeoutExitCallback : IAccountModule.IExitCallback {
        override fun onSuccess(message: String) {}

        override fun onFailed(code: Int, e: Exception) {}
    }



}
