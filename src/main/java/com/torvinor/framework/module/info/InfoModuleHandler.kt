/*
 * Keeps one shared instance whose read-only properties pass each read straight to SDKInfo, plus
 * two mutable settings (game name and web transition flag) that exist only on that instance. The
 * forwarding properties carry ERROR-level deprecation, so Kotlin code that uses them will not
 * compile, and ReplaceWith names the SDKInfo member to use instead.
 */
package com.torvinor.framework.module.info

import com.landaren.combo.info.SDKInfo

class InfoModuleHandler private constructor() {

    object InfoHandlerHolder {
        /**
         * Kotlin creates this on first access to the holder, and the private constructor makes it
         * the only instance.
         */
        val holder = InfoModuleHandler()
    }

    /**
     * 渠道id
     */
    @Deprecated(
        "deprecated",
        level = DeprecationLevel.ERROR,
        replaceWith = ReplaceWith("SDKInfo.channelId", "com.landaren.combo.info.SDKInfo")
    )
    val channelId: Int
        get() {
            return SDKInfo.channelId
        }

    @Deprecated(
        "deprecated",
        level = DeprecationLevel.ERROR,
        replaceWith = ReplaceWith("SDKInfo.envInfo.env", "com.landaren.combo.info.SDKInfo")
    )
    val env: Int
        get() {
            return SDKInfo.envInfo.env
        }

    /**
     * apk对应的游戏名
     */
    var game: String? = ""


    /**
     * 方向
     */
    @Deprecated(
        "deprecated",
        level = DeprecationLevel.ERROR,
        replaceWith = ReplaceWith("SDKInfo.orientation", "com.landaren.combo.info.SDKInfo")
    )
    val orientation: Int
        get() {
            return SDKInfo.orientation
        }

    @Deprecated(
        "deprecated",
        level = DeprecationLevel.ERROR,
        replaceWith = ReplaceWith("SDKInfo.callerInfo.gameBiz", "com.landaren.combo.info.SDKInfo")
    )
    /**
     * Calls SDKInfo.gameBiz(), while the replacement names SDKInfo.callerInfo.gameBiz.
     */
    val gameBiz: String
        get() {
            return SDKInfo.gameBiz()
        }


    /**
     * Web是否使用转场动画
     */
    var webviewAnimationEnable: Boolean = false

    companion object {

        /**
         * Reads the holder, so instance and InfoHandlerHolder.holder are the same object.
         */
        val instance: InfoModuleHandler = InfoHandlerHolder.holder
    }
}
