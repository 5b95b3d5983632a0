/*
 * Routes calls named by a string to module dispatchers and sends their results back through the
 * transfer bridge. An asynchronous call made through invoke enters a chain of invoke interceptors.
 * The chain ends in an interceptor, installed at init, that looks up the module in
 * ModulesManager's dispatchers and falls back to ExternModulesManager's. The callback chain
 * likewise ends in an interceptor that turns an InvokeResult into JSON and sends it. invokeReturn
 * skips the chain and returns the dispatcher's string directly, and both entry points first let
 * the launch module answer with a mock.
 */
package com.landaren.combo.framework

import com.landaRen.support.utils.GsonUtils
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaren.combo.base.ICallbackInterceptor
import com.landaren.combo.base.IInvokeInterceptor
import com.landaren.combo.base.Invocation
import com.landaren.combo.base.InvokePath
import com.landaren.combo.base.InvokeResult
import com.landaren.combo.bridge.TransferBridgeFactory
import com.landaren.combo.framework.extern.ExternModulesManager
import com.landaren.combo.interf.IAdReportInternal
import com.landaren.combo.interf.IAttributionModuleInternal
import com.landaren.combo.interf.IChannelModule
import com.landaren.combo.interf.IComboOAIDModuleInternal
import com.landaren.combo.interf.IDnsModuleInternal
import com.landaren.combo.interf.IHeadsetBluetoothModuleInternal
import com.landaren.combo.interf.IRennoTroModuleInternal
import com.landaren.combo.interf.IHotfixModuleInternal
import com.landaren.combo.interf.IInfoModuleInternal
import com.landaren.combo.interf.IInitDispatchModule
import com.landaren.combo.interf.ILaunchModuleInternal
import com.landaren.combo.interf.INoticeInternal
import com.landaren.combo.interf.IPassportPlatformModule
import com.landaren.combo.interf.IPassportPlatformOSModule
import com.landaren.combo.interf.IPayPlatformModuleInternal
import com.landaren.combo.interf.IPerformanceReportModuleInternal
import com.landaren.combo.interf.IPushModuleInternal
import com.landaren.combo.interf.IShareModule
import com.landaren.combo.interf.IUAModuleInternal
import com.landaren.combo.interf.IWaterMarkModuleInternal
import com.landaren.combo.interf.IWebViewModuleInternal
import org.json.JSONObject

object ComboInternal {
    /**
     * Ordered chain for invoke. The dispatching interceptor added in init stays last, because
     * every registration inserts at size - 1.
     */
    private val invokeInterceptors: kotlin.collections.ArrayList<IInvokeInterceptor> = arrayListOf()
    /**
     * Callback chain, internal so other code in the module can run it. Its built-in last element
     * is the one that sends to the bridge.
     */
    internal val callbackInterceptors: kotlin.collections.ArrayList<ICallbackInterceptor> = arrayListOf()

    init {
        invokeInterceptors.add(object : IInvokeInterceptor {
            override fun intercept(invocation: Invocation) {
                val invokePath = invocation.getInvokePath()
                // The dispatcher map is keyed by the module name that InvokePath parsed out of the
                // function name.
                val comboDispatcher = ModulesManager.dispatchers()[invokePath.moduleName]
                if (comboDispatcher != null) {
                    comboDispatcher.invoke(
                        invokePath.methodName,
                        invokePath.params,
                        invokePath.index
                    )
                } else {
                    LogUtils.e("combo_invoke cannot found module:${invokePath.moduleName}")
                }
                val comboExternDispatcher =
                    ExternModulesManager.dispatchers()[invokePath.moduleName]
                // The extern dispatcher runs only when no core dispatcher matched, so a module
                // name present in both maps is handled by the core one alone.
                if (comboExternDispatcher != null && comboDispatcher == null) {
                    comboExternDispatcher.invoke(
                        invokePath.methodName,
                        invokePath.params,
                        invokePath.index
                    )
                } else {
                    LogUtils.e("combo_invoke cannot found extern module:${invokePath.moduleName}")
                }
            }
        })
        callbackInterceptors.add(object : ICallbackInterceptor {
            override fun intercept(invokeResult: InvokeResult) {
                val response = JSONObject()
                response.putOpt("index", invokeResult.invokeIndex)
                // Int.MIN_VALUE marks a result with no return code. Such a result's data is sent
                // as it is, or as an empty string, instead of being wrapped.
                if (invokeResult.returnCode != Int.MIN_VALUE) {
                    val combinedResult = hashMapOf<String, Any>()
                    combinedResult["ret"] = invokeResult.returnCode
                    combinedResult["msg"] = invokeResult.returnMessage
                    // A null data is replaced by a placeholder object, so the "data" key is always
                    // present in the wrapped map.
                    combinedResult["data"] = invokeResult.data ?: Any()
                    // Example: returnCode 0, msg "ok" and an empty errMsg give a map with only
                    // ret, msg and data.
                    if (invokeResult.errMsg.isNotEmpty()) {
                        combinedResult["err_msg"] = invokeResult.errMsg
                    }
                    // The wrapped map is serialized to a string first, so the outer response
                    // carries it as a JSON string nested inside "data" rather than as an object.
                    response.putOpt("data", GsonUtils.toString(combinedResult))
                } else {
                    response.putOpt("data", invokeResult.data ?: "")
                }
                // The response carries the request's index so the receiver can match it to the
                // call made through invoke.
                TransferBridgeFactory.loadITransferBridge().sendMessage(
                    "MiHoYoSDK",
                    "OnGetInvokeResponse",
                    response.toString()
                )
            }
        })
    }

    /**
     * A cast to a nullable type lets null pass but throws ClassCastException on an object of the
     * wrong type. The as? casts further down return null in that case instead.
     */
    fun launchInternal(): ILaunchModuleInternal? {
        return ModulesManager.loadModule("launch") as ILaunchModuleInternal?
    }

    fun info(): IInfoModuleInternal {
        // Non-null cast: this throws if loadModule returns null, so callers get no null check.
        return ModulesManager.loadModule("info") as IInfoModuleInternal
    }

    fun initDispatchModule(): IInitDispatchModule {
        return ModulesManager.loadModule("all") as IInitDispatchModule
    }

    fun performanceModule(): IPerformanceReportModuleInternal? {
        // as? yields null when the module is missing or of another type.
        return ModulesManager.loadModule("performanceReport") as? IPerformanceReportModuleInternal
    }

    fun payPlatformInternal(): IPayPlatformModuleInternal? {
        return ModulesManager.loadModule("pay") as IPayPlatformModuleInternal?
    }

    fun accountChannelInternal(): IChannelModule {
        return ModulesManager.loadModule("login") as IChannelModule
    }

    fun oaidInternal(): IComboOAIDModuleInternal? {
        return ModulesManager.loadModule("oaid") as IComboOAIDModuleInternal?
    }

    fun uaInternal(): IUAModuleInternal? {
        return ModulesManager.loadModule("user_agreement") as IUAModuleInternal?
    }

    fun pushInternal(): IPushModuleInternal? {
        return ModulesManager.loadModule("push") as IPushModuleInternal?
    }

    fun noticeInternal(): INoticeInternal? {
        return ModulesManager.loadModule("notice") as INoticeInternal?
    }

    fun webViewInternal(): IWebViewModuleInternal? {
        return ModulesManager.loadModule("web") as IWebViewModuleInternal?
    }

    fun shareInternal(): IShareModule? {
        return ModulesManager.loadModule("share") as IShareModule?
    }

    fun passportPlatformInternal(): IPassportPlatformModule? {
        // Catching Throwable turns any failure in loading or casting into a null result.
        return try {
            ModulesManager.loadModule("passport") as IPassportPlatformModule?
        } catch (e: Throwable) {
            null
        }
    }

    fun passportPlatformOSInternal(): IPassportPlatformOSModule? {
        return try {
            ModulesManager.loadModule("passport-os") as IPassportPlatformOSModule?
        } catch (e: Throwable) {
            null
        }
    }

    fun waterMarkModuleInternal(): IWaterMarkModuleInternal? {
        return ModulesManager.loadModule("watermark") as IWaterMarkModuleInternal?
    }

    fun headsetBlueToothModuleInternal(): IHeadsetBluetoothModuleInternal? {
        return ModulesManager.loadModule("headset") as IHeadsetBluetoothModuleInternal?
    }

    fun attributionInternal(): IAttributionModuleInternal? {
        return ModulesManager.loadModule("attribution") as IAttributionModuleInternal?
    }

    fun hotfixInternal(): IHotfixModuleInternal? {
        return ModulesManager.loadModule("hotfix") as IHotfixModuleInternal?
    }

    fun adReportInternal(): IAdReportInternal? {
        return ModulesManager.loadModule("ad") as? IAdReportInternal
    }

    fun dnsInternal(): IDnsModuleInternal? {
        return ModulesManager.loadModule("net") as? IDnsModuleInternal
    }

    fun rennotroInternal(): IRennoTroModuleInternal? {
        return ModulesManager.loadModule("rennotro") as? IRennoTroModuleInternal
    }

    fun invoke(invokeFuncName: String?, params: String?, index: Int) {
        if (invokeFuncName == null) {
            LogUtils.e("combo_invoke invoke name == null")
            return
        }
        // This one name skips the mock check, so it always reaches the real dispatch.
        val launchModule = if ("launch_enable_all_auto_test" == invokeFuncName) {
            null
        } else launchInternal()
        if (launchModule?.needMockFunction(invokeFuncName) == true) {
            // The mock string goes to the bridge unchanged, without the index wrapping that the
            // callback chain applies, and a null result becomes an empty string.
            val mockResult = launchInternal()?.mockFunctionDueAutoTest(invokeFuncName, index, false) ?: ""
            TransferBridgeFactory.loadITransferBridge().sendMessage(
                "MiHoYoSDK",
                "OnGetInvokeResponse",
                mockResult
            )
            return
        }
        // Null params become an empty string, and the index travels inside the path so the
        // response can echo it.
        val path = InvokePath.fromPath(invokeFuncName, params ?: "", index)
        LogUtils.d("combo_invoke invoke: ${invokeFuncName}[${params}] ${index}")
        val invocation = Invocation(path, invokeInterceptors, 0)
        // Element 0 is the first registered custom interceptor, or the dispatching one if none was
        // registered. The Invocation is given the whole list and the start position 0.
        invokeInterceptors[0].intercept(invocation)
    }

    fun invokeReturn(invokeFuncName: String?, params: String?): String {
        if (invokeFuncName == null) {
            LogUtils.e("combo_invoke invoke name == null")
            // ret is sent as the string "-10", and the null name is interpolated as the text null.
            return "{\"ret\":\"-10\",\"msg\":\"no such method: $invokeFuncName found in combo.\"}"
        }
        val launchModule = if ("launch_enable_all_auto_test" == invokeFuncName) {
            null
        } else launchInternal()
        if (launchModule?.needMockFunction(invokeFuncName) == true) {
            // isInvokeReturn = true asks for a mock meant to be returned to the caller rather than
            // sent over the bridge.
            return launchInternal()?.mockFunctionDueAutoTest(invokeFuncName, isInvokeReturn = true)
                ?: ""
        }
        val path = InvokePath.fromPath(invokeFuncName, params)
        // Synchronous path: neither interceptor chain runs here.
        val comboDispatcher = ModulesManager.dispatchers()[path.moduleName]
        if (comboDispatcher != null) {
            return comboDispatcher.invokeReturn(
                path.methodName,
                path.params
            )
        } else {
            val comboExternDispatcher =
                ExternModulesManager.dispatchers()[path.moduleName]
            if (comboExternDispatcher != null) {
                // The extern dispatcher receives the raw full name and params, not the parsed
                // method name and params that the core dispatcher gets.
                return comboExternDispatcher.invokeReturn(
                    invokeFuncName,
                    params
                )
            } else LogUtils.e("combo_invoke cannot found module:${path.moduleName}")
        }
        // Reached only when neither dispatcher map holds the module.
        return "{\"ret\":\"-10\",\"msg\":\"no such method: $invokeFuncName found in combo." +
                "cannot found module ${path.moduleName}\"}"
    }

    /**
     * 设置callback回调拦截器
     * [interceptor]拦截器
     */
    fun registerCallbackInterceptor(interceptor: ICallbackInterceptor) {
        // Inserting at size - 1 keeps the built-in interceptor last and the custom ones in
        // registration order. Example: with only the built-in one (size 1) the first interceptor
        // goes to 0; a second goes to 1, pushing the built-in one to 2.
        callbackInterceptors.add(callbackInterceptors.size - 1, interceptor)
    }


    /**
     * 设置调用拦截器
     * [interceptor]拦截器
     */
    fun registerInvokeInterceptor(interceptor: IInvokeInterceptor) {
        // Same placement as for callbacks, so the first invoke interceptor ever registered becomes
        // the entry point that invoke calls.
        invokeInterceptors.add(invokeInterceptors.size - 1, interceptor)
    }

    /**
     * Wraps the lambda in an adapter placed in the same slot, just before the built-in sender.
     */
    fun registerCallbackInterceptor(interceptor: (InvokeResult) -> Unit) {
        callbackInterceptors.add(callbackInterceptors.size - 1, object : ICallbackInterceptor {
            override fun intercept(invokeResult: InvokeResult) {
                interceptor.invoke(invokeResult)
            }
        })
    }

    /**
     * Lambda form of registerInvokeInterceptor, inserted just before the dispatching interceptor.
     */
    fun registerInvokeInterceptor(interceptor: (Invocation) -> Unit) {
        invokeInterceptors.add(invokeInterceptors.size - 1, object : IInvokeInterceptor {
            override fun intercept(invocation: Invocation) {
                interceptor.invoke(invocation)
            }
        })
    }


}
