/*
 * Opens the personal-info page for the signed-in channel account. It logs a "call" stage, then
 * checks that the user has both an openId and a token. If either is missing, it shows a toast,
 * logs "failed" and closes the view. Otherwise it builds the page URL from SDK and game data,
 * opens it, and logs "succeed".
 */
package com.landaren.combo.account

import com.torvinor.module.platform.data.SDKData
import com.torvinor.module.platform.module.user.PersonalInfoViewUtils
import com.torvinor.module.platform.utils.PlatformTools
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.trace.H5LogProxy
import com.landaren.platform.utilities.LifecycleIdHelper

/**
 * 渠道跳转方式查看个人信息
 *
 */
object ChannelPersonlInfoUtils {
    /**
     * Every stage is sent as a web-module event tagged with the current login lifecycle id; url
     * and reason default to empty.
     */
    private fun h5logReport(stage: String, url: String = "", reason: String = "") {
        H5LogProxy.recordEvent(
            hashMapOf(
                "module" to "web",
                "function" to "open_personal_info_channel",
                "url" to url,
                "stage" to stage,
                "reason" to reason,
                "login_trace_id" to LifecycleIdHelper.loginLifecycleId
            )
        )
    }

    fun open() {
        h5logReport("call")
        val userData = SDKData.instance.userData
        // A null userData counts as a missing account too, because the safe calls yield null,
        // which isNullOrEmpty treats as empty.
        if (userData?.openId.isNullOrEmpty() || userData?.token.isNullOrEmpty()) {
            ReplaceableUIManager.showToast(PlatformTools.getString("list_token_request_fail"))
            h5logReport("failed", reason = "no channel account")
            PersonalInfoViewUtils.onClose()
            return
        }

        val sdkInfo = SDKInfo
        val platform = PlatformTools.clientTypeStr(SDKInfo.clientType)
        // The parameters are appended straight onto the configured base URL with no separator
        // added, and is_guest is always 0.
        val url = ConfigCenter.currentConfig().url("personalInfoListURL") +
                "lang=${sdkInfo.callerInfo.language}&game_biz=${sdkInfo.gameBiz()}&game=${sdkInfo.game()}&region=${SDKData.instance.gameData.serverId}&platform=${platform}&channel_id=${sdkInfo.channelId}&is_guest=0"
        PersonalInfoViewUtils.open(url)
        h5logReport("succeed", url = url)
    }
}
