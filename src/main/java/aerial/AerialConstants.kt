/*
 * Shared constant values: report and ad module names and ids, environment and area codes, status
 * codes, an unknown placeholder and a preferences key; EnvConfig2.resolve matches env and area
 * strings against these.
 */
package aerial

object AerialConstants {
    const val REPORT_MODULE_NAME = "SRNReport"
    const val REPORT_MODULE_ID = 100016
    const val MODULE_NAME="adsdk"
    const val MODULE_ID_AD=900012

    const val ENV_DEV = "dev"
    const val ENV_PREV = "prev"
    const val ENV_PROD = "prod"
    const val ENV_SAND = "sand"

    const val REGION_CN = "cn"
    const val REGION_OS = "os"

    const val AREA_OS = "os"
    const val AREA_CN = "cn"

    const val STATUS_NONE = 0
    const val STATUS_SUCCESS = 1
    const val STATUS_FAILED = 2
    const val STATUS_OTHER = 3

    const val UNKNOWN_VALUE = "Unknown"

    const val SP_INIT_KEY = "AERIAL_SP_KEY_INIT"

}
