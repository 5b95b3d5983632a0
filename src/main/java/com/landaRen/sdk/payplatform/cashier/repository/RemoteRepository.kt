/*
 * Wraps the cashier's four server calls (listing payment platforms, creating an order, checking
 * order state and fetching a QR order token) and a local mapping from platform and type strings to
 * a RemotePAYMethod. Each call starts from NetRequestComplete.completeHeader(), adds the
 * URL-encoded payment token and lifecycle ID read from CashierConfig, sends through the
 * RemoteSource client from NetRequest, and turns each reply into an onSuccess or onFailed on the
 * given RemoteCallback. CashierConfig must therefore hold the current token and lifecycle, and for
 * order checks the current order, before these methods run. createOrder and getQROrderToken also
 * report outcomes to EventTrack, and createOrder stores the new order number there.
 */
package com.landaren.sdk.payplatform.cashier.repository

import com.google.gson.Gson
import com.landaren.sdk.payplatform.LasionConfig
import com.landaren.sdk.payplatform.caller.CallerInfo
import com.landaren.sdk.payplatform.cashier.CashierConfig
import com.landaren.sdk.payplatform.cashier.entry.ChannelPromotion
import com.landaren.sdk.payplatform.cashier.entry.PayPlat
import com.landaren.sdk.payplatform.cashier.entry.PayPlatForToken
import com.landaren.sdk.payplatform.cashier.entry.RemoteEntryCheckOrder
import com.landaren.sdk.payplatform.cashier.entry.RemoteEntryCreateOrder
import com.landaren.sdk.payplatform.cashier.entry.RemoteEntryListPayPlat
import com.landaren.sdk.payplatform.cashier.entry.TokenMeta
import com.landaren.sdk.payplatform.cashier.entry.TokenResponse
import com.landaren.sdk.payplatform.constant.RemotePAYMethod
import com.landaren.sdk.payplatform.constant.RemotePayPlat
import com.landaren.sdk.payplatform.constant.RemotePayType
import com.landaren.sdk.payplatform.enum_.PayFromType
import com.landaren.sdk.payplatform.network.NetRequest
import com.landaren.sdk.payplatform.network.NetRequestComplete
import com.landaren.sdk.payplatform.network.RemoteResponse
import com.landaren.sdk.payplatform.report.EventTrack
import com.landaren.sdk.payplatform.utils.CodecUtils
import com.landaren.sdk.payplatform.utils.InstallStateUtils
import com.landaren.sdk.payplatform.utils.LasionLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import retrofit2.Response
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

/**
 * Stateless singleton for the cashier's remote calls. Every request runs on Schedulers.io() and is
 * observed on the main thread, so each RemoteCallback method is invoked on the main thread.
 */
object RemoteRepository {

    /**
     * 拉起 listPayPlat 列表
     */
    fun getPayPlatList(netRequestCallback: RemoteCallback<RemoteEntryListPayPlat>) {
        // Read at request time, so the server sees the install state of that moment rather than a
        // cached one.
        val notInstallPayApp = InstallStateUtils.weChatOrAliPayNotInstall()

        val header = NetRequestComplete.completeHeader()
        // Both values are URL-encoded so they can travel as plain header text; the same two
        // headers are added by every request method here.
        header["X-Rpc-Payment_Token"] = URLEncoder.encode(CashierConfig.currentJWTToken, "utf-8")
        header["X-Rpc-Lifecycle_ID"] = URLEncoder.encode(CashierConfig.currentLifeCycle, "utf-8")
        val reportPassThrough = StringBuilder()
        // With blockH5Cashier true this yields "request_cashier=app;ab_cashier_type=app", and with
        // it false the last value becomes "h5"; URLEncoder leaves these letters and underscores
        // unchanged.
        reportPassThrough.append(URLEncoder.encode("request_cashier", "utf-8")).append("=")
            .append(URLEncoder.encode("app", "utf-8")).append(";")
            .append(URLEncoder.encode("ab_cashier_type", "utf-8")).append("=")
            .append(URLEncoder.encode(if (CashierConfig.blockH5Cashier) "app" else "h5", "utf-8"))
        header["x-rpc-report_pass_through"] = reportPassThrough.toString()
        // The OAID header is added only when the combo interface exists and gives a non-empty
        // value; otherwise the header is left out.
        val oaid = LasionConfig.comboInterface?.oaid
        if (!oaid.isNullOrEmpty()) {
            header["x-rpc-oaid"] = oaid
        }
        NetRequest.startRequest(RemoteSource::class.java)
            .getPayPlatList(
                notInstallPayApp,
                headers = header
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<RemoteResponse<RemoteEntryListPayPlat>> {

                override fun onSubscribe(d: Disposable) {}

                override fun onNext(t: RemoteResponse<RemoteEntryListPayPlat>) {
                    LasionLog.v("getPayPlatList onNext $t")
                    // A reply the server marks as failed passes its own retCode and message
                    // through to the caller.
                    if (!t.isSuccess()) {
                        LasionLog.d("getPayPlatList server error")
                        netRequestCallback.onFailed(t.retCode, t.message)
                    } else if (t.data == null) {
                        LasionLog.d("getPayPlatList success but data null")
                        netRequestCallback.onFailed(7000, "网络异常，请稍后重试")
                    } else {
                        LasionLog.d("getPayPlatList call back success")
                        netRequestCallback.onSuccess(t.data!!)
                    }
                }

                override fun onError(e: Throwable) {
                    LasionLog.d("onError," + e.message)
                    // Transport errors are turned into a numeric code by
                    // NetRequest.getNetExceptionType, so callers see one code type whether the
                    // failure came from the server or the network.
                    netRequestCallback.onFailed(NetRequest.getNetExceptionType(e), "网络异常，请稍后重试")
                }

                override fun onComplete() {
                    // Reported only from onComplete, so the list-end event is not sent when the
                    // request ends in onError.
                    EventTrack.reportListPaymentEnd()
                }
            })
    }

    /**
     * 创建支付订单
     */
    @Throws(UnsupportedEncodingException::class)
    fun createOrder(
        payPlat: String?,
        payType: String?,
        marketId: String?,
        channelPromotion: ChannelPromotion?,
        netRequestCallback: RemoteCallback<RemoteEntryCreateOrder>
    ) {

        val notInstallPayApp = InstallStateUtils.weChatOrAliPayNotInstall()
        // not_install_pay_app is always sent; pay_plat and pay_type go in as given, even when
        // null.
        val payment = hashMapOf<String, Any?>(
            Pair("pay_plat", payPlat), Pair("pay_type", payType),
            Pair("not_install_pay_app", notInstallPayApp)
        )
        // An empty marketId is treated like a missing one and left out of the payment map.
        marketId?.let {
            if (it.isNotEmpty()) {
                payment["market_id"] = it
            }
        }
        channelPromotion?.let {
            payment["channel_promotion"] = it
        }
        (getPayMethod(payPlat, payType) == RemotePAYMethod.WECHAT_WECHAT).let {
            if (it) {
                payment["wechat_app_id"] = LasionConfig.weChatAppId
            }
        }
        // The payment map is nested under a "payment" key and completed by
        // NetRequestComplete.completeBody before sending.
        val body = hashMapOf<String, Any>(Pair("payment", payment))
        val header = NetRequestComplete.completeHeader()


        header["X-Rpc-Payment_Token"] = URLEncoder.encode(CashierConfig.currentJWTToken, "utf-8")
        header["X-Rpc-Lifecycle_ID"] = URLEncoder.encode(CashierConfig.currentLifeCycle, "utf-8")
        // Gives "cashier_type=app", a shorter pass-through than the one getPayPlatList sends.
        header["x-rpc-report_pass_through"] =
            URLEncoder.encode("cashier_type", "utf-8") + "=" + URLEncoder.encode("app", "utf-8")

        // The start event is reported before the request is built, so every later failure or
        // success follows a recorded start.
        EventTrack.reportCreateOrderStart()
        NetRequest.startRequest(RemoteSource::class.java)
            .createPayPlatOrder(NetRequestComplete.completeBody(body), header)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Response<RemoteResponse<RemoteEntryCreateOrder>>> {

                override fun onSubscribe(d: Disposable) {}

                override fun onNext(t: Response<RemoteResponse<RemoteEntryCreateOrder>>) {

                    LasionLog.v("createOrder onNext $t")

                    // A non-2xx HTTP status is passed to the caller as the failure code, and no
                    // server retCode is available here.
                    if (!t.isSuccessful) {
                        LasionLog.d("createOrder net error")
                        EventTrack.reportCreateFailed(null, t.raw().headers.get("x-trace-id"))
                        netRequestCallback.onFailed(t.code(), "网络异常，请稍后重试")
                    } else if (t.body() == null) {
                        LasionLog.d("createOrder success but response null")
                        EventTrack.reportCreateFailed(null, t.raw().headers.get("x-trace-id"))
                        netRequestCallback.onFailed(6000, "网络异常，请稍后重试")
                    } else {
                        t.body()?.let {
                            // Server-level failure: the caller gets the server's retCode and
                            // message, and the same retCode goes into the failure report.
                            if (!it.isSuccess()) {
                                LasionLog.d("createOrder server error")
                                netRequestCallback.onFailed(it.retCode, it.message)
                                EventTrack.reportCreateFailed(it.retCode, t.raw().headers.get("x-trace-id"))
                            } else if (it.data == null) {
                                LasionLog.d("getPayPlatList success but data null")
                                // Here the report carries the HTTP status, which is 2xx on this
                                // path, while the caller gets 6000.
                                EventTrack.reportCreateFailed(t.code(), t.raw().headers.get("x-trace-id"))
                                netRequestCallback.onFailed(6000, "网络异常，请稍后重试")
                            } else {
                                LasionLog.d("getPayPlatList call back success")
                                // The order number is stored in EventTrack before onSuccess, so
                                // events the caller reports during onSuccess already carry it.
                                EventTrack.setCurrentOrderNo(it.data?.orderNo)
                                netRequestCallback.onSuccess(it.data!!)
                            }
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    LasionLog.d("onError," + e.message)
                    // No response exists on a transport error, so both the code and the trace ID
                    // are reported as null.
                    EventTrack.reportCreateFailed(null, null)
                    netRequestCallback.onFailed(NetRequest.getNetExceptionType(e), "网络异常，请稍后重试")
                }

                override fun onComplete() {
                    LasionLog.d("onComplete")
                }
            })
    }

    /**
     * Queries the state of CashierConfig.currentOrderInfo's order; if that is null the order ID
     * sent is null. Every failure path shows the same payment-result message, and only a data
     * object whose success() is true reaches onSuccess; a reply that is valid but not successful
     * fails with code 6000 just like missing data does.
     */
    fun checkOrderStates(needReportFailed: Boolean, netRequestCallback: RemoteCallback<RemoteEntryCheckOrder>) {
        val header = NetRequestComplete.completeHeader()
        header["X-Rpc-Payment_Token"] = URLEncoder.encode(CashierConfig.currentJWTToken, "utf-8")
        header["X-Rpc-Lifecycle_ID"] = URLEncoder.encode(CashierConfig.currentLifeCycle, "utf-8")
        NetRequest.startRequest(RemoteSource::class.java)
            .checkOrderStates(CashierConfig.currentOrderInfo?.orderId, header)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<RemoteResponse<RemoteEntryCheckOrder>> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(t: RemoteResponse<RemoteEntryCheckOrder>) {
                    LasionLog.v("checkOrderStates onNext $t")
                    if (!t.isSuccess()) {
                        LasionLog.d("checkOrderStates server error")
                        netRequestCallback.onFailed(t.retCode, "网络不给力暂时无法获悉您的付款结果，如果您已付款成功，稍后可以查看发货状态。")
                    } else if (t.data == null) {
                        LasionLog.d("checkOrderStates success but data null")
                        netRequestCallback.onFailed(
                            6000,
                            "网络不给力暂时无法获悉您的付款结果，如果您已付款成功，稍后可以查看发货状态。"
                        )
                    } else {
                        if (t.data!!.success()) {
                            LasionLog.d("checkOrderStates call back success")
                            netRequestCallback.onSuccess(t.data!!)
                        } else {
                            LasionLog.d("checkOrderStates success but result not success")
                            netRequestCallback.onFailed(
                                6000,
                                "网络不给力暂时无法获悉您的付款结果，如果您已付款成功，稍后可以查看发货状态。"
                            )
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    LasionLog.d("onError," + e.message)
                    netRequestCallback.onFailed(
                        NetRequest.getNetExceptionType(e),
                        "网络不给力暂时无法获悉您的付款结果，如果您已付款成功，稍后可以查看发货状态。"
                    )
                }

                override fun onComplete() {}
            })
    }


    /**
     * Builds a TokenMeta from the given platforms and current config, serializes it with Gson,
     * Base64-encodes the JSON bytes and posts it as the single "meta" field. Each PayPlat
     * contributes only its payPlat and payType. Success and each failure path are reported to
     * EventTrack; unlike the other methods, onError passes the exception's message to the caller
     * instead of a fixed text.
     */
    fun getQROrderToken(payPlats: List<PayPlat>, netRequestCallback: RemoteCallback<TokenResponse>) {
        val header = NetRequestComplete.completeHeader()
        header["X-Rpc-Payment_Token"] = URLEncoder.encode(CashierConfig.currentJWTToken, "utf-8")
        header["X-Rpc-Lifecycle_ID"] = URLEncoder.encode(CashierConfig.currentLifeCycle, "utf-8")


        val payMethods = payPlats.map { plat ->
            PayPlatForToken(plat.payPlat, plat.payType)

        }
        val token = TokenMeta(
            lang = CashierConfig.cashierLang,
            cashierType = CashierConfig.cashierType,
            payPlats = payMethods,
            payEnv = if (LasionConfig.customPayInfo?.payFromType == PayFromType.CLOUD.value) {
                // Cloud payments use the custom client type and fall back to "2" when it is null;
                // every other source uses the caller's gameClientType as a string.
                LasionConfig.customPayInfo?.clientType ?: "2"
            } else {
                CallerInfo.gameClientType.toString()
            },
            gameBiz = LasionConfig.customGameBiz.takeIf {
                // takeIf turns an empty customGameBiz into null, so "" as well as null falls
                // through to LasionConfig.gameBiz.
                !it.isNullOrEmpty()
            } ?: LasionConfig.gameBiz,
            sdkVersion = "2.45.0",
            cashierId = CashierConfig.cashierModelId,
            lifecycleId = CashierConfig.currentLifeCycle,
            ""
        )
        // Kotlin's toByteArray() encodes as UTF-8, so the Base64 text is the UTF-8 bytes of the
        // JSON.
        val meta = CodecUtils.base64Encode(Gson().toJson(token).toByteArray())

        NetRequest.startRequest(RemoteSource::class.java)
            .getOrderToken(NetRequestComplete.completeBody(hashMapOf(Pair("meta", meta))), header)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Response<RemoteResponse<TokenResponse>>> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(t: Response<RemoteResponse<TokenResponse>>) {
                    LasionLog.v("getOrderToken onNext $t")
                    if (!t.isSuccessful) {
                        // raw() gives the OkHttp response, whose message is the HTTP status text,
                        // used here as the failure reason.
                        EventTrack.reportGetTokenFailed(t.raw()?.message)
                        LasionLog.d("getOrderToken net error")
                        netRequestCallback.onFailed(t.code(), "网络异常，请稍后重试")
                    } else if (t.body() == null) {
                        EventTrack.reportGetTokenFailed(t.raw()?.message)
                        LasionLog.d("getOrderToken success but response null")
                        netRequestCallback.onFailed(6000, "网络异常，请稍后重试")
                    } else {
                        t.body()?.let {
                            if (!it.isSuccess()) {
                                LasionLog.d("getOrderToken server error")
                                EventTrack.reportGetTokenFailed(it.message)
                                netRequestCallback.onFailed(it.retCode, it.message)
                                // Leaves only the let block, so the data checks below are skipped
                                // after a server failure.
                                return@let
                            }
                            // A null data field falls into the run branch, which fails with 6000
                            // and reports the server message.
                            it.data?.let { scope ->
                                LasionLog.d("getOrderToken call back success")
                                EventTrack.reportGetTokenSuccess()
                                netRequestCallback.onSuccess(scope)
                            } ?: run {
                                EventTrack.reportGetTokenFailed(it.message)
                                LasionLog.d("getOrderToken success but data null")
                                netRequestCallback.onFailed(6000, "网络异常，请稍后重试")
                            }
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    netRequestCallback.onFailed(NetRequest.getNetExceptionType(e), e.message)
                    EventTrack.reportGetTokenFailed(e.message)
                    LasionLog.d("getOrderToken onError," + e.message)
                }

                override fun onComplete() {
                    LasionLog.d("getOrderToken onComplete")
                }
            })
    }


    /**
     * Maps a platform and type pair to a RemotePAYMethod, returning null for any other pair,
     * including null inputs. For example ALIPAY with PCREDIT gives ALI_PCREDIT, while WECHAT with
     * an ALIPAY type matches no branch and falls through to null.
     */
    fun getPayMethod(payPlat: String?, payType: String?): RemotePAYMethod? {
        LasionLog.v("getPayMethod $payPlat | $payType")
        if (payPlat == RemotePayPlat.ALIPAY.value) {
            if (payType == RemotePayType.ALIPAY.value) {
                return RemotePAYMethod.ALI_ALIPAY
            } else if (payType == RemotePayType.PCREDIT.value) {
                return RemotePAYMethod.ALI_PCREDIT
            }
        } else if (payPlat == RemotePayPlat.WECHAT.value) {
            if (payType == RemotePayType.WECHAT.value) {
                return RemotePAYMethod.WECHAT_WECHAT
            }
        } else if (payPlat == RemotePayPlat.CBINAUMS.value) {
            // The CBINAUMS platform accepts three type values, so the same type strings map to
            // different methods depending on the platform.
            if (payType == RemotePayType.WECHAT.value) {
                return RemotePAYMethod.UMS_WECHAT
            } else if (payType == RemotePayType.ALIPAY.value) {
                return RemotePAYMethod.UMS_ALIPAY
            } else if (payType == RemotePayType.UNIONPAU.value) {
                return RemotePAYMethod.UMS_UNIONPAY
            }
        }
        return null
    }
}
