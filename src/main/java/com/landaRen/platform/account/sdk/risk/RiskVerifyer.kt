package com.landaren.platform.account.sdk.risk

import android.app.Activity
import android.content.Context

/**
 * User risk verifyer
 *
 */
object RiskVerifyer {

    /**
     * Do not need to call now, Porte.setup will do it
     */
    @Deprecated("本方法废弃, 调用Porte.setup即可", ReplaceWith("Porte.setup(context, config)"))
    fun setup(
        context: Context
    ) {
        // Delegates to RiskManager with the flag fixed to true.
        RiskManager.setup(context, true)
    }

    /**
     * start do risk verify
     *
     * @param verifyType [VerifyType]
     * @param ticket from callback in service.
     * @param callback callback when risk verify finish
     */
    fun startVerify(
        activity: Activity,
        verifyType: VerifyType,
        ticket: String,
        callback: IRiskVerifyCallback
    ) {
        // Passes the enum's string code, so GEETEST is sent as "1".
        RiskManager.startVerify(activity, verifyType.type, ticket, callback)
    }

    /**
     * start do bind phone by judge risk action.
     *
     * @param activity ui that contains bind phone logic
     * @param callback callback when bind finish
     */
    fun startBindPhone(
        activity: Activity,
        actionType: String,
        callback: IRiskVerifyCallback,
        actionTicket: String?,
        status: String?
    ) {
        // actionTicket and status may be null and are forwarded unchanged.
        RiskManager.startBindMobile(activity, actionType, callback, actionTicket, status)
    }

    /**
     *  Get device risk fingerprint
     */
    fun getDeviceFp(): String {
        // Delegates to RiskManager, and nothing is cached here.
        return RiskManager.getDeviceFp()
    }
}
