/*
 * Keeps process-wide SDK state in one singleton: app identity, environment, device details, login
 * state and the service URLs the network code reads. setup copies values from a PorteConfig and
 * fills defaults for missing ones. It then picks a URL set for the chosen environment and lets a
 * "passport" URL from ConfigCenter override part of it. Last, it reads device details and passes
 * the environment to the request, config, account, token and database helpers before logging the
 * call and fetching box config. Most fields have private setters and hold empty defaults until
 * setup runs, so callers must call setup first.
 */
package com.landaren.platform.account.sdk

import android.content.Context
import com.landaren.platform.account.sdk.bean.OneKeyLoginInfo
import com.landaren.platform.account.sdk.config.LoginConfigUtils
import com.landaren.platform.account.sdk.config.PorteBoxConfigManager
import com.landaren.platform.account.sdk.constant.LoginType
import com.landaren.platform.account.sdk.db.AccountDbHelper
import com.landaren.platform.account.sdk.entity.SwitchConfig
import com.landaren.platform.account.sdk.login.shanyan.ShanyanUtils
import com.landaren.platform.account.sdk.network.RequestUtils
import com.landaren.platform.account.sdk.utils.DeviceUtils
import com.landaren.platform.account.sdk.utils.PorteH5logUtils
import com.landaren.platform.account.sdk.utils.PorteLogUtils
import com.landaren.platform.utilities.XDeviceUtils
import java.io.UnsupportedEncodingException
import java.util.UUID

object PorteInfo {
    var appId: String = ""
        private set

    //env/debug
    var env: PorteEnv = PorteEnv.PRODUCT
        private set
    var gameBiz: String = ""
        private set

    var debugEnable: Boolean = false

    //app info
    var appVersion: String = ""
        private set
    var shanyanId: String = ""
        private set
    var taptapId: String = ""
        private set
    var taptapToken: String = ""
        private set
    /**
     * Defaults to "2"; setup puts "2" back whenever the config gives a null or empty client type.
     */
    var clientType: String = "2"
        private set
    /**
     * Holds the device ID passed in the config only until getDeviceInfo reads it; it is cleared
     * once copied into deviceID.
     */
    var sourceDeviceID: String = ""
       private set


    /**
     * setup replaces this with a fresh random UUID on every call.
     */
    var lifecycleId: String = ""

    var deviceID: String = ""
        private set
    var deviceName: String = ""
        private set
    var deviceModel: String = ""
        private set
    var deviceOs: String = ""
        private set
    var sciX: Int = 0
        private set
    var sciY: Int = 0
        private set
    /**
     * Holds the application context rather than the caller's context; it stays null until setup
     * runs.
     */
    var applicationContext: Context? = null
        private set
    var packageName: String = ""
        private set


    //for login
    var onekeyLoginType: Int? = null
    /**
     * Starts as LoginType.UN_KNOWN.type; code inside the module changes it through setLoginType.
     */
    var loginType = LoginType.UN_KNOWN.type

    //for net
    internal var loginBaseUrl: String = ""
        private set
    internal var cdnBaseUrl: String = ""
        private set
    internal var dataUploadUrl: String = ""
        private set
    internal var webPlatBaseUrl: String = ""
        private set

    @Deprecated("不用了")
    private var forgetPwdHost: String = ""

    internal var accountAppealUrl: String = ""
        private set

    internal var commonProblemUrl: String = ""
        private set


    /**
     * Reads this app's own versionName from PackageManager. The inner return exits the function
     * directly. It yields an empty string when the context is null, the versionName is null, or
     * the lookup throws.
     */
    private fun defaultAppVersion(): String {
        return applicationContext?.let {
            return try {
                it.packageManager.getPackageInfo(it.packageName, 0)?.versionName ?: ""
            } catch (e: Exception) {
                ""
            }
        } ?: ""
    }


    @Throws(UnsupportedEncodingException::class)
    private fun getDeviceInfo(context: Context) {
        // For gameBiz "bbs_cn" the ID always comes from DeviceUtils, and any ID in the config is
        // ignored.
        if (gameBiz == "bbs_cn") {
            deviceID = DeviceUtils.getDeviceID(context)
        } else {
            // Otherwise a non-empty config ID wins and is then cleared, so it is used once. For
            // example, deviceId "abc" with gameBiz "x" gives deviceID "abc" and sourceDeviceID "".
            val tempDevice = sourceDeviceID
            if (tempDevice.isEmpty()) {
                deviceID = DeviceUtils.getDeviceID(context)
            } else {
                deviceID = tempDevice
                sourceDeviceID = ""
            }
        }
        // Model, name, OS version and screen size always come from XDeviceUtils, whatever the
        // device ID source.
        deviceModel = XDeviceUtils.getDeviceModel()
        deviceName = XDeviceUtils.getDeviceName(context)
        deviceOs = XDeviceUtils.getDeviceVersion()
        sciX = XDeviceUtils.getScreenResolutionX(context)
        sciY = XDeviceUtils.getScreenResolutionY(context)
    }

    /**
     * Uses the same "bbs_cn" test that getDeviceInfo uses to choose the device ID source.
     */
    fun isMYS() = gameBiz == "bbs_cn"

    fun obtainLoginConfig(): SwitchConfig? = LoginConfigUtils.obtain()

    fun obtainLoginType() = loginType

    internal fun setLoginType(type: Int) {
        loginType = type
    }

    fun obtainOneKeyLoginInfo(): OneKeyLoginInfo? = ShanyanUtils.oneKeyLoginInfo

    /**
     * After this call, obtainOneKeyLoginInfo returns null until ShanyanUtils sets the info again.
     */
    fun resetOneKeyLoginInfo() { ShanyanUtils.oneKeyLoginInfo = null }

    var mysAccountSwitchEnable: Boolean = true

    @Throws(UnsupportedEncodingException::class)
    fun setup(context: Context, config: PorteConfig) {
        // Must come before the appVersion line, because defaultAppVersion reads
        // applicationContext.
        applicationContext = context.applicationContext
        appId = config.appId
        env = config.env
        gameBiz = config.gameBiz
        // An empty appVersion in the config falls back to the installed package's versionName.
        appVersion = if (config.appVersion.isEmpty()) defaultAppVersion() else config.appVersion
        shanyanId = config.shanyanId ?: ""
        taptapId = config.taptapId ?: ""
        taptapToken = config.taptapToken ?: ""
        // Stored here so getDeviceInfo, called later in setup, can decide between this ID and a
        // generated one.
        sourceDeviceID = config.deviceId ?: ""

        clientType = if (config.clientType.isNullOrEmpty()) "2" else config.clientType

        // 生成一个 ID 表示一段 lifecycle 生命周期
        lifecycleId = UUID.randomUUID().toString()

        packageName = context.applicationContext.packageName
        PorteLogUtils.init("PorteSDK")
        // Each branch sets all seven URLs for one environment. The else branch changes nothing.
        when (env) {
            PorteEnv.DEV -> {
                loginBaseUrl = "https://devapi-takumi.account.example"
                cdnBaseUrl = "https://devapi-static.account.example/takumi/"
                dataUploadUrl = "https://devlog-upload.account.example/client/event/"
                webPlatBaseUrl = "https://user-test.account.example/login-platform-test/mobile.html"
                forgetPwdHost =
                    "https://webstatic-test.account.example/platform/common/accountSystemFE/index.html"
                accountAppealUrl =
                    "https://webstatic-test.account.example/platform/common/accountSystemFE/sdk-appeal.html"
                commonProblemUrl =
                    "https://webstatic-test.account.example/platform/common/accountSystemFE/index.html#/questions?type=game&game=sdk"
            }
            PorteEnv.SANDBOX -> {
                loginBaseUrl = "https://sandbox-sdk.account.example"
                cdnBaseUrl = "https://sandbox-sdk-static.account.example"
                dataUploadUrl = "https://devlog-upload.account.example/client/event/"
                webPlatBaseUrl = "https://user-pre.account.example/login-platform-sandbox/mobile.html"
                forgetPwdHost =
                    "https://webstatic-test.account.example/platform/common/accountSystemSandboxFE/index.html"
                accountAppealUrl =
                    "https://webstatic-test.account.example/platform/common/accountSystemSandboxFE/sdk-appeal.html"
                commonProblemUrl =
                    "https://webstatic-test.account.example/platform/common/accountSystemSandboxFE/index.html#/questions?type=game&game=sdk"
            }
            PorteEnv.UE -> {
                loginBaseUrl = "https://ue-account.account.example"
                cdnBaseUrl = "https://ue-account.account.example"
                dataUploadUrl = "https://devlog-upload.account.example/client/event/"
                webPlatBaseUrl = "https://user.account.example/login-platform-ue/mobile.html"
                forgetPwdHost =
                    "https://webstatic.account.example/platform/common/accountSystemUeFE/"
                accountAppealUrl =
                    "https://webstatic.account.example/platform/common/accountSystemUeFE/sdk-appeal.html"
                commonProblemUrl =
                    "https://webstatic.account.example/platform/common/accountSystemUeFE/#/questions?type=game&game=sdk"
            }
            PorteEnv.PRE -> {
                loginBaseUrl = "https://pre-passport-api.account.example"
                cdnBaseUrl = "https://pre-passport-api.account.example"
                dataUploadUrl = "https://devlog-upload.account.example/client/event/"
                webPlatBaseUrl = "https://user-pre.account.example/login-platform-pre/mobile.html"
                forgetPwdHost =
                    "https://webstatic-test.account.example/platform/common/accountSystemPreFE/index.html"
                accountAppealUrl =
                    "https://webstatic-test.account.example/platform/common/accountSystemPreFE/sdk-appeal.html"
                commonProblemUrl =
                    "https://webstatic-test.account.example/platform/common/accountSystemPreFE/index.html#/questions?type=game&game=sdk"
            }
            PorteEnv.PRODUCT -> {
                loginBaseUrl = "https://passport-api.account.example"
                cdnBaseUrl = "https://passport-api-static.account.example"
                dataUploadUrl = "https://log-upload-v6.account.example/loginsdk/"
                webPlatBaseUrl = "https://user.account.example/login-platform/mobile.html"
                forgetPwdHost = "https://user.account.example/"
                accountAppealUrl = "https://user.account.example/sdk-appeal.html"
                commonProblemUrl = "https://user.account.example/#/questions?type=game&game=sdk"
            }
            PorteEnv.PTS -> {
                loginBaseUrl = "https://ptsapi-takumi.account.example"
                cdnBaseUrl = "https://ptsapi-takumi.account.example"
                dataUploadUrl = "https://devlog-upload.account.example/client/event/"
                webPlatBaseUrl = "https://user.account.example/login-platform-pts/mobile.html"
                forgetPwdHost =
                    "https://webstatic-test.account.example/platform/common/accountSystemFE/index.html"
                accountAppealUrl = "https://user.account.example/sdk-appeal.html"
                commonProblemUrl =
                    "https://user.account.example/#/questions?type=game&game=sdk"
            }
            else -> {

            }
        }
        com.landaren.combo.config.ConfigCenter.currentConfig().optUrl("passport")?.let { loginBaseUrl = it; cdnBaseUrl = it; dataUploadUrl = "$it/" }
        // Called only after gameBiz and sourceDeviceID are set, because getDeviceInfo reads both.
        getDeviceInfo(context.applicationContext)
        // Each helper receives the same env, so they all work against the environment chosen
        // above.
        RequestUtils.setEnv(env)
        LoginConfigUtils.setEnv(env)
        PorteAccountManager.setEnv(env)
        PorteTokenManager.setEnv(env)
        AccountDbHelper.setEnv(env)
        // init runs before report so the event goes out under the current env; the whole config's
        // string form is sent as "msg".
        PorteH5logUtils.apply {
            init(env)
            report(
                "porte",
                "setup", mapOf(
                    "msg" to "$config"
                )
            )
        }
        // Runs last, after every helper has received the environment.
        PorteBoxConfigManager.fetch(env)
    }
}
