/*
 * Adds a webview animation flag and a language-change hook to the information contract.
 */
package com.landaren.combo.interf

interface IInfoModuleInternal : IInfoModule {
    val webviewAnimationEnable: Boolean

    /**
     * 切换语言时调用
     */
    fun updateLanguage(params: String?)
}
