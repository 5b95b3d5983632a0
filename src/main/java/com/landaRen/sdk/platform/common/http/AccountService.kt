/*
 * Exposes account, login, captcha, verification and order endpoints, each as one function that
 * returns an RxJava rx.Observable. Every function follows the same path: it takes
 * ComboNetClient.default() and picks the endpoint by a string id. A withRequestConfig lambda then
 * POSTs a body and sets JSON Content-Type and Accept headers, and newCall names the class the
 * reply is parsed into before RxJavaObservableAdapter wraps the call. The object holds no state of
 * its own and enforces no order between endpoints, so any sequencing between them is up to the
 * callers. Functions using adaptWithBaseResponse return the BaseResponse wrapper around the
 * payload, while those using adapt return the payload type directly.
 */
package com.landaRen.sdk.platform.common.http

object AccountService {
    
    /**
     * Sends bodyParams, a map whose values may be null, as the POST body under the id
     * "tokenVerify" and parses the reply as a PhoneLoginEntity. Several other login paths share
     * that type, so one handler can serve them all. How the map is encoded, and whether null
     * values are written out, is decided by the builder's post overload, not here.
     */
    fun autoLogin(bodyParams: kotlin.collections.Map<kotlin.String, kotlin.String?>): rx.Observable<com.landaRen.sdk.platform.entity.PhoneLoginEntity> {
        // adapt yields an Observable of the bare entity; compare adaptWithBaseResponse in
        // sendCaptcha and the verify functions, which keep the BaseResponse wrapper visible to
        // callers.
        return com.landaren.combo.net.rxadapter.RxJavaObservableAdapter.adapt(
            com.landaren.combo.common.ComboNetClient.default()
                .requestWithUrlId("tokenVerify")
                .withRequestConfig { builder -> 
                    val requestTemp = builder.post(bodyParams)
                        .headers(
                            Pair("Content-Type", "application/json"),
                            Pair("Accept", "application/json")
                        )
                    // A lambda's last expression is its value, so the builder returned by the
                    // post/headers chain is what withRequestConfig gets back. Every function here
                    // except manMachineVerify ends its lambda this way.
                    requestTemp
                }
                .newCall(com.landaRen.sdk.platform.entity.PhoneLoginEntity::class.java)
        )
    }
    
    /**
     * Posts a caller-built okhttp3 RequestBody under "bindMobile". The caller owns encoding that
     * body. The reply is parsed only as Any, so callers get no typed fields, just success or error
     * through the Observable.
     */
    fun bindMobile(body: okhttp3.RequestBody): rx.Observable<kotlin.Any> {
        return com.landaren.combo.net.rxadapter.RxJavaObservableAdapter.adapt(
            com.landaren.combo.common.ComboNetClient.default()
                .requestWithUrlId("bindMobile")
                .withRequestConfig { builder -> 
                    val requestTemp = builder.post(body)
                        .headers(
                            Pair("Content-Type", "application/json"),
                            Pair("Accept", "application/json")
                        )
                    requestTemp
                }
                .newCall(kotlin.Any::class.java)
        )
    }
    
    /**
     * Posts a caller-built RequestBody under "bindRealName" and parses the reply into
     * BindRealNameEntity.
     */
    fun bindRealName(body: okhttp3.RequestBody): rx.Observable<com.landaRen.sdk.platform.entity.BindRealNameEntity> {
        return com.landaren.combo.net.rxadapter.RxJavaObservableAdapter.adapt(
            com.landaren.combo.common.ComboNetClient.default()
                .requestWithUrlId("bindRealName")
                .withRequestConfig { builder -> 
                    val requestTemp = builder.post(body)
                        .headers(
                            Pair("Content-Type", "application/json"),
                            Pair("Accept", "application/json")
                        )
                    requestTemp
                }
                .newCall(com.landaRen.sdk.platform.entity.BindRealNameEntity::class.java)
        )
    }
    
    /**
     * Takes a typed RealPersonRequest instead of a RequestBody and adds an x-rpc-app_id header
     * carrying gameBiz. verifyRealPerson and confirmRealPerson send the same header, so all three
     * need gameBiz from the caller.
     */
    fun bindRealPerson(gameBiz: kotlin.String, request: com.landaRen.sdk.platform.entity.RealPersonRequest): rx.Observable<com.landaRen.sdk.platform.entity.RealPersonEntity> {
        return com.landaren.combo.net.rxadapter.RxJavaObservableAdapter.adapt(
            com.landaren.combo.common.ComboNetClient.default()
                .requestWithUrlId("bindRealPerson")
                .withRequestConfig { builder -> 
                    val requestTemp = builder.post(request)
                        .headers(
                            Pair("Content-Type", "application/json"),
                            Pair("Accept", "application/json"),
                            Pair("x-rpc-app_id", gameBiz)
                        )
                    // The three extra headers follow the two JSON headers in one headers(...)
                    // call, so adding another header means adding another Pair to this list.
                    requestTemp
                }
                .newCall(com.landaRen.sdk.platform.entity.RealPersonEntity::class.java)
        )
    }
    
    /**
     * Posts a caller-built RequestBody under "checkAccount" and parses CheckAccountEntity.
     */
    fun checkAccount(body: okhttp3.RequestBody): rx.Observable<com.landaRen.sdk.platform.entity.CheckAccountEntity> {
        return com.landaren.combo.net.rxadapter.RxJavaObservableAdapter.adapt(
            com.landaren.combo.common.ComboNetClient.default()
                .requestWithUrlId("checkAccount")
                .withRequestConfig { builder -> 
                    val requestTemp = builder.post(body)
                        .headers(
                            Pair("Content-Type", "application/json"),
                            Pair("Accept", "application/json")
                        )
                    requestTemp
                }
                .newCall(com.landaRen.sdk.platform.entity.CheckAccountEntity::class.java)
        )
    }
    
    /**
     * The id used is "payCheckOrder", not the function name, so search by that string when tracing
     * this call; the reply is parsed as PayCheckOrderEntity.
     */
    fun checkOrder(body: okhttp3.RequestBody): rx.Observable<com.landaRen.sdk.platform.entity.PayCheckOrderEntity> {
        return com.landaren.combo.net.rxadapter.RxJavaObservableAdapter.adapt(
            com.landaren.combo.common.ComboNetClient.default()
                .requestWithUrlId("payCheckOrder")
                .withRequestConfig { builder -> 
                    val requestTemp = builder.post(body)
                        .headers(
                            Pair("Content-Type", "application/json"),
                            Pair("Accept", "application/json")
                        )
                    requestTemp
                }
                .newCall(com.landaRen.sdk.platform.entity.PayCheckOrderEntity::class.java)
        )
    }
    
    /**
     * Sends a typed ConfirmRealPersonRequest with x-rpc-app_id set to gameBiz, like bindRealPerson
     * and verifyRealPerson. The reply is parsed only as Any.
     */
    fun confirmRealPerson(gameBiz: kotlin.String, request: com.landaRen.sdk.platform.entity.ConfirmRealPersonRequest): rx.Observable<kotlin.Any> {
        return com.landaren.combo.net.rxadapter.RxJavaObservableAdapter.adapt(
            com.landaren.combo.common.ComboNetClient.default()
                .requestWithUrlId("confirmRealPerson")
                .withRequestConfig { builder -> 
                    val requestTemp = builder.post(request)
                        .headers(
                            Pair("Content-Type", "application/json"),
                            Pair("Accept", "application/json"),
                            Pair("x-rpc-app_id", gameBiz)
                        )
                    requestTemp
                }
                .newCall(kotlin.Any::class.java)
        )
    }
    
    /**
     * The id is "createMmt", which differs in letter case from the function name createMMT; the
     * reply is parsed as CreateMMTEntity.
     */
    fun createMMT(body: okhttp3.RequestBody): rx.Observable<com.landaRen.sdk.platform.entity.CreateMMTEntity> {
        return com.landaren.combo.net.rxadapter.RxJavaObservableAdapter.adapt(
            com.landaren.combo.common.ComboNetClient.default()
                .requestWithUrlId("createMmt")
                .withRequestConfig { builder -> 
                    val requestTemp = builder.post(body)
                        .headers(
                            Pair("Content-Type", "application/json"),
                            Pair("Accept", "application/json")
                        )
                    requestTemp
                }
                .newCall(com.landaRen.sdk.platform.entity.CreateMMTEntity::class.java)
        )
    }
    
    /**
     * Posts a caller-built RequestBody under "createOrder" and parses CreateOrderEntity.
     */
    fun createOrder(body: okhttp3.RequestBody): rx.Observable<com.landaRen.sdk.platform.entity.CreateOrderEntity> {
        return com.landaren.combo.net.rxadapter.RxJavaObservableAdapter.adapt(
            com.landaren.combo.common.ComboNetClient.default()
                .requestWithUrlId("createOrder")
                .withRequestConfig { builder -> 
                    val requestTemp = builder.post(body)
                        .headers(
                            Pair("Content-Type", "application/json"),
                            Pair("Accept", "application/json")
                        )
                    requestTemp
                }
                .newCall(com.landaRen.sdk.platform.entity.CreateOrderEntity::class.java)
        )
    }
    
    /**
     * The id is "ticketByToken" rather than the function name; the reply is parsed as
     * TicketEntity.
     */
    fun createTicket(body: okhttp3.RequestBody): rx.Observable<com.landaRen.sdk.platform.entity.TicketEntity> {
        return com.landaren.combo.net.rxadapter.RxJavaObservableAdapter.adapt(
            com.landaren.combo.common.ComboNetClient.default()
                .requestWithUrlId("ticketByToken")
                .withRequestConfig { builder -> 
                    val requestTemp = builder.post(body)
                        .headers(
                            Pair("Content-Type", "application/json"),
                            Pair("Accept", "application/json")
                        )
                    requestTemp
                }
                .newCall(com.landaRen.sdk.platform.entity.TicketEntity::class.java)
        )
    }
    
    /**
     * The id is "mailCaptcha". Unlike emailCaptchaByTicket, this sends no x-rpc-risky header and
     * returns the payload as bare Any rather than wrapped in BaseResponse.
     */
    fun emailCaptcha(body: okhttp3.RequestBody): rx.Observable<kotlin.Any> {
        return com.landaren.combo.net.rxadapter.RxJavaObservableAdapter.adapt(
            com.landaren.combo.common.ComboNetClient.default()
                .requestWithUrlId("mailCaptcha")
                .withRequestConfig { builder -> 
                    val requestTemp = builder.post(body)
                        .headers(
                            Pair("Content-Type", "application/json"),
                            Pair("Accept", "application/json")
                        )
                    requestTemp
                }
                .newCall(kotlin.Any::class.java)
        )
    }
    
    /**
     * riskyHeader is a non-null String here, unlike login, preGrant, preGrantByTicket, sendCaptcha
     * and sendLoginCaptcha, where it is String?. A caller must therefore hold a value before
     * calling. The body is a typed EmailCaptchaRequest, and the id is
     * "emailCaptchaByActionTicket".
     */
    fun emailCaptchaByTicket(riskyHeader: kotlin.String, checkEntity: com.landaRen.sdk.platform.entity.EmailCaptchaRequest): rx.Observable<com.landaren.combo.common.BaseResponse<kotlin.Any>> {
        // adaptWithBaseResponse still receives newCall(Any::class.java). That class names the
        // payload inside the wrapper, which matches the declared BaseResponse<Any> return type.
        return com.landaren.combo.net.rxadapter.RxJavaObservableAdapter.adaptWithBaseResponse(
            com.landaren.combo.common.ComboNetClient.default()
                .requestWithUrlId("emailCaptchaByActionTicket")
                .withRequestConfig { builder -> 
                    val requestTemp = builder.post(checkEntity)
                        .headers(
                            Pair("Content-Type", "application/json"),
                            Pair("Accept", "application/json"),
                            Pair("x-rpc-risky", riskyHeader)
                        )
                    requestTemp
                }
                .newCall(kotlin.Any::class.java)
        )
    }
    
    /**
     * Builds its own body from two nullable arguments instead of taking one from the caller. The
     * map is passed through HttpCompleteUtils.completeNotSign before posting, and the reply is
     * parsed as GetCookieTokenEntity under the id "toCookieToken".
     */
    fun getCookieToken(accountId: kotlin.Long?, gameToken: kotlin.String?): rx.Observable<com.landaRen.sdk.platform.entity.GetCookieTokenEntity> {
        // hashMapOf with a Long? and a String? value infers a HashMap<String, Any?>. A null
        // argument stays in the map as a key with a null value rather than being dropped; for
        // example, accountId = null still yields an "account_id" entry.
        val params = kotlin.collections.hashMapOf(
            Pair("account_id", accountId),
            Pair("game_token", gameToken)
        )
        // This is the only function that also calls withClientConfig, setting both the connect
        // timeout and the call timeout to 20 seconds for this request alone. If callTimeout bounds
        // the whole exchange, as OkHttp's does, a connect that takes 15 seconds leaves at most 5
        // for sending and reading.
        return com.landaren.combo.net.rxadapter.RxJavaObservableAdapter.adapt(
            com.landaren.combo.common.ComboNetClient.default()
                .requestWithUrlId("toCookieToken")
                .withClientConfig { builder -> 
                    builder.connectTimeout(20, java.util.concurrent.TimeUnit.SECONDS).callTimeout(
                        20,
                        java.util.concurrent.TimeUnit.SECONDS
                    )
                }
                .withRequestConfig { builder -> 
                    val requestTemp = builder.post(com.landaRen.sdk.platform.common.utils.HttpCompleteUtils.completeNotSign(params))
                        .headers(
                            Pair("Content-Type", "application/json"),
                            Pair("Accept", "application/json")
                        )
                    // Returning requestTemp hands back the builder that already carries the
                    // completed body and the JSON headers.
                    requestTemp
                }
                .newCall(com.landaRen.sdk.platform.entity.GetCookieTokenEntity::class.java)
        )
    }
    
    /**
     * Posts a caller-built RequestBody under "grant" and parses GrantEntity.
     */
    fun grant(body: okhttp3.RequestBody): rx.Observable<com.landaRen.sdk.platform.entity.GrantEntity> {
        return com.landaren.combo.net.rxadapter.RxJavaObservableAdapter.adapt(
            com.landaren.combo.common.ComboNetClient.default()
                .requestWithUrlId("grant")
                .withRequestConfig { builder -> 
                    val requestTemp = builder.post(body)
                        .headers(
                            Pair("Content-Type", "application/json"),
                            Pair("Accept", "application/json")
                        )
                    requestTemp
                }
                .newCall(com.landaRen.sdk.platform.entity.GrantEntity::class.java)
        )
    }
    
    /**
     * The id is just "bind", not the function name guestBind; the reply is parsed only as Any.
     */
    fun guestBind(body: okhttp3.RequestBody): rx.Observable<kotlin.Any> {
        return com.landaren.combo.net.rxadapter.RxJavaObservableAdapter.adapt(
            com.landaren.combo.common.ComboNetClient.default()
                .requestWithUrlId("bind")
                .withRequestConfig { builder -> 
                    val requestTemp = builder.post(body)
                        .headers(
                            Pair("Content-Type", "application/json"),
                            Pair("Accept", "application/json")
                        )
                    requestTemp
                }
                .newCall(kotlin.Any::class.java)
        )
    }
    
    /**
     * Posts a caller-built RequestBody under "guestDelete"; the reply is parsed only as Any, so
     * only success or error reaches the subscriber.
     */
    fun guestDelete(body: okhttp3.RequestBody): rx.Observable<kotlin.Any> {
        return com.landaren.combo.net.rxadapter.RxJavaObservableAdapter.adapt(
            com.landaren.combo.common.ComboNetClient.default()
                .requestWithUrlId("guestDelete")
                .withRequestConfig { builder -> 
                    val requestTemp = builder.post(body)
                        .headers(
                            Pair("Content-Type", "application/json"),
                            Pair("Accept", "application/json")
                        )
                    requestTemp
                }
                .newCall(kotlin.Any::class.java)
        )
    }
    
    /**
     * The id is "guestLoginV2". The reply type is GuestLoginEntity, not the PhoneLoginEntity that
     * the other login functions return, so guest sessions need their own handling.
     */
    fun guestLogin(body: okhttp3.RequestBody): rx.Observable<com.landaRen.sdk.platform.entity.GuestLoginEntity> {
        return com.landaren.combo.net.rxadapter.RxJavaObservableAdapter.adapt(
            com.landaren.combo.common.ComboNetClient.default()
                .requestWithUrlId("guestLoginV2")
                .withRequestConfig { builder -> 
                    val requestTemp = builder.post(body)
                        .headers(
                            Pair("Content-Type", "application/json"),
                            Pair("Accept", "application/json")
                        )
                    requestTemp
                }
                .newCall(com.landaRen.sdk.platform.entity.GuestLoginEntity::class.java)
        )
    }
    
    /**
     * The id is "loginUrl". riskyHeader is nullable and goes straight into Pair("x-rpc-risky",
     * riskyHeader); what happens to a null value is left to headers(...).
     */
    fun login(riskyHeader: kotlin.String?, body: okhttp3.RequestBody): rx.Observable<com.landaRen.sdk.platform.entity.PhoneLoginEntity> {
        return com.landaren.combo.net.rxadapter.RxJavaObservableAdapter.adapt(
            com.landaren.combo.common.ComboNetClient.default()
                .requestWithUrlId("loginUrl")
                .withRequestConfig { builder -> 
                    val requestTemp = builder.post(body)
                        .headers(
                            Pair("Content-Type", "application/json"),
                            Pair("Accept", "application/json"),
                            Pair("x-rpc-risky", riskyHeader)
                        )
                    // The same x-rpc-risky pair appears in preGrant, preGrantByTicket,
                    // sendCaptcha, sendLoginCaptcha and emailCaptchaByTicket, so a change to its
                    // name affects all of them.
                    requestTemp
                }
                .newCall(com.landaRen.sdk.platform.entity.PhoneLoginEntity::class.java)
        )
    }
    
    /**
     * Posts a caller-built RequestBody under "loginByAuthTicket" and parses the reply as
     * PhoneLoginEntity, like the other login paths.
     */
    fun loginByAuthTicket(body: okhttp3.RequestBody): rx.Observable<com.landaRen.sdk.platform.entity.PhoneLoginEntity> {
        return com.landaren.combo.net.rxadapter.RxJavaObservableAdapter.adapt(
            com.landaren.combo.common.ComboNetClient.default()
                .requestWithUrlId("loginByAuthTicket")
                .withRequestConfig { builder -> 
                    val requestTemp = builder.post(body)
                        .headers(
                            Pair("Content-Type", "application/json"),
                            Pair("Accept", "application/json")
                        )
                    requestTemp
                }
                .newCall(com.landaRen.sdk.platform.entity.PhoneLoginEntity::class.java)
        )
    }
    
    /**
     * Posts a typed PreCheckEntity under the id "checkMmt" and parses the reply as
     * PreVerifyEntity.
     */
    fun manMachineVerify(checkEntity: com.landaRen.sdk.platform.entity.PreCheckEntity): rx.Observable<com.landaRen.sdk.platform.entity.PreVerifyEntity> {
        return com.landaren.combo.net.rxadapter.RxJavaObservableAdapter.adapt(
            com.landaren.combo.common.ComboNetClient.default()
                .requestWithUrlId("checkMmt")
                .withRequestConfig { builder -> 
                    builder.post(checkEntity)
                        .headers(
                            Pair("Content-Type", "application/json"),
                            Pair("Accept", "application/json")
                        )
                    // The lambda returns ComboNetClient.fullCommonHeader(builder) rather than the
                    // chain's result, so this request also passes through fullCommonHeader, which
                    // no other function here calls. Keep the post and headers on the same builder
                    // that is passed to it.
                    com.landaren.combo.common.ComboNetClient
                        .fullCommonHeader(builder)
                }
                .newCall(com.landaRen.sdk.platform.entity.PreVerifyEntity::class.java)
        )
    }
    
    /**
     * The id is "modifyRealname", with a lowercase n. This is the only adaptWithBaseResponse
     * function whose payload is typed: it returns BaseResponse<ModifyRealNameEntity> instead of
     * BaseResponse<Any>.
     */
    fun modifyRealName(request: com.landaRen.sdk.platform.entity.ModifyRealNameRequest): rx.Observable<com.landaren.combo.common.BaseResponse<com.landaRen.sdk.platform.entity.ModifyRealNameEntity>> {
        return com.landaren.combo.net.rxadapter.RxJavaObservableAdapter.adaptWithBaseResponse(
            com.landaren.combo.common.ComboNetClient.default()
                .requestWithUrlId("modifyRealname")
                .withRequestConfig { builder -> 
                    val requestTemp = builder.post(request)
                        .headers(
                            Pair("Content-Type", "application/json"),
                            Pair("Accept", "application/json")
                        )
                    requestTemp
                }
                .newCall(com.landaRen.sdk.platform.entity.ModifyRealNameEntity::class.java)
        )
    }
    
    /**
     * The id is "loginMobile". Like autoLogin and sendLoginCaptcha, it takes a Map<String,
     * String?> body rather than a RequestBody, and the reply is parsed as PhoneLoginEntity.
     */
    fun phoneLogin(bodyParams: kotlin.collections.Map<kotlin.String, kotlin.String?>): rx.Observable<com.landaRen.sdk.platform.entity.PhoneLoginEntity> {
        return com.landaren.combo.net.rxadapter.RxJavaObservableAdapter.adapt(
            com.landaren.combo.common.ComboNetClient.default()
                .requestWithUrlId("loginMobile")
                .withRequestConfig { builder -> 
                    val requestTemp = builder.post(bodyParams)
                        .headers(
                            Pair("Content-Type", "application/json"),
                            Pair("Accept", "application/json")
                        )
                    requestTemp
                }
                .newCall(com.landaRen.sdk.platform.entity.PhoneLoginEntity::class.java)
        )
    }
    
    /**
     * The id is "preGrantByGame". Apart from the id, the headers and the PreGrantEntity reply
     * match preGrantByTicket, so a change to one likely needs the same change in the other.
     */
    fun preGrant(riskyHeader: kotlin.String?, body: okhttp3.RequestBody): rx.Observable<com.landaRen.sdk.platform.entity.PreGrantEntity> {
        return com.landaren.combo.net.rxadapter.RxJavaObservableAdapter.adapt(
            com.landaren.combo.common.ComboNetClient.default()
                .requestWithUrlId("preGrantByGame")
                .withRequestConfig { builder -> 
                    val requestTemp = builder.post(body)
                        .headers(
                            Pair("Content-Type", "application/json"),
                            Pair("Accept", "application/json"),
                            Pair("x-rpc-risky", riskyHeader)
                        )
                    requestTemp
                }
                .newCall(com.landaRen.sdk.platform.entity.PreGrantEntity::class.java)
        )
    }
    
    /**
     * Same shape as preGrant: a nullable x-rpc-risky header, a caller-built body and a
     * PreGrantEntity reply, but sent under the id "preGrantByTicket".
     */
    fun preGrantByTicket(riskyHeader: kotlin.String?, body: okhttp3.RequestBody): rx.Observable<com.landaRen.sdk.platform.entity.PreGrantEntity> {
        return com.landaren.combo.net.rxadapter.RxJavaObservableAdapter.adapt(
            com.landaren.combo.common.ComboNetClient.default()
                .requestWithUrlId("preGrantByTicket")
                .withRequestConfig { builder -> 
                    val requestTemp = builder.post(body)
                        .headers(
                            Pair("Content-Type", "application/json"),
                            Pair("Accept", "application/json"),
                            Pair("x-rpc-risky", riskyHeader)
                        )
                    requestTemp
                }
                .newCall(com.landaRen.sdk.platform.entity.PreGrantEntity::class.java)
        )
    }
    
    /**
     * This is the only function that sends X-Rpc-Language, carrying lang. HTTP header names are
     * case-insensitive, so the capitalised form here and the lowercase x-rpc-risky elsewhere
     * follow the same rules on the wire.
     */
    fun reactivateAccount(lang: kotlin.String, body: okhttp3.RequestBody): rx.Observable<com.landaRen.sdk.platform.entity.PhoneLoginEntity> {
        return com.landaren.combo.net.rxadapter.RxJavaObservableAdapter.adapt(
            com.landaren.combo.common.ComboNetClient.default()
                .requestWithUrlId("reactivateAccount")
                .withRequestConfig { builder -> 
                    val requestTemp = builder.post(body)
                        .headers(
                            Pair("Content-Type", "application/json"),
                            Pair("Accept", "application/json"),
                            Pair("X-Rpc-Language", lang)
                        )
                    requestTemp
                }
                .newCall(com.landaRen.sdk.platform.entity.PhoneLoginEntity::class.java)
        )
    }
    
    /**
     * The id is spelled "registByEmail". Registration answers with PhoneLoginEntity, the same
     * shape as login, so the caller can treat a new account like a logged-in one.
     */
    fun registerEmail(body: okhttp3.RequestBody): rx.Observable<com.landaRen.sdk.platform.entity.PhoneLoginEntity> {
        return com.landaren.combo.net.rxadapter.RxJavaObservableAdapter.adapt(
            com.landaren.combo.common.ComboNetClient.default()
                .requestWithUrlId("registByEmail")
                .withRequestConfig { builder -> 
                    val requestTemp = builder.post(body)
                        .headers(
                            Pair("Content-Type", "application/json"),
                            Pair("Accept", "application/json")
                        )
                    requestTemp
                }
                .newCall(com.landaRen.sdk.platform.entity.PhoneLoginEntity::class.java)
        )
    }
    
    /**
     * The id is "mobileCaptcha". The reply keeps the BaseResponse wrapper around Any, so callers
     * read the wrapper rather than a typed payload.
     */
    fun sendCaptcha(riskyHeader: kotlin.String?, body: okhttp3.RequestBody): rx.Observable<com.landaren.combo.common.BaseResponse<kotlin.Any>> {
        return com.landaren.combo.net.rxadapter.RxJavaObservableAdapter.adaptWithBaseResponse(
            com.landaren.combo.common.ComboNetClient.default()
                .requestWithUrlId("mobileCaptcha")
                .withRequestConfig { builder -> 
                    val requestTemp = builder.post(body)
                        .headers(
                            Pair("Content-Type", "application/json"),
                            Pair("Accept", "application/json"),
                            Pair("x-rpc-risky", riskyHeader)
                        )
                    requestTemp
                }
                .newCall(kotlin.Any::class.java)
        )
    }
    
    /**
     * The id is "loginCaptcha". Unlike sendCaptcha, it takes a map body and parses a typed
     * LoginOrRegistCaptchaResp through plain adapt, while still sending the nullable x-rpc-risky
     * header.
     */
    fun sendLoginCaptcha(riskyHeader: kotlin.String?, bodyParams: kotlin.collections.Map<kotlin.String, kotlin.String?>): rx.Observable<com.landaRen.sdk.platform.entity.LoginOrRegistCaptchaResp> {
        return com.landaren.combo.net.rxadapter.RxJavaObservableAdapter.adapt(
            com.landaren.combo.common.ComboNetClient.default()
                .requestWithUrlId("loginCaptcha")
                .withRequestConfig { builder -> 
                    val requestTemp = builder.post(bodyParams)
                        .headers(
                            Pair("Content-Type", "application/json"),
                            Pair("Accept", "application/json"),
                            Pair("x-rpc-risky", riskyHeader)
                        )
                    requestTemp
                }
                .newCall(com.landaRen.sdk.platform.entity.LoginOrRegistCaptchaResp::class.java)
        )
    }
    
    /**
     * The id is "bindThirdParty", not the function name; the reply is parsed only as Any.
     */
    fun taptapBind(body: okhttp3.RequestBody): rx.Observable<kotlin.Any> {
        return com.landaren.combo.net.rxadapter.RxJavaObservableAdapter.adapt(
            com.landaren.combo.common.ComboNetClient.default()
                .requestWithUrlId("bindThirdParty")
                .withRequestConfig { builder -> 
                    val requestTemp = builder.post(body)
                        .headers(
                            Pair("Content-Type", "application/json"),
                            Pair("Accept", "application/json")
                        )
                    requestTemp
                }
                .newCall(kotlin.Any::class.java)
        )
    }
    
    /**
     * The id is "loginByThirdparty", with a lowercase p, unlike "bindThirdParty" above. Copy it
     * exactly, since the call is keyed by this string. The reply is parsed as PhoneLoginEntity.
     */
    fun taptapVerify(body: okhttp3.RequestBody): rx.Observable<com.landaRen.sdk.platform.entity.PhoneLoginEntity> {
        return com.landaren.combo.net.rxadapter.RxJavaObservableAdapter.adapt(
            com.landaren.combo.common.ComboNetClient.default()
                .requestWithUrlId("loginByThirdparty")
                .withRequestConfig { builder -> 
                    val requestTemp = builder.post(body)
                        .headers(
                            Pair("Content-Type", "application/json"),
                            Pair("Accept", "application/json")
                        )
                    requestTemp
                }
                .newCall(com.landaRen.sdk.platform.entity.PhoneLoginEntity::class.java)
        )
    }
    
    /**
     * Sends a typed VerifyEmailCaptchaRequest under "verifyEmailCaptcha" and returns
     * BaseResponse<Any>, mirroring verifyMobileCaptcha.
     */
    fun verifyEmailCaptcha(checkEntity: com.landaRen.sdk.platform.entity.VerifyEmailCaptchaRequest): rx.Observable<com.landaren.combo.common.BaseResponse<kotlin.Any>> {
        return com.landaren.combo.net.rxadapter.RxJavaObservableAdapter.adaptWithBaseResponse(
            com.landaren.combo.common.ComboNetClient.default()
                .requestWithUrlId("verifyEmailCaptcha")
                .withRequestConfig { builder -> 
                    val requestTemp = builder.post(checkEntity)
                        .headers(
                            Pair("Content-Type", "application/json"),
                            Pair("Accept", "application/json")
                        )
                    requestTemp
                }
                .newCall(kotlin.Any::class.java)
        )
    }
    
    /**
     * Same shape as verifyEmailCaptcha, but with a VerifyMobileCaptchaRequest under
     * "verifyMobileCaptcha"; the reply stays wrapped in BaseResponse<Any>.
     */
    fun verifyMobileCaptcha(checkEntity: com.landaRen.sdk.platform.entity.VerifyMobileCaptchaRequest): rx.Observable<com.landaren.combo.common.BaseResponse<kotlin.Any>> {
        return com.landaren.combo.net.rxadapter.RxJavaObservableAdapter.adaptWithBaseResponse(
            com.landaren.combo.common.ComboNetClient.default()
                .requestWithUrlId("verifyMobileCaptcha")
                .withRequestConfig { builder -> 
                    val requestTemp = builder.post(checkEntity)
                        .headers(
                            Pair("Content-Type", "application/json"),
                            Pair("Accept", "application/json")
                        )
                    requestTemp
                }
                .newCall(kotlin.Any::class.java)
        )
    }
    
    /**
     * Identical to bindRealPerson in request type, x-rpc-app_id header and RealPersonEntity reply;
     * only the id "verifyRealPerson" differs.
     */
    fun verifyRealPerson(gameBiz: kotlin.String, request: com.landaRen.sdk.platform.entity.RealPersonRequest): rx.Observable<com.landaRen.sdk.platform.entity.RealPersonEntity> {
        return com.landaren.combo.net.rxadapter.RxJavaObservableAdapter.adapt(
            com.landaren.combo.common.ComboNetClient.default()
                .requestWithUrlId("verifyRealPerson")
                .withRequestConfig { builder -> 
                    val requestTemp = builder.post(request)
                        .headers(
                            Pair("Content-Type", "application/json"),
                            Pair("Accept", "application/json"),
                            Pair("x-rpc-app_id", gameBiz)
                        )
                    requestTemp
                }
                .newCall(com.landaRen.sdk.platform.entity.RealPersonEntity::class.java)
        )
    }
}
