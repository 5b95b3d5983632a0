/*
 * Shows a full-screen payment dialog with two tabs and drives a purchase from the item click to
 * the result. Tab 1 holds game goods and tab 0 holds conventional goods. onCreate wires the
 * PayView callbacks and subscribes to PayViewModel LiveData and bus events. A goods update runs
 * loadGoods, which picks the visible tab. A click runs a TaskChain of checks: game goods then go
 * to payViewModel.payGameGood, while conventional goods pass a wallet check and pay through the
 * platform or, overseas, the registered pay service. Every result arrives on payResultLiveData,
 * where PayResultObserver shows follow-up dialogs and reports back through payHolder; onStop
 * cancels chains and removes all observers.
 */
package pay.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import analytics.EventTracker
import com.landaren.zennorio.BuildConfig
import app.config3.EmptyEvent
import app.config3.H5LogReporter
import app.config3.NoOpReportHook
import app.config3.UserSession
import app.config3.WalletDataCenter
import app.config3.WalletEvent
import app.dialog.ConfirmDialog
import app.dialog.ContainerDialog
import app.dialog.DialogMarker
import app.dialog.LoadingDialog2
import app.dialog.MessageRemarkDialog
import app.dialog.TipDialog
import app.dialog4.PopupManager
import com.landaren.zennorio.commonlib.config.BaseActivity as ActivityNameProvider
import app.language.LanguageManager
import app.lifecycle.disposeOnDestroyByContext
import app.log.SoraLog
import app.pay4.PayResultBean
import app.pay4.PayViewModel
import app.pay4.WalletRepository
import com.landaRen.cloudgames.Nap.R
import app.payment.PayDialogController
import app.payment.StorePageLoader
import app.runtime.fromStyledHtml
import app.service.ServiceRegistry
import app.service3.NoopDelegateService
import app.task.TaskChain
import app.track3.trackWithBody
import app.util.EventBus
import app.util.FontApplier
import com.landaRen.support.utils.GsonUtils
import utils.dp2px
import utils.getApplication
import utils.getChannel
import utils.safeDialogDismiss
import utils.showToast
import com.landaren.zennorio.commonlib.bean.StorePage
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.http.entity.WalletInfo
import com.landaren.zennorio.commonlib.manager.AlertSerial
import com.landaren.zennorio.commonlib.manager.PayStep
import com.landaren.zennorio.interfaces.ComboCompact
import com.landaren.zennorio.interfaces.pay.PayResult
import com.landaren.zennorio.interfaces.pay.http.entity.CreateOrderItemBean
import com.landaren.zennorio.interfaces.pay.http.entity.GameGoodItem
import com.landaren.zennorio.interfaces.pay.http.entity.GoodItemType
import com.landaren.zennorio.interfaces.pay.http.entity.PayGoodsBean
import com.landaren.zennorio.interfaces.pay.http.entity.PayItemBean
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackPlayerRecharge
import com.landaren.zennorio.track.TrackPlayerRechargeClick
import com.landaren.combo.MHYCombo
import com.landaren.gamecloud.torvinor.LoginStatusErrorConsumer
import com.landaren.gamecloud.torvinor.SdkLoginManager
import com.landaren.gamecloud.pay.module.Type
import pay.check.CheckPlayCardTask
import pay.check.CheckQueueGuideTask
import pay.check.CheckGoodsTask
import pay.check.GameGoodsCheckTask
import pay.check.GoodsPurchasableCheckTask
import pay.check.PayDialogConfig
import pay.check.TeenagerGoodsCheckTask
import pay.check.TeenagerPayChecker
import reward.event.RewardAckEvent
import kotlin.math.roundToInt

/**
 * dialogOnTouch sees every touch before normal dispatch. dialogOnDismiss receives
 * payHolder.dialogStyle when the dialog closes.
 */
class PayDialog(
    val activity: AppCompatActivity,
    val payViewModel: PayViewModel,
    private val payHolder: PayDialogController,
    private val dialogOnTouch: (event: MotionEvent) -> Unit,
    private val dialogOnDismiss: (style: Int) -> Unit,
    private val mSource: TrackPlayerRecharge.Source,
    private val paymentUI: PayView
) : ContainerDialog(activity, true) {

    /**
     * Product of the last click. The chain success callback overwrites it with the product read
     * from the config. The pay calls and PayResultObserver all read this field, so a later click
     * changes what a pending result acts on.
     */
    private var selectedProduct: CreateOrderItemBean? = null
    /**
     * Guards the exposure tracking in loadGoods, so the event fires once per dialog instance even
     * though loadGoods runs on every goods update.
     */
    private var paying = false
    /**
     * Holds only the latest TipDialog; dismissAll closes it.
     */
    private var messageDialog: TipDialog? = null

    /**
     * Follow-up dialogs, registered by the task chains through the config callback and by result
     * handling. dismissAll closes the ones still showing and then empties the list.
     */
    private val dialogs = ArrayList<Dialog>()

    /**
     * Kept so that onStop can cancel a check sequence that is still running. A new click replaces
     * the reference without cancelling the previous chain.
     */
    private var conventionalChain: TaskChain<PayDialogConfig>? = null
    private var gameGoodChain: TaskChain<PayDialogConfig>? = null

    private val clientResultObserver = PayResultObserver()

    /**
     * 1 is the game goods tab (showPlayCardTab) and 0 is the conventional tab (showCoinTab). The
     * default of 1 opens the game goods tab unless loadGoods switches away from it.
     */
    var currentTab: Int = 1

    /**
     * A null list is ignored, so the conventional goods already shown stay in place.
     */
    private val itemObserver = Observer<List<PayItemBean>?> { items ->
        if (items == null) return@Observer
        paymentUI.setConventionalGoods(items)
    }

    /**
     * PayResultObserver posts true after a successful coin or play-card purchase, which closes the
     * dialog and fires dialogOnDismiss.
     */
    private val dismissObserver = Observer<Boolean?> { shouldDismiss ->
        if (shouldDismiss == true) {
            dismiss()
        }
    }

    /**
     * Every wallet update, including null, rebinds the tabs with the current tab.
     */
    private val walletObserver = Observer<WalletInfo?> {
        refreshTabs()
    }

    /**
     * Rebuilds both lists, then asks for the store page; the page comes back through
     * storePageObserver.
     */
    private val goodsObserver = Observer<PayGoodsBean?> { goods ->
        if (goods == null) return@Observer
        loadGoods()
        SoraLog.verbose("fetchStorePage: goodsData refresh call")
        StorePageLoader.fetchStorePage(payViewModel)
    }

    /**
     * A null page is skipped and leaves any page already shown.
     */
    private val storePageObserver = Observer<StorePage?> { storePage ->
        SoraLog.verbose("payViewModel.storePageData.observe")
        if (storePage != null) {
            showStorePage(storePage)
        }
    }


    /**
     * Used for tab 1; PayView gets the view model so it can fill its content.
     */
    private fun showPlayCardTab(animation: Boolean) {
        paymentUI.showPayDialog(animation, payViewModel)
    }

    /**
     * Used for tab 0; the tab-1 panel is hidden rather than a separate panel being shown.
     */
    private fun showCoinTab(animation: Boolean) {
        paymentUI.hidePayDialog(animation, payViewModel)
    }

    /**
     * currentTab is stored before refreshTabs because bindViewModel reads it; any tab other than 0
     * is treated as tab 1.
     */
    private fun selectTab(tab: Int, animation: Boolean = false) {
        currentTab = tab
        paymentUI.switchTab(tab, animation)
        refreshTabs()
        if (tab == 0) {
            showCoinTab(animation)
        } else {
            showPlayCardTab(animation)
        }
    }

    /**
     * Stops the periodic refresh started in onCreate and releases PayView before the window
     * closes; dismissAll goes through here as well.
     */
    override fun dismiss() {
        payViewModel.stopRefresh()
        paymentUI.release()
        super.dismiss()
    }

    /**
     * The return value still comes from the normal dispatch, so the callback can observe touches
     * but not consume them.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        dialogOnTouch(ev)
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Game goods flow: track the click, show a loading dialog, run the checks in the order added,
     * then call payGameGood. The wallet check of the conventional flow is not run here.
     */
    private fun onGameGoodClick(gameGoodItem: GameGoodItem) {
        selectedProduct = gameGoodItem.productData
        // The second field is 3 on tab 0 and 4 otherwise; the same mapping is used for the
        // exposure event in loadGoods.
        ActionType.PLAYER_RECHARGE_CLICK.trackWithBody(
            TrackPlayerRechargeClick(
                1,
                if (currentTab == 0) 3 else 4,
                selectedProduct?.trackCoinId,
                selectedProduct?.goodsCount,
                selectedProduct?.priceTier,
                selectedProduct?.productId
            )
        )
        // The loading dialog travels in the config; the success, failure and cancel callbacks each
        // dismiss it.
        val alertDialog = LoadingDialog2(context, false)
        // Lets the check tasks show a TipDialog through showMessageDialog and register their own
        // dialogs so that dismissAll can close them.
        val config = PayDialogConfig(gameGoodItem, null, alertDialog,
            { title, message, width ->
                showMessageDialog(title, message, width)
            },
            { dialog ->
                dialogs.add(dialog)
            }
        )
        val t = "Payment"
        // The three lambdas handle success, failure (code, message, status) and cancel. The chain
        // is stored before start so that onStop can cancel it.
        TaskChain(activity,
            config,
            t,
            false, { data, chain ->
                safeDialogDismiss(alertDialog, activity)
                // The product is read back from the config the tasks ran on. If it is null the
                // flow ends with only a log, and no result is posted.
                val productData = data.gameGoodItem?.productData
                if (productData == null) {
                    SoraLog.verbose("PayDialog activeGoodSelectItemOnClick: Payment task chain succeeded but gameGoodItem.productData is null")
                    return@TaskChain
                }
                selectedProduct = productData
                // Game goods skip checkWalletAndPay and go straight to the view model.
                payViewModel.payGameGood(selectedProduct)
            }, { errorCode, errorMsg, status, chain ->
                safeDialogDismiss(alertDialog, activity)
                SoraLog.verbose("PayDialog activeGoodSelectItemOnClick: taskChain failure, errorCode = $errorCode, errorMsg = $errorMsg")
            }, { chain ->
                safeDialogDismiss(alertDialog, activity)
            }
        )
            .also { gameGoodChain = it }
            .addTask(GoodsPurchasableCheckTask())
            .addTask(GameGoodsCheckTask(payViewModel))
            .addTask(CheckQueueGuideTask())
            .addTask(TeenagerPayChecker())
            .start()
    }

    /**
     * Does nothing when the tab is already current. Otherwise it prepares the target tab in
     * PayView and then switches to it with animation.
     */
    private fun onTabChanged(tab: Int) {
        if (tab != currentTab) {
            if (tab == 1) {
                paymentUI.refresh()
                selectTab(1, true)
            } else {
                paymentUI.selectConventionalGoodsTab()
                selectTab(0, true)
            }
        }
    }

    /**
     * Only delegates; the wallet checks happen before this in checkWalletAndPay.
     */
    private fun checkAndPay(loadingDialog: LoadingDialog2) {
        payAfterCheck(loadingDialog)
    }

    /**
     * Fetches a fresh wallet before paying. A missing coin count or limit counts as 0, so with
     * both missing, 0 >= 0 blocks a coin purchase.
     */
    private fun checkWalletAndPay(loadingDialog: LoadingDialog2) {
        val subscribe = WalletRepository().fetchWallet().subscribe({ walletEntity ->
            val coinNum = walletEntity.data?.coin?.coinNum ?: 0L
            val coinLimit = walletEntity.data?.coin?.coinLimit ?: 0L
            // A play card cannot be bought while the balance is negative; for example, a balance
            // of -5 shows the toast and stops.
            if (selectedProduct?.goodType == GoodItemType.ITEM_TYPE_PLAY_CARD.name && coinNum < 0L) {
                loadingDialog.dismiss()
                showToast(LanguageManager.getString("purchase_negative_coin_toast"))
            } else if (selectedProduct?.goodType == GoodItemType.ITEM_TYPE_COIN.name && coinNum >= coinLimit)
                {
                // A coin purchase is refused once the balance reaches the limit; for example, a
                // balance of 1000 against a limit of 1000 is refused.
                loadingDialog.dismiss()
                showToast(LanguageManager.getString("zennorio_over_coin_limit"))
            }
            else {
                // Overseas, the loading dialog is dismissed here because payWithCompact takes no
                // dialog; the domestic path dismisses it in payAfterCheck.
                if (BuildConfig.isOversea) {
                    loadingDialog.dismiss()
                    payWithCompact()
                } else {
                    checkAndPay(loadingDialog)
                }
            }
        }, LoginStatusErrorConsumer { errorCode, errorMsg, exception ->
            loadingDialog.dismiss()
        })
        // Ties the subscription to the context's lifecycle so that a late reply cannot reach a
        // destroyed screen.
        subscribe.disposeOnDestroyByContext(context)
    }

    /**
     * Conventional flow: click, then checks, then the wallet check, then pay. A product missing on
     * the clicked item stops the flow before any tracking.
     */
    private fun onConventionalItemClick(payItemBean: PayItemBean) {
        selectedProduct = payItemBean.productData
        if (selectedProduct == null) {
            showToast(LanguageManager.getString("toast_please_select_goods"))
            return
        }
        ActionType.PLAYER_RECHARGE_CLICK.trackWithBody(
            TrackPlayerRechargeClick(
                1,
                if (currentTab == 0) 3 else 4,
                selectedProduct?.trackCoinId,
                selectedProduct?.goodsCount,
                selectedProduct?.priceTier,
                selectedProduct?.productId
            )
        )
        // Unlike the game flow, success keeps this dialog showing until checkWalletAndPay
        // finishes.
        val alertDialog = LoadingDialog2(context, false)
        val config = PayDialogConfig(null, payItemBean, alertDialog,
            { title, message, width ->
                showMessageDialog(title, message, width)
            },
            { dialog ->
                dialogs.add(dialog)
            }
        )
        // Runs a different set of tasks from the game flow; the tasks run in the order they are
        // added.
        TaskChain(
            activity,
            config,
            "Payment",
            false, { data, chain ->
            val productData = data.payItemBean?.productData
            // The loading dialog is dismissed here because no wallet step follows that would close
            // it.
            if (productData == null) {
                safeDialogDismiss(alertDialog, activity)
                SoraLog.verbose("PayDialog conventionalGoodsItemOnClick: Payment task chain succeeded but payItemBean.productData is null")
                return@TaskChain
            }
            selectedProduct = productData
            // The wallet fetch is asynchronous; the outcome is handled in checkWalletAndPay's
            // callbacks.
            checkWalletAndPay(alertDialog)
        }, { errorCode, errorMsg, status, chain ->
            safeDialogDismiss(alertDialog, activity)
            SoraLog.verbose("PayDialog conventionalGoodsItemOnClick: taskChain failure, errorCode = $errorCode, errorMsg = $errorMsg")
        }, { chain ->
            safeDialogDismiss(alertDialog, activity)
        })
            .also { conventionalChain = it }
            .addTask(CheckGoodsTask(payViewModel))
            .addTask(CheckPlayCardTask(payViewModel))
            .addTask(CheckQueueGuideTask())
            .addTask(TeenagerGoodsCheckTask())
            .start()
    }

    /**
     * Returns early when the main dialog is not showing, so child dialogs are closed only while it
     * is visible. The main dialog is dismissed first, then the message dialog, then the registered
     * dialogs.
     */
    fun dismissAll() {
        if (!isShowing) return
        dismiss()
        if (messageDialog?.isShowing == true) {
            messageDialog?.dismiss()
        }
        for (dialog in dialogs) {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
        // Clearing the list drops references to the closed dialogs so that they are not dismissed
        // again later.
        dialogs.clear()
    }

    /**
     * Dismisses the loading dialog before paying. A null product is turned into a FAILED result so
     * that PayResultObserver handles it like any other failure.
     */
    private fun payAfterCheck(loadingDialog: LoadingDialog2) {
        loadingDialog.dismiss()
        val payGoodsBean = selectedProduct
        if (payGoodsBean != null) {
            payViewModel.payWithPlatform(payGoodsBean)
        } else {
            payViewModel.payResultLiveData.postValue(
                PayResultBean(
                    Type.FAILED,
                    "",
                    "product is null"
                )
            )
        }
    }

    /**
     * Pays through the ComboCompact service. amount is scaled by 100 and rounded by roundToInt, so
     * 12.5 becomes 1250. If the service is not registered the call is skipped and no result is
     * posted.
     */
    private fun payWithCompact() {
        val payGoodsBean = selectedProduct
        if (payGoodsBean != null) {
            // The three entries are serialized to JSON with GsonUtils and passed as a single
            // string argument.
            val note = HashMap<String, String>()
            note["ai"] = UserSession.getAppId().toString()
            note["gi"] = WalletDataCenter.getGameId()
            note["cps"] = getChannel(getApplication())
            // The service is looked up on every call instead of being cached.
            val mhyComboComp = ServiceRegistry.getService(ComboCompact::class.java)
            mhyComboComp?.pay(
                (payGoodsBean.amount * 100).roundToInt(),
                payGoodsBean.productId,
                payGoodsBean.productName,
                payGoodsBean.productDesc,
                GsonUtils.toString(note),
                payGoodsBean.currency,
                PayResultCallback()
            )
        } else {
            // The same null fallback as payAfterCheck; overseas, a FAILED result offers a retry
            // that calls this method again.
            payViewModel.payResultLiveData.postValue(
                PayResultBean(
                    Type.FAILED,
                    "",
                    "product is null"
                )
            )
        }
    }

    /**
     * The font is applied to the whole decor view, and DialogMarker is posted on every attach.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        paymentUI.onAttachedToWindow()
        window?.decorView?.let {
            FontApplier.applyFont(it)
        }
        EventBus.post(DialogMarker())
    }

    /**
     * The order matters. The view callbacks and observers are set before the goods are loaded,
     * cached data is shown at once, and the refresh starts last; dismiss stops it.
     */
    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(paymentUI.getTabCount())
        paymentUI.attachDialog(this)
        // Reports payHolder.dialogStyle, which the success path sets before it posts the close
        // request.
        setOnDismissListener {
            dialogOnDismiss(payHolder.dialogStyle)
        }
        setupWindow()
        payViewModel.loadWalletInfo()
        setCanceledOnTouchOutside(false)
        // The tab PayView shows at first; loadGoods may switch it once the lists are known.
        paymentUI.selectTab(currentTab)

        setupViewCallbacks()
        setupGoodsClicks()
        observeViewModel()
        observeEvents()
        // Goods already held by the view model are shown at once with animation; otherwise
        // goodsObserver loads them when they arrive.
        if (payViewModel.payGoods != null) {
            loadGoods(true)
        }
        // A store page already fetched is shown without waiting for storePageObserver.
        val storePage = StorePageLoader.getStorePage()
        if (storePage != null) {
            SoraLog.verbose("have StorePage")
            showStorePage(storePage)
        }
        payViewModel.startRefresh()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    /**
     * Cancels both chains so that their callbacks cannot pay after the dialog stops. It also
     * removes each observer that observeViewModel added.
     */
    override fun onStop() {
        super.onStop()
        conventionalChain?.cancel()
        conventionalChain = null
        gameGoodChain?.cancel()
        gameGoodChain = null
        payViewModel.payResultLiveData.removeObserver(clientResultObserver)
        payViewModel.payItemsLiveData.removeObserver(itemObserver)
        payViewModel.toggleLiveData.removeObserver(dismissObserver)
        payViewModel.walletLiveData.removeObserver(walletObserver)
        payViewModel.goodsLiveData.removeObserver(goodsObserver)
        payViewModel.storePageLiveData.removeObserver(storePageObserver)
    }

    /**
     * PayView rebinds its content for the current tab from the view model.
     */
    private fun refreshTabs() {
        paymentUI.bindViewModel(payViewModel, currentTab)
    }

    /**
     * Fills the lists and picks the tab. Both lists empty shows a toast and closes everything.
     * With only one list filled, the dialog switches to that list's tab, for example from tab 1 to
     * tab 0 when only conventional goods exist.
     */
    private fun loadGoods(animation: Boolean = false) {
        // Reports the recharge exposure once per dialog
        val finishCallback = {
            if (!paying) {
                ActionType.PLAYER_RECHARGE.trackWithBody(
                    TrackPlayerRecharge(
                        if (currentTab == 0) 3 else 4, mSource.ordinal
                    )
                )
                paying = true
            }
        }

        // cloudItems is the conventional list after filtering; a missing game list becomes an
        // empty list.
        val cloudItems = payViewModel.filterPayItems()
        val gameItems = payViewModel.payGoods?.gameGoodsItemListV2 ?: emptyList()

        paymentUI.setGoodsList(gameItems)

        val isCloudListEmpty = cloudItems.isNullOrEmpty()
        // The != false test is true when payGoods, the list or both are null, as well as when the
        // list is empty.
        val isGameListEmpty = payViewModel.payGoods?.gameGoodsItemListV2?.isEmpty() != false
        if (isCloudListEmpty && isGameListEmpty) {
            showToast(LanguageManager.getString("get_product_failed"))
            dismissAll()
            return
        } else if (!isCloudListEmpty && !isGameListEmpty) {
            // With both lists filled, only the loading view is hidden and the current tab stays.
            paymentUI.hideLoading()
        } else {
            paymentUI.initViews()
            // Only one list has goods: switch to the tab that has them
            if (currentTab == 1 && isGameListEmpty) {
                // Returns after switching because onTabChanged already calls selectTab with
                // animation; the tracking still runs once.
                onTabChanged(0)
                finishCallback()
                return
            } else if (currentTab == 0 && isCloudListEmpty) {
                onTabChanged(1)
                finishCallback()
                return
            }
        }
        // Reached when both lists have goods or when the current tab already has goods.
        selectTab(currentTab, animation)
        finishCallback()
    }

    // 注册各种view的callback
    private fun setupViewCallbacks() {
        // Both event-detail links show the same title and content at 480dp wide.
        paymentUI.setClickListeners(
            onCloseClick = { dismiss() },
            onTabActiveGoodsClick = { onTabChanged(1) },
            onTabConventionalGoodsClick = { onTabChanged(0) },
            onActiveDetailClick = {
                showMessageDialog(
                    LanguageManager.getString("goods_game_page_event_detail_dialog_title"),
                    LanguageManager.getString("goods_game_page_event_detail_dialog_content"),
                    dp2px(480)
                )
            },
            onActiveDetailV2Click = {
                showMessageDialog(
                    LanguageManager.getString("goods_game_page_event_detail_dialog_title"),
                    LanguageManager.getString("goods_game_page_event_detail_dialog_content"),
                    dp2px(480)
                )
            },
            onPlayCardClick = {
                val title = LanguageManager.getString("title_play_card_description_dialog")
                val contentHtml = if (BuildConfig.isOversea) {
                    // Overseas builds read a separate text; the HTML goes through fromStyledHtml
                    // before it is shown.
                    LanguageManager.getString("content_play_card_description_dialog_oversea")
                } else {
                    LanguageManager.getString("content_play_card_description_dialog")
                }
                showMessageDialog(
                    title, fromStyledHtml(contentHtml)
                )
            },
            onMiCloudCoinClick = {
                val title = LanguageManager.getString("title_wallet_coin_description_dialog")
                val contentHtml = if (BuildConfig.isOversea) {
                    // The same oversea or domestic split as the play-card text above.
                    LanguageManager.getString("content_wallet_coin_description_dialog_oversea")
                } else {
                    LanguageManager.getString("content_wallet_coin_description_dialog")
                }
                showMessageDialog(
                    title, fromStyledHtml(
                        contentHtml
                    )
                )
            }
        )
    }

    private fun setupGoodsClicks() {
        // onShowDesDialog lets PayView pass its own title, message and width to showMessageDialog.
        paymentUI.setItemClickListeners(
            onConventionalGoodsItemClick = { item -> onConventionalItemClick(item) },
            onActiveGoodsItemClick = { item -> onGameGoodClick(item) },
            onShowDesDialog = { title, msg, width ->
                showMessageDialog(
                    title, msg, width
                )
            }
        )
    }

    private fun observeViewModel() {
        // Registered with this dialog as the lifecycle owner and removed by hand in onStop.
        payViewModel.payResultLiveData.observe(this, clientResultObserver)
        payViewModel.payItemsLiveData.observe(this, itemObserver)
        payViewModel.toggleLiveData.observe(this, dismissObserver)
        payViewModel.walletLiveData.observe(this, walletObserver)
        payViewModel.goodsLiveData.observe(this, goodsObserver)
        payViewModel.storePageLiveData.observe(this, storePageObserver)
    }

    private fun observeEvents() {
        // These three event types only close the dialog and its children, and any exception thrown
        // while closing is ignored.
        subscribeEvent(NoOpReportHook::class.java) {
            try {
                dismissAll()
            } catch (e: Exception) {
            }
        }
        subscribeEvent(EmptyEvent::class.java) {
            try {
                dismissAll()
            } catch (e: Exception) {
            }
        }
        subscribeEvent(NoopDelegateService::class.java) {
            try {
                dismissAll()
            } catch (e: Exception) {
            }
        }
        // Results raised outside this dialog are fed into the same LiveData, so PayResultObserver
        // handles every result the same way.
        subscribeEvent(PayResultEvent::class.java) { event ->
            payViewModel.payResultLiveData.postValue(event.result)
        }

        // Only while the dialog is showing: a reward of type 4 that is not a refund reloads the
        // goods.
        subscribeEvent(RewardAckEvent::class.java) { event ->
            if (isShowing) {
                if (event.rewards.type == 4 && !event.rewards.isRefund()) {
                    SoraLog.verbose("playCard reward, refreshGoods")
                    payViewModel.loadGoodsWithWalletRate()
                }
            }
        }

        subscribeEvent(WalletEvent::class.java) { event ->
            SoraLog.verbose("PayDialog WalletEvent")
            // Posts only when the wallet differs from the cached one, which avoids a redundant
            // rebind through walletObserver.
            if (event.wallet != payViewModel.walletInfo) {
                SoraLog.verbose("PayDialog WalletEvent: new walletInfo, need refresh")
                payViewModel.walletInfo = event.wallet
                payViewModel.walletLiveData.postValue(event.wallet)
            }
        }
    }

    private fun showStorePage(storePage: StorePage) {
        paymentUI.showStorePage(storePage)
    }

    /**
     * Makes the dialog cover the whole screen, including the cutout area on API 28 and later. The
     * status and navigation bars are transparent and hidden in immersive mode.
     */
    private fun setupWindow() {
        if (window == null) return
        window.setBackgroundDrawableResource(R.color.black_alpha_60)
        window.setWindowAnimations(R.style.NoAnimationDialog)
        // The backdrop comes from the background drawable set above rather than from window
        // dimming.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        )
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        window.setGravity(Gravity.CENTER)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }
        // Drawing the system bar backgrounds is required for the transparent bar colours set below
        // to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        val decorView = window.decorView
        // The layout flags let content extend under the bars, and the hide flags remove them; the
        // immersive flag keeps them hidden until the user swipes.
        val systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE)
        decorView.systemUiVisibility = systemUiVisibility
    }

    /**
     * Skipped when the title or message is blank. The default width is 280dp, and the user cannot
     * cancel the dialog, so it must be closed through its own controls.
     */
    private fun showMessageDialog(
        title: String?, message: CharSequence?, width: Int = dp2px(
            280
        )
    ) {
        if (title.isNullOrBlank() || message.isNullOrBlank()) {
            return
        }
        // Built on the view model's activity, not the constructor's activity.
        val tipDialog = TipDialog(
            payViewModel.activity
        )
        tipDialog.ignoreBlurConfig = true
        tipDialog.title = title
        tipDialog.message = message
        tipDialog.dialogWidth = width
        tipDialog.setCancelable(false)
        // Replaces the stored reference without dismissing an earlier TipDialog.
        messageDialog = tipDialog
        tipDialog.show()
    }

    private inner class PayResultObserver : Observer<PayResultBean> {
        /**
         * Handles every pay result, whether it came from the platform, the pay service, the bus or
         * a null-product fallback.
         */
        override fun onChanged(result: PayResultBean) {
            SoraLog.verbose("clientPayPlatformResultObserver:" + result.type + "," + this@PayDialog)
            // Drops the result once the hosting activity is finishing or destroyed, so no dialog
            // is shown on a dead window.
            if (activity.isDestroyed || activity.isFinishing) {
                return
            }
            val isOversea = BuildConfig.isOversea
            if (isOversea) H5LogReporter.getInstance().reportPay(
                LinkedHashMap(),
                PayStep.FLOAT_HIDE_PAY_LOADING
            )
            H5LogReporter.getInstance().reportPay(
                LinkedHashMap(),
                PayStep.FLOAT_CLIENT_PAY_RESULT, "type is " + result.type +
                        ",orderNo is " + result.orderNo
            )
            // Goods are reloaded for every result type before the branch.
            payViewModel.loadGoodsWithWalletRate()
            val type = result.type
            when (type) {
                Type.SUCCESS -> {
                    // Deferred so that overseas it runs only after the success confirm dialog is
                    // tapped, while domestic builds run it immediately.
                    val paySuccessAction = {
                        val activityName = (activity as? ActivityNameProvider)?.activityName ?: ""
                        if (selectedProduct?.isGameGoods == true && activityName != "MainActivity") {
                            // A configured list of goods types decides which game goods show a
                            // finish-tips dialog before payHolder is told.
                            val payItemType: List<String> = GsonUtils.toList(
                                Box.getString("popup_dialog_after_pay_item_type", ""),
                                String::class.java
                            )
                            if (payItemType.contains(selectedProduct?.goodType ?: "")) {
                                val messageRemarkDialog = MessageRemarkDialog(activity)
                                messageRemarkDialog.setIgnoreBlurConfig(true)
                                messageRemarkDialog.setShowClose(false)
                                messageRemarkDialog.setTitleContent(
                                    LanguageManager.getString("goods_game_page_pay_finished_tips_dialog_title")
                                )
                                messageRemarkDialog.setMessage(selectedProduct?.gameGoodsPayFinishTips ?: "")
                                messageRemarkDialog.setCancelable(false)
                                messageRemarkDialog.setConfirmText(
                                    LanguageManager.getString("common_i_know")
                                )
                                // On this path the success callback and the popup re-enable wait
                                // for the user to confirm.
                                messageRemarkDialog.setOnConfirmClick {
                                    PopupManager.setEnabled(true)
                                    payHolder.callback(PayResult().apply { code = 0 })
                                }
                                dialogs.add(messageRemarkDialog)
                                messageRemarkDialog.show()
                            } else {
                                PopupManager.setEnabled(true)
                                payHolder.callback(
                                    PayResult().apply { code = 0 }
                                )
                            }
                        } else {
                            // Popups are re-enabled only after game goods.
                            if (selectedProduct?.isGameGoods == true) {
                                PopupManager.setEnabled(true)
                            }
                            payHolder.callback(
                                PayResult().apply { code = 0 }
                            )
                        }
                        if (selectedProduct?.goodType == GoodItemType.ITEM_TYPE_PLAY_CARD.name) {
                            // Style 1 marks a play card and style 2 a coin. Only these two types
                            // post the close request, so other goods leave the dialog open.
                            payHolder.dialogStyle = 1
                        } else if (selectedProduct?.goodType == GoodItemType.ITEM_TYPE_COIN.name) {
                            payHolder.dialogStyle = 2
                        }
                        if ((selectedProduct?.goodType == GoodItemType.ITEM_TYPE_COIN.name) || (selectedProduct?.goodType == GoodItemType.ITEM_TYPE_PLAY_CARD.name)) {
                            payViewModel.toggleLiveData.postValue(true)
                        }
                    }
                    // Overseas, the attribution and analytics events are reported and dialogStyle
                    // is set before the confirm dialog appears.
                    if (isOversea) {
                        if (selectedProduct?.goodType == GoodItemType.ITEM_TYPE_PLAY_CARD.name) {
                            MHYCombo.attributionModule()
                                ?.reportAttribution("event_001", emptyMap())
                            EventTracker.logEvent(
                                "event_001", null
                            )
                            payHolder.dialogStyle = 1
                        } else {
                            MHYCombo.attributionModule()
                                ?.reportAttribution("event_002", emptyMap())
                            EventTracker.logEvent(
                                "event_002", null
                            )
                            payHolder.dialogStyle = 2
                        }
                        // Currency and amount are sent as strings; if selectedProduct is null they
                        // become "null".
                        MHYCombo.attributionModule()?.reportAttribution(
                            "event_003",
                            mapOf(
                                "aid" to UserSession.getUserId(),
                                "af_currency" to selectedProduct?.currency.toString(),
                                "af_revenue" to selectedProduct?.amount.toString()
                            )
                        )
                        EventTracker.logEvent(
                            "event_003",
                            Bundle().apply {
                                putString("currency", selectedProduct?.currency.toString())
                                putString("value", selectedProduct?.amount.toString())
                            }
                        )
                        val billingBubbleTestDialogOs =
                            ConfirmDialog(
                                activity,
                                paymentUI.getPaySuccessImage(),
                                LanguageManager.getString("pay_success"),
                                LanguageManager.getString("pay_success_desc"),
                                LanguageManager.getString("continue_game"),
                                false
                            )
                        billingBubbleTestDialogOs.setCancelable(false)
                        billingBubbleTestDialogOs.setIgnoreBlurConfig(true)
                        // Registered so that dismissAll closes it; tapping confirm closes it and
                        // then runs paySuccessAction.
                        dialogs.add(billingBubbleTestDialogOs)
                        billingBubbleTestDialogOs.setOnConfirmClick {
                            billingBubbleTestDialogOs.dismiss()
                            paySuccessAction()
                        }
                        billingBubbleTestDialogOs.show()
                    } else {
                        paySuccessAction()
                    }
                }
                Type.FAILED -> {
                    // The alert is reported for every failure; a dialog follows only overseas.
                    H5LogReporter.getInstance().reportAlert(AlertSerial.CLOUD_GAME_PAY_ERROR,
                        "云游戏支付失败（" + result.message + ", orderNo is " + result.orderNo + "）", 2
                    )
                    if (isOversea) {
                        val billingBubbleTestDialogOs =
                            ConfirmDialog(
                                payViewModel.activity,
                                paymentUI.getPayFailImage(),
                                LanguageManager.getString("pay_failed"),
                                LanguageManager.getString("pay_failed_desc"),
                                LanguageManager.getString("retry")
                            )
                        billingBubbleTestDialogOs.setIgnoreBlurConfig(true)
                        dialogs.add(billingBubbleTestDialogOs)
                        // Retrying a game good calls payGameGood again. Any other product goes to
                        // payWithCompact, skipping the task chain and the wallet check.
                        billingBubbleTestDialogOs.setOnConfirmClick {
                            billingBubbleTestDialogOs.dismiss()
                            if (selectedProduct?.isGameGoods == true) {
                                payViewModel.payGameGood(selectedProduct)
                            } else {
                                payWithCompact()
                            }
                        }
                        billingBubbleTestDialogOs.show()
                    }
                }
                Type.ACCOUNT_ERROR -> {
                    // Uses the result's message when present and falls back to the generic failure
                    // text.
                    val billingBubbleTestDialogOs =
                        ConfirmDialog(
                            activity,
                            paymentUI.getPayFailImage(),
                            LanguageManager.getString("pay_failed"),
                            result.message ?: LanguageManager.getString("pay_failed_desc"),
                            LanguageManager.getString("ok"),
                            false
                        )
                    billingBubbleTestDialogOs.setIgnoreBlurConfig(true)
                    dialogs.add(billingBubbleTestDialogOs)
                    billingBubbleTestDialogOs.setOnConfirmClick {
                        billingBubbleTestDialogOs.dismiss()
                        // Confirming logs the user out without a further prompt.
                        SdkLoginManager.instance.logoutWithoutConfirm()
                    }
                    billingBubbleTestDialogOs.show()
                }
                else -> {}
            }
        }
    }
}
