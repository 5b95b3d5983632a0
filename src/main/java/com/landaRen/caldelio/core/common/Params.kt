package com.landaren.caldelio.core.common

import android.annotation.SuppressLint
import android.content.Context
import app.log2.LoggerHolder
import app.util3.DeviceInfo2
import com.landaren.caldelio.core.Caldelio
import com.landaren.caldelio.core.Caldelio.ConfigParams
import com.landaren.caldelio.utils.native_.CaldelioConfig
import java.util.UUID

/**
 * Holds the Context given to init for as long as this object lives.
 */
@SuppressLint("StaticFieldLeak")
object Params {

    internal var mParams: ConfigParams? = null
    private var mContext: Context? = null

    /**
     * Each lazy value is fixed on first read. Reading one before init caches the fallback ("" or a
     * default) permanently.
     */
    object App {
        val symbolId: String by lazy {
            // A null or empty symbolId falls back to the string resource.
            mParams?.symbolId.let {
                if (it.isNullOrEmpty()) {
                    loadKeeperParam("symbol_upload_plugin_symbol_id")
                } else {
                    it
                }
            }
        }

        val buildId: String by lazy {
            loadKeeperParam("symbol_upload_plugin_buildId")
        }

        val appId: String by lazy {
            mParams?.appId.let {
                if (it.isNullOrEmpty()) loadKeeperParam("symbol_upload_plugin_appId") else it
            }
        }

        val appSecret: String by lazy {
            mParams?.appSecret ?: ""
        }

        val appVersionName: String by lazy {
            mParams?.appVersion.let {
                if (it.isNullOrEmpty()) DeviceInfo2.EnvInfo2.getAppVersion() else it
            }
        }

        val compileType: String by lazy {
            mParams?.compileType?.value ?: "release"
        }

        /**
         * One random UUID per process, shared by every report.
         */
        val lifecycleId: String by lazy {
            UUID.randomUUID().toString()
        }

        /**
         * Returns "" when init hasn't run or the key is missing. An unknown key gives id 0, and
         * getString then throws, which is caught here.
         */
        internal fun loadKeeperParam(key: String): String {
            try {
                val context = mContext ?: return ""
                val resources = context.resources
                val id = resources.getIdentifier(key, "string", context.packageName)
                return resources.getString(id)
            } catch (e: Exception) {
                LoggerHolder.instance.e("Params", "loadKeeperParam failed, key: $key", throwable = e)
            }
            return ""
        }

        fun isAccEnabled() = mParams?.accEnabled ?: false

        fun isAreaSensitive() = mParams?.areaSensitive ?: false

        // 是否对审核上报大小做限制
        fun isShenheReportSizeLimit() = mParams?.isShenheReportSizeLimit() ?: false

        fun globalUseDeviceName() = mParams?.useDeviceName ?: false

    }


    /**
     * Builds a fresh config on each read. Caldelio fields are read live; App fields come from
     * their cached lazies.
     */
    val caldelioConfig: CaldelioConfig
        get() {
            return CaldelioConfig()
                .setAreaSensitive(App.isAreaSensitive())
                .setUseDeviceName(App.globalUseDeviceName())
                .setArea(Caldelio.getInternalArea().value)
                .setRegion(Caldelio.getRegion())
                .setChannel(Caldelio.getChannel())
                .setAId(Caldelio.getAccountId())
                .setUserDeviceId(Caldelio.getUserDeviceId())
                .setUserId(Caldelio.getUserId())
                .setPlatform("Android")
                .setBrand(DeviceInfo2.getBrand())
                .setCpuArchitecture(DeviceInfo2.getRomType())
                .setDeviceId(DeviceInfo2.getDeviceId())
                .setDeviceModel(DeviceInfo2.getDeviceDescription())
                .setDeviceName(DeviceInfo2.getBluetoothName())
                .setIsRoot(DeviceInfo2.getIsRootedCached())
                .setPackageName(DeviceInfo2.EnvInfo2.getPackageName())
                .setRom(DeviceInfo2.getCpuAbi())
                .setSystemVersion("Android ${DeviceInfo2.getOsVersion()},level ${DeviceInfo2.getSdkVersion()}")
                .setAppId(App.appId)
                .setLifecycleId(App.lifecycleId)
                .setAppVersion(App.appVersionName)
                .setSymbolId(App.symbolId)
                .setCompileType(App.compileType)
        }

    /**
     * Must run before any App value is read, because the lazies keep whatever they first see.
     */
    fun init(context: Context, params: ConfigParams) {
        mContext = context
        mParams = params
    }

}
