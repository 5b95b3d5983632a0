/*
 * Retrofit interface for user notifications, with one GET that lists notifications and one POST
 * that acknowledges them. Each returns an RxJava Observable of a BaseEntity wrapper and sends the
 * same urlname header.
 */
package app.service3

import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.zennorio.interfaces.NotificationList
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 用户通知接口
 */
interface NotificationApi {
	/**
	 * Integer type codes that are never passed to listNotification here, since that call takes its
	 * type as a string.
	 */
	companion object {
		const val TYPE_ONE = 1
		const val TYPE_TWO = 2
		const val TYPE_FOUR = 4
		const val TYPE_FIVE = 5
		const val TYPE_SIX = 6
	}
	
	// 获取消息列表
	@GET("/gamer/api/listNotifications")
	@Headers("urlname:API_CLOUD")
	fun listNotification(
			@Query("status") status : String = "NotificationStatusUnread",
			@Query("type") type : String = "NotificationTypePopup",
			@Query("is_sort") is_sort : Boolean = true
	) : Observable<BaseEntity<NotificationList>>
	
	// 已读消息
	@POST("/gamer/api/ackNotification")
	@Headers("urlname:API_CLOUD")
	fun ackNotification(
			@Body body : Map<String, String?>
	) : Observable<BaseEntity<Any>>
}
