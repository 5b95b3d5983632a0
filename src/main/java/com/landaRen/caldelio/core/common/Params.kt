/*
 * Holds the context and ConfigParams given to init and derives app identity values from them. When
 * a parameter is null or empty, it falls back to a string resource looked up by name or to device
 * info. App values declared by lazy are fixed at their first read, so init must run before any of
 * them is read; otherwise the fallback, often an empty string, stays cached. Flags without lazy
 * read mParams on every call. caldelioConfig combines these App values with live Caldelio and
 * DeviceInfo2 fields.
 */
package com.landaren.caldelio.core.common

import android.annotation.SuppressLint
import android.content.Context
import app.log2.LoggerHolder
import app.util3.DeviceInfo2
import com.landaren.caldelio.core.Caldelio
import com.landaren.caldelio.core.Caldelio.ConfigParams
import com.landaren.caldelio.utils.native_.CaldelioConfig
import java.util.UUID

@SuppressLint("StaticFieldLeak")
object Params {

    internal var mParams: ConfigParams? = null
    private var mContext: Context? = null

    object App {
        /**
         * If the params symbolId is null or empty, the value comes from the resource
         * symbol_upload_plugin_symbol_id; a non-empty value is used as is.
         */
        val symbolId: String by lazy {
            mParams?.symbolId.let {
                if (it.isNullOrEmpty()) {
                    loadKeeperParam("symbol_upload_plugin_symbol_id")
                } else {
                    it
                }
            }
        }

        /**
         * Unlike symbolId and appId, buildId has no params source and comes only from the
         * resource.
         */
        val buildId: String by lazy {
            loadKeeperParam("symbol_upload_plugin_buildId")
        }

        val appId: String by lazy {
            mParams?.appId.let {
                if (it.isNullOrEmpty()) loadKeeperParam("symbol_upload_plugin_appId") else it
            }
        }

        /**
         * Gives an empty string when params are unset, with no resource fallback.
         */
        val appSecret: String by lazy {
            mParams?.appSecret ?: ""
        }

        val appVersionName: String by lazy {
            mParams?.appVersion.let {
                if (it.isNullOrEmpty()) DeviceInfo2.EnvInfo2.appVersion else it
            }
        }

        /**
         * A missing compileType, or params not yet set, gives release.
         */
        val compileType: String by lazy {
            mParams?.compileType?.value ?: "release"
        }

        /**
         * One random UUID per process, since the lazy body runs only once.
         */
        val lifecycleId: String by lazy {
            UUID.randomUUID().toString()
        }

        /**
         * Returns an empty string when no context has been set or the lookup throws; the failure
         * is logged, not rethrown.
         */
        internal fun loadKeeperParam(key: String): String {
            try {
                val context = mContext ?: return ""
                val resources = context.resources
                // getIdentifier yields 0 for an unknown name, and getString(0) then throws, which
                // lands in the catch.
                val id = resources.getIdentifier(key, "string", context.packageName)
                return resources.getString(id)
            } catch (e: Exception) {
                LoggerHolder.instance.e("Params", "loadKeeperParam failed, key: $key", tr = e)
            }
            return ""
        }

        fun isAccEnabled() = mParams?.accEnabled ?: false

        val isAreaSensitive get() = mParams?.areaSensitive ?: false

        // 是否对审核上报大小做限制
        val isShenheReportSizeLimit get() = mParams?.isShenheReportSizeLimit ?: false

        fun globalUseDeviceName() = mParams?.useDeviceName ?: false

    }


    /**
     * Builds a fresh config on each read. Caldelio fields are read live; App fields come from
     * their cached lazies.
     */
    val caldelioConfig: CaldelioConfig
        get() {
            return CaldelioConfig()
                .setAreaSensitive(App.isAreaSensitive)
                .setUseDeviceName(App.globalUseDeviceName())
                .setArea(Caldelio.internalArea.value)
                .setRegion(Caldelio.region)
                .setChannel(Caldelio.channel)
                .setAId(Caldelio.accountId)
                .setUserDeviceId(Caldelio.userDeviceId)
                .setUserId(Caldelio.userId)
                .setPlatform("Android")
                .setBrand(DeviceInfo2.brand)
                .setCpuArchitecture(DeviceInfo2.cpuAbi)
                .setDeviceId(DeviceInfo2.deviceId)
                .setDeviceModel(DeviceInfo2.deviceDescription)
                .setDeviceName(DeviceInfo2.bluetoothName)
                .setIsRoot(DeviceInfo2.isRootedCached)
                .setPackageName(DeviceInfo2.EnvInfo2.packageName)
                .setRom(DeviceInfo2.romType)
                .setSystemVersion("Android ${DeviceInfo2.osVersion},level ${DeviceInfo2.sdkVersion}")
                .setAppId(App.appId)
                .setLifecycleId(App.lifecycleId)
                .setAppVersion(App.appVersionName)
                .setSymbolId(App.symbolId)
                .setCompileType(App.compileType)
        }

    /**
     * Each call replaces the context and params, but App lazies that were already read keep their
     * earlier values.
     */
    fun init(context: Context, params: ConfigParams) {
        mContext = context
        mParams = params
    }

}
