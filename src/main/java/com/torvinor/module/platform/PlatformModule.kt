/*
 * Loads one or more PlatformTemp implementations by reflection in attachBaseContext and records in
 * cacheTemp the env numbers each one serves. A later moduleCall("set_env") picks the active
 * implementation into mTemp. Game calls arrive through invoke and invokeReturn as a function name
 * plus a params string. That string is parsed to a map from JSON or else stored under DEFAULT_KEY,
 * and the call is routed to PlatformHandler, CallbackManager or mTemp; names with no branch fall
 * back to reflective ClassUtils calls on mTemp. Lifecycle callbacks go only to mTemp once it is
 * set, and to every cached implementation before that. The expected order is attachBaseContext,
 * init, appOnCreate, then set_env before game calls that depend on mTemp.
 */
package com.torvinor.module.platform

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.torvinor.forMDK.PluginImpl
import com.torvinor.framework.base.BaseModule
import com.torvinor.framework.base.FrameworkHandler
import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.trace.FrameworkTracker
import com.torvinor.framework.utils.ClassUtils
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.data.SDKData
import com.torvinor.module.platform.module.ai.AntiIndulgenceManagerV2
import com.torvinor.module.platform.trace.MDKTracker
import com.torvinor.module.platform.utils.PlatformTools
import com.torvinor.support.base.Icon
import com.torvinor.support.base.utils.ComboDataReportUtils
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.info.SDKInfo
import java.lang.reflect.InvocationTargetException
import org.json.JSONObject

@Deprecated("直接使用ComboInternal")
object PlatformModule : BaseModule() {

    const val RESULT_DATA = "result_data"

    /**
     * Key under which a params string that is not JSON but not empty is stored, so handlers still
     * get a map; for example, params "abc" becomes {"default_key": "abc"}.
     */
    private const val DEFAULT_KEY = "default_key"

    /**
     * Active implementation, null until set_env runs findTemp; several paths below use !! on it
     * and throw if they are reached before that.
     */
    var mTemp: PlatformTemp? = null

    /**
     * Maps each loaded implementation to the env values it serves and is filled only in
     * attachBaseContext; HashMap iteration order is not insertion order, so calls that fan out
     * over it have no fixed order.
     */
    private val cacheTemp = HashMap<PlatformTemp, List<Int>>()

    /**
     * Returns an implementation whose env list contains SDKInfo.envInfo.env, or null if none does;
     * if an env is listed under both the cn and os areas, the one returned depends on HashMap
     * order.
     */
    private fun findTemp(): PlatformTemp? =
        cacheTemp.filter { it.value.contains(SDKInfo.envInfo.env) }.map { it.key }.firstOrNull()

    /**
     * Prefers the implementation's own account name; when that is null or empty it falls back to
     * the logged-in user's openId, or "" if there is no user data; mTemp must be non-null.
     */
    private val accountName: String
        get() = when {
        TextUtils.isEmpty(mTemp!!.getAccountName()) -> {
            when {
                SDKData.instance.userData == null -> ""
                else -> SDKData.instance.userData!!.openId
            }
        }
        else -> mTemp!!.getAccountName()!!
    }

    /**
     * True when the implementation supplies a non-empty name, which tells getAsteriskName that the
     * value did not come from the openId fallback.
     */
    private fun hasNickName(): Boolean = !TextUtils.isEmpty(mTemp!!.getAccountName())

    private fun isDev(env: String): Boolean = env == "1" || env == "3"

    private fun isOs(env: String): Boolean = env == "2" || env == "3"

    val gameResType: String get() = SDKInfo.targetGame()

    /**
     * With a jar_name extension, loads only that class and binds it to the runtime env; without
     * one, registers the bundled MDK PluginImpl for cn envs and, if present, the MDKOS PluginImpl
     * for os envs; finally hands the context to every loaded implementation and then to
     * PlatformHandler.
     */
    override fun attachBaseContext(context: Context, params: String?) {
        ComboLog.d("platform attach base context :$params")

        // Env lists collected from every configuration entry and split by area; they are used only
        // in the branch without jar_name, and entries with any other area are logged and dropped.
        val cnEnv = mutableListOf<Int>()
        val osEnv = mutableListOf<Int>()

        //1.find env.
        ConfigCenter.configurations().forEach {
            when(it.area){
                "cn" -> cnEnv.add(it.env)
                "os" -> osEnv.add(it.env)
                else -> ComboLog.e("find unknown area '${it.area}' in runtime config")
            }
        }

        //2.find class name.
        val className = ConfigCenter.runtimeConfig().extensionValue("jar_name")
        // 有jar_name时只加载该实现并绑定runtime配置的env，否则分别注册国内和海外的MDK实现

        if (className != null) {
            // A missing or non-numeric "env" extension yields 0, so the single implementation is
            // then registered for env 0 only.
            val env: Int = try {
                ConfigCenter.runtimeConfig().extensionValue("env")?.toInt() ?: 0
            } catch (e: Exception) {
                0
            }

            // load the configured implementation through its static getInstance()
            ComboLog.d("class loading className : $className,isKotlin : false")
            var jarProject: PlatformTemp? = null
            // Only null is ruled out above, so an empty jar_name reaches this check; it is logged
            // and nothing is loaded.
            if (TextUtils.isEmpty(className)) {
                ComboLog.w("class name is null")
            } else {
                // Any failure to find the class is logged and leaves jarClass null, which makes
                // the getInstance lookup below null as well.
                val jarClass: Class<*>? = try {
                    Class.forName(className)
                } catch (e: Exception) {
                    ComboLog.w("class name can not for name to T ." + Log.getStackTraceString(e))
                    null
                }
                val jarGetInstance = try {
                    jarClass?.getDeclaredMethod("getInstance")
                } catch (e: NoSuchMethodException) {
                    ComboLog.w("$className NoSuchMethodException ,Failed to invoke, ignored")
                    ComboLog.v("it can not find method 'getInstance'." + Log.getStackTraceString(e))
                    null
                }
                if (jarGetInstance != null) {
                    try {
                        // getInstance is invoked with a null receiver, so it has to be a static
                        // method with no parameters; each reflective failure is logged and leaves
                        // jarProject null.
                        jarProject = jarGetInstance.invoke(null) as PlatformTemp?
                    } catch (e: IllegalAccessException) {
                        ComboLog.w("$className IllegalAccessException,Failed to invoke, ignored")
                        ComboLog.v(Log.getStackTraceString(e))
                    } catch (e: IllegalArgumentException) {
                        ComboLog.w("$className IllegalArgumentException,Failed to invoke, ignored")
                        ComboLog.v(Log.getStackTraceString(e))
                    } catch (e: InvocationTargetException) {
                        ComboLog.w("$className InvocationTargetException,Failed to invoke, ignored")
                        ComboLog.v(Log.getStackTraceString(e))
                    }
                }
            }
            if (jarProject != null) {
                // The configured implementation serves exactly one env, the one parsed above.
                cacheTemp[jarProject] = listOf(env)
            }
        } else {
            // register for mdk
            ComboLog.d("class loading className : com.torvinor.forMDK.PluginImpl,isKotlin : false")
            var mdkProject: PlatformTemp? = null
            val mdkGetInstance = try {
                // PluginImpl for MDK is referenced directly, so only the getInstance lookup and
                // its invocation can fail here.
                PluginImpl::class.java.getDeclaredMethod("getInstance")
            } catch (e: NoSuchMethodException) {
                ComboLog.w("com.torvinor.forMDK.PluginImpl NoSuchMethodException ,Failed to invoke, ignored")
                ComboLog.v("it can not find method 'getInstance'." + Log.getStackTraceString(e))
                null
            }
            if (mdkGetInstance != null) {
                try {
                    mdkProject = mdkGetInstance.invoke(null) as PlatformTemp?
                } catch (e: IllegalAccessException) {
                    ComboLog.w("com.torvinor.forMDK.PluginImpl IllegalAccessException,Failed to invoke, ignored")
                    ComboLog.v(Log.getStackTraceString(e))
                } catch (e: IllegalArgumentException) {
                    ComboLog.w("com.torvinor.forMDK.PluginImpl IllegalArgumentException,Failed to invoke, ignored")
                    ComboLog.v(Log.getStackTraceString(e))
                } catch (e: InvocationTargetException) {
                    ComboLog.w("com.torvinor.forMDK.PluginImpl InvocationTargetException,Failed to invoke, ignored")
                    ComboLog.v(Log.getStackTraceString(e))
                }
            }
            if (mdkProject != null) {
                // The domestic implementation serves every env listed under area "cn".
                cacheTemp[mdkProject] = cnEnv
            }

            // register for mdk os
            ComboLog.d("class loading className : com.torvinor.forMDKOS.PluginImpl,isKotlin : false")
            var mdkOSProject: PlatformTemp? = null
            val mdkOSClass: Class<*>? = try {
                // The overseas class is looked up by name at runtime, so when it is absent the
                // failure is logged and only the domestic implementation stays registered.
                Class.forName("com.torvinor.forMDKOS.PluginImpl")
            } catch (e: Exception) {
                ComboLog.w("class name can not for name to T ." + Log.getStackTraceString(e))
                null
            }
            val mdkOSGetInstance = try {
                mdkOSClass?.getDeclaredMethod("getInstance")
            } catch (e: NoSuchMethodException) {
                ComboLog.w("com.torvinor.forMDKOS.PluginImpl NoSuchMethodException ,Failed to invoke, ignored")
                ComboLog.v("it can not find method 'getInstance'." + Log.getStackTraceString(e))
                null
            }
            if (mdkOSGetInstance != null) {
                try {
                    mdkOSProject = mdkOSGetInstance.invoke(null) as PlatformTemp?
                } catch (e: IllegalAccessException) {
                    ComboLog.w("com.torvinor.forMDKOS.PluginImpl IllegalAccessException,Failed to invoke, ignored")
                    ComboLog.v(Log.getStackTraceString(e))
                } catch (e: IllegalArgumentException) {
                    ComboLog.w("com.torvinor.forMDKOS.PluginImpl IllegalArgumentException,Failed to invoke, ignored")
                    ComboLog.v(Log.getStackTraceString(e))
                } catch (e: InvocationTargetException) {
                    ComboLog.w("com.torvinor.forMDKOS.PluginImpl InvocationTargetException,Failed to invoke, ignored")
                    ComboLog.v(Log.getStackTraceString(e))
                }
            }
            if (mdkOSProject != null) {
                // The overseas implementation serves every env listed under area "os".
                cacheTemp[mdkOSProject] = osEnv
            }
        }
        // Each loaded implementation receives the context before PlatformHandler does; if nothing
        // loaded, only PlatformHandler is attached.
        cacheTemp.forEach {
            it.key.attachBaseContext(context)
        }
        PlatformHandler.instance.attachBaseContext(context)
    }

    /**
     * PlatformHandler is initialised before any implementation.
     */
    override fun init() {
        PlatformHandler.instance.init()
        cacheTemp.forEach {
            it.key.init()
        }
    }

    override fun setDevParams(params: String) {
        // nothing to do.
    }

    override fun appOnCreate(app: Application) {
        cacheTemp.forEach {
            it.key.appOnCreate(app)
        }
    }

    /**
     * Parses params into map, then dispatches on funcName; map stays null when params is null or
     * empty.
     */
    override fun invoke(funcName: String, params: String?) {
        var map: MutableMap<String, Any>? = null
        ComboLog.i("invoke funcName $funcName params $params")
        PlatformTools.kibanaReport(
            mapOf(
                "type" to "invoke",
                "func_name" to funcName,
                "params" to params
            )
        )
        try {
            // params!! throws on null params, and that exception is caught below like a JSON parse
            // error.
            val jsonObject = JSONObject(params!!)
            map = FrameworkHandler.instance.getMap(jsonObject).toMutableMap()
        } catch (e: Exception) {
            ComboLog.d("params is not the type of json")
            if (!params.isNullOrEmpty()) {
                map = HashMap()
                map[DEFAULT_KEY] = params
            } else {
                ComboLog.d("params is null")
            }
        }
        when (funcName) {

            "login_login" -> {
                FrameworkTracker.log(FrameworkTracker.GAME_CALL_LOGIN)
                // The handler receives mTemp as it is, which is still null if set_env has not run.
                PlatformHandler.instance.login(mTemp)
            }
            "login_get_product_list" -> PlatformHandler.instance.getProductList(mTemp, map)
            "login_pay" -> {
                MDKTracker.tracePay(0, 4)
                PlatformHandler.instance.pay(mTemp, map)
            }
            "login_enter_game" -> {
                // Role data is taken from the raw params and the map is copied into
                // SDKData.instance.gameData before onEnterGame reads gameData, so these steps must
                // stay in this order.
                ComboDataReportUtils.setRole(params)
                PlatformHandler.instance.map2extData(map)
                mTemp?.onEnterGame(SDKData.instance.gameData)
                PlatformHandler.instance.enterGame()
                FrameworkTracker.log(FrameworkTracker.GAME_ENTER_GAME)
            }
            "login_create_role" -> {
                PlatformHandler.instance.map2extData(map)
                mTemp?.onCreateRole(SDKData.instance.gameData)
            }
            "login_level_up" -> {
                PlatformHandler.instance.map2extData(map)
                mTemp?.onLevelUp(SDKData.instance.gameData)
                ComboInternal.noticeInternal()?.let {
                    it.levelUp("")
                }
            }
            "login_exit_game" -> mTemp?.exitGame()
            "login_exit" -> {
                PlatformHandler.instance.exit(mTemp)
            }
            "login_open_forum" -> mTemp?.openForum()
            "login_open_customer_service" -> mTemp?.openCustomerService()
            "login_open_user_center" -> mTemp?.openUserCenter()
            "login_switch_role" -> {
                // First tries a reflective method on mTemp named after funcName; only if that
                // reports false does it log out (skipped when logoutType is 104) and report
                // success with code 0; getFuncName!! throws when the name has no mapping.
                if (!ClassUtils.invoke(mTemp, FrameworkHandler.instance.getFuncName(funcName)!!, map)) {
                    if (mTemp?.logoutType != 104) {
                        mTemp?.logout()
                    }
                    CallbackManager.instance.callSwitchRoleResult(0, "switch role success")
                }
            }
            "login_logout" -> PlatformHandler.instance.logout(mTemp)
            "login_logout_without_confirm" -> {
                // Same logout step as switch role, but with no reflective attempt first, so the
                // success callback always fires.
                if (mTemp?.logoutType != 104) {
                    mTemp?.logout()
                }
                CallbackManager.instance.callLogoutWithoutConfirm(0, "logout with confirm success")
            }
            "login_get_price_tier" -> PlatformHandler.instance.getPriceTier(params)
            "login_set_language" -> PlatformHandler.instance.setLanguage(mTemp, map)
            "login_set_server_id" -> {
                // A null or empty params leaves the stored server id unchanged and tells
                // ComboInternal nothing.
                if (!params.isNullOrEmpty()) {
                    SDKData.instance.gameData.serverId = params
                    ComboInternal.noticeInternal()?.let { internal -> internal.setServerID(params) }
                }
            }
            "login_will_enter_game" -> {
                ComboDataReportUtils.setRole(params)
                PlatformHandler.instance.map2extData(map)
                FrameworkTracker.log(FrameworkTracker.GAME_ENTER_GAME)
                // Overseas configs delegate to PlatformHandler.willEnterGame with the map;
                // otherwise success is reported immediately, before the implementation's
                // onEnterGame runs.
                if (ConfigCenter.currentConfig().isOversea()) {
                    PlatformHandler.instance.willEnterGame(mTemp, map)
                } else {
                    CallbackManager.instance.callWillEnterGameResult(0, "willEnterGame success")
                    mTemp?.onEnterGame(SDKData.instance.gameData)
                }
            }
            "login_scan_code" -> {
            }
            "login_set_device_id" -> {
                // 设备ID在两个实例中都要有
                cacheTemp.forEach { plugin ->
                    ClassUtils.invoke(plugin.key, FrameworkHandler.instance.getFuncName(funcName)!!, map)
                }
            }
            else -> {
                // Any other name is tried as a reflective call on mTemp; a false result sends code
                // -10 "no such method" to SDKConfig's callback under funcName.
                if (!ClassUtils.invoke(mTemp, FrameworkHandler.instance.getFuncName(funcName)!!, map)) {
                    SDKConfig.instance.callback(
                        funcName,
                        FrameworkHandler.instance.getResultJson(-10, "no such method $funcName", funcName)
                    )
                }
            }
        }
    }

    /**
     * Answers fixed queries directly; other names are parsed like invoke and passed to a
     * reflective call on mTemp whose result is returned as a string.
     */
    override fun invokeReturn(funcName: String, params: String?): String? {
        ComboLog.i("invokeReturn funcName $funcName params $params")
        PlatformTools.kibanaReport(
            mapOf(
                "type" to "invokeReturn",
                "func_name" to funcName,
                "params" to params
            )
        )
        // Without an active implementation every query returns a -10 error JSON, which is why the
        // branches below can use !! on mTemp.
        if (mTemp == null) {
            return FrameworkHandler.instance.getResultJson(-10, "没有找到实体接入代码")
        }
        var map: MutableMap<String, Any>? = null
        when (funcName) {
            "login_get_account_name" -> return accountName
            "login_get_asterisk_name" -> {
                // Asks the implementation first with an empty map; when that yields null, masks
                // accountName locally, passing whether it came from the implementation.
                val accountNameReturn = ClassUtils.invokeReturn(mTemp, FrameworkHandler.instance.getFuncName(funcName)!!, mutableMapOf<String, Any>())
                PlatformTools.kibanaReport(
                    mapOf(
                        "result" to accountNameReturn?.toString()
                    )
                )
                return accountNameReturn?.toString() ?: (PlatformTools.getAsteriskName(accountName, hasNickName()))
            }
            "login_has_scan_func" -> return if (SDKData.instance.initData.qrEnabled) {
                // Scanning is offered only when initData.qrEnabled; even then, channelId 1 with
                // userData "guest" equal to true gives "false".
                if (SDKInfo.channelId == 1 && SDKData.instance.userData?.getDataByKey("guest") == true) {
                    "false"
                } else {
                    "true"
                }
            } else {
                "false"
            }

            "login_has_forum" -> return mTemp!!.hasForum().toString()
            "login_has_customer_service" -> return mTemp!!.hasCustomerService().toString()
            "login_has_user_center" -> return mTemp!!.hasUserCenter().toString()
        }
        // Names not answered above reach the same params-to-map parsing as invoke, including the
        // DEFAULT_KEY wrap and a null map for null or empty params.
        try {
            val jsonObject = JSONObject(params!!)
            map = FrameworkHandler.instance.getMap(jsonObject).toMutableMap()
        } catch (e: Exception) {
            ComboLog.d("params is not the type of json")
            if (!params.isNullOrEmpty()) {
                map = HashMap()
                map[DEFAULT_KEY] = params
            } else {
                ComboLog.d("params is null")
            }
        }
        // A null reflective result becomes a -10 error JSON; otherwise toString is used, so a
        // Boolean true comes back as "true".
        val invokeReturn = ClassUtils.invokeReturn(mTemp, FrameworkHandler.instance.getFuncName(funcName)!!, map)
            ?: return FrameworkHandler.instance.getResultJson(-10, "no such method $funcName")
        return invokeReturn.toString()
    }

    /**
     * Same routing as every lifecycle hook below: once set_env has chosen mTemp only it is called;
     * before that all cached implementations are.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (mTemp != null) {
            mTemp!!.onActivityResult(requestCode, resultCode, data)
        } else {
            cacheTemp.forEach {
                it.key.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onAppBackground() {
        super.onAppBackground()
        PlatformHandler.instance.onAppBackground()
        // Overseas configs stop the anti-indulgence manager on background; onAppForward restarts
        // it.
        if (ConfigCenter.currentConfig().isOversea()) AntiIndulgenceManagerV2.instance.stop()
        if (mTemp != null) {
            mTemp!!.onAppBackground()
        } else {
            cacheTemp.forEach {
                it.key.onAppBackground()
            }
        }
    }

    override fun onAppForward() {
        super.onAppForward()
        PlatformHandler.instance.onAppForward()
        if (ConfigCenter.currentConfig().isOversea()) AntiIndulgenceManagerV2.instance.restart()
        if (mTemp != null) {
            mTemp!!.onAppForward()
        } else {
            cacheTemp.forEach {
                it.key.onAppForward()
            }
        }
    }

    /**
     * Only "set_env" is handled; other names are ignored.
     */
    override fun moduleCall(fromModuleName: String, funcName: String, params: String?) {
        ComboLog.i("module call , from module name -> $fromModuleName,func name -> $funcName,params -> $params")
        if (funcName == "set_env") {
            // The choice comes from SDKInfo.envInfo.env, not from params; a later set_env picks
            // again and can replace mTemp.
            mTemp = findTemp()
            mTemp?.setGameResType(gameResType)
            // PlatformHandler always receives params, but mTemp gets setEnv only when params is
            // non-empty.
            PlatformHandler.instance.setEnv(params)
            if (!params.isNullOrEmpty()) {
                mTemp?.setEnv(params)
            }
        }
    }

    /**
     * Answers queries from other modules from SDKData; unknown names return "", and the user-data
     * branches return null when no one is logged in.
     */
    override fun moduleCallReturn(funcName: String, params: String?): String? {
        when (funcName) {
            "get_icon_path" -> {
                // An empty or null name gives "" without asking Icon.
                return if (params.isNullOrEmpty()) "" else Icon.getIcon(params)
            }
            "get_string" -> {
                return PlatformTools.getString(params)
            }
            "get_role_id" -> {
                return SDKData.instance.gameData.roleId
            }
            "get_region" -> {
                return SDKData.instance.gameData.serverId
            }
            "get_level" -> {
                return SDKData.instance.gameData.roleLevel
            }
            "has_login_info" -> {
                // "true" only when both serverId and roleId are non-empty, for example serverId
                // "s1" with roleId "" gives "false".
                return (!TextUtils.isEmpty(SDKData.instance.gameData.serverId) && !TextUtils.isEmpty(
                    SDKData.instance.gameData.roleId
                )).toString()
            }
            "get_open_id" -> {
                return SDKData.instance.userData?.openId
            }
            "get_combo_token" -> {
                return SDKData.instance.userData?.token
            }
            "get_account_type" -> {
                return SDKData.instance.userData?.accountType?.toString()
            }
        }
        return ""
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        if (mTemp != null) {
            mTemp!!.onConfigurationChanged(newConfig)
        } else {
            cacheTemp.forEach {
                it.key.onConfigurationChanged(newConfig)
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        if (mTemp != null) {
            mTemp!!.onNewIntent(intent)
        } else {
            cacheTemp.forEach {
                it.key.onNewIntent(intent)
            }
        }
    }

    /**
     * Permission arrays are passed through unchanged and may be null.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?) {
        if (mTemp != null) {
            mTemp!!.onRequestPermissionsResult(requestCode, permissions, grantResults)
        } else {
            cacheTemp.forEach {
                it.key.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        if (mTemp != null) {
            mTemp!!.onSaveInstanceState(outState)
        } else {
            cacheTemp.forEach {
                it.key.onSaveInstanceState(outState)
            }
        }
    }

    /**
     * Before set_env every cached implementation is destroyed; after it only the active one is,
     * and the others get no onDestroy.
     */
    override fun onDestroy() {
        if (mTemp != null) {
            mTemp!!.onDestroy()
        } else {
            cacheTemp.forEach {
                it.key.onDestroy()
            }
        }
    }

    override fun onPause() {
        if (mTemp != null) {
            mTemp!!.onPause()
        } else {
            cacheTemp.forEach {
                it.key.onPause()
            }
        }
    }

    override fun onRestart() {
        if (mTemp != null) {
            mTemp!!.onRestart()
        } else {
            cacheTemp.forEach {
                it.key.onRestart()
            }
        }
    }

    override fun onResume() {
        if (mTemp != null) {
            mTemp!!.onResume()
        } else {
            cacheTemp.forEach {
                it.key.onResume()
            }
        }
    }

    override fun onStart() {
        if (mTemp != null) {
            mTemp!!.onStart()
        } else {
            cacheTemp.forEach {
                it.key.onStart()
            }
        }
    }

    override fun onStop() {
        if (mTemp != null) {
            mTemp!!.onStop()
        } else {
            cacheTemp.forEach {
                it.key.onStop()
            }
        }
    }

    /**
     * While no env is chosen, a single back press reaches every cached implementation, so each may
     * react to it.
     */
    override fun onBackPressed() {
        if (mTemp != null) {
            mTemp!!.onBackPressed()
        } else {
            cacheTemp.forEach {
                it.key.onBackPressed()
            }
        }
    }
}
