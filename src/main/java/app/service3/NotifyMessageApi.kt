/*
 * Retrofit interface with one parameterless GET that fetches notify messages as an Observable of
 * BaseEntity<ListNotifyMessageResp>, sending the urlname header.
 */
package app.service3

import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.zennorio.interfaces.ListNotifyMessageResp
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Headers

interface NotifyMessageApi {
	@GET("/gamer/api/listNotifyMessage")
	@Headers("urlname:API_CLOUD")
	fun listNotifyMessage() : Observable<BaseEntity<ListNotifyMessageResp>>
}
