/*
 * Builds request maps for the email binding flow and hands them to AccountService after
 * HttpCompleteUtils.completeNotSign completes them, returning Rx Observables that the caller
 * subscribes to. Both methods can be replaced at runtime: each checks its own RuntimeDirector slot
 * and returns the dispatched result cast to the expected Observable type. checkAccount uses slot 1
 * and createMMT uses slot 0, so these indices must stay distinct.
 */
package com.landaRen.sdk.platform.module.bind

import com.landaRen.sdk.platform.common.http.AccountService
import com.landaRen.sdk.platform.common.http.ApiContract
import com.landaRen.sdk.platform.common.utils.HttpCompleteUtils
import com.landaRen.sdk.platform.entity.CheckAccountEntity
import com.landaRen.sdk.platform.entity.CreateMMTEntity
import com.landaRen.sdk.platform.entity.MMTEntity
import com.landaren.hotfix.runtime.patch.RuntimeDirector

import rx.Observable

class BindEmailModel : ApiContract.BindEmail, ApiContract.CreateMMT {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }


    /**
     * The parameter names sent are account, device and optionally mmt.
     */
    override fun checkAccount(loginAccount: String, device: String, entity: MMTEntity): Observable<CheckAccountEntity> {
        if (m__m?.isRedirect(1) == true) {
            return m__m?.invocationDispatch(
                1, this,
                arrayOf(loginAccount, device, entity)
            ) as Observable<CheckAccountEntity>
        } else {
            val requestParams = HashMap<String, Any>()
            requestParams["account"] = loginAccount
            requestParams["device"] = device
            // On a first check with no captcha data the entity is empty, so the request carries
            // only account and device; mmt is sent only once the entity holds something.
            if (!entity.isEmpty) {
                requestParams["mmt"] = entity
            }
            return AccountService.checkAccount(HttpCompleteUtils.completeNotSign(requestParams))
        }
    }

    override fun createMMT(sceneType: String?): Observable<CreateMMTEntity> {
        if (m__m?.isRedirect(0) == true) {
            return m__m?.invocationDispatch(
                0, this,
                arrayOf(sceneType)
            ) as Observable<CreateMMTEntity>
        } else {
            // The map holds fixed values for scene_type and mmt_type, plus the current time in
            // milliseconds under now, so each call sends a fresh timestamp.
            var map = hashMapOf(
                "scene_type" to 2,
                "now" to System.currentTimeMillis(),
                "mmt_type" to 1
            )
            return AccountService.createMMT(
                HttpCompleteUtils.completeNotSign(
                    map
                )
            )
        }
    }

}
