/*
 * Runs a periodic anti-addiction report on a dedicated HandlerThread. init builds the worker
 * Handler, and start, restart and stop post, delay or cancel a single message code. Each delivery
 * asks the channel module for anti-addiction data, merges it into the request parameters and posts
 * them to the "antiAddiction" endpoint. After each round the next message is scheduled time ms
 * later unless isStop is set, so the loop keeps itself going. The volatile fields are shared
 * between callers and the worker thread, and init must run first, since a null handler turns every
 * post into a no-op.
 */
package com.landaren.combo.account.antiaddiction

import android.annotation.SuppressLint
import android.os.Handler
import android.os.HandlerThread
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.data.SDKData
import com.landaRen.support.utils.StringUtils
import com.landaren.combo.account.ICNChannelModule
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.info.SDKInfo
import org.json.JSONException
import org.json.JSONObject

/**
 * 防沉迷管理类。
 */
@SuppressLint("WrongConstant", "HandlerLeak")
class AntiIndulgenceManager private constructor() {

    /**
     * Null until init runs, and all scheduling goes through it.
     */
    private var workHandler: Handler? = null

    /**
     * Delay between reports in milliseconds, 300000 by default. start overwrites it with the
     * channel's interval, or a report overwrites it with the server's interval.
     */
    @Volatile
    private var time = (5 * 60 * 1000).toLong()

    @Volatile
    private var isStop = true

    /**
     * Wall-clock millis of the latest report or start, which stop uses to measure elapsed time.
     */
    @Volatile
    private var lastSendTime: Long = 0

    /**
     * Milliseconds that had passed since lastSendTime when stop was called, which restart
     * subtracts from the delay.
     */
    @Volatile
    private var cacheSendTime: Long = 0

    companion object {

        // 工作线程
        const val WORK_THREAD_NAME = "anti_indulgence"

        /**
         * The only message code used, so removeMessages(WHAT) clears any pending report.
         */
        const val WHAT = 0x123

        val instance: AntiIndulgenceManager = AntiInduHolder.holder

    }

    fun init() {
        val handlerThread =
            HandlerThread(WORK_THREAD_NAME).apply {
                start()
            }

        // Returning true from this callback marks the message as handled.
        workHandler = Handler(handlerThread.looper,
            Handler.Callback { msg ->
                ComboLog.d("start report")

                val role = hashMapOf("region" to SDKData.instance.gameData.serverId,
                    "uid" to SDKData.instance.gameData.roleId)
                // Role and account fields are read at delivery time, so each report carries the
                // current server, role and token.
                val params = hashMapOf<String, Any?>("app_id" to SDKInfo.envInfo.appId,
                    "channel_id" to SDKInfo.channelId,
                    "client_type" to SDKInfo.clientType,
                    "combo_token" to SDKData.instance.userData?.token,
                    "open_id" to SDKData.instance.userData?.openId,
                    "device_id" to SDKInfo.deviceId(),
                    "role" to role)

                val accountInternal = ComboInternal.accountChannelInternal() as ICNChannelModule
                accountInternal.checkAntiAddiction(object : ICNChannelModule.IAntiAddictionCallback {
                    override fun onFailed(errorCode: Int, e: Exception) {
                        ComboLog.d("onFailed thread:${Thread.currentThread()}")
                        if (!isStop) {
                            workHandler?.sendEmptyMessageDelayed(
                                WHAT, time)
                        }
                    }

                    override fun onSuccess(json: JSONObject) {
                        ComboLog.d("onSuccess thread:${Thread.currentThread()}")

                        // Every key from the channel's result is copied into params and replaces
                        // any same-named field set above.
                        val keys = json.keys()
                        while (keys.hasNext()) {
                            val key = keys.next()
                            params[key] = json.get(key)
                        }

                        report()
                    }

                    private fun report() {
                        val response = ComboNetClient.default().requestWithUrlId(
                            "antiAddiction").withRequestConfig {
                            it.post(params)
                            ComboNetClient.fullCommonHeader(it)
                        }.executeCall(Map::class.java)
                        // Set whether or not the request succeeded, so a later stop measures from
                        // this attempt.
                        lastSendTime = System.currentTimeMillis()
                        ComboLog.d("防沉迷上报结果：$response")
                        if (response != null && response.isSuccess()) {
                            try {
                                val data: JSONObject = JSONObject(response.data as Map<*, *>?)
                                // 配置了关闭中
                                if (data.optBoolean("stop")) {
                                    ComboLog.d("服务端要求停止上报")
                                    // Returns before rescheduling, so reporting stays idle until
                                    // start or restart posts again.
                                    return
                                } else {
                                    // A positive channel-provided interval takes precedence, and
                                    // the server value applies only when the channel returns zero
                                    // or less.
                                    if (accountInternal.antiAddictionIntervalTime() <= 0) {
                                        val timeInterval: Int = data.optInt("interval")
                                        // interval is in seconds: 120 gives 120000 ms, while 60 or
                                        // less falls back to 300000 ms.
                                        time = if (timeInterval > 60) timeInterval * 1000.toLong()
                                        else (5 * 60 * 1000).toLong()
                                    }
                                    ComboLog.d("start report finish :$time")
                                }
                            } catch (e: JSONException) {
                                ComboLog.e("上报接口请求失败，解析出错", e)
                            }
                        }

                        // Also reached after failed or unparsed responses, which keeps the loop
                        // running at the current interval.
                        if (!isStop) {
                            workHandler?.sendEmptyMessageDelayed(WHAT, time)
                        }
                    }
                })

                true
            })
    }

    /**
     * 开始防沉迷
     */
    fun start() {
        // Reporting is skipped entirely unless user data exists with heartBeat enabled.
        if (SDKData.instance.userData == null || SDKData.instance.userData?.heartBeat != true) {
            ComboLog.d("the ping is close")
            return
        }
        if (StringUtils.isEmpty(SDKData.instance.gameData.serverId,
                SDKData.instance.gameData.roleId)
        ) {
            ComboLog.d("server id or role id is empty")
            return
        }

        val accountInternal = ComboInternal.accountChannelInternal() as ICNChannelModule

        if (accountInternal.antiAddictionIntervalTime() > 0) {
            time = accountInternal.antiAddictionIntervalTime()
        }

        // Resetting cacheSendTime means a later restart with no stop in between waits the full
        // interval.
        lastSendTime = System.currentTimeMillis()
        cacheSendTime = 0

        // Drops any pending report so only one is queued, then sends one immediately.
        workHandler?.removeMessages(WHAT)
        workHandler?.sendEmptyMessage(WHAT)

        isStop = false
    }

    /**
     * 重启防沉迷
     */
    fun restart() {
        if (SDKData.instance.userData == null || SDKData.instance.userData?.heartBeat != true) {
            ComboLog.d("the ping is close")
            return
        }
        if (StringUtils.isEmpty(SDKData.instance.gameData.serverId,
                SDKData.instance.gameData.roleId)
        ) {
            ComboLog.d("server id or role id is empty")
            return
        }

        workHandler?.removeMessages(WHAT)

        // Example: with time 300000 and stop called 120000 ms after the last send, reporting
        // resumes after 180000 ms. If 300000 or more had passed, it waits a full 300000.
        val sendTime: Long =
            if (cacheSendTime < time) {
                time - cacheSendTime
            } else {
                time
            }

        workHandler?.sendEmptyMessageDelayed(WHAT, sendTime)

        isStop = false
    }

    /**
     * 停止防沉迷
     */
    fun stop() {
        if (SDKData.instance.userData == null || SDKData.instance.userData?.heartBeat != true) {
            ComboLog.d("the ping is close")
            return
        }

        // Both callbacks check this before rescheduling, so an in-flight report queues nothing
        // after stop.
        isStop = true

        cacheSendTime = System.currentTimeMillis() - lastSendTime

        workHandler?.removeMessages(WHAT)
    }

    /**
     * Holds the single instance exposed as instance.
     */
    private object AntiInduHolder {
        val holder: AntiIndulgenceManager = AntiIndulgenceManager()
    }

}
