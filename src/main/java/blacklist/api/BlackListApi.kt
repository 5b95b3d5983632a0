/*
 * Declares a Retrofit endpoint that sends an empty POST and returns the user's forbidden info as
 * an RxJava Observable of BaseEntity<BlackListInfo>.
 */
package blacklist.api

import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.zennorio.interfaces.blacklist.BlackListInfo
import io.reactivex.Observable
import retrofit2.http.Headers
import retrofit2.http.POST

interface BlackListApi {
    @Headers("urlname:API_CLOUD")
    @POST("/gamer/api/getUserForbiddenInfo")
    fun getForbiddenInfo() : Observable<BaseEntity<BlackListInfo>>
}
