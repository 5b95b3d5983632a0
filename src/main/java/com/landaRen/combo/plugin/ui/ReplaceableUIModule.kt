/*
 * Lets a Unity caller register plugin UIs and run their actions through the combo invoke
 * mechanism. Dispatcher parses the JSON params and routes the two function names to
 * registerPluginUIForInvoke and doActionForInvoke. The init block installs a callback interceptor
 * that rewrites plugin_do_action results into a JSON message sent over the transfer bridge, and
 * passes every other result on unchanged. init(context) forwards back-press and activity-result
 * events to the top of UIStack. plugin_register must run before plugin_do_action for the same
 * name, because the action looks the event up and casts it to BridgeProxyUIEvent.
 */
package com.landaren.combo.plugin.ui

import android.app.Application
import android.text.TextUtils
import com.landaRen.support.utils.GsonUtils
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.base.annotations.ComboDispatcher
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.annotations.ComboInvoke
import com.landaren.combo.base.annotations.ComboModule
import com.landaren.combo.base.annotations.ComboParam
import com.landaren.combo.bridge.TransferBridgeFactory
import com.landaren.combo.framework.ActivityStatus
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.DefaultInvokeCallback
import com.landaren.combo.framework.LifecycleManager
import com.landaren.combo.interf.IComboModuleInterfaceRoot
import org.json.JSONObject
import java.util.HashMap

/**
 * 可替换ui的分发模块
 * 供unity通过invoke方式注册plugin ui以及执行ui的action
 */
@ComboModule(moduleName = "ui-interface", dispatchPath = "ui")
object ReplaceableUIModule : IComboModuleInterfaceRoot {

    @ComboDispatcher(moduleName = "ui-interface", dispatchPath = "ui")
    object Dispatcher : IComboDispatcher {
        override fun invoke(functionName: String, params: String?, index: Int) {
            // Null or malformed params become an empty object. A missing action_index then reads
            // as 0 through optInt, and doActionForInvoke rejects it.
            val paramsObject = try {
                JSONObject(params ?: "")
            } catch (e: Exception) {
                JSONObject()
            }

            when (functionName) {
                InvokeName.REGISTER_PLUGIN_UI -> {
                    registerPluginUIForInvoke(
                        paramsObject.optString(ParamsConst.REGISTER_PLUGIN_UI_NAME)
                    )
                }
                // The callback carries DO_ACTION as its invoke name so the interceptor below can
                // recognise it and reformat its result.
                InvokeName.DO_ACTION -> {
                    doActionForInvoke(
                        paramsObject.optString(ParamsConst.REGISTER_PLUGIN_UI_NAME),
                        paramsObject.optInt(ParamsConst.DO_ACTION_INDEX),
                        paramsObject.optString(ParamsConst.DO_ACTION_PARAMS),
                        DefaultInvokeCallback(index, InvokeName.DO_ACTION)
                    )
                }
                else -> {
                    // A negative index means the caller registered no callback, so an unknown name
                    // is dropped silently. Otherwise it gets code -10.
                    if (index >= 0) {
                        val callback = DefaultInvokeCallback(index, "")
                        callback.callback(
                            -10,
                            "no such method: $functionName found in combo."
                        )
                    }
                }
            }

        }

        override fun invokeReturn(functionName: String, params: String?): String {
            val paramsObject = try {
                JSONObject(params ?: "")
            } catch (e: Exception) {
                JSONObject()
            }

            // Every call returns this -10 error JSON naming the function and the dispatcher class,
            // whatever the params.
            return "{\"ret\":\"-10\",\"msg\":\"no such method: $functionName found in ${Dispatcher::class.java.name}\"}"
        }
    }

    object InvokeName {
        const val REGISTER_PLUGIN_UI = "plugin_register"
        const val DO_ACTION = "plugin_do_action"
    }

    object ParamsConst {
        const val REGISTER_PLUGIN_UI_NAME = "event_name"
        const val DO_ACTION_INDEX = "action_index"
        const val DO_ACTION_PARAMS = "action_params"
    }

    init {
        // Runs once, when the object is first initialised. After that it sees every invoke result
        // and decides how it is delivered.
        ComboInternal.registerCallbackInterceptor {
            if (it.invokeName != InvokeName.DO_ACTION) {
                // Results other than DO_ACTION are handed back unchanged to the normal process
                // path.
                it.process(
                    it.invokeIndex,
                    it.invokeName,
                    it.returnCode,
                    it.returnMessage,
                    it.data,
                    it.errMsg
                )
                return@registerCallbackInterceptor
            }

            // 对doAction进行特殊处理
            val result = JSONObject()
            // Null data is replaced with a plain object so the "data" key is always present, and
            // err_msg is added only when it is non-empty.
            val data = HashMap<String, Any?>()
            data["retcode"] = it.returnCode
            data["msg"] = it.returnMessage
            data["data"] = it.data ?: Any()
            if (it.errMsg.isNotEmpty()) {
                data["err_msg"] = it.errMsg
            }

            result.putOpt("index", it.invokeIndex)
            // The map is serialised to a JSON string and stored as a string value, so the receiver
            // must parse twice, as in {"index":3,"data":"{\"retcode\":0,...}"}.
            result.putOpt("data", GsonUtils.toString(data))

            // DO_ACTION results go out only through this bridge message and never reach process.
            TransferBridgeFactory.loadITransferBridge().sendMessage(
                "MiHoYoSDK",
                "OnGetInvokeResponse",
                result.toString()
            )
        }
    }

    /**
     * 注册Activity状态变更的监听
     */
    override fun init(context: Application) {
        // Only the element on top of UIStack receives these events, and nothing happens when the
        // stack is empty.
        LifecycleManager.registerActivityObserver { _, arg ->
            if (arg === ActivityStatus.ON_BACK_PRESSED) {
                val topElement = UIStack.peek()
                topElement?.onBackPressed()
            } else if (arg === ActivityStatus.ON_ACTIVITY_RESULT) {
                val topElement = UIStack.peek()
                // The result is forwarded only when both the result data and a top element exist.
                val message = (arg as ActivityStatus?)?.activityResultData
                if (message != null && topElement != null) {
                    topElement.onActivityResult(
                        message.requestCode,
                        message.resultCode,
                        message.data
                    )
                }
            }
        }
    }

    /**
     * Environment changes are ignored by this module.
     */
    override fun setEnvironment(env: Int) {
    }

    /**
     * Language changes are ignored by this module.
     */
    override fun setLanguage(lang: String) {

    }

    /**
     * ---------------------这里是使用invoke方式进行注册过来的---------------------
     */

    @ComboInvoke(funcName = "plugin_register")
    fun registerPluginUIForInvoke(@ComboParam(paramName = "event_name") uiName: String?) {
        if (uiName == null) {
            LogUtils.e("ui_event didn't receive ui event name from unity")
            return
        }

        // Wraps the name in a BridgeProxyUIEvent that replaces any existing implementation, takes
        // over its elements, presenter and listener, and sets hasRegisterPluginUi.
        ReplaceableUIManager.registerInterfaceImpl(BridgeProxyUIEvent(uiName))
    }

    @ComboInvoke(funcName = "plugin_do_action")
    fun doActionForInvoke(
        @ComboParam(paramName = "event_name") uiName: String?,
        @ComboParam(paramName = "action_index") index: Int,
        @ComboParam(paramName = "action_params") params: String?,
        @ComboParam callback: IInvokeCallback
    ) {
        if (uiName == null) {
            LogUtils.e("ui_event didn't receive ui event name from unity")
            return
        }

        // Action indices must be positive. The 0 that a missing key yields is rejected here, and
        // the callback is not called.
        if (index <= 0) {
            LogUtils.e("ui_event action index <= 0, skip invoke")
            return
        }

        try {
            // An unregistered name throws, and an event that is not a BridgeProxyUIEvent fails the
            // cast. Both are caught and only logged, and the callback is not called from here.
            // Empty params are sent as "{}".
            val interfaceEvent = ReplaceableUIManager.getInterfaceEvent(uiName)
            (interfaceEvent as BridgeProxyUIEvent).invokeWithActionIndex(index, if (TextUtils.isEmpty(params)) "{}" else params, callback)
        } catch (error: Throwable) {
            LogUtils.e("ui_event do_action error", error)
        }
    }
}
