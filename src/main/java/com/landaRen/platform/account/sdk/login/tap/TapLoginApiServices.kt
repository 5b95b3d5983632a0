package com.landaren.platform.account.sdk.login.tap

import com.landaren.platform.account.sdk.entity.LoginEntity
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.network.RequestUtils
import dj.z_2
import ep.a_2
import ep.i_2
import ep.j_2
import ep.k_2
import ep.o_2
import okhttp3.RequestBody
import retrofit2.Response

/**
 * Every method defaults headers to RequestUtils.header and the DS header to an empty string, so a
 * signature must be passed explicitly when one is required.
 */
interface TapLoginApiServices {
    @o_2("account/ma-cn-verifier/verifier/createThirdpartyBindMobileActionTicket")
    @k_2(
        "Content-Type: application/json",
        "Accept: application/json"
    )
    /**
     * Unlike the two login calls, this one does not wrap the body in a retrofit Response, so HTTP
     * status and headers are not exposed.
     */
    fun createThirdpartyBindMobileActionTicket(
        @j_2 headers: Map<String, String> = RequestUtils.header,
        @i_2("DS") sign: String? = "",
        @a_2 body: RequestBody
    ): z_2<CommonResponse<TapActionTicketEntity>>

    /**
     * action ticket绑定
     */
    @o_2("account/ma-cn-passport/app/loginByThirdpartyBindMobileTicket")
    @k_2(
        "Content-Type: application/json",
        "Accept: application/json"
    )
    /**
     * Takes the same header and DS defaults as the ticket request; only the path and body differ.
     */
    fun loginByThirdpartyBindMobileTicket(
        @j_2 headers: Map<String, String> = RequestUtils.header,
        @i_2("DS") sign: String? = "",
        @a_2 body: RequestBody
    ): z_2<Response<CommonResponse<LoginEntity>>>

    @o_2("account/ma-cn-passport/app/loginByThirdparty")
    @k_2(
        "Content-Type: application/json",
        "Accept: application/json",
    )
    fun loginByThirdparty(
        @j_2 headers: Map<String, String> = RequestUtils.header,
        @i_2("DS") sign: String? = "",
        @a_2 body: RequestBody
    ): z_2<Response<CommonResponse<LoginEntity>>>
}
