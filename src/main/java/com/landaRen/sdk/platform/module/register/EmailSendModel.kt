/*
 * Builds the request maps for email registration and passes each one, unsigned, through
 * HttpCompleteUtils.completeNotSign to AccountService. It returns the resulting Observables
 * without subscribing, so the presenter decides when each request runs. It covers three requests:
 * sending an email captcha, creating MMT parameters, and registering the account.
 */
package com.landaRen.sdk.platform.module.register

import com.landaRen.sdk.platform.common.http.AccountService
import com.landaRen.sdk.platform.common.http.ApiContract
import com.landaRen.sdk.platform.common.utils.HttpCompleteUtils
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.entity.CreateMMTEntity
import com.landaRen.sdk.platform.entity.MMTEntity
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import rx.Observable

class EmailSendModel : ApiContract.CreateMMT,ApiContract.EmailRegister,ApiContract.EmailCaptcha {
    override fun sendEmailCaptcha(actionType: String, email: String,entity:MMTEntity?): Observable<Any> {
        var map: MutableMap<String, Any?> = hashMapOf("action_type" to actionType, "email" to email);
        // The verification entity goes under "mmt" only when the caller built one; with null the
        // request carries just action_type and email.
        entity?.let {
            map["mmt"]=it
        }
        return AccountService.emailCaptcha(HttpCompleteUtils.completeNotSign(map));
    }
    override fun createMMT(sceneType:String?): Observable<CreateMMTEntity> {
        // scene_type and mmt_type are fixed at 2 and 1, and now carries the current epoch time in
        // milliseconds.
        var map: MutableMap<String, Any?> = hashMapOf("scene_type" to 2,
                                            "now" to System.currentTimeMillis(),"mmt_type" to 1);
        return AccountService.createMMT(HttpCompleteUtils.completeNotSign(map));
    }

    override fun register(email: String?, password: String?, mmtKey: String?, geetestChallenge: String?, geetestValidate: String?, geetestSeccode: String?, emailCaptcha: String?): Observable<PhoneLoginEntity> {
        val map=HashMap<String,Any?>();
        map.put("email",email);
        map.put("password",password);
        // is_crypto is sent as true because the presenter passes a password already encrypted with
        // RSAUtils.
        map.put("is_crypto",true)
        // regist_url is "Android_" plus the configured version, so version 3.1 gives
        // "Android_3.1".
        map.put("regist_url","Android_"+MDKConfig.getInstance().version);
        map.put("captcha",emailCaptcha);
        return AccountService.registerEmail(HttpCompleteUtils.completeNotSign(map));
    }

}
