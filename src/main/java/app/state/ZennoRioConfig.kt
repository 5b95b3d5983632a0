package app.state

/**
 * The build's product switches: this is the mainland build (not oversea), with the instant launch,
 * H.264 and new expectation-management dialog modules built in. The falseFlag switches stay off
 * in this build. Also holds the system language the language manager found at start.
 */
object ZennoRioConfig {
    const val isOversea = false
    const val module_instantLaunch = true
    const val moduleH264Dialog = true
    const val moduleExpectationManagementNewDialog = true
    const val falseFlagD = false
    const val falseFlagG = false
    const val falseFlagH = false
    const val falseFlagP = false
    const val falseFlagX = false

    /** The system language code; tracking bodies carry it. */
    @JvmField var systemLanguage: String = ""

    fun setSystemLanguage(languageCode: String) {
        systemLanguage = languageCode
    }
}
