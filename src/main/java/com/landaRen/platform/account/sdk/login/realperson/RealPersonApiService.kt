package com.landaren.platform.account.sdk.login.realperson

import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.network.RequestUtils
import dj.z_2
import ep.f_2
import ep.i_2
import ep.j_2
import ep.k_2

interface RealPersonApiService {

    @k_2(
        "Content-Type: application/json",
        "Accept: application/json"
    )
    /**
     * Cookie has no default and must always be passed; headers default to RequestUtils.getHeader()
     * on each call.
     */
    @f_2("account/ma-cn-passport/passport/getUserRealnameInfo")
    fun getUserRealnameInfo(
        @j_2 headers: Map<String, String> = RequestUtils.getHeader(),
        @i_2("DS") ds: String? = "",
        @i_2("Cookie") cookie: String
    ): z_2<CommonResponse<RealnameInfoEntity?>>
}
