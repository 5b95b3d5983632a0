/*
 * Supplies a fallback SdkHolderService that is registered through AutoService, so a ServiceLoader
 * lookup of that interface can find it. Each override first checks the shared static m__m. If it
 * is set and its isRedirect answers true for the key "515ea0d3" plus that method's own index, the
 * arguments go to invocationDispatch and its result is returned instead. Otherwise the method runs
 * its local body, which for most members is empty or returns false, 0, an empty string, null or a
 * default pipeline result. The only shared state is m__m, so assigning it changes the behaviour of
 * every instance at once, and no call order is needed because no local body keeps state.
 */
package com.landaren.zennorio.interfaces.sdkholder

import android.app.Application
import android.view.KeyEvent
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.lifecycle.ViewModel
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs
import java.io.File
import app.ping.callback.CodeListener
import app.ping.callback.ActionHandler as ErrorCodeMapper
import app.ping.callback.NodeListener
import app.ui.callback.ActionListener as SdkInitCallback
import cloudsdk.patch2.ExecutingCloudSdkPatchDialogConfig
import com.google.auto.service.AutoService

/**
 * No-op implementation of [SdkHolderService]: every call does nothing and returns an empty or default value.
 */
@AutoService(SdkHolderService::class)
class WlSdkHolderServiceNoop : SdkHolderService {

    companion object {
        // Hotfix hook; when set, redirected methods are dispatched through it.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Pattern shared by every override below: m__m?.let skips the check when the field is null,
     * and the return after invocationDispatch keeps the local body from also running. Indices are
     * fixed per method and do not follow declaration order (openSuperResolution uses 40,
     * probePipeline 39), so a method is matched by its number, not its position.
     */
    override fun init(viewModel: ViewModel, transNo: String, enable: Boolean) {
        m__m?.let {
            if (it.isRedirect("515ea0d3", 0)) { it.invocationDispatch("515ea0d3", 0, this, viewModel, transNo, enable); return }
        }
    }

    override fun providerName(): String {
        // The dispatch result is cast with as String, so a result of another type, or null, throws
        // instead of falling back to "Noop".
        m__m?.let { if (it.isRedirect("515ea0d3", 1)) return it.invocationDispatch("515ea0d3", 1, this, *EmptyArgs.EMPTY) as String }
        return "Noop"
    }

    override fun sdkInit(application: Application) {
        m__m?.let {
            if (it.isRedirect("515ea0d3", 2)) { it.invocationDispatch("515ea0d3", 2, this, application); return }
        }
    }

    /**
     * A null sdkInitCallback is forwarded unchanged; when not redirected the callback is never
     * invoked, so a caller waiting on it gets no answer from here.
     */
    override fun sdkInitWhenLaunch(sdkInitCallback: SdkInitCallback?) {
        m__m?.let {
            if (it.isRedirect("515ea0d3", 3)) { it.invocationDispatch("515ea0d3", 3, this, sdkInitCallback); return }
        }
    }

    override fun setSdkRuntimeEnvironment(areaId: Int, environment: Int, userId: String, deviceId: String) {
        m__m?.let {
            // Arguments follow this in parameter-list order, here areaId, environment, userId,
            // deviceId.
            if (it.isRedirect("515ea0d3", 4)) {
                it.invocationDispatch("515ea0d3", 4, this, areaId, environment, userId, deviceId); return }
        }
    }

    override fun startGame(surfaceView: FrameLayout, gameData: String) {
        m__m?.let {
            if (it.isRedirect("515ea0d3", 5)) { it.invocationDispatch("515ea0d3", 5, this, surfaceView, gameData); return }
        }
    }

    /**
     * alicode and msg may be null and are forwarded as they are; delay is only passed along,
     * nothing waits locally.
     */
    override fun showErrorCode(code: Int, alicode: String?, msg: String?, errorFunc: String, delay: Int) {
        m__m?.let {
            if (it.isRedirect("515ea0d3", 6)) {
                it.invocationDispatch("515ea0d3", 6, this, code, alicode, msg, errorFunc, delay); return }
        }
    }

    override fun reconnect() {
        m__m?.let {
            if (it.isRedirect("515ea0d3", 7)) { it.invocationDispatch("515ea0d3", 7, this, *EmptyArgs.EMPTY); return }
        }
    }

    override fun simulateTap() {
        m__m?.let {
            if (it.isRedirect("515ea0d3", 8)) { it.invocationDispatch("515ea0d3", 8, this, *EmptyArgs.EMPTY); return }
        }
    }

    override fun setFps(fps: Int) {
        m__m?.let {
            if (it.isRedirect("515ea0d3", 9)) { it.invocationDispatch("515ea0d3", 9, this, fps); return }
        }
    }

    override fun setQosPolicy(policy: Int): Boolean {
        m__m?.let {
            // Value-returning methods return straight out of the let block, so the Boolean from
            // the dispatch becomes the caller's result; the local false below reports that the
            // policy was not applied.
            if (it.isRedirect("515ea0d3", 10)) return it.invocationDispatch("515ea0d3", 10, this, policy) as Boolean
        }
        return false
    }

    override fun setGraphicsMode(mode: Int): Boolean {
        m__m?.let {
            // Same shape as setQosPolicy: a dispatched result that is null or not a Boolean throws
            // on the cast, otherwise false is returned.
            if (it.isRedirect("515ea0d3", 11)) return it.invocationDispatch("515ea0d3", 11, this, mode) as Boolean
        }
        return false
    }

    override fun setBitrate(minBitrate: Int, maxBitrate: Int) {
        m__m?.let {
            if (it.isRedirect("515ea0d3", 12)) { it.invocationDispatch("515ea0d3", 12, this, minBitrate, maxBitrate); return }
        }
    }

    override fun switchDataRetransmission(flag: Boolean) {
        m__m?.let {
            if (it.isRedirect("515ea0d3", 13)) { it.invocationDispatch("515ea0d3", 13, this, flag); return }
        }
    }

    override fun openAutoReconnectServer(flag: Boolean) {
        m__m?.let {
            if (it.isRedirect("515ea0d3", 14)) { it.invocationDispatch("515ea0d3", 14, this, flag); return }
        }
    }

    override fun setVideoScreen(type: Int) {
        m__m?.let {
            if (it.isRedirect("515ea0d3", 15)) { it.invocationDispatch("515ea0d3", 15, this, type); return }
        }
    }

    override fun openSensor(flag: Boolean) {
        m__m?.let {
            if (it.isRedirect("515ea0d3", 16)) { it.invocationDispatch("515ea0d3", 16, this, flag); return }
        }
    }

    override fun switchForwardErrorCorrection(flag: Boolean) {
        m__m?.let {
            if (it.isRedirect("515ea0d3", 17)) { it.invocationDispatch("515ea0d3", 17, this, flag); return }
        }
    }

    override fun getGamePluginSDKVersionCode(): Int {
        m__m?.let { if (it.isRedirect("515ea0d3", 18)) return it.invocationDispatch("515ea0d3", 18, this, *EmptyArgs.EMPTY) as Int }
        // 0 is the local answer here, as it is for getMediaCodecType.
        return 0
    }

    override fun getSdkVer(): String {
        m__m?.let { if (it.isRedirect("515ea0d3", 19)) return it.invocationDispatch("515ea0d3", 19, this, *EmptyArgs.EMPTY) as String }
        // The empty string is the local answer for getSdkVer, getBizData and getExtData alike.
        return ""
    }

    override fun getMediaCodecType(): Int {
        m__m?.let { if (it.isRedirect("515ea0d3", 20)) return it.invocationDispatch("515ea0d3", 20, this, *EmptyArgs.EMPTY) as Int }
        return 0
    }

    override fun getBizData(): String {
        m__m?.let { if (it.isRedirect("515ea0d3", 21)) return it.invocationDispatch("515ea0d3", 21, this, *EmptyArgs.EMPTY) as String }
        return ""
    }

    override fun getExtData(): String {
        m__m?.let { if (it.isRedirect("515ea0d3", 22)) return it.invocationDispatch("515ea0d3", 22, this, *EmptyArgs.EMPTY) as String }
        return ""
    }

    override fun getNodeList(params: String, getNodeListCallback: NodeListener) {
        m__m?.let {
            if (it.isRedirect("515ea0d3", 23)) { it.invocationDispatch("515ea0d3", 23, this, params, getNodeListCallback); return }
        }
        // Unlike most local bodies, this one answers: the listener gets onNodeChanged(null, null)
        // at once, so a caller waiting for a node list is released with no data instead of left
        // pending.
        getNodeListCallback.onNodeChanged(null, null)
    }

    /**
     * Locally the patch file is not read and updatePluginCallback is never called; only a redirect
     * does anything with them.
     */
    override fun updatePlugin(patch: File, patchVersion: Long, patchInfo: String, updatePluginCallback: CodeListener) {
        m__m?.let {
            if (it.isRedirect("515ea0d3", 24)) {
                it.invocationDispatch("515ea0d3", 24, this, patch, patchVersion, patchInfo, updatePluginCallback); return }
        }
    }

    override fun uninstallPlugin() {
        m__m?.let {
            if (it.isRedirect("515ea0d3", 25)) { it.invocationDispatch("515ea0d3", 25, this, *EmptyArgs.EMPTY); return }
        }
    }

    override fun openSuperResolution(open: Boolean) {
        m__m?.let {
            // Indices 38, 40 and 41 belong to enableSuperResolution, openSuperResolution and
            // resetAllTouch, which shows that the numbering is independent of member order.
            if (it.isRedirect("515ea0d3", 40)) { it.invocationDispatch("515ea0d3", 40, this, open); return }
        }
    }

    override fun probePipeline(resolution: IntArray): SdkHolderService.VideoPipelineResult {
        m__m?.let {
            // The resolution array is handed over by reference on redirect; locally it is ignored
            // and the result comes from VideoPipelineResult.defaultResult().
            if (it.isRedirect("515ea0d3", 39)) return it.invocationDispatch("515ea0d3", 39, this, resolution) as SdkHolderService.VideoPipelineResult
        }
        return SdkHolderService.VideoPipelineResult.defaultResult()
    }

    override fun resetAllTouch() {
        m__m?.let {
            if (it.isRedirect("515ea0d3", 41)) { it.invocationDispatch("515ea0d3", 41, this, *EmptyArgs.EMPTY); return }
        }
    }

    override fun enableSuperResolution(enable: Boolean) {
        m__m?.let {
            if (it.isRedirect("515ea0d3", 38)) { it.invocationDispatch("515ea0d3", 38, this, enable); return }
        }
    }

    override fun getCloudSdkPatchDialogConfig(): ExecutingCloudSdkPatchDialogConfig? {
        m__m?.let {
            // The cast targets a nullable type, so a null dispatch result passes through here
            // without throwing; the local answer is null as well.
            if (it.isRedirect("515ea0d3", 30)) return it.invocationDispatch("515ea0d3", 30, this, *EmptyArgs.EMPTY) as ExecutingCloudSdkPatchDialogConfig?
        }
        return null
    }

    override fun canCloudSdkPatchAlert(): Boolean {
        m__m?.let {
            // Locally false, so no cloud SDK patch alert is offered, and
            // showCloudSdkPatchDialogCallback at index 29 is likewise empty.
            if (it.isRedirect("515ea0d3", 28)) return it.invocationDispatch("515ea0d3", 28, this, *EmptyArgs.EMPTY) as Boolean
        }
        return false
    }

    override fun cloudSdkExitGame() {
        m__m?.let {
            if (it.isRedirect("515ea0d3", 44)) { it.invocationDispatch("515ea0d3", 44, this, *EmptyArgs.EMPTY); return }
        }
    }

    override fun updateSdk(patchVersion: String, workPath: String, updateFile: String, updatePluginCallback: CodeListener) {
        m__m?.let {
            // As with updatePlugin, the paths and updateFile are not touched and the callback is
            // not invoked unless redirected; rollbackSdk behaves the same.
            if (it.isRedirect("515ea0d3", 26)) { it.invocationDispatch("515ea0d3", 26, this, patchVersion, workPath, updateFile, updatePluginCallback); return }
        }
    }

    override fun rollbackSdk(workPath: String, updatePluginCallback: CodeListener) {
        m__m?.let {
            if (it.isRedirect("515ea0d3", 27)) { it.invocationDispatch("515ea0d3", 27, this, workPath, updatePluginCallback); return }
        }
    }

    override fun sendMsgToGame(info: String?, name: String) {
        // info may be null and is forwarded unchanged together with name.
        m__m?.let {
            if (it.isRedirect("515ea0d3", 33)) { it.invocationDispatch("515ea0d3", 33, this, info, name); return }
        }
    }

    override fun sendEditMsgToGame(info: String, isFinal: Boolean) {
        m__m?.let {
            if (it.isRedirect("515ea0d3", 34)) { it.invocationDispatch("515ea0d3", 34, this, info, isFinal); return }
        }
    }

    override fun noOperationEnd() {
        m__m?.let {
            if (it.isRedirect("515ea0d3", 36)) { it.invocationDispatch("515ea0d3", 36, this, *EmptyArgs.EMPTY); return }
        }
    }

    override fun obtainErrorCodeMapper(): ErrorCodeMapper? {
        // Nullable cast like getCloudSdkPatchDialogConfig: a null dispatch result is allowed, and
        // the local answer is null.
        m__m?.let { if (it.isRedirect("515ea0d3", 37)) return it.invocationDispatch("515ea0d3", 37, this, *EmptyArgs.EMPTY) as ErrorCodeMapper? }
        return null
    }

    override fun exitGame(reason: Int, code: Int) {
        m__m?.let {
            if (it.isRedirect("515ea0d3", 35)) { it.invocationDispatch("515ea0d3", 35, this, reason, code); return }
        }
    }

    override fun onForeground() {
        m__m?.let {
            if (it.isRedirect("515ea0d3", 45)) { it.invocationDispatch("515ea0d3", 45, this, *EmptyArgs.EMPTY); return }
        }
    }

    override fun onBackground() {
        m__m?.let {
            if (it.isRedirect("515ea0d3", 46)) { it.invocationDispatch("515ea0d3", 46, this, *EmptyArgs.EMPTY); return }
        }
    }

    override fun rfInterfereNotice() {
        m__m?.let {
            if (it.isRedirect("515ea0d3", 47)) { it.invocationDispatch("515ea0d3", 47, this, *EmptyArgs.EMPTY); return }
        }
        // When not redirected, this defers to the default body declared on SdkHolderService
        // through super, so its effect is whatever that default does.
        super.rfInterfereNotice()
    }

    override fun showCloudSdkPatchDialogCallback() {
        m__m?.let {
            if (it.isRedirect("515ea0d3", 29)) { it.invocationDispatch("515ea0d3", 29, this, *EmptyArgs.EMPTY); return }
        }
    }

    override fun onPopNotificationEnd() {
        m__m?.let {
            if (it.isRedirect("515ea0d3", 48)) { it.invocationDispatch("515ea0d3", 48, this, *EmptyArgs.EMPTY); return }
        }
        // Same as rfInterfereNotice: after the redirect check, the interface's default body runs
        // through super.
        super.onPopNotificationEnd()
    }

    override fun keepAliveForGame() {
        m__m?.let {
            if (it.isRedirect("515ea0d3", 31)) { it.invocationDispatch("515ea0d3", 31, this, *EmptyArgs.EMPTY); return }
        }
    }

    override fun setCustomSensorParameter(x: Double, y: Double) {
        m__m?.let {
            // x and y are boxed as Double arguments for the dispatch; locally the values are
            // dropped.
            if (it.isRedirect("515ea0d3", 32)) { it.invocationDispatch("515ea0d3", 32, this, x, y); return }
        }
    }

    override fun processKeyEvent(event: KeyEvent): Boolean {
        m__m?.let {
            // A dispatched result must be a non-null Boolean or the cast throws; locally false
            // marks the KeyEvent as not handled here.
            if (it.isRedirect("515ea0d3", 43)) return it.invocationDispatch("515ea0d3", 43, this, event) as Boolean
        }
        return false
    }

    override fun processGenericMotionEvent(event: MotionEvent): Boolean {
        m__m?.let {
            // Mirrors processKeyEvent for MotionEvent with index 42: the dispatched Boolean on
            // redirect, otherwise false.
            if (it.isRedirect("515ea0d3", 42)) return it.invocationDispatch("515ea0d3", 42, this, event) as Boolean
        }
        return false
    }
}
