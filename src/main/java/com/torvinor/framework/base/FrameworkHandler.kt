/*
 * Routes string-named function calls from the game side to framework modules and dispatchers, and
 * carries results back to the registered callback on the main thread. Names are split at the first
 * underscore: the prefix picks a dispatcher or a module from `modules`, and the prefix "all"
 * broadcasts to every one of them. `attachBaseContext` must run before `moduleCallback`, because
 * it creates the lateinit `moduleCallbackManager`. `init` stores the callback in `SDKConfig`, and
 * `callback` reads it from there. Every method first asks the companion `runtimeDirector` whether
 * its index is redirected; if so, it returns whatever `invocationDispatch` gives instead of
 * running its own body.
 */
package com.torvinor.framework.base

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.torvinor.framework.ComboCallback
import com.torvinor.framework.toIntSafely
import com.torvinor.framework.trace.FrameworkTracker
import com.torvinor.framework.utils.ComboLog
import com.torvinor.support.base.H
import com.torvinor.support.base.utils.ComboDataReportUtils
import com.landaRen.support.utils.AppStatusManager
import com.landaRen.support.utils.GsonUtils
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.ModulesManager
import com.landaren.combo.framework.extern.ExternModulesManager
import com.landaren.combo.interf.IGameLifecycle
import com.landaren.combo.interf.INoticeInternal
import com.landaren.combo.trace.H5LogProxy
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONException
import org.json.JSONObject

@Deprecated("不建议使用")
class FrameworkHandler private constructor() {
    /**
     * Bound to the main looper, so results posted through `callback` reach the game callback on
     * the main thread whatever thread called in.
     */
    @JvmField
    val mMainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Holds the single instance; the `holder` getter can be redirected through this object's own
     * `runtimeDirector`, which is separate from the companion's.
     */
    object FrameworkHolder {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null

        private val holderValue: FrameworkHandler = FrameworkHandler()

        // Returns the redirect's result when index 0 is redirected, and otherwise the one eagerly
        // built `holderValue`.
        val holder: FrameworkHandler
            get() {
                if (runtimeDirector != null && runtimeDirector?.isRedirect(0) == true) {
                    return runtimeDirector?.invocationDispatch(0, this, arrayOf<Any?>())
                            as FrameworkHandler
                }
                return holderValue
            }
    }

    /**
     * Maps a module name, the text before the first underscore of a function name, to its module;
     * `invoke` throws while this is null.
     */
    @JvmField
    var modules: Map<String, BaseModule>? = null
    /**
     * Created in `attachBaseContext`; reading it earlier throws
     * `UninitializedPropertyAccessException`.
     */
    lateinit var moduleCallbackManager: ModuleCallbackManager

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null

        const val ALL = "all"
        const val FUNC_NAME = "func_name"
        const val NEEDED_CHANGE_URL = "needed_change_url"
        const val MODULE_NAME = "module_name"
        /**
         * The backing field is read from `FrameworkHolder.holder` once, when the companion is
         * initialized; later reads return it unless index 0 is redirected here.
         */
        val instance: FrameworkHandler = FrameworkHolder.holder
            get() {
                if (runtimeDirector != null && runtimeDirector?.isRedirect(0) == true) {
                    return runtimeDirector?.invocationDispatch(0, this, arrayOf<Any?>())
                            as FrameworkHandler
                }
                return field
            }
    }

    /**
     * Logging and config are set up before the callback manager, which registers whatever
     * `modules` holds at this moment.
     */
    fun attachBaseContext(context: Context) {
        if (runtimeDirector != null && runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector?.invocationDispatch(0, this, arrayOf(context))
            return
        }
        H5LogProxy.init(context)
        ComboLog.init(context, "TorviNor")
        ConfigCenter.init(context)
        moduleCallbackManager = ModuleCallbackManager()
        moduleCallbackManager.register(modules)
    }

    fun init(activity: Activity, callback: ComboCallback) {
        if (runtimeDirector != null && runtimeDirector?.isRedirect(1) == true) {
            runtimeDirector?.invocationDispatch(1, this, arrayOf(activity, callback))
            return
        }

        AppStatusManager.getInstance().setAppStatus(AppStatusManager.AppStatus.STATUS_NORMAL)
        // `SDKConfig` keeps the callback that `callback` later reads on the main thread.
        SDKConfig.instance.init(activity, callback)
    }

    /**
     * Tries a dispatcher first: for "pay_get_info", dispatcher "pay" gets "get_info" and the
     * params. Only when no dispatcher matches is the call reported as "invokeReturn" and sent,
     * with its full name, to the module keyed by the prefix. An unknown module yields a JSON
     * result with ret -10, and that result is reported as a callback too.
     */
    fun invokeReturn(funcName: String, params: String?): String? {
        if (runtimeDirector != null && runtimeDirector?.isRedirect(2) == true) {
            return runtimeDirector?.invocationDispatch(
                2,
                this,
                arrayOf(funcName, params)
            ) as String?
        } else {
            splitInvokeFunc(funcName).let {
                val dispatcher = ModulesManager.dispatchers()[it?.first ?: ""]
                val second = it?.second
                if (dispatcher != null && second != null) {
                    val callbackParameter = dispatcher.invokeReturn(second, params)
                    ComboDataReportUtils.report(
                        "callback", funcName, params, callbackParameter
                    )
                    return callbackParameter
                }
            }
            ComboDataReportUtils.report(
                "invokeReturn", funcName, params
            )
            val parseFuncName = parseFuncName(funcName)
            // The module key comes from `parseFuncName`, so it is the same prefix the dispatcher
            // lookup used.
            return if (modules?.containsKey(parseFuncName?.get(MODULE_NAME))!!) {
                val callbackParameter: String? =
                    modules!![parseFuncName?.get(MODULE_NAME)]!!.invokeReturn(funcName, params)
                ComboDataReportUtils.report(
                    "callback",
                    funcName,
                    params,
                    callbackParameter
                )
                callbackParameter
            } else {
                val data = getResultJson(-10, "no such method $funcName")
                ComboDataReportUtils.report(
                    "callback", funcName, params, data
                )
                data
            }
        }
    }

    /**
     * Delivery is always posted, so `onResult` runs later on the main thread, never inside this
     * call; a report is written only when `funcName` is non-null.
     */
    fun callback(funcName: String?, data: String?) {
        if (runtimeDirector != null && runtimeDirector?.isRedirect(4) == true) {
            runtimeDirector?.invocationDispatch(4, this, arrayOf(funcName, data))
            return
        }
        mMainHandler.post {
            // Redirect index 15 is checked again inside the posted block and dispatched with a
            // null target.
            if (runtimeDirector != null && runtimeDirector?.isRedirect(15) == true) {
                runtimeDirector?.invocationDispatch(15, null, arrayOf(funcName, data))
                return@post
            }
            // A null callback, meaning `init` has not stored one, skips delivery but still
            // reports.
            val callback = SDKConfig.instance.callback
            callback?.onResult(funcName, data);
            if (funcName != null) {
                ComboDataReportUtils.report(
                    "callback",
                    funcName,
                    null,
                    data
                );
            };
        }
    }

    /**
     * Relies on `attachBaseContext` having created the manager.
     */
    fun moduleCallback(moduleName: String?, result: String?) {
        if (runtimeDirector != null && runtimeDirector?.isRedirect(5) == true) {
            runtimeDirector?.invocationDispatch(5, this, arrayOf(moduleName, result))
            return
        }
        moduleCallbackManager.callback(moduleName, result)
    }

    /**
     * Fires game-enter hooks for the enter-game names, then renames and preprocesses some names,
     * then routes the call. A name with the prefix "all" goes to every module and every
     * dispatcher; any other prefix goes to its dispatcher, or, when none exists, to the matching
     * module. A name with no underscore reaches no one.
     */
    fun invoke(funcName: String, params: String?, index: Int) {
        if (runtimeDirector != null && runtimeDirector?.isRedirect(3) == true) {
            runtimeDirector?.invocationDispatch(3, this, arrayOf(funcName, params, index))
            return
        }

        if (modules == null) {
            throw RuntimeException("Improper initialization of framework, modules not loaded!")
        }

        ComboDataReportUtils.report(
            "invoke", funcName, params
        );

        // Each of the two lists parses `params` separately for each module it notifies; a missing
        // "role_id" or "server_id" key gives an empty string.
        if (funcName == "login_enter_game" || funcName == "login_will_enter_game") {
            ModulesManager.comboModules().forEach {
                if (it is IGameLifecycle) {
                    val json = JSONObject(params)
                    val roleId = json.optString("role_id") ?: ""
                    val serverId = json.optString("server_id") ?: ""
                    it.onGameEnter(roleId, serverId);
                }
            };

            ExternModulesManager.comboModules().forEach() {
                val json = JSONObject(params)
                val roleId = json.optString("role_id") ?: ""
                val serverId = json.optString("server_id") ?: ""
                it.onGameEnter(roleId, serverId);
            };
        }

        var fn = funcName

        // For example, "login_level_up" becomes "all_level_up", so it is broadcast below.
        if (listOf<String>("login_enter_game", "login_create_role", "login_level_up").contains(fn)) {
            fn = fn.replace("login", "all")
        }

        // rename api name
        if (fn == "all_set_env") {
            // The name becomes "info_set_env" and is routed to "info" as "set_env"; null params
            // stop the call before any env is set.
            fn = fn.replace("all", "info")
            if (params == null) {
                return
            }
            ConfigCenter.setEnv(params.toInt())
            H.setEnv(params)

        }

        // A JSON parse failure is logged and stops the call, so nothing is routed.
        if (fn == "all_set_env_and_gamebiz") {
            try {
                val json = JSONObject(params)
                val env = json.getString("env")
                fn = fn.replace("all", "info")
                val envParam = json.getString("env")
                val gameBiz = json.getString("game_biz")
                // The same "env" value is read twice: parsed to an int for `ConfigCenter`, and
                // passed as a string to `H`.
                ConfigCenter.setEnv(envParam.toIntSafely(), gameBiz)
                H.setEnv(env)
            } catch (e: JSONException) {
                ComboLog.w("all_set_env_and_gamebiz  param is not the type of json", e)
                return
            }
        }

        val parseFuncName = parseFuncName(fn)
        var formatData = params
        // Outside oversea configs the language is forced to "zh-cn". Oversea configs keep the
        // given value, and fall back to "en" when it is null or empty.
        if (fn == "all_set_language") {
            formatData = if (ConfigCenter.currentConfig().isOversea()) {
                if (TextUtils.isEmpty(formatData)) {
                    "en"
                } else
                    formatData
            } else {
                "zh-cn"
            }
        }

        // Lifecycle modules hear about init success only when the parsed module is "all", which
        // "all_game_init" always gives.
        if (fn == "all_game_init") {
            FrameworkTracker.log(FrameworkTracker.COMBO_INIT)
            if (ALL == parseFuncName?.get(MODULE_NAME)) {
                ModulesManager.comboModules().forEach {
                    if (it is IGameLifecycle) {
                        it.onGameInitSuccess()
                    }
                };
                ExternModulesManager.comboModules().forEach() {
                    it.onGameInitSuccess()
                };
            }
        }

        // Volume goes to the notice API as well as through normal routing below; a null API skips
        // this step.
        if (fn == "all_set_volume") {
            val api: INoticeInternal? = ComboInternal.noticeInternal()
            api?.setVolume(params)
        }

        // Each module gets the name with "all" replaced by its key, so "all_enter_game" reaches
        // module "pay" as "pay_enter_game". Each dispatcher then gets only the remainder,
        // "enter_game", with index -1.
        if (ALL == parseFuncName?.get(MODULE_NAME)) {
            modules?.let {
                it.forEach { (t, u) ->
                    u.invoke(fn.replace(ALL, t), formatData)
                }
            };
            splitInvokeFunc(fn)?.let { pair->
                ModulesManager.dispatchers().values.forEach {
                    it.invoke(pair.second, formatData, -1)
                }
            }
        } else {
            (splitInvokeFunc(fn) ?: return).let { pair->
                ModulesManager.dispatchers()[pair.first]?.let {
                    // A matching dispatcher ends the call, so the module with the same name is not
                    // invoked. Here `formatData` equals `params`, because only "all_set_language"
                    // changes it.
                    it.invoke(pair.second, params, -1)
                    return
                };
            }
            if (modules?.containsKey(parseFuncName?.get(MODULE_NAME))!!) {
                modules!![parseFuncName?.get(MODULE_NAME)]!!.invoke(fn, formatData)
            }
        }
    }

    /**
     * Builds a JSON string that always has "ret" and "msg"; "funcName" and "data" are added only
     * when non-null.
     */
    @Deprecated("通过ComboParam 注解的IInvokeCallback进行回调")
    fun getResultJson(
        code: Int, msg: String, funcName: String? = null, data: Map<String, Any>? = null
    ): String {
        if (runtimeDirector != null && runtimeDirector?.isRedirect(6) == true) {
            return runtimeDirector?.invocationDispatch(
                6,
                this,
                arrayOf(code, msg, funcName, data)
            ) as String
        }

        val map = hashMapOf<String?, Any?>()
        map["ret"] = code
        map["msg"] = msg
        if (funcName != null) {
            map["funcName"] = funcName
        }
        if (data != null) {
            map["data"] = data
        }
        return GsonUtils.toString(map)
    }

    /**
     * Copies only top-level keys; nested values stay as org.json objects. A key whose `get` throws
     * is logged and left out.
     */
    fun getMap(jsonObj: JSONObject): Map<String, Any> {
        if (runtimeDirector != null && runtimeDirector?.isRedirect(7) == true) {
            return runtimeDirector?.invocationDispatch(7, this, arrayOf(jsonObj)) as Map<String, Any>
        }

        val map: HashMap<String, Any> = hashMapOf()
        val iterator: Iterator<String> = jsonObj.keys()
        var key: String?
        var value: Any
        while (iterator.hasNext()) {
            key = iterator.next()
            try {
                value = jsonObj.get(key)
                map[key] = value
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return map
    }

    /**
     * Returns null for an empty name or one with no underscore. For "all_set_language" it gives
     * module "all" and function "setLanguage", after `standardFuncName`.
     */
    fun parseFuncName(funcName: String): Map<String, String>? {
        if (runtimeDirector != null && runtimeDirector?.isRedirect(8) == true) {
            return runtimeDirector?.invocationDispatch(
                8,
                this,
                arrayOf(funcName)
            ) as Map<String, String>?
        }
        if (TextUtils.isEmpty(funcName)) {
            return null
        }
        if (!funcName.contains("_")) {
            return null
        }
        val map = HashMap<String, String>()
        val moduleName = funcName.substring(0, funcName.indexOf("_"))
        map[MODULE_NAME] = moduleName
        val funcNameString = funcName.substring(funcName.indexOf("_") + 1, funcName.length)
        map[FUNC_NAME] = standardFuncName(funcNameString)
        return map
    }

    /**
     * Gives null when the name has no underscore.
     */
    fun getFuncName(funcName: String): String? = parseFuncName(funcName)?.get(FUNC_NAME)

    /**
     * A null or empty module name broadcasts to every module; an unknown name does nothing.
     */
    fun moduleCall(fromModuleName: String, moduleName: String? = "", funcName: String?, params: String?) {
        if (runtimeDirector != null && runtimeDirector?.isRedirect(9) == true) {
            runtimeDirector?.invocationDispatch(
                9,
                this,
                arrayOf(fromModuleName, moduleName, funcName, params)
            )
            return
        }
        ComboLog.i("module call fromModuleName-->$fromModuleName,moduleName-->$moduleName,funcName-->$funcName,params-->$params")
        if (modules == null) {
            ComboLog.w("modules is empty")
            return
        }
        if (funcName == null) {
            ComboLog.e("funcName is null")
            return
        }

        if (TextUtils.isEmpty(moduleName)) {
            modules?.run {
                values.forEach {
                    it.moduleCall(fromModuleName, funcName, params)
                }
            }
        } else if (modules!!.containsKey(moduleName)) {
            modules!![moduleName]!!.moduleCall(fromModuleName, funcName, params)
        }
    }

    /**
     * Returns "" when modules are missing, `funcName` is null, or the module is unknown, so
     * callers cannot tell these cases apart from an empty result.
     */
    @Deprecated("请直接使用ComboInternal进行模块间的交互")
    fun moduleCallReturn(
        moduleName: String?, funcName: String?, params: String? = ""
    ): String? {
        if (runtimeDirector != null && runtimeDirector?.isRedirect(10) == true) {
            return runtimeDirector?.invocationDispatch(
                10, this, arrayOf(moduleName, funcName, params)
            ) as String?
        }

        ComboLog.i(
            "module call return moduleName-->$moduleName,funcName-->$funcName,params-->$params"
        )
        if (modules == null) {
            ComboLog.w("modules is empty")
            return ""
        }
        if (funcName == null) {
            ComboLog.e("funcName is null")
            return ""
        }

        return if (modules!!.containsKey(moduleName)) {
            modules!![moduleName]!!.moduleCallReturn(funcName, params)
        } else ""
    }

    private fun captureName(name: String): String {
        if (runtimeDirector != null && runtimeDirector?.isRedirect(13) == true) {
            return runtimeDirector?.invocationDispatch(13, this, arrayOf(name)) as String
        }

        // Only a lowercase ASCII first letter changes. Subtracting 32 turns e.g. "volume" into
        // "Volume".
        val cs: CharArray = name.toCharArray()
        if (cs.isEmpty() || cs[0] !in 'a'..'z') return name
        cs[0] -= 32
        return String(cs)
    }

    /**
     * Splits at the first underscore only, so "pay_do_order" gives ("pay", "do_order"); unlike
     * `parseFuncName`, the remainder is not camel-cased.
     */
    private fun splitInvokeFunc(funcName: String): Pair<String, String>? {
        if (runtimeDirector != null && runtimeDirector?.isRedirect(14) == true) {
            return runtimeDirector?.invocationDispatch(
                14,
                this,
                arrayOf(funcName)
            ) as Pair<String, String>?
        }

        if (TextUtils.isEmpty(funcName)) {
            return null
        }
        if (!funcName.contains("_")) {
            return null
        }

        val moduleName = funcName.substring(0, funcName.indexOf("_"))
        val funcName = funcName.substring(funcName.indexOf("_") + 1, funcName.length)
        return Pair(moduleName, funcName)
    }

    /**
     * Joins underscore-separated parts into camelCase, leaving the first part as it is.
     */
    private fun standardFuncName(funcName: String): String {
        if (runtimeDirector != null && runtimeDirector?.isRedirect(12) == true) {
            return runtimeDirector?.invocationDispatch(12, this, arrayOf(funcName)) as String
        }

        if (!funcName.contains("_")) {
            return funcName
        }
        // split on "_" and drop trailing empty parts
        val funcNameVec: Array<String> = funcName.split("\\_".toRegex()).let {
            if (it.isEmpty()) {
                return@let listOf<String>()
            } else {
                // For "a__b__" the split gives ["a", "", "b", "", ""]; the last non-empty part is
                // at index 2, so ["a", "", "b"] is kept.
                return@let it.take(it.indexOfLast { s ->
                    s.isNotEmpty()
                } + 1)
            }
        }.toTypedArray()

        // Empty middle parts pass through `captureName` unchanged, so "a__b__" joins to "aB".
        for (i in 1 until funcNameVec.size) {
            funcNameVec[i] = captureName(funcNameVec[i])
        }

        val sb = StringBuilder()
        for (s in funcNameVec) sb.append(s)

        return sb.toString()
    }
}
