package com.landaren.sora.web.core.webconfig

import com.landaren.sora.web.core.config.SoraWebConfig

/**
 * Holds the configuration the sora web container runs with; the app may set its own.
 */
object WebConfigManager {
    @JvmStatic
    var config: SoraWebConfig = SoraWebConfig()

    @JvmStatic
    fun get(): SoraWebConfig = config
}
