/*
 * Declares the Retrofit call that submits real-name details as a JSON POST. The result is an
 * RxJava Observable of the response, parsed into RealNameEntity. Headers come from RequestUtils
 * and the DS sign defaults to empty, so callers pass only the body.
 */
package com.landaren.platform.account.sdk.login.realname

import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.network.RequestUtils
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.POST

internal interface RealNameApiService {
    /**
     * 实名认证
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("account/ma-cn-passport/passport/addRealname")
    fun addRealName(
        @HeaderMap headers: Map<String, String> = RequestUtils.getHeader(),
        @Header("DS") sign: String? = "",
        @Body body: RequestBody
    ): Observable<CommonResponse<RealNameEntity>>
}
