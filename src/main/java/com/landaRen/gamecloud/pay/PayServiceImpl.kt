/*
 * Runs the in-app payment flow for an activity. It shows a loading dialog, loads the wallet
 * through an activity-scoped PayViewModel, then loads goods at the wallet's exchange rate. It then
 * either opens the pay dialog or reports a goods-loading failure. Each LiveData observer removes
 * itself on its first value, so one pay call handles exactly one wallet emission and one goods
 * emission. AutoService registers the class as a PayService, and it also exposes store-page
 * fetching, wallet queries and a debug order call.
 */
package com.landaren.gamecloud.pay

import android.content.Context
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.zennorio.commonlib.http.entity.WalletInfo
import com.landaren.zennorio.commonlib.manager.AlertSerial
import com.landaren.zennorio.commonlib.manager.PayStep
import com.landaren.zennorio.interfaces.pay.PayResult
import com.landaren.zennorio.interfaces.pay.PayService
import com.landaren.zennorio.interfaces.pay.http.entity.GoodItemType
import com.landaren.zennorio.interfaces.pay.http.entity.PayGoodsBean
import com.landaren.zennorio.track.TrackPlayerRecharge
import com.landaren.gamecloud.torvinor.LoginStatusErrorConsumer
import app.dialog.LoadingDialog2
import app.lifecycle.disposeOnDestroyByContext
import app.language.LanguageManager
import app.log.SoraLog
import app.payment.PayDialogController
import app.payment.StorePageLoader
import app.pay.PaymentRepositoryImpl
import app.pay4.PayViewModel
import app.pay4.WalletRepository
import io.reactivex.Observable
import app.config3.H5LogReporter
import retrofit2.HttpException
import com.google.auto.service.AutoService
import app.util2.AppContextHolder.app
import utils.applySchedulers
import utils.getGson
import utils.showToast

@AutoService(PayService::class)
class PayServiceImpl : PayService {

    override fun pay(
        context: Context,
        callback: (PayResult) -> Unit,
        dialogOnTouch: (MotionEvent) -> Unit,
        dialogDismiss: (Int) -> Unit,
        source: TrackPlayerRecharge.Source
    ) {
        // ViewModelProvider and LiveData observation need an activity that owns a ViewModel store
        // and a lifecycle. Any other context returns silently, without dismissing anything or
        // invoking callback.
        if (context !is AppCompatActivity) return

        val waitingToast = LoadingDialog2(context).apply { show() }

        // The ViewModel is scoped to the activity, so repeated pay calls there share one instance.
        // That is why the fields below are reset on every call.
        val payViewModel = ViewModelProvider(context).get(PayViewModel::class.java)
        payViewModel.apply {
            activity = context
            inputText = ""
            outputText = ""
            // If walletLiveData already holds a value from an earlier call, LiveData may deliver
            // it to this observer right after registration.
            walletLiveData.observe(context, object : Observer<WalletInfo> {
                override fun onChanged(it: WalletInfo?) {
                    payViewModel.walletLiveData.removeObserver(this)
                    // A null wallet only closes the loading dialog. The flow stops without calling
                    // callback.
                    if (it == null) {
                        waitingToast.dismiss()
                    } else {
                        // When the wallet has no coin or no exchange value, 10 is passed through
                        // as the rate for loadGoodsByRate.
                        startPay(context,
                                 payViewModel,
                                 callback,
                                 dialogOnTouch,
                                 dialogDismiss,
                                 waitingToast,
                                 source,
                                 it.coin?.exchange ?: 10)
                    }
                }
            })
            loadWalletInfo()
        }

        // The store page fetch starts alongside the wallet load and does not wait for it.
        SoraLog.verbose("fetchStorePage: PayServiceImpl call")
        StorePageLoader.fetchStorePage(payViewModel)
    }

    /**
     * This is a debug path that creates an order with fixed arguments. The response and its
     * headers are only logged.
     */
    override fun payDebugCreateOrder(context: Context) {
        if (context !is AppCompatActivity) return

        val payViewModel = ViewModelProvider(context).get(PayViewModel::class.java).apply {
            activity = context
        }

        val observable = PaymentRepositoryImpl().createOrder(
                app,
                -1,
                "",
                false,
                100,
                "123",
                "123",
                "123",
                "",
                "",
                "CNY",
                "",
                true
        )

        // Errors go to LoginStatusErrorConsumer with false, and its lambda logs the message and
        // any HTTP response headers.
        val disposable = observable.applySchedulers().subscribe({ response ->
            val json = getGson().toJson(response.body()?.data)
            SoraLog.verbose("json = $json, headers = ${response.headers()}")
            val headersMap = mutableMapOf<String, String>()
            response.headers()["X-Rpc-Age_gate_payload"]?.let { age ->
                headersMap["X-Rpc-Age_gate_payload"] = age
            }
        }, LoginStatusErrorConsumer(false) { _, errMsg, e ->
            SoraLog.verbose("errMsg = $errMsg, headers = ${(e as? HttpException)?.response()?.headers()}")
            val headersMap = mutableMapOf<String, String>()
            (e as? HttpException)?.response()?.headers()?.let { headers ->
                headers["X-Rpc-Age_gate_payload"]?.let { age ->
                    headersMap["X-Rpc-Age_gate_payload"] = age
                }
            }
        })

        // The subscription's disposal is tied to the application context, not to the activity
        // passed in.
        disposable.disposeOnDestroyByContext(app)
    }

    override fun fetchStorePage() {
        StorePageLoader.fetchStorePage()
    }

    /**
     * Each call builds a new WalletRepository and returns its observable as is, so subscribing and
     * scheduling are left to the caller.
     */
    override fun getWalletInfo(costMethod: Int, getType: Int): Observable<BaseEntity<WalletInfo>> =
            WalletRepository().fetchWallet(costMethod, getType)


    private fun startPay(context: Context,
                         payViewModel: PayViewModel,
                         callback: (PayResult) -> Unit,
                         dialogOnTouch: (MotionEvent) -> Unit,
                         dialogOnDismiss: (Int) -> Unit,
                         waitingToast: LoadingDialog2,
                         source: TrackPlayerRecharge.Source,
                         exchange: Int) {
        // The check is repeated because startPay receives a plain Context.
        if (context !is AppCompatActivity) {
            return
        }

        payViewModel.goodsLiveData.observe(context, object : Observer<PayGoodsBean> {
            override fun onChanged(it: PayGoodsBean?) {
                // The observer is one-shot, and the loading dialog closes on the first goods value
                // whichever branch follows.
                payViewModel.goodsLiveData.removeObserver(this)
                waitingToast.dismiss()
                // 商品为空，或开启 play card 功能时只有 PLAY_CARD 商品，视为拉取商品失败
                if (it?.payItemBeanList.isNullOrEmpty() && it?.gameGoodsItemListV2.isNullOrEmpty() ||
                        it?.gameGoodsItemListV2.isNullOrEmpty() &&
                        CloudConfig.isKeyEnabled(context, "cg.key_function_play_card") &&
                        it?.payItemBeanList?.all { good -> good.goodType == GoodItemType.ITEM_TYPE_PLAY_CARD.name } == true) {
                    // With the play-card key disabled, an empty V2 list plus only play-card items
                    // still takes the dialog branch. On this failure path callback is never
                    // invoked.
                    H5LogReporter.getInstance().reportPay(
                            linkedMapOf(),
                            PayStep.FLOAT_PULL_GOODS_FAILED)
                    showToast(LanguageManager.getString("get_product_failed"))
                    H5LogReporter.getInstance()
                            .reportAlert(AlertSerial.CLOUD_GAME_PAY_ERROR, "云游戏支付失败", 1)
                } else {
                    // The dialog reads the goods that were just loaded from the shared
                    // payViewModel.
                    PayDialogController().show3(
                            context,
                            payViewModel,
                            callback,
                            dialogOnTouch,
                            dialogOnDismiss,
                            source)
                }
            }
        })
        // Loading starts after the observer is registered, so the result reaches the observer
        // above.
        payViewModel.loadGoodsByRate(exchange)
    }
}
