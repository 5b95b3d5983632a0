/*
 * Starts up the SDK's subsystems and wires behaviour that applies across them. start first wraps
 * the default crash handler and registers the custom permission dialogs. It then initializes
 * config, language, region, fonts, logging and UI config. Next it adds global HTTP interceptors in
 * this order: gzip, shared headers, reporting and body logging. It then initializes internal and
 * external modules and registers hooks that trace each SDK invocation and its callback result
 * before passing them on. Once the production config is ready, a server-supplied keep-alive time
 * is applied to several HTTP clients.
 */
package com.torvinor.framework

import android.app.Application
import com.torvinor.framework.utils.ComboLog
import com.torvinor.framework.view.PermissionDialogUtils
import com.torvinor.openapi.ComboApplication
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.base.utils.DeviceUtils
import com.landaRen.support.http.GzipRequestInterceptorKt
import com.landaRen.support.http.OkhttpHelper
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ReportInterceptor
import com.landaren.combo.config.ComboProdConfig
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.font.ComboFontManager
import com.landaren.combo.font.DownloadHelper
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.ModulesManager
import com.landaren.combo.framework.extern.ExternModulesManager
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.language.MultiRegionManager
import com.landaren.combo.log.LoggerFactory
import com.landaren.combo.net.NetClient
import com.landaren.combo.trace.H5LogProxy
import com.landaren.combo.SDKInternalTracer
import com.landaren.combo.utils.JSONHelper
import com.landaren.combo.views.PermissionTipsLayout
import com.landaren.platform.utilities.permissions.XPermissionUtils
import com.landaren.platform.utilities.permissions.XPermissionV2Utils
import java.net.URLEncoder
import okhttp3.Interceptor
import okhttp3.logging.HttpLoggingInterceptor

object Initializer {

    fun start(context: Application) {

        // The previous handler is captured before being replaced, so crashes not matched below
        // still reach it; if it is null, those crashes are silently dropped.
        val defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { t, e ->
            if (e.cause is UnsatisfiedLinkError || e.cause is NoClassDefFoundError) {
                ComboLog.w("catch oa id exception", e)
                H5LogProxy.recordEvent(mapOf("CrashCatch" to e.message))
            } else {
                defaultUncaughtExceptionHandler?.uncaughtException(t, e)
            }
        }

        initPermissionTool()

        //初始化配置
        ConfigCenter.init(context)
        H5LogProxy.init(context)
        //初始化语言包
        MultiLangManager.init(context)
        //初始化区服管理器
        MultiRegionManager.init(context)
        //字体下载器初始化
        ComboFontManager.init(context)

        //初始化日志工具
        ComboLog.init(context, "TorviNor")
        //初始化UI配置中心
        UIConfigCenter.init(context)

        // Routes HttpLoggingInterceptor output to the default logger at debug level.
        val logger =
            HttpLoggingInterceptor.Logger { message ->
                LoggerFactory.default().d(message)
            }
        ComboNetClient.addGlobalInterceptor(GzipRequestInterceptorKt())
        //添加全局的拦截器，设置请求头
        ComboNetClient.addGlobalInterceptor(Interceptor { chain ->
            val builder = chain.request().newBuilder()
            // OkHttp's header() replaces any existing value with the same name, so these global
            // headers override values already set on the request.
            for ((key, value) in ComboNetClient.getHttpHeader()) {
                builder.header(key, value)
            }
            // The device name is URL-encoded because OkHttp rejects non-ASCII header values; the
            // one-argument encode uses the platform default charset.
            val deviceName = DeviceUtils.getUserName(ComboApplication.getContext())
            builder.header("x-rpc-device_name", URLEncoder.encode(deviceName))
            // The flag is read on every request, so toggling enableUiAutoTest affects later
            // requests without rebuilding the client; when it is off, any auto_test header the
            // caller set is stripped.
            if (ComboNetClient.enableUiAutoTest) {
                builder.header("x-rpc-auto_test", "true")
            } else {
                builder.removeHeader("x-rpc-auto_test")
            }
            chain.proceed(builder.build())
        })
        //添加上报数据tracker全局拦截器
        ComboNetClient.addGlobalInterceptor(ReportInterceptor())
        //设置 HttpLoggingInterceptor 下定义的 Logger
        //设置 HttpLoggingInterceptor 下定义的 Level
        val httpLoggingInterceptor = HttpLoggingInterceptor(logger)
        // BODY level logs headers and full request and response bodies for every request through
        // this interceptor.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
        ComboNetClient.addGlobalInterceptor(httpLoggingInterceptor)
        //初始化内部模块
        ModulesManager.comboModules().forEach {
            it.init(context)
        }
        //初始化外部模块
        ExternModulesManager.modules().forEach {
            // Each external module receives its own context wrapper, built from its map key,
            // alongside the application.
            val contextWrapper = ExternModulesManager.buildContext(it.key)
            it.value.init(context, contextWrapper)
        }
        //SDK 拦截器
        ComboInternal.registerInvokeInterceptor { invocation ->
            val invokePath = invocation.getInvokePath()
            // Each SDK invocation is reported with its index, path and params before processing,
            // so the trace exists even if processing throws.
            SDKInternalTracer.reportInvoke(
                invokePath.index,
                invokePath.path(),
                invokePath.params
            )

            invocation.process(invokePath)
        }
        //SDK 回参拦截器
        ComboInternal.registerCallbackInterceptor { result ->
            // ==== tracker ====
            val resultTrack: HashMap<String, Any> = hashMapOf()
            resultTrack["ret"] = result.returnCode
            resultTrack["msg"] = result.returnMessage
            // A null data value is replaced by an empty object, so the tracking map never holds
            // null.
            resultTrack["data"] = result.data ?: Any()
            // err_msg is added only when non-empty, so successful results carry just ret, msg and
            // data.
            if (result.errMsg.isNotEmpty()) {
                resultTrack["err_msg"] = result.errMsg
            }
            SDKInternalTracer.reportCallback(
                result.invokeIndex,
                result.invokeName,
                JSONHelper.toJSONString(resultTrack)
            )
            // ==== tracker ====

            result.process(
                result.invokeIndex,
                result.invokeName,
                result.returnCode,
                result.returnMessage,
                result.data,
                result.errMsg
            )
        }

        ConfigCenter.prodConfig().registerConfigReadyCallback(object :
            ComboProdConfig.IConfigReadyCallback {
            override fun whenReady(config: Map<String, Any>) {
                val keepAliveValue = config["http_keep_alive_time"]
                val keepAliveTime: Int = try {
                    keepAliveValue?.toString()?.toDouble()?.toInt() ?: 0
                } catch (e: NumberFormatException) {
                    ComboLog.w("format http_keep_alive_time exception", e)
                    // A non-numeric value leaves every client's keep-alive setting unchanged.
                    return
                }

                // Zero or negative values, including a missing key, keep the current client
                // settings.
                if (keepAliveTime <= 0) {
                    return
                }

                // 限制长连接最长时间
                val keepAlive = if (keepAliveTime > 5 * 60) 5 * 60 else keepAliveTime
                // keepAlive is capped at 5 * 60 = 300, so 600 becomes 300 while 120 stays 120; the
                // same value goes to all four clients, and ComboNetClient is recreated rather than
                // reset.
                NetClient.resetKeepAliveConnectTime(keepAlive)
                ComboNetClient.newInstanceDueToKeepAlive()
                DownloadHelper.instance.resetKeepAliveConnectTime(keepAlive)
                OkhttpHelper.resetKeepAliveConnectTime(keepAlive)
            }

            // On failure the clients keep their existing keep-alive settings.
            override fun whenFail(config: Map<String, Any>) {
                // do nothing
            }
        })
    }

    /**
     * 初始化权限框架
     */
    private fun initPermissionTool() {
        // 初始化自定义Dialog
        XPermissionUtils.registerTipsDialogHandler { activity, title, notice, cancelButtonText, confirmBtnText, confirm, cancel ->
            PermissionDialogUtils.showOneButtonDialog(
                activity ?: return@registerTipsDialogHandler,
                notice ?: "",
                confirmBtnText ?: "",
                confirm,
                cancel
            )
        }

        // In both dialog handlers, a null activity returns before any dialog is shown, so neither
        // confirm nor cancel runs, and title is ignored; this handler also shows a cancel button.
        XPermissionUtils.registergoSettingDialogHandler { activity, title, notice, cancelButtonText, confirmBtnText, confirm, cancel ->
            PermissionDialogUtils.showTwoButtonDialog(
                activity ?: return@registergoSettingDialogHandler,
                notice ?: "",
                cancelButtonText ?: "",
                confirmBtnText ?: "",
                confirm,
                cancel
            )
        }

        // 注册权限申请页面Layout
        XPermissionV2Utils.registerGlobalNewWithPermissionTip { activity, request ->
            PermissionTipsLayout(activity, request)
        }
    }
}
