/*
 * Starts the app's services once the user agreement is accepted and offers a few small helpers.
 * initAfterUserAgreement checks the stored agreement version and a one-time flag. It then starts
 * client-config pulling through Box, and its completion callback sets up crash reporting (init,
 * then initCaldelio) and tracking (initTrackingAndRx). Steps outside that callback set up AB
 * tests, language, RichTap, default preferences and the pay store page. The object holds shared
 * state: hasCallInit, the main-thread handler used by the tracker flush loop, and lastThrottleTime
 * used by runThrottled.
 */
package announcement

import abtest.AbTestManager
import app.autosize.ScreenAdapter
import app.config2.ConfigKeys
import app.config3.CloudSDKLoadEvent
import app.config3.H5LogReporter
import app.config3.NoOpReportHook
import app.config3.UserSession
import app.core.ActivityTracker
import app.crash.CrashOptions
import app.crash.CrashPlugin
import app.lifecycle.disposeOnDestroyByContext
import app.log.SoraLog
import app.runtime.RuntimeConfigManager
import app.service.ServiceRegistry
import app.state.ZennoRioConfig
import app.track3.TrackRequestManager
import app.tracker.Tracker
import app.util.ChannelHelper
import app.util.DeviceRomDetector
import app.util.EventBus
import app.util.GsonUtils2
import app.util.LanguageManager
import app.util.RsaCipher
import utils.APPLICATION as application
import utils.getChannel
import utils.getVersionName
import utils.isDebugBuild
import app.util.putBoolean2
import app.util.putInt2
import utils.showToast
import app.util2.AppContextHolder
import app.util2.DeviceIdProvider
import app.language.LanguageManager as Translator
import com.landaren.caldelio.core.Caldelio
import com.landaren.caldelio.core.Caldelio.AREA
import com.landaren.caldelio.core.Caldelio.CompileType
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.commonlib.utils.SPUtils.SpName
import com.landaren.zennorio.interfaces.pay.PayService
import com.landaren.zennorio.richTap.RichTapManager
import com.landaren.zennorio.track.TrackHelper
import com.landaren.sora.tracker.entities.EventType
import com.landaren.sora.tracker.entities.ReportApplication
import io.reactivex.functions.Consumer
import listeners.FallbackListener
import channel.ChannelConfigReader
import track.executor.TrackLogger
import androidx.lifecycle.Observer
import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * A singleton, so hasCallInit, lastThrottleTime and the repeating flush loop exist once per
 * process.
 */
object AppInitializer {
    /**
     * Bound to the main looper, so every flush after the first one runs on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Key in the default preferences table under which setCrashSdkRatio stores the remote crash
     * ratio.
     */
    val crashSdkRatioKey = "key_crash_sdk_ratio"
    // Returns the channel config's "strategy" value, "0" when it is missing
    fun getStrategy(context: Context): String {
        val channelInfo = ChannelConfigReader.readChannelConfig(context)?.params
        // TextUtils.isEmpty is true for both null and empty, so a missing config, missing params
        // or a blank value all fall back to "0".
        if (TextUtils.isEmpty(channelInfo?.get("strategy")))
            return "0"
        return channelInfo?.get("strategy") ?: "0"
    }

    /**
     * Set only at the end of a full pass, so any later call returns at the second guard.
     */
    private var hasCallInit = false
    fun initAfterUserAgreement(application: Application, checkVersion: Boolean) {
        val sp = SPUtils.getSharedPreferences2(SpName.SP_TABLE_COMMON)
        val oldAgreement = sp.getString("comm_app_first_run_dia_agree_new", "")
        // With checkVersion true, setup goes on only when the stored agreement version equals the
        // current app version; an agreement saved under an older version stops here without
        // setting the flag.
        if (checkVersion && oldAgreement != AppContextHolder.getAppVersion()) {
            SoraLog.verbose("initAfterUserAgreement : versionOfAgreeUA")
            return
        }
        if (hasCallInit) {
            SoraLog.verbose("initAfterUserAgreement : hasCallInit, return")
            return
        }

        SoraLog.verbose("init after user-agreement")
        ScreenAdapter.init(application)
        //拉取ClientConfig 配置数据
        Box.pullClientConfig(application) {
            // Everything in this callback depends on the pulled client config. Box is enabled here
            // before any Box value is read. The steps after the block are not inside the callback.
            SoraLog.verbose("initAfterUserAgreement: Box.pullClientConfig complete")
            Box.enabled = true
            checkDispatchVersion()
            CloudConfig.pullFunctionShieldConfig(application)
            // observeForever ties the observer to no lifecycle, so the crash ratio is re-read on
            // every config emission until it is removed.
            Box.configLiveData.observeForever(
                CrashRatioObserver.INSTANCE
            )
            Caldelio.channel = ChannelHelper.getChannel(application)
            Caldelio.userDeviceId = DeviceIdProvider.getDeviceId(application)
            H5LogReporter.getInstance().initialize(application)
            // Runs Caldelio setup before tracking starts.
            init(application)
            //初始化打点
            initTrackingAndRx(application, application)
            ActivityTracker.instance.initSdk()

        }
        AbTestManager.initAbTest(application)
        LanguageManager.initMultiLanguage(application)
        RichTapManager.initialize(application)
        //默认sp 设置
        setDefaultSpSettings()
        (ServiceRegistry.getService(PayService::class.java))?.let {
            // Runs only when a PayService is registered.
            it.fetchStorePage()
        }
        hasCallInit = true
    }

    fun checkDispatchVersion() {
        try {
            // Expects a JSON list of version strings.
            val dispatchVersion = Box.getString("android_dispatch_versions", "")
            SoraLog.verbose("dispatchVersion = $dispatchVersion")
            // For example, the list ["1.2.0","1.3.0"] with app version "1.3.0" gives true, so the
            // remote runtime config is loaded.
            val versionContains = GsonUtils2.fromJsonList(dispatchVersion, String::class.java).contains(
                AppContextHolder.getAppVersion()
            )
            if (versionContains) {
                RuntimeConfigManager.loadRemoteConfig(application, DispatchVersionConsumer.INSTANCE)
            }
        } catch (e: java.lang.Exception) {
            SoraLog.verbose("dispatchVersion error, e=" + e.message)
        }
    }


    /**
     * Shared callback that receives the JSON from RuntimeConfigManager.loadRemoteConfig.
     */
    internal class DispatchVersionConsumer : (String?) -> Unit
    {
        companion object {
            val INSTANCE= DispatchVersionConsumer()
        }
        override fun invoke(json: String?) {
           RuntimeConfigManager.setConfigFromJson(json)
        }
    }


    fun initCaldelio(application: Application) {
        SoraLog.verbose("init Caldelio")
        // Debug builds report as DEBUG; the area is OS when ZennoRioConfig.falseFlagD is set,
        // otherwise CN.
        val compileType = if (isDebugBuild()) CompileType.DEBUG else CompileType.RELEASE
        //init Caldelio
        val configParams = Caldelio.ConfigParams(
            "YOUR_CALDELIO_APP_KEY",
            "YOUR_CALDELIO_APP_ID",
            "",
            compileType,  //编译类型：Release or Debug
            if (ZennoRioConfig.falseFlagD) AREA.OS else AREA.CN,  //地区：CN or OS
            "",
            false,
            false,
            false,
            false
        )
        //init Builder
        val nativeBuilder = Caldelio.Builder(configParams)
        // One plugin instance is created here. It is added to the builder, used for the custom
        // keys below and captured by the CloudSDKLoadEvent subscriber, which posts each loaded
        // version.
        val crashPlugin = AppInitializer.createConfig()
        nativeBuilder.addPlugin(crashPlugin)
        Caldelio.init(application, nativeBuilder)
        // The keys go to the same plugin instance that was added to the builder before
        // Caldelio.init.
        crashPlugin.postCustomKey("cloudSdkBuildVersion", "6.3.0.7")
        crashPlugin.postCustomKey("torviNorVersion", "2.47.0_20260107_095800")
        //星轨中添加cloudSdk加载的版本号
        EventBus.observe(CloudSDKLoadEvent::class.java).subscribe { event ->
            crashPlugin.postCustomKey("cloudSdkLoadVersion", event.version)
        }.disposeOnDestroyByContext(application)
    }


    class CrashRatioObserver: Observer<Boolean>{

        companion object {
            val INSTANCE= CrashRatioObserver()
        }
         /**
          * The emitted Boolean is ignored; each emission re-reads crashsdk_percentage_ratio,
          * defaulting to 0, and stores it.
          */
         override fun onChanged(aBoolean: Boolean?) {
             setCrashSdkRatio(Box.getInt("crashsdk_percentage_ratio", 0))
         }
    }
    
    fun setCrashSdkRatio(ratio: Int) {
        putInt2(SPUtils.getSharedPreferences2(), crashSdkRatioKey, ratio)
    }
    
    // Crash plugin for Caldelio, built with default options
    fun createConfig(): CrashPlugin {
        return CrashPlugin(CrashOptions.Builder().build())
    }

    fun init(application: Application) {
        // The only step here is Caldelio setup.
        initCaldelio(application)

    }


    fun setDefaultSpSettings() {
        // Writes each of these keys only when it is not stored yet, keeping any saved value. The
        // super-resolution flag goes to the common table, the rest to the default one.
        if (!ZennoRioConfig.falseFlagX) {
            // Reached only when ZennoRioConfig.falseFlagX is false; otherwise no default is
            // written.
            putDefaultBoolean(
                SPUtils.getSharedPreferences2(),
                "key_mi_coin_enqueue_speedup_settings", true
            )
            //    处理运营推荐线路 默认入队
            putDefaultBoolean(
                SPUtils.getSharedPreferences2(),
                "key_auto_select_recommend_checked", true
            )
            //    处理震动反馈 默认入队
            putDefaultBoolean(
                SPUtils.getSharedPreferences2(),
                "key_enqueue_vibrate_settings", true
            )
            //   处理入队屏幕常亮 默认为true
            putDefaultBoolean(
                SPUtils.getSharedPreferences2(),
                "KEY_KEEP_SCREEN_ON_WHEN_ENQUEUE", true
            )
            //超分兼容模式 默认关闭
            putDefaultBoolean(
                SPUtils.getSharedPreferences2(SpName.SP_TABLE_COMMON),
                "key_super_resolution_compatible", false
            )
        }
    }

    private fun putDefaultBoolean(sp: SharedPreferences, key: String, value: Boolean) {
        // The contains check keeps a value the user already saved, including false, from being
        // reset to the default.
        if (!sp.contains(key)) {
            putBoolean2(sp, key, value)
        }
    }


    fun initTrackingAndRx(context: Context, application: Application){

        TrackHelper.registerActivityTracker(application)
        // Tracker settings come from the current runtime config's tracker environment and the app
        // version name.
        val trackConfig = Tracker.TrackConfig(
            true,
            RuntimeConfigManager.getConfig().appEnv.tracker,
            "YOUR_TRACKER_APP_KEY",
            "1.0.0",
            getVersionName(context),
            EventType(100004, "ClientReport"),
            ReportApplication(0L, "cloudnap")
        )

         Tracker.init(
            context, trackConfig, object : Tracker.DataProvider {
                // Getters are evaluated on each access, so the channel, user id and fallback id
                // are read fresh each time the tracker asks.
                override val registerCps: String get() {
                    return getChannel(context)
                }

                 override val accountId: String get() {
                     return UserSession.getUserId()
                 }


                 override val extraData: Map<String, String> get() {
                     return mapOf("gameUid" to UserSession.getFallbackId())
                 }


             },
            TrackRequestManager()
        )
        TrackLogger.debugEnabled = isDebugBuild()
        val info = Tracker.commonInfo
        // On HarmonyOS the OS brand is appended to systemInfo and then the platform version. For
        // example, "A" with brand "B" and version "C" becomes "A,B C". Without a brand nothing is
        // appended, even if a platform version exists.
        if (DeviceRomDetector.isHarmonyOs()) {
            val osBrand = DeviceRomDetector.getOsBrand()
            if (osBrand != null) {
                val deviceInfo = info.deviceInfo
                if (deviceInfo != null) {
                    deviceInfo.systemInfo = deviceInfo.systemInfo + "," + osBrand
                    val hwPlatformVersion = DeviceRomDetector.getHwPlatformVersion()
                    if (hwPlatformVersion != null) {
                        deviceInfo.systemInfo = deviceInfo.systemInfo + " " + hwPlatformVersion
                    }
                }
            }
        }

        TrackHelper.startPlayerOnlineReport(context)
        TrackHelper.registerAppLifecycleObserver()
        //监听登录登出 主动更新用户信息
        EventBus.observe(
            FallbackListener::class.java
        ).subscribe(TrackLoginConsumer.INSTANCE).disposeOnDestroyByContext(application)
        EventBus.observe(
            NoOpReportHook::class.java
        ).subscribe(TrackLogoutConsumer.INSTANCE).disposeOnDestroyByContext(application)
        // It runs once right away on the calling thread and then reposts itself every 10000 ms.
        // From then on it keeps calling Tracker.flushThrottled, and every call of this method
        // starts another loop.
        val autoTrackRunnable: Runnable = object : Runnable {
            override fun run() {
                SoraLog.verbose("autoTrackRunnable run")
                Tracker.flushThrottled()
                mainHandler.postDelayed(this, 10000L)
            }
        }
        autoTrackRunnable.run()
    }

    class TrackLoginConsumer: Consumer<FallbackListener>{

        companion object {
            val INSTANCE= TrackLoginConsumer()
        }
        override fun accept(fallbackListener: FallbackListener) {
            TrackHelper.updateUserInfo()
        }
    }


    internal class TrackLogoutConsumer : Consumer<NoOpReportHook>{

        companion object {
            val INSTANCE=TrackLogoutConsumer()
        }
        override fun accept(noOpReportHook: NoOpReportHook) {
            TrackHelper.updateUserInfo()
        }

    }

    fun copyToClipboard(content: String?) {
        if (content.isNullOrBlank()) {
            showToast(Translator.getString("copy_to_clipboard_empty"))
        } else {
            // Uses the imported application context, not a parameter.
            val manager: ClipboardManager =
                application.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The clip carries the label "text"; null or blank content never reaches the clipboard
            // and only shows the empty-content toast.
            val clipData: ClipData = ClipData.newPlainText("text", content)
            manager.setPrimaryClip(clipData)
            showToast(Translator.getString("copy_to_clipboard_finished"))
        }
    }
    fun encryptData(data: String): String {
        // Encrypts with the RSA public key from ConfigKeys.
        return RsaCipher.rsaEncryptString(data, ConfigKeys.rsaPublicKey())
    }

    val maxThrottleCount = 8
    val throttleWindowMs = 3000L
    /**
     * lastThrottleTime is shared by every caller of runThrottled, whatever the action.
     */
    var timestamps = LongArray(8)
    var lastThrottleTime = 0L // 最后调用时间戳

    fun runThrottled(throttleInterval: Long, action: () -> Unit) {
        // 获取当前时间
        val currentTime = SystemClock.uptimeMillis()
        // Strictly greater. With an interval of 500 and a last run at 1000, a call at 1300 or 1500
        // is dropped, and one at 1501 runs and moves the mark to 1501.
        if ((currentTime - lastThrottleTime) > throttleInterval) {
            lastThrottleTime = currentTime
            action()
        }
    }

    fun isHttpUrl(url: String?): Boolean {
        if (TextUtils.isEmpty(url)) return false
        return url!!.startsWith("http://") || url.startsWith("https://")
    }

    fun isValidMobile(mobiles: String?): Boolean {
        // Matches 11 digits starting with 1 followed by 2 through 9. For example, "13812345678"
        // passes and "10812345678" fails.
        val regex = "^1[23456789]\\d{9}$"

        // The pattern is compiled again on every call.
        val pattern: Pattern = Pattern.compile(regex)
        return if (TextUtils.isEmpty(mobiles)) {
            false
        } else {
            val matcher: Matcher = pattern.matcher(mobiles)
            matcher.matches() && mobiles != null && mobiles.length == 11
        }
    }
}
