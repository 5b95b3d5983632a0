/*
 * Fetches the goods list either from a server endpoint or from a JSON file on a CDN, logs each
 * outcome under PAY_GET_GOODS and reports it to a RemoteRequestGoodsCallBack. Both paths build the
 * call through ComboNetClient, wrap it with RxJavaObservableAdapter, run it on the io scheduler
 * and branch the same way. A success goes to onSuccess, a transport error calls onFailed with
 * netError true, and a failed or null response calls onFailed with netError false. Server-path
 * callbacks arrive on the Android main thread, while CDN-path callbacks stay on an io thread.
 */
package com.landaren.combo.account.goods.repository

import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.data.SDKData
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.account.goods.entry.RemoteEntryGoodsList
import com.landaren.combo.account.goods.h5log.GoodsPlatH5Report.PAY_GET_GOODS
import com.landaren.combo.account.goods.h5log.GoodsPlatH5Report.payModuleKibanaReport
import com.landaren.combo.common.BaseResponse
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.info.SDKInfo
import retrofit2.adapter.rxjava.HttpException
import com.landaren.combo.net.rxadapter.RxJavaObservableAdapter
import com.landaren.combo.utils.JSONHelper
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

internal object RemoteRepo {
    /**
     * Only authKey is always sent as a query parameter. auth_version and currency are added only
     * when non-empty, and each list element adds its own repeated parameter, so ids ["a","b"] give
     * two goods_id_list[] parameters.
     */
    fun requestGoods(
        authKey: String,
        authKeyVersion: String?,
        currency: String?,
        goodsIdList: List<String>?,
        goodsTypeList: List<String>?,
        remoteCallBack: RemoteRequestGoodsCallBack
    ) {
        val request = ComboNetClient.default()
            .requestWithUrlId("listGoods")
            .withRequestConfig {
                val builder = it.header("X-RPC-Sub_Channel_ID", SDKInfo.subChannelId().toString())
                    .header("X-RPC-Routing-Biz", ConfigCenter.currentConfig().gameBiz)
                    .header(
                        "X-RPC-Package_Name",
                        ComboApplication.getContext().applicationInfo.packageName
                    )
                // The routing account header is set only when user data exists and its openId is
                // non-empty; otherwise the request goes out without it.
                SDKData.instance.userData?.openId?.let { openId ->
                    if (openId.isNotEmpty()) {
                        builder.header(
                            "X-RPC-Routing-Account",
                            openId
                        )
                    }
                }
                val queryBuilder = builder.query("auth_key", authKey)
                if (!authKeyVersion.isNullOrEmpty()) {
                    queryBuilder.query("auth_version", authKeyVersion)
                }
                if (!currency.isNullOrEmpty()) {
                    queryBuilder.query("currency", currency)
                }
                goodsIdList?.forEach { item -> queryBuilder.query("goods_id_list[]", item) }
                goodsTypeList?.forEach { item -> queryBuilder.query("goods_type_list[]", item) }
                queryBuilder
            }.withClientConfig {
                // The client's own retry on connection failure is off and each call is capped at 5
                // seconds, so repeated attempts come only from the Rx retry below.
                it.retryOnConnectionFailure(false)
                it.callTimeout(5, TimeUnit.SECONDS)
            }
            .newCall(RemoteEntryGoodsList::class.java)


        // retry(1) resubscribes once after an error, so a failing request is tried at most twice
        // and onError runs only after the second failure; a response delivered through onNext is
        // never retried.
        RxJavaObservableAdapter.adaptWithBaseResponse(request)
            .retry(1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<BaseResponse<RemoteEntryGoodsList>>() {
                override fun onCompleted() {
                }

                override fun onError(e: Throwable?) {
                    ComboLog.d("requestGoods network error->$e")
                    // An HttpException keeps its HTTP status code and message; any other throwable
                    // maps to -1 with its own message, or a fixed text when that message is null.
                    val error = if (e is HttpException) {
                        e.code() to e.message()
                    } else {
                        -1 to (e?.message ?: "request network error")
                    }
                    payModuleKibanaReport(
                        PAY_GET_GOODS,
                        mapOf(
                            "msg" to "request network error",
                            "error_code" to error.first,
                            "error_message" to error.second
                        )
                    )
                    // netError true marks a transport failure, as opposed to the false passed
                    // whenever a response object did arrive.
                    remoteCallBack.onFailed(error.first, error.second, true)
                }

                override fun onNext(t: BaseResponse<RemoteEntryGoodsList>?) {
                    // Success is judged only by isSuccess on the wrapper; data may still be null
                    // and is passed on as it is.
                    if (t?.isSuccess() == true) {
                        payModuleKibanaReport(
                            PAY_GET_GOODS,
                            mapOf(
                                "msg" to "request server success",
                                "response" to JSONHelper.toJSONString(t.data)
                            )
                        )
                        ComboLog.d("requestGoods->${t.data}")
                        remoteCallBack.onSuccess(t.data)
                    } else if (t != null) {
                        // A response that is not successful forwards its own retCode and message
                        // to the callback unchanged.
                        ComboLog.d("requestGoods server error->$t")
                        payModuleKibanaReport(
                            PAY_GET_GOODS,
                            mapOf(
                                "msg" to "request server error",
                                "error_code" to t.retCode,
                                "error_message" to t.message()
                            )
                        )
                        remoteCallBack.onFailed(t.retCode, t.message(), false)
                    } else {
                        // A null response has no code of its own, so -1 is used, the same code as
                        // a non-HTTP transport error but with netError false.
                        payModuleKibanaReport(
                            PAY_GET_GOODS,
                            mapOf(
                                "msg" to "request server null",
                                "error_code" to -1,
                                "error_message" to "request server null"
                            )
                        )
                        remoteCallBack.onFailed(-1, "request server null", false)
                    }
                }
            })
    }

    /**
     * Sends no auth key and no headers. The file is chosen only by game biz, server id, currency
     * and language, so requests with the same values fetch the same file.
     */
    fun requestGoodsFromCDN(currency: String?, remoteCallBack: RemoteRequestGoodsCallBack) {
        // Everything from the first "?" onward is dropped from the configured URL, so the only
        // query is the one the suffix adds.
        val url = ConfigCenter.currentConfig().url("listGoodsCDN").substringBefore("?")
        // 增加版本号
        val date = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Date())
        // Example: game biz "g", server id "1", currency "USD" and language "EN" give
        // "/g_1__usd_en.json?" followed by the eight-digit yyyyMMdd day stamp, with the whole
        // suffix lowercased. The stamp changes the URL once per day in the device's time zone, and
        // a null currency is written as the text "null".
        val suffix =
            "/${SDKInfo.gameBiz()}_${SDKData.instance.gameData.serverId}__${currency}_${SDKInfo.callerInfo.language}.json?$date".lowercase(Locale.getDefault())

        val urlRealPath = "$url$suffix"

        val request = ComboNetClient.default()
            .requestUrl(urlRealPath)
            .withClientConfig {
                it.retryOnConnectionFailure(false)
                it.callTimeout(5, TimeUnit.SECONDS)
            }
            .newCall(RemoteEntryGoodsList::class.java)

        // retry(3) allows up to four attempts before onError runs, and with no observeOn every
        // callback below runs on an io thread.
        RxJavaObservableAdapter.adaptWithBaseResponse(request)
            .retry(3)
            .subscribeOn(Schedulers.io())
            .subscribe(object : Subscriber<BaseResponse<RemoteEntryGoodsList>>() {
                override fun onCompleted() {
                }

                override fun onError(e: Throwable?) {
                    ComboLog.d("requestGoods cdn network error->$e")
                    val error = if (e is HttpException) {
                        e.code() to e.message()
                    } else {
                        -1 to (e?.message ?: "request cdn network error")
                    }
                    payModuleKibanaReport(
                        PAY_GET_GOODS,
                        mapOf(
                            "msg" to "request cdn network error",
                            "error_code" to error.first,
                            "error_message" to error.second
                        )
                    )
                    // The codes match the server path; only the "cdn" wording in the log messages
                    // tells the two sources apart in the pay log.
                    remoteCallBack.onFailed(error.first, error.second, true)
                }

                override fun onNext(t: BaseResponse<RemoteEntryGoodsList>?) {
                    if (t?.isSuccess() == true) {
                        payModuleKibanaReport(
                            PAY_GET_GOODS,
                            mapOf(
                                "msg" to "request cdn success",
                                "response" to JSONHelper.toJSONString(t.data)
                            )
                        )
                        ComboLog.d("requestGoods cdn->${t.data}")
                        remoteCallBack.onSuccess(t.data)
                    } else if (t != null) {
                        ComboLog.d("requestGoods cdn error->$t")
                        payModuleKibanaReport(
                            PAY_GET_GOODS,
                            mapOf(
                                "msg" to "request cdn error",
                                "error_code" to t.retCode,
                                "error_message" to t.message()
                            )
                        )
                        remoteCallBack.onFailed(t.retCode, t.message(), false)
                    } else {
                        payModuleKibanaReport(
                            PAY_GET_GOODS,
                            mapOf(
                                "msg" to "request cdn null",
                                "error_code" to -1,
                                "error_message" to "request cdn null"
                            )
                        )
                        remoteCallBack.onFailed(-1, "request cdn null", false)
                    }
                }
            })
    }
}
