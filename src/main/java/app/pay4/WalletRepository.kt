/*
 * Builds RxJava streams for three wallet endpoints through a Retrofit proxy from RetrofitClient,
 * each with applySchedulers applied. The wallet fetch runs its response through WalletInfoMapper,
 * so the local wallet store is refreshed before subscribers see the result. The two cost-history
 * calls return pages as received. The nested WalletApi interface declares the HTTP routes, the
 * query parameters and the urlname header shared by all three.
 */
package app.pay4

import utils.applySchedulers
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.zennorio.commonlib.http.entity.CommonResponseListBean
import com.landaren.zennorio.commonlib.http.entity.WalletInfo
import com.landaren.zennorio.interfaces.pay.PayService
import com.landaren.zennorio.interfaces.pay.http.entity.ConsumeItem
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Query
import app.service3.RetrofitClient
import app.keys.AppPrefKeys

/**
 * WalletRepository: 钱包相关数据访问仓库
 * 负责通过Retrofit获取钱包信息、金币消耗、免费时长消耗记录等。
 */
class WalletRepository {

    /** 拉取钱包信息 */
    fun fetchWallet(
        costMethod: Int = PayService.defaultCostMethod(),
        getType: Int = 0
    ): Observable<BaseEntity<WalletInfo>> {
        // A null header value makes Retrofit omit the header, so it is sent only when
        // isUgcRennotro returns true. Every emitted response also overwrites WalletDataCenter
        // through WalletInfoMapper.
        return RetrofitClient.getOrCreate(WalletApi::class.java)
            // 满足条件时携带 x-rpc-cg_ugc_rennotro 请求头，否则不传
            .getWallet(
                ugcRennotro = if (AppPrefKeys.isUgcRennotro()) 1 else null,
                costMethod = costMethod,
                getType = getType
            )
            .map(WalletInfoMapper)
            .applySchedulers()
    }

    /** 获取金币支出记录 */
    fun fetchCoinCosts(page: Int, opType: String): Observable<CommonResponseListBean<ConsumeItem>> {
        // pageSize is not passed, so each request asks for 10 records per page.
        return RetrofitClient.getOrCreate(WalletApi::class.java)
            .getCosts(page = page, opType = opType)
            .applySchedulers()
    }

    /** 获取免费时长消耗记录 */
    fun fetchFreeTimeCosts(page: Int, opType: String?): Observable<CommonResponseListBean<ConsumeItem>> {
        // Unlike fetchCoinCosts, opType may be null here. Retrofit drops a null @Query, so op_type
        // is then left out of the URL.
        return RetrofitClient.getOrCreate(WalletApi::class.java)
            .getFreeTimeCosts(page = page, opType = opType)
            .applySchedulers()
    }

    /** WalletApi: 钱包相关 Retrofit 接口定义 */
    interface WalletApi {
        @Headers("urlname:API_CLOUD")
        @GET("/wallet/wallet/get")
        fun getWallet(
            @Header("x-rpc-cg_ugc_rennotro") ugcRennotro: Int? = null,
            @Query("cost_method") costMethod: Int,
            @Query("get_type") getType: Int,
        ): Observable<BaseEntity<WalletInfo>>

        @Headers("urlname:API_CLOUD")
        @GET("/wallet/wallet/coinCosts")
        fun getCosts(
            @Query("page") page: Int,
            @Query("page_size") pageSize: Int = 10,
            @Query("op_type") opType: String
        ): Observable<CommonResponseListBean<ConsumeItem>>

        @Headers("urlname:API_CLOUD")
        @GET("/wallet/wallet/freeTimeCosts")
        fun getFreeTimeCosts(
            @Query("page") page: Int,
            @Query("page_size") pageSize: Int = 10,
            @Query("op_type") opType: String?
        ): Observable<CommonResponseListBean<ConsumeItem>>
    }
}
