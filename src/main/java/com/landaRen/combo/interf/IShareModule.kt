/*
 * Share contract: lists usable channels as a JSON array string, and shares a params string with
 * results as code, message and key-value pairs.
 */
package com.landaren.combo.interf

import org.json.JSONArray

/**
 * 分享模块
 */
interface IShareModule : IComboModuleInterfaceRoot, IGameLifecycle {

    /**
     * 可用分享渠道，是一个JSONArray字符串；默认为空数组
     */
    fun usableShareChannel(): String {
        // An empty JSONArray serializes as "[]", so implementers that do not override this report
        // no channels.
        return JSONArray().toString()
    }

    /**
     * @param callback 分享结果回调
     * @param params   分享参数
     */
    fun share(params: String?, callback: IShareCallback?)

    interface IShareCallback {
        fun onShareResult(code: Int, msg: String, vararg data: Pair<String, *>)
    }

    /**
     * GET_USABLE_CHANNELS maps to "platforms", not to a name that mirrors the method.
     */
    object InvokeName {
        const val SHARE = "share"
        const val GET_USABLE_CHANNELS = "platforms"
    }
}
