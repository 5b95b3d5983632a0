/*
 * Renders one store card for a game good inside a payment page. The view is built once in init,
 * then filled by setData. setData sets three things from the item: the price or blocked-status
 * line, the artwork chosen by item type and crystal tier, and the tag badges. Tapping the info
 * icon on battle-pass type items sends localized title and body text back through the constructor
 * callback, so the host shows the dialog. Every lookup is by view id on each call, and no state is
 * kept between calls besides what the views themselves hold.
 */
package app.brinetra

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.ViewUtils2
import utils.dp2px
import app.util.formatTwoDecimals
import utils.getDrawableSafe
import utils.gone
import app.util.isEmptyText
import utils.onClick
import utils.show
import com.landaren.zennorio.interfaces.pay.http.entity.GameGoodItem
import com.landaren.zennorio.interfaces.pay.http.entity.GameGoodTag
import com.landaren.zennorio.interfaces.pay.http.entity.GameItemStatus
import com.landaren.zennorio.interfaces.pay.http.entity.GoodItemTier
import com.landaren.zennorio.interfaces.pay.http.entity.GoodItemType
import app.log.SoraLog
import com.landaRen.cloudgames.Nap.R
import app.payment.StorePageLoader
import app.language.LanguageManager

class BrineTraGameGoodItemViewV2(context: AppCompatActivity, var showDesDialogBlock: (String, CharSequence, Int) -> Unit):
    RelativeLayout(context), GameGoodItemBinder {



    /**
     * Inflates the layout straight into this RelativeLayout. It then forces the inner card to the
     * width StorePageLoader computes for the activity, so all cards on a page share one width
     * whatever their content.
     */
    init {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.float_pay_game_goods_item_layout_v2, this)
        // The inner root_view's width is fixed separately below.
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        gravity = Gravity.START
        // This view only wraps its content. The effective width therefore comes from root_view.
        this.layoutParams = params
        val width = StorePageLoader.fixItemWidth(context)
        SoraLog.verbose("BrineTraGameGoodItemViewV2: fixItemWidth width = $width")
        val rootView = view.findViewById<ConstraintLayout>(R.id.root_view)
        // The cast holds only because root_view is a direct child of this RelativeLayout after
        // inflation. If the layout nests root_view under another parent type, this throws
        // ClassCastException.
        val layoutParams = rootView.layoutParams as RelativeLayout.LayoutParams
        layoutParams.width = width
        SoraLog.verbose("BrineTraGameGoodItemViewV2: item width = ${layoutParams.width}")
        // Reassigning the params is what triggers a relayout with the new width. Mutating the
        // object alone would not.
        rootView.layoutParams = layoutParams
    }

    /**
     * Both arguments are string keys, not text. They are resolved through LanguageManager before
     * reaching the host callback, with a default dialog width of 280dp converted to pixels.
     */
    private fun showDesDialog(titleStrId: String, contentStrId: String, width: Int = dp2px(280)){
        val title = LanguageManager.getString(titleStrId)
        val content = LanguageManager.getString(contentStrId)
        showDesDialogBlock(title, content, width)
    }

    @SuppressLint("SetTextI18n")
    override fun setData(payItemBean: GameGoodItem) {
        val tvName = findViewById<TextView>(R.id.tv_name)
        tvName.text = payItemBean.name
        if (payItemBean.canPurchase()) {
            val priceSymbol = payItemBean.priceSymbol
            // A null payPrice is treated as 0F before formatting. The displayed text is the
            // currency symbol followed directly by the formatted number.
            val price = formatTwoDecimals(payItemBean.payPrice?.toFloat() ?: 0F)
            val tvAmount = findViewById<TextView>(R.id.tv_amount)
            tvAmount.text = priceSymbol + price
            val ivAmountTip = findViewById<ImageView>(R.id.iv_amount_tip)
            // Purchasable items never show the amount tip icon.
            gone(ivAmountTip)
            findViewById<TextView>(R.id.tv_amount).setTextColor(ViewUtils2.getColor(this, R.color.text_purchase2_goods_price_current))
        } else {
            // status is a String compared with enum names. A status spelled differently from every
            // name falls through to the generic buy-not-allowed text.
            if (payItemBean.status == GameItemStatus.GAME_ITEM_STATUS_LEVEL_NOT_ALLOWED.name) {
                val tvAmount = findViewById<TextView>(R.id.tv_amount)
                tvAmount.text = LanguageManager.getString("goods_game_page_button_level_not_allow")
                findViewById<TextView>(R.id.tv_amount).setTextColor(ViewUtils2.getColor(this, R.color.text_purchase2_goods_price_current))
                val ivAmountTip = findViewById<ImageView>(R.id.iv_amount_tip)
                // Only the level-not-allowed and trigger-limit states show the tip icon. The
                // time-limit and generic blocked states hide it.
                show(ivAmountTip)
            } else if (payItemBean.status == GameItemStatus.GAME_ITEM_STATUS_TIME_NOT_ALLOWED.name) {
                val tvAmount = findViewById<TextView>(R.id.tv_amount)
                tvAmount.text = LanguageManager.getString("goods_game_page_button_time_not_allow")
                findViewById<TextView>(R.id.tv_amount).setTextColor(ViewUtils2.getColor(this, R.color.text_purchase2_goods_price_current))
                val ivAmountTip = findViewById<ImageView>(R.id.iv_amount_tip)
                gone(ivAmountTip)
            } else if (payItemBean.status == GameItemStatus.GAME_ITEM_STATUS_TRIGGER_LIMIT.name) {
                val tvAmount = findViewById<TextView>(R.id.tv_amount)
                tvAmount.text = LanguageManager.getString("goods_game_page_button_trigger_limit")
                findViewById<TextView>(R.id.tv_amount).setTextColor(ViewUtils2.getColor(this, R.color.text_purchase2_goods_price_current))
                val ivAmountTip = findViewById<ImageView>(R.id.iv_amount_tip)
                show(ivAmountTip)
            } else {
                val tvAmount = findViewById<TextView>(R.id.tv_amount)
                tvAmount.text = LanguageManager.getString("goods_game_page_button_buy_not_allow")
                findViewById<TextView>(R.id.tv_amount).setTextColor(ViewUtils2.getColor(this, R.color.text_purchase2_goods_price_current))
                val ivAmountTip = findViewById<ImageView>(R.id.iv_amount_tip)
                gone(ivAmountTip)
            }
        }
//        商品图片和背景按类型区分，大版本和升级版本要显示叹号
        when (payItemBean.type) {
            GoodItemType.ITEM_TYPE_LARGE_BP.name -> {
                val icon_detail_tip = findViewById<ImageView>(R.id.icon_detail_tip)
                show(icon_detail_tip)
                findViewById<ImageView>(R.id.ivContentBg).setImageResource(R.drawable.bg_purchase_three_mid_game_bp)
                // Each call replaces the click listener, so a rebound card opens the dialog for
                // its current type.
                icon_detail_tip.onClick {
                    showDesDialog("goods_game_large_bp_tips_dialog_title", "goods_game_large_bp_tips_dialog_content")
                }
                findViewById<ImageView>(R.id.icon_game_goods).setImageResource(R.drawable.icon_purchase_game_big_bp)
            }

            GoodItemType.ITEM_TYPE_UPGRADE_BP.name -> {
                val icon_detail_tip = findViewById<ImageView>(R.id.icon_detail_tip)
                show(icon_detail_tip)
                findViewById<ImageView>(R.id.ivContentBg).setImageResource(R.drawable.bg_purchase_three_mid_game_bp)
                icon_detail_tip.onClick {
                    showDesDialog("goods_game_upgrade_bp_tips_dialog_title", "goods_game_upgrade_bp_tips_dialog_content")
                }
                findViewById<ImageView>(R.id.icon_game_goods).setImageResource(R.drawable.icon_purchase_game_upgrade_bp)
            }

            GoodItemType.ITEM_TYPE_CRYSTAL.name -> {
                val icon_detail_tip = findViewById<ImageView>(R.id.icon_detail_tip)
                gone(icon_detail_tip)
                findViewById<ImageView>(R.id.ivContentBg).setImageResource(R.drawable.bg_purchase_three_mid_game_crystal)
                // Tier is also matched by enum name. An unknown or null tier shows the first
                // crystal image, the same as Tier_1.
                when (payItemBean.tier) {
                    GoodItemTier.Tier_1.name -> {
                        findViewById<ImageView>(R.id.icon_game_goods).setImageResource(R.drawable.icon_purchase_game_crystal_01)
                    }
                    GoodItemTier.Tier_5.name -> {
                        findViewById<ImageView>(R.id.icon_game_goods).setImageResource(R.drawable.icon_purchase_game_crystal_02)
                    }
                    GoodItemTier.Tier_15.name -> {
                        findViewById<ImageView>(R.id.icon_game_goods).setImageResource(R.drawable.icon_purchase_game_crystal_03)
                    }
                    GoodItemTier.Tier_30.name -> {
                        findViewById<ImageView>(R.id.icon_game_goods).setImageResource(R.drawable.icon_purchase_game_crystal_04)
                    }
                    GoodItemTier.Tier_50.name -> {
                        findViewById<ImageView>(R.id.icon_game_goods).setImageResource(R.drawable.icon_purchase_game_crystal_05)
                    }
                    GoodItemTier.Tier_60.name -> {
                        findViewById<ImageView>(R.id.icon_game_goods).setImageResource(R.drawable.icon_purchase_game_crystal_06)
                    }
                    else -> {
                        findViewById<ImageView>(R.id.icon_game_goods).setImageResource(R.drawable.icon_purchase_game_crystal_01)
                    }
                }
            }
        }

        // 支持多个不同标签
        val ivTag = findViewById<ImageView>(R.id.ivTag)
        // Both badges are hidden before the loop, so an item with no matching tags, or with
        // itemTags null, shows none. Without this reset, a previous item's badge would stay
        // visible.
        gone(ivTag)
        val llGift = findViewById<LinearLayout>(R.id.llGift)
        gone(llGift)
        // Both crystal tags write into the same llGift, tv_gift and iv_giftIcon views. If an item
        // carries both, the later tag in the list overwrites the text, colors and icon of the
        // earlier one.
        payItemBean.itemTags?.forEach { goodTag ->
            when (goodTag.tag) {
                GameGoodTag.GAME_TAG_GIFT_42_PLAYCARD.name -> {
                    val ivTag = findViewById<ImageView>(R.id.ivTag)
                    show(ivTag)
                    // 标签资源
                    findViewById<ImageView>(R.id.ivTag).setImageResource(R.drawable.label_purchase_events_present_cloudpass)
                }
                GameGoodTag.GAME_TAG_DOUBLE_CRYSTAL.name -> {
                    // The tag's amount fills the placeholder in the localized text.
                    val giftText = LanguageManager.getStringWithArgs("game_tag_double_crystal_text", arrayOf(goodTag.amount))
                    // 文案为空时不显示赠品
                    if (!isEmptyText(giftText)) {
                        val llGift = findViewById<LinearLayout>(R.id.llGift)
                        show(llGift)
                        findViewById<TextView>(R.id.tv_gift).text = giftText
                        val tvGiftColor = findViewById<TextView>(R.id.tv_gift)
                        // The double-crystal badge uses its own color, background and icon set,
                        // distinct from the general bonus set below.
                        tvGiftColor.setTextColor(ViewUtils2.getColor(this, R.color.text_purchase2_label_present_crystal_double))
                        val background = findViewById<LinearLayout>(R.id.llGift)
                        background.background = getDrawableSafe(context, R.drawable.bg_purchase_label_present_crystal_double)
                        // 水晶图标
                        findViewById<ImageView>(R.id.iv_giftIcon).setImageResource(R.drawable.icon_purchase_label_present_crystal_double)
                    }
                }
                GameGoodTag.GAME_TAG_BONUS_CRYSTAL.name -> {
                    val giftText = LanguageManager.getStringWithArgs("game_tag_bonus_crystal_text", arrayOf(goodTag.amount))
                    // 文案为空时不显示赠品
                    if (!isEmptyText(giftText)) {
                        val llGift = findViewById<LinearLayout>(R.id.llGift)
                        show(llGift)
                        findViewById<TextView>(R.id.tv_gift).text = giftText
                        val tvGiftColor = findViewById<TextView>(R.id.tv_gift)
                        // Same steps as the double-crystal branch, but with the general bonus
                        // color, background and crystal icon.
                        tvGiftColor.setTextColor(ViewUtils2.getColor(this, R.color.text_purchase2_label_present_crystal_general))
                        val background = findViewById<LinearLayout>(R.id.llGift)
                        background.background = getDrawableSafe(context, R.drawable.bg_purchase_label_present_crystal_general)
                        // 水晶图标
                        findViewById<ImageView>(R.id.iv_giftIcon).setImageResource(R.drawable.icon_purchase_label_present_crystal)
                    }
                }
                else -> {

                }
            }
        }
    }
}
