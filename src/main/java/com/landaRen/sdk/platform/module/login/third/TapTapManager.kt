/*
 * Runs TapTap sign-in and then sends the resulting TapTap tokens to the server. login initialises
 * the TapTap SDK from the game config, traces a reveal event and opens the scoped login. It
 * reports the outcome as an Int code plus the account, or null. The two verify methods take a mac
 * key and kid, subscribe to a model's taptapVerify and forward the parsed PhoneLoginEntity or the
 * error. compileTaptapModel builds that verify request as an Observable. One shared instance is
 * reached through the companion's instance.
 */
package com.landaRen.sdk.platform.module.login.third

import android.app.Activity
import android.text.TextUtils
import com.torvinor.module.platform.http.SimpleSubscriber
import com.landaRen.sdk.platform.callback.PhoneLoginEntityProgressSubscriber
import com.landaRen.sdk.platform.common.http.AccountService
import com.landaRen.sdk.platform.common.http.ApiContract
import com.landaRen.sdk.platform.common.utils.HttpCompleteUtils
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.support.utils.Base64Utils
import com.landaRen.support.utils.GsonUtils
import com.landaren.combo.support.ToastUtils
import com.taptap.sdk.core.TapTapLanguage
import com.taptap.sdk.core.TapTapSdk
import com.taptap.sdk.core.TapTapSdkOptions
import com.taptap.sdk.kit.internal.callback.TapTapCallback
import com.taptap.sdk.kit.internal.exception.TapTapException
import com.taptap.sdk.login.TapTapAccount
import com.taptap.sdk.login.TapTapLogin
import rx.Subscription as VerifySubscription
import rx.Observable

class TapTapManager private constructor() {

    companion object {
        /**
         * TYPE_SUCCESS, TYPE_CANCEL and TYPE_ERROR are the codes passed as the first argument of
         * the login callback.
         */
        const val TYPE_SUCCESS = 0

        const val TYPE_CANCEL = 1

        const val TYPE_ERROR = 2

        /**
         * The private constructor makes this holder-created object the only instance.
         */
        val instance =
            TapTapHolder.holder
    }

    /**
     * 初始化
     */
    fun init() {
    }

    /**
     * TapTap登录
     */
    fun login(activity: Activity?, callback: (Int, TapTapAccount?) -> Unit) {
        // SDK init is repeated on every login call, before the login page opens. Any exception
        // from reading the config or initialising is swallowed, so the login attempt still goes
        // ahead.
        try {
            val clientId = MDKConfig.getInstance().gameConfig.taptapClientId
            val clientToken = MDKConfig.getInstance().gameConfig.taptapClientToken
            val builder = TapTapSdkOptions(
                clientId = clientId,
                clientToken = clientToken,
                language = TapTapLanguage.ZH_HANS
            )
            // When applicationContext is null, init is skipped without any notice.
            MDKConfig.getInstance().activity.applicationContext?.let {
                TapTapSdk.init(
                    context = it,
                    options = builder
                )
            }
        } catch (e: Exception) {
            // 初始化失败时忽略，继续登录流程
        }
        // Reveal is traced even when activity is null and no login starts.
        TapTapTracker.traceReveal()
        val scope = setOf("public_profile")
        // With a null activity nothing is shown and the callback is never invoked.
        if (activity != null) {
            TapTapLogin.loginWithScopes(activityContext = activity, scopes = scope.toTypedArray(), callback = object : TapTapCallback<TapTapAccount> {
                override fun onCancel() {
                    ToastUtils.show(MDKTools.getString("login_cancel"))
                    // Cancel and fail both trace REASON_THIRD_FAIL, so only the callback code and
                    // the toast tell them apart.
                    TapTapTracker.traceLoginFailed(TapTapTracker.FailReason.REASON_THIRD_FAIL)
                    callback.invoke(TYPE_CANCEL, null)
                }

                override fun onFail(exception: TapTapException) {
                    ToastUtils.show(MDKTools.getString("login_failed"))
                    TapTapTracker.traceLoginFailed(TapTapTracker.FailReason.REASON_THIRD_FAIL)
                    callback.invoke(TYPE_ERROR, null)
                }

                // Success shows no toast and traces nothing here; the caller receives the account
                // to carry on.
                override fun onSuccess(result: TapTapAccount) {
                    callback.invoke(TYPE_SUCCESS, result)
                }
            }
            )
        }
    }

    fun compilePresenterVerify(
        activity: Activity,
        mModel: ApiContract.TapTapVerify,
        macKey: String?,
        kid: String?,
        successCallback: (PhoneLoginEntity) -> Unit,
        failCallback: (Throwable?) -> Unit = {  },
    ) : VerifySubscription? {
        // If either value is null or empty, no request is made and null is returned, so neither
        // callback fires.
        if (!TextUtils.isEmpty(macKey) && !TextUtils.isEmpty(kid)) {
            return mModel.taptapVerify(macKey, kid)
                .subscribe(object : PhoneLoginEntityProgressSubscriber(activity) {
                    override fun call0(phoneLoginEntity: PhoneLoginEntity) {
                        successCallback.invoke(phoneLoginEntity)
                    }

                    override fun isApiExceptionShow() = false

                    // super.onError runs first, then failCallback receives the same throwable.
                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        failCallback.invoke(e)
                    }

                })
        }
        return null
    }

    /**
     * 验证 Tap Token
     */
    fun compileNoProgressPresenterVerify(
        activity: Activity,
        mModel: ApiContract.TapTapVerify,
        macKey: String,
        kid: String,
        successCallback: (PhoneLoginEntity) -> Unit,
        errorCallback: (Throwable?) -> Unit,
    ): VerifySubscription?{
        // The parameters are non-null here but can still be empty, which gives a null return with
        // no callbacks.
        if (!TextUtils.isEmpty(macKey) && !TextUtils.isEmpty(kid)) {
            return mModel.taptapVerify(macKey, kid)
                .subscribe(object : SimpleSubscriber<PhoneLoginEntity>() {
                    override fun call(phoneLoginEntity: PhoneLoginEntity) {
                        successCallback.invoke(phoneLoginEntity)
                    }

                    // errorCallback is invoked after the base subscriber's own error handling.
                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        errorCallback.invoke(e)
                    }
                })
        }
        return null
    }


    /**
     * 构建 TapTap 校验请求，access_token 为 Base64 编码的 JSON
     */
    @Suppress("UNCHECKED_CAST")
    fun compileTaptapModel(
        macKey: String?,
        kid: String?,
        no_regist: Boolean
    ): Observable<PhoneLoginEntity> {
        // The request carries thirdparty "tp", the no_regist flag and the encoded access_token.
        val params: MutableMap<String, Any?> = HashMap()
        params["thirdparty"] = "tp"
        params["no_regist"] = no_regist
        // The values for mac_key and kid are stored as given, even if null. GsonUtils serialises
        // this map to a JSON string, which is UTF-8 encoded and then Base64-encoded into
        // access_token.
        val hashMap: HashMap<String, String?> = HashMap()
        hashMap["mac_key"] = macKey
        hashMap["kid"] = kid
        hashMap["client_id"] = MDKConfig.getInstance().gameConfig.taptapClientId
        val accessTokenString = GsonUtils.toString(hashMap)
        params["access_token"] = Base64Utils.encode(accessTokenString.toByteArray(charset = Charsets.UTF_8))
        // The unchecked cast only changes the map's declared key type. The params pass through
        // HttpCompleteUtils.completeNotSign before going to AccountService.taptapVerify.
        return AccountService.taptapVerify(HttpCompleteUtils.completeNotSign(params as MutableMap<String?, Any?>))
    }

    /**
     * As a Kotlin object, the holder is initialised on first access, so the manager is created
     * lazily and only once.
     */
    object TapTapHolder {
        val holder =
            TapTapManager()
    }

}
