/*
 * User agreement contract. Each show variant reports shown, accept, refuse or skip, with a reason,
 * through IUACallback. The overloads taking IUAActivityCallback also report when the agreement
 * activity finishes and whether it was accepted. The four URL properties are read-only.
 */
package com.landaren.combo.interf

/**
 * 用户协议模块
 */
interface IUAModule : IComboModuleInterfaceRoot {

    interface IUACallback {
        fun onShown()
        fun onAccept()
        fun onRefuse()
        fun onSkip(reason: String)
    }

    interface IUAActivityCallback {
        fun onActivityFinish(isAccepted: Boolean)
    }

    val currentUserAgreementUrl: String
    val currentPrivacyAgreementUrl: String
    val currentThirdPartyAgreementUrl: String
    val currentMinorsAgreementUrl: String

    fun show(callback: IUACallback)
    fun showWithParams(params: String, callback: IUACallback)
    fun showWithParams(params: String, callback: IUACallback, activityCallback: IUAActivityCallback)
    /**
     * The Compliance pair has the same shapes as the showWithParams overloads, with and without an
     * activity callback.
     */
    fun showWithParamsCompliance(params: String, callback: IUACallback)
    fun showWithParamsCompliance(params: String, callback: IUACallback, activityCallback: IUAActivityCallback)
}
