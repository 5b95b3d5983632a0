/*
 * Manages one process-wide SDK instance. Companion.init builds it from a Builder's plugin set,
 * runs utilsInit to set up utilities, area and device gating, then starts every plugin on the main
 * thread. The companion holds identity values whose setters pass the value to all plugins through
 * setKeyData and to the native layer through CaldelioHolder.wrapper. The child-protection switch,
 * lrsag and internalArea together decide whether ids are blanked and device info is disabled. Any
 * change to them after init re-pushes all key data and the native config, and values set before
 * init are replayed once plugins have started.
 */
package com.landaren.caldelio.core

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log

import app.caldelio.CaldelioHolder
import app.log2.LoggerHolder
import app.util3.BaseUtils
import app.util3.DeviceInfo2
import app.util3.isMainThread

import com.landaren.caldelio.core.common.Params
import com.landaren.caldelio.core.event.ReportEventDispatch
import com.landaren.caldelio.core.plugin.BasePlugin
import com.landaren.caldelio.core.startup.StartUpTrace
import com.landaren.caldelio.monitor.APMRuntimeInfo
import com.landaren.caldelio.monitor.monitor.Monitor
import com.landaren.caldelio.utils.native_.CaldelioConfig

import java.util.LinkedHashSet

/**
 * Created only through Builder.build, and the single live instance is kept in the companion's
 * instance field.
 */
class Caldelio private constructor(
    private val plugins: Set<BasePlugin<*>>,
    val params: ConfigParams,
    var mode: Mode
) {

    /**
     * Builds a new list on every access; iteration follows the set's insertion order.
     */
    val allPlugins: List<BasePlugin<*>>
        get() = plugins.toList()

    /**
     * 区域枚举
     */
    enum class AREA(val value: String) {
        CN("cn"), OS("os")
    }

    /**
     * 查看指定类的[BasePlugin]实例,如果不存在则返回null
     *
     * @param clz 要查找的插件类型
     * @return 插件实例或者null
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : BasePlugin<*>> getPlugin(clz: Class<T>): T? {
        // Returns the first plugin in insertion order for which isInstance holds, so a subclass
        // plugin also answers a request for its parent type.
        for (basePlugin in plugins) {
            if (clz.isInstance(basePlugin)) {
                return basePlugin as T
            }
        }
        return null
    }

    /**
     * 初始化并依次启动所有插件
     * @param app app
     */
    private fun init(app: Application) {
        // Reads Params.caldelioConfig, so it depends on Params.init having already run in
        // utilsInit.
        CaldelioHolder.wrapper.init(app, Params.caldelioConfig)
        val dispatch = ReportEventDispatch(app)
        // Each plugin runs setUp, config parsing with an empty placeholder object, init and start
        // before the next plugin begins, in the order the plugins were added to the Builder.
        for (plugin in plugins) {
            plugin.setUp(app, dispatch)
            plugin.parseInitACCConfigData(Any())
            plugin.init()
            plugin.start()
        }
        CaldelioHolder.wrapper.startPlugin()

        // Identity values assigned before init found no instance, so setKeyData dropped them.
        // refreshKeyData replays them now, and any exception here is swallowed.
        kotlin.runCatching {
            refreshKeyData()
            if (BaseUtils.isMainProcess) {
                StartUpTrace.traceStartUpAPM()
            }
        }
    }

    /**
     * 工具类初始化
     *
     * @param app
     */
    private fun utilsInit(app: Application) {
        // Utilities and Params must be ready before init reads Params.caldelioConfig and the
        // preferences.
        DeviceInfo2.setAppContext(app)
        BaseUtils.init(app)
        Params.init(app, params)
        // 设置初始区域
        internalArea = params.area

        // Takes the area from params directly. For example, BAN_ID_AND_DEVICE with lrsag U13 and
        // area OS disables device info, while area CN never does.
        DeviceInfo2.setDisabled(ftcSwitch == FTC_SWITCH.BAN_ID_AND_DEVICE && lrsag == FTC_LRSAG.U13 && params.area != AREA.CN)
        LoggerHolder.instance.setEnabled(APMRuntimeInfo.isLogcatOpen)

        // Both AREA values are non-empty strings, so Monitor receives the area set just above.
        if (!TextUtils.isEmpty(internalArea.value)) {
            // 初始 Monitor
            Monitor.instance.init(app, internalArea.value, params.areaSensitive)
        }
    }

    /**
     * Plugins go into a LinkedHashSet, so adding an equal plugin again has no effect and iteration
     * keeps the order of first addition.
     */
    class Builder(val params: ConfigParams) {

        private var mode: Mode

        //允许多次add相同的插件但保证只有一个生效
        private val plugins: MutableSet<BasePlugin<*>>

        init {
            // Release is the default unless mode() is called before build.
            mode = Mode.RELEASE
            plugins = LinkedHashSet()
        }

        /**
         * 插件按照Builder添加的顺序生效
         *
         * @param plugin 需要添加的插件
         */
        fun addPlugin(plugin: BasePlugin<*>) {
            plugins.add(plugin)
        }

        fun mode(mode: Mode) {
            this.mode = mode
        }

        fun build(): Caldelio {
            return Caldelio(plugins, params, mode)
        }
    }

    /**
     * 编译模式,分为[CompileType.DEBUG]和[CompileType.RELEASE]
     *
     * @property value 编译信息转化后的值,通过此值区分。debug值为常量"debug",release为常量"release"
     */
    enum class CompileType(val value: String) {
        DEBUG("debug"), RELEASE("release")
    }

    /**
     * 全局开关状态<br></br>
     * 屏蔽id与屏蔽device为不同级别的操作<br></br>
     *
     * @property value 状态标识<br></br>
     */
    enum class FTC_SWITCH(val value: Int) {
        /**
         * 全都开
         */
        CLOSE(0),
        /**
         * 屏蔽id
         */
        BAN_ID(1),
        /**
         * 屏蔽id并直接屏蔽device的获取
         */
        BAN_ID_AND_DEVICE(2);

        companion object {
            /**
             * 通过value取一个合法的FTC_SWITCH，不合法的返回CLOSE
             */
            fun fromValue(value: Int): FTC_SWITCH {
                // Unknown values such as 5 or -1 fall back to CLOSE, which bans nothing.
                for (it in FTC_SWITCH.values()) {
                    if (it.value == value) return it
                }
                return CLOSE
            }
        }
    }

    /**
     * 行业标准状态
     * 目前user和device的屏蔽在Astrolabe中处理
     */
    enum class FTC_LRSAG(val value: Int) {
        OTHER(0),
        U13(1);

        companion object {
            /**
             * 通过value取一个合法的FTC_LRSAG，不合法的返回U13
             */
            fun fromValue(value: Int): FTC_LRSAG {
                // Unknown values such as 7 fall back to U13, the only lrsag state under which
                // needBanId or needBanDevice can be true.
                for (it in FTC_LRSAG.values()) {
                    if (it.value == value) return it
                }
                return U13
            }
        }
    }

    /**
     * Config params 配置参数
     *
     * @property compileType 编译参数
     * @property area 区域
     * @property useDeviceName 是否需要在获取deviceName，默认false
     *
     */
    class ConfigParams(
        val appId: String,
        val appSecret: String,
        val appVersion: String = "",
        val compileType: CompileType,
        val area: AREA,
        val symbolId: String = "",
        val accEnabled: Boolean = false,
        val useDeviceName: Boolean = false,
        val areaSensitive: Boolean = false,
        val isShenheReportSizeLimit:Boolean = false
    )

    companion object {
        private const val TAG = "Caldelio"

        /**
         * Null until Companion.init. isInit, APM and setKeyData all read it.
         */
        @Volatile
        private var instance: Caldelio? = null

        /**
         * 版本
         */
        val sdkVersion by lazy {
            try {
                "2.4.9"
            } catch (e: Throwable) {
                Log.e("BaseUtils", "Throwable:$e");
                "UnKnow"
            }
        }

        /**
         * DeviceId
         */
        var userDeviceId: String = ""
            get() {
                // Example: with ftcSwitch BAN_ID, the default lrsag U13 and area OS, needBanId is
                // true and readers get an empty string, while the stored field keeps the real id.
                return if (needBanId()) {
                    ""
                } else {
                    field
                }
            }
            set(value) {
                field = value
                // Pushes the getter's result, so plugins get an empty string while ids are banned,
                // whereas the native config below gets the raw value.
                setKeyData("UserDeviceId", userDeviceId)
                //共享数据,native读取使用
                CaldelioHolder.wrapper.setConfig(CaldelioConfig().setUserDeviceId(value))
            }

        /**
         * 用户id
         */
        var userId: String = ""
            get() {
                // Blanked under the same needBanId rule as userDeviceId.
                return if (needBanId()) {
                    ""
                } else {
                    field
                }
            }
            set(value) {
                field = value
                // Plugins see the possibly blanked getter value, and the native side sees the raw
                // one.
                setKeyData("UserId", userId)
                //共享数据,native读取使用
                CaldelioHolder.wrapper.setConfig(CaldelioConfig().setUserId(value))
            }

        /**
         * 区服,可为空
         */
        var region: String = ""
            set(value) {
                // Region is never blanked, because it has no needBanId getter.
                field = value
                setKeyData("Region", value)
                //共享数据,native读取使用
                CaldelioHolder.wrapper.setConfig(CaldelioConfig().setRegion(value))
            }


        /**
         * 渠道 ,可为空
         */
        var channel: String = ""
            set(value) {
                field = value
                setKeyData("Channel", value)
                //共享数据,native读取使用
                CaldelioHolder.wrapper.setConfig(CaldelioConfig().setChannel(value))
            }

        /**
         * accountId
         */
        var accountId: String = ""
            get() {
                // Blanked under the same needBanId rule as the other ids.
                return if (needBanId()) {
                    ""
                } else {
                    field
                }
            }
            set(value) {
                field = value
                setKeyData("Aid", accountId)
                //共享数据,native读取使用
                CaldelioHolder.wrapper.setConfig(CaldelioConfig().setAId(value))
            }

        /**
         * 内部区域
         */
        var internalArea: AREA = AREA.OS
            private set(value) {
                // Change is measured against the previous area before the field is overwritten.
                val hasChanged = field != value
                field = value
                setKeyData("Area", value.value)
                Monitor.instance.setArea(value.value)
                //native读取使用
                CaldelioHolder.wrapper.setConfig(CaldelioConfig().setArea(value.value))
                // utilsInit assigns params.area after instance is set, so starting with CN counts
                // as a change from the OS default and takes this path during init.
                if (hasChanged && isInit()) {
                    DeviceInfo2.setDisabled(needBanDevice())
                    refreshAllData()
                }
            }

        /**
         * 儿童模式开关
         */
        var ftcSwitch: FTC_SWITCH
            get() {
                // After init the persisted preference wins. A missing key reads as 0, giving
                // CLOSE, and null preferences also give CLOSE.
                return if (isInit()) {
                    BaseUtils.getCaldelioPreferences()?.let {
                        FTC_SWITCH.fromValue(
                            it.getInt(
                                "apm_ftc_switch", 0
                            )
                        )
                    } ?: FTC_SWITCH.CLOSE
                } else {
                    // Before init, -1 means never set and is reported as CLOSE.
                    if (ftcSwitchValue >= 0) {
                        FTC_SWITCH.fromValue(ftcSwitchValue)
                    } else {
                        FTC_SWITCH.CLOSE
                    }
                }
            }
            set(value) {
                // Compared with the cached int, which starts at -1, so the first assignment always
                // counts as a change even if it matches the stored preference.
                val hasChanged = ftcSwitchValue != value.value
                //native读取使用
                CaldelioHolder.wrapper.setFtcSwitch(value.value)
                if (hasChanged) {
                    ftcSwitchValue = value.value
                    // Before init, nothing is written here; initFtcSwitchIfNeed persists the
                    // cached value when Companion.init runs.
                    if (isInit() && ftcSwitchValue >= 0) {
                        BaseUtils.getCaldelioPreferences()?.let {
                            it.edit().putInt("apm_ftc_switch", ftcSwitchValue)?.apply()
                        }
                    }
                    // 如果未初始化则仅记录缓存
                    if (isInit()) {
                        // ftc发生变化,及时通知device
                        DeviceInfo2.setDisabled(needBanDevice())
                        // Ids may have become blanked or unblanked, so plugins and the native
                        // config get fresh values.
                        refreshAllData()
                    }
                }
            }

        /**
         * 行业标准状态
         */
        private var lrsag: FTC_LRSAG = FTC_LRSAG.U13

        /**
         * Astrolabe主对象
         */
        val APM: Caldelio?
            get() = instance

        /**
         * Cache of the last assigned switch; -1 means no assignment yet.
         */
        private var ftcSwitchValue: Int = -1

        /**
         * 初始化前已设置的开关写入缓存
         */
        private fun initFtcSwitchIfNeed(app: Application) {
            // Passes app explicitly, because BaseUtils.init runs only later in utilsInit.
            if (ftcSwitchValue >= 0) {
                BaseUtils.getCaldelioPreferencesFor(app).edit().putInt("apm_ftc_switch", ftcSwitchValue).apply()
            }
        }

        /**
         * 刷新所有信息，在ftc变化的时候用到
         */
        private fun refreshAllData() {
            // Key data goes first, then the native config.
            refreshKeyData()
            refreshNativeConfig()
        }

        /**
         * 刷新上报信息
         */
        private fun refreshKeyData() {
            // Region and channel are always sent as stored, while the three ids are sent empty
            // whenever needBanId holds.
            kotlin.runCatching {
                setKeyData("Channel", channel)
                setKeyData("Region", region)
                if (needBanId()) {
                    setKeyData("Aid", "")
                    setKeyData("UserDeviceId", "")
                    setKeyData("UserId", "")
                } else {
                    setKeyData("Aid", accountId)
                    setKeyData("UserDeviceId", userDeviceId)
                    setKeyData("UserId", userId)
                }
            }
        }

        /**
         * 刷新native配置
         */
        private fun refreshNativeConfig() {
            // Failures from the native wrapper are swallowed so that a refresh cannot throw to the
            // caller.
            kotlin.runCatching {
                CaldelioHolder.wrapper.setConfig(Params.caldelioConfig)
            }
        }

        /**
         * 给所有插件设置keyData
         *
         * @param key
         * @param value
         */
        private fun setKeyData(key: String, value: String) {
            // Before init the instance is null and nothing is delivered; refreshKeyData in init
            // later replays the current values.
            instance?.allPlugins?.forEach { it.setKeyData(key, value) }
        }

        /**
         * 构建apm
         *
         * @param app
         * @param builder
         */
        fun init(app: Application, builder: Builder) {
            // A second call returns at once, and its builder is never built.
            if (instance != null) return
            // Runs before instance is set, so this read of ftcSwitchValue is the pre-init cache.
            initFtcSwitchIfNeed(app)
            instance = builder.build()
            val apm = instance!!
            // 初始化Utils工具以及存档Params部分参数
            apm.utilsInit(app)
            // utilsInit has already run on the calling thread; plugin startup always happens on
            // the main thread, posted there if needed.
            if (isMainThread) {
                apm.init(app)
            } else {
                Handler(Looper.getMainLooper()).post { apm.init(app) }
            }
        }

        /**
         * 判断是否初始化
         *
         * @return
         */
        fun isInit(): Boolean {
            // Becomes true as soon as the instance is assigned, which is before plugins are
            // started.
            return instance != null
        }

        /**
         * 忽略id根据ftc和地区判断
         *
         * @return
         */
        fun needBanId(): Boolean = ftcSwitch != FTC_SWITCH.CLOSE && lrsag == FTC_LRSAG.U13 && internalArea != AREA.CN

        /**
         * 忽略device根据ftc和地区判断
         *
         * @return
         */
        fun needBanDevice(): Boolean = ftcSwitch == FTC_SWITCH.BAN_ID_AND_DEVICE && lrsag == FTC_LRSAG.U13 && internalArea != AREA.CN

        /**
         * 改变统一区域
         *
         * @param area
         */
        fun setArea(area: AREA) {
            // When the app is not area-sensitive, calls are ignored and the initial area stays in
            // effect.
            if (Params.App.isAreaSensitive) {
                internalArea = area
            }
        }


        /**
         * 设置当前行业标准状态
         *
         * @param ftcLrsag
         */
        fun setLrsag(ftcLrsag: FTC_LRSAG) {
            // The native side is told on every call, changed or not.
            val hasChanged = this.lrsag != ftcLrsag
            CaldelioHolder.wrapper.setLrsag(ftcLrsag.value)
            if (hasChanged) {
                // Before init only the field changes; utilsInit and the ban checks read it later.
                this.lrsag = ftcLrsag
                if (isInit()) {
                    // ftc发生变化,及时通知device
                    DeviceInfo2.setDisabled(needBanDevice())
                    refreshAllData()
                }
            }
        }
    }
}
