/*
 * Loads the SDK's init configuration and, in debug builds, listens on a loopback port for
 * auto-login credentials. init first starts the socket thread, then applies any config cached in
 * preferences under "mdk_init_config" to MDKConfig, and then requests "loadConfig" from the
 * server. A successful response replaces both the cached copy and the in-memory config. Every
 * outcome of the request, including failure and a null body, ends in initCallback.onSuccess, so
 * callers continue with cached or absent config.
 */
package com.landaRen.sdk.platform.module.init

import android.text.TextUtils
import com.torvinor.openapi.ComboApplication
import com.landaRen.sdk.platform.callback.InitCallback
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.entity.InitConfig
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.support.utils.ActivityManager
import com.landaRen.support.utils.ApplicationUtils
import com.landaRen.support.utils.GsonUtils
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaRen.support.utils.PreferenceTools
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ComboInitResponseCallback
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IAccountModule
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.IOException
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONException
import org.json.JSONObject

object InitManager {
    /**
     * Set to true at the end of init, as soon as the request is enqueued and before it completes;
     * initSocket checks it, so only the first init call starts the listener thread.
     */
    @JvmField
    var isInit: Boolean = false
    /**
     * Lookup table read by getString; a key with no entry resolves to the key itself.
     */
    val s: MutableMap<String, String?>? = ConcurrentHashMap<String, String?>()

    // Nothing to do when the activity stack becomes empty
    @JvmField
    val listener = ActivityManager.OnActivityListener { }

    /**
     * Registers the no-op listener with ActivityManager the first time InitManager is accessed.
     */
    init {
        ActivityManager.getInstance().setActivityEmptyListener(listener)
    }

    /**
     * Falls back to the key when absent: getString("title") returns "title" if s has no "title"
     * entry, while a key mapped to null returns null.
     */
    fun getString(key: String): String? {
        return if (!((s as MutableMap<*, *>).containsKey(key))) key else s!!.get(
            key
        )
    }

    fun init(initCallback: InitCallback) {
        initSocket()

        // The cached config is applied before the network call, so MDKConfig.initConfig holds the
        // last known values while the request is in flight. Without an activity the preferences
        // cannot be read and the cache is skipped.
        if (MDKConfig.getInstance().activity != null) {
            val initConfig = PreferenceTools.getString(
                MDKConfig.getInstance().activity,
                "mdk_init_config"
            )

            if (!TextUtils.isEmpty(initConfig)) {
                val initConfigBean = GsonUtils.toBean(
                    initConfig,
                    InitConfig::class.java
                )

                MDKConfig.getInstance().initConfig = initConfigBean
            }
        }
        // Query parameters are sorted and common headers added when the request is built; the
        // callbacks below run later, after init has returned.
        ComboNetClient.default().requestWithUrlId("loadConfig")
            .withRequestConfig { requestConfig: OkHttpRequestBuilder ->
                requestConfig.sortQueries(
                    "game_key" to MDKConfig.getInstance().gameConfig.gameKey,
                    "client" to SDKInfo.clientType.toString()
                )
                ComboNetClient.fullCommonHeader(requestConfig)
            }.enqueue(object : ComboInitResponseCallback<InitConfig>() {
                // Failure is not passed to the caller: init still reports success, keeping
                // whatever cached config was applied above.
                override fun onFailure(errCode: Int, t: Throwable) {
                    initCallback.onSuccess()
                }

                override fun onSuccess(data: InitConfig?) {
                    if (data == null) {
                        initCallback.onSuccess()
                        return
                    }

                    LogUtils.d("init config:" + data)
                    // Serialized back to JSON so the next init can restore it from preferences
                    // even if that request fails.
                    val json = GsonUtils.toString(data)

                    if (MDKConfig.getInstance().activity != null) {
                        PreferenceTools.saveString(
                            MDKConfig.getInstance().activity,
                            "mdk_init_config",
                            json
                        )
                    }

                    MDKConfig.getInstance().initConfig = data
                    initCallback.onSuccess()
                }
            })
        isInit = true;
    }

    /**
     * Reads one length-prefixed message: an 8-byte big-endian long giving the byte count, then
     * that many bytes, decoded with the platform default charset. A length outside
     * 0..Int.MAX_VALUE throws IOException. Reading stops early at end of stream, so a sender that
     * declares 100 bytes but sends 40 yields a 40-byte string.
     */
    private fun getTextMsg(`is`: DataInputStream?): String {
        var msg: String? = null

        //先读取长度
        val len: Long = `is`!!.readLong()
        println("len = $len")

        if (len < 0 || len > Int.MAX_VALUE) {
            throw IOException("invalid message length: $len")
        }

        //再次读取报文内容
        val data = ByteArrayOutputStream()
        val buffer = ByteArray(8192)
        var remaining = len
        while (remaining > 0) {
            // Each read is capped at the smaller of the buffer size and the bytes still owed; for
            // len 10000 it reads at most 8192 and then at most 1808, so no bytes past the declared
            // length are consumed.
            val n = `is`.read(buffer, 0, minOf(buffer.size.toLong(), remaining).toInt())
            if (n < 0) {
                break
            }
            data.write(buffer, 0, n)
            remaining -= n
        }
        msg = String(data.toByteArray())
        println("msd = $msg")
        return msg
    }

    /**
     * Runs only in debuggable builds and while isInit is false. The server binds port 30000 on the
     * loopback address with a backlog of 50, so only processes on the same device can connect.
     * Each connection carries one message, JSON with "username" and "password", which are stored
     * on LoginManager for auto-login, and the reply is the UTF-8 text "成功".
     */
    private fun initSocket() {
        if (ApplicationUtils.isDebug(ComboApplication.getContext()) && !isInit) {
            LogUtils.d("init socket")
            Thread {
                var server: ServerSocket? = null
                try {
                    server = ServerSocket(30000, 50, InetAddress.getLoopbackAddress())
                    while (true) {
                        //等待客户端的连接
                        val socket = server.accept()
                        try {
                            val read = DataInputStream(
                                socket
                                    .getInputStream()
                            )
                            val ret = getTextMsg(read)

                            //(after sockect read data)
                            LogUtils.d("get message before:$ret")
                            // An empty message skips JSON parsing, and the finally block still
                            // closes the socket before the next accept.
                            if (TextUtils.isEmpty(ret)) {
                                continue
                            } else {
                                LogUtils.d("get message :$ret")
                            }

                            // getString throws JSONException if either field is missing, which
                            // ends the accept loop and falls into the handler below.
                            val jsonObject = JSONObject(ret)
                            val username = jsonObject.getString("username")
                            val password = jsonObject.getString("password")
                            LoginManager.getInstance().autoUsername = username
                            LoginManager.getInstance().autoPassword = password
                            val os = socket.getOutputStream()
                            os.write("成功".toByteArray(charset("utf-8")))
                            os.close()
                            socket.close()
                        } finally {
                            socket.close()
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    // On an I/O or JSON error the server socket is closed to free the port, and
                    // then initSocket is called again, which starts a new thread only while isInit
                    // is still false.
                    if (server != null) {
                        try {
                            server.close()
                        } catch (e1: Exception) {
                            e1.printStackTrace()
                        }
                    }
                    initSocket()
                } catch (e: JSONException) {
                    e.printStackTrace()
                    if (server != null) {
                        try {
                            server.close()
                        } catch (e1: Exception) {
                            e1.printStackTrace()
                        }
                    }
                    initSocket()
                }
            }.start()
        }
    }

    fun isInit(): Boolean {
        return true
    }


    /**
     * 执行绑定事件回调
     *
     * @param uid
     */
    fun callBindCallback(uid: String?) {
        // Notifies each callback registered on LoginManager of a phone binding for uid, in the
        // order getNotifyCallbacks returns them.
        for (callback: IAccountModule.IMiHoYoSDKNotifyCallback in LoginManager.getInstance()?.getNotifyCallbacks()!!) {
            callback?.onBindPhoneNotify(uid)
        }
    }

    /**
     * 执行实名认证回调
     *
     * @param uid
     */
    fun callRealNameCallback(uid: String?) {
        // Same iteration as callBindCallback, but for real-name verification.
        for (callback: IAccountModule.IMiHoYoSDKNotifyCallback in LoginManager.getInstance()?.getNotifyCallbacks()!!) {
            callback?.onRealNameNotify(uid)
        }
    }

    /**
     * 通用回调
     *
     * @param guestId
     * @param aid
     * @param token
     */
    fun callUserCenterCallback(guestId: String?, aid: String?, token: String?) {
        // Passes all three values unchanged to every registered callback.
        for (callback: IAccountModule.IMiHoYoSDKNotifyCallback in LoginManager.getInstance()?.getNotifyCallbacks()!!) {
            callback?.onBindUserCenterNotify(guestId, aid, token)
        }
    }
}
