/*
 * Builds JSON request bodies for the pay service behind CloudPayApi and returns them as RxJava
 * Observables. The requests cover price tiers, goods lists, pay channels, order creation, order
 * checks, first payment and payment verification. A remote boolean picks one of two price-tier
 * paths. One is a direct fetch. The other checks the server's priceTierVersion, serves the copy
 * saved in SPUtils when the versions match, and otherwise fetches and saves a fresh copy. The
 * order, first-payment and verify methods pass part of their body to Tools.sign with the session
 * sign key, then add fields that stay outside that signature. Every method, nested helpers
 * included, first asks its own m__m RuntimeDirector whether invocationDispatch should run in place
 * of its body.
 */
package app.pay

import android.content.Context
import android.text.TextUtils
import app.config3.UserSession
import app.config3.WalletDataCenter
import com.landaren.hotfix.runtime.patch.EmptyArgs
import app.keys.AppPrefKeys
import app.pay2.CloudPayApi
import app.pay2.PayApi.PayService2
import app.service.ServiceRegistry
import app.service3.RetrofitClient
import app.state.ZennoRioConfig
import utils.getChannel
import utils.getApplication
import app.util.DeviceInfo2
import com.landaRen.support.utils.GsonUtils
import app.util.putString
import com.google.gson.GsonBuilder
import com.landaRen.support.utils.Tools
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.interfaces.ComboCompact
import com.landaren.zennorio.interfaces.pay.http.entity.CheckOrderEntity
import com.landaRen.sdk.platform.entity.CheckPayWayEntity
import com.landaRen.sdk.platform.entity.CreateOrderEntity
import com.landaren.zennorio.interfaces.pay.http.entity.CurrencyAndCountryEntity
import com.landaren.zennorio.interfaces.pay.http.entity.GoodItemList
import com.landaren.zennorio.interfaces.pay.http.entity.TierEntity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Response
import java.io.Serializable
import java.util.concurrent.TimeUnit

/**
 * Implements PayService2 and holds no instance state, so every call reads session, config and
 * preferences afresh. The redirect guards in this class each pass a different index to isRedirect.
 */
class PaymentRepositoryImpl : PayService2, Serializable {

    // 用户今日不再提示标志
    fun isNoticeSuppressedToday(): Boolean {
        // When m__m is set and isRedirect accepts this key and index, the result of
        // invocationDispatch is cast and returned and the body below is skipped. With m__m null
        // the body always runs. Every other method repeats this guard with its own index and
        // arguments.
        m__m?.let {
            if (it.isRedirect("-32602514", 11)) {
                return it.invocationDispatch(
                    "-32602514",
                    11,
                    this,
                    *EmptyArgs.EMPTY
                ) as Boolean
            }
        }
        val sp = SPUtils.getInstance()
        // The stored value is a JSON object keyed by day number. The elvis keeps a null from
        // getString from reaching JSONObject.
        val jsonStr = sp.getString("sp_dont_show_again_today", "") ?: ""
        return try {
            val jsonObj = JSONObject(jsonStr)
            // The key is whole days since the epoch by integer division, so it changes at UTC
            // midnight: 1_700_000_000_000 ms / 86_400_000 gives the key "19675".
            val jsonArray =
                jsonObj.getJSONArray((System.currentTimeMillis() / TimeUnit.DAYS.toMillis(1)).toString())
            // Each element is compared to the user id with ==, which calls equals, so an element
            // only matches when its equals accepts the user id.
            val index = (0 until jsonArray.length())
                .indexOfFirst { jsonArray.get(it) == UserSession.getUserId() }
            index >= 0
        } catch (e: Exception) {
            false
        }
    }

    // 套餐配置
    override fun getTiers(): Observable<TierEntity> {
        m__m?.let {
            if (it.isRedirect("-32602514", 0)) {
                return it.invocationDispatch(
                    "-32602514",
                    0,
                    this,
                    *EmptyArgs.EMPTY
                ) as Observable<TierEntity>
            }
        }
        // The Box flag defaults to false. When true, the version-checked cached path is used;
        // otherwise the plain listPriceTier request is made.
        return if (Box.getBoolean("list_price_tierv2_enable", false)) {
            fetchTiersWithCache()
        } else {
            fetchTiersFromServer()
        }
    }

    // 套餐配置
    fun fetchTiersFromServer(): Observable<TierEntity> {
        m__m?.let {
            if (it.isRedirect("-32602514", 3)) {
                return it.invocationDispatch(
                    "-32602514",
                    3,
                    this,
                    *EmptyArgs.EMPTY
                ) as Observable<TierEntity>
            }
        }
        // 构建请求参数
        val map: MutableMap<String, Any?> = mutableMapOf("game_biz" to "clgm_nap-cn")
        // 如果不是海外版本，增加国家和货币参数
        if (!ZennoRioConfig.isOversea) {
            map["country"] = "CN"
            map["currency"] = "CNY"
        }
        // TierUnwrap replaces the BaseEntity with its data. A null data ends this Observable with
        // an error instead of emitting anything.
        return RetrofitClient.getOrCreateService(CloudPayApi::class.java)
            .listPriceTier(
                RequestBody.create(
                    "application/json; charset=utf-8".toMediaTypeOrNull(),
                    GsonUtils.toString(map)
                )
            )
            .flatMap(TierUnwrap)
    }

    // 获取缓存查询套餐配置
    fun fetchTiersWithCache(): Observable<TierEntity> {
        m__m?.let {
            if (it.isRedirect("-32602514", 1)) {
                return it.invocationDispatch(
                    "-32602514",
                    1,
                    this,
                    *EmptyArgs.EMPTY
                ) as Observable<TierEntity>
            }
        }
        // 构建请求参数
        val map: MutableMap<String, Any?> = mutableMapOf("game_biz" to "clgm_nap-cn")
        // 如果不是海外版本，增加国家和货币参数
        if (!ZennoRioConfig.isOversea) {
            map["country"] = "CN"
            map["currency"] = "CNY"
        }
        // First asks the server for the current priceTierVersion with the same body.
        // CachedTierResolver then chooses between the saved copy and fetchTiers(map).
        return RetrofitClient.getOrCreateService(CloudPayApi::class.java)
            .getCurrencyAndCountry(
                RequestBody.create(
                    "application/json; charset=utf-8".toMediaTypeOrNull(),
                    GsonUtils.toString(map)
                )
            )
            .flatMap(CachedTierResolver(this, map))
            .onErrorResumeNext(TierFallback(this, map))
    }

    // 拉取最新套餐配置
    fun fetchTiers(map: Map<String, Any?>): Observable<TierEntity> {
        m__m?.let {
            if (it.isRedirect("-32602514", 2)) {
                return it.invocationDispatch(
                    "-32602514",
                    2,
                    this,
                    map
                ) as Observable<TierEntity>
            }
        }
        // The same map object is sent as the body and handed to TierCacheWriter. Its country and
        // currency entries name the cache key, so the key written here matches the one
        // CachedTierResolver reads.
        return RetrofitClient.getOrCreateService(CloudPayApi::class.java)
            .listPriceTierV2(
                RequestBody.create(
                    "application/json; charset=utf-8".toMediaTypeOrNull(),
                    GsonUtils.toString(map)
                )
            )
            // 写缓存
            .doOnNext(TierCacheWriter(map))
            .flatMap(TierDataUnwrap)
    }

    // 获取产品和商品
    override fun getGoodItems(): Observable<BaseEntity<GoodItemList>> {
        m__m?.let {
            if (it.isRedirect("-32602514", 5)) {
                return it.invocationDispatch(
                    "-32602514",
                    5,
                    this,
                    *EmptyArgs.EMPTY
                ) as Observable<BaseEntity<GoodItemList>>
            }
        }
        // Returns the service's Observable unchanged; callers unwrap the BaseEntity themselves.
        return RetrofitClient.getOrCreateService(CloudPayApi::class.java)
            .listAllItems()
    }

    // 获取支付渠道
    override fun getPayWays(): Observable<BaseEntity<CheckPayWayEntity>> {
        m__m?.let {
            if (it.isRedirect("-32602514", 6)) {
                return it.invocationDispatch(
                    "-32602514",
                    6,
                    this,
                    *EmptyArgs.EMPTY
                ) as Observable<BaseEntity<CheckPayWayEntity>>
            }
        }
        // This is fixed to CHN/CNY whatever ZennoRioConfig.isOversea says.
        val map = mutableMapOf(
            "country" to "CHN",
            "currency" to "CNY",
            "client_type" to 2
        )
        // client_type 2 is the same value the order, first-payment and verify bodies send.
        return RetrofitClient.getOrCreateService(CloudPayApi::class.java)
            .listPayPlat(
                RequestBody.create(
                    "application/json; charset=utf-8".toMediaTypeOrNull(),
                    GsonUtils.toString(map)
                )
            )
    }

    // 验证订单
    override fun checkOrder(
        uid: String, token: String, orderNo: String, gameBiz: String
    ): Observable<BaseEntity<CheckOrderEntity>> {
        m__m?.let {
            if (it.isRedirect("-32602514", 7)) {
                return it.invocationDispatch(
                    "-32602514",
                    7,
                    this,
                    uid,
                    token,
                    orderNo,
                    gameBiz
                ) as Observable<BaseEntity<CheckOrderEntity>>
            }
        }
        // who nests the credentials, while uid repeats the account at the top level. The game
        // value comes from the caller, but region is the fixed constant.
        val map = hashMapOf(
            "order_no" to orderNo,
            "who" to hashMapOf(
                "account" to uid,
                "token" to token
            ),
            "game" to gameBiz,
            "uid" to uid,
            "region" to "clgm_nap-cn"
        )
        return RetrofitClient.getOrCreateService(CloudPayApi::class.java)
            .checkOrder(
                RequestBody.create(
                    "application/json; charset=utf-8".toMediaTypeOrNull(),
                    GsonUtils.toString(map)
                )
            )
    }

    // 创建订单
    override fun createOrder(
        context: Context,
        payPlat: Int,
        platEventKey: String,
        isHuaBei: Boolean,
        amount: Int,
        productName: String,// 商品title
        productId: String,// 商品id
        productDesc: String,
        priceTier: String,
        country: String,
        currency: String,
        bizMeta: String,
        withoutRetApiException: Boolean,
    ): Observable<Response<BaseEntity<CreateOrderEntity>>> {
        m__m?.let {
            if (it.isRedirect("-32602514", 8)) {
                return it.invocationDispatch(
                    "-32602514",
                    8,
                    this,
                    context,
                    payPlat,
                    platEventKey,
                    isHuaBei,
                    amount,
                    productName,
                    productId,
                    productDesc,
                    priceTier,
                    country,
                    currency,
                    bizMeta,
                    withoutRetApiException
                ) as Observable<Response<BaseEntity<CreateOrderEntity>>>
            }
        }
        // Maps the numeric payPlat to the pay_plat name through the registered ComboCompact. If
        // none is registered, or it returns null, "alipay" is sent.
        val payPlatType =
            ServiceRegistry.getService(ComboCompact::class.java)
                ?.payPlat(payPlat) ?: "alipay"

        val who = hashMapOf<String, Any?>(
            "account" to UserSession.getUserId(),
            "token" to UserSession.getChannelToken()
        )
        // The country and currency arguments are used only when isOversea is true; otherwise CHN
        // and CNY are sent whatever the caller passed. pay_type is "pcredit" when isHuaBei is set
        // and empty otherwise.
        val order = hashMapOf<String, Any?>(
            "account" to UserSession.getUserId(),
            "pay_plat" to payPlatType,
            "pay_type" to if (isHuaBei) "pcredit" else "",
            "country" to if (ZennoRioConfig.isOversea) country else "CHN",
            "currency" to if (ZennoRioConfig.isOversea) currency else "CNY",
            "amount" to amount,
            "game" to "clgm_nap-cn",
            "region" to "clgm_nap-cn",
            "uid" to UserSession.getUserId(),
            "goods_title" to productName,
            "goods_id" to productId,
            "client_type" to 2,
            "device" to DeviceInfo2.instance.getDeviceId(context),
            "channel_id" to 1,
            "delivery_url" to "",
            "goods_num" to 1,
        )
        // TextUtils.isEmpty is true for both null and empty, so price_tier and goods_extra are
        // only added to order, and so to the signed content, when they have a value.
        if (!TextUtils.isEmpty(priceTier)) {
            order["price_tier"] = priceTier
        }
        if (!TextUtils.isEmpty(platEventKey)) {
            order["goods_extra"] = platEventKey
        }
        // params holds a reference to order, not a copy, so the biz_meta added to order below
        // still reaches the request body.
        val params = hashMapOf<String, Any?>(
            "who" to who,
            "order" to order
        )
        // Tools.sign gets order as it stands at this point, without who, biz_meta or
        // do_not_notice_again. Moving the biz_meta line above this one would change the signed
        // content.
        val sign = Tools.sign(order, UserSession.getSignKey())
        order["biz_meta"] = bizMeta
        params["sign"] = sign
        // The suppression flag is read from preferences at call time and sent beside who and
        // order.
        params["do_not_notice_again"] = isNoticeSuppressedToday()
        // withoutRetApiException only chooses which RetrofitClient accessor supplies the
        // CloudPayApi instance.
        val paymentInterface = if (withoutRetApiException) {
            RetrofitClient.getRawService(CloudPayApi::class.java)
        } else {
            RetrofitClient.getOrCreateService(CloudPayApi::class.java)
        }
        // The second argument is the string "true" when isOversea is set and null otherwise. The
        // Retrofit Response is returned whole, so the caller sees status and headers as well as
        // the body.
        return paymentInterface
            .createOrder(
                RequestBody.create(
                    "application/json; charset=utf-8".toMediaTypeOrNull(),
                    GsonUtils.toString(params)
                ), if (ZennoRioConfig.isOversea) "true" else null
            )
    }

    // 获取商品列表
    override fun getGoodList(): Observable<BaseEntity<GoodItemList>> {
        // Calls getAllItems, whereas getGoodItems calls listAllItems; neither unwraps the
        // BaseEntity.
        m__m?.let {
            if (it.isRedirect("-32602514", 4)) {
                return it.invocationDispatch(
                    "-32602514",
                    4,
                    this,
                    *EmptyArgs.EMPTY
                ) as Observable<BaseEntity<GoodItemList>>
            }
        }
        return RetrofitClient.getOrCreateService(CloudPayApi::class.java)
            .getAllItems()
    }

    // 获取支付参数
    override fun getPayParams(params: MutableMap<String, Any?>): Observable<FirstPaymentEntity> {
        m__m?.let {
            if (it.isRedirect("-32602514", 10)) {
                return it.invocationDispatch(
                    "-32602514",
                    10,
                    this,
                    params
                ) as Observable<FirstPaymentEntity>
            }
        }
        // The caller's map is changed in place. who is taken out and the old sign dropped, so
        // neither goes into the new signature; who is put back after signing.
        val who = params.remove("who")
        params.remove("sign")
        params["game"] = "clgm_nap-cn"
        params["client_type"] = 2
        params["uid"] = UserSession.getUserId()
        params["region"] = "clgm_nap-cn"
        // The signature covers game, client_type, uid, region and whatever else the caller passed,
        // apart from who and sign.
        params["sign"] = Tools.sign(params, UserSession.getSignKey())
        params["who"] = who
        // The app id, game id and channel are serialised into a single string and set after
        // signing, so biz_meta is sent as a string value that the signature does not cover.
        val metaData = hashMapOf(
            "ai" to UserSession.getAppId(),
            "gi" to WalletDataCenter.getGameId(),
            "cps" to getChannel(getApplication())
        )
        val deviceData = GsonUtils.toString(metaData)
        params["biz_meta"] = deviceData
        val service = RetrofitClient.getOrCreateService(CloudPayApi::class.java)
        val requestBody = (GsonBuilder().disableHtmlEscaping().create()
            .toJson(params) ?: "").toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        // FirstPaymentUnwrap emits data, or an error when data is null.
        return service.firstPayment(requestBody)
            .flatMap(FirstPaymentUnwrap)
    }

    // 校验支付
    override fun verifyPayment(verifyParams: MutableMap<String, Any?>): Observable<PayVerifyEntity> {
        m__m?.let {
            if (it.isRedirect("-32602514", 9)) {
                return it.invocationDispatch(
                    "-32602514",
                    9,
                    this,
                    verifyParams
                ) as Observable<PayVerifyEntity>
            }
        }
        // The caller's map is changed in place. account_id, game_token and the old sign are
        // removed before signing, and the first two are put back afterwards, so the signature
        // covers client_type, game and the caller's other entries but not these.
        val accountId = verifyParams.remove("account_id")
        val gameToken = verifyParams.remove("game_token")
        verifyParams.remove("sign")

        verifyParams["client_type"] = 2
        verifyParams["game"] = "clgm_nap-cn"
        verifyParams["sign"] = Tools.sign(verifyParams, UserSession.getSignKey())
        verifyParams["account_id"] = accountId
        verifyParams["game_token"] = gameToken

        // The body is built the same way as the first-payment body. VerifyUnwrap emits data, or an
        // error when data is null.
        return RetrofitClient.getOrCreateService(CloudPayApi::class.java)
            .verifyOrder(
                (GsonBuilder().disableHtmlEscaping().create().toJson(verifyParams) ?: "")
                    .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
            )
            .flatMap(VerifyUnwrap)
    }

    // 缓存版本与服务端一致时直接返回缓存，否则重新拉取
    private class CachedTierResolver(
        private val repository: PaymentRepositoryImpl,
        private val map: MutableMap<String, Any?>,
    ) : Function<BaseEntity<CurrencyAndCountryEntity>, ObservableSource<out TierEntity>> {
        /**
         * Returns the saved TierEntity when it carries the server's current priceTierVersion.
         * Otherwise it returns fetchTiers(map), which also refreshes the saved copy.
         */
        override fun apply(response: BaseEntity<CurrencyAndCountryEntity>): ObservableSource<out TierEntity> {
            m__m?.let {
                if (it.isRedirect("-a6c6c88", 0)) {
                    return it.invocationDispatch(
                        "-a6c6c88",
                        0,
                        this,
                        response
                    ) as ObservableSource<out TierEntity>
                }
            }
            // A null data or a null version always leads to fetchTiers.
            val priceTierVersion = response.data?.priceTierVersion
            // 读缓存
            val cacheStr = SPUtils.getInstance().getString(
                "zennorio_price_tier_${map["country"].toString()}_${map["currency"].toString()}",
                ""
            )

            // The key comes from the map, for example ending in _CN_CNY for the domestic map, or
            // _null_null when isOversea left both entries out, since toString on a missing entry
            // gives "null". If cacheStr is empty, the condition below stops at the empty test and
            // the version of tierEntity is never read.
            val tierEntity = GsonUtils.fromJson(cacheStr, TierEntity::class.java)

            // Example: a server version equal to the saved version emits the saved copy with no
            // further request. Any other version, such as 6 against a saved 5, calls fetchTiers.
            return if (priceTierVersion != null && cacheStr.isNullOrEmpty()
                    .not() && priceTierVersion == tierEntity.priceTierVersion
            ) {
                // 使用缓存
                Observable.just(tierEntity)
            } else {
                repository.fetchTiers(map)
            }
        }

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }
    }

    // 请求失败时直接拉取最新套餐配置
    private class TierFallback(
        private val repository: PaymentRepositoryImpl,
        private val map: MutableMap<String, Any?>,
    ) : Function<Throwable, ObservableSource<out TierEntity>> {
        /**
         * Ignores the error and falls back to a fresh fetchTiers with the same map, which also
         * rewrites the cache on success.
         */
        override fun apply(error: Throwable): ObservableSource<out TierEntity> {
            m__m?.let {
                if (it.isRedirect("-a6c6c87", 0)) {
                    return it.invocationDispatch(
                        "-a6c6c87",
                        0,
                        this,
                        error
                    ) as ObservableSource<out TierEntity>
                }
            }
            return repository.fetchTiers(map)
        }

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }
    }

    /**
     * Used through doOnNext in fetchTiers. It only has a side effect and never changes what flows
     * downstream.
     */
    class TierCacheWriter(
        private val map: Map<String, Any?>,
    ) : Consumer<BaseEntity<TierEntity>> {
        /**
         * On redirect, the dispatch runs and accept returns without writing anything.
         */
        override fun accept(response: BaseEntity<TierEntity>) {
            m__m?.let {
                if (it.isRedirect("-f7632a1", 0)) {
                    it.invocationDispatch(
                        "-f7632a1",
                        0,
                        this@TierCacheWriter,
                        response
                    )
                    return
                }
            }
            // 写缓存
            if (response.data?.tiers != null && !response.data?.tiers.isNullOrEmpty()) {
                // Only a non-empty tiers list is saved, so an empty reply never overwrites an
                // earlier copy. The stored text is data alone, matching the TierEntity that
                // CachedTierResolver parses.
                putString(
                    SPUtils.getInstance(),
                    "zennorio_price_tier_${map["country"].toString()}_${map["currency"].toString()}",
                    GsonUtils.toString(response.data)
                )
            }
        }

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }
    }

    /**
     * A single shared mapper for fetchTiersFromServer. Its m__m is a field of the object itself
     * rather than of a companion.
     */
    object TierUnwrap :
        Function<BaseEntity<TierEntity>, ObservableSource<out TierEntity>> {
        @JvmField
        var m__m: RuntimeDirector? = null

        override fun apply(result: BaseEntity<TierEntity>): ObservableSource<out TierEntity> {
            m__m?.let {
                if (it.isRedirect("-a6c7049", 0)) {
                    return it.invocationDispatch(
                        "-a6c7049",
                        0,
                        TierUnwrap,
                        result
                    ) as ObservableSource<out TierEntity>
                }
            }
            // data!! throws NullPointerException when data is null, and RxJava delivers that from
            // flatMap as onError.
            return Observable.just(result.data!!)
        }
    }

    /**
     * Same unwrap as TierUnwrap but with its own redirect key. It is applied in fetchTiers after
     * TierCacheWriter has run.
     */
    object TierDataUnwrap :
        Function<BaseEntity<TierEntity>, ObservableSource<out TierEntity>> {
        @JvmField
        var m__m: RuntimeDirector? = null

        override fun apply(result: BaseEntity<TierEntity>): ObservableSource<out TierEntity> {
            m__m?.let {
                if (it.isRedirect("-f7632a0", 0)) {
                    return it.invocationDispatch(
                        "-f7632a0",
                        0,
                        TierDataUnwrap,
                        result
                    ) as ObservableSource<out TierEntity>
                }
            }
            // A null data becomes onError on the tier Observable, after the writer has already
            // skipped saving.
            return Observable.just(result.data!!)
        }
    }

    /**
     * Unwrap for getPayParams, with its own redirect key.
     */
    object FirstPaymentUnwrap :
        Function<BaseEntity<FirstPaymentEntity>, ObservableSource<out FirstPaymentEntity>> {
        @JvmField
        var m__m: RuntimeDirector? = null

        override fun apply(result: BaseEntity<FirstPaymentEntity>): ObservableSource<out FirstPaymentEntity> {
            m__m?.let {
                if (it.isRedirect("724980fb", 0)) {
                    return it.invocationDispatch(
                        "724980fb",
                        0,
                        FirstPaymentUnwrap,
                        result
                    ) as ObservableSource<out FirstPaymentEntity>
                }
            }
            return Observable.just(result.data!!)
        }
    }

    /**
     * Unwrap for verifyPayment, with its own redirect key.
     */
    object VerifyUnwrap :
        Function<BaseEntity<PayVerifyEntity>, ObservableSource<out PayVerifyEntity>> {
        @JvmField
        var m__m: RuntimeDirector? = null

        override fun apply(result: BaseEntity<PayVerifyEntity>): ObservableSource<out PayVerifyEntity> {
            m__m?.let {
                if (it.isRedirect("35a359d6", 0)) {
                    return it.invocationDispatch(
                        "35a359d6",
                        0,
                        VerifyUnwrap,
                        result
                    ) as ObservableSource<out PayVerifyEntity>
                }
            }
            // As in the other unwraps, a null data ends the stream with an error instead of
            // emitting.
            return Observable.just(result.data!!)
        }
    }

    /**
     * Redirect hook shared by every method of the repository itself. While it is null, each method
     * body runs as written.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
