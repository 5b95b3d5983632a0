/*
 * Maps each backend to a string key made of "urlname", a colon and a Type name, and parses names
 * back into Type.
 */
package com.landaren.zennorio.commonlib.net

object ApiType {
    const val URL_NAME_KEY = "urlname"

    /**米游社服务端接口*/
    const val BBS_TAKUMI_URL_KEY = "urlname:API_BBS_TAKUMI"

    /**应用升级检测接口*/
    const val UPGRADE_URL_KEY = "urlname:API_UPGRADE"

    /**云游平台服务端接口*/
    const val CLOUD_URL_KEY = "urlname:API_CLOUD"

    /**游戏公告服务端接口*/
    const val ANNOUNCEMENT_URL_KEY = "urlname:API_ANNOUNCEMENT"

    /**云游矩阵服务端接口*/
    const val CLOUD_MATRIX_URL_KEY = "urlname:API_CLOUD_MATRIX"

    /**反馈小提示服务端接口*/
    const val FEEDBACK_REMIND_URL_KEY = "urlname:API_FEEDBACK_REMIND"

    const val MDK_URL_KEY = "urlname:API_MDK"
    const val CLOUD_ORDER_URL_KEY = "urlname:API_CLOUD_ORDER"
    /**兑换码服务端接口*/
    const val CDKEY_URL_KEY = "urlname:API_CDKEY"

    /**
     * API_TAKUMI and API_CDN have no matching key constant above.
     */
    enum class Type {
        API_TAKUMI,
        API_BBS_TAKUMI,
        API_UPGRADE,
        API_ANNOUNCEMENT,
        API_CLOUD,
        API_CDN,
        API_CLOUD_MATRIX,
        API_FEEDBACK_REMIND,
        API_MDK,
        API_CLOUD_ORDER,
        API_CDKEY
    }

    /**
     * valueOf matches exactly, so "api_cloud" or a full key such as CLOUD_URL_KEY throws
     * IllegalArgumentException.
     */
    fun parseType(name: String): Type {
        return Type.valueOf(name)
    }
}
