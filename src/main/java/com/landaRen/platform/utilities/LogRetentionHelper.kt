package com.landaren.platform.utilities

/**
 * responsible for the logic of enabling LRS
 */
object LogRetentionHelper {

    const val LRSAG_HEADER = "x-rpc-lrsag"
    const val LRSAG = "lrsag"

    const val H5LOG_TOPIC_COMBO_MINOR = "plat_explog_sdk_v2_minor"

    //a constraint for disk caching amount
    const val REPORT_DISK_CACHE_SIZE_DEFAULT = 2000
    /**
     * In minor mode disk caching drops to 0, while the memory cache grows from 30 to 100.
     */
    const val REPORT_DISK_CACHE_SIZE_MINOR = 0

    //a constraint for memory caching amount
    const val REPORT_MEM_CACHE_SIZE_DEFAULT = 30
    const val REPORT_MEM_CACHE_SIZE_MINOR = 100

    var lrsag: Lrsag = Lrsag.DEFAULT

    fun isMinor(): Boolean {
        return lrsag == Lrsag.MINOR
    }

    fun resetLrsag() {
        lrsag = Lrsag.DEFAULT
    }

    /**
     * only add when lrsag is enabled
     */
    fun addLrsagQueryIfMinor(url: String): String {
        return if (isMinor()) {
            // Replaces an existing lrsag query value, since replaceIfExist defaults to true.
            URLUtils.addURLQuery(url, LRSAG, lrsag.code.toString())
        } else url
    }

    fun setLrsagCookie(url: String) {
        // Sets the cookie in both modes, so DEFAULT writes "0".
        URLUtils.setCookieOnSecondDomain(mapOf(LRSAG to lrsag.code.toString()), url)
    }

    enum class Lrsag(val code: Int) {
        DEFAULT(0),
        MINOR(1);

        companion object {
            fun fromString(code: String?): Lrsag {
                // Only "1" maps to MINOR; null or any other value yields DEFAULT.
                return if (code == "1") MINOR else DEFAULT
            }
        }
    }


}
