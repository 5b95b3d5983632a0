/*
 * Declares the Retrofit endpoints the login code calls to send captchas, log in (captcha,
 * password, auth ticket, flash), check, exchange and refresh session tokens, read account info,
 * and create tickets and cross-login tokens. Each method returns an RxJava Observable that a
 * Retrofit instance built elsewhere turns into one HTTP call. Every method takes a header map
 * whose default, RequestUtils.getHeader(), is evaluated again on each call, plus a DS header.
 * Requests carry either a JSON RequestBody or a Cookie header, and a few GETs use query
 * parameters. Paths have no leading slash, so Retrofit resolves them against the base URL's path.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.entity.AuthLoginEntity
import com.landaren.platform.account.sdk.entity.AuthTicketEntity
import com.landaren.platform.account.sdk.entity.CrossLoginTokenEntity
import com.landaren.platform.account.sdk.entity.GeeVerifyEntity
import com.landaren.platform.account.sdk.entity.GetCookieTokenEntity
import com.landaren.platform.account.sdk.entity.GetLTokenEntity
import com.landaren.platform.account.sdk.entity.GetTokenByOldTokenEntity
import com.landaren.platform.account.sdk.entity.LoginEntity
import com.landaren.platform.account.sdk.entity.LoginVerifyEntity
import com.landaren.platform.account.sdk.entity.SendCaptchaEntity
import com.landaren.platform.account.sdk.entity.SwitchStatusEntity
import com.landaren.platform.account.sdk.entity.TokenExchangeEntity
import com.landaren.platform.account.sdk.entity.VerifyUserInfoEntity
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.network.RequestUtils
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import okhttp3.RequestBody
import retrofit2.Response

/**
 * Being internal, the service can only be created and called from the same module. Every method
 * declares JSON Content-Type and Accept headers. Because a Content-Type is declared, Retrofit
 * applies it to a POST's RequestBody in place of the body's own media type.
 */
internal interface LoginApiService {
    /**
     * 发送登录验证码
     */
    @Headers(
        "Content-Type: application/json",
        "Accept: application/json"
    )
    /**
     * The result is wrapped in Response, so the Observable emits a value for any HTTP status; the
     * caller must check isSuccessful and read headers itself. A null aigis or sign drops that
     * header, since Retrofit omits headers whose value is null. Only this call and loginByPassword
     * accept x-rpc-aigis.
     */
    @POST("account/ma-cn-verifier/verifier/createLoginCaptcha")
    fun sendLoginCaptcha(
        @HeaderMap headers: Map<String, String> = RequestUtils.getHeader(),
        @Header("x-rpc-aigis") aigis: String? = "",
        @Header("DS") sign: String? = "",
        @Body body: RequestBody
    ): Observable<Response<CommonResponse<SendCaptchaEntity>>>

    /**
     * 手机验证码登录
     */
    @Headers(
        "Content-Type: application/json",
        "Accept: application/json"
    )
    /**
     * Like the other Response-wrapped login calls, a non-2xx reply stays a value with an error
     * body rather than becoming an onError.
     */
    @POST("account/ma-cn-passport/app/loginByMobileCaptcha")
    fun loginByMobileCaptcha(
        @HeaderMap headers: Map<String, String> = RequestUtils.getHeader(),
        @Header("DS") sign: String? = "",
        @Body body: RequestBody
    ): Observable<Response<CommonResponse<LoginEntity>>>

    /**
     * 密码登录
     */
    @Headers(
        "Content-Type: application/json",
        "Accept: application/json"
    )
    /**
     * Takes the same optional x-rpc-aigis header as sendLoginCaptcha, so a caller retrying after a
     * challenge can pass the result here.
     */
    @POST("account/ma-cn-passport/app/loginByPassword")
    fun loginByPassword(
        @HeaderMap headers: Map<String, String> = RequestUtils.getHeader(),
        @Header("x-rpc-aigis") aigis: String? = "",
        @Header("DS") sign: String? = "",
        @Body body: RequestBody
    ): Observable<Response<CommonResponse<LoginEntity>>>

    /**
     * 校验登录Token
     */
    @Headers(
        "Content-Type: application/json",
        "Accept: application/json"
    )
    /**
     * Returns the bare CommonResponse, so Retrofit's RxJava adapter reports a non-2xx status as an
     * HttpException in onError, not as a value.
     */
    @POST("account/ma-cn-session/app/verify")
    fun loginVerify(
        @HeaderMap headers: Map<String, String> = RequestUtils.getHeader(),
        @Header("DS") sign: String? = "",
        @Body body: RequestBody
    ): Observable<CommonResponse<LoginVerifyEntity>>

    /**
     * 登出登录
     */
    @Headers(
        "Content-Type: application/json",
        "Accept: application/json"
    )
    /**
     * The data type is Any, so no typed entity is mapped; only the CommonResponse wrapper fields
     * are typed.
     */
    @POST("account/ma-cn-session/app/logout")
    fun logout(
        @HeaderMap headers: Map<String, String> = RequestUtils.getHeader(),
        @Header("DS") sign: String? = "",
        @Body body: RequestBody
    ): Observable<CommonResponse<Any>>

    /**
     * 通过SToken获取cookie账号信息
     */
    @GET("account/auth/api/getCookieAccountInfoBySToken")
    @Headers(
        "Content-Type: application/json",
        "Accept: application/json"
    )
    /**
     * A GET with no body, so the declared Content-Type goes out as a plain header. The token
     * travels in the required Cookie header, which has no default.
     */
    fun getCookieAccountInfoBySToken(
        @HeaderMap headers: Map<String, String> = RequestUtils.getHeader(),
        @Header("DS") sign: String? = "",
        @Header("Cookie") cookie: String
    ): Observable<Response<CommonResponse<GetCookieTokenEntity>>>

    /**
     * 通过SToken获取LToken信息
     */
    @GET("account/auth/api/getLTokenBySToken")
    @Headers(
        "Content-Type: application/json",
        "Accept: application/json"
    )
    /**
     * Same shape as getCookieAccountInfoBySToken: a GET with a required Cookie and a
     * Response-wrapped result.
     */
    fun getLTokenBySToken(
        @HeaderMap headers: Map<String, String> = RequestUtils.getHeader(),
        @Header("DS") sign: String? = "",
        @Header("Cookie") cookie: String
    ): Observable<Response<CommonResponse<GetLTokenEntity>>>

    /**
     * 通过Cookie token返回账号信息
     */
    @Headers(
        "Content-Type: application/json",
        "Accept: application/json"
    )
    @POST("account/ma-cn-session/web/verifyCookieToken")
    fun getUserAccountInfoByCookieToken(
        @HeaderMap headers: Map<String, String> = RequestUtils.getHeader(),
        @Header("DS") sign: String? = "",
        @Header("Cookie") cookie: String
    ): Observable<CommonResponse<Any>>

    /**
     * 通过LToken返回账号信息
     */
    @Headers(
        "Content-Type: application/json",
        "Accept: application/json"
    )
    /**
     * Same shape as getUserAccountInfoByCookieToken, differing only in the path.
     */
    @POST("account/ma-cn-session/web/verifyLtoken")
    fun getUserAccountInfoByLToken(
        @HeaderMap headers: Map<String, String> = RequestUtils.getHeader(),
        @Header("DS") sign: String? = "",
        @Header("Cookie") cookie: String
    ): Observable<CommonResponse<Any>>

    /**
     * 获取用户信息
     */
    @Headers(
        "Content-Type: application/json",
        "Accept: application/json"
    )
    /**
     * The body is a JSON RequestBody the caller builds. A failure status surfaces as onError
     * because the result is not Response-wrapped.
     */
    @POST("account/ma-cn-session/app/getUserInfo")
    fun getUserInfo(
        @HeaderMap headers: Map<String, String> = RequestUtils.getHeader(),
        @Header("DS") sign: String? = "",
        @Body body: RequestBody
    ): Observable<CommonResponse<VerifyUserInfoEntity>>

    /**
     * 通过GameToken获取令牌信息
     */
    @Headers(
        "Content-Type: application/json",
        "Accept: application/json"
    )
    /**
     * Shares GetTokenByOldTokenEntity with getTokenBySToken, so both refresh paths give callers
     * the same result type.
     */
    @POST("account/ma-cn-session/app/getTokenByGameToken")
    fun getTokenByGameToken(
        @HeaderMap headers: Map<String, String> = RequestUtils.getHeader(),
        @Header("DS") sign: String? = "",
        @Body body: RequestBody
    ): Observable<CommonResponse<GetTokenByOldTokenEntity>>

    /**
     * 通过SToken获取令牌信息
     */
    @Headers(
        "Content-Type: application/json",
        "Accept: application/json"
    )
    /**
     * Here cookie comes before sign, unlike the other cookie methods. Positional callers must
     * follow this order; named arguments avoid swapping the two strings. It is a POST with no
     * body, so an empty body is sent.
     */
    @POST("account/ma-cn-session/app/getTokenBySToken")
    fun getTokenBySToken(
        @HeaderMap headers: Map<String, String> = RequestUtils.getHeader(),
        @Header("Cookie") cookie: String,
        @Header("DS") sign: String? = ""
    ): Observable<CommonResponse<GetTokenByOldTokenEntity>>

    /**
     * 换取Token
     */
    @Headers(
        "Content-Type: application/json",
        "Accept: application/json"
    )
    /**
     * The body is a JSON RequestBody the caller builds. The result type is TokenExchangeEntity.
     */
    @POST("account/ma-cn-session/app/exchange")
    fun exchangeToken(
        @HeaderMap headers: Map<String, String> = RequestUtils.getHeader(),
        @Header("DS") sign: String? = "",
        @Body body: RequestBody
    ): Observable<CommonResponse<TokenExchangeEntity>>

    /**
     * 获取开关状态
     */
    @GET("account/ma-cn-passport/passport/getSwitchStatus")
    @Headers(
        "Content-Type: application/json",
        "Accept: application/json"
    )
    /**
     * platform has no default and comes after defaulted parameters, so a caller that skips
     * headers, sign or appId must pass platform by name. A null appId or platform is left out of
     * the query string.
     */
    fun getSwitchStatus(
        @HeaderMap headers: Map<String, String> = RequestUtils.getHeader(),
        @Header("DS") sign: String? = "",
        @Query("app_id") appId: String? = "",
        @Query("platform") platform: Int?
    ): Observable<CommonResponse<SwitchStatusEntity>>

    /**
     * 通过AuthTicket登录
     */
    @Headers(
        "Content-Type: application/json",
        "Accept: application/json"
    )
    /**
     * Response-wrapped like the other login calls, so callers can read headers and error bodies
     * from any status.
     */
    @POST("account/ma-cn-passport/app/loginByAuthTicket")
    fun loginByAuthTicket(
        @HeaderMap headers: Map<String, String> = RequestUtils.getHeader(),
        @Header("DS") sign: String? = "",
        @Body body: RequestBody
    ): Observable<Response<CommonResponse<LoginEntity>>>


    /**
     * 创建AuthTicket
     */
    @Headers(
        "Content-Type: application/json",
        "Accept: application/json"
    )
    /**
     * Needs both a Cookie header and a JSON body; the cookie has no default and must be supplied.
     */
    @POST("account/ma-cn-verifier/app/createAuthTicket")
    fun createAuthTicket(
        @HeaderMap headers: Map<String, String> = RequestUtils.getHeader(),
        @Header("DS") sign: String? = "",
        @Header("Cookie") cookie: String,
        @Body body: RequestBody
    ): Observable<CommonResponse<AuthTicketEntity>>

    /**
     * 通过Token创建ActionTicket
     */
    @Headers(
        "Content-Type: application/json",
        "Accept: application/json"
    )
    /**
     * Returns untyped data, so callers read the result fields through Any.
     */
    @POST("account/ma-cn-verifier/app/createActionTicketByToken")
    fun createActionTicketByToken(
        @HeaderMap headers: Map<String, String> = RequestUtils.getHeader(),
        @Header("DS") sign: String? = "",
        @Body body: RequestBody
    ): Observable<CommonResponse<Any>>

    /**
     * get auth config
     */
    @GET("account/ma-cn-passport/passport/getAuthLoginConfig")
    @Headers(
        "Content-Type: application/json",
        "Accept: application/json"
    )
    /**
     * A null authKey drops the authorize_key query parameter entirely.
     */
    fun getAuthLoginConfig(
        @HeaderMap headers: Map<String, String> = RequestUtils.getHeader(),
        @Header("DS") sign: String? = "",
        @Query("authorize_key") authKey: String? = ""
    ): Observable<CommonResponse<AuthLoginEntity>>

    /**
     * 重新激活账号
     */
    @Headers(
        "Content-Type: application/json",
        "Accept: application/json"
    )
    /**
     * Returns the same Response-wrapped LoginEntity as the login calls.
     */
    @POST("account/ma-cn-passport/app/reactivateAccount")
    fun reactivateAccount(
        @HeaderMap headers: Map<String, String> = RequestUtils.getHeader(),
        @Header("DS") sign: String? = "",
        @Body body: RequestBody
    ): Observable<Response<CommonResponse<LoginEntity>>>

    /**
     * 创建用于跨域登录的Token信息
     */
    @Headers(
        "Content-Type: application/json",
        "Accept: application/json"
    )
    /**
     * Takes a required Cookie and a JSON body, mirroring createAuthTicket.
     */
    @POST("account/ma-cn-session/app/createCrossLoginToken")
    fun createCrossLoginToken(
        @HeaderMap headers: Map<String, String> = RequestUtils.getHeader(),
        @Header("DS") sign: String? = "",
        @Header("Cookie") cookie: String,
        @Body body: RequestBody
    ): Observable<CommonResponse<CrossLoginTokenEntity>>

    /**
     * 通过GameToken创建用于跨域登录的Token信息
     */
    @Headers(
        "Content-Type: application/json",
        "Accept: application/json"
    )
    /**
     * Same inputs and CrossLoginTokenEntity result as createCrossLoginToken; only the path
     * differs.
     */
    @POST("account/ma-cn-session/app/createCrossLoginTokenByGameToken")
    fun createCrossLoginTokenByGameToken(
        @HeaderMap headers: Map<String, String> = RequestUtils.getHeader(),
        @Header("DS") sign: String? = "",
        @Header("Cookie") cookie:String,
        @Body body: RequestBody
    ): Observable<CommonResponse<CrossLoginTokenEntity>>

    /**
     * 测试是否需要极验
     */
    @Headers(
        "Content-Type: application/json",
        "Accept: application/json"
    )
    /**
     * Lives under the common path, not the account paths, yet still resolves against the same base
     * URL. It returns a GeeVerifyEntity.
     */
    @POST("common/aigis/api/preCheck")
    fun preCheck(
        @HeaderMap headers: Map<String, String> = RequestUtils.getHeader(),
        @Header("DS") sign: String? = "",
        @Body body: RequestBody
    ): Observable<CommonResponse<GeeVerifyEntity>>

    /**
     * 闪验登录
     */
    @Headers(
        "Content-Type: application/json",
        "Accept: application/json"
    )
    /**
     * Response-wrapped like the other login calls; the JSON body is built by the caller.
     */
    @POST("account/ma-cn-passport/app/loginByFlash")
    fun loginByFlash(
        @HeaderMap headers: Map<String, String> = RequestUtils.getHeader(),
        @Header("DS") sign: String? = "",
        @Body body: RequestBody
    ): Observable<Response<CommonResponse<LoginEntity>>>


}
