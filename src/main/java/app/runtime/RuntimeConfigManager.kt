package app.runtime

import android.app.Application
import android.content.Context
import app.log.SoraLog
import com.google.gson.Gson
import com.landaren.zennorio.commonlib.config.Box
import com.zennorio.scaffold.RuntimeConfigBean
import utils.getApplication

/**
 * The runtime config: the server hosts of the current environment, the SDK environment, the debug
 * panel switch, function shields and the abtest setup. It ships as the runtime_config.json asset;
 * a config downloaded from the debug page is cached and wins from the next start.
 */
object RuntimeConfigManager {

    private const val ASSET_NAME = "runtime_config.json"
    private const val SP_NAME = "runtime_config"
    private const val KEY_CACHED_CONFIG = "cached_config"
    /** Box key of the config used by the app versions listed in android_dispatch_versions. */
    private const val BOX_KEY_REMOTE_CONFIG = "android_runtime_config"

    private var current: RuntimeConfigBean? = null

    /** Read from the asset on first use when loadConfig has not run yet. */
    val config: RuntimeConfigBean
        get() = current ?: Gson().fromJson(readConfig(getApplication()), RuntimeConfigBean::class.java)
            .also { current = it }

    @JvmName("obtainConfig")
    fun getConfig(): RuntimeConfigBean = config

    fun getInstance(): RuntimeConfigBean = config

    /** Hands the cached config, or else the asset's, to the callback as JSON text. */
    fun loadConfig(context: Context, callback: (String?) -> Unit) {
        callback(readConfig(context))
    }

    /** A null or unparsable text keeps the config in use. */
    fun setConfigFromJson(json: String?) {
        if (json.isNullOrEmpty()) return
        try {
            current = Gson().fromJson(json, RuntimeConfigBean::class.java) ?: return
        } catch (e: Exception) {
            SoraLog.error("setConfigFromJson error, e=" + e.message)
        }
    }

    /** Keeps a downloaded config; it is used from the next start. */
    fun saveCachedConfig(context: Context, json: String) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
            .putString(KEY_CACHED_CONFIG, json).apply()
    }

    /** Hands the config the remote client config holds to the callback, when there is one. */
    fun loadRemoteConfig(application: Application, callback: (String?) -> Unit) {
        val json = Box.getString(BOX_KEY_REMOTE_CONFIG, "")
        if (json.isNotEmpty()) {
            callback(json)
        }
    }

    private fun readConfig(context: Context): String {
        val cached = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            .getString(KEY_CACHED_CONFIG, null)
        if (!cached.isNullOrEmpty()) return cached
        return context.assets.open(ASSET_NAME).bufferedReader().use { it.readText() }
    }
}
