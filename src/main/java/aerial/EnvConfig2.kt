/*
 * Maps an environment string and an area string to one of eight fixed configurations, each
 * carrying a name, a dev flag, a config base URL and an upload URL. Callers pick a configuration
 * through resolve rather than naming the objects directly.
 */
package aerial

sealed class EnvConfig2(
    val name: String,
    val isDev: Boolean,
    val configBaseUrl: String,
    val uploadUrl: String
) {
    /**
     * The area must equal "os" exactly to pick an Os variant, and any other area, including an
     * unknown one, yields the Cn variant. For example, resolve("sand", "os") gives OsSand, and
     * resolve("qa", "os") gives OsProd.
     */
    companion object {
        // Unknown environments fall back to production
        fun resolve(env: String, area: String): EnvConfig2 =
            when (env) {
                // Matching is case-sensitive, so "DEV" falls through to production.
                AerialConstants.ENV_DEV ->
                    if (AerialConstants.AREA_OS == area) OsDev else CnDev

                AerialConstants.ENV_PREV ->
                    if (AerialConstants.AREA_OS == area) OsPrev else CnPrev

                AerialConstants.ENV_SAND ->
                    if (AerialConstants.AREA_OS == area) OsSand else CnSand

                else -> if (AerialConstants.AREA_OS == area) OsProd else CnProd
            }
    }


    /**
     * Production, prev and sandbox share one upload URL per area, and only the dev objects use
     * separate upload hosts.
     */
    object CnProd : EnvConfig2(
        "CnProd",
        false,
        "https://sdk-common-static.cn-vendor.example/",
        "https://ad-log-upload.cn-vendor.example/adsdk/dataUpload"
    )

    object OsProd : EnvConfig2(
        "OsProd",
        false,
        "https://sdk-common-static.os-vendor.example/",
        "https://ad-log-upload-os.os-vendor.example/adsdk/dataUpload"
    )

    object CnPrev : EnvConfig2(
        "CnPrev",
        false,
        "https://preapi.cn-vendor.example/",
        "https://ad-log-upload.cn-vendor.example/adsdk/dataUpload"

    )

    object OsPrev : EnvConfig2(
        "OsPrev",
        false,
        "https://pre-sg-public-api.cn-vendor.example/",
        "https://ad-log-upload-os.os-vendor.example/adsdk/dataUpload"
    )

    /**
     * CnDev and OsDev are the only configurations with isDev set to true.
     */
    object CnDev : EnvConfig2(
        "CnDev",
        true,
        "https://devapi-static.cn-vendor.example/",
        "https://devlog-upload.cn-vendor.example/adsdk/dataUpload"
    )

    object OsDev : EnvConfig2(
        "OsDev",
        true,
        "https://testing-sg-public-api-static.os-vendor.example/",
        "https://devlog-upload-os.os-vendor.example/adsdk/dataUpload"
    )

    object CnSand : EnvConfig2(
        "CnSand",
        false,
        "https://sandbox-sdk-static.cn-vendor.example/",
        "https://ad-log-upload.cn-vendor.example/adsdk/dataUpload"
    )

    object OsSand : EnvConfig2(
        "OsSand",
        false,
        "https://sandbox-sdk-os-static.os-vendor.example/",
        "https://ad-log-upload-os.os-vendor.example/adsdk/dataUpload"
    )
}
