/*
 * Supplies an "oaid" extra parameter from OAIDInitializer, remembering the last usable value so
 * that a later empty read still returns it, and turning values that start with "error_" into null.
 */
package app.device.info

import android.content.Context

import com.landaren.aerial.core.api.IExtraParamProvider
import com.landaren.platform.oaidkit.OAIDInitializer

class OaidProvider : IExtraParamProvider {

    // 缓存oaid
    @Volatile
    private var cachedOaid = ""
    fun filterOaid(oaid: String?): String? {
        if (oaid?.startsWith("error_") == true) return null
        return oaid
    }

    override fun init(context: Context) {}

    override fun getKey(): String {
        return "oaid"
    }

    override fun getValue(): String? {
        val oaid = OAIDInitializer.getOAID()
        // Only non-empty values without the error prefix are cached. An empty read before any good
        // one returns the initial "", because filterOaid passes it through.
        if (oaid.isNotEmpty() && filterOaid(oaid) != null) cachedOaid = oaid
        return (oaid.takeIf { it.isNotEmpty() } ?: cachedOaid).let { filterOaid(it) }
    }

}
