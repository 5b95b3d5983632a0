/*
 * Init-time setters for environment, environment plus game biz, language, volume and device id.
 * Only setEnvironmentAndGameBizForInit takes typed arguments; the rest take nullable strings.
 */
package com.landaren.combo.interf

interface IInitDispatchModule : IComboModuleInterfaceRoot {
    fun setEnvironmentForInit(params: String?)

    fun setEnvironmentAndGameBizForInit(env: Int, gameBiz: String)

    fun setLanguageForInit(lang: String?)

    fun setVolume(params: String?)

    fun setDeviceId(params: String?)

    /**
     * Five keys, one per setter above, with values that are lowercase forms of the names.
     */
    object InvokeName {
        const val SET_ENV = "set_env"
        const val SET_ENV_AND_GAMEBIZ = "set_env_and_gamebiz"
        const val SET_LANGUAGE = "set_language"
        const val SET_VOLUME = "set_volume"
        const val SET_DEVICE_ID = "set_device_id"
    }
}
