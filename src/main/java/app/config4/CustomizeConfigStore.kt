/*
 * Parses customize.json from the app assets with Gson into one process-wide config. Until load
 * succeeds, and after any failure, getConfig returns null.
 */
package app.config4

import android.content.Context
import com.zennorio.scaffold.customize.CustomizeConfig
import com.google.gson.Gson
import java.nio.charset.Charset

object CustomizeConfigStore {

    /**
     * Gives Java callers the getter name config().
     */
    @get:JvmName("config")
    var config: CustomizeConfig? = null

    val instance: CustomizeConfigStore get() = this

    fun getConfig(): CustomizeConfig? = config

    fun load(context: Context) {
        try {
            val stream = context.assets.open("customize.json")
            val bytes = stream.use { it.readBytes() }
            config = Gson().fromJson(String(bytes, Charset.forName("UTF-8")), CustomizeConfig::class.java)
        } catch (e: Exception) {
        }
    }
}
