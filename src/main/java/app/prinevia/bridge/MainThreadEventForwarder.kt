/*
 * Wraps another IClientCoreEvent so that its notifications without a return value reach it on the
 * Android main thread. The three Boolean queries are instead answered on the caller's thread. Each
 * of those void overrides captures its arguments in a lambda and hands it to runOnMainThread. That
 * method either runs the lambda at once or posts it through the main Handler inside a
 * MainThreadTask. An event raised on the main thread runs immediately, so it can run before events
 * still queued from other threads.
 */
package app.prinevia.bridge

import android.os.Looper
import app.util.getMainHandler
import com.landaren.prinevia.IClientCoreEvent

/**
 * 将 [IClientCoreEvent] 回调切换到主线程后再转发给 [callback]。
 *
 * 无返回值的回调均调用 [runOnMainThread] 在主线程执行 block。
 * 有返回值的 [isImuSensorEnabled]、[onGamepadDeviceChanged] 与 [onGamepadStateChanged] 在当前线程直接调用
 * [callback]。
 */
class MainThreadEventForwarder(
    private val callback: IClientCoreEvent
) : IClientCoreEvent {

    /**
     * 若当前已在主线程则直接执行 block，否则用主线程 Handler 投递 block。
     * 具体为 [Handler.post] [MainThreadTask]（[app.util.getMainHandler]）。
     */
    private fun runOnMainThread(block: () -> Unit) {
        // Comparing the current looper with the main looper tells whether the caller is already on
        // the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            // post returns at once, so the calling thread never waits for the callback. The queued
            // lambda holds the same argument references and reads them when the task runs.
            getMainHandler().post(MainThreadTask(block))
        }
    }

    override fun onPingResult(code: Int, code_desc: String?) {
        runOnMainThread { callback.onPingResult(code, code_desc) }
    }

    override fun onConnectFailed(reason: Int, msg: String?) {
        runOnMainThread { callback.onConnectFailed(reason, msg) }
    }

    override fun onConnectSucc(reason: Int, msg: String?) {
        runOnMainThread { callback.onConnectSucc(reason, msg) }
    }

    override fun onDisconnected(reason: Int, msg: String?) {
        runOnMainThread { callback.onDisconnected(reason, msg) }
    }

    override fun onGameStop(reason: Int, msg: String?) {
        runOnMainThread { callback.onGameStop(reason, msg) }
    }

    override fun onGameInfo(code: Int, code_desc: String?) {
        runOnMainThread { callback.onGameInfo(code, code_desc) }
    }

    override fun onConnectionActive(tag: String?) {
        runOnMainThread { callback.onConnectionActive(tag) }
    }

    override fun onRenderPipelineCreated() {
        runOnMainThread { callback.onRenderPipelineCreated() }
    }

    override fun onGameData(type: String?, data: ByteArray?, data_len: Int) {
        // The data array and data_len are passed along unchanged, so the callback receives them by
        // reference when the posted task runs.
        runOnMainThread { callback.onGameData(type, data, data_len) }
    }

    override fun onReceivedFirstFrame() {
        runOnMainThread { callback.onReceivedFirstFrame() }
    }

    /**
     * 不切换到主线程：在当前线程直接调用 [callback] 并返回其结果。
     */
    override fun isImuSensorEnabled(isActivated: Boolean): Boolean {
        return callback.isImuSensorEnabled(isActivated)
    }

    override fun onClipboardStatusChanged(text: String?) {
        runOnMainThread { callback.onClipboardStatusChanged(text) }
    }

    override fun onImeStatusChanged(params: String?) {
        runOnMainThread { callback.onImeStatusChanged(params) }
    }

    override fun onStatisticInfo(json: String?) {
        runOnMainThread { callback.onStatisticInfo(json) }
    }

    /**
     * 不切换到主线程：在当前线程直接调用 [callback] 并返回其结果。
     */
    override fun onGamepadDeviceChanged(vendorIdList: IntArray?, productIdList: IntArray?, count: Int): Boolean {
        return callback.onGamepadDeviceChanged(vendorIdList, productIdList, count)
    }

    override fun onGamepadStateChanged(
        vendorId: Int, productId: Int,
        buttons: Int, leftTrigger: Int, rightTrigger: Int,
        leftThumbX: Int, leftThumbY: Int, rightThumbX: Int, rightThumbY: Int
    ): Boolean {
        // A result has to be returned, so this call stays synchronous and runs on whichever thread
        // reports the gamepad state, as with the two other Boolean methods.
        return callback.onGamepadStateChanged(
            vendorId, productId, buttons, leftTrigger, rightTrigger,
            leftThumbX, leftThumbY, rightThumbX, rightThumbY
        )
    }

    override fun onRFInterfereNotice(type: Int) {
        runOnMainThread { callback.onRFInterfereNotice(type) }
    }

    override fun onHapticRichTapEvent(hapticScene: Int, eventType: Int, json: String?) {
        // When raised off the main thread, this returns before the haptic callback has run, as
        // with every void event in this class.
        runOnMainThread { callback.onHapticRichTapEvent(hapticScene, eventType, json) }
    }
}
