/*
 * Relays UI-level login events (account lock, one-key, QR, SMS, password, authorize login) to the
 * host callbacks held in PorteReportUtils. Each event goes to mysTrackInvoke and, where a matching
 * action exists, to trackInvoke. Calls are skipped for any callback not yet registered. The init
 * block runs on first use of the object and links one-key error reports from PorteReportUtils to
 * reportOneKeyLogin.
 */
package com.landaren.platform.account.sdk.report

import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.constant.ActionType
import com.landaren.platform.account.sdk.constant.OneKeyLoginStage
import com.landaren.platform.account.sdk.constant.OneKeyLoginType
import com.landaren.platform.account.sdk.constant.PorteActionType
import com.landaren.platform.account.sdk.login.qr.PorteQRLoginManager
import com.landaren.platform.account.sdk.login.shanyan.ShanyanUtils

object PorteUITracking {

    init {
        // Installs the one-key failure hook; failures reported through
        // PorteReportUtils.reportOneKeyLoginError arrive here with the FAILED stage.
        PorteReportUtils.oneKeyLoginErrorReportInvoke = { errorCode: Int, errorMsg: String? ->
            reportOneKeyLogin(OneKeyLoginStage.ONEKEY_LOGIN_FAILED.stage, errorCode, errorMsg)
        }
    }

    // 账号锁定
    fun reportAccountLock(stage: Int) {
        // Account lock goes only to the mys callback; trackInvoke has no counterpart here.
        PorteReportUtils.mysTrackInvoke?.invoke(PorteActionType.MYS_ACCOUNT_LOCK.actionId, stage, null, null, null, null, null)
    }

    // 一键登录
    fun reportOneKeyLogin(stage: Int, code: Int? = null, msg: String? = null) {
        // The carrier type is sent to the mys callback as type and also picks the trackInvoke
        // action; a type other than CMCC, CUCC or CTCC reaches only the mys callback.
        val type = PorteInfo.onekeyLoginType

        val ext = HashMap<String, Any>().apply {
            // The SIM count is sent as a string, not a number.
            put("sim_count", "${ShanyanUtils.simCount}")
        }

        PorteReportUtils.mysTrackInvoke?.invoke(PorteActionType.MYS_ONEKEY_LOGIN.actionId, stage, type, null, code, msg, ext)

        when (type) {
            OneKeyLoginType.CMCC.type -> {
                PorteReportUtils.trackInvoke?.invoke(
                    ActionType.ONEKEY_LOGIN_CMCC.actionId,
                    stage,
                    null
                )
            }

            OneKeyLoginType.CUCC.type -> {
                PorteReportUtils.trackInvoke?.invoke(
                    ActionType.ONEKEY_LOGIN_CUCC.actionId,
                    stage,
                    null
                )
            }

            OneKeyLoginType.CTCC.type -> {
                PorteReportUtils.trackInvoke?.invoke(
                    ActionType.ONEKEY_LOGIN_CTCC.actionId,
                    stage,
                    null
                )
            }
        }
    }

    // 扫码登录
    fun reportQRLogin(stage: Int) {
        val ext = HashMap<String, Any>()

        // Without scanned app info the ext stays empty; otherwise each field is stringified, so a
        // null field becomes the text null.
        PorteQRLoginManager.scannedAppInfo?.let {
            ext["client_type"] = "${it.clientType}"
            ext["app_id"] = "${it.appId}"
            ext["app_name"] = "${it.appName}"
            ext["created_at"] = "${it.createTime}"
            ext["account_disp_name"] = "${it.accountName}"
        }

        // The same ext map goes to both callbacks.
        PorteReportUtils.mysTrackInvoke?.invoke(PorteActionType.MYS_QR_LOGIN.actionId, stage, null, null, null, null, ext)
        PorteReportUtils.trackInvoke?.invoke(ActionType.QR_LOGIN.actionId, stage, ext)
    }

    // 短信验证码登录
    fun reportSmsLogin(stage: Int) {
        PorteReportUtils.mysTrackInvoke?.invoke(PorteActionType.MYS_SMS_LOGIN.actionId, stage, null, null, null, null, null)
        PorteReportUtils.trackInvoke?.invoke(ActionType.SMS_LOGIN.actionId, stage, null)
    }

    // 密码登录
    fun reportPwdLogin(stage: Int) {
        PorteReportUtils.mysTrackInvoke?.invoke(PorteActionType.MYS_PWD_LOGIN.actionId, stage, null, null, null, null, null)
        PorteReportUtils.trackInvoke?.invoke(ActionType.PWD_LOGIN.actionId, stage, null)
    }

    // PorteSDK 主体授权登录
    fun reportAuthLogin(stage: Int, ext: HashMap<String, Any>? = HashMap()) {
        // ext defaults to an empty map and is passed unchanged to both callbacks.
        PorteReportUtils.mysTrackInvoke?.invoke(PorteActionType.AUTH_LOGIN.actionId, stage, null, null, null, null, ext)
        PorteReportUtils.trackInvoke?.invoke(ActionType.AUTH_LOGIN.actionId, stage, ext)
    }
}
