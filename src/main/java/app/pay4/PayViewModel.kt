/*
 * Drives the payment screen: it loads the goods catalogue, the wallet and the store page, and
 * starts platform payments, publishing each result into sticky LiveData fields that the screen
 * observes. Goods loading takes one of two paths, chosen by ZennoRioConfig.isOversea. Overseas,
 * the raw goods list is converted by the ComboCompact service at a coin exchange rate. Otherwise
 * the price tiers are fetched first, and then the goods list is converted locally with them. The
 * wallet's exchange rate, the cached payGoods and tierEntity are shared state that later calls
 * read, so load the wallet and tiers before goods, and goods before payGameGood. The activity
 * property must be set before any loading or payment call, since every subscription and several
 * JSON fields use it.
 */
package app.pay4

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import app.config3.GameRoleDataCenter
import app.config3.UserSession
import app.config3.WalletEvent
import app.dialog4.PopupManager
import app.keys.AppPrefKeys
import app.lifecycle.disposeOnDestroy
import app.log.SoraLog
import maintenance.MaintenanceHelper
import app.pay.PaymentRepositoryImpl
import app.payment.StorePageLoader
import app.service.ServiceRegistry
import app.state.ZennoRioConfig
import app.util.EventBus
import app.util.GsonUtils2
import app.util.StickyLiveData
import utils.applySchedulers
import utils.finishAndExitProcess
import utils.getChannel
import app.util.getMainHandler
import utils.isPreviewSwitchOn
import utils.showToast
import com.landaren.zennorio.commonlib.bean.StorePage
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.zennorio.commonlib.http.entity.CardInfo
import com.landaren.zennorio.commonlib.http.entity.WalletInfo
import com.landaren.zennorio.commonlib.utils.ApiUtils
import com.landaren.zennorio.interfaces.CloudProductListCallback
import com.landaren.zennorio.interfaces.ComboCompact
import com.landaren.zennorio.interfaces.SdkPayCallback
import com.landaren.zennorio.interfaces.pay.PayService
import com.landaRen.sdk.platform.entity.CheckPayWayEntity
import com.landaren.zennorio.interfaces.pay.http.entity.CreateOrderItemBean
import com.landaren.zennorio.interfaces.pay.http.entity.GameGoodItem
import com.landaren.zennorio.interfaces.pay.http.entity.GoodItemList
import com.landaren.zennorio.interfaces.pay.http.entity.GoodItemType
import com.landaren.zennorio.interfaces.pay.http.entity.PayGoodsBean
import com.landaren.zennorio.interfaces.pay.http.entity.PayItemBean
import com.landaren.zennorio.interfaces.pay.http.entity.TierEntity
import com.landaren.gamecloud.torvinor.LoginStatusErrorConsumer
import com.landaren.gamecloud.pay.module.CheckGameGoodsCallback
import com.landaren.gamecloud.pay.module.Type
import io.reactivex.functions.Consumer
import org.json.JSONException
import org.json.JSONObject
import java.io.Serializable
import kotlin.math.roundToInt

class PayViewModel: ViewModel(), Serializable {

    /**
     * Receives the converted goods catalogue, or null when a goods load fails; checkGameGoods and
     * checkPayItem also post here when they refresh the list as part of their check.
     */
    val goodsLiveData = StickyLiveData<PayGoodsBean>()

    val payItemsLiveData = StickyLiveData<List<PayItemBean>>()

    val walletLiveData = StickyLiveData<WalletInfo>()

    /**
     * Carries the outcome of both payment flows, built from the SDK callback type; onUnknown and
     * onWechatNotInstall post nothing here, so observers get no result in those cases.
     */
    val payResultLiveData = StickyLiveData<PayResultBean>()

    val toggleLiveData =
        StickyLiveData<Boolean>()

    val storePageLiveData =
        StickyLiveData<StorePage>()

    /**
     * Last converted catalogue; filterPayItems reads its pay items, and payGameGood reads its
     * region and uid, so whatever value is held at that moment flows into those calls.
     */
    var payGoods: PayGoodsBean? = null

    var payWays: List<CheckPayWayEntity.PayPlat>? = null

    val payModel = PaymentRepositoryImpl()

    /**
     * Set by loadWalletInfo; every goods load reads its coin exchange rate, falling back to 10
     * while the wallet or its coin is null.
     */
    var walletInfo: WalletInfo? = null

    val walletModel = WalletRepository()

    private var lastFetchTimeMs: Long = 0

    val playCard : CardInfo?
        get() = walletInfo?.playCard

    /**
     * Price tiers from payModel.getTiers(), set only on the domestic path of loadGoodsByRate;
     * checkGameGoods and checkPayItem pass whatever value is held, possibly null.
     */
    var tierEntity: TierEntity? = null

    private val isDataFresh: Boolean
        get() = System.currentTimeMillis() - lastFetchTimeMs < DATA_FRESH_THRESHOLD_MS

    /**
     * Loads the store page and then reposts itself on the main handler. Once started, it repeats
     * every REFRESH_INTERVAL_MS (60 s) until stopRefresh removes it.
     */
    private val refreshRunnable = object : Runnable {
        override fun run() {
            if ("v2" == "v2") {
                SoraLog.verbose("fetchStorePage: fetchStorePageRunnable call")
                StorePageLoader.fetchStorePage(this@PayViewModel)
                getMainHandler().postDelayed(this, REFRESH_INTERVAL_MS)
            }
        }
    }

    /**
     * Starts a cloud-order payment through the ComboCompact service; if that service is not
     * registered, the ?. call skips the payment and no result is posted. JSONObject.put can throw
     * JSONException, which is declared here.
     */
    @Throws(JSONException::class)
    public fun payWithPlatform(createOrderItemBean: CreateOrderItemBean){

        // biz_meta payload: the app id, current game info and channel are serialized by Gson into
        // one JSON string, which is then stored as a plain string value in the request.
        val note = GsonUtils2.toJson(
            mutableMapOf(
                "ai" to UserSession.getAppId()
                , "gi" to GameRoleDataCenter.getCurGameInfoSimple()
                , "cps" to getChannel(activity)
            )
        )
        SoraLog.verbose("note = $note")

        val json = JSONObject().apply {

            // These headers are sent as a serialized string under extra_headers, not as a nested
            // object.
            val headers = JSONObject().apply {
                put("x-rpc-preview", if (isPreviewSwitchOn()) 1 else 0)
                put("x-rpc-combo_token", UserSession.buildTokenQuery())
                put("x-rpc-client_type", 2)
                put("x-rpc-game_biz", "clgm_nap-cn")
                put("x-rpc-cg_game_biz", "nap_cn")
            }

            // roundToInt() rounds to the nearest cent after scaling, so an amount of 6.48 is sent as 648.
            put("amount", (createOrderItemBean.amount * 100).roundToInt())
            put("product_name", createOrderItemBean.productName)
            put("product_id", createOrderItemBean.productId)
            put("product_desc", createOrderItemBean.productDesc)
            put("price_tier", createOrderItemBean.priceTier)
            put("country", createOrderItemBean.country)
            put("currency", createOrderItemBean.currency)
            put("biz_meta", note)
            // Both order URLs are built from the same cloud-order host returned by ApiUtils,
            // differing only in their path.
            put("check_order_url", ApiUtils.getApiHost(ApiUtils.HOST_TYPE.API_CLOUD_ORDER) + "/cloud-order/api/checkOrder")
            put("create_order_url", ApiUtils.getApiHost(ApiUtils.HOST_TYPE.API_CLOUD_ORDER) + "/cloud-order/api/createOrder")
            put("region", "clgm_nap-cn")
            put("game", "clgm_nap-cn")
            put("client_type", 2)
            put("extra_headers", headers.toString())

            put("app_key", AppPrefKeys.state.getAppKey2())

        }

        ServiceRegistry.getService(ComboCompact::class.java)?.payWithPlatform(json.toString(),object :
            SdkPayCallback {
            override fun onSuccess(type: Int, desc: String?, extraData: Map<String, Any>?) {
                payResultLiveData.postValue(PayResultBean(Type.SUCCESS, desc ?: "", desc ?: ""))
            }

            override fun onFailed(type: Int, errorMsg: String?) {
                SoraLog.debug("payWithPlatform type:${type}, desc:${errorMsg}")
                // Error type 115 is the only one mapped to ACCOUNT_ERROR; every other failure type
                // becomes FAILED.
                if (type == 115) {
                    payResultLiveData.postValue(
                        PayResultBean(Type.ACCOUNT_ERROR, "", errorMsg)
                    )
                } else {
                    payResultLiveData.postValue(
                        PayResultBean(Type.FAILED, "", errorMsg)
                    )
                }
            }

            override fun onCancel(type: Int, errorMsg: String?) {
                payResultLiveData.postValue(PayResultBean(Type.CANCEL, "", errorMsg))
            }

            override fun onUnknown(errorMsg: String?) {
            }

            override fun onWechatNotInstall() {
            }

        })

    }

    /**
     * Uses the wallet's exchange rate, or 10 when the wallet has not been loaded, so call
     * loadWalletInfo first to convert with the real rate.
     */
    fun loadGoodsWithWalletRate(){
        loadGoodsByRate(walletInfo?.coin?.exchange ?: 10)
    }



    /**
     * Refetches the goods list to check that an item the user picked is still current. It calls
     * onSucceed when an item with the same itemId is equal to it, onChange when that item is
     * missing or differs, and onFailed when loading or conversion fails.
     */
    fun checkGameGoods(
        payGoodItem: GameGoodItem,
        callback: CheckGameGoodsCallback
    ) {
        // Also replaces payGoods and republishes it, so each check refreshes the catalogue as a
        // side effect.
        fun handle(bean : PayGoodsBean?){
            payGoods = bean
            goodsLiveData.postValue(payGoods)
            val sameGood = bean?.gameGoodsItemListV2?.firstOrNull { it.itemId == payGoodItem.itemId }
            if (sameGood == null) callback.onChange()
            else if (sameGood == payGoodItem){
                callback.onSucceed(sameGood)
            }
            else callback.onChange()
        }

        val viewModel = this
        applySchedulers(payModel.getGoodList()).subscribe(Consumer<BaseEntity<GoodItemList>> {
            if (ZennoRioConfig.isOversea) {
                val productList = it.data
                if (productList != null) {
                    ServiceRegistry.getService(ComboCompact::class.java)?.getProductList(
                        productList,
                        walletInfo?.coin?.exchange ?: 10,
                        object : CloudProductListCallback {
                            override fun onGetSuccess(payGoodsBean: PayGoodsBean) {
                                handle(payGoodsBean)
                            }

                            override fun onGetFailure(message: String) {
                                callback.onFailed()
                            }

                        }) ?: callback.onFailed()
                } else {
                    callback.onFailed()
                }
            }
            else {
                // Domestic conversion uses tierEntity as currently held; the tiers are not
                // refetched here.
                handle(
                    it.data?.toItemBean(
                        viewModel.activity.applicationContext,
                        tierEntity,
                        walletInfo?.coin?.exchange ?: 10
                    )
                )
            }
        }, LoginStatusErrorConsumer(mBlock = { _, _, _ ->
            callback.onFailed()
        })).run {
            disposeOnDestroy(activity)
        }
    }

    /**
     * Same refresh-and-compare flow as checkGameGoods, but for PayItemBean and matched by
     * productId alone. A matching id always succeeds even if other fields changed, and two items
     * with null productData also match.
     */
    fun checkPayItem(
        payItem: PayItemBean,
        callback: CheckGameGoodsCallback,
        ) {
        fun handle(bean : PayGoodsBean?){
            payGoods = bean
            goodsLiveData.postValue(payGoods)
            val sameItem = bean?.payItemBeanList?.firstOrNull { it.productData?.productId == payItem.productData?.productId }
            if (sameItem == null) callback.onChange()
            else {
                callback.onSucceed(sameItem)
            }
        }

        applySchedulers(payModel.getGoodList()).subscribe(Consumer<BaseEntity<GoodItemList>> {
            if (ZennoRioConfig.isOversea) {
                val productList = it.data
                if (productList != null) {
                    ServiceRegistry.getService(ComboCompact::class.java)?.getProductList(
                        productList,
                        walletInfo?.coin?.exchange ?: 10,
                        object : CloudProductListCallback {
                            override fun onGetSuccess(payGoodsBean: PayGoodsBean) {
                                handle(payGoodsBean)
                            }

                            override fun onGetFailure(message: String) {
                                callback.onFailed()
                            }

                        }) ?: callback.onFailed()
                } else {
                    callback.onFailed()
                }
            }
            else {
                handle(
                    it.data?.toItemBean(
                        activity.applicationContext,
                        tierEntity,
                        walletInfo?.coin?.exchange ?: 10
                    )
                )
            }
        }, LoginStatusErrorConsumer(mBlock = { _, _, _ ->
            callback.onFailed()
        })).run {
            disposeOnDestroy(activity)
        }
    }

    /**
     * Publishes and returns payItemBeanList, dropping play-card items when the
     * cg.key_function_play_card cloud key is on. A missing or empty list posts and returns null,
     * while a list whose items are all filtered out yields an empty list.
     */
    public fun filterPayItems(): List<PayItemBean>? {
        var filteredPayItemList: MutableList<PayItemBean>? = null
        val payItemBeanList: List<PayItemBean>? = payGoods?.payItemBeanList
        val isPayItemsNotEmpty =
            payItemBeanList != null && payItemBeanList.isNotEmpty()
        if (isPayItemsNotEmpty) {
            filteredPayItemList = ArrayList()
            for (payItem in payItemBeanList!!) {
                // with the play card function on, play cards are left out of the list
                if (CloudConfig.isKeyEnabled(activity, "cg.key_function_play_card")) {
                    if (payItem.goodType != GoodItemType.ITEM_TYPE_PLAY_CARD.name) {
                        filteredPayItemList.add(payItem)
                    }
                } else {
                    filteredPayItemList.add(payItem)
                }
            }
            payItemsLiveData.postValue(filteredPayItemList)
        } else {
            payItemsLiveData.postValue(null)
        }
        return filteredPayItemList
    }

    /**
     * Must be assigned before any network method runs, since each passes it to disposeOnDestroy
     * and several read it for the channel or the application context; otherwise Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var activity: AppCompatActivity

    private var pendingTag :String? = null

    var inputText: String = ""

    var outputText: String = ""


    /**
     * Converts the goods list with the tiers already in tierEntity, which is why loadGoodsByRate
     * calls it only after getTiers succeeds; a failed request clears payGoods.
     */
    private fun loadGoodItems(exchange: Int) {
        applySchedulers(payModel.getGoodList()).subscribe(Consumer<BaseEntity<GoodItemList>> {
            payGoods = it.data?.toItemBean(activity.applicationContext, tierEntity, exchange)
            goodsLiveData.postValue(payGoods)
        }, LoginStatusErrorConsumer(mBlock = { _, _, _ ->
            payGoods = null
            goodsLiveData.postValue(null)
        })).run {
            disposeOnDestroy(activity)
        }
    }


    /**
     * Removing before posting keeps a single refresh chain even when startRefresh is called
     * repeatedly; the first load runs on the next main-loop pass rather than after a delay.
     */
    public fun startRefresh() {
        getMainHandler().removeCallbacks(refreshRunnable)
        getMainHandler().post(refreshRunnable)
    }


    /**
     * Stores the wallet, publishes it and broadcasts a WalletEvent only when data is present; a
     * response with null data still replaces walletInfo and posts null.
     */
    public fun loadWalletInfo(costMethod: Int = PayService.defaultCostMethod()) {
        applySchedulers(walletModel.fetchWallet(costMethod)).subscribe(
            Consumer<BaseEntity<WalletInfo>> {
                walletInfo = it.data
                walletLiveData.postValue(walletInfo)
                it.data?.let { it1 -> EventBus.post(WalletEvent(it1)) }
            },
            LoginStatusErrorConsumer(false, mBlock = { errCode, errMsg, errorPopNatureType ->
                walletLiveData.postValue(null)
                if (errCode == -104999) {
                    // Error code -104999 goes through the maintenance check, whose callback
                    // finishes the activity and exits the process on the main thread; any other
                    // error only shows a toast.
                    MaintenanceHelper.checkMaintenance(
                        activity
                    ) { getMainHandler().post { activity.finishAndExitProcess() } }
                } else showToast(errMsg)
            })
        ).run {
            disposeOnDestroy(activity)
        }
    }

    public fun stopRefresh() {
        getMainHandler().removeCallbacks(refreshRunnable)
    }


    /**
     * The rate is passed unchanged to the conversion step: overseas to
     * ComboCompact.getProductList, domestically through loadGoodItems after the tiers arrive.
     */
    fun loadGoodsByRate(rate : Int) {
        if (ZennoRioConfig.isOversea) {

            applySchedulers(payModel.getGoodList()).subscribe(
                Consumer<BaseEntity<GoodItemList>> {
                    val productList = it.data
                    if (productList != null) {
                        ServiceRegistry.getService(ComboCompact::class.java)?.getProductList(
                            productList,
                            rate,
                            object : CloudProductListCallback {
                                override fun onGetSuccess(payGoodsBean: PayGoodsBean) {

                                    payGoods = payGoodsBean
                                    goodsLiveData.postValue(payGoods)

                                }

                                override fun onGetFailure(message: String) {
                                    // Only this failure branch clears payGoods; the other error
                                    // branches in this method post null but keep the previous
                                    // payGoods.
                                    payGoods = null
                                    goodsLiveData.postValue(payGoods)
                                }

                            }) ?: goodsLiveData.postValue(null)
                    } else {
                        goodsLiveData.postValue(null)
                    }
                },
                LoginStatusErrorConsumer(mBlock = { _, _, _ ->
                    goodsLiveData.postValue(null)
                })
            ).run {
                disposeOnDestroy(activity)
            }

        }
        else {
            // The order tiers-then-goods matters: tierEntity must be set before loadGoodItems
            // converts the list.
            applySchedulers(payModel.getTiers()).subscribe(Consumer<TierEntity> {
                tierEntity= it
                loadGoodItems(rate)

            }, LoginStatusErrorConsumer(mBlock = { _, _, _ ->
                goodsLiveData.postValue(null)
            })).run {
                disposeOnDestroy(activity)
            }
        }

    }

    /**
     * Pays for a game good through the ComboCompact service; a null order returns before any state
     * changes.
     */
    fun payGameGood(createOrderItemBean: CreateOrderItemBean?) {
        if (createOrderItemBean == null) {
            return
        }

        // Popups stay disabled during payment and are turned back on by the onFailed, onCancel,
        // onUnknown and onWechatNotInstall callbacks.
        PopupManager.setEnabled(false)


        val note = GsonUtils2.toJson(
            mutableMapOf(
                "ai" to UserSession.getAppId()
                , "gi" to GameRoleDataCenter.getCurGameInfoSimple()
                , "cps" to getChannel(activity)
            )
        )
        SoraLog.verbose("note = $note")

        val json = JSONObject().apply {
            put("amount", (createOrderItemBean.amount * 100).roundToInt())
            put("product_name", createOrderItemBean.productName)
            put("product_id", createOrderItemBean.productId)
            put("product_desc", createOrderItemBean.productDesc)
            put("price_tier", createOrderItemBean.priceTier)
            put("price_symbol", createOrderItemBean.symbol)
            put("country", createOrderItemBean.country)
            put("currency", createOrderItemBean.currency)
            put("biz_meta", note)

            // region and role_id come from the cached payGoods; org.json's put with a null value
            // removes the key, so both are omitted when goods have not been loaded.
            put("region", payGoods?.gameRegion)


            put("role_id", payGoods?.uid)
            // These fields are sent as empty strings; unlike payWithPlatform, this request carries
            // no order URLs, extra headers or app key.
            put("expend", "")
            put("order_id", "")
            put("notify_url", "")
            put("goods_plat", "")
        }
        SoraLog.verbose("json = $json")
        ServiceRegistry.getService(ComboCompact::class.java)?.payGameGoodWithPlatform(json.toString(),object :
            SdkPayCallback {
            override fun onSuccess(type: Int, desc: String?, extraData: Map<String, Any>?) {
                payResultLiveData.postValue(PayResultBean(Type.SUCCESS, desc ?: "", desc ?: ""))
            }

            override fun onFailed(type: Int, errorMsg: String?) {
                SoraLog.debug("payWithPlatform type:${type}, desc:${errorMsg}")
                PopupManager.setEnabled(true)
                if (type == 115) {
                    payResultLiveData.postValue(
                        PayResultBean(Type.ACCOUNT_ERROR, "", errorMsg)
                    )
                } else {
                    payResultLiveData.postValue(
                        PayResultBean(Type.FAILED, "", errorMsg)
                    )
                }
            }

            override fun onCancel(type: Int, errorMsg: String?) {
                PopupManager.setEnabled(true)
                payResultLiveData.postValue(PayResultBean(Type.CANCEL, "", errorMsg))
            }

            override fun onUnknown(errorMsg: String?) {
                PopupManager.setEnabled(true)
            }

            override fun onWechatNotInstall() {
                PopupManager.setEnabled(true)
            }

        })

    }



    /**
     * REFRESH_INTERVAL_MS sets the delay between store page loads in refreshRunnable.
     */
    companion object {
        const val ONE_SECOND_MS = 1000L
        private const val DATA_FRESH_THRESHOLD_MS = 30_000L
        private const val REFRESH_INTERVAL_MS = 60_000L
        const val SHOW_TIPS_TYPE_DIALOG = "show_tips_type_dialog"
        const val SHOW_TIPS_TYPE_TOAST = "show_tips_type_toast"
    }


}
