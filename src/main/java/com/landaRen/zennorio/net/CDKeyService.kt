/*
 * Declares a Retrofit POST call that sends a CD key redemption request as a serialized body and
 * emits the server's generic wrapped response through an RxJava Observable.
 */
package com.landaren.zennorio.net

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface CDKeyService {

    @Headers("urlname:API_CDKEY")
    @POST("/common/apicdkey/api/ZennoRioExchangeCdkey")
    fun exchangeCdkey(
        @Body body: RequestBody
    ): Observable<BaseEntity<Any>>

    @Keep
    data class RequestBody(
        @SerializedName("game_biz")
        val gameBiz: String,
        val cdkey: String,
        val lang: String,
        val aid: String
    ) {
        companion object {
            // hotfix redirect hook
            @JvmField
            var m__m: RuntimeDirector? = null
        }
    }
}
