/*
 * Wires the combo SDK and Unity messaging into an Android activity's lifecycle. onCreate registers
 * an observer so that messages from Unity reach onUnityMessage, installs a result interceptor,
 * initializes the transfer bridge and the combo SDK with a language and an environment, and then
 * runs a further SDK init only if the stored agreement value matches the current version name.
 * Every lifecycle callback calls the superclass first and then forwards to ComboForUnity, and
 * onDestroy undoes the observer registration and the UnityPlayer.currentActivity assignment made
 * in onCreate. Each method first offers the call to the redirect hook and skips its own body when
 * the hook takes it.
 */
package app.launch2

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import app.config3.UserSession
import app.config3.WalletDataCenter
import app.notch.NotchActivity
import com.landaren.hotfix.runtime.patch.EmptyArgs
import app.runtime.RuntimeConfigManager
import app.service.ServiceRegistry
import app.log.SoraLog
import com.landaren.zennorio.BuildConfig
import app.util.LanguageManager
import app.util2.AppContextHolder
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.interfaces.ComboCompact
import com.landaren.combo.MHYCombo
import com.landaren.combo.base.ICallbackInterceptor
import com.landaren.combo.base.InvokeResult
import com.landaren.combo.bridge.TransferBridgeFactory
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IAccountModule
import com.landaren.torvinor.ComboForUnity
import com.landaren.gamecloud.torvinor.TorviNorManager
import com.landaren.gamecloud.torvinor.sdkholder.TorviNorHolderFactory
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaRen.support.utils.GsonUtils
import com.unity3d.player.UnityPlayer
import org.json.JSONObject
import java.util.HashMap
import java.util.Locale

abstract class UnityActivity : NotchActivity() {
    companion object {
        // Hotfix redirect hook, assigned by the patch runtime
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Receives each message that reaches this activity's observer, which is registered in onCreate
     * and removed in onDestroy.
     */
    abstract fun onUnityMessage(message: String)

    // Forwards messages sent from Unity to the owning activity
    class UnitySendObserver(private val activity: UnityActivity) : TorviNorManager.TorviNorObserver() {
        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }

        override fun onUnitySend(message: String) {
            UnitySendObserver.m__m?.let {
                if (it.isRedirect("-339cbabf", 0)) {
                    it.invocationDispatch("-339cbabf", 0, this, message)
                    return
                }
            }
            super.onUnitySend(message)
            // The observer keeps the activity it was built with, so messages always go to that one
            // instance.
            activity.onUnityMessage(message)
        }
    }

    /**
     * A single instance per activity: onCreate registers this object and onDestroy removes the
     * same object.
     */
    val unitySendObserver = UnitySendObserver(this)

    /**
     * Stores the device id once the account module has finished initializing.
     */
    class DeviceIdCallback : IAccountModule.IAccountModuleInitCallback {
        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }

        // A failure is ignored apart from the hook, so WalletDataCenter.sdkDeviceId keeps whatever
        // value it already had.
        override fun onFailed(errCode: Int, e: Exception) {
            DeviceIdCallback.m__m?.let {
                if (it.isRedirect("-7baee207", 0)) {
                    it.invocationDispatch("-7baee207", 0, this, errCode, e)
                    return
                }
            }
        }

        override fun onSuccess(message: String) {
            DeviceIdCallback.m__m?.let {
                if (it.isRedirect("-7baee207", 1)) {
                    it.invocationDispatch("-7baee207", 1, this, message)
                    return
                }
            }

            // The id comes from the SDK info, not from the success message; if info() or its
            // deviceId is null, an empty string is stored.
            val deviceId: String = MHYCombo.info()?.deviceId ?: ""
            WalletDataCenter.sdkDeviceId = deviceId
        }
    }

    /**
     * Gate for the holder's safeInit, called at the end of onCreate.
     */
    fun callRealInitIfAgreeUserAgreement() {
        m__m?.let {
            if (it.isRedirect("-4fdeb42c", 1)) {
                // Methods without parameters pass EmptyArgs.EMPTY as the dispatch arguments.
                it.invocationDispatch("-4fdeb42c", 1, this, *EmptyArgs.EMPTY)
                return
            }
        }
        val spCommonTable =
            SPUtils.getSharedPreferences2(SPUtils.SpName.SP_TABLE_COMMON)
        val HAS_USER_AGREEMENT = "comm_app_first_run_dia_agree_new"
        // 未同意用户协议不能给sdk初始化
        val agreeUserAgreement = spCommonTable.getString(HAS_USER_AGREEMENT, "")
        val userAgreement = AppContextHolder.getVersionName()
        // Init proceeds only when the stored string equals the current version name, so a value
        // saved under a different version name blocks it until the key is rewritten.
        if (agreeUserAgreement != userAgreement) {
            return
        }
        // With no holder, nothing is initialized and the callback is never handed over.
        TorviNorHolderFactory.torviNorHolder?.safeInit(DeviceIdCallback())
    }

    /**
     * Handles SDK call results passed to it by the combo SDK after onCreate registers it: results
     * named "init" are sent to Unity, and all others go to the holder.
     */
    class ResultInterceptor : ICallbackInterceptor {
        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }

        override fun intercept(invokeResult: InvokeResult) {
            ResultInterceptor.m__m?.let {
                if (it.isRedirect("d936458", 0)) {
                    it.invocationDispatch("d936458", 0, this, invokeResult)
                    return
                }
            }
            // The message sent to Unity is a JSON object with the invoke index and a "data" field
            // that is itself a string built by GsonUtils from ret, msg and data, so the receiver
            // has to parse it twice.
            if ("init" == invokeResult.invokeName) {
                val jsonObject = JSONObject()
                val map: MutableMap<String, Any?> = HashMap()
                map["ret"] = invokeResult.returnCode
                map["msg"] = invokeResult.returnMessage
                // A null data is replaced by a bare Any(), so the map always carries a data entry.
                map["data"] = invokeResult.data ?: Any()
                // putOpt leaves out the key when its value is null.
                jsonObject.putOpt("index", invokeResult.invokeIndex)
                jsonObject.putOpt("data", GsonUtils.toString(map))
                TransferBridgeFactory.loadITransferBridge()
                    .sendMessage("MiHoYoSDK", "OnInitResponse", jsonObject.toString())
            } else {
                // If no holder exists, non-init results are dropped.
                val result = TorviNorHolderFactory.torviNorHolder
                result?.invokeResultProcess(invokeResult)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        m__m?.let {
            if (it.isRedirect("-4fdeb42c", 0)) {
                it.invocationDispatch("-4fdeb42c", 0, this, savedInstanceState)
                return
            }
        }
        super.onCreate(savedInstanceState)
        // Set before any of the SDK setup below, so it is already in place when those calls run;
        // onDestroy sets it back to null.
        UnityPlayer.currentActivity = this

        TorviNorManager.instance.setObserver(unitySendObserver)
        // 监听SDK回调
        MHYCombo.registerCallbackInterceptor(ResultInterceptor())
        // 初始化模块
        TransferBridgeFactory.loadITransferBridge().init(this)

        // 初始化MiHoYoSDK
        val _lang =
            if (BuildConfig.isOversea)
                // Overseas builds use the saved language code and others the fixed "zh-CN"; both
                // are lowercased with the default locale, so "zh-CN" becomes "zh-cn".
                LanguageManager
                    .getSpLanguageCode()
                    .lowercase(Locale.getDefault())
            else "zh-CN".lowercase(Locale.getDefault())
        // The agreement-page language comes from the system setting rather than the saved one, and
        // is the only entry in the extra parameters.
        val userAgreementWebLanguage = LanguageManager
            .getSystemLanguageStandardCode(this, true)
            .lowercase(Locale.getDefault())
        val extParams = mapOf(
            "userAgreementWebLanguage" to userAgreementWebLanguage
        )
        SoraLog.verbose("MHYCombo.init: lang = $_lang, extParams = $extParams")
        // The environment comes from the runtime config, and the second argument is the same
        // literal for every build. After init, onCreate hands this activity to the ComboCompact
        // service if one is registered, sets the game version and the sign key, and last of all
        // tries the agreement-gated init.
        MHYCombo.init(
            RuntimeConfigManager.getConfig().miHoYoSdkEnv,
            "nap_cn",
            _lang,
            extParams
        )

        (ServiceRegistry.getService(ComboCompact::class.java))?.updateActivity(this)

        // 更新游戏版本
        MHYCombo.info()?.setGameVersion(AppContextHolder.getVersionName())

        // 更新SignKey
        UserSession.setSignKey(SDKInfo.envInfo.appKey)

        // 同意用户协议时，给sdk初始化
        callRealInitIfAgreeUserAgreement()
    }

    override fun onStart() {
        m__m?.let {
            if (it.isRedirect("-4fdeb42c", 2)) {
                it.invocationDispatch("-4fdeb42c", 2, this, *EmptyArgs.EMPTY)
                return
            }
        }
        // Superclass first, then ComboForUnity; the forwarding callbacks below all keep this
        // order.
        super.onStart()
        ComboForUnity.onStart()
    }

    override fun onResume() {
        m__m?.let {
            if (it.isRedirect("-4fdeb42c", 3)) {
                it.invocationDispatch("-4fdeb42c", 3, this, *EmptyArgs.EMPTY)
                return
            }
        }
        super.onResume()
        ComboForUnity.onResume()
    }

    override fun onRestart() {
        m__m?.let {
            if (it.isRedirect("-4fdeb42c", 4)) {
                it.invocationDispatch("-4fdeb42c", 4, this, *EmptyArgs.EMPTY)
                return
            }
        }
        super.onRestart()
        ComboForUnity.onRestart()
    }

    override fun onPause() {
        m__m?.let {
            if (it.isRedirect("-4fdeb42c", 5)) {
                it.invocationDispatch("-4fdeb42c", 5, this, *EmptyArgs.EMPTY)
                return
            }
        }
        super.onPause()
        ComboForUnity.onPause()
    }

    override fun onStop() {
        m__m?.let {
            if (it.isRedirect("-4fdeb42c", 6)) {
                it.invocationDispatch("-4fdeb42c", 6, this, *EmptyArgs.EMPTY)
                return
            }
        }
        super.onStop()
        ComboForUnity.onStop()
    }

    override fun onDestroy() {
        m__m?.let {
            if (it.isRedirect("-4fdeb42c", 7)) {
                it.invocationDispatch("-4fdeb42c", 7, this, *EmptyArgs.EMPTY)
                return
            }
        }
        // Tear-down runs in reverse of onCreate: ComboForUnity sees onDestroy first, then the
        // observer is removed, and currentActivity is cleared last.
        super.onDestroy()
        ComboForUnity.onDestroy()
        TorviNorManager.instance.removeObserver(unitySendObserver)
        UnityPlayer.currentActivity = null
    }

    override fun onNewIntent(intent: Intent?) {
        m__m?.let {
            if (it.isRedirect("-4fdeb42c", 8)) {
                it.invocationDispatch("-4fdeb42c", 8, this, intent)
                return
            }
        }
        super.onNewIntent(intent)
        // The intent may be null and is passed to ComboForUnity unchanged.
        ComboForUnity.onNewIntent(intent)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        m__m?.let {
            if (it.isRedirect("-4fdeb42c", 9)) {
                it.invocationDispatch("-4fdeb42c", 9, this, requestCode, permissions, grantResults)
                return
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // ComboForUnity gets the same code and arrays after the superclass has handled them.
        ComboForUnity.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onAttachedToWindow() {
        m__m?.let {
            if (it.isRedirect("-4fdeb42c", 10)) {
                it.invocationDispatch("-4fdeb42c", 10, this, *EmptyArgs.EMPTY)
                return
            }
        }
        super.onAttachedToWindow()
        ComboForUnity.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        m__m?.let {
            if (it.isRedirect("-4fdeb42c", 11)) {
                it.invocationDispatch("-4fdeb42c", 11, this, *EmptyArgs.EMPTY)
                return
            }
        }
        super.onDetachedFromWindow()
        ComboForUnity.onDetachedFromWindow()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        m__m?.let {
            if (it.isRedirect("-4fdeb42c", 12)) {
                it.invocationDispatch("-4fdeb42c", 12, this, requestCode, resultCode, data)
                return
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
        // The SDK sees every activity result, including ones the superclass has already handled.
        ComboForUnity.onActivityResult(requestCode, resultCode, data)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        m__m?.let {
            if (it.isRedirect("-4fdeb42c", 13)) {
                it.invocationDispatch("-4fdeb42c", 13, this, outState)
                return
            }
        }
        super.onSaveInstanceState(outState)
        // ComboForUnity receives the same outState after the superclass has filled it.
        ComboForUnity.onSaveInstanceState(outState)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        m__m?.let {
            if (it.isRedirect("-4fdeb42c", 14)) {
                it.invocationDispatch("-4fdeb42c", 14, this, newConfig)
                return
            }
        }
        super.onConfigurationChanged(newConfig)
        // The SDK is told about the new configuration only after the superclass has applied it.
        ComboForUnity.onConfigurationChanged(newConfig)
    }

    override fun onBackPressed() {
        m__m?.let {
            if (it.isRedirect("-4fdeb42c", 15)) {
                it.invocationDispatch("-4fdeb42c", 15, this, *EmptyArgs.EMPTY)
                return
            }
        }
        super.onBackPressed()
        // The default Back handling runs before the SDK is told, so the activity may already be
        // finishing when ComboForUnity.onBackPressed runs.
        ComboForUnity.onBackPressed()
    }
}
