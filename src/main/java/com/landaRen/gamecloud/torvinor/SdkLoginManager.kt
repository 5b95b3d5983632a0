/*
 * Wraps the account SDK's login, logout and user-agreement flows, turning each SDK callback into
 * an Int result code plus a message for the caller. A successful login must pass an openId
 * whitelist from the runtime config before its tokens and extension fields are stored in
 * UserSession. logoutWithoutConfirm clears that session once the SDK reports a successful logout.
 * onCreate sets up the transfer bridge, the game version and the signing key from the SDK
 * environment. A single shared instance is exposed through the companion object.
 */
package com.landaren.gamecloud.torvinor

import android.app.Activity
import androidx.lifecycle.LifecycleObserver
import app.config3.UserSession
import app.language.LanguageManager as LocalizedStrings
import app.log.SoraLog
import app.runtime.RuntimeConfigManager
import com.landaren.zennorio.BuildConfig
import app.util.GsonUtils2
import app.util.LanguageManager
import app.util.parseLongOrZero
import app.util2.AppContextHolder
import com.landaren.combo.MHYCombo
import com.landaren.combo.bridge.TransferBridgeFactory
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IAccountModule
import com.landaren.combo.interf.IUAModule
import com.landaren.gamecloud.torvinor.sdkholder.TorviNorHolderFactory
import java.util.Locale

class SdkLoginManager : LifecycleObserver {
    companion object{
        /**
         * The instance is created by the nested holder object, so it comes into being when that
         * object is first touched.
         */
        val instance: SdkLoginManager = SdkLoginManager.SdkLoginHolder.holder


        /**
         * These codes share one numeric space across the login, agreement and logout callbacks,
         * and each value is distinct, so a handler can tell the flows apart by code alone.
         */
        const val LOGIN_SUCCESS = 0
        const val LOGIN_TOKEN_ERROR = 1
        const val LOGIN_FAIL = 2
        const val LOGIN_CANCEL = 3
        const val LOGIN_PACKAGE_LIMITED = 9

        const val UA_FAILURE = 4
        const val UA_PASS = 5

        const val LOGOUT_SUCCESS = 6
        const val LOGOUT_FAILURE = 7
        const val LOGOUT_CANCEL = 8
    }

    /**
     * The holder object keeps the single SdkLoginManager that instance returns.
     */
    object SdkLoginHolder {
        val holder = SdkLoginManager()
    }

    /**
     * The callback receives a result code, a message and an SDK error code. The third value is
     * non-zero only when it is passed through from onFailed.
     */
    fun callSdkLogin(callback: (Int, String,Int) -> Unit){
        val loginCallBack = object : IAccountModule.ILoginCallback {
            override fun onSuccess(message: String, entity: IAccountModule.ComboLoginResponseEntity) {
                // The whitelist holds numeric ids, so openId is parsed before the check. For
                // example, with aidWhiteList [1001], openId "1001" passes and "2002" gets
                // LOGIN_PACKAGE_LIMITED. An empty list admits every account.
                val parsedOpenId = entity.openId.parseLongOrZero()
                // 白名单非空时，仅允许名单内的账号登录
                val allowed = RuntimeConfigManager.config.let { cfg ->
                    cfg.aidWhiteList.isEmpty() || parsedOpenId in cfg.aidWhiteList
                }
                // A blocked account returns before saveLogin, so no session is stored for it.
                if (!allowed) {
                    callback.invoke(
                        LOGIN_PACKAGE_LIMITED,
                        "package access limited",
                        0
                    )
                    AppContextHolder.showToast(LocalizedStrings.getString("package_access_blocked"))
                    return
                }
                // Each read has its own try, so a missing "lrsag" does not keep country null. Both
                // are saved as null when the extension params lack them.
                var lrsagVal:Int? = null
                var countryVal:String? = null
                try {
                    lrsagVal = entity.extensionParams.getInt("lrsag")
                }catch (e:Exception){
                }
                try {
                    countryVal = entity.extensionParams.getString("country")
                }catch (e:Exception){

                }
                // A null channelToken is stored as an empty string.
                UserSession.saveLogin(
                    openId = entity.openId,
                    comboToken = entity.comboToken,
                    channelToken = entity.channel.channelToken ?: "",
                    uuid = entity.channel.uuid,
                    isGuest = entity.channel.isGuest,
                    appId = entity.appId,
                    channelId = entity.channelId,
                    lrsag = lrsagVal,
                    country = countryVal
                )
                callback.invoke(
                    LOGIN_SUCCESS,
                    "success",
                    0
                )
            }

            override fun onFailed(code: Int, e: Exception) {
                callback.invoke(
                    LOGIN_FAIL,
                    e.message?:"",
                    code
                )
            }

            override fun onCancel() {
                callback.invoke(
                    LOGIN_CANCEL,
                    "cancel",
                    0
                )
            }

        }

        // If accountModule() returns null, no login starts and the callback is never invoked. The
        // same holds for logout below.
        MHYCombo.accountModule()?.zennoRioLogin(loginCallBack)
    }
    fun callSdkLogout(callback: (Int, String) -> Unit){
        val logoutCallback = object: IAccountModule.ILogoutCallback{
            override fun onCancel() {
                callback.invoke(
                    LOGOUT_CANCEL, ""
                )
            }

            override fun onFailed(code: Int, e: Exception) {
                callback.invoke(
                    LOGOUT_FAILURE, e.message?:""
                )
            }

            override fun onSuccess(message: String) {
                callback.invoke(
                    LOGOUT_SUCCESS, "success"
                )
            }

        }
        MHYCombo.accountModule()?.logout(logoutCallback)
    }
    /**
     * The parameters go into a LinkedHashMap, so the JSON keeps the order env, language, game_biz.
     * Outside the overseas build, language is always "zh-cn".
     */
    fun callUserAgreement(activity: Activity,callback: (Int, String) -> Unit){
        var paramsJson:String = "";
        val params: MutableMap<String, String> = LinkedHashMap()
        val env = RuntimeConfigManager.config.miHoYoSdkEnv
        params["env"] = env.toString()
        val language: String =
            if (BuildConfig.isOversea){
                LanguageManager.getLanguageCode(activity).lowercase(Locale.getDefault())
            }else{
                "zh-CN".lowercase(Locale.getDefault());
            }
        params["language"] = language // 根据需要指定语言
        params["game_biz"] = "nap_cn" // 根据需要指定游戏类型

        //转换用户协议所需的参数为json数据
        paramsJson = GsonUtils2.toJson(params)
        SoraLog.verbose("callUserAgreement: paramsJson = $paramsJson")

        //调用sdk弹出用户协议窗口
        val iuaCallback = object : IUAModule.IUACallback {
            override fun onShown() {

            }

            // Acceptance only logs here. UA_PASS for an accepted agreement comes from
            // onActivityFinish(true) instead.
            override fun onAccept() {
                SoraLog.verbose("showWithParams: onAccept")
     
            }

            override fun onRefuse() {
                callback.invoke(UA_FAILURE,"")
            }

            override fun onSkip(reason: String) {
                callback.invoke(UA_PASS,"")
            }

        }
        val iuaActivityCallback = object : IUAModule.IUAActivityCallback{
            // When isAccepted is false, this reports nothing. A refusal reaches the caller only
            // through onRefuse.
            override fun onActivityFinish(isAccepted: Boolean) {
                SoraLog.verbose("showWithParams: onActivityFinish isAccepted = $isAccepted")

                if (isAccepted){
                    callback.invoke(UA_PASS,"")
                }
            }

        }
        // If torviNorHolder is null, no agreement window is shown and the callback is never
        // called.
        TorviNorHolderFactory.torviNorHolder?.showWithParams(paramsJson, iuaCallback, iuaActivityCallback)
    }

    /**
     * A failed logout is only logged and UserSession is kept. On success, the SDK is asked to exit
     * the game, and the session is cleared right away without waiting for the exit result, whose
     * callbacks do nothing.
     */
    fun logoutWithoutConfirm(){
        MHYCombo.accountModule()?.logoutWithoutConfirm(object : IAccountModule.ILogoutCallback{
            override fun onCancel() {
            }

            override fun onFailed(code: Int, e: Exception) {
                SoraLog.verbose("Logout without confirm failure! code : $code , msg : ${e.message ?: ""}")
            }

            override fun onSuccess(message: String) {
                MHYCombo.accountModule()?.exitGame(object :IAccountModule.IExitCallback{
                    override fun onFailed(code: Int, e: Exception) {
                    }

                    override fun onSuccess(message: String) {
                    }

                })

                UserSession.logout()
            }

        })
    }

    /**
     * Initializes the transfer bridge with the activity, reports the app's version name as the
     * game version, and hands the SDK environment's appKey to UserSession as its signing key.
     */
    fun onCreate(activity: Activity) {
        TransferBridgeFactory.loadITransferBridge().init(activity)
        // 设置游戏当前版本号
        MHYCombo.info()?.setGameVersion(AppContextHolder.getVersionName())
        UserSession.setSignKey(SDKInfo.envInfo.appKey)
    }

}
