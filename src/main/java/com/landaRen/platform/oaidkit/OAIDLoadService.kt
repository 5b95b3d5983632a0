/*
 * Runs a bound service that answers MSG_REQUEST messages with OAID, VAID and AAID values, read
 * through the MdidSdkHelper SDK by reflection or through a manufacturer-specific path. The
 * main-thread handler takes each request, keeps its replyTo messenger and calls loadMsaSDK.
 * loadMsaSDK loads the native library, installs the certificate and starts initSDK, racing the
 * result against a timeout. Progress goes to the same messenger as MSG_EVENT messages through
 * eventListener, and the final ids go back in one MSG_RESULT. The ids and the reply messenger are
 * fields shared by all requests, so a later request redirects the events of a pending one and
 * overwrites its ids.
 */
package com.landaren.platform.oaidkit

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.Process
import android.provider.Settings
import com.bun.miitmdid.interfaces.IIdentifierListener
import com.hihonor.ads.identifier.AdvertisingIdClient
import com.landaren.platform.oaidkit.interf.IOAIDInitListener
import com.landaren.platform.oaidkit.util.LogUtil
import com.landaren.platform.utilities.XDeviceUtils
import java.lang.reflect.Proxy
import java.util.concurrent.atomic.AtomicBoolean
import com.getkeepsafe.relinker.ReLinker

internal class OAIDLoadService : Service() {

    /**
     * Message codes and Bundle keys that form the wire format with the client, so both sides must
     * use the same values. KEY_PID carries Process.myPid() of the process running this service.
     */
    companion object {
        const val MSG_REQUEST = 101
        const val MSG_RESULT = 102
        const val MSG_EVENT = 103
        const val KEY_CERT = "cert"
        const val KEY_DIRECTLY_CALL = "directly_call"
        const val KEY_EXPIRE_TIME = "expire_time"
        const val KEY_PID = "pid"
        const val KEY_OAID = "oaid"
        const val KEY_VAID = "vaid"
        const val KEY_AAID = "aaid"
        const val KEY_RESULT = "result"
        const val KEY_EVENT = "event"
        const val KEY_MSG = "msg"
    }

    /**
     * Messenger of the most recent message, and the target of every event and result. It is null
     * until the first message arrives, so events raised before then, such as from the crash
     * handler set in onBind, are dropped by the safe call.
     */
    private var replyTo: Messenger? = null

    /**
     * Latest ids, shared by all requests and not cleared when a new one starts. Every failure path
     * overwrites all three through fillingErrorId, and the reply copies whatever they hold when
     * resultAction runs.
     */
    private var oaid: String = ""
    private var vaid: String = ""
    private var aaid: String = ""

    private val isOAIDInitFinish = AtomicBoolean(false)

    /**
     * Bound to the main looper, so handleMessage and the synchronous parts of loadMsaSDK and
     * initSDK all run on the main thread. This means the timeout posted in loadMsaSDK cannot fire
     * before they return. replyTo is replaced for any message, but only MSG_REQUEST starts work.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val reqBundle = msg.data
            replyTo = msg.replyTo
            val pid = Process.myPid()
            if (msg.what == MSG_REQUEST) {
                val cert = reqBundle.getString(KEY_CERT) ?: ""
                val isDirectlyCall = reqBundle.getBoolean(KEY_DIRECTLY_CALL, false)
                // getLong returns 0 when the key is absent, which posts the timeout with no delay.
                val expireTime = reqBundle.getLong(KEY_EXPIRE_TIME)
                // The lambda reads the fields when it runs, not at request time, so it reports
                // whatever the callback, a fallback or the timeout last wrote.
                loadMsaSDK(cert, isDirectlyCall, expireTime) {
                    val bundle = Bundle()
                    bundle.putString(KEY_OAID, oaid)
                    bundle.putString(KEY_VAID, vaid)
                    bundle.putString(KEY_AAID, aaid)
                    bundle.putInt(KEY_PID, pid)
                    val message = Message.obtain()
                    message.what = MSG_RESULT
                    message.data = bundle
                    // A failed send is only printed; the reply is not retried.
                    try {
                        replyTo?.send(message)
                    } catch (t: Throwable) {
                        t.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * onBind hands this messenger's binder to clients, which is how requests reach handleMessage.
     */
    private val messenger = Messenger(handler)

    /**
     * Each event becomes a MSG_EVENT message carrying the enum name, a result string and free
     * text, sent to the current replyTo.
     */
    private val eventListener = object : IOAIDInitListener {
        override fun onEvent(event: OAIDInitEvent, result: String, msg: String) {
            val message = Message.obtain()
            message.what = MSG_EVENT
            val bundle = Bundle()
            bundle.putString(KEY_EVENT, event.name)
            bundle.putString(KEY_RESULT, result)
            bundle.putString(KEY_MSG, msg)
            message.data = bundle
            try {
                replyTo?.send(message)
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }

    /**
     * All three ids get the same marker; for example, errCode 0 gives "error_0". A later
     * successful read replaces it again.
     */
    private fun fillingErrorId(errCode: Int) {
        oaid = "error_$errCode"
        vaid = "error_$errCode"
        aaid = "error_$errCode"
    }

    /**
     * Settings fallback that sets only oaid, from the global key "pps_oaid". Anything thrown while
     * reading it turns all three ids into the ERROR_DIRECTLY_CALL marker.
     */
    private fun getHuaweiOaidResult() {
        try {
            eventListener.onEvent(OAIDInitEvent.ON_GET_OAID, "", "get oaid by hms")
            LogUtil.i("get oaid by hms")
            oaid = Settings.Global.getString(applicationContext.contentResolver, "pps_oaid")
        } catch (t: Throwable) {
            fillingErrorId(OAIDErrorCode.ERROR_DIRECTLY_CALL)
            LogUtil.w("hms get oaid faild", t)
        }
    }

    /**
     * Calls the static InitCert(Context, String) by reflection with a null receiver. A failure
     * records ERROR_INIT_CER but does not stop loadMsaSDK, so initSDK still runs and may replace
     * the marker.
     */
    private fun initCert(context: Context, cert: String) {
        try {
            val certClass =
                Class.forName("com.bun.miitmdid.core.MdidSdkHelper")
            val initCert = certClass.getMethod("InitCert", Context::class.java, String::class.java)
            initCert?.invoke(null, context, cert)
        } catch (t: Throwable) {
            LogUtil.w("init cert error", t)
            fillingErrorId(OAIDErrorCode.ERROR_INIT_CER)
        }
    }

    /**
     * With directlyCall on an "honor" device, ids are read on a new thread and reported back on
     * the main looper. Otherwise InitSdk is called with a proxied listener whose callback fills
     * the ids, and the code InitSdk returns decides whether to finish at once or wait for that
     * callback. resultAction may be called more than once; requestFinish in loadMsaSDK lets only
     * the first call reply.
     */
    private fun initSDK(
        context: Context,
        directlyCall: Boolean,
        resultAction: () -> Unit
    ) {
        // The proxy lambda captures this var by reference, so its catch reads the value at
        // callback time; a callback that runs before InitSdk returns still sees 0.
        var sdkResult = 0
        // Prefers the com.bun.miitmdid interface and falls back to com.bun.supplier. The catches
        // cover a class that is absent at runtime.
        val idListenerClass =
            try {
                IIdentifierListener::class.java
            } catch (t: Throwable) {
                try {
                    com.bun.supplier.IIdentifierListener::class.java
                } catch (t: Throwable) {
                    LogUtil.w("IIdentifierListener not found", t)
                    null
                }
            }
        val sdkClass =
            try {
                Class.forName("com.bun.miitmdid.core.MdidSdkHelper")
            } catch (t: Throwable) {
                LogUtil.w("MdidSdkHelper not found", t)
                null
            }
        // Without both classes there is nothing to call, so the ERROR_NO_CLASS_DEF marker is set
        // and the reply goes out at once.
        if (idListenerClass == null || sdkClass == null) {
            fillingErrorId(OAIDErrorCode.ERROR_NO_CLASS_DEF)
            eventListener.onEvent(OAIDInitEvent.OAID_INIT_FINISH, "", "")
            resultAction()
            return
        }

        // Get sdk version
        val sdkVersion: Int =
            try {
                // Read by reflection as a static int; if the field is missing, version 0 is
                // reported.
                val msaSdkVersion = sdkClass.getDeclaredField("SDK_VERSION_CODE")
                msaSdkVersion.isAccessible = true
                msaSdkVersion.getInt(null)
            } catch (t: Throwable) {
                0
            }
        eventListener.onEvent(OAIDInitEvent.ON_GET_VERSION, "", sdkVersion.toString())

        // Lowercased so the "honor" and "huawei" comparisons below ignore case.
        val manufacturer = XDeviceUtils.getDeviceManufacturer().lowercase()

        // This branch skips the SDK and returns right after starting the thread. Its result is
        // posted to the main looper, the same thread that runs the timeout.
        if (directlyCall && manufacturer == "honor") {
            eventListener.onEvent(OAIDInitEvent.ON_GET_OAID, "", "get oaid by honor")
            LogUtil.i("get oaid by honor")
            Thread {
                try {
                    val info = AdvertisingIdClient.getAdvertisingIdInfo(applicationContext)
                    if (info != null) {
                        oaid = info.id
                        // A limited id replaces the oaid just read with the ERROR_LIMIT marker in
                        // all three fields.
                        if (info.isLimit) {
                            LogUtil.i("honor get oaid limit")
                            fillingErrorId(OAIDErrorCode.ERROR_LIMIT)
                        }
                    }
                } catch (t: Throwable) {
                    fillingErrorId(OAIDErrorCode.ERROR_DIRECTLY_CALL)
                    LogUtil.w("honer get oaid faild", t)
                } finally {
                    // Inside finally, so the events and resultAction follow success, a null info
                    // and a thrown error alike.
                    Handler(Looper.getMainLooper())
                        .post {
                            eventListener.onEvent(
                                OAIDInitEvent.OAID_RESULT,
                                if (OAIDErrorCode.usable(oaid)) "success" else "fail",
                                oaid
                            )
                            eventListener.onEvent(OAIDInitEvent.OAID_INIT_FINISH, "", "")
                            resultAction()
                        }
                }
            }.start()
            return
        } else {
            LogUtil.i("$manufacturer get oaid by msa, version: $sdkVersion")
        }

        try {
            // The proxy implements whichever listener interface was found; its handler does all
            // the id reading and returns null.
            val listenerProxy = Proxy.newProxyInstance(idListenerClass.classLoader, arrayOf(idListenerClass)) { _, _, args ->
                try {
                    // Callback arguments are either (supplier) or (isSupported, supplier)
                    val idSupplier = if (args!!.size < 2) args[0] else args[1]
                    val idSupplierClass = idSupplier.javaClass
                    // A one-argument callback asks the supplier's isSupported(). A two-argument
                    // callback takes args[0], and a non-Boolean there counts as unsupported.
                    val supported = if (args.size < 2) {
                        idSupplierClass.getMethod("isSupported").invoke(idSupplier) as? Boolean ?: false
                    } else {
                        args[0] as? Boolean ?: false
                    }
                    if (supported) {
                        eventListener.onEvent(OAIDInitEvent.ON_GET_OAID, "", "get oaid by msa")
                        oaid = idSupplierClass.getMethod("getOAID").invoke(idSupplier) as String
                        var isLimit = false
                        // Failures here are swallowed so the OAID read above is still reported.
                        // vaid and aaid then stay empty.
                        vaid = ""
                        aaid = ""
                        try {
                            isLimit = idSupplierClass.getMethod("isLimited").invoke(idSupplier) as? Boolean ?: false
                        } catch (t: Throwable) {
                        }
                        try {
                            vaid = idSupplierClass.getMethod("getVAID").invoke(idSupplier) as String
                            aaid = idSupplierClass.getMethod("getAAID").invoke(idSupplier) as String
                        } catch (t: Throwable) {
                        }
                        // The limit check runs after the reads, so the marker also discards any
                        // vaid and aaid just read.
                        if (isLimit) {
                            LogUtil.i("$manufacturer get oaid limit")
                            fillingErrorId(OAIDErrorCode.ERROR_LIMIT)
                        }
                        // A negative oaidInvalidCheck result sends "huawei" devices to the
                        // settings fallback; other manufacturers keep the value as read.
                        if (OAIDInitializer.oaidInvalidCheck(oaid) < 0) {
                            if (manufacturer == "huawei") {
                                getHuaweiOaidResult()
                            }
                        }
                        eventListener.onEvent(OAIDInitEvent.OAID_RESULT, if (OAIDErrorCode.usable(oaid)) "success" else "fail", oaid)
                    } else {
                        // An unsupported supplier gets only the marker and no OAID_RESULT event,
                        // but the finish event and resultAction still follow.
                        fillingErrorId(OAIDErrorCode.ERROR_NOT_SUPPORT)
                    }
                    eventListener.onEvent(OAIDInitEvent.OAID_INIT_FINISH, "", "")
                    resultAction()
                } catch (t: Throwable) {
                    // The InitSdk code becomes the marker, for example "error_1008611", or
                    // "error_0" if InitSdk has not returned yet.
                    fillingErrorId(sdkResult)
                    LogUtil.w("oaid-service get oaid error", t)
                    eventListener.onEvent(OAIDInitEvent.OAID_INIT_FINISH, "", "")
                    resultAction()
                }
                return@newProxyInstance null
            }
            // Tries InitSdk(Context, boolean, listener) first; if that throws, for example because
            // the method is absent, the form with four booleans is used. Both pass true for every
            // boolean.
            try {
                val initSdk = sdkClass.getMethod(
                    "InitSdk",
                    Context::class.java,
                    java.lang.Boolean.TYPE,
                    idListenerClass
                )
                sdkResult = initSdk.invoke(null, context, true, listenerProxy) as Int
            } catch (e: Exception) {
                val initSdk = sdkClass.getMethod(
                    "InitSdk",
                    Context::class.java,
                    java.lang.Boolean.TYPE,
                    java.lang.Boolean.TYPE,
                    java.lang.Boolean.TYPE,
                    java.lang.Boolean.TYPE,
                    idListenerClass
                )
                sdkResult = initSdk.invoke(null, context, true, true, true, true, listenerProxy) as Int
            }
        } catch (t: Throwable) {
            // Also catches failure of the second InitSdk lookup or call.
            LogUtil.w("init oaid sdk error", t)
            fillingErrorId(OAIDErrorCode.ERROR_INIT_SDK)
            // sdkResult is still 0 here, so the mapping below also yields fail and calls
            // resultAction again; requestFinish absorbs the second call.
            resultAction()
        }
        // Maps the InitSdk return to reason text for the INIT_RESULT event. Any other code,
        // including 0, takes the else text.
        val reason = when (sdkResult) {
            1008610 -> {
                "成功"
            }
            1008611 -> {
                "不支持的厂商"
            }
            1008612 -> {
                "不支持设备"
            }
            1008613 -> {
                "加载配置文件出错"
            }
            1008614 -> {
                "回调中"
            }
            1008615 -> {
                "反射出错"
            }
            1008616 -> {
                "oaid证书异常"
            }
            else -> {
                "其他原因"
            }
        }
        // Only 1008610 and 1008614 avoid fail; for them this method returns and the reply waits
        // for the callback or the timeout. For example, 1008612 yields fail and finishes below.
        val msaResult = when (sdkResult) {
            1008610 -> {
                "success"
            }
            1008614 -> {
                "unknown"
            }
            else -> {
                "fail"
            }
        }
        eventListener.onEvent(OAIDInitEvent.INIT_RESULT, msaResult, "init result: $reason")
        // On fail, the reply is sent here instead of waiting for the callback; "huawei" devices
        // first get one try through the settings fallback.
        if (msaResult == "fail") {
            if (manufacturer == "huawei") {
                getHuaweiOaidResult()
                eventListener.onEvent(
                    OAIDInitEvent.OAID_RESULT,
                    if (OAIDErrorCode.usable(oaid)) "success" else "fail",
                    oaid
                )
            }
            eventListener.onEvent(OAIDInitEvent.OAID_INIT_FINISH, "", "")
            resultAction()
        }
    }

    private fun loadMsaSDK(
        cert: String,
        directlyCall: Boolean,
        expireTime: Long,
        resultAction: () -> Unit
    ) {
        // Each request gets its own flag, so each request gets a reply. sync() and the timeout
        // both claim it with compareAndSet, so only one of them calls resultAction per request.
        isOAIDInitFinish.set(false)
        val requestFinish = AtomicBoolean(false)
        fun sync() {
            if (requestFinish.compareAndSet(false, true)) {
                LogUtil.i("oaid-service load msa sdk finish")
                resultAction()
            }
        }
        // Finish with a timeout error if the SDK has not reported back within expireTime
        Handler(Looper.getMainLooper()).postDelayed({
            if (requestFinish.compareAndSet(false, true)) {
                // The timeout replaces any ids gathered so far. A later callback still writes the
                // fields, but this request has already replied.
                fillingErrorId(OAIDErrorCode.ERROR_TIMEOUT)
                LogUtil.i("oaid-service load msa sdk finish after timeout")
                resultAction()
            }
        }, expireTime)
        // ReLinker's log is routed to LogUtil. A load failure records ERROR_LOAD_SO, but the steps
        // below still run and can replace that marker.
        try {
            ReLinker.log {
                LogUtil.i(it)
            }.loadLibrary(applicationContext, "msaoaidsec")
        } catch (t: Throwable) {
            LogUtil.w("load oaid so error", t)
            fillingErrorId(OAIDErrorCode.ERROR_LOAD_SO)
        }
        initCert(applicationContext, cert)
        initSDK(applicationContext, directlyCall) {
            sync()
        }
    }

    /**
     * Each bind wraps the default handler that is current at that moment. A second bind adds
     * another layer, and a crash then sends its events once per layer.
     */
    override fun onBind(intent: Intent): IBinder {
        val primHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { t, e ->
            // Report the crash to the caller, then defer to the previous handler
            eventListener.onEvent(OAIDInitEvent.ON_UNCAUGHT_EXCEPTION, "", e.stackTraceToString())
            eventListener.onEvent(OAIDInitEvent.OAID_INIT_FINISH, "", "")
            primHandler?.uncaughtException(t, e)
        }
        return messenger.binder
    }
}
