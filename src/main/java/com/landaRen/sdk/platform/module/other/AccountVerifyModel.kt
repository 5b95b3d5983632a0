/*
 * Turns each verification API call into a request body and returns the Observable from
 * AccountService. One preGrant overload sends the account uid and game token, the other sends an
 * action ticket, and grant sends a ticket plus code. Both preGrant bodies carry a nested device
 * map with model, name and client type, and forward the optional verifyHeader. Every body passes
 * through HttpCompleteUtils.completeNotSign before it is sent.
 */
package com.landaRen.sdk.platform.module.other

import com.torvinor.openapi.ComboApplication
import com.torvinor.support.base.utils.DeviceUtils
import com.landaRen.sdk.platform.common.http.AccountService
import com.landaRen.sdk.platform.common.http.ApiContract
import com.landaRen.sdk.platform.common.utils.HttpCompleteUtils
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.entity.GrantEntity
import com.landaRen.sdk.platform.entity.PreGrantEntity
import com.landaren.combo.info.SDKInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import rx.Observable

/**
 * Has no instance state; as with the activity, each method first checks runtimeDirector with its
 * own index (0, 1 or 2).
 */
class AccountVerifyModel constructor() : ApiContract.GrantWithManMachineVerify {
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    /**
     * Pre-grant by account: uid and token go in as "account_uid" and "game_token", with the way
     * string and device details.
     */
    override fun preGrant(
        deviceId: String, way: String,
        token: String, uid: String,
        verifyHeader: String?
    ): Observable<PreGrantEntity> {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(0) == true) {
            return runtimeDirector.invocationDispatch(
                0,
                this,
                arrayOf(deviceId, way, token, uid, verifyHeader)
            ) as Observable<PreGrantEntity>
        } else {
            // verifyHeader may be null and is passed through unchanged.
            return AccountService.preGrant(verifyHeader,
                HttpCompleteUtils.completeNotSign(hashMapOf(
                    "account_uid" to uid,
                    "game_token" to token,
                    "device" to hashMapOf(
                        "device_id" to deviceId,
                        "device_model" to DeviceUtils.getDeviceModel(),
                        "device_name" to DeviceUtils.getUserName(ComboApplication.getContext()),
                        "client" to SDKInfo.clientType,
                    ),
                    "way" to way,
                ))
            )
        }
    }

    /**
     * Pre-grant by action ticket, sent to the preGrantByTicket endpoint instead.
     */
    override fun preGrant(
        deviceId: String,
        way: String, actionTiket: String, verifyHeader: String?
    ): Observable<PreGrantEntity> {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(1) == true) {
            return runtimeDirector.invocationDispatch(
                1,
                this,
                arrayOf(deviceId, way, actionTiket, verifyHeader)
            ) as Observable<PreGrantEntity>
        } else {
            return AccountService.preGrantByTicket(verifyHeader, HttpCompleteUtils.completeNotSign(
                hashMapOf(
                    "action_ticket" to actionTiket,
                    "way" to way,
                    "device" to hashMapOf(
                        "client" to SDKInfo.clientType,
                        "device_id" to MDKConfig.getInstance().getGameConfig().deviceId,
                        "device_model" to DeviceUtils.getDeviceModel(),
                        "device_name" to DeviceUtils.getUserName(ComboApplication.getContext()),
                    )
                )
            ))
        }
    }

    /**
     * Final grant step: the ticket and the user-entered code form the whole body, with no device
     * map or header.
     */
    override fun grant(ticket: String, code: String): Observable<GrantEntity> {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(2) == true) {
            return runtimeDirector.invocationDispatch(2, this, arrayOf(ticket, code)) as Observable<GrantEntity>
        } else {
            return AccountService.grant(
                HttpCompleteUtils.completeNotSign(
                    hashMapOf<String, Any?>(
                        "ticket" to ticket,
                        "code" to code
                    )
                ))
        }
    }
}
