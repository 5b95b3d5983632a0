/*
 * Builds the request parameters for binding a TapTap account by phone and for account login, then
 * passes them to AccountService and returns its Observables unchanged. The class keeps no state,
 * so its methods can be called in any order. Ticket creation and password login go through
 * completeNotSign, and the bind request goes through completeSign. Phone login and captcha
 * requests send their raw maps.
 */
package com.landaRen.sdk.platform.module.bind

import com.landaRen.sdk.platform.common.http.AccountService
import com.landaRen.sdk.platform.common.http.ApiContract
import com.landaRen.sdk.platform.common.utils.HttpCompleteUtils
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.entity.LoginOrRegistCaptchaResp
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.entity.TicketEntity
import com.landaRen.support.utils.Base64Utils
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.RSAUtils
import rx.Observable

class TaptapBindPhoneModel: ApiContract.ThirdPartyBind, ApiContract.AccountLogin,ApiContract.CreateTicket,
    ApiContract.BasePhoneLoginWithManMachineVerify {

    override fun createTicket(uuid: String?, token: String?): Observable<TicketEntity> {

        // A null uuid or token stays in the map as a null value, and action_type is always
        // bind_third.
        val map = hashMapOf<String, String?>("action_type" to "bind_third", "account_id" to uuid, "game_token" to token)

        return AccountService.createTicket(HttpCompleteUtils.completeNotSign(map))
    }

    override fun phoneLogin(
        mobile: String,
        captcha: String,
        action: String
    ): Observable<PhoneLoginEntity> {

        val map :MutableMap<String,String> = HashMap()
        map.put("mobile", mobile)
        map.put("captcha", captcha)
        map.put("action", action)
        // The area code is fixed at +86, so callers pass only the local mobile number.
        map.put("area", "+86")

        return AccountService.phoneLogin(map)
    }

    override fun sendCapcha(phoneNum: String, verifyHeader: String?): Observable<LoginOrRegistCaptchaResp> {
        val map:MutableMap<String,String> = HashMap()

        map.put("mobile", phoneNum)
        map.put("area", "+86")

        // verifyHeader goes separately from the form map and may be null.
        return AccountService.sendLoginCaptcha(verifyHeader, map)
    }

    override fun thirdPartyBind(ticket: String?, macKey: String?, kid: String?): Observable<Any> {

        val accessTokenMap: MutableMap<String, String?> = HashMap()
        accessTokenMap["mac_key"] = macKey
        accessTokenMap["kid"] = kid
        // The client id is read from the global game config on each call.
        accessTokenMap["client_id"] = MDKConfig.getInstance().gameConfig.taptapClientId

        val fiedsMap: MutableMap<String, Any?> = HashMap()
        fiedsMap["action_ticket"] = ticket
        // api固定传tp
        fiedsMap["thirdparty"] = "tp"
        // access_token is the JSON of mac_key, kid and client_id, encoded in Base64, so the three
        // values travel as one field.
        val str = GsonUtils.toString(accessTokenMap)
        fiedsMap["access_token"] = Base64Utils.encode(str.toByteArray())

        // This is the only request in this class that is signed.
        return AccountService.taptapBind(HttpCompleteUtils.completeSign(fiedsMap))
    }

    override fun login(username: String, password: String, headers: String?): Observable<PhoneLoginEntity> {

        //加密
        val encryptPwd = RSAUtils.encryptByPublicKey(
            password, "MIGfMA0GCSuIMKy6SEANNQVGW9YETHGTnUKAyALBvikzLUHU2WKzk/mrzIH+BZv5fS4HicZEymas8FOW8cNxUDqZacieSszvIYBIaUK1O2bpXMW5iGX6nBxu1nGdR9ym\n2KaHAvoioh80bYHenr0BpuVYMiuJGKKV81CpIuDOD4Sc/xdrFijxlKQGrIEbXz+R\nPtMg44kMoCStdj+rRSIRNRVZ\n"
        )
        // The password is sent as RSA ciphertext, never as plain text.
        val loginMap = HashMap<String, Any?>()
        loginMap["account"] = username
        loginMap["password"] = encryptPwd
        //是否加密,true
        loginMap["is_crypto"] = true
        // headers is passed through unchanged and may be null.
        return AccountService.login(headers, HttpCompleteUtils.completeNotSign(loginMap))
    }


}
