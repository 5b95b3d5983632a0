/*
 * Sends three agreement requests through ComboNetClient, each built the same way. Each one picks
 * an endpoint by URL id, sets query or body data and JSON content headers, and applies
 * ComboNetClient.fullCommonHeader last. The request is then enqueued, so the result arrives on the
 * supplied callback rather than as a return value. Values come from the arguments and from
 * UAContext, read at request time, and only getAgreementInfo changes client timeouts.
 */
package com.torvinor.module.ua.data.source.remote

import com.torvinor.module.ua.UAContext
import com.torvinor.module.ua.data.MarketingAgreementInfoEntity
import com.torvinor.module.ua.data.UserAgreementInfoEntity
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ComboResponseCallback
import java.util.concurrent.TimeUnit

internal object UAServerApi {

    /**
     * Sends the version pair as decimal strings, alongside the app, language and channel fields
     * from UAContext. For example, major 3 and minimum 1 become major=3 and minimum=1.
     */
    fun compareProtocolVersion(
        major: Long,
        minimum: Long,
        callback: ComboResponseCallback<UserAgreementInfoEntity>
    ) {
        ComboNetClient.default()
            .requestWithUrlId("comboProtocol")
            .withRequestConfig {
                it.queries(
                    "app_id" to UAContext.appId,
                    "language" to UAContext.language,
                    "major" to "$major",
                    "minimum" to "$minimum",
                    "channel_id" to UAContext.channelId.toString(),
                )
                it.headers(
                    "Content-Type" to "application/json",
                    "Accept" to "application/json"
                )
                ComboNetClient.fullCommonHeader(it)
            }
            .enqueue(callback)
    }

    fun getAgreementInfo(
        uid: String, token: String, countryCode: String,
        callback: ComboResponseCallback<MarketingAgreementInfoEntity>
    ) {
        ComboNetClient.default()
            .requestWithUrlId("getAgreementInfos")
            .withClientConfig {
                // Caps connect, read and write at three seconds each for this request only. The
                // other two requests do not set these values.
                it.connectTimeout(3, TimeUnit.SECONDS)
                    .readTimeout(3, TimeUnit.SECONDS)
                    .writeTimeout(3, TimeUnit.SECONDS)
            }
            .withRequestConfig {
                it.queries(
                    "biz_key" to UAContext.gameBiz,
                    "uid" to uid,
                    "token" to token,
                    "country_code" to countryCode
                )
                it.headers(
                    "Content-Type" to "application/json",
                    "Accept" to "application/json"
                )
                ComboNetClient.fullCommonHeader(it)
            }
            .enqueue(callback)
    }

    fun operateAgreement(
        bodyParams: Map<String, String>,
        callback: ComboResponseCallback<Any>
    ) {
        ComboNetClient.default()
            .requestWithUrlId("operateAgreement")
            .withRequestConfig()
            {
                // The map is sent as the request body, with no query parameters, unlike the two
                // lookups above.
                it.post(bodyParams)
                it.headers(
                    "Content-Type" to "application/json",
                    "Accept" to "application/json"
                )
                ComboNetClient.fullCommonHeader(it)
            }
            .enqueue(callback)
    }

}
