/*
 * Each collector reads one value, logs it, and stores it in a shared map under its name, with null
 * or empty becoming Unknown.
 */
package app.analytics

import android.content.Context
import com.landaren.aerial.core.utils.LogUtil

interface InfoCollector {
    fun collectInto(context: Context, map: MutableMap<String, String>) {
        readValue(context).also {
            LogUtil.v("collect $name -> $it")
        }.orUnknown().also {
            map[name] = it
        }
    }

    val name: String
    fun readValue(context: Context): String?
}
