/*
 * Adds volume control: one Int for the WebView and a JSON string for game volumes.
 */
package com.landaren.combo.interf

/**
 * webview模块 内部接口
 */
interface IWebViewModuleInternal : IWebViewModule {

    fun setWebViewVolume(volume: Int)

    fun setGameVolumes(jsonVolumes: String)

    /**
     * String keys matching the joypad, runtime memory and test methods of IWebViewModule.
     */
    object InvokeName {
        const val SET_JOY_PAD_TYPE = "set_joypad_type"
        const val SET_JOY_PAD_ENABLE = "set_joypad_enable"
        const val SET_JOY_PAD_EXCHANGE = "set_joypad_exchange"
        const val SET_JOY_PAD_CLOSE_BUTTON_TYPE = "set_joypad_close_button_type"
        const val GET_RUNTIME_MEM = "get_runtime_mem"
        const val BEGIN_TEST = "begin_test"

    }

    /**
     * PATH is "web".
     */
    object DispatchPath {
        const val PATH = "web"
    }
}
