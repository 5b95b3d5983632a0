/*
 * Sets a token and opens the bbs agreement for a schema domain, with an IInvokeCallback for the
 * result.
 */
package com.landaren.combo.interf

import com.landaren.combo.base.IInvokeCallback

/**
 * 用户协议自定义扩展
 */
interface IUgcModule : IComboModuleInterfaceRoot, IGameLifecycle {

    /**
     * 设置Token
     */
    fun setToken(token: String)

    /**
     * 拉起Bbs协议
     * @param schemaDomain bbs协议域名
     */
    fun showBbsAgreement(schemaDomain: String, callback: IInvokeCallback)

    /**
     * String keys for the two methods above.
     */
    object InvokeName {
        const val SET_TOKEN = "set_token"
        const val SHOW_BBS_AGREEMENT = "show_bbs_agreement"
    }
}
