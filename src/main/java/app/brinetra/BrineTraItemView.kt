/*
 * Renders one purchasable goods card for a pay list: a RelativeLayout wrapper holds a single
 * inflated card, and setData fills it from a PayItemBean. setData first picks the icon, count text
 * and label colours by whether goodType is the play-card type. It then sets the prices and bottom
 * notice, adjusts the amount's top margin, shows or hides the two privilege labels, calls
 * layoutTimeLabels to place them, and rebuilds the tag row through addTag. Views are found either
 * directly on rootView or through findCachedView, whose id-keyed map is shared by all methods and
 * kept until clearViewCache. Each bind resets visibility, constraints and tags, so one instance
 * can be bound again with different data.
 */
package app.brinetra

import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.config4.CustomizeConfigStore
import app.language.LanguageManager
import com.landaRen.cloudgames.Nap.R
import app.runtime.HtmlStyleConverter
import app.util.FontApplier
import app.util.ViewUtils2
import utils.dp2px
import app.util.formatOneDecimal
import app.util.formatTwoDecimals
import utils.getDrawableSafe
import utils.gone
import app.util.isEmptyText
import utils.getTextWidth as measureTextWidth
import utils.show
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.view.NoPaddingTextView
import com.landaren.zennorio.interfaces.pay.http.entity.CloudGoodTag
import com.landaren.zennorio.interfaces.pay.http.entity.GoodItemType
import com.landaren.zennorio.interfaces.pay.http.entity.PayItemBean

/**
 * Implements PayItemBinder through setData; the view itself is only a wrap-content frame around
 * rootView.
 */
class BrineTraItemView : RelativeLayout, PayItemBinder {
    /**
     * The card inflated in the constructor; setData reads its children through it, and getView
     * hands it out instead of this wrapper.
     */
    private val rootView: View
    
    /**
     * Id-to-view map created on the first findCachedView call; entries stay until clearViewCache,
     * so later lookups return the stored view rather than searching again.
     */
    private var viewCache: HashMap<Int, View>? = null

    constructor(context: Context) : super(context) {
        val inflater = LayoutInflater.from(context)
        // Inflated without a parent, so the layout's own root layout params are not applied; the
        // size is set explicitly further down instead.
        rootView = inflater.inflate(R.layout.float_pay_item_layout, null, false)
        
        val layoutParams = ViewGroup.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        
        gravity = Gravity.START
        
        setLayoutParams(layoutParams)
        
        // The card gets a fixed size of dp2px(116) by dp2px(152), and the wrapper, which wraps
        // content, takes its size from it.
        rootView.setLayoutParams(LayoutParams(dp2px(116), dp2px(152)))
        addView(rootView)
    }

    /**
     * Only empties the map; the next findCachedView calls look each id up again.
     */
    fun clearViewCache() {
        viewCache?.clear()
    }
    
    /**
     * 获取带缓存的View（避免重复findViewById）
     */
    fun <T : View> findCachedView(id: Int): T {
        // Lookups go through this view's findViewById, which searches the whole subtree including
        // rootView; the first result for each id is stored and reused.
        if (viewCache == null) viewCache = hashMapOf()
        // The cast is unchecked, so asking for a type that does not match the stored view fails
        // with ClassCastException where the caller uses the result.
        @Suppress("UNCHECKED_CAST")
        return viewCache!!.getOrPut(id) { findViewById<T>(id) } as T
    }

    /**
     * Inflates one tag chip into ll_tags and styles its tvTagMsg text; tagBg and tagMsgTextColor
     * are resource ids, and a tagIcon of -1 means no left drawable.
     */
    fun addTag(
        tagMsg: String,
        tagBg: Int,
        tagIcon: Int,
        tagMsgTextSize: Float,
        tagMsgTextColor: Int,
        tagBgPaddingLeft: Int,
        tagBgPaddingRight: Int,
    ) {
        // Text with no content adds no chip; unknown cloudTag kinds from setData arrive here with
        // blank text and are dropped this way.
        if (isEmptyText(tagMsg)) {
            return
        }
        
        // attachToRoot is false, so the chip comes back unattached and can be styled before it is
        // added at the end.
        val tag = LayoutInflater.from(getContext()).inflate(R.layout.float_pay_goods_item_tag, findCachedView<LinearLayout>(R.id.ll_tags), false)
        tag.findViewById<TextView>(R.id.tvTagMsg).text = tagMsg
        tag.findViewById<TextView>(R.id.tvTagMsg).setTextColor(
            ViewUtils2.getColor(this, tagMsgTextColor)
        )
        tag.findViewById<TextView>(R.id.tvTagMsg).textSize = tagMsgTextSize
        tag.findViewById<TextView>(R.id.tvTagMsg).background = getDrawableSafe(getContext(), tagBg)
        if (tagIcon != -1) {
            ViewUtils2.setDrawableLeft(tag.findViewById<TextView>(R.id.tvTagMsg), tagIcon, dp2px(1))
        }
        // Only horizontal padding is set and vertical padding is zeroed, so the chip's height
        // comes from its text size and background.
        tag.findViewById<TextView>(R.id.tvTagMsg).setPadding(
            tagBgPaddingLeft,
            0,
            tagBgPaddingRight,
            0,
        )
        val parent = findCachedView<LinearLayout>(R.id.ll_tags)
        tag.setLayoutParams(LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ))
        // Chips are appended in call order, so setData's order (item tags, then remaining time,
        // then purchase limit) is the child order in ll_tags.
        parent.addView(tag)
    }

    /**
     * Places the two privilege labels either side by side or stacked, based on their current
     * visibility and text, so it must run after both have been set.
     */
    fun layoutTimeLabels() {
        // 缓存所有需要的View引用，避免重复查找
        val unlimitedTimeLabel = findCachedView<View>(R.id.tv_unlimited_play_time)
        val fastChannelLabel = findCachedView<View>(R.id.tv_fast_channel)
        
        val unlimitedTimeLabelVisible = unlimitedTimeLabel.visibility == View.VISIBLE
        val fastChannelLabelVisible = fastChannelLabel.visibility == View.VISIBLE
        
        // 两个标签一行放不下时改为上下排列
        if (unlimitedTimeLabelVisible && fastChannelLabelVisible) {
            // Only the text width at each label's text size is compared, without padding. Example:
            // widths 60 and 40 against a limit of 90 give 100 > 90, so the labels stack; widths 50
            // and 30 stay on one row.
            val unlimitedTimeWidth = measureTextWidth(
                (findCachedView(R.id.tv_unlimited_play_time) as TextView).text.toString(),
                (findCachedView(R.id.tv_unlimited_play_time) as TextView).textSize
            )
            
            val fastChannelWidth = measureTextWidth(
                (findCachedView(R.id.tv_fast_channel) as TextView).text.toString(),
                (findCachedView(R.id.tv_fast_channel) as TextView).textSize
            )
            
            val maxWidth = dp2px(88)
            if ((unlimitedTimeWidth + fastChannelWidth) > maxWidth) {
                // Stacked case: the unlimited label spans the parent width at the top, and the
                // fast-channel label sits below it with a dp2px(4) gap, also spanning the parent.
                val unlimitedTimeLayoutParams = findCachedView<View>(R.id.tv_unlimited_play_time).layoutParams as ConstraintLayout.LayoutParams
                unlimitedTimeLayoutParams.startToStart = ConstraintSet.PARENT_ID
                unlimitedTimeLayoutParams.endToEnd = ConstraintSet.PARENT_ID
                // Each constraint the other branch sets is cleared or overwritten here, and the
                // other branch does the same, so a rebound card switches cleanly between the two
                // arrangements.
                unlimitedTimeLayoutParams.endToStart = ConstraintSet.UNSET
                unlimitedTimeLayoutParams.topToTop = ConstraintSet.PARENT_ID
                unlimitedTimeLayoutParams.marginEnd = 0
                findCachedView<View>(R.id.tv_unlimited_play_time).layoutParams = unlimitedTimeLayoutParams

                val fastChannelLayoutParams = findCachedView<View>(R.id.tv_fast_channel).layoutParams as ConstraintLayout.LayoutParams
                fastChannelLayoutParams.startToStart = ConstraintSet.PARENT_ID
                fastChannelLayoutParams.startToEnd = ConstraintSet.UNSET
                fastChannelLayoutParams.endToEnd = ConstraintSet.PARENT_ID
                fastChannelLayoutParams.topToTop = ConstraintSet.UNSET
                fastChannelLayoutParams.topToBottom = R.id.tv_unlimited_play_time
                fastChannelLayoutParams.marginStart = 0
                fastChannelLayoutParams.topMargin = dp2px(4)
                findCachedView<View>(R.id.tv_fast_channel).layoutParams = fastChannelLayoutParams
                // Returning here keeps the side-by-side constraints below from overwriting the
                // stacked ones.
                return
            }
        }
        
        // Side-by-side case, also used when either label is gone: the two are chained start to end
        // with dp2px(2) margins, and ConstraintLayout treats a gone target as a zero-size point,
        // so the visible label still attaches.
        val unlimitedTimeLayoutParams = findCachedView<View>(R.id.tv_unlimited_play_time).layoutParams as ConstraintLayout.LayoutParams
        unlimitedTimeLayoutParams.startToStart = ConstraintSet.PARENT_ID
        unlimitedTimeLayoutParams.endToStart = R.id.tv_fast_channel
        unlimitedTimeLayoutParams.endToEnd = ConstraintSet.UNSET
        unlimitedTimeLayoutParams.topToTop = ConstraintSet.PARENT_ID
        unlimitedTimeLayoutParams.marginEnd = dp2px(2)
        findCachedView<View>(R.id.tv_unlimited_play_time).layoutParams = unlimitedTimeLayoutParams

        val fastChannelLayoutParams = findCachedView<View>(R.id.tv_fast_channel).layoutParams as ConstraintLayout.LayoutParams
        fastChannelLayoutParams.startToEnd = R.id.tv_unlimited_play_time
        fastChannelLayoutParams.startToStart = ConstraintSet.UNSET
        fastChannelLayoutParams.endToEnd = ConstraintSet.PARENT_ID
        fastChannelLayoutParams.topToTop = ConstraintSet.PARENT_ID
        fastChannelLayoutParams.topToBottom = ConstraintSet.UNSET
        fastChannelLayoutParams.marginStart = dp2px(2)
        fastChannelLayoutParams.topMargin = 0
        findCachedView<View>(R.id.tv_fast_channel).layoutParams = fastChannelLayoutParams
    }

    /**
     * Returns the inner card, which is already attached to this wrapper.
     */
    fun getView(): View {
        return rootView
    }

    /**
     * Fills the card for one item; only the string comparison with ITEM_TYPE_PLAY_CARD.name
     * separates play cards, and every other goodType takes the coin styling.
     */
    override fun setData(data: PayItemBean) {
        if (data.goodType == GoodItemType.ITEM_TYPE_PLAY_CARD.name) {
            rootView.findViewById<ImageView>(R.id.icon_micloud).setImageResource(R.drawable.icon_purchase_cloudpass)
            // The unit is formatted into a localized string and then parsed as HTML, so that
            // string resource may carry markup.
            rootView.findViewById<TextView>(R.id.tv_count).text = HtmlStyleConverter.fromHtmlIncludeBody2(LanguageManager.getStringWithArgs(
                "goods_page_playcard_item_unit", arrayOf(data.unit)))
            rootView.findViewById<TextView>(R.id.tv_unlimited_play_time).background = ViewUtils2.getDrawable2(this, R.drawable.bg_purchase_label_general_goods_privilege_cloudpass)
            rootView.findViewById<TextView>(R.id.tv_unlimited_play_time).setTextColor(ViewUtils2.getColor(this, R.color.text_purchase_goods_label_privilege_cloudpass))

            rootView.findViewById<TextView>(R.id.tv_fast_channel).background = ViewUtils2.getDrawable2(this, R.drawable.bg_purchase_label_general_goods_privilege_cloudpass)
            rootView.findViewById<TextView>(R.id.tv_fast_channel).setTextColor(ViewUtils2.getColor(this, R.color.text_purchase_goods_label_privilege_cloudpass))
        } else {
            rootView.findViewById<ImageView>(R.id.icon_micloud).setImageResource(R.drawable.icon_purchase_cloudcoin)
            // Coin items show unit divided by exchange; for example, unit 600 and exchange 10 pass
            // 60 into the minutes string.
            rootView.findViewById<TextView>(R.id.tv_count).text = LanguageManager.getStringWithArgs("goods_page_myb_item_to_minutes", arrayOf(data.unit / data.exchange))
            rootView.findViewById<TextView>(R.id.tv_unlimited_play_time).background = ViewUtils2.getDrawable2(this, R.drawable.bg_purchase_label_general_goods_privilege_cloudcoin)
            rootView.findViewById<TextView>(R.id.tv_unlimited_play_time).setTextColor(ViewUtils2.getColor(this, R.color.text_purchase_goods_label_privilege_cloudcoin))

            rootView.findViewById<TextView>(R.id.tv_fast_channel).background = ViewUtils2.getDrawable2(this, R.drawable.bg_purchase_label_general_goods_privilege_cloudcoin)
            rootView.findViewById<TextView>(R.id.tv_fast_channel).setTextColor(ViewUtils2.getColor(this, R.color.text_purchase_goods_label_privilege_cloudcoin))
        }
        // Padding is reapplied after the backgrounds are assigned, since setting a background can
        // replace a view's padding with the drawable's own.
        rootView.findViewById<TextView>(R.id.tv_unlimited_play_time).setPadding(dp2px(4), 0, dp2px(4), 0)
        rootView.findViewById<TextView>(R.id.tv_fast_channel).setPadding(dp2px(4), 0, dp2px(4), 0)

        val symbol = data.priceSymbol
        val price = formatTwoDecimals(data.payPrice)
        // The amount is priceSymbol followed by payPrice formatted through formatTwoDecimals.
        rootView.findViewById<NoPaddingTextView>(R.id.tv_amount).text = symbol + price

        // The bottom notice takes one of three routes: when empty, both lines are hidden; play
        // cards show it in tv_unit_price; other goods show it in tv_mi_coin_count and add a
        // per-hour price only when the Box flag is on, which defaults to off.
        if (TextUtils.isEmpty(data.bottomNotice)) {
            rootView.findViewById<TextView>(R.id.tv_mi_coin_count).gone()
            rootView.findViewById<NoPaddingTextView>(R.id.tv_unit_price).gone()
        } else if (data.goodType == GoodItemType.ITEM_TYPE_PLAY_CARD.name) {
            rootView.findViewById<TextView>(R.id.tv_mi_coin_count).gone()
            rootView.findViewById<NoPaddingTextView>(R.id.tv_unit_price).show()
            rootView.findViewById<NoPaddingTextView>(R.id.tv_unit_price).text = data.bottomNotice
        } else {
            rootView.findViewById<TextView>(R.id.tv_mi_coin_count).show()
            rootView.findViewById<TextView>(R.id.tv_mi_coin_count).text = data.bottomNotice
            if (Box.getBoolean("goods_page_cloud_coin_per_hour_price_visible", false)) {
                rootView.findViewById<NoPaddingTextView>(R.id.tv_unit_price).show()

                // 计算逻辑：每小时价格
                try {
                    val minutesPerHour = 60 * data.exchange // 60分钟 * 游戏比率
                    // hourlyPrice holds the number of hours the item buys, so payPrice divided by
                    // it is the price per hour. Example: unit 1200 and exchange 10 give 600
                    // minutes per hour and 2.0 hours; a payPrice of 30 then gives 15 per hour,
                    // formatted to one decimal.
                    val hourlyPrice = data.unit.toFloat() / minutesPerHour
                    rootView.findViewById<NoPaddingTextView>(R.id.tv_unit_price).text = LanguageManager.getStringWithArgs("coins_price_per_hour", arrayOf(symbol + formatOneDecimal(data.payPrice / hourlyPrice)))
                } catch (e: Exception) {
                }
            } else {
                rootView.findViewById<NoPaddingTextView>(R.id.tv_unit_price).gone()
            }
        }
        if (data.originalPrice > 0) {
            rootView.findViewById<NoPaddingTextView>(R.id.tv_original_price).show()
            // OR-ing the strike-through flag keeps the existing paint flags and changes nothing
            // when the bind repeats.
            rootView.findViewById<NoPaddingTextView>(R.id.tv_original_price).setPaintFlags(rootView.findViewById<NoPaddingTextView>(R.id.tv_original_price).getPaintFlags() or Paint.STRIKE_THRU_TEXT_FLAG)
            rootView.findViewById<NoPaddingTextView>(R.id.tv_original_price).text = data.priceSymbol + formatTwoDecimals(data.originalPrice)
        } else {
            rootView.findViewById<NoPaddingTextView>(R.id.tv_original_price).gone()
        }

        // When there is no original price, the amount sits flush at the top. When the original
        // price is shown and the unit price is hidden, the margin is also 0. When both are shown,
        // the margin is set to 4.
        if (findCachedView<View>(R.id.tv_original_price).visibility == View.GONE) {
            findCachedView<View>(R.id.tv_amount).run {
                val params = layoutParams as ConstraintLayout.LayoutParams
                params.topMargin = 0
                layoutParams = params
            }
        } else {
            if (findCachedView<View>(R.id.tv_unit_price).visibility == View.GONE) {
                findCachedView<View>(R.id.tv_amount).run {
                    val params = layoutParams as ConstraintLayout.LayoutParams
                    params.topMargin = 0
                    layoutParams = params
                }
            } else {
                findCachedView<View>(R.id.tv_amount).run {
                    val params = layoutParams as ConstraintLayout.LayoutParams
                    params.topMargin = 4
                    layoutParams = params
                }
            }
        }

        // The unlimited-time label appears only for play cards and only when its flag, default
        // true, allows it; the fast-channel label below appears for all goods, with a text key
        // chosen by type.
        if (Box.getBoolean("enable_unlimited_play_time_icon", true) && data.goodType == GoodItemType.ITEM_TYPE_PLAY_CARD.name) {
            findCachedView<View>(R.id.tv_unlimited_play_time).show()
            (findCachedView<View>(R.id.tv_unlimited_play_time) as TextView).text = LanguageManager.getString("unlimited_play_time_title")
        } else {
            findCachedView<View>(R.id.tv_unlimited_play_time).gone()
        }
        if (Box.getBoolean("enable_fast_channel_icon", true)) {
            findCachedView<View>(R.id.tv_fast_channel).show()
            (findCachedView<View>(R.id.tv_fast_channel) as TextView).text = LanguageManager.getString(if (data.goodType == GoodItemType.ITEM_TYPE_PLAY_CARD.name) "fast_channel_title" else "label_coin_enqueue_speed_up")
        } else {
            findCachedView<View>(R.id.tv_fast_channel).gone()
        }
        // Runs after both labels have their final visibility and text, since it reads and measures
        // them.
        layoutTimeLabels()

        // Cleared first so that chips from an earlier bind do not accumulate.
        findCachedView<LinearLayout>(R.id.ll_tags).removeAllViews()
        data.itemTags?.forEach { itemTag ->
            val showText: String
            val showIcon: Int
            val bgColor: Int
            val textColor: Int
            // Chips default to dp2px(6) padding on each side; common tags narrow it to dp2px(4),
            // and spring-festival tags take it from the customize config when that config is
            // present.
            var leftPadding = dp2px(6)
            var rightPadding = dp2px(6)
            when (itemTag.cloudTag) {
                CloudGoodTag.COMMON_TAG.name -> {
                    showText = LanguageManager.getString("cloud_tag_common_text")
                    bgColor = R.drawable.bg_purchase_label_limit_time
                    showIcon = R.drawable.icon_purchase_label_limit_time
                    textColor = R.color.text_purchase_goods_label_limite_time
                    leftPadding = dp2px(4)
                    rightPadding = dp2px(4)
                }
                CloudGoodTag.SPRING_FES_TAG.name -> {
                    showText = LanguageManager.getString("cloud_tag_spring_fes_text")
                    bgColor = R.drawable.bg_purchase_label_spring_festival
                    showIcon = -1
                    textColor = R.color.text_purchase_label_spring_festival
                    CustomizeConfigStore.instance.getConfig()?.payment?.springFesTag?.let {
                        leftPadding = dp2px(it.labelPaddingLeft)
                        rightPadding = dp2px(it.labelPaddingRight)
                    }
                }
                else -> {
                    // Unknown kinds get blank text and -1 ids; addTag returns before it uses any
                    // of these ids.
                    showText = ""
                    bgColor = -1
                    showIcon = -1
                    textColor = -1
                }
            }
            addTag(
                tagMsg = showText,
                tagBg = bgColor,
                tagIcon = showIcon,
                tagMsgTextSize = 8f,
                tagMsgTextColor = textColor,
                tagBgPaddingLeft = leftPadding,
                tagBgPaddingRight = rightPadding
            )
        }
        data.let {
            // A remaining-time chip with goodsItemRemain() text at the smaller 7f size is added
            // only while purchaseRemainingSec is positive.
            if (it.purchaseRemainingSec > 0) {
                addTag(
                    tagMsg = data.goodsItemRemain(),
                    tagBg = R.drawable.bg_purchase_label_limit_time_accurate,
                    tagIcon = R.drawable.icon_purchase_label_limit_time_accurate,
                    tagMsgTextSize = 7f,
                    tagMsgTextColor = R.color.text_purchase_label_limite_time,
                    tagBgPaddingLeft = dp2px(6),
                    tagBgPaddingRight = dp2px(6)
                )
            }
        }
        data.let {
            // The purchase-limit chip puts purchaseLimitNum into the localized string and is added
            // only when that number is above zero.
            if (it.purchaseLimitNum > 0) {
                addTag(
                    tagMsg = LanguageManager.getStringWithArgs("pay_purchase_limit", arrayOf(data.purchaseLimitNum)),
                    tagBg = R.drawable.bg_purchase_label_limit_number,
                    tagIcon = -1,
                    tagMsgTextSize = 7f,
                    tagMsgTextColor = R.color.text_purchase_goods_label_limite_number,
                    tagBgPaddingLeft = dp2px(6),
                    tagBgPaddingRight = dp2px(6)
                )
            }
        }
        findCachedView<LinearLayout>(R.id.ll_tags).run {
            // Applied after all chips exist, so the font reaches every tag added during this bind.
            FontApplier.instance.applyFont(this)
        }
    }
}
