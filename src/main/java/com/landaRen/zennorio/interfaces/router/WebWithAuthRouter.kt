/*
 * Fetches a cookie token for the current user, stores it in UserSession, then opens the configured
 * feedback URL in a web view. openAuthenticatedWebPage builds the AuthServer Retrofit proxy and
 * calls the GET variant with the user id and channel token. The call runs through applySchedulers
 * before it is subscribed. Success and failure both report through the Boolean callback, and
 * disposeOnDestroy ties the subscription to the activity.
 */
package com.landaren.zennorio.interfaces.router

import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity
import app.config3.UserSession
import app.error.ToastErrorHandler
import app.lifecycle.disposeOnDestroy
import app.log.SoraLog
import app.service3.RetrofitClient
import utils.applySchedulers
import app.web.CloudWebManager
import com.google.gson.annotations.SerializedName
import com.landaren.zennorio.commonlib.config.CloudConfig
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import io.reactivex.functions.Consumer

class WebWithAuthRouter {

    interface AuthServer {
        /**
         * Sends account_id and game_token in a JSON body, whereas the GET below passes them as
         * query parameters.
         */
        @POST("account/auth/api/getCookieAccountInfoByGameToken")
        @Headers("urlname:API_BBS_TAKUMI")
        fun postCookieAccountInfo(@Body params: PostCookieTokenRequest):
                Observable<BaseBean<CookieTokenBean>>

        @GET("account/auth/api/getCookieAccountInfoByGameToken")
        @Headers("urlname:API_BBS_TAKUMI")
        fun getCookieAccountInfo(
            @Query("account_id") aid: String,
            @Query("game_token") token: String
        ): Observable<BaseBean<CookieTokenBean>>

        /**
         * SerializedName maps the properties to the account_id and game_token keys.
         */
        @Keep
        data class PostCookieTokenRequest constructor(
            @SerializedName("account_id")
            val accountId: Long,
            @SerializedName("game_token")
            val gameToken: String
        ) {
        }
    }

    /**
     * 打开web调用，跳转前获取cookie
     */
    fun openAuthenticatedWebPage(
        activity: AppCompatActivity,
        callback: (Boolean) -> Unit = {}
    ) {
        val authServer = RetrofitClient.getOrCreate(AuthServer::class.java)
        applySchedulers(
            authServer.getCookieAccountInfo(
                aid = UserSession.getUserId(),
                token = UserSession.getChannelToken()
            )
        ).subscribe(
            // 开启带鉴权页面成功回调
            Consumer<BaseBean<CookieTokenBean>> { bean ->
                UserSession.saveCookieToken(bean.data.cookie_token)
                // The token is saved before the page opens, so UserSession already holds it when
                // the web view starts.
                val url = CloudConfig.instance.feedbackUrl
                SoraLog.verbose("open url -> $url")
                CloudWebManager.openWebView(activity, url)
                callback.invoke(true)
            },
            // 开启带鉴权页面失败回调
            ToastErrorHandler(mBlock = { _, msg, _ ->
                callback.invoke(false)
            })
        ).disposeOnDestroy(activity)
    }
}
