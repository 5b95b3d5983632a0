/*
 * Implements the phone-binding and phone-login contracts by building request maps and passing them
 * to AccountService. Both the phone login and the captcha request always send area "+86", so the
 * mobile numbers sent are read with that area code.
 */
package com.landaRen.sdk.platform.module.bind

import com.landaRen.sdk.platform.common.http.AccountService
import com.landaRen.sdk.platform.common.http.ApiContract
import com.landaRen.sdk.platform.entity.LoginOrRegistCaptchaResp
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import okhttp3.RequestBody
import rx.Observable
import java.util.HashMap

class GuestBindPhoneModel : ApiContract.PhoneBinding,ApiContract.BasePhoneLoginWithManMachineVerify {

    override fun bind(body: RequestBody): Observable<Any> {
        // The request body is passed to AccountService.guestBind unchanged.
        return AccountService.guestBind(body);
    }

    override fun phoneLogin(mobile: String, captcha: String, action: String): Observable<PhoneLoginEntity> {
        val map = HashMap<String, String>()
        map["mobile"] = mobile
        map["captcha"] = captcha
        map["action"] = action
        map["area"] = "+86"
        return AccountService.phoneLogin(map);
    }

    override fun sendCapcha(phoneNum: String, verifyHeader: String?): Observable<LoginOrRegistCaptchaResp> {
        val map = HashMap<String, String>()
        map["mobile"] = phoneNum
        map["area"] = "+86"
        // verifyHeader may be null and is passed through to AccountService as given, separate from
        // the form map.
        return AccountService.sendLoginCaptcha(verifyHeader, map);
    }

}
