/*
 * Renders one purchasable item card from a PayItemBean, choosing between two looks depending on
 * whether goodType equals the name of ITEM_TYPE_PLAY_CARD. The init block inflates the layout into
 * this view and pins root_view to a fixed width. setData then fills the icon, name, price,
 * unit-price row, privilege labels, purchase limit and tags, and finally calls
 * updatePrivilegeLayout to arrange the two privilege labels. Every view is looked up through
 * getCachedView, which stores findViewById results in viewCache. Every method first asks the
 * shared companion runtimeDirector whether to redirect; if so, its arguments go to
 * invocationDispatch and its own body is skipped.
 */
package app.brinetra

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import app.language.LanguageManager
import app.log.SoraLog
import com.landaRen.cloudgames.Nap.R
import app.payment.StorePageLoader
import app.runtime.HtmlStyleConverter
import com.landaren.hotfix.runtime.patch.EmptyArgs
import app.util.FontApplier
import app.util.ViewUtils2
import utils.dp2px
import app.util.formatOneDecimal
import app.util.formatTwoDecimals
import app.util.getDrawableSafe
import utils.gone
import app.util.isEmptyText
import app.util.measureTextWidth
import utils.show
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.interfaces.pay.http.entity.CloudGoodTag
import com.landaren.zennorio.interfaces.pay.http.entity.GoodItemType
import com.landaren.zennorio.interfaces.pay.http.entity.PayItemBean
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class BrineTraItemViewV2 constructor(context: AppCompatActivity, ) :
    RelativeLayout(context), PayItemBinder {
    init {
        // Passing this as the root attaches the inflated children directly to this RelativeLayout,
        // so root_view's layout params are RelativeLayout params, which the cast below relies on.
        LayoutInflater.from(context).inflate(R.layout.float_pay_item_layout_v2, this)
        val paramsRootLinearLayout = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        gravity = Gravity.START
        layoutParams = paramsRootLinearLayout

        // 固定商品宽度
        val fixItemWidth = StorePageLoader.fixItemWidth(context)
        SoraLog.verbose("BrineTraGameGoodItemViewV2: fixItemWidth width = $fixItemWidth")
        // Only the width is overridden; the other layout attributes of root_view stay as they were
        // inflated.
        val root_view = getCachedView(R.id.root_view) as ConstraintLayout
        val rootLinearLayoutParams = root_view.layoutParams as LayoutParams
        rootLinearLayoutParams.width = fixItemWidth
        SoraLog.verbose("BrineTraGameGoodItemViewV2: item width = ${rootLinearLayoutParams.width}")
        root_view.layoutParams = rootLinearLayoutParams
    }


    /**
     * Suppresses the lint warning for text built by concatenation, such as symbol plus price and
     * the name with bottomNotice in parentheses.
     */
    @SuppressLint("SetTextI18n")
    override fun setData(payItemBean: PayItemBean) {
        // Redirect check with index 0; when it applies, nothing below runs and no view is touched.
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("-1c8fa150", 0)) {
            runtimeDirector.invocationDispatch("-1c8fa150", 0, this, payItemBean)
            return
        }

        // goodType is a string compared against the enum name, so any value other than the
        // play-card name, including null, takes the coin branch.
        val superType = payItemBean.goodType
        if (superType == GoodItemType.ITEM_TYPE_PLAY_CARD.name) {
            (getCachedView(R.id.icon_game_goods) as ImageView).setImageResource(R.drawable.icon_purchase_zennorio_cloudpass)
            (getCachedView(R.id.tv_name) as TextView).text =
                HtmlStyleConverter.fromHtmlIncludeBody2(
                    LanguageManager.getStringWithArgs(
                        "goods_page_playcard_item_unit", arrayOf(
                            payItemBean.unit,
                        )
                    )
                )
            (getCachedView(R.id.tv_unlimited_play_time) as TextView).setTextColor(
                ViewUtils2.getColor(
                    this,
                    R.color.text_purchase2_goods_label_privilege_cloudpass
                )
            )
            (getCachedView(R.id.tv_fast_channel) as TextView).setTextColor(
                ViewUtils2.getColor(
                    this,
                    R.color.text_purchase2_goods_label_privilege_cloudpass
                )
            )
        } else {
            (getCachedView(R.id.icon_game_goods) as ImageView).setImageResource(R.drawable.icon_purchase_zennorio_cloudcoin)
            (getCachedView(R.id.tv_name) as TextView).text = LanguageManager.getStringWithArgs(
                "goods_page_myb_item_to_minutes",
                arrayOf(payItemBean.unit / payItemBean.exchange)
            ) + "(${payItemBean.bottomNotice})"
            (getCachedView(R.id.tv_unlimited_play_time) as TextView).setTextColor(
                ViewUtils2.getColor(
                    this,
                    R.color.text_purchase2_goods_label_privilege_cloudcoin
                )
            )
            (getCachedView(R.id.tv_fast_channel) as TextView).setTextColor(
                ViewUtils2.getColor(
                    this,
                    R.color.text_purchase2_goods_label_privilege_cloudcoin
                )
            )
        }

        // The price text is the symbol followed by payPrice with two decimals, for example a
        // symbol of "$" and 4.5 give "$4.50".
        val symbol = payItemBean.priceSymbol
        val price = payItemBean.payPrice.formatTwoDecimals()
        (getCachedView(R.id.tv_amount) as TextView).text = "${symbol}${price}"

        if (superType == GoodItemType.ITEM_TYPE_PLAY_CARD.name) {
            // TextUtils.isEmpty treats both null and "" as empty, so the unit-price row is hidden
            // in either case.
            if (TextUtils.isEmpty(payItemBean.bottomNotice)) {
                (getCachedView(R.id.tv_unit_price) as TextView).gone()
            } else {
                (getCachedView(R.id.tv_unit_price) as TextView).show()
                (getCachedView(R.id.tv_unit_price) as TextView).text = payItemBean.bottomNotice
            }
        } else {
            // The coin per-hour price is off unless the Box flag is set, because its default is
            // false.
            if (Box.getBoolean("goods_page_cloud_coin_per_hour_price_visible", false)) {
                (getCachedView(R.id.tv_unit_price) as TextView).show()
                // Any exception while computing the per-hour price is swallowed; the row has
                // already been shown, so it keeps whatever text it had before.
                try {
                    val minutePerCoin = payItemBean.exchange
                    val unit = payItemBean.unit
                    // Per-hour units are exchange times 60; for example exchange 10 gives 600.
                    val perHourUnit = minutePerCoin * 60
                    val price = payItemBean.payPrice
                    // Price divided by the number of hours the units buy; with unit 1200,
                    // perHourUnit 600 and price 30.0, 1200 / 600f is 2.0, so perHourPrice is 15.0.
                    val perHourPrice = price / (unit / perHourUnit.toFloat())
                    (getCachedView(R.id.tv_unit_price) as TextView).text = LanguageManager.getStringWithArgs(
                        "coins_price_per_hour",
                        arrayOf("$symbol${perHourPrice.formatOneDecimal()}")
                    )
                } catch (e: Exception) {
                }
            } else {
                (getCachedView(R.id.tv_unit_price) as TextView).gone()
            }
        }

        // 不限时畅玩券
        if (Box.getBoolean("enable_unlimited_play_time_icon", true) && superType == GoodItemType.ITEM_TYPE_PLAY_CARD.name) {
            (getCachedView(R.id.tv_unlimited_play_time) as TextView).show()
            (getCachedView(R.id.tv_unlimited_play_time) as TextView).text = LanguageManager.getString("unlimited_play_time_title")
        } else {
            (getCachedView(R.id.tv_unlimited_play_time) as TextView).gone()
        }

        // 快捷通道
        if (Box.getBoolean("enable_fast_channel_icon", true)) {
            (getCachedView(R.id.tv_fast_channel) as TextView).show()
            (getCachedView(R.id.tv_fast_channel) as TextView).text =
                LanguageManager.getString(if (superType == GoodItemType.ITEM_TYPE_PLAY_CARD.name) "fast_channel_title" else "label_coin_enqueue_speed_up")
        } else {
            (getCachedView(R.id.tv_fast_channel) as TextView).gone()
        }

        // A limit of zero or less hides the label; positive values are inserted into the
        // "pay_purchase_limit" string.
        if (payItemBean.purchaseLimitNum > 0) {
            (getCachedView(R.id.tvPurchaseLimitNum) as TextView).show()
            (getCachedView(R.id.tvPurchaseLimitNum) as TextView).text =
                LanguageManager.getStringWithArgs(
                    "pay_purchase_limit",
                    arrayOf(payItemBean.purchaseLimitNum)
                )
        } else {
            (getCachedView(R.id.tvPurchaseLimitNum) as TextView).gone()
        }

        (getCachedView(R.id.ll_tags) as LinearLayout).removeAllViews()
        // ll_tags was emptied just above, so repeated setData calls on the same view do not pile
        // up tags; a null itemTags adds none.
        payItemBean.itemTags?.forEach { tag ->
            var bgResId = -1
            // The value -1 tells addTagView to keep the layout's own text color.
            var textColor = -1
            var textSize = 8f
            var tagMsg = ""
            var paddingLeft = 6.dp2px()
            var paddingRight = 6.dp2px()

            // Only COMMON_TAG gets text and styling; every other tag keeps an empty tagMsg, which
            // makes addTagView return without adding a view.
            if (tag.cloudTag == CloudGoodTag.COMMON_TAG.name) {
                tagMsg = LanguageManager.getString("cloud_tag_common_text")
                bgResId = R.drawable.bg_purchase_label_limit_time
                textColor = R.color.text_purchase_goods_label_limite_time
                textSize = 12f
                paddingLeft = 12.dp2px()
                paddingRight = 21.dp2px()
            }
            // The icon argument is -1, so these tags never get a left drawable.
            addTagView(
                tagMsg,
                bgResId,
                -1,
                textSize,
                textColor,
                paddingLeft,
                paddingRight
            )
        }

        // 添加新的标签信息
        payItemBean.apply {
            // The countdown tag is added after the tags from itemTags, so it appears last in the
            // row.
            if (purchaseRemainingSec > 0) {
                addTagView(
                    goodsItemRemain(), R.drawable.bg_purchase_label_limit_time_accurate, R.drawable.icon_purchase_label_limit_time_accurate,
                    10f,
                    R.color.text_purchase_label_limite_time,
                    6.dp2px(),
                    6.dp2px()
                )
            }
        }

        // The font is applied after every tag has been added, so the newly inflated tag views are
        // included.
        FontApplier.instance.applyFont(getCachedView(R.id.ll_tags) as LinearLayout)
        // Must run after the visibility of both privilege labels has been set, because the layout
        // choice reads that visibility.
        updatePrivilegeLayout()
    }

    /**
     * Adds one tag view to ll_tags; tagBg, tagIcon and tagMsgTextColor use -1 to mean "leave the
     * layout default".
     */
    private fun addTagView(
        tagMsg: String,
        tagBg: Int,
        tagIcon: Int,
        tagMsgTextSize: Float,
        tagMsgTextColor: Int,
        tagBgPaddingLeft: Int,
        tagBgPaddingRight: Int
    ) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("-1c8fa150", 1)) {
            runtimeDirector.invocationDispatch(
                "-1c8fa150",
                1,
                this,
                tagMsg,
                tagBg,
                tagIcon,
                tagMsgTextSize,
                tagMsgTextColor,
                tagBgPaddingLeft,
                tagBgPaddingRight
            )
            return
        }

        // An empty message adds nothing, which is how unrecognised tags are dropped.
        if (tagMsg.isEmptyText()) return
        val container = getCachedView(R.id.ll_tags) as LinearLayout
        // Inflating against the container without attaching gives the view params from its parent
        // type; it is added explicitly below.
        val view = LayoutInflater.from(context).inflate(R.layout.float_pay_goods_item_tag, container, false)
        view.findViewById<TextView>(R.id.tvTagMsg).text = tagMsg
        view.findViewById<TextView>(R.id.tvTagMsg).textSize = tagMsgTextSize
        if (tagMsgTextColor != -1) {
            view.findViewById<TextView>(R.id.tvTagMsg)
                .setTextColor(ViewUtils2.getColor(this, tagMsgTextColor))
        }
        if (tagBg != -1) {
            view.findViewById<TextView>(R.id.tvTagMsg).background = context.getDrawableSafe(tagBg)
        }

        if (tagIcon != -1) {
            ViewUtils2.setDrawableLeft(view.findViewById(R.id.tvTagMsg), tagIcon, 1.dp2px())
        }
        // Vertical padding is always zero; horizontal padding comes from the caller, 12 and 21
        // dp-based values for COMMON_TAG and 6 and 6 otherwise.
        view.findViewById<TextView>(R.id.tvTagMsg).setPadding(tagBgPaddingLeft, 0, tagBgPaddingRight, 0)
        container.addView(view, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * Places tv_unlimited_play_time and tv_fast_channel either on one line or one under the other,
     * depending on their measured text widths.
     */
    private fun updatePrivilegeLayout() {
        runtimeDirector?.takeIf { runtime->
            runtime.isRedirect("-1c8fa150", 2)
        }?.let {
            it.invocationDispatch("-1c8fa150", 2, this, *EmptyArgs.EMPTY)
            return
        }

        val rootView = getCachedView(R.id.root_view) as ConstraintLayout
        // Posting defers the width check; before the first layout pass root_view.width is 0, which
        // would always force the stacked layout.
        rootView.post {
            // The posted block has its own redirect check under a different key, since it runs
            // later than the method that posted it.
            runtimeDirector?.takeIf { runtime->
                runtime.isRedirect("-acecaf1", 0)
            }?.let {
                it.invocationDispatch("-acecaf1", 0, this@BrineTraItemViewV2, *EmptyArgs.EMPTY)
                return@post
            }

            // Stacking is only considered when both labels are visible; if either is hidden, the
            // side-by-side constraints below are applied.
            if ((getCachedView(R.id.tv_unlimited_play_time) as TextView).visibility == View.VISIBLE && (getCachedView(R.id.tv_fast_channel) as TextView).visibility == View.VISIBLE) {
                val tvPrivilege = getCachedView(R.id.tv_unlimited_play_time) as TextView
                val privilegeText = tvPrivilege.text.toString()
                val width = privilegeText.measureTextWidth(tvPrivilege.textSize)

                val tvFast = getCachedView(R.id.tv_fast_channel) as TextView
                val fastText = tvFast.text.toString()
                val fastWidth = fastText.measureTextWidth(tvFast.textSize)

                // Total width needed on one line: both text widths plus 59.dp2px() for padding and
                // margins; with texts of 80 and 70 px and 59.dp2px() equal to 118, the total is
                // 268, so a root_view 250 px wide takes the stacked branch.
                val privilegeWidth = width + fastWidth + 59.dp2px()

                SoraLog.verbose("BrineTraItemViewV2 adjustPrivilegeUI: privilegeWidth = $privilegeWidth, root_view.width = ${(getCachedView(R.id.root_view) as ConstraintLayout).width}")
                // 必然不能占满一行，重新布局
                if (privilegeWidth > (getCachedView(R.id.root_view) as ConstraintLayout).width) {
                    val tvPrivilegeLayoutParams =
                        (getCachedView(R.id.tv_unlimited_play_time) as TextView).layoutParams as ConstraintLayout.LayoutParams
                    // Stacked layout: the unlimited label spans the parent width at the top, and
                    // its link to the fast-channel label is removed.
                    tvPrivilegeLayoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    tvPrivilegeLayoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    tvPrivilegeLayoutParams.endToStart = -1
                    tvPrivilegeLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    tvPrivilegeLayoutParams.marginEnd = 0
                    (getCachedView(R.id.tv_unlimited_play_time) as TextView).layoutParams = tvPrivilegeLayoutParams

                    val tvFastChannelLayoutParams =
                        (getCachedView(R.id.tv_fast_channel) as TextView).layoutParams as ConstraintLayout.LayoutParams
                    // The fast-channel label is anchored below the unlimited label with a small
                    // top margin instead of being aligned to the parent's top.
                    tvFastChannelLayoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    tvFastChannelLayoutParams.startToEnd = -1
                    tvFastChannelLayoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    tvFastChannelLayoutParams.topToTop = -1
                    tvFastChannelLayoutParams.topToBottom = R.id.tv_unlimited_play_time
                    tvFastChannelLayoutParams.marginStart = 0
                    tvFastChannelLayoutParams.topMargin = 4.dp2px()
                    (getCachedView(R.id.tv_fast_channel) as TextView).layoutParams = tvFastChannelLayoutParams

                    // Returning here skips the side-by-side constraints that follow.
                    return@post
                }
            }

            // Side-by-side layout resets every constraint the stacked branch changes, so calling
            // setData again on the same view undoes an earlier stacked arrangement.
            val layoutParams = (getCachedView(R.id.tv_unlimited_play_time) as TextView).layoutParams as ConstraintLayout.LayoutParams
            layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.endToStart = R.id.tv_fast_channel
            layoutParams.endToEnd = -1
            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.marginEnd = 3.dp2px()
            (getCachedView(R.id.tv_unlimited_play_time) as TextView).layoutParams = layoutParams

            val flayoutParams = (getCachedView(R.id.tv_fast_channel) as TextView).layoutParams as ConstraintLayout.LayoutParams
            // The fast-channel label starts at the end of the unlimited label, and together with
            // the unlimited label's end link the two form a chain across the parent.
            flayoutParams.startToEnd = R.id.tv_unlimited_play_time
            flayoutParams.startToStart = -1
            flayoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            flayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            flayoutParams.topToBottom = -1
            flayoutParams.marginStart = 3.dp2px()
            flayoutParams.topMargin = 0
            (getCachedView(R.id.tv_fast_channel) as TextView).layoutParams = flayoutParams
        }
    }

    /**
     * Created lazily by the first getCachedView call, so it stays null until a view is looked up.
     */
    private var viewCache: HashMap<Int, View>? = null
    /**
     * After clearing, the next lookup of each id calls findViewById again and stores the result
     * anew.
     */
    fun clearViewCache() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("-1c8fa150", 4)) {
            runtimeDirector.invocationDispatch("-1c8fa150", 4, this, *EmptyArgs.EMPTY)
            return
        }
        viewCache?.clear()
    }

    /**
     * Returns the cached view for the id, or on a miss calls findViewById and stores its result;
     * the first call creates the map.
     */
    fun getCachedView(id: Int): View? {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("-1c8fa150", 3)) {
            return runtimeDirector.invocationDispatch("-1c8fa150", 3, this, id) as View?
        }
        return (viewCache ?: HashMap<Int, View>().also { viewCache = it })[id]
            ?: (findViewById<View>(id).also { viewCache!![id] = it })
    }

    /**
     * Shared by every instance of this class, so setting runtimeDirector affects all item views at
     * once; JvmField exposes it as a plain static field.
     */
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
