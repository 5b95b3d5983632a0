/*
 * Obtains the device advertising identifiers (OAID, VAID and AAID) through an identifier SDK
 * reached by reflection, and serves them through static getters. initOAID starts the work on a new
 * thread, at most once per process. On Android Q and above it either loads the native library,
 * registers a certificate and calls InitSdk with a dynamic-proxy listener, or it binds
 * OAIDLoadService and trades Messenger messages with it. Results go into the in-memory fields, and
 * they are persisted through SPUtil when OAIDErrorCode.usable accepts them. Progress is reported
 * to the IOAIDInitListener through onEvent, and failures replace all three ids with "error_"
 * followed by an OAIDErrorCode.
 */
package com.landaren.platform.oaidkit

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.Process
import com.bun.miitmdid.interfaces.IIdentifierListener
import com.landaren.platform.oaidkit.interf.IOAIDInitListener
import com.landaren.platform.oaidkit.util.FileUtil
import com.landaren.platform.oaidkit.util.LogUtil
import com.landaren.platform.oaidkit.util.SPUtil
import com.getkeepsafe.relinker.ReLinker
import java.lang.reflect.Proxy

object OAIDInitializer {
    /**
     * In-memory fallbacks: they stay empty until a result or an error marker arrives, and the
     * getters return them only when SPUtil has nothing stored.
     */
    private var oaid = ""
    private var vaid = ""
    private var aaid = ""

    /**
     * This flag is set before the worker thread starts and is never reset here. A second initOAID
     * call therefore returns at once, even if the first call is still running or has failed.
     */
    @Volatile
    private var isInit = false

    /**
     * Only the listener from the first initOAID call is kept. Later callers receive just the
     * immediate OAID_INIT_FINISH.
     */
    private var mListener: IOAIDInitListener? = null
    /**
     * This reply Messenger wraps handler. It is sent as replyTo, so the service process can post
     * its results back to this process.
     */
    private var messenger: Messenger? = null
    private var serviceConn: ServiceConnection? = null
    private var handler: Handler? = null
    /**
     * stopService sets this to true before unbinding. That lets onServiceDisconnected tell a
     * requested stop apart from a lost service process.
     */
    private var serviceStop = false

    @JvmStatic
    fun clear() {
        // Only the persisted ids are cleared. The in-memory fields keep their values, and the
        // getters then fall back to them.
        SPUtil.clear()
    }

    /**
     * All three ids get the same marker; for example, a code of 3 would give "error_3" for oaid,
     * vaid and aaid.
     */
    private fun fillingErrorId(errCode: Int) {
        oaid = ("error_" + errCode)
        vaid = ("error_" + errCode)
        aaid = ("error_" + errCode)
    }

    @JvmStatic
    fun getAAID(): String{
        // A stored value wins even when the in-memory field holds a newer error marker. Only an
        // empty stored value falls back to the field.
        val aaid = SPUtil.getAAID()
        return if(aaid.isEmpty()) OAIDInitializer.aaid else aaid
    }

    @JvmStatic
    fun getOAID(): String {
        val oaid = SPUtil.getOAID()
        return if (oaid.isEmpty()) OAIDInitializer.oaid else oaid
    }

    @JvmStatic
    fun getVAID(): String{
        val vaid = SPUtil.getVAID()
        return if(vaid.isEmpty()) OAIDInitializer.vaid else vaid
    }

    /**
     * Calls the static MdidSdkHelper.InitCert by reflection, so the receiver is null. A null or
     * blank cert is replaced by the text FileUtil.readCert returns for "<packageName>.cert.pem".
     * If anything fails, the ids are marked ERROR_INIT_CER, but initialization still goes on to
     * initSDK.
     */
    private fun initCert(context: Context, cert: String?) {
        try {
            val helperClazz = Class.forName("com.bun.miitmdid.core.MdidSdkHelper")
            val initCertMethod =
                helperClazz.getMethod(
                    "InitCert",
                    Context::class.java,
                    String::class.java
                )
            initCertMethod?.invoke(
                null,
                context,
                if (cert == null || cert.isBlank()) {
                    FileUtil.readCert(context, "${context.applicationInfo.packageName}.cert.pem")
                } else cert
            )
        } catch (e: Throwable) {
            LogUtil.w("init cert error", e)
            fillingErrorId(OAIDErrorCode.ERROR_INIT_CER)
        }
    }

    @JvmStatic
    @Synchronized
    fun initOAID(
        context: Context,
        listener: IOAIDInitListener?,
        cert: String? = null,
        multiProcess: Boolean? = false,
        directlyCall: Boolean? = true,
        expireTime: Long
    ) {
        // The early return still sends OAID_INIT_FINISH, so a second caller is not left waiting.
        if (isInit) {
            LogUtil.i("is already init.")
            listener?.onEvent(OAIDInitEvent.OAID_INIT_FINISH, "", "")
            return
        }
        isInit = true
        // SPUtil must be ready before the thread starts, because saveOAID reads the stored value
        // on that thread.
        SPUtil.init(context)
        mListener = listener
        Thread {
            try {
                mListener?.onEvent(OAIDInitEvent.ON_INIT, "", "start init.")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // A null multiProcess counts as false, so the SDK then runs in this process.
                    if (multiProcess == true) {
                        // support multi process; call in new process
                        val appContext = context.applicationContext
                        // The binding and the handler hold on to this context, so the application
                        // context is passed rather than the caller's.
                        initService(appContext, cert, directlyCall ?: true, expireTime)
                    } else {
                        // no multi process
                        try {
                            // A failure to load the library does not stop the run. The ids are
                            // marked ERROR_LOAD_SO, but initCert and initSDK still run and may
                            // overwrite the marker.
                            ReLinker.log {
                                LogUtil.i(it)
                            }.loadLibrary(context, "msaoaidsec")
                        } catch (e: Throwable) {
                            LogUtil.w("load oaid so error", e)
                            fillingErrorId(OAIDErrorCode.ERROR_LOAD_SO)
                        }

                        initCert(context, cert)

                        // This must come after initCert, because InitSdk can report a certificate
                        // problem through its return code.
                        initSDK(context)
                    }
                } else {
                    // not support
                    mListener?.onEvent(
                        OAIDInitEvent.INIT_RESULT,
                        "fail",
                        "not support version."
                    )
                    mListener?.onEvent(OAIDInitEvent.OAID_INIT_FINISH, "", "")
                    fillingErrorId(OAIDErrorCode.ERROR_OS_VERSION)
                }
            } catch (e: Throwable) {
                // Any exception that escapes the branches above ends up here. The listener then
                // gets a fail result followed by OAID_INIT_FINISH, and the ids are marked
                // ERROR_UNKNOWN.
                mListener?.onEvent(
                    OAIDInitEvent.INIT_RESULT,
                    "fail",
                    e.message ?: "unknown error"
                )
                mListener?.onEvent(OAIDInitEvent.OAID_INIT_FINISH, "", "")
                LogUtil.w("init oaid error", e)
                fillingErrorId(OAIDErrorCode.ERROR_UNKNOWN)
            }
        }.start()
    }

    private fun initSDK(context: Context) {
        // init sdk in this process
        var jClass: Class<*>? = null
        var iClass: Class<*>? = null
        try {
            // The miitmdid listener interface is preferred. The com.bun.supplier interface is
            // tried only if the first one cannot be resolved.
            jClass = IIdentifierListener::class.java
        } catch (e: Throwable) {
        }
        if (jClass == null) {
            try {
                jClass = com.bun.supplier.IIdentifierListener::class.java
            } catch (e: ClassNotFoundException) {
                LogUtil.e("IIdentifierListener not found", e)
            }
        }
        if (iClass == null) {
            try {
                iClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper")
            } catch (e: ClassNotFoundException) {
                LogUtil.w("MdidSdkHelper not found", e)
            }
        }
        // Without both the listener interface and the helper class, InitSdk cannot be called, so
        // the run ends here with ERROR_NO_CLASS_DEF.
        if (jClass == null || iClass == null) {
            fillingErrorId(OAIDErrorCode.ERROR_NO_CLASS_DEF)
            mListener?.onEvent(OAIDInitEvent.OAID_INIT_FINISH, "", "")
            return
        }
        var code = 0
        var sdkVersionCode = 0
        try {
            // SDK_VERSION_CODE is read as a static field. If it is missing or unreadable,
            // ON_GET_VERSION reports "0".
            val sdkVersionField = iClass.getDeclaredField("SDK_VERSION_CODE")
            sdkVersionField.isAccessible = true
            sdkVersionCode = sdkVersionField.getInt(null)
        } catch (e: Throwable) {
        }
        mListener?.onEvent(OAIDInitEvent.ON_GET_VERSION, "", "$sdkVersionCode")
        try {
            // The proxy handles every call made on the listener interface, whatever the method
            // name, and always returns null.
            val listener =
                Proxy.newProxyInstance(
                    jClass.classLoader,
                    arrayOf<Class<*>>(jClass)
                ) { _, _, args ->
                    // args : [supplier] / [boolean, supplier]
                    try {
                        // With one argument, the supplier is that argument and support is asked
                        // through isSupported(). With two or more, the first argument is the
                        // support flag and the second is the supplier. Null or non-Boolean results
                        // count as unsupported.
                        val supplier = if (args.size < 2) args[0] else args[1]
                        val supplierClass = supplier.javaClass
                        val isSupport: Boolean = if (args.size < 2) {
                            val isSupportedMethod = supplierClass.getMethod("isSupported")
                            (isSupportedMethod.invoke(supplier) as? Boolean) ?: false
                        } else {
                            (args[0] as? Boolean) ?: false
                        }
                        if (isSupport) {
                            mListener?.onEvent(OAIDInitEvent.ON_GET_OAID, "", "get oaid.")
                            val getOAIDMethod = supplierClass.getMethod("getOAID")
                            // A failure in getOAID goes to the outer catch. Failures in getVAID or
                            // getAAID are swallowed, so those ids keep their earlier values.
                            val oaid = getOAIDMethod.invoke(supplier) as String
                            OAIDInitializer.oaid = oaid
                            saveOAID(oaid)
                            try {
                                val getVAIDMethod = supplierClass.getMethod("getVAID")
                                vaid = getVAIDMethod.invoke(supplier) as String
                                saveVAID(OAIDInitializer.vaid)
                                val getAAIDMethod = supplierClass.getMethod("getAAID")
                                aaid = getAAIDMethod.invoke(supplier) as String
                                saveAAID(OAIDInitializer.aaid)
                            } catch (e: Throwable) {
                            }
                            mListener?.onEvent(
                                OAIDInitEvent.OAID_RESULT,
                                if (OAIDErrorCode.usable(OAIDInitializer.oaid)) "success" else "fail",
                                "oaid result: ${OAIDInitializer.oaid}"
                            )
                        } else {
                            // no support
                            fillingErrorId(OAIDErrorCode.ERROR_NOT_SUPPORT)
                        }
                        mListener?.onEvent(OAIDInitEvent.OAID_INIT_FINISH, "", "")
                    } catch (e: Throwable) {
                        // This marks the ids with whatever value code holds when the callback
                        // runs. That is 0 if the callback fires before InitSdk returns.
                        fillingErrorId(code)
                        LogUtil.e("get oaid error", e)
                        mListener?.onEvent(OAIDInitEvent.OAID_INIT_FINISH, "", "")
                    }
                    return@newProxyInstance null
                }
            // The three-argument InitSdk is tried first. Any exception from it, including a
            // missing method, leads to the six-argument form, which is called with all four flags
            // set to true.
            code = try {
                val checkMethod =
                    iClass.getMethod(
                        "InitSdk",
                        Context::class.java,
                        java.lang.Boolean.TYPE,
                        jClass
                    )
                checkMethod.invoke(null, context, true, listener) as Int
            } catch (e: Exception) {
                val checkMethod =
                    iClass.getMethod(
                        "InitSdk",
                        Context::class.java,
                        java.lang.Boolean.TYPE,
                        java.lang.Boolean.TYPE,
                        java.lang.Boolean.TYPE,
                        java.lang.Boolean.TYPE,
                        jClass
                    )
                checkMethod.invoke(null, context, true, true, true, true, listener) as Int
            }
        } catch (e: Throwable) {
            // code stays 0 here, so the block below reports fail and sends OAID_INIT_FINISH.
            LogUtil.w("init oaid sdk error", e)
            fillingErrorId(OAIDErrorCode.ERROR_INIT_SDK)
        }
        // Maps the InitSdk return code to a log message. Codes that are not listed get the final
        // else text.
        val codeInfo = when (code) {
            1008610 -> "成功"
            1008613 -> "加载配置文件出错"
            1008611 -> "不支持的厂商"
            1008612 -> "不支持设备"
            1008614 -> "回调中"
            1008615 -> "反射出错"
            1008616 -> "oaid证书异常"
            else -> "其他原因"
        }
        LogUtil.i(codeInfo)
        // Only 1008610 counts as success and 1008614 counts as unknown. Every other value,
        // including 0 after a reflection failure, counts as fail.
        val resultCode = when (code) {
            1008610 -> "success"
            1008614 -> "unknown"
            else -> "fail"
        }
        mListener?.onEvent(
            OAIDInitEvent.INIT_RESULT,
            resultCode,
            "init result: $codeInfo"
        )
        // On success or unknown, OAID_INIT_FINISH is left to the proxy callback, so it is sent
        // only once.
        if (resultCode == "fail") {
            mListener?.onEvent(OAIDInitEvent.OAID_INIT_FINISH, "", "")
        }
    }

    private fun initService(
        context: Context,
        cert: String?,
        directlyCall: Boolean,
        expireTime: Long
    ) {
        var useCert: String? = cert
        // If the certificate file cannot be read, a null cert is sent, and the service receives no
        // usable cert.
        if (cert == null || cert.isBlank()) {
            // fall back to the package's cert file
            useCert = try {
                FileUtil.readCert(context, "${context.applicationInfo.packageName}.cert.pem")
            } catch (e: Throwable) {
                null
            }
        }

        // The handler is bound to the main looper, so results and forwarded events from the
        // service are handled on the main thread.
        handler = object: Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                try {
                    // The three ids are saved before stopService runs. The service is then torn
                    // down, and the pid it reported is killed.
                    if (msg.what == OAIDLoadService.MSG_RESULT) {
                        // oaid
                        val data = msg.data
                        oaid = data.getString("oaid") ?: ""
                        saveOAID(oaid)
                        LogUtil.i("oaid-client receive oaid: $oaid")
                        vaid = data.getString("vaid") ?: ""
                        saveVAID(vaid)
                        aaid = data.getString("aaid") ?: ""
                        saveAAID(aaid)
                        val pid = data.getInt("pid")
                        stopService(context, pid)
                    } else if (msg.what == OAIDLoadService.MSG_EVENT) {
                        // event forwarded from the service
                        val data = msg.data
                        // A missing event name defaults to ON_INIT. An unknown name makes valueOf
                        // throw, which the catch below only prints.
                        val event = data.getString("event") ?: "ON_INIT"
                        val result = data.getString("result") ?: ""
                        val info = data.getString("msg") ?: ""
                        mListener?.onEvent(OAIDInitEvent.valueOf(event), result, info)
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }
        messenger = Messenger(handler)
        serviceConn = object : ServiceConnection {
            // Once the service is bound, one MSG_REQUEST carries the cert, the directly_call flag
            // and the expire_time, with replyTo set so the answer comes back to handler.
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                val messenger =
                    Messenger(service)
                val msg = Message.obtain()
                msg.what = OAIDLoadService.MSG_REQUEST
                val bundle = Bundle()
                bundle.putString("cert", useCert)
                bundle.putBoolean("directly_call", directlyCall)
                bundle.putLong("expire_time", expireTime)
                msg.data = bundle
                msg.replyTo = OAIDInitializer.messenger
                try {
                    messenger.send(msg)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                LogUtil.i("oaid-client onServiceConnected, main process id: ${Process.myPid()}")
            }

            override fun onServiceDisconnected(name: ComponentName?) {
                // If the service drops while serviceStop is still false, the listener gets
                // SERVICE_CONNECTION_ERROR and then OAID_INIT_FINISH, so it is not left waiting.
                if (!serviceStop) {
                    mListener?.onEvent(
                        OAIDInitEvent.SERVICE_CONNECTION_ERROR,
                        "",
                        "service disconnected without stop"
                    )
                    mListener?.onEvent(OAIDInitEvent.OAID_INIT_FINISH, "", "")
                }
            }
        }
        try {
            val intent = Intent(context, OAIDLoadService::class.java)
            serviceConn?.let {
                // serviceStop is reset only after bindService returns. If binding throws, the
                // error is only printed and no event is sent.
                context.bindService(intent, it, Context.BIND_AUTO_CREATE)
                serviceStop = false
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun saveAAID(aid: String){
        if (OAIDErrorCode.usable(aid)) {
            SPUtil.saveAAID(aid)
        }
    }

    private fun saveOAID(oid: String) {
        val lastOAID = SPUtil.getOAID()
        // OAID_CHANGE fires whenever the value differs from the stored one. This includes the
        // first run, where the stored value is empty (for example "->abc"), and error markers.
        if (oid != lastOAID) {
            mListener?.onEvent(OAIDInitEvent.OAID_CHANGE, "", "${lastOAID}->$oid")
        }
        // Error markers are reported but never persisted, so a stored good OAID survives a failed
        // later run.
        if (OAIDErrorCode.usable(oid)) {
            SPUtil.saveOAID(oid)
        }
    }

    private fun saveVAID(vid: String) {
        if (OAIDErrorCode.usable(vid)) {
            SPUtil.saveVAID(vid)
        }
    }

    @JvmStatic
    @Synchronized
    fun setOAID(oaid: String) {
        // Only the in-memory value is replaced. getOAID still returns a stored value if one
        // exists.
        OAIDInitializer.oaid = oaid
    }

    private fun stopService(context: Context, pid: Int) {
        try {
            // serviceStop is set first, so the disconnect callback caused by the unbind below does
            // not report an error.
            serviceStop = true
            val intent = Intent(context, OAIDLoadService::class.java)
            serviceConn?.let {
                context.unbindService(it)
            }
            context.stopService(intent)
            Process.killProcess(pid)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * The result is -1 for an empty string, -2 for the ERROR_LIMIT marker, -3 for any other
     * "error_" marker, and 0 otherwise. The one exception is a value made only of digits, '-' and
     * '_' whose digits are all zeros, which also returns -2.
     */
    fun oaidInvalidCheck(oaid: String): Int {
        if (oaid.isEmpty()) {
            return -1
        } else if (oaid == "error_${OAIDErrorCode.ERROR_LIMIT}") {
            return -2
        } else if (oaid.startsWith("error_")) {
            return -3
        }
        try {
            // Any character other than a digit, '-' or '_' returns 0 at once; for example, "00a0"
            // returns 0.
            oaid.forEach {
                if (it != '-' && it != '_' && !it.isDigit()) {
                    return 0
                }
            }
            // check oaid is like 000000-000000-000000
            val noSplitOAID = StringBuilder()
            oaid.forEach {
                if (it.isDigit()) {
                    noSplitOAID.append(it)
                }
            }
            val noZip = noSplitOAID.toString()
            // With no digits at all, such as "--", the check falls through and returns 0.
            // "0000-0000" returns -2, and "0000-0001" returns 0.
            if (noZip.isNotEmpty()) {
                noZip.forEach {
                    if (it != '0') {
                        return 0
                    }
                }
                return -2
            }
        } catch (e: Exception) {
        }
        return 0
    }
}
