package com.landaren.platform.account.sdk.login.douyin

import com.landaren.platform.account.sdk.entity.GetGameCodeByDouyinEntity
import com.landaren.platform.account.sdk.entity.LoginEntity
import com.landaren.platform.account.sdk.entity.PreLoginDouYinEntity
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
 * 抖音登录相关接口
 */
interface DouYinLoginApiServices {
    /**
     * 抖音极速登录
     */
    @k_2("Content-Type: application/json", "Accept: application/json")
    @o_2("account/ma-cn-passport/app/loginByDouyinFlash")
    fun loginByDouYinFlash(
        @j_2 headers: Map<String, String> = RequestUtils.getHeader(),
        @i_2("DS") sign: String? = "",
        @a_2 body: RequestBody
    ): z_2<Response<CommonResponse<LoginEntity>>>

    /**
     * 抖音极速登录预登录
     */
    @o_2("account/ma-cn-passport/app/preLoginByDouyinFlash")
    @k_2("Content-Type: application/json", "Accept: application/json")
    fun preLoginByDouYinFlash(
        @j_2 headers: Map<String, String> = RequestUtils.getHeader(),
        @i_2("DS") sign: String? = "",
        @a_2 body: RequestBody
    ): z_2<CommonResponse<PreLoginDouYinEntity>>

    /**
     * 通过抖音云获取游戏 code
     */
    @o_2("account/ma-cn-passport/app/getGameCodeByDouyinCloud")
    @k_2("Content-Type: application/json", "Accept: application/json")
    fun getGameCodeByDouYinCloud(
        @j_2 headers: Map<String, String> = RequestUtils.getHeader(),
        @i_2("DS") sign: String? = "",
        @i_2("Cookie") cookie: String,
        @a_2 body: RequestBody
    ): z_2<CommonResponse<GetGameCodeByDouyinEntity>>
}
