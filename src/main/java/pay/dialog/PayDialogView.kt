/*
 * Drives a payment dialog's layout. It switches between an active-goods panel and a
 * conventional-goods panel, fills two horizontal goods lists, shows play-card and coin text, and
 * plays entry animations read from the customize config. attachDialog must run first, because it
 * fills the lateinit dialog, activity and payViewModel that the other methods read through
 * dialog.findViewById. showPayDialog and hidePayDialog each build animators per view, post one
 * runnable that plays them together, and store that set so the next run of the same panel can
 * cancel it. Layout tweaks that need measured sizes are posted to run after layout, and switchTab
 * slides the tab highlight by animating its top margin.
 */
package pay.dialog

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.pay3.GoodsAdapter
import app.pay3.PayItemAdapter
import app.config4.CustomizeConfigStore
import ui.decoration.HorizontalSpaceDecoration
import app.language.LanguageManager
import app.log.SoraLog
import com.landaRen.cloudgames.Nap.R
import app.runtime.HtmlStyleConverter
import utils.colorToHex
import utils.dp2px
import utils.getDrawableSafe
import utils.gone
import utils.invisible
import utils.onClick
import utils.show
import app.pay4.PayViewModel
import com.zennorio.scaffold.customize.PaymentViewAnimationItem
import com.landaren.zennorio.commonlib.bean.StorePage
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.interfaces.pay.http.entity.GameGoodItem
import com.landaren.zennorio.interfaces.pay.http.entity.PayItemBean

/**
 * Implements PayView on top of a PayDialog and keeps no view references of its own: every call
 * looks its views up by id, so those ids must exist in the dialog's layout.
 */
class PayDialogView : PayView {

    /**
     * Set by attachDialog; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var dialog: PayDialog
    /**
     * Taken from the dialog in attachDialog and used as the Context for colors, drawables, config
     * flags and layout managers.
     */
    private lateinit var activity: AppCompatActivity
    /**
     * Assigned in attachDialog and passed to both adapters in setItemClickListeners;
     * bindViewModel, showPayDialog and hidePayDialog use their own view model argument instead.
     */
    lateinit var payViewModel: PayViewModel

    /**
     * Tab highlight animator from switchTab, kept so a later switch or release can cancel one that
     * is still running.
     */
    private var tabAnimator: ValueAnimator? = null
    /**
     * Written by StartAnimationRunnable so the next active-panel animation can cancel this one
     * first.
     */
    var activeAnimatorSet: AnimatorSet? = null
    /**
     * Written by TranslationRunnableHolder so the next conventional-panel animation can cancel
     * this one first.
     */
    var conventionalAnimatorSet: AnimatorSet? = null

    /**
     * Returns the dialog's layout resource id.
     */
    override fun getTabCount(): Int = R.layout.pay_dialog_v2_layout

    override fun getPayFailImage(): Int = R.drawable.img_pay_fail

    override fun getPaySuccessImage(): Int = R.drawable.img_pay_success

    /**
     * Fills the play card row and, for tab 0 only, the coin message. The play card message stays
     * empty when walletInfo or payViewModel.playCard is null.
     */
    override fun bindViewModel(payViewModel: PayViewModel, selectedTab: Int) {
        val cloudConfig = CloudConfig
        // The play card entry is hidden while this config flag is set
        if (cloudConfig.isKeyEnabled(activity, "cg.key_function_play_card")) {
            dialog.findViewById<ConstraintLayout>(R.id.clPlayCard).gone()
        } else {
            dialog.findViewById<ConstraintLayout>(R.id.clPlayCard).show()
            val data = payViewModel.walletInfo
            var text: CharSequence = ""
            data?.let {
                val card = it.playCard
                // The trial icon is used only when the wallet card is available and is a trial
                // card; every other case, including a null card, gets the purchase icon.
                if (it.cardAvailable() && card != null && card.isTrialPlayCard()) {
                    dialog.findViewById<ImageView>(R.id.ivPlayCardIcon)
                        .setImageResource(R.drawable.icon_general_trialpass)
                } else {
                    dialog.findViewById<ImageView>(R.id.ivPlayCardIcon)
                        .setImageResource(R.drawable.icon_purchase_sum_cloudpass)
                }
                val playCard = payViewModel.playCard
                if (playCard != null) {
                    // The three branches don't overlap: expire 100 with remainingSeconds 0 gives
                    // the expired string, expire 0 gives unsubscribed, and expire 100 with
                    // remainingSeconds 50 gives the HTML reminder.
                    val message: CharSequence? = if (playCard.expire > 0 && playCard.remainingSeconds <= 0) {
                        LanguageManager.getFormattedString("goods_page_playcard_expired")
                    } else if (playCard.expire <= 0) {
                        LanguageManager.getFormattedString("goods_page_playcard_unsubscribed")
                    } else {
                        HtmlStyleConverter.fromHtmlIncludeBody2(
                            playCard.payPlayCardRemind(activity)
                        )
                    }
                    // A null lookup result leaves the text as the empty string.
                    if (message != null) {
                        text = message
                    }
                }
            }
            // Set even when walletInfo is null, so text from an earlier bind is replaced by an
            // empty string.
            dialog.findViewById<TextView>(R.id.tvPlayCardMsg).text = text
        }

        // The coin message is rebuilt only for tab 0; for any other tab the view keeps its earlier
        // text.
        if (selectedTab == 0) {
            // A missing wallet or coin counts as 0 for both amounts.
            val availableAmount = payViewModel.walletInfo?.let {
                (it.coin?.coinNumExchange() ?: 0L)
            } ?: 0L

            val coinNum = payViewModel.walletInfo?.let {
                (it.coin?.coinNum ?: 0L)
            } ?: 0L

            // Arguments go to the format string by position. The first color is the error color
            // when the available amount is negative (for example -5) and full white otherwise. The
            // two later colors are fixed at 60% white, and coinNum is the last argument.
            val text = LanguageManager.getStringWithArgs(
                "format_coin_amount_duration_full", arrayOf(
                colorToHex(
                    ContextCompat.getColor(
                        activity, if (availableAmount < 0) {
                            R.color.function_error
                        } else {
                            R.color.white_alpha_100
                        }
                    )
                ),
                8,
                availableAmount,
                colorToHex(ContextCompat.getColor(activity, R.color.white_alpha_60)),
                8,
                colorToHex(ContextCompat.getColor(activity, R.color.white_alpha_60)),
                8,
                coinNum)
            )
            // The formatted string holds HTML, so it is converted to styled text before it is set.
            dialog.findViewById<TextView>(R.id.tvMiCoinMsg)
                .text = HtmlStyleConverter.fromHtmlIncludeBody2(text)
        }
    }

    /**
     * Tab 1 marks the active tab and its duration label as selected; any other value, not only 0,
     * selects the conventional tab.
     */
    override fun selectTab(selectedTab: Int) {
        if (selectedTab == 1) {
            dialog.findViewById<TextView>(R.id.tv_tab_active_goods).isSelected = true
            dialog.findViewById<TextView>(R.id.tv_active_goods_duration).isSelected = true
            dialog.findViewById<TextView>(R.id.tv_tab_conventional_goods).isSelected = false
        } else {
            dialog.findViewById<TextView>(R.id.tv_tab_active_goods).isSelected = false
            dialog.findViewById<TextView>(R.id.tv_active_goods_duration).isSelected = false
            dialog.findViewById<TextView>(R.id.tv_tab_conventional_goods).isSelected = true
        }
    }

    /**
     * Gives the same selection state as selectTab with any tab other than 1.
     */
    override fun selectConventionalGoodsTab() {
        dialog.findViewById<TextView>(R.id.tv_tab_active_goods).isSelected = false
        dialog.findViewById<TextView>(R.id.tv_active_goods_duration).isSelected = false
        dialog.findViewById<TextView>(R.id.tv_tab_conventional_goods).isSelected = true
    }

    /**
     * Only resets the selection to the active tab; no data is reloaded.
     */
    override fun refresh() {
        dialog.findViewById<TextView>(R.id.tv_tab_active_goods).isSelected = true
        dialog.findViewById<TextView>(R.id.tv_active_goods_duration).isSelected = true
        dialog.findViewById<TextView>(R.id.tv_tab_conventional_goods).isSelected = false
    }

    /**
     * Shows the conventional goods panel. With animation on and a config present, it builds
     * animators for the title row and the list. Starting alpha and offsets are applied at once
     * inside createAnimators, and playback begins later through post, after the synchronous
     * visibility changes below.
     */
    override fun hidePayDialog(animation: Boolean, payViewModel: PayViewModel) {
        if (animation) {
            val paymentViewAnimation = CustomizeConfigStore.config?.paymentViewAnimation
            if (paymentViewAnimation != null) {
                val animators = mutableListOf<Animator>()
                paymentViewAnimation.appGoodsTitle?.let { animationItems ->
                    animators.addAll(
                        createAnimators(
                            dialog.findViewById<LinearLayout>(R.id.llConventionalGoodsTitle),
                            animationItems
                        )
                    )
                }
                paymentViewAnimation.appGoodsView?.let { animationItems ->
                    animators.addAll(
                        createAnimators(
                            dialog.findViewById<RecyclerView>(R.id.ps_select),
                            animationItems
                        )
                    )
                }
                // Nothing is posted when the config has no items for these views, so
                // conventionalAnimatorSet keeps its previous value.
                if (animators.isNotEmpty()) {
                    dialog.findViewById<ConstraintLayout>(R.id.clConventionalGoodsContent)
                        .post(TranslationRunnableHolder(animators, this))
                }
            }
        }
        // Swaps the panels and shows the coin box, which also re-anchors the play card beside it.
        dialog.findViewById<ConstraintLayout>(R.id.clConventionalGoodsContent).show()
        dialog.findViewById<ConstraintLayout>(R.id.clActiveGoodsContent).invisible()
        setMiCloudCoinVisible(true)

        // The duration text is refreshed only while the label is visible. getActivityDuration gets
        // false here, while updateActiveGoods uses its default argument.
        val tvActiveGoodsDuration = dialog.findViewById<TextView>(R.id.tv_active_goods_duration)
        if (tvActiveGoodsDuration.visibility == View.VISIBLE) {
            tvActiveGoodsDuration.text =
                payViewModel.payGoods?.getActivityDuration(activity, false)
                    ?.let { HtmlStyleConverter.fromHtmlIncludeBody2(it) } ?: ""
        }
        // Runs last, after the panel swap and text update.
        payViewModel.filterPayItems()
    }

    /**
     * The animation flag becomes updateActiveGoods' showTab, so it decides between entry
     * animations and the touch-area setup.
     */
    override fun showPayDialog(animation: Boolean, payViewModel: PayViewModel) {
        updateActiveGoods(animation, payViewModel)
    }

    /**
     * Shows the tab strip and gives the conventional panel its tabbed background; initViews sets
     * the opposite state.
     */
    override fun hideLoading() {
        dialog.findViewById<ConstraintLayout>(R.id.clSelectTabBg).show()
        dialog.findViewById<ConstraintLayout>(R.id.clConventionalGoodsContent).background =
            getDrawableSafe(activity, R.drawable.bg_pop_purchase_general_tab)
    }

    /**
     * Starting state: no tab strip and the background made for a panel without tabs.
     */
    override fun initViews() {
        dialog.findViewById<ConstraintLayout>(R.id.clSelectTabBg).gone()
        dialog.findViewById<ConstraintLayout>(R.id.clConventionalGoodsContent).background =
            getDrawableSafe(activity, R.drawable.bg_pop_purchase_general_without_tab)
    }

    /**
     * Each callback is bound to exactly one view by id and takes no arguments, so the caller
     * decides what each tap does.
     */
    override fun setClickListeners(
        onCloseClick: () -> Unit,
        onTabActiveGoodsClick: () -> Unit,
        onTabConventionalGoodsClick: () -> Unit,
        onActiveDetailClick: () -> Unit,
        onActiveDetailV2Click: () -> Unit,
        onPlayCardClick: () -> Unit,
        onMiCloudCoinClick: () -> Unit
    ) {
        dialog.findViewById<ImageView>(R.id.ivClose).onClick { onCloseClick() }
        dialog.findViewById<LinearLayout>(R.id.llTabActiveGoods).onClick { onTabActiveGoodsClick() }
        dialog.findViewById<TextView>(R.id.tv_tab_conventional_goods).onClick { onTabConventionalGoodsClick() }
        dialog.findViewById<LinearLayout>(R.id.llActiveDetail).onClick { onActiveDetailClick() }
        dialog.findViewById<LinearLayout>(R.id.llActiveDetailV2).onClick { onActiveDetailV2Click() }
        dialog.findViewById<ConstraintLayout>(R.id.clPlayCard).onClick { onPlayCardClick() }
        dialog.findViewById<ConstraintLayout>(R.id.clMiCloudCoin).onClick { onMiCloudCoinClick() }
    }

    override fun showStorePage(storePage: StorePage) {
    }

    override fun onAttachedToWindow() {
        // post defers the check until the button has been laid out, so top holds a measured value.
        dialog.findViewById<ImageView>(R.id.ivClose).post {
            // Pin the close button to the top when it would be laid out off screen
            if (dialog.findViewById<ImageView>(R.id.ivClose).top <= 0) {
                val imageView = dialog.findViewById<ImageView>(R.id.ivClose)
                // The params are assigned back to the view so the changed bias and margins take
                // effect in the next layout.
                val layoutParams = imageView.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.verticalBias = 0.0f
                layoutParams.topMargin = 10.dp2px()
                layoutParams.bottomMargin = 0
                imageView.layoutParams = layoutParams
            }
        }
    }

    /**
     * Replaces the conventional list's items, turning a null or empty list into a new empty list.
     * Nothing happens if the adapter is missing or is not a PayItemAdapter, so
     * setItemClickListeners has to run first.
     */
    override fun setConventionalGoods(data: List<PayItemBean>?) {
        dialog.findViewById<RecyclerView>(R.id.ps_select).adapter?.let {
            (it as? PayItemAdapter)?.apply {
                // toMutableList copies the input, so later changes to the caller's list don't
                // reach the adapter.
                this.items = data?.takeIf { it.isNotEmpty() }?.toMutableList() ?: mutableListOf()
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Same as setConventionalGoods, but for the active list's GoodsAdapter.
     */
    override fun setGoodsList(data: List<GameGoodItem>?) {
        dialog.findViewById<RecyclerView>(R.id.rvActiveGoodSelect).adapter?.let {
            (it as? GoodsAdapter)?.apply {
                this.items = data?.takeIf { it.isNotEmpty() }?.toMutableList() ?: mutableListOf()
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Creates both adapters with empty lists and horizontal layout managers; setConventionalGoods
     * and setGoodsList fill them later. Item taps go straight to the given callbacks, and
     * onShowDesDialog goes only to the active adapter.
     */
    override fun setItemClickListeners(
        onConventionalGoodsItemClick: (PayItemBean) -> Unit,
        onActiveGoodsItemClick: (GameGoodItem) -> Unit,
        onShowDesDialog: (String, CharSequence, Int) -> Unit
    ) {
        val conventionalGoodsList = dialog.findViewById<RecyclerView>(R.id.ps_select)
        conventionalGoodsList.adapter =
            PayItemAdapter(payViewModel, emptyList(), onConventionalGoodsItemClick)
        conventionalGoodsList.layoutManager =
            LinearLayoutManager(activity).apply { orientation = LinearLayoutManager.HORIZONTAL }
        // Adds a 3dp gap between neighboring items.
        conventionalGoodsList.addItemDecoration(HorizontalSpaceDecoration(3.dp2px()))

        dialog.findViewById<RecyclerView>(R.id.rvActiveGoodSelect).apply {
            // Unlike the conventional list, the active list is also made visible here.
            show()
            adapter = GoodsAdapter(
                payViewModel,
                emptyList(),
                onActiveGoodsItemClick,
                onShowDesDialog
            )
            layoutManager =
                LinearLayoutManager(activity).apply { orientation = LinearLayoutManager.HORIZONTAL }
            addItemDecoration(HorizontalSpaceDecoration(3.dp2px()))
        }
    }

    /**
     * Has to run before every other method, since it fills the lateinit fields. It also sets the
     * starting detail state (V2 detail and gifted block shown, plain detail hidden), which
     * updateActiveGoods may change later.
     */
    override fun attachDialog(dialog: PayDialog) {
        this.dialog = dialog
        this.activity = dialog.activity
        this.payViewModel = dialog.payViewModel

        // A tap anywhere on the root runs ImmersiveWindowAction with the dialog. TouchAreaExpander
        // is posted, so it runs after the root's pending layout.
        dialog.findViewById<ConstraintLayout>(R.id.root_pay_view)
            .onClick(ImmersiveWindowAction(dialog))
        dialog.findViewById<ConstraintLayout>(R.id.root_pay_view).post(TouchAreaExpander(dialog))

        dialog.findViewById<LinearLayout>(R.id.llActiveDetail).gone()
        dialog.findViewById<ConstraintLayout>(R.id.clActiveGifted).show()
        dialog.findViewById<LinearLayout>(R.id.llActiveDetailV2).show()
    }

    /**
     * Cancels and drops the tab highlight animator.
     */
    override fun release() {
        tabAnimator?.cancel()
        tabAnimator = null
    }

    /**
     * showTab controls only the entry animation: when true, animators are built for the titles,
     * tips row, portrait and list; when false, the detail rows get larger touch areas instead. In
     * both cases the gift layout is chosen and the panels are swapped.
     */
    private fun updateActiveGoods(showTab: Boolean, payViewModel: PayViewModel) {
        if (showTab) {
            val paymentViewAnimation = CustomizeConfigStore.config?.paymentViewAnimation
            if (paymentViewAnimation != null) {
                val animators = mutableListOf<Animator>()
                paymentViewAnimation.textPurchaseEventsMainTitle?.let { animationItems ->
                    animators.addAll(
                        createAnimators(
                            dialog.findViewById<ImageView>(R.id.ivActiveGoodsTitle),
                            animationItems
                        )
                    )
                }

                paymentViewAnimation.textPurchaseEventsSubTitle?.let { animationItems ->
                    animators.addAll(
                        createAnimators(
                            dialog.findViewById<ImageView>(R.id.ivActiveGoodsSubTitle),
                            animationItems
                        )
                    )
                }

                paymentViewAnimation.textPurchaseEventsSubTitle?.let { animationItems ->
                    animators.addAll(
                        createAnimators(
                            dialog.findViewById<LinearLayout>(R.id.llActiveTips),
                            animationItems
                        )
                    )
                }

                paymentViewAnimation.portraitView?.let { animationItems ->
                    animators.addAll(
                        createAnimators(
                            dialog.findViewById<ImageView>(R.id.ivActiveGoodsPortraitPurchaseEvents),
                            animationItems
                        )
                    )
                }

                paymentViewAnimation.gameGoodsListView?.let { animationItems ->
                    animators.addAll(
                        createAnimators(
                            dialog.findViewById<RecyclerView>(R.id.rvActiveGoodSelect),
                            animationItems
                        )
                    )
                }
                // The set starts through post on the active content view, after the visibility
                // changes made below in this call.
                if (animators.isNotEmpty()) {
                    dialog.findViewById<ConstraintLayout>(R.id.clActiveGoodsContent)
                        .post(StartAnimationRunnable(animators, this))
                }
            }
        } else {
            // Touch areas are set only on the non-animated path.
            updateTouchAreas()
        }

        // A gift limit of 0 or an activity duration of 0 selects the plain detail layout and hides
        // the duration label. A null payGoods makes both checks false, so the gifted layout is
        // shown with empty texts.
        if (payViewModel.payGoods?.giftLimit == 0 || payViewModel.payGoods?.activityDurationSec == 0L) {
            dialog.findViewById<ConstraintLayout>(R.id.clActiveGifted).gone()
            dialog.findViewById<LinearLayout>(R.id.llActiveDetailV2).gone()
            dialog.findViewById<LinearLayout>(R.id.llActiveDetail).show()
            dialog.findViewById<TextView>(R.id.tv_active_goods_duration).gone()
        } else {
            dialog.findViewById<ConstraintLayout>(R.id.clActiveGifted).show()
            dialog.findViewById<LinearLayout>(R.id.llActiveDetailV2).show()
            dialog.findViewById<TextView>(R.id.tv_tag_msg).text =
                payViewModel.payGoods?.getGiftLimitProgress(activity)
                    ?.let { HtmlStyleConverter.fromHtmlIncludeBody2(it) } ?: ""
            dialog.findViewById<LinearLayout>(R.id.llActiveDetail).gone()
            dialog.findViewById<TextView>(R.id.tv_active_goods_duration).show()
            dialog.findViewById<TextView>(R.id.tv_active_goods_duration).text =
                payViewModel.payGoods?.getActivityDuration(activity)
                    ?.let { HtmlStyleConverter.fromHtmlIncludeBody2(it) } ?: ""
        }

        // The active panel replaces the conventional one, and the coin box is hidden with the play
        // card re-anchored.
        dialog.findViewById<ConstraintLayout>(R.id.clConventionalGoodsContent).invisible()
        dialog.findViewById<ConstraintLayout>(R.id.clActiveGoodsContent).show()
        setMiCloudCoinVisible(false)
    }

    /**
     * Moves the play card and coin boxes by rewriting their end constraints. When visible, the
     * coin box sits at the parent's end and the play card is placed 6dp before it. When hidden,
     * the play card takes the parent's end and the coin box sits 6dp before it.
     */
    private fun setMiCloudCoinVisible(visible: Boolean) {
        if (visible) {
            dialog.findViewById<ConstraintLayout>(R.id.clMiCloudCoin).show()
            val clPlayCard = dialog.findViewById<ConstraintLayout>(R.id.clPlayCard)
            val layoutParamsClPlayCard = clPlayCard.layoutParams as ConstraintLayout.LayoutParams
            // Each box gets one end anchor and has the other one cleared.
            layoutParamsClPlayCard.endToStart = R.id.clMiCloudCoin
            layoutParamsClPlayCard.endToEnd = ConstraintLayout.LayoutParams.UNSET
            layoutParamsClPlayCard.marginEnd = 6.dp2px().toInt()
            clPlayCard.layoutParams = layoutParamsClPlayCard

            val clMiCloudCoin = dialog.findViewById<ConstraintLayout>(R.id.clMiCloudCoin)
            val layoutParamsClMiCloudCoin = clMiCloudCoin.layoutParams as ConstraintLayout.LayoutParams
            layoutParamsClMiCloudCoin.endToStart = ConstraintLayout.LayoutParams.UNSET
            layoutParamsClMiCloudCoin.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParamsClMiCloudCoin.marginEnd = 0.dp2px().toInt()
            clMiCloudCoin.layoutParams = layoutParamsClMiCloudCoin
        } else {
            dialog.findViewById<ConstraintLayout>(R.id.clMiCloudCoin).invisible()
            val clMiCloudCoin = dialog.findViewById<ConstraintLayout>(R.id.clMiCloudCoin)
            val layoutParamsClMiCloudCoin = clMiCloudCoin.layoutParams as ConstraintLayout.LayoutParams
            layoutParamsClMiCloudCoin.endToStart = R.id.clPlayCard
            layoutParamsClMiCloudCoin.endToEnd = ConstraintLayout.LayoutParams.UNSET
            layoutParamsClMiCloudCoin.marginEnd = 6.dp2px().toInt()
            clMiCloudCoin.layoutParams = layoutParamsClMiCloudCoin

            val clPlayCard = dialog.findViewById<ConstraintLayout>(R.id.clPlayCard)
            val layoutParamsClPlayCard = clPlayCard.layoutParams as ConstraintLayout.LayoutParams
            layoutParamsClPlayCard.endToStart = ConstraintLayout.LayoutParams.UNSET
            layoutParamsClPlayCard.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParamsClPlayCard.marginEnd = 0.dp2px().toInt()
            clPlayCard.layoutParams = layoutParamsClPlayCard
        }

        // When the flag is on, the guide is hidden. Otherwise its placement waits for layout, so
        // that lefts and widths are measured.
        if (CloudConfig.isKeyEnabled(activity, "cg.key_function_all_platform_available_guide")) {
            dialog.findViewById<ImageView>(R.id.ivAllPlatformGuide).gone()
        } else {
            dialog.findViewById<ConstraintLayout>(R.id.clWalletInfo).post {
                // Logs the two edges used in the overlap check below.
                SoraLog.verbose("ivAllPlatformGuide.right = ${dialog.findViewById<ImageView>(R.id.ivAllPlatformGuide).right}, " +
                        "clWalletInfo.left = ${dialog.findViewById<ConstraintLayout>(R.id.clWalletInfo).left - 8.dp2px()}")

                // Anchor the guide to the wallet info when it would overlap it
                if (dialog.findViewById<ConstraintLayout>(R.id.clSelectTabBg).left + dialog.findViewById<ImageView>(R.id.ivAllPlatformGuide).width >
                    dialog.findViewById<ConstraintLayout>(R.id.clWalletInfo).left - 8.dp2px()) {
                    // Example at density 3: a tab strip left of 0 plus a guide width of 120px is
                    // more than a wallet left of 100px minus 24px (76px), so the guide is anchored
                    // 8dp before the wallet info. Otherwise it returns to the parent's start with
                    // no margin.
                    val layoutParamsIvAllPlatformGuide = dialog.findViewById<ImageView>(R.id.ivAllPlatformGuide).layoutParams
                            as ConstraintLayout.LayoutParams
                    layoutParamsIvAllPlatformGuide.startToStart = ConstraintLayout.LayoutParams.UNSET
                    layoutParamsIvAllPlatformGuide.endToStart = R.id.clWalletInfo
                    layoutParamsIvAllPlatformGuide.marginEnd = 8.dp2px().toInt()
                    dialog.findViewById<ImageView>(R.id.ivAllPlatformGuide).layoutParams = layoutParamsIvAllPlatformGuide
                } else {
                    val layoutParamsIvAllPlatformGuide = dialog.findViewById<ImageView>(R.id.ivAllPlatformGuide).layoutParams
                            as ConstraintLayout.LayoutParams
                    layoutParamsIvAllPlatformGuide.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    layoutParamsIvAllPlatformGuide.endToStart = ConstraintLayout.LayoutParams.UNSET
                    layoutParamsIvAllPlatformGuide.marginEnd = 0
                    dialog.findViewById<ImageView>(R.id.ivAllPlatformGuide).layoutParams = layoutParamsIvAllPlatformGuide
                }
                // Shown in both branches, after its constraints are chosen.
                dialog.findViewById<ImageView>(R.id.ivAllPlatformGuide).show()
            }
        }
    }

    /**
     * Enlarges the tap targets of the detail rows that are currently visible by installing a
     * TouchDelegate on a container: V2 grows by 8dp per side with the delegate on the active
     * content, and the plain detail grows by 16dp per side with the delegate on the tips row. A
     * view holds only one delegate, so each call replaces the earlier one.
     */
    fun updateTouchAreas() {
        if (dialog.findViewById<LinearLayout>(R.id.llActiveDetailV2).visibility == View.VISIBLE) {
            // Posted so that getHitRect reads the laid-out bounds.
            dialog.findViewById<LinearLayout>(R.id.llActiveDetailV2).post {
                val activeDetailV2TouchRect = Rect()
                dialog.findViewById<LinearLayout>(R.id.llActiveDetailV2).getHitRect(activeDetailV2TouchRect)
                val expandSize = 8.dp2px()
                // Example at density 3: a hit rect from (20,10) to (120,50) grown by 24px becomes
                // (-4,-14) to (144,74).
                activeDetailV2TouchRect.top -= expandSize
                activeDetailV2TouchRect.bottom += expandSize
                activeDetailV2TouchRect.left -= expandSize
                activeDetailV2TouchRect.right += expandSize

                val activeDetailV2TouchDelegate = TouchDelegate(
                    activeDetailV2TouchRect,
                    dialog.findViewById<LinearLayout>(R.id.llActiveDetailV2)
                )

                dialog.findViewById<ConstraintLayout>(R.id.clActiveGoodsContent)
                    .touchDelegate = activeDetailV2TouchDelegate
            }
        }

        if (dialog.findViewById<LinearLayout>(R.id.llActiveDetail).visibility == View.VISIBLE) {
            // Posted for the same reason as the V2 branch; the margin here is twice as wide.
            dialog.findViewById<LinearLayout>(R.id.llActiveDetail).post {
                val activeDetailTouchRect = Rect()
                dialog.findViewById<LinearLayout>(R.id.llActiveDetail).getHitRect(activeDetailTouchRect)
                val expandSize = 16.dp2px()
                activeDetailTouchRect.top -= expandSize
                activeDetailTouchRect.bottom += expandSize
                activeDetailTouchRect.left -= expandSize
                activeDetailTouchRect.right += expandSize

                val activeDetailTouchDelegate = TouchDelegate(
                    activeDetailTouchRect,
                    dialog.findViewById<LinearLayout>(R.id.llActiveDetail)
                )
                // The delegate sits on the tips row, so taps inside that row's bounds are
                // forwarded to the detail row.
                dialog.findViewById<LinearLayout>(R.id.llActiveTips)
                    .touchDelegate = activeDetailTouchDelegate
            }
        }
    }

    /**
     * Turns each config item into animators by type: alpha gives one, position gives zero to two,
     * and any other type is skipped. Building the animators applies each view's starting alpha or
     * offset at once, before anything plays.
     */
    private fun createAnimators(
        targetView: View,
        animationItemList: List<PaymentViewAnimationItem>
    ): List<Animator> {
        val animators = mutableListOf<Animator>()
        animationItemList.forEach { animationItem ->
            when (animationItem.type) {
                "alpha" -> {
                    animators.add(createAlphaAnimator(targetView, animationItem))
                }

                "position" -> {
                    animators.addAll(createTranslateAnimators(targetView, animationItem))
                }
            }
        }
        return animators
    }

    /**
     * An axis with a zero offset gets no animator. The view is moved to the offset now and
     * animated back to 0. Duration and delay are in seconds: 0.3 and 0.1 give 300 ms and a 100 ms
     * start delay.
     */
    private fun createTranslateAnimators(
        targetView: View,
        animationItem: PaymentViewAnimationItem
    ): List<ValueAnimator> {
        val animators = mutableListOf<ValueAnimator>()
        if (animationItem.offsetX != 0) {
            targetView.translationX = animationItem.offsetX.dp2px().toFloat()
            val translateAnimator =
                ValueAnimator.ofFloat(animationItem.offsetX.dp2px().toFloat(), 0f)
                    .setDuration((animationItem.duration * 1_000).toLong())
                    .apply {
                        addUpdateListener(TranslationXUpdater(targetView))
                        // A delay of 0 or less keeps the animator's default start delay.
                        if (animationItem.delay > 0) {
                            startDelay = (animationItem.delay * 1_000).toLong()
                        }
                    }
            animators.add(translateAnimator)
        }
        if (animationItem.offsetY != 0) {
            targetView.translationY = animationItem.offsetY.dp2px().toFloat()
            val translateAnimator =
                ValueAnimator.ofFloat(animationItem.offsetY.dp2px().toFloat(), 0f)
                    .setDuration((animationItem.duration * 1_000).toLong())
                    .apply {
                        addUpdateListener(TranslationYUpdater(targetView))
                        if (animationItem.delay > 0) {
                            startDelay = (animationItem.delay * 1_000).toLong()
                        }
                    }
            animators.add(translateAnimator)
        }
        return animators
    }

    /**
     * Makes the view transparent at once and fades it to full opacity, using the same
     * seconds-to-milliseconds conversion as the translation animators.
     */
    private fun createAlphaAnimator(
        targetView: View,
        animationItem: PaymentViewAnimationItem
    ): ObjectAnimator {
        targetView.alpha = 0f
        val alphaAnimator = ObjectAnimator.ofFloat(targetView, "alpha", 0f, 1f)
            .setDuration((animationItem.duration * 1_000).toLong())
            .apply {
                if (animationItem.delay > 0) {
                    startDelay = (animationItem.delay * 1_000).toLong()
                }
            }
        return alphaAnimator
    }

    /**
     * Writes each frame's value to translationX; the cast holds because the animator was made with
     * ofFloat.
     */
    private class TranslationXUpdater(private val targetView: View) : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            targetView.translationX = animation.animatedValue as Float
        }
    }

    /**
     * Same as TranslationXUpdater, but writes translationY.
     */
    private class TranslationYUpdater(private val targetView: View) : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            targetView.translationY = animation.animatedValue as Float
        }
    }

    /**
     * Runs on the conventional content view after the post. It cancels the previous conventional
     * set, plays all animators together, and keeps the new set on the view for the next run.
     */
    private class TranslationRunnableHolder(
        private val animators: List<Animator>,
        private val view: PayDialogView
    ) : Runnable {
        override fun run() {
            view.conventionalAnimatorSet?.cancel()
            val animatorSet = AnimatorSet()
            animatorSet.playTogether(animators)
            view.conventionalAnimatorSet = animatorSet
            animatorSet.start()
        }
    }

    /**
     * Same as TranslationRunnableHolder, but tracks the set in activeAnimatorSet for the active
     * panel.
     */
    private class StartAnimationRunnable(private val animators: List<Animator>, private val view: PayDialogView) : Runnable {
        override fun run() {
            view.activeAnimatorSet?.cancel()
            val animatorSet = AnimatorSet()
            animatorSet.playTogether(animators)
            view.activeAnimatorSet = animatorSet
            animatorSet.start()
        }
    }

    /**
     * Sets the tab highlight's top margin from each frame's value and assigns the params back so
     * the highlight is laid out again; the other margins stay as they are.
     */
    private class MarginAnimationListener(
        private val layoutParams: ConstraintLayout.LayoutParams,
        private val view: PayDialogView,
        private val tab: Int,
        private val animation: Boolean
    ) : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            layoutParams.setMargins(
                layoutParams.leftMargin,
                (animation.animatedValue as Float).toInt(),
                layoutParams.rightMargin,
                layoutParams.bottomMargin
            )
            view.dialog.findViewById<ImageView>(R.id.iv_tab_select_bg).layoutParams = layoutParams
        }
    }

    /**
     * Moves the highlight by its top margin: 4dp for any tab plus 46dp for tab 0, so at density 2
     * tab 0 ends at 100px and tab 1 at 8px. Without animation the margin is set at once. With
     * animation nothing runs if the margin is already at the target; otherwise it animates from
     * the current margin over the config duration, or 0.25 s when none is set.
     */
    override fun switchTab(tab: Int, animation: Boolean) {
        val imageView = dialog.findViewById<ImageView>(R.id.iv_tab_select_bg)
        // Returns without any change if the highlight's params are not ConstraintLayout params.
        val layoutParams = imageView.layoutParams as? ConstraintLayout.LayoutParams ?: return
        var endMargin = 4.dp2px().toInt()
        if (tab == 0) {
            endMargin += 46.dp2px().toInt()
        }
        // Cancelled before either path, so a running slide can't overwrite the margin set below.
        tabAnimator?.cancel()

        if (!animation) {
            layoutParams.setMargins(
                layoutParams.leftMargin,
                endMargin,
                layoutParams.rightMargin,
                layoutParams.bottomMargin
            )
            dialog.findViewById<ImageView>(R.id.iv_tab_select_bg).layoutParams = layoutParams
            return
        }

        // Checked after the cancel, so a slide that was stopped partway starts again from the
        // margin where it stopped.
        if (endMargin == layoutParams.topMargin) {
            return
        }

        tabAnimator = ValueAnimator.ofFloat(layoutParams.topMargin.toFloat(), endMargin.toFloat())
        tabAnimator?.run {
            addUpdateListener(MarginAnimationListener(layoutParams, this@PayDialogView, tab, animation))
            duration =
                ((CustomizeConfigStore.config?.paymentViewAnimation?.tabButtonAnimationDuration
                    ?: 0.25f) * 1_000).toLong()
            start()
        }
    }
}
