/*
 * Drives the views of a payment dialog for the PayView interface: attachDialog stores the dialog,
 * activity and view model that every other method reads, so it must run first, and it also
 * enlarges touch targets and adjusts layout to the screen's shape. The dialog has two modes.
 * showPayDialog shows the active-goods list and detail button, and hidePayDialog swaps in the
 * conventional list and wallet boxes. Tab state is kept on two TextViews' selected flags and on an
 * indicator image whose top margin switchTab moves, through one shared tabAnimator that release
 * cancels. setItemClickListeners installs the two list adapters that setConventionalGoods and
 * setGoodsList later refill, while showStorePage and bindViewModel fill images and texts from
 * store-page and wallet data.
 */
package pay.dialog

import app.pay3.GoodsCompactAdapter
import app.pay3.PayItemAdapter2
import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.TouchDelegate
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import color.parseColorSafe
import com.bumptech.glide.Glide
import com.landaren.zennorio.commonlib.bean.StorePage
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.view.image.RightCropImageView
import com.landaren.zennorio.interfaces.pay.http.entity.GameGoodItem
import com.landaren.zennorio.interfaces.pay.http.entity.PayItemBean
import com.landaren.gamecloud.pay.view.PayUaViewV2
import app.config4.CustomizeConfigStore
import app.language.LanguageManager
import app.log.SoraLog
import com.landaRen.cloudgames.Nap.R
import app.payment.StorePageLoader
import app.runtime.fromHtmlIncludeBody2
import app.state.ZennoRioConfig
import app.util.StatusBarUtil
import utils.colorToHex
import utils.dp2px
import utils.getAspectRatio
import utils.getBottomSheetHeight
import utils.gone
import utils.invisible
import utils.isSmallScreen
import utils.onClick
import utils.show
import app.pay4.PayViewModel

/**
 * 支付弹窗类
 */
class PayDialogView2 : PayView {

    /**
     * Set in attachDialog, and every view lookup here goes through it, so calling any other method
     * first throws UninitializedPropertyAccessException.
     */
    lateinit var dialog : PayDialog

    /**
     * Copied from the dialog and used for Glide loads, screen measurements and color lookups, and
     * for the finishing or destroyed checks before image loads.
     */
    lateinit var activity: AppCompatActivity

    /**
     * Captured once and passed to both list adapters in setItemClickListeners; bindViewModel and
     * hidePayDialog use the view model passed to them instead.
     */
    lateinit var payViewModel: PayViewModel

    /**
     * Only one tab-indicator animation is kept: switchTab cancels the old one before starting
     * another, so two animators never write the same margin.
     */
    private var tabAnimator: ValueAnimator? = null

    /**
     * Resource ids handed to the dialog: a layout for the content and the result images for
     * success and failure.
     */
    override fun getTabCount()=R.layout.pay_dialog_v3_layout
    override fun getPaySuccessImage()= R.drawable.img_pay_success
    override fun getPayFailImage()= R.drawable.img_pay_fail

    /**
     * One-time setup; the root click handler reapplies fullscreen to the window each time the
     * background is tapped, keeping the status bar state right.
     */
    override fun attachDialog(dialog: PayDialog) {
        this.dialog = dialog
        // 初始化
        this.activity = dialog.activity
        this.payViewModel = dialog.payViewModel

        // 这里保证下状态栏设置正确
        this.dialog.findViewById<ConstraintLayout>(R.id.root_pay_view).onClick {
            // Dialog.getWindow can be null when the dialog has no window, hence the safe call.
            this.dialog.window?.let {
                with(StatusBarUtil) { it.fullscreen() }
            }
        }

        // Posted so the close icon has been laid out before its hit rect is read. Growing each
        // side by 12dp turns a 24dp icon into a 48dp-square target handled by the root.
        dialog.findViewById<ConstraintLayout>(R.id.root_pay_view).post {
            val hitRect = Rect()
            dialog.findViewById<ImageView>(R.id.ivClose).getHitRect(hitRect)
            hitRect.top -= 12.dp2px()
            hitRect.bottom += 12.dp2px()
            hitRect.left -= 12.dp2px()
            hitRect.right += 12.dp2px()
            val touchDelegate = TouchDelegate(hitRect, dialog.findViewById<ImageView>(R.id.ivClose))
            dialog.findViewById<ConstraintLayout>(R.id.root_pay_view).touchDelegate = touchDelegate
        }

        // The detail button starts hidden until showPayDialog shows it; its default look is a
        // transparent fill with a 1dp grey outline and an 11dp radius, which showStorePage may
        // recolor.
        dialog.findViewById<TextView>(R.id.tvActiveDetail).gone()
        val drawable = GradientDrawable()
        drawable.setColor(Color.TRANSPARENT)
        drawable.setStroke(1.dp2px(), "#FF747474".parseColorSafe())
        drawable.cornerRadius = 11.dp2px().toFloat()
        dialog.findViewById<TextView>(R.id.tvActiveDetail).background = drawable

        var screenRatio = getAspectRatio(activity)
        SoraLog.verbose("screenRatio = $screenRatio")

        // 活动item,按屏幕比例适配
        dialog.findViewById<ImageView>(R.id.ivActiveGoodsPortraitPurchaseEvents).post {
            // Three bands: a ratio strictly between 1.7 and 2 shifts the portrait right by 15% of
            // its width (400px wide gives 60px), or by 60dp if the width is still 0. Below 1.7 the
            // layout changes, and exactly 1.7 or 2 and above leave the view untouched.
            if (screenRatio > 1.7 && screenRatio < 2) {
                val width = dialog.findViewById<ImageView>(R.id.ivActiveGoodsPortraitPurchaseEvents).width
                val translationX = if(width > 0){
                    SoraLog.verbose("screenRatio > 1.7 && screenRatio < 2, dialog.ivActiveGoodsPortraitPurchaseEvents translationX:${dialog.findViewById<ImageView>(R.id.ivActiveGoodsPortraitPurchaseEvents).width * 0.15}")
                    (dialog.findViewById<ImageView>(R.id.ivActiveGoodsPortraitPurchaseEvents).width * 0.15).toFloat()
                } else {
                    SoraLog.verbose("screenRatio > 1.7 && screenRatio < 2, dialog.ivActiveGoodsPortraitPurchaseEvents translationX:could not get ivActiveGoodsPortraitPurchaseEvents.width, use 60.dp2px")
                    60.dp2px().toFloat()
                }
                dialog.findViewById<ImageView>(R.id.ivActiveGoodsPortraitPurchaseEvents).translationX = translationX
            } else if (screenRatio < 1.7) {
                val params = dialog.findViewById<ImageView>(R.id.ivActiveGoodsPortraitPurchaseEvents).layoutParams as ConstraintLayout.LayoutParams
                params.matchConstraintPercentHeight = 0.8f
                params.topToTop = ConstraintLayout.LayoutParams.UNSET
                dialog.findViewById<ImageView>(R.id.ivActiveGoodsPortraitPurchaseEvents).layoutParams = params
            }
        }

        // Small screens get a narrower title, a scaled close icon and wallet box, and a resized
        // tab background.
        if(isSmallScreen(activity)){
            dialog.findViewById<ImageView>(R.id.ivActiveGoodsTitle).post {
                SoraLog.verbose("screenRatio < 1.7, dialog.ivActiveGoodsTitle updateLayoutParams")
                val params = dialog.findViewById<ImageView>(R.id.ivActiveGoodsTitle).layoutParams as ConstraintLayout.LayoutParams
                // Width 0 is match-constraint in ConstraintLayout, which
                // matchConstraintPercentWidth needs to take effect at 65%.
                params.width = 0
                params.matchConstraintPercentWidth = 0.65f
                dialog.findViewById<ImageView>(R.id.ivActiveGoodsTitle).layoutParams = params
            }

            // The value is used as a scale factor; infinite or NaN results are skipped so the
            // views keep their normal size instead of getting broken transforms.
            val scale = getBottomSheetHeight(activity)
            SoraLog.verbose("pad scale = $scale")
            if(!scale.isInfinite() && !scale.isNaN()){
                // Pivot at top-left keeps the icon anchored at its layout corner while it shrinks
                // or grows.
                dialog.findViewById<ImageView>(R.id.ivClose).apply {
                    scaleX = scale
                    scaleY = scale
                    pivotX = 0f
                    pivotY = 0f
                }
                // Posted because width is 0 before layout; the pivot at the right edge keeps the
                // box anchored at its top-right corner.
                dialog.findViewById<ConstraintLayout>(R.id.clWalletInfo).post{
                    dialog.findViewById<ConstraintLayout>(R.id.clWalletInfo).apply {
                        scaleX = scale
                        scaleY = scale
                        pivotX = width.toFloat()
                        pivotY = 0f
                    }
                }

                // The detail button gets a fixed 1.2 factor, independent of scale, growing from
                // its top-left corner.
                dialog.findViewById<TextView>(R.id.tvActiveDetail).apply {
                    scaleX = 1.2f
                    scaleY = 1.2f
                    pivotX = 0f
                    pivotY = 0f
                }
                dialog.findViewById<ConstraintLayout>(R.id.clSelectTabBg).apply {
                    val params = layoutParams as ConstraintLayout.LayoutParams
                    // The width follows the same factor, for example scale 0.8 gives 104dp instead
                    // of 130dp.
                    params.width = (130.dp2px() * scale).toInt()
                    layoutParams = params
                }
            }
        }
    }

    /**
     * Each bound view only forwards its click to the matching callback; the dialog decides what a
     * click does.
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
        dialog.findViewById<ImageView>(R.id.ivClose).onClick {
            onCloseClick()
        }
        dialog.findViewById<TextView>(R.id.tv_tab_active_goods).onClick {
            onTabActiveGoodsClick()
        }
        dialog.findViewById<TextView>(R.id.tv_tab_conventional_goods).onClick {
            onTabConventionalGoodsClick()
        }
        dialog.findViewById<TextView>(R.id.tvActiveDetail).onClick {
            onActiveDetailClick()
        }
        dialog.findViewById<ConstraintLayout>(R.id.clPlayCard).onClick {
            onPlayCardClick()
        }
        dialog.findViewById<ConstraintLayout>(R.id.clMiCloudCoin).onClick {
            onMiCloudCoinClick()
        }
    }

    /**
     * Resets to the active-goods tab selected, the same state as selectTab(1).
     */
    override fun refresh() {
        dialog.findViewById<TextView>(R.id.tv_tab_active_goods).isSelected = true
        dialog.findViewById<TextView>(R.id.tv_tab_conventional_goods).isSelected = false
    }

    override fun selectConventionalGoodsTab() {
        dialog.findViewById<TextView>(R.id.tv_tab_active_goods).isSelected = false
        dialog.findViewById<TextView>(R.id.tv_tab_conventional_goods).isSelected = true
    }

    /**
     * Only 1 selects the active-goods tab; every other value, 0 included, selects the conventional
     * tab.
     */
    override fun selectTab(selectedTab: Int) {
        if (selectedTab == 1) {
            dialog.findViewById<TextView>(R.id.tv_tab_active_goods).isSelected = true
            dialog.findViewById<TextView>(R.id.tv_tab_conventional_goods).isSelected = false
        } else {
            dialog.findViewById<TextView>(R.id.tv_tab_active_goods).isSelected = false
            dialog.findViewById<TextView>(R.id.tv_tab_conventional_goods).isSelected = true
        }
    }

    /**
     * The tab background stays hidden from here until hideLoading shows it.
     */
    override fun initViews() {
        dialog.findViewById<ConstraintLayout>(R.id.clSelectTabBg).gone()
    }

    override fun hideLoading() {
        dialog.findViewById<ConstraintLayout>(R.id.clSelectTabBg).show()
    }

    /**
     * Refreshes the title from the cached store page if one exists, then moves the indicator by
     * its top margin. At density 3 with a 40px active tab, tab 0 gives 24 + 40 + 3 = 67px; any
     * other tab gives 24px.
     */
    override fun switchTab(tab: Int, animation: Boolean) {
        StorePageLoader.getStorePage()?.let { setupStorePageTitle(it) }
        (dialog.findViewById<ImageView>(R.id.iv_tab_select_bg).layoutParams as? ConstraintLayout.LayoutParams)?.let {
            // 计算top
            var newTop = 8.dp2px()
            if(tab == 0){
                newTop += dialog.findViewById<TextView>(R.id.tv_tab_active_goods).height + 1.dp2px()
            }

            // Cancelled before either branch, so even an instant switch stops an animation that
            // would otherwise overwrite the margin on its next frame.
            tabAnimator?.cancel()
            if (animation) {
                // Skipping when already at the target avoids starting an animation with nothing to
                // move.
                if(newTop != it.topMargin){
                    tabAnimator = ValueAnimator.ofFloat(it.topMargin.toFloat(), newTop.toFloat())
                    tabAnimator?.addUpdateListener { animator ->
                        val value = animator.animatedValue as Float
                        // Each frame writes the same LayoutParams back; reassigning layoutParams
                        // is what requests the new layout.
                        it.setMargins(it.leftMargin, value.toInt(), it.rightMargin, it.bottomMargin)
                        dialog.findViewById<ImageView>(R.id.iv_tab_select_bg).layoutParams = it
                    }
                    // Configured seconds become milliseconds; without config the default 0.25s
                    // gives 250ms.
                    tabAnimator?.duration = ((CustomizeConfigStore.config?.paymentViewAnimation?.tabButtonAnimationDuration ?: 0.25f) * 1000).toLong()
                    tabAnimator?.start()
                }
            } else {
                // Non-animated path sets the final margin in one step.
                it.setMargins(it.leftMargin, newTop, it.rightMargin, it.bottomMargin)
                dialog.findViewById<ImageView>(R.id.iv_tab_select_bg).layoutParams = it
            }
        }
    }

    /**
     * Both guards return early because Glide refuses to start a load for a destroyed activity.
     * Empty URLs leave the current images as they are.
     */
    override fun showStorePage(storePage: StorePage) {
        if (activity.isFinishing) { return }
        if (activity.isDestroyed) { return }
        if (storePage.character_url.isNotEmpty()) {
            // A custom target is used so the loaded drawable can be cast and started as an
            // animated WebP after it is set.
            Glide.with(activity)
                .load(storePage.character_url)
                .into(object : com.bumptech.glide.request.target.CustomViewTarget<ImageView, Drawable>(dialog.findViewById<ImageView>(R.id.ivActiveGoodsPortraitPurchaseEvents)) {
                    override fun onResourceReady(resource: Drawable, transition: com.bumptech.glide.request.transition.Transition<in Drawable>?) {
                        view.setImageDrawable(resource)
                        // The cast fails for non-WebP resources; the exception is caught and
                        // logged, so the image still shows but is not started.
                        try {
                            (resource as com.bumptech.glide.integration.webp.decoder.WebpDrawable).setLoopCount(0)
                            resource.start()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            SoraLog.verbose("setupStorePage: character onResourceReady Exception: $Unit")
                        }
                    }
                    override fun onResourceCleared(placeholder: Drawable?) {
                        SoraLog.verbose("setupStorePage: character onResourceCleared")
                    }
                    // A failed load leaves whatever the view already showed.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                    }
                })
        }

        // The same placeholder shows while loading and on failure.
        if (storePage.character_background_url.isNotEmpty()) {
            Glide.with(activity)
                .load(storePage.character_background_url)
                .placeholder(R.drawable.img_placeholder_purchase_bg)
                .error(R.drawable.img_placeholder_purchase_bg)
                .into(dialog.findViewById<RightCropImageView>(R.id.ivPayBg))
        }
        // Refreshed on every call; setupStorePageTitle picks the URL for the dialog's current tab.
        setupStorePageTitle(storePage)
        // The store color replaces the grey outline from attachDialog and is also applied to the
        // button text.
        if (storePage.button_color.isNotEmpty()) {
            val colorRectangle = storePage.button_color.parseColorSafe()
            val drawable = GradientDrawable()
            drawable.setColor(Color.TRANSPARENT)
            drawable.setStroke(1.dp2px(), colorRectangle)
            drawable.cornerRadius = 11.dp2px().toFloat()
            dialog.findViewById<TextView>(R.id.tvActiveDetail).background = drawable
            dialog.findViewById<TextView>(R.id.tvActiveDetail).setTextColor(colorRectangle)
        }
    }

    /**
     * Tab 0 uses cloud_item_title_url and any other tab uses game_item_title_url; an empty URL
     * loads nothing, so the previous title image stays.
     */
    fun setupStorePageTitle(storePage: StorePage) {
        if (activity.isFinishing) { return }
        if (activity.isDestroyed) { return }
        val url = if (dialog.currentTab == 0) {
            storePage.cloud_item_title_url
        } else {
            storePage.game_item_title_url
        }
        if (url.isNotEmpty()) {
            Glide.with(activity)
                .load(url)
                .into(dialog.findViewById<ImageView>(R.id.ivActiveGoodsTitle))
        }
    }

    /**
     * Active mode: the conventional list becomes invisible, not gone, so it keeps its space in the
     * layout, and the coin box is hidden.
     */
    override fun showPayDialog(animation: Boolean, payViewModel: PayViewModel) {
        expandActiveDetailTouchArea()
        dialog.findViewById<PayUaViewV2>(R.id.tvUaNoticeDialog).gone()
        dialog.findViewById<TextView>(R.id.tvActiveDetail).show()
        dialog.findViewById<RecyclerView>(R.id.ps_select).invisible()
        dialog.findViewById<RecyclerView>(R.id.rvActiveGoodSelect).show()
        updateMiCloudCoinLayout(false)
    }

    /**
     * Conventional mode reverses showPayDialog, shows the wallet coin box, and asks the view model
     * to filter the pay items last.
     */
    override fun hidePayDialog(animation: Boolean, payViewModel: PayViewModel) {
        dialog.findViewById<TextView>(R.id.tvActiveDetail).gone()
        dialog.findViewById<RecyclerView>(R.id.ps_select).show()
        dialog.findViewById<RecyclerView>(R.id.rvActiveGoodSelect).invisible()
        dialog.findViewById<PayUaViewV2>(R.id.tvUaNoticeDialog).show()
        updateMiCloudCoinLayout(true)
        payViewModel.filterPayItems()
    }

    // 扩大活动详情按钮的点击区域
    private fun expandActiveDetailTouchArea() {
        // Runs only if the button is visible at call time; posting waits for layout so the rect is
        // real. 8dp on each side grows the target, and the new delegate replaces any earlier one
        // on the content view.
        if (dialog.findViewById<TextView>(R.id.tvActiveDetail).isVisible) {
            dialog.findViewById<TextView>(R.id.tvActiveDetail).post {
                val hitRect = Rect()
                dialog.findViewById<TextView>(R.id.tvActiveDetail).getHitRect(hitRect)
                hitRect.top -= 8.dp2px()
                hitRect.bottom += 8.dp2px()
                hitRect.left -= 8.dp2px()
                hitRect.right += 8.dp2px()
                dialog.findViewById<ConstraintLayout>(R.id.clActiveGoodsContent).touchDelegate = TouchDelegate(hitRect, dialog.findViewById<TextView>(R.id.tvActiveDetail))
            }
        }
    }

    /**
     * Two arrangements of the bottom row. When shown and the flag is off, the coin box is pinned
     * to the parent end and the play card sits 6dp before it. Otherwise the play card takes the
     * parent end and the hidden coin box is chained before it.
     */
    private fun updateMiCloudCoinLayout(miCloudCoinShow: Boolean) {
        if (miCloudCoinShow && !ZennoRioConfig.falseFlagG) {
            dialog.findViewById<ConstraintLayout>(R.id.clMiCloudCoin).show()
            dialog.findViewById<ConstraintLayout>(R.id.clPlayCard).let { view ->
                val playCardWithGoneLayoutParams = view.layoutParams as ConstraintLayout.LayoutParams
                playCardWithGoneLayoutParams.endToStart = R.id.clMiCloudCoin
                playCardWithGoneLayoutParams.endToEnd = ConstraintSet.UNSET
                playCardWithGoneLayoutParams.marginEnd = 6.dp2px()
                view.layoutParams = playCardWithGoneLayoutParams
            }
            dialog.findViewById<ConstraintLayout>(R.id.clMiCloudCoin).let { view ->
                val miCloudWithGoneLayoutParams = view.layoutParams as ConstraintLayout.LayoutParams
                miCloudWithGoneLayoutParams.endToStart = ConstraintSet.UNSET
                miCloudWithGoneLayoutParams.endToEnd = ConstraintSet.PARENT_ID
                miCloudWithGoneLayoutParams.marginEnd = 0.dp2px()
                view.layoutParams = miCloudWithGoneLayoutParams
            }
        } else {
            // Made invisible, then re-chained to the play card's start, so the play card, not the
            // empty box, sits at the parent's end.
            dialog.findViewById<ConstraintLayout>(R.id.clMiCloudCoin).invisible()
            dialog.findViewById<ConstraintLayout>(R.id.clMiCloudCoin).let { view ->
                val miCloudWithGoneLayoutParams = view.layoutParams as ConstraintLayout.LayoutParams
                miCloudWithGoneLayoutParams.endToStart = R.id.clPlayCard
                miCloudWithGoneLayoutParams.endToEnd = ConstraintSet.UNSET
                miCloudWithGoneLayoutParams.marginEnd = 6.dp2px()
                view.layoutParams = miCloudWithGoneLayoutParams
            }
            dialog.findViewById<ConstraintLayout>(R.id.clPlayCard).let { view ->
                val playCardWithGoneLayoutParams = view.layoutParams as ConstraintLayout.LayoutParams
                playCardWithGoneLayoutParams.endToStart = ConstraintSet.UNSET
                playCardWithGoneLayoutParams.endToEnd = ConstraintSet.PARENT_ID
                playCardWithGoneLayoutParams.marginEnd = 0.dp2px()
                view.layoutParams = playCardWithGoneLayoutParams
            }
        }
    }

    /**
     * Only the animator is released; views and adapters are left as they are.
     */
    override fun release() {
        tabAnimator?.cancel()
        tabAnimator = null
    }

    /**
     * After layout, a close icon whose top is 0 or above means it sits at or past the top edge; it
     * is pinned 10dp from the top with zero vertical bias.
     */
    override fun onAttachedToWindow(){
        dialog.findViewById<ImageView>(R.id.ivClose).post {
            if (dialog.findViewById<ImageView>(R.id.ivClose).top <= 0) {
                val params = dialog.findViewById<ImageView>(R.id.ivClose).layoutParams as ConstraintLayout.LayoutParams
                params.verticalBias = 0f
                params.topMargin = 10.dp2px()
                params.bottomMargin = 0
                dialog.findViewById<ImageView>(R.id.ivClose).layoutParams = params
            }
        }
    }

    /**
     * When the config key is enabled the play-card box is hidden and only the coin text is
     * updated.
     */
    override fun bindViewModel(payViewModel: PayViewModel, selectedTab: Int) { // 设置玩卡、米云币文案
        if (CloudConfig.isKeyEnabled(activity, "cg.key_function_play_card")){
            dialog.findViewById<ConstraintLayout>(R.id.clPlayCard).gone()
        }else {
            dialog.findViewById<ConstraintLayout>(R.id.clPlayCard).show()

            // 玩卡文案
            val walletInfo = payViewModel.walletInfo
            // The icon comes from walletInfo.playCard, the message from payViewModel.playCard; a
            // null wallet or null card leaves the message empty.
            val playCardTip = if (walletInfo != null) {
                val playCard = walletInfo.playCard
                if (walletInfo.cardAvailable() && playCard != null && playCard.isTrialPlayCard()) {
                    dialog.findViewById<ImageView>(R.id.ivPlayCardIcon)
                        .setImageResource(R.drawable.icon_general_trialpass)
                } else {
                    dialog.findViewById<ImageView>(R.id.ivPlayCardIcon)
                        .setImageResource(R.drawable.icon_purchase_sum_cloudpass)
                }

                val card = payViewModel.playCard

                // Checked in order: expire above 0 with remainingSeconds at or below 0 shows
                // expired; expire 0 or below shows unsubscribed whatever remains; otherwise the
                // HTML reminder is shown. A null formatted string becomes empty.
                if (card != null) {
                    (if (card.expire > 0 && card.remainingSeconds <= 0) {
                        // 已过期
                        LanguageManager.getFormattedString("goods_page_playcard_expired")
                    } else if (card.expire <= 0) {
                        // 未开通
                        LanguageManager.getFormattedString("goods_page_playcard_unsubscribed")
                    } else {
                        card.payPlayCardRemind(activity).fromHtmlIncludeBody2()
                    }) ?: ""
                } else {
                    ""
                }
            } else {
                ""
            }
            dialog.findViewById<TextView>(R.id.tvPlayCardMsg).text = playCardTip
        }

        // 米云币文案
        if (selectedTab == 0) {
            // Missing wallet or coin data counts as 0; only a negative exchanged amount switches
            // to the error color, for example -5 shows in function_error and 0 in white.
            val cardCoin = payViewModel.walletInfo?.coin?.coinNumExchange() ?: 0L
            val coin = payViewModel.walletInfo?.coin?.coinNum ?: 0L
            val walletCardCoinColor = cardCoin.let {
                if (it < 0) {
                    R.color.function_error
                } else {
                    R.color.white_alpha_100
                }
            }.let { ContextCompat.getColor(activity, it).colorToHex() }
            val walletCoinColor = ContextCompat.getColor(activity, R.color.white_alpha_60).colorToHex()
            // Colors are passed as hex strings next to each amount, and the formatted string is
            // read as HTML.
            val coinTip = LanguageManager.getStringWithArgs(
                "format_coin_amount_duration_full", arrayOf(
                walletCardCoinColor, 10, cardCoin,
                walletCoinColor, 10, walletCoinColor, 10, coin)
            )

            // Only written when selectedTab is 0; other tabs keep the previous coin text.
            dialog.findViewById<TextView>(R.id.tvMiCoinMsg).text = coinTip.fromHtmlIncludeBody2()
        }
    }

    /**
     * Installs both adapters with empty lists; must run before setConventionalGoods and
     * setGoodsList, which only refill adapters of these exact types and do nothing otherwise.
     */
    override fun setItemClickListeners(
        onConventionalGoodsItemClick: (PayItemBean) -> Unit,
        onActiveGoodsItemClick: (GameGoodItem) -> Unit,
        onShowDesDialog: (String, CharSequence, Int) -> Unit
    ) {
        // 这里初始化适配，用在传统商品和活动商品的RecyclerView上
        dialog.findViewById<RecyclerView>(R.id.ps_select).adapter = PayItemAdapter2(payViewModel, emptyList()) { it -> onConventionalGoodsItemClick(it)}
        // Both goods lists scroll horizontally.
        dialog.findViewById<RecyclerView>(R.id.ps_select).layoutManager = LinearLayoutManager(activity).apply { orientation = LinearLayoutManager.HORIZONTAL }
        dialog.findViewById<RecyclerView>(R.id.rvActiveGoodSelect).show()
        dialog.findViewById<RecyclerView>(R.id.rvActiveGoodSelect).adapter = GoodsCompactAdapter(payViewModel, emptyList(), {it -> onActiveGoodsItemClick(it)}, { title, content, durationMonth -> onShowDesDialog(title, content, durationMonth)})
        dialog.findViewById<RecyclerView>(R.id.rvActiveGoodSelect).layoutManager = LinearLayoutManager(activity).apply { orientation = LinearLayoutManager.HORIZONTAL }
    }

    /**
     * The items are copied into a new list so the adapter never holds the caller's list; null or
     * empty input clears the list, and the whole list is rebound.
     */
    override fun setConventionalGoods(data: List<PayItemBean>?) {
        val newData = mutableListOf<PayItemBean>()
        if (!data.isNullOrEmpty()) {
            newData.addAll(data)
        }
        dialog.findViewById<RecyclerView>(R.id.ps_select).adapter?.let {
            if (it is PayItemAdapter2) {
                it.payItems = newData
                it.notifyDataSetChanged()
            }
        }
    }

    /**
     * Same copy-then-rebind pattern as setConventionalGoods, for the active-goods adapter.
     */
    override fun setGoodsList(data: List<GameGoodItem>?) {
        val newData = mutableListOf<GameGoodItem>()
        if (!data.isNullOrEmpty()) {
            newData.addAll(data)
        }
        dialog.findViewById<RecyclerView>(R.id.rvActiveGoodSelect).adapter?.let {
            if (it is GoodsCompactAdapter) {
                it.items = newData
                it.notifyDataSetChanged()
            }
        }
    }
}
