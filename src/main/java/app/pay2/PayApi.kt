/*
 * Declares a payment service contract with no HTTP annotations. It covers goods and price tiers,
 * pay ways, pay parameters, and creating, checking and verifying orders. Callers pass plain values
 * or maps rather than request bodies. Some results keep the BaseEntity envelope or a full
 * Response, while getTiers, getPayParams and verifyPayment return bare entities.
 */
package app.pay2

import android.content.Context
import app.pay.FirstPaymentEntity
import app.pay.PayVerifyEntity
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.zennorio.interfaces.pay.http.entity.CheckOrderEntity
import com.landaRen.sdk.platform.entity.CheckPayWayEntity
import com.landaRen.sdk.platform.entity.CreateOrderEntity
import com.landaren.zennorio.interfaces.pay.http.entity.GoodItemList
import com.landaren.zennorio.interfaces.pay.http.entity.TierEntity
import io.reactivex.Observable
import retrofit2.Response

/**
 * Holds no members of its own and only scopes PayService2.
 */
interface PayApi {
    interface PayService2 {

        /** - 获取商品列表 */
        fun getGoodItems(): Observable<BaseEntity<GoodItemList>>

        /** - 获取价格档位列表 */
        fun getTiers(): Observable<TierEntity>

        /**
         * Applied to the function, so its Java signature shows the map parameter without wildcard
         * types. It sits ahead of the KDoc block.
         */
        @JvmSuppressWildcards
        /**
         * - 获取支付参数
         * */
        fun getPayParams(params: MutableMap<String, Any?>): Observable<FirstPaymentEntity>

        /**
         * - 检查订单结果
         * */
        fun checkOrder(
            uid: String,
            token: String,
            orderNo: String,
            gameBiz: String
        ): Observable<BaseEntity<CheckOrderEntity>>

        /**
         * - 创建订单
         * */
        fun createOrder(
            context: Context,
            payPlat: Int,
            platEventKey: String,
            isHuaBei: Boolean,
            amount: Int,
            productName: String,
            productId: String,
            productDesc: String,
            priceTier: String,
            country: String,
            currency: String,
            expend: String,
            withoutRetApiException: Boolean = false
        ): Observable<Response<BaseEntity<CreateOrderEntity>>>

        /**
         * - 获取支付方式列表
         *  */
        fun getPayWays(): Observable<BaseEntity<CheckPayWayEntity>>

        /** - 获取商品列表 */
        fun getGoodList(): Observable<BaseEntity<GoodItemList>>

        /**
         * - 验证支付
         * */
        @JvmSuppressWildcards
        fun verifyPayment(verifyParams: MutableMap<String, Any?>): Observable<PayVerifyEntity>
    }
}
