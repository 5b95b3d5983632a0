package com.landaren.platform.account.sdk.config

import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.network.RequestUtils
import dj.z_2
import ep.f_2
import ep.j_2
import ep.k_2
import ep.t_2

/**
 * headers is RequestUtils.getHeader() evaluated again on every call. appId and clientType fall
 * back to empty strings, not null.
 */
internal interface ConfigApiService {
    @f_2("combo/box/api/config/porte-cn/porte")
    @k_2("Content-Type: application/json", "Accept: application/json")
    fun getBoxConfig(
        @j_2 headers: MutableMap<String, String> = RequestUtils.getHeader(),
        @t_2("app_id") appId: String? = "",
        @t_2("client_type") clientType: String? = ""
    ): z_2<CommonResponse<Any>>
}
