/*
 * Retrofit endpoints that return RxJava Observables of BaseEntity-wrapped responses; the
 * urlname:API_CLOUD header tells UrlNameInterceptor which host to send both POSTs to.
 */
package app.http2

import com.landaren.zennorio.commonlib.bean.GetVibrationFileReq
import com.landaren.zennorio.commonlib.bean.GetVibrationFileResp
import com.landaren.zennorio.commonlib.bean.QueueNewsListBean
import com.landaren.zennorio.commonlib.bean.QueueNewsReqBody
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface ZennoRioApi {

    @Headers("urlname:API_CLOUD")
    @POST("/gamer/api/getVibrationFile")
    fun getVibrationFile(@Body body: GetVibrationFileReq): Observable<BaseEntity<GetVibrationFileResp>>

    /**
     * Kotlin callers may leave out the body, and a new default QueueNewsReqBody is posted instead.
     */
    @Headers("urlname:API_CLOUD")
    @POST("/gamer/api/getQueueNewsList")
    fun getQueueNewsList(@Body body: QueueNewsReqBody = QueueNewsReqBody()): Observable<BaseEntity<QueueNewsListBean>>
}
