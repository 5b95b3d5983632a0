package com.landaRen.sdk.platform.module.bind

import android.text.TextUtils
import com.landaRen.sdk.platform.common.http.AccountService
import com.landaRen.sdk.platform.common.http.ApiContract
import com.landaRen.sdk.platform.common.utils.HttpCompleteUtils
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.entity.CheckAccountEntity
import com.landaRen.sdk.platform.entity.CreateMMTEntity
import com.landaRen.sdk.platform.entity.MMTEntity
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.support.utils.RSAUtils
import com.landaRen.support.utils.StringUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import okhttp3.RequestBody
import rx.Observable

/**
 * 邮箱单密码绑定model
 */
class BindEmailSinglePwdModel : ApiContract.AccountLogin, ApiContract.PhoneBinding,
        ApiContract.CreateMMT, ApiContract.EmailRegister, ApiContract.EmailCaptcha, ApiContract.BindEmail{

    /**
     * Shared by every instance: while it is null, each method runs its own body. Each method
     * checks its own index: register 0, createMMT 1, bind 2, login 3, sendEmailCaptcha 4,
     * checkAccount 5. These indices do not follow the order of the methods in the class.
     */
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    /**
     * If the director redirects index 0, the arguments go to it in parameter order and its result
     * is cast to the return type. Otherwise a request map is built. The password goes into the map
     * as received, while login encrypts its password first.
     */
    override fun register(email: String?, password: String?, mmtKey: String?, geetestChallenge: String?, geetestValidate: String?, geetestSeccode: String?, emailCaptcha: String?): Observable<PhoneLoginEntity>{
        val director = runtimeDirector
        if(director != null && director.isRedirect(0)){
            return director.invocationDispatch(0, this, arrayOf(email, password, mmtKey, geetestChallenge, geetestValidate, geetestSeccode, emailCaptcha)) as Observable<PhoneLoginEntity>
        }
        val map = HashMap<String, Any?>()
        map["email"] = email
        map["password"] = password
        map["is_crypto"] = true
        // The value is "Android_" followed by the version string from MDKConfig.
        map["regist_url"] = "Android_${MDKConfig.getInstance().version}"
        // The four mmt/geetest fields are added together or not at all, depending on what
        // StringUtils.isEmpty reports for the four values.
        if(!StringUtils.isEmpty(mmtKey, geetestChallenge, geetestValidate, geetestSeccode)){
            map["mmt_key"] = mmtKey
            map["geetest_challenge"] = geetestChallenge
            map["geetest_validate"] = geetestValidate
            map["geetest_seccode"] = geetestSeccode
        }
        // A null or empty captcha leaves the "captcha" key out of the map entirely.
        if(!TextUtils.isEmpty(emailCaptcha)){
            map["captcha"] = emailCaptcha
        }
        return AccountService.registerEmail(HttpCompleteUtils.completeNotSign(map))
    }

    /**
     * Index 4 is checked here; the redirect path receives the same three arguments in the same
     * order.
     */
    override fun sendEmailCaptcha(actionType: String, email: String, entity: MMTEntity?): Observable<Any>{
        val director = runtimeDirector
        if(director != null && director.isRedirect(4)){
            return director.invocationDispatch(4, this, arrayOf(actionType, email, entity)) as Observable<Any>
        }
        val map = HashMap<String, Any?>()
        map["action_type"] = actionType
        map["email"] = email
        // Any non-null entity is sent, even an empty one. checkAccount also drops an entity whose
        // isEmpty is true.
        if(entity != null){
            map["mmt"] = entity
        }
        return AccountService.emailCaptcha(HttpCompleteUtils.completeNotSign(map))
    }

    /**
     * Index 1 is checked here. The parameters sent are fixed values, and "now" is the epoch
     * milliseconds at the moment of the call.
     */
    override fun createMMT(sceneType: String?): Observable<CreateMMTEntity>{
        val director = runtimeDirector
        if(director != null && director.isRedirect(1)){
            return director.invocationDispatch(1, this, arrayOf(sceneType)) as Observable<CreateMMTEntity>
        }
        val map = hashMapOf<String, Any>("scene_type" to 2, "now" to System.currentTimeMillis(), "mmt_type" to 1)
        return AccountService.createMMT(HttpCompleteUtils.completeNotSign(map))
    }

    override fun checkAccount(loginAccount: String, device: String, entity: MMTEntity?): Observable<CheckAccountEntity>{
        val director = runtimeDirector
        if(director != null && director.isRedirect(5)){
            return director.invocationDispatch(5, this, arrayOf(loginAccount, device, entity)) as Observable<CheckAccountEntity>
        }
        val map = HashMap<String, Any?>()
        map["account"] = loginAccount
        map["device"] = device
        // Both conditions must hold, so a null entity or one whose isEmpty is true omits "mmt".
        if(entity != null && !entity.isEmpty){
            map["mmt"] = entity
        }
        return AccountService.checkAccount(HttpCompleteUtils.completeNotSign(map))
    }

    /**
     * Index 2 is checked here. The body goes to guestBind unchanged, with no map built and no
     * completeNotSign step.
     */
    override fun bind(body: RequestBody): Observable<Any>{
        val director = runtimeDirector
        if(director != null && director.isRedirect(2)){
            return director.invocationDispatch(2, this, arrayOf(body)) as Observable<Any>
        }
        return AccountService.guestBind(body)
    }
    /**
     * Index 3 is checked here.
     */
    override fun login(username: String?, password: String?, headers: String): Observable<PhoneLoginEntity>{
        val director = runtimeDirector
        if(director != null && director.isRedirect(3)){
            return director.invocationDispatch(3, this, arrayOf(username, password, headers)) as Observable<PhoneLoginEntity>
        }
        // The !! on username throws NullPointerException before any request is made if it is null.
        // The password is sent only in the form returned by RSAUtils.encryptByPublicKey with the
        // embedded key string.
        val map = hashMapOf<String, Any?>("account" to username!!, "password" to RSAUtils.encryptByPublicKey(password, "MIGfMA0GCSuIMKy6SEANNQVGW9YETHGTnUKAyALBvikzLUHU2WKzk/mrzIH+BZv5fS4HicZEymas8FOW8cNxUDqZacieSszvIYBIaUK1O2bpXMW5iGX6nBxu1nGdR9ym\n2KaHAvoioh80bYHenr0BpuVYMiuJGKKV81CpIuDOD4Sc/xdrFijxlKQGrIEbXz+R\nPtMg44kMoCStdj+rRSIRNRVZ\n"), "is_crypto" to true)
        // The headers string is passed as its own argument, apart from the completed map.
        return AccountService.login(headers, HttpCompleteUtils.completeNotSign(map))
    }
}
