/*
 * Retrofit service declaring a single POST to red_dot/list that sends a RedDotRequest body and
 * emits the BaseEntity-wrapped RedDotResponse as an Observable.
 */
package app.remind

import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.zennorio.interfaces.remind.RedDotRequest
import com.landaren.zennorio.interfaces.remind.RedDotResponse

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface RedDotApi {
    @Headers("urlname:API_FEEDBACK_REMIND")
    @POST("red_dot/list")
    fun fetchRedDots(@Body request: RedDotRequest): Observable<BaseEntity<RedDotResponse>>
}
