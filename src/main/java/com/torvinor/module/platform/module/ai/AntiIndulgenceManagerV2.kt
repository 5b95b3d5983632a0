/*
 * Sends periodic anti-addiction pings for the current role on its own HandlerThread, and passes
 * any server ban message on through InvokeNotify. init must run first to create the worker
 * handler. start resets the counters and reports at once, restart reschedules after the current
 * interval, and stop ends the loop. Each report queues the next one itself, using the interval the
 * server returned. start, restart and stop act only when heartBeat is true, and start and restart
 * also need non-empty server and role ids.
 */
package com.torvinor.module.platform.module.ai

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.data.SDKData
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.StringUtils
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.framework.InvokeNotify
import com.landaren.combo.info.SDKInfo
import org.json.JSONException
import org.json.JSONObject

/**
 * 防沉迷处理类V2
 */
class AntiIndulgenceManagerV2 private constructor() {


    object AntiInduHolder {
        val holder = AntiIndulgenceManagerV2()
    }
    companion object {

        /**
         * Every post and removal uses this code, so removeMessages(WHAT) clears any pending report
         * before a new one is queued.
         */
        const val WHAT = 0x1234

        /**
         * 工作线程Handler名字
         */
        const val WORK_THREAD_NAME = "anti_indulgence_v2"


        val instance: AntiIndulgenceManagerV2 = AntiInduHolder.holder
    }

    /**
     * 工作线程Handler
     */
    private var workHandler: Handler? = null

    /**
     * 线程状态
     */
    @Volatile
    private var isStop = true

    /**
     * 发送间隔时间 default 300s
     */
    private var time: Long = 300

    /**
     * 上次发送时间
     */
    @Volatile
    private var lastSendTime = 0L


    /**
     * 防沉迷定时器Handler回调方法
     *
     * @param msg Message
     */
    private fun reportOnce(msg: Message): Boolean {
        ComboLog.d("start report")

        // lastSendTime is the running total of reported seconds and is increased before sending.
        // After start, the first report sends 0 + 300 = 300, and with a returned interval of 60
        // the next report sends 360.
        lastSendTime += time

        val role = hashMapOf(
                "region" to SDKData.instance.gameData.serverId,
                "uid" to SDKData.instance.gameData.roleId
        )
        val info = SDKInfo
        val params = hashMapOf<String, Any?>(
                "app_id" to info.envInfo.appId,
                "channel_id" to info.channelId,
                "client_type" to info.clientType,
                "combo_token" to SDKData.instance.userData?.token,
                "open_id" to SDKData.instance.userData?.openId,
                "device_id" to info.deviceId(),
                "role" to role,
                "time" to lastSendTime
        )


        val result = ComboNetClient.default().requestWithUrlId("comboPing").withRequestConfig { cfg ->
            cfg.post(params)
        }.executeCall(String::class.java)

        ComboLog.d("AntiIndulgence result：$result")
        if (result != null) {
            try {
                // Null data becomes an empty string, which JSONObject rejects. The catch below
                // logs it and keeps the previous interval.
                val ret = JSONObject(result.data ?: "")
                val interval = ret.optInt("interval")

                // A missing interval reads as 0, so the wait never drops below 60 seconds: 45
                // gives 60, and 120 gives 120.
                time = if (interval > 60) interval.toLong() else 60L
                if (ret.optBoolean("banned", false)) {
                    ComboLog.d("server request banned")
                    ret.optJSONObject("msg")?.run {
                        // 通知防沉迷消息
                        InvokeNotify.notify("anti_addiction", GsonUtils.toString(this))
                    }
                }
                ComboLog.d("start report finish :$time")
            } catch (e: JSONException) {
                ComboLog.e("ping api error", e)
            }
        }
        // 下一次发送防沉迷数据
        synchronized(this) {
            // This check runs under the same lock as stop(), so a report that finishes while
            // stop() runs cannot queue a message after stop() has cleared the queue.
            if (!isStop) {
                workHandler?.sendEmptyMessageDelayed(WHAT, time * 1000)
            }
        }

        // Returning true marks the message as handled by this callback.
        return true
    }

    /**
     * Tool初始化
     *
     */
    fun init() {
        val workThread = HandlerThread(WORK_THREAD_NAME)
        workThread.start()
        // Reports run on this thread's looper, so the network call in reportOnce does not block
        // the caller. Before init, workHandler is null and the post and remove calls elsewhere do
        // nothing.
        workHandler = Handler(workThread.looper) { msg: Message -> reportOnce(msg) }
    }

    /**
     * 重启发送数据
     */
    fun restart() {
        if (SDKData.instance.userData != null && SDKData.instance.userData?.heartBeat == true) {
            if (StringUtils.isEmpty(SDKData.instance.gameData.serverId, SDKData.instance.gameData.roleId)) {
                ComboLog.d("server id or role id is empty")
                return
            }
            // Unlike start, this keeps lastSendTime and the current interval, and waits a full
            // interval before the next report.
            isStop = false
            workHandler?.removeMessages(WHAT)
            workHandler?.sendEmptyMessageDelayed(WHAT, time * 1000)
        } else {
            ComboLog.d("the ping is close")
        }
    }

    /**
     * 开始发送数据
     */
    fun start() {
        if (SDKData.instance.userData != null && SDKData.instance.userData?.heartBeat == true) {
            if (StringUtils.isEmpty(SDKData.instance.gameData.serverId, SDKData.instance.gameData.roleId)) {
                ComboLog.d("server id or role id is empty")
                return
            }
            // Resets the running total and the 300-second default interval, then sends a report
            // immediately.
            lastSendTime = 0
            time = 300
            isStop = false
            workHandler?.removeMessages(WHAT)
            workHandler?.sendEmptyMessage(WHAT)
        } else {
            ComboLog.d("the ping is close")
        }
    }


    /**
     * 关闭发送数据
     */
    fun stop() {
        if (SDKData.instance.userData != null && SDKData.instance.userData?.heartBeat == true) {
            synchronized(this) {
                isStop = true
                workHandler?.removeMessages(WHAT)
            }
        } else {
            ComboLog.d("the ping is close")
        }
    }

}
