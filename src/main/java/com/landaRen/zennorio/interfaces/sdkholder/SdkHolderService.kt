/*
 * Declares the operations that business code calls on an SDK holder. These cover setup, starting
 * and exiting a game session, messaging the game, video and network tuning, input forwarding, and
 * installing, updating or rolling back the SDK and its plugin. The interface extends
 * LifecycleObserver, so an implementation can be attached to a lifecycle. onForeground,
 * onBackground, rfInterfereNotice and onPopNotificationEnd have empty default bodies, so an
 * implementation only overrides the hooks it needs. Several operations return nothing and report
 * their outcome through a listener passed in.
 */
package com.landaren.zennorio.interfaces.sdkholder

import android.app.Application
import android.view.KeyEvent
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.annotation.Keep
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModel
import app.ping.callback.ActionHandler
import app.ping.callback.CodeListener
import app.ping.callback.NodeListener
import app.ui.callback.ActionListener as SdkInitCallback
import cloudsdk.patch2.ExecutingCloudSdkPatchDialogConfig
import java.io.File

/**
 * desc   : SdkHolder的接口, 提供业务方公共sdk交互使用
 */
@Keep
interface SdkHolderService : LifecycleObserver {

    fun providerName(): String

    fun getMediaCodecType(): Int

    fun enableSuperResolution(enable: Boolean)
    // sdk plugin version
    fun getSdkVer(): String

    fun getExtData(): String

    /**
     * 页面在前台时的操作
     */
    fun onForeground() {}

    /**
     * 页面在后台时的操作
     */
    fun onBackground() {}

    /**
     * 初始化
     */
    fun init(
        viewModel: ViewModel,
        transNo: String,
        enableSuperResolution: Boolean
    )

    fun startGame(surfaceView: FrameLayout, gameData: String)

    /**
     * code defaults to 0, so a caller may pass only the reason.
     */
    fun exitGame(reason: Int, code: Int = 0)

    /**
     * When name is omitted, "SDK" is sent. info itself is nullable.
     */
    fun sendMsgToGame(info: String?, name: String = "SDK")

    fun getBizData(): String

    fun getNodeList(params: String, getNodeListCallback: NodeListener)

    fun reconnect()

    fun rfInterfereNotice() {}
    fun switchForwardErrorCorrection(flag: Boolean)

    fun switchDataRetransmission(flag: Boolean)

    fun openSensor(flag: Boolean)

    fun noOperationEnd()

    fun onPopNotificationEnd() {}

    fun keepAliveForGame()

    /**
     * Takes the patch version and file as strings and reports completion through the given
     * CodeListener.
     */
    fun updateSdk(
        patchVersion: String,
        workPath: String,
        updateFile: String,
        updatePluginCallback: CodeListener
    )

    /**
     * Unlike updateSdk, this takes the patch as a File and its version as a Long.
     */
    fun updatePlugin(
        patch: File,
        patchVersion: Long,
        patchInfo: String,
        updatePluginCallback: CodeListener
    )

    fun uninstallPlugin()

    fun rollbackSdk(
        workPath: String,
        updatePluginCallback: CodeListener
    )

    fun sdkInit(application: Application)

    /**
     * The callback is nullable, so callers may start initialisation without waiting for a result.
     */
    fun sdkInitWhenLaunch(sdkInitCallback: SdkInitCallback?)

    fun sendEditMsgToGame(info: String, isFinal: Boolean)

    fun setFps(
        fps: Int
    )

    fun simulateTap()

    fun showCloudSdkPatchDialogCallback()

    fun processGenericMotionEvent(event: MotionEvent): Boolean

    fun processKeyEvent(event: KeyEvent): Boolean

    fun setSdkRuntimeEnvironment(
        areaId: Int,
        environment: Int,
        userId: String,
        deviceId: String
    )

    fun cloudSdkExitGame()

    fun getGamePluginSDKVersionCode(): Int

    fun setVideoScreen(type: Int)

    fun openSuperResolution(open: Boolean)
    fun openAutoReconnectServer(flag: Boolean)

    /**
     * Takes the bitrate as a lower and an upper bound rather than one fixed value.
     */
    fun setBitrate(minBitrate: Int, maxBitrate: Int)

    fun setCustomSensorParameter(x: Double, y: Double)
    fun setGraphicsMode(mode: Int): Boolean

    fun setQosPolicy(policy: Int): Boolean
    /**
     * The requested resolution is passed as an IntArray, and the outcome comes back as a
     * VideoPipelineResult.
     */
    fun probePipeline(resolution: IntArray): VideoPipelineResult

    fun resetAllTouch()
    fun obtainErrorCodeMapper(): ActionHandler?

    fun showErrorCode(
        code: Int,
        alicode: String?,
        msg: String?,
        errorFunc: String,
        delay: Int
    )

    fun canCloudSdkPatchAlert(): Boolean

    fun getCloudSdkPatchDialogConfig(): ExecutingCloudSdkPatchDialogConfig?

    enum class ErrorFunc {
        onDisconnected,
        onConnectFailed,
        onGameStop,
        onGameInfo
    }

    /**
     * 获取视频流相关的信息
     * @param isSupported 是否支持
     * @param streamingWidth 推流宽度
     * @param streamingHeight 推流高度
     * @param supportSuperResolution 是否支持超分
     * @param isH264 使用的编码是否为H264
     */
    data class VideoPipelineResult(
        val isSupported: Boolean,
        val streamingWidth: Int,
        val streamingHeight: Int,
        val supportSuperResolution: Boolean,
        val isH264: Boolean,
    ) {

        companion object {
            /**
             * Every flag is false and both streaming dimensions are 0, so this result reads as an
             * unsupported pipeline.
             */
            fun defaultResult() = VideoPipelineResult(false, 0, 0, false, false)
        }
    }
}
