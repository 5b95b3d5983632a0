/*
 * Builds one purchase card for a game goods item: a RelativeLayout wrapper that inflates
 * float_pay_game_goods_item_layout once in init and refills it from a GameGoodItem on every
 * setData call. setData runs in three stages: it resets the name and price colours and fills the
 * price area, then picks backgrounds, icon, card width and the detail-tip click from the item's
 * type string (and from style or tier for some types), and finally rebuilds the tag row from
 * itemTags. Tip clicks go through showDesDialog, which resolves two LanguageManager keys and
 * passes the text to the showDesDialogBlock callback the owner supplied, so the card never opens a
 * dialog itself. The layout must be inflated and attached in init before the default-colour fields
 * read views from it.
 */
package app.brinetra

import android.content.Context
import android.graphics.Paint
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.language.LanguageManager
import com.landaRen.cloudgames.Nap.R
import app.util.FontApplier
import app.util.dp
import app.util.formatTwoDecimals
import app.util.getColor
import app.util.getDrawableSafe
import utils.gone
import app.util.isEmptyText
import utils.onClick
import app.util.setDrawableLeft
import utils.show
import com.landaren.zennorio.commonlib.view.NoPaddingTextView
import com.landaren.zennorio.interfaces.pay.http.entity.GameGoodItem
import com.landaren.zennorio.interfaces.pay.http.entity.GameGoodItemTag
import com.landaren.zennorio.interfaces.pay.http.entity.GameGoodStyle
import com.landaren.zennorio.interfaces.pay.http.entity.GameGoodTag
import com.landaren.zennorio.interfaces.pay.http.entity.GoodItemTier
import com.landaren.zennorio.interfaces.pay.http.entity.GoodItemType

/**
 * The owner supplies showDesDialogBlock when it creates the card; since it is a var, the owner can
 * later swap it, and each tip click then goes to whichever block is current. The card implements
 * GameGoodItemBinder only through setData, which the owner may call many times on the same
 * instance.
 */
class GameGoodItemView(context: Context, var showDesDialogBlock: (title: String, content: CharSequence, width: Int) -> Unit) :
    RelativeLayout(context), GameGoodItemBinder {

    /**
     * Inflated with a null root and attachToRoot false, so the root's own layout_ attributes from
     * the XML are not applied; init gives it explicit layout params before adding it.
     */
    val view: View =
        LayoutInflater.from(context).inflate(R.layout.float_pay_game_goods_item_layout, null, false)

    init {
        val layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Gravity here positions the single inflated child inside this RelativeLayout, pinning it
        // to the start edge.
        gravity = Gravity.START
        setLayoutParams(layoutParams)
        // Width wraps the content and height is fixed at 152.dp; the card's width is decided later
        // by setData, which sets the inner constraintLayout to 112.dp or 152.dp.
        view.layoutParams =
            RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 152.dp)
        // Until this addView runs, findViewById on this wrapper cannot reach any of the inflated
        // children, so everything below depends on it.
        addView(view)
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so these lookups run
     * after init has added the inflated layout; moving them above init would make findViewById
     * return null and crash. They keep the XML colours so that setData can restore them after a
     * UGC branch has recoloured the texts.
     */
    private val defaultNameColors = findViewById<TextView>(R.id.tv_name).textColors
    private val defaultAmountColors = findViewById<TextView>(R.id.tv_amount).textColors

    /**
     * Adds one text-only tag to ll_tags. It uses the float_pay_goods_item_tag layout and puts the
     * icon as a left compound drawable on tvTagMsg, unlike the shared path in setData, which uses
     * a different tag layout and a separate ivTagIcon. tagBg and tagMsgTextColor are resource ids;
     * tagIcon set to -1 means no icon; the two paddings are pixel values applied left and right,
     * with zero top and bottom.
     */
    fun addTagView(
        tagMsg: String,
        tagBg: Int,
        tagIcon: Int,
        tagMsgTextSize: Float,
        tagMsgTextColor: Int,
        tagBgPaddingLeft: Int,
        tagBgPaddingRight: Int
    ) {
        // An empty message adds nothing at all, not even an empty background chip.
        if (tagMsg.isEmptyText()) {
            return
        }
        // Inflating against ll_tags with attachToRoot false lets the tag's root build its layout
        // params for that parent without being attached yet; it is attached explicitly at the end
        // of this method.
        val tagView = LayoutInflater.from(context)
            .inflate(R.layout.float_pay_goods_item_tag, findViewById<LinearLayout>(R.id.ll_tags), false)
        tagView.findViewById<TextView>(R.id.tvTagMsg).text = tagMsg
        // getColor resolves the colour resource id passed in tagMsgTextColor, so callers pass ids
        // such as R.color values, not ARGB ints.
        tagView.findViewById<TextView>(R.id.tvTagMsg).setTextColor(this.getColor(tagMsgTextColor))
        tagView.findViewById<TextView>(R.id.tvTagMsg).textSize = tagMsgTextSize
        tagView.findViewById<TextView>(R.id.tvTagMsg).background = context.getDrawableSafe(tagBg)
        // Only a real drawable id gets a left icon; the value 1.dp is handed to setDrawableLeft
        // along with it.
        if (tagIcon != -1) {
            tagView.findViewById<TextView>(R.id.tvTagMsg).setDrawableLeft(tagIcon, 1.dp)
        }
        // This padding replaces whatever padding the tag background drawable or the layout gave
        // tvTagMsg; both calls in setData pass 6.dp for left and right.
        tagView.findViewById<TextView>(R.id.tvTagMsg)
            .setPadding(tagBgPaddingLeft, 0, tagBgPaddingRight, 0)
        // The tag is appended after any tags already in ll_tags, so tags appear in the order
        // setData visits itemTags.
        findViewById<ViewGroup>(R.id.ll_tags)
            .addView(tagView, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    /**
     * Despite the parameter names, titleStrId and contentStrId are LanguageManager string keys,
     * not Android resource ids. width defaults to 280.dp and is passed through untouched, so the
     * owner's block decides how to use it.
     */
    fun showDesDialog(titleStrId: String, contentStrId: String, width: Int = 280.dp) {
        val title = LanguageManager.getString(titleStrId)
        val content = LanguageManager.getString(contentStrId)
        // The resolved content String is passed where the block expects a CharSequence; the card
        // shows no dialog itself and relies on the owner's block for that.
        showDesDialogBlock.invoke(title, content, width)
    }

    /**
     * Each call overwrites the name, text colours, price area and tag row. Backgrounds, icon, card
     * width and the tip click listener are set only inside the type branches below, so a type
     * string that matches no branch leaves those views as the previous call set them.
     */
    override fun setData(payItemBean: GameGoodItem) {
        findViewById<TextView>(R.id.tv_name).text = payItemBean.name
        // These resets undo the colours that a previous UGC bind may have set on this same
        // instance; without them a reused card would keep the UGC colours.
        findViewById<TextView>(R.id.tv_name).setTextColor(defaultNameColors)
        findViewById<TextView>(R.id.tv_amount).setTextColor(defaultAmountColors)
        // canPurchase decides between a price display and a "not allowed" label with a tip icon;
        // each branch sets the visibility of both iv_amount_tip and tv_original_price, so state
        // from the previous bind does not leak through.
        if (payItemBean.canPurchase()) {
            val priceSymbol = payItemBean.priceSymbol
            // A null payPrice is shown as formatTwoDecimals(0F) after the symbol rather than
            // leaving the amount blank.
            val payPrice = payItemBean.payPrice ?: 0F
            val priceText = formatTwoDecimals(payPrice)
            findViewById<TextView>(R.id.tv_amount).text = "$priceSymbol$priceText"
            findViewById<ImageView>(R.id.iv_amount_tip).gone()

            // The crossed-out original price shows only for a positive originalPrice; zero or a
            // negative value hides the view entirely.
            if (payItemBean.originalPrice > 0f) {
                findViewById<NoPaddingTextView>(R.id.tv_original_price).show()
                // OR-ing in STRIKE_THRU_TEXT_FLAG keeps the view's other paint flags, and setting
                // it again on a rebind changes nothing because the flag is already present.
                findViewById<NoPaddingTextView>(R.id.tv_original_price).paintFlags =
                    findViewById<NoPaddingTextView>(R.id.tv_original_price).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                findViewById<NoPaddingTextView>(R.id.tv_original_price).text =
                    "${payItemBean.priceSymbol}${formatTwoDecimals(payItemBean.originalPrice)}"
            } else {
                findViewById<NoPaddingTextView>(R.id.tv_original_price).gone()
            }
        } else {
            // In this case the amount text comes from the goods_game_page_button_level_not_allow
            // key and the tip icon is made visible; no price number is shown, even if payPrice is
            // set.
            findViewById<TextView>(R.id.tv_amount).text =
                LanguageManager.getString("goods_game_page_button_level_not_allow")
            findViewById<ImageView>(R.id.iv_amount_tip).show()
            findViewById<NoPaddingTextView>(R.id.tv_original_price).gone()
        }

        // type is a String compared against enum constant names, so an exact, case-sensitive match
        // of the constant name is required. For example, "ITEM_TYPE_SMALL_BP" takes the small
        // branch, while any unknown value skips all branches.
        when (payItemBean.type) {
            // The plain and discount variants share backgrounds, icon and width; only the tip text
            // differs, and the listener checks type again when clicked to pick the key pair.
            GoodItemType.ITEM_TYPE_LARGE_BP.name, GoodItemType.ITEM_TYPE_DISCOUNT_LARGE_BP.name -> {
                findViewById<ImageView>(R.id.icon_detail_tip).show()
                findViewById<ConstraintLayout>(R.id.constraintLayout).background =
                    context.getDrawableSafe(R.drawable.bg_purchase_game_bp_top)
                findViewById<ConstraintLayout>(R.id.clBottomAmount).background =
                    context.getDrawableSafe(R.drawable.bg_purchase_game_bp_bottom)
                // onClick replaces the tip icon's listener on every bind. The lambda captures this
                // payItemBean, so a click opens the text of the most recently bound item.
                findViewById<ImageView>(R.id.icon_detail_tip).onClick {
                    if (payItemBean.type == GoodItemType.ITEM_TYPE_LARGE_BP.name) {
                        showDesDialog(
                            "goods_game_large_bp_tips_dialog_title",
                            "goods_game_large_bp_tips_dialog_content"
                        )
                    } else {
                        showDesDialog(
                            "goods_game_discount_big_bp_tips_dialog_title",
                            "goods_game_discount_big_bp_tips_dialog_content"
                        )
                    }
                }
                findViewById<ImageView>(R.id.icon_game_goods)
                    .setImageResource(R.drawable.icon_purchase_game_big_bp)
                // The cast assumes constraintLayout's layout params are
                // ConstraintLayout.LayoutParams, which holds only while its parent in the item
                // layout is a ConstraintLayout. Every branch writes the width so that a reused
                // card never keeps the width from an earlier type.
                findViewById<ConstraintLayout>(R.id.constraintLayout).setLayoutParams((findViewById<ConstraintLayout>(
                    R.id.constraintLayout
                ).layoutParams as ConstraintLayout.LayoutParams).apply {
                    width = 112.dp
                })
            }

            // Same backgrounds and width as the other non-UGC bundle types, with its own icon and
            // one fixed tip text.
            GoodItemType.ITEM_TYPE_UPGRADE_BP.name -> {
                findViewById<ImageView>(R.id.icon_detail_tip).show()
                findViewById<ConstraintLayout>(R.id.constraintLayout).background =
                    context.getDrawableSafe(R.drawable.bg_purchase_game_bp_top)
                findViewById<ConstraintLayout>(R.id.clBottomAmount).background =
                    context.getDrawableSafe(R.drawable.bg_purchase_game_bp_bottom)
                findViewById<ImageView>(R.id.icon_game_goods).setImageResource(
                    R.drawable.icon_purchase_game_upgrade_bp
                )
                findViewById<ImageView>(R.id.icon_detail_tip).onClick {
                    showDesDialog(
                        "goods_game_upgrade_bp_tips_dialog_title",
                        "goods_game_upgrade_bp_tips_dialog_content"
                    )
                }
                findViewById<ConstraintLayout>(R.id.constraintLayout).setLayoutParams((findViewById<ConstraintLayout>(
                    R.id.constraintLayout
                ).layoutParams as ConstraintLayout.LayoutParams).apply {
                    width = 112.dp
                })
            }

            // Like the large branch: both variants share the visuals, and the click picks the
            // small or discount-small key pair by type.
            GoodItemType.ITEM_TYPE_SMALL_BP.name, GoodItemType.ITEM_TYPE_DISCOUNT_SMALL_BP.name -> {
                findViewById<ImageView>(R.id.icon_detail_tip).show()
                findViewById<ConstraintLayout>(R.id.constraintLayout).background =
                    context.getDrawableSafe(R.drawable.bg_purchase_game_bp_top)
                findViewById<ConstraintLayout>(R.id.clBottomAmount).background =
                    context.getDrawableSafe(R.drawable.bg_purchase_game_bp_bottom)
                findViewById<ImageView>(R.id.icon_game_goods)
                    .setImageResource(R.drawable.icon_purchase_game_small_bp)
                findViewById<ImageView>(R.id.icon_detail_tip).onClick {
                    if (payItemBean.type == GoodItemType.ITEM_TYPE_SMALL_BP.name) {
                        showDesDialog(
                            "goods_game_small_bp_tips_dialog_title",
                            "goods_game_small_bp_tips_dialog_content"
                        )
                    } else {
                        showDesDialog(
                            "goods_game_discount_small_bp_tips_dialog_title",
                            "goods_game_discount_small_bp_tips_dialog_content"
                        )
                    }
                }
                findViewById<ConstraintLayout>(R.id.constraintLayout).setLayoutParams((findViewById<ConstraintLayout>(
                    R.id.constraintLayout
                ).layoutParams as ConstraintLayout.LayoutParams).apply {
                    width = 112.dp
                })
            }

            // The month card is the only type whose look depends on style. ITEM_STYLE_LIMITED gets
            // the wider 152.dp card with the large cloudpass backgrounds and big icon; any other
            // style, including null, gets 112.dp with the shared backgrounds.
            GoodItemType.ITEM_TYPE_MONTH_CARD.name -> {
                findViewById<ImageView>(R.id.icon_detail_tip).show()
                if (payItemBean.style == GameGoodStyle.ITEM_STYLE_LIMITED.name) {
                    findViewById<ConstraintLayout>(R.id.constraintLayout)
                        .setLayoutParams((findViewById<ConstraintLayout>(R.id.constraintLayout).layoutParams as ConstraintLayout.LayoutParams).apply {
                            width = 152.dp
                        })
                    findViewById<ConstraintLayout>(R.id.constraintLayout).background =
                        context.getDrawableSafe(R.drawable.bg_purchase_game_cloudpass_top_big)
                    findViewById<ConstraintLayout>(R.id.clBottomAmount).background =
                        context.getDrawableSafe(R.drawable.bg_purchase_game_cloudpass_bottom_big)
                    findViewById<ImageView>(R.id.icon_game_goods)
                        .setImageResource(R.drawable.icon_purchase_game_monthly_pass_big)
                } else {
                    findViewById<ConstraintLayout>(R.id.constraintLayout)
                        .setLayoutParams((findViewById<ConstraintLayout>(R.id.constraintLayout).layoutParams as ConstraintLayout.LayoutParams).apply {
                            width = 112.dp
                        })
                    findViewById<ConstraintLayout>(R.id.constraintLayout).background =
                        context.getDrawableSafe(R.drawable.bg_purchase_game_bp_top)
                    findViewById<ConstraintLayout>(R.id.clBottomAmount).background =
                        context.getDrawableSafe(R.drawable.bg_purchase_game_bp_bottom)
                    findViewById<ImageView>(R.id.icon_game_goods).setImageResource(
                        R.drawable.icon_purchase_game_monthly_pass
                    )
                }
                findViewById<ImageView>(R.id.icon_detail_tip).onClick {
                    showDesDialog(
                        "goods_game_monthcard_tips_dialog_title",
                        "goods_game_monthcard_tips_dialog_content"
                    )
                }
                // Recomputes the same width choice as the style branch above (152 for
                // ITEM_STYLE_LIMITED, otherwise 112) and sets it again, so the two places must be
                // kept in step.
                findViewById<ConstraintLayout>(R.id.constraintLayout).setLayoutParams((findViewById<ConstraintLayout>(
                    R.id.constraintLayout
                ).layoutParams as ConstraintLayout.LayoutParams).apply {
                    width = (if (payItemBean.style == GameGoodStyle.ITEM_STYLE_LIMITED.name) 152 else 112).dp
                })
            }

            // Crystal cards have no detail tip, so the icon is hidden and no click listener is set
            // here. A listener left over from an earlier bind stays attached to the hidden view.
            GoodItemType.ITEM_TYPE_CRYSTAL.name -> {
                findViewById<ImageView>(R.id.icon_detail_tip).gone()
                findViewById<ConstraintLayout>(R.id.constraintLayout).background =
                    context.getDrawableSafe(R.drawable.bg_purchase_game_crystal_top)
                findViewById<ConstraintLayout>(R.id.clBottomAmount).background =
                    context.getDrawableSafe(R.drawable.bg_purchase_game_crystal_bottom)
                // Tier strings map in order to icons 01 to 06: Tier_1, Tier_5, Tier_15, Tier_30,
                // Tier_50, Tier_60. For example, "Tier_30" gives crystal_04.
                when (payItemBean.tier) {
                    GoodItemTier.Tier_1.name -> {
                        findViewById<ImageView>(R.id.icon_game_goods)
                            .setImageResource(R.drawable.icon_purchase_game_crystal_01)
                    }

                    GoodItemTier.Tier_5.name -> {
                        findViewById<ImageView>(R.id.icon_game_goods)
                            .setImageResource(R.drawable.icon_purchase_game_crystal_02)
                    }

                    GoodItemTier.Tier_15.name -> {
                        findViewById<ImageView>(R.id.icon_game_goods)
                            .setImageResource(R.drawable.icon_purchase_game_crystal_03)
                    }

                    GoodItemTier.Tier_30.name -> {
                        findViewById<ImageView>(R.id.icon_game_goods)
                            .setImageResource(R.drawable.icon_purchase_game_crystal_04)
                    }

                    GoodItemTier.Tier_50.name -> {
                        findViewById<ImageView>(R.id.icon_game_goods)
                            .setImageResource(R.drawable.icon_purchase_game_crystal_05)
                    }

                    GoodItemTier.Tier_60.name -> {
                        findViewById<ImageView>(R.id.icon_game_goods)
                            .setImageResource(R.drawable.icon_purchase_game_crystal_06)
                    }

                    else -> {
                        findViewById<ImageView>(R.id.icon_game_goods)
                            .setImageResource(R.drawable.icon_purchase_game_crystal_01)
                    }
                }

                findViewById<ConstraintLayout>(R.id.constraintLayout).setLayoutParams((findViewById<ConstraintLayout>(
                    R.id.constraintLayout
                ).layoutParams as ConstraintLayout.LayoutParams).apply {
                    width = 112.dp
                })
            }

            // Pack types from here on use the shared bundle backgrounds and 112.dp width, each
            // with its own icon and tip key pair.
            GoodItemType.ITEM_TYPE_DISCOUNT_PACK.name -> {
                findViewById<ImageView>(R.id.icon_detail_tip).show()
                findViewById<ConstraintLayout>(R.id.constraintLayout).background =
                    context.getDrawableSafe(R.drawable.bg_purchase_game_bp_top)
                findViewById<ConstraintLayout>(R.id.clBottomAmount).background =
                    context.getDrawableSafe(R.drawable.bg_purchase_game_bp_bottom)
                findViewById<ImageView>(R.id.icon_game_goods).setImageResource(
                    R.drawable.icon_purchase_game_pack_discount
                )
                findViewById<ImageView>(R.id.icon_detail_tip).onClick {
                    showDesDialog(
                        "goods_game_discount_pack_tips_dialog_title",
                        "goods_game_discount_pack_tips_dialog_content"
                    )
                }
                findViewById<ConstraintLayout>(R.id.constraintLayout).setLayoutParams((findViewById<ConstraintLayout>(
                    R.id.constraintLayout
                ).layoutParams as ConstraintLayout.LayoutParams).apply {
                    width = 112.dp
                })
            }

            // Same structure as the discount pack branch; only the icon and the tip keys differ.
            GoodItemType.ITEM_TYPE_AVATAR_SUPPLY_PACK.name -> {
                findViewById<ImageView>(R.id.icon_detail_tip).show()
                findViewById<ConstraintLayout>(R.id.constraintLayout).background =
                    context.getDrawableSafe(R.drawable.bg_purchase_game_bp_top)
                findViewById<ConstraintLayout>(R.id.clBottomAmount).background =
                    context.getDrawableSafe(R.drawable.bg_purchase_game_bp_bottom)
                findViewById<ImageView>(R.id.icon_game_goods).setImageResource(
                    R.drawable.icon_purchase_game_pack_avatar_supply
                )
                findViewById<ImageView>(R.id.icon_detail_tip).onClick {
                    showDesDialog(
                        "goods_game_avatar_supply_pack_tips_dialog_title",
                        "goods_game_avatar_supply_pack_tips_dialog_content"
                    )
                }
                findViewById<ConstraintLayout>(R.id.constraintLayout).setLayoutParams((findViewById<ConstraintLayout>(
                    R.id.constraintLayout
                ).layoutParams as ConstraintLayout.LayoutParams).apply {
                    width = 112.dp
                })
            }

            // Same structure again, with the gacha pack icon and tip keys.
            GoodItemType.ITEM_TYPE_GACHA_PACK.name -> {
                findViewById<ImageView>(R.id.icon_detail_tip).show()
                findViewById<ConstraintLayout>(R.id.constraintLayout).background =
                    context.getDrawableSafe(R.drawable.bg_purchase_game_bp_top)
                findViewById<ConstraintLayout>(R.id.clBottomAmount).background =
                    context.getDrawableSafe(R.drawable.bg_purchase_game_bp_bottom)
                findViewById<ImageView>(R.id.icon_game_goods).setImageResource(
                    R.drawable.icon_purchase_game_pack_gacha
                )
                findViewById<ImageView>(R.id.icon_detail_tip).onClick {
                    showDesDialog(
                        "goods_game_gacha_pack_tips_dialog_title",
                        "goods_game_gacha_pack_tips_dialog_content"
                    )
                }
                findViewById<ConstraintLayout>(R.id.constraintLayout).setLayoutParams((findViewById<ConstraintLayout>(
                    R.id.constraintLayout
                ).layoutParams as ConstraintLayout.LayoutParams).apply {
                    width = 112.dp
                })
            }

            // Only the UGC branches set the name and price text colours. The other branches keep
            // the layout colours restored at the start of setData.
            GoodItemType.ITEM_TYPE_UGC_LARGE_BP.name -> {
                // The big UGC bundle uses its own name and price colours, backgrounds and icon;
                // its width is 112.dp like the non-UGC bundles.
                findViewById<ImageView>(R.id.icon_detail_tip).show()
                findViewById<TextView>(R.id.tv_name).setTextColor(this.getColor(R.color.text_purchase_goods_game_ugc_bp_big_name))
                findViewById<TextView>(R.id.tv_amount).setTextColor(this.getColor(R.color.text_purchase_goods_game_ugc_bp_big_price))
                findViewById<ConstraintLayout>(R.id.constraintLayout).background =
                    context.getDrawableSafe(R.drawable.bg_purchase_game_ugc_bp_top)
                findViewById<ConstraintLayout>(R.id.clBottomAmount).background =
                    context.getDrawableSafe(R.drawable.bg_purchase_game_ugc_bp_bottom)
                findViewById<ImageView>(R.id.icon_game_goods).setImageResource(
                    R.drawable.icon_purchase_game_ugc_big_bp
                )
                findViewById<ImageView>(R.id.icon_detail_tip).onClick {
                    showDesDialog(
                        "goods_game_ugc_large_bp_tips_dialog_title",
                        "goods_game_ugc_large_bp_tips_dialog_content"
                    )
                }
                findViewById<ConstraintLayout>(R.id.constraintLayout).setLayoutParams((findViewById<ConstraintLayout>(
                    R.id.constraintLayout
                ).layoutParams as ConstraintLayout.LayoutParams).apply {
                    width = 112.dp
                })
            }

            GoodItemType.ITEM_TYPE_UGC_SMALL_BP.name -> {
                findViewById<ImageView>(R.id.icon_detail_tip).show()
                findViewById<TextView>(R.id.tv_name).setTextColor(this.getColor(R.color.text_purchase_goods_game_ugc_bp_small_name))
                findViewById<TextView>(R.id.tv_amount).setTextColor(this.getColor(R.color.text_purchase_goods_game_ugc_bp_small_price))
                findViewById<ConstraintLayout>(R.id.constraintLayout).background =
                    context.getDrawableSafe(R.drawable.bg_purchase_game_ugc_bp_top)
                findViewById<ConstraintLayout>(R.id.clBottomAmount).background =
                    context.getDrawableSafe(R.drawable.bg_purchase_game_ugc_bp_bottom)
                findViewById<ImageView>(R.id.icon_game_goods).setImageResource(
                    R.drawable.icon_purchase_game_ugc_small_bp
                )
                findViewById<ImageView>(R.id.icon_detail_tip).onClick {
                    showDesDialog(
                        "goods_game_ugc_small_bp_tips_dialog_title",
                        "goods_game_ugc_small_bp_tips_dialog_content"
                    )
                }
                findViewById<ConstraintLayout>(R.id.constraintLayout).setLayoutParams((findViewById<ConstraintLayout>(
                    R.id.constraintLayout
                ).layoutParams as ConstraintLayout.LayoutParams).apply {
                    width = 112.dp
                })
            }

            GoodItemType.ITEM_TYPE_UGC_UPGRADE_BP.name -> {
                findViewById<ImageView>(R.id.icon_detail_tip).show()
                findViewById<TextView>(R.id.tv_name).setTextColor(this.getColor(R.color.text_purchase_goods_game_ugc_bp_upgrade_name))
                findViewById<TextView>(R.id.tv_amount).setTextColor(this.getColor(R.color.text_purchase_goods_game_ugc_bp_upgrade_price))
                findViewById<ConstraintLayout>(R.id.constraintLayout).background =
                    context.getDrawableSafe(R.drawable.bg_purchase_game_ugc_bp_top)
                findViewById<ConstraintLayout>(R.id.clBottomAmount).background =
                    context.getDrawableSafe(R.drawable.bg_purchase_game_ugc_bp_bottom)
                findViewById<ImageView>(R.id.icon_game_goods).setImageResource(
                    R.drawable.icon_purchase_game_ugc_upgrade_bp
                )
                findViewById<ImageView>(R.id.icon_detail_tip).onClick {
                    showDesDialog(
                        "goods_game_ugc_upgrade_bp_tips_dialog_title",
                        "goods_game_ugc_upgrade_bp_tips_dialog_content"
                    )
                }
                findViewById<ConstraintLayout>(R.id.constraintLayout).setLayoutParams((findViewById<ConstraintLayout>(
                    R.id.constraintLayout
                ).layoutParams as ConstraintLayout.LayoutParams).apply {
                    width = 112.dp
                })
            }

            // Mirrors the crystal branch with UGC colours, backgrounds and icons. The tip is
            // hidden and no listener is set.
            GoodItemType.ITEM_TYPE_UGC_CRYSTAL.name -> {
                findViewById<ImageView>(R.id.icon_detail_tip).gone()
                findViewById<TextView>(R.id.tv_name).setTextColor(
                    this.getColor(R.color.text_purchase_goods_game_ugc_crystal_name))
                findViewById<TextView>(R.id.tv_amount).setTextColor(
                    this.getColor(R.color.text_purchase_goods_game_ugc_crystal_price))
                findViewById<ConstraintLayout>(R.id.constraintLayout).background =
                    context.getDrawableSafe(R.drawable.bg_purchase_game_ugc_crystal_top)
                findViewById<ConstraintLayout>(R.id.clBottomAmount).background =
                    context.getDrawableSafe(R.drawable.bg_purchase_game_ugc_crystal_bottom)
                // Uses the same tier-to-icon order as the non-UGC crystals (Tier_1 gives 01 up to
                // Tier_60 giving 06), with an unknown or null tier falling back to 01.
                when (payItemBean.tier) {
                    GoodItemTier.Tier_1.name -> {
                        findViewById<ImageView>(R.id.icon_game_goods)
                            .setImageResource(R.drawable.icon_purchase_game_ugc_crystal_01)
                    }

                    GoodItemTier.Tier_5.name -> {
                        findViewById<ImageView>(R.id.icon_game_goods)
                            .setImageResource(R.drawable.icon_purchase_game_ugc_crystal_02)
                    }

                    GoodItemTier.Tier_15.name -> {
                        findViewById<ImageView>(R.id.icon_game_goods)
                            .setImageResource(R.drawable.icon_purchase_game_ugc_crystal_03)
                    }

                    GoodItemTier.Tier_30.name -> {
                        findViewById<ImageView>(R.id.icon_game_goods)
                            .setImageResource(R.drawable.icon_purchase_game_ugc_crystal_04)
                    }

                    GoodItemTier.Tier_50.name -> {
                        findViewById<ImageView>(R.id.icon_game_goods)
                            .setImageResource(R.drawable.icon_purchase_game_ugc_crystal_05)
                    }

                    GoodItemTier.Tier_60.name -> {
                        findViewById<ImageView>(R.id.icon_game_goods)
                            .setImageResource(R.drawable.icon_purchase_game_ugc_crystal_06)
                    }

                    else -> {
                        findViewById<ImageView>(R.id.icon_game_goods)
                            .setImageResource(R.drawable.icon_purchase_game_ugc_crystal_01)
                    }
                }
                findViewById<ConstraintLayout>(R.id.constraintLayout).setLayoutParams((findViewById<ConstraintLayout>(
                    R.id.constraintLayout
                ).layoutParams as ConstraintLayout.LayoutParams).apply {
                    width = 112.dp
                })
            }
        }

        // The tag row is cleared on every bind so that rebinding the card does not add a second
        // copy of each tag; a null itemTags leaves the row empty.
        findViewById<LinearLayout>(R.id.ll_tags).removeAllViews()
        payItemBean.itemTags?.forEach { itemTag: GameGoodItemTag ->
            var tagText = ""
            var tagBg = -1
            var tagIcon = -1
            var tagTextColor = -1
            // Six tag kinds only fill in the four variables and then go through the shared
            // inflation below. Three kinds (PURCHASE_LIMITED, LIMITED_GIFT_PLAYCARD,
            // PURCHASE_PROGRESS) build their own view and skip ahead to the next tag.
            when (itemTag.tag) {
                GameGoodTag.GAME_TAG_DOUBLE_CRYSTAL.name -> {
                    // The tag's amount fills the argument of the localized template; the icon and
                    // background pair with this tag kind.
                    tagText = LanguageManager.getStringWithArgs("game_tag_double_crystal_text", arrayOf(itemTag.amount))
                    tagBg = R.drawable.bg_purchase_label_present_crystal_double
                    tagIcon = R.drawable.icon_purchase_label_present_crystal_double
                    tagTextColor = R.color.text_purchase_label_present_crystal_double
                }

                GameGoodTag.GAME_TAG_BONUS_CRYSTAL.name -> {
                    tagText = LanguageManager.getStringWithArgs("game_tag_bonus_crystal_text", arrayOf(itemTag.amount))
                    tagBg = R.drawable.bg_purchase_label_present_crystal_general
                    tagIcon = R.drawable.icon_purchase_label_present_crystal
                    tagTextColor = R.color.text_purchase_label_present_crystal_general
                }

                GameGoodTag.GAME_TAG_ONCE_GIFT_PLAYCARD.name -> {
                    tagText = LanguageManager.getStringWithArgs("game_tag_once_gift_playcard_text", arrayOf(itemTag.amount))
                    tagBg = R.drawable.bg_purchase_label_present_cloudpass
                    tagIcon = R.drawable.icon_purchase_label_present_cloudpass
                    tagTextColor = R.color.text_purchase_label_present_cloudpass
                }

                // The two freetime tags share the same icon and differ in background, colour and
                // text key.
                GameGoodTag.GAME_TAG_ONCE_GIFT_FREETIME.name -> {
                    tagText = LanguageManager.getStringWithArgs("game_tag_once_gift_freetime_text", arrayOf(itemTag.amount))
                    tagBg = R.drawable.bg_purchase_label_present_cloudcoin_hours
                    tagIcon = R.drawable.icon_purchase_label_present_freetime
                    tagTextColor = R.color.text_purchase_label_present_freetime_hours
                }

                GameGoodTag.GAME_TAG_DAILY_GIFT_FREETIME.name -> {
                    tagText = LanguageManager.getStringWithArgs("game_tag_daily_gift_freetime_text", arrayOf(itemTag.amount))
                    tagBg = R.drawable.bg_purchase_label_present_cloudcoin_limite
                    tagIcon = R.drawable.icon_purchase_label_present_freetime
                    tagTextColor = R.color.text_purchase_label_present_freetime_limite
                }

                // The purchase-limit tag has text only, with no icon (-1), 7f text size and 6.dp
                // side padding, and goes through addTagView.
                GameGoodTag.GAME_TAG_PURCHASE_LIMITED.name -> {
                    addTagView(
                        LanguageManager.getStringWithArgs("game_tag_limited_text", arrayOf(itemTag.amount)),
                        R.drawable.bg_purchase_label_limit_number,
                        -1,
                        7f,
                        R.color.text_purchase_goods_label_limite_number,
                        6.dp,
                        6.dp
                    )
                    // return@forEach ends only this tag's iteration, like continue, so the shared
                    // inflation below is not run for it.
                    return@forEach
                }

                // An image-only tag: tvTagMsg is hidden and only ivTagIcon shows a fixed drawable,
                // so itemTag.amount is not used.
                GameGoodTag.GAME_TAG_LIMITED_GIFT_PLAYCARD.name -> {
                    val tagView = LayoutInflater.from(context).inflate(
                        R.layout.float_pay_game_goods_item_tag,
                        findViewById<ViewGroup>(R.id.ll_tags),
                        false
                    )
                    tagView.findViewById<ImageView>(R.id.ivTagIcon)
                        .setImageResource(R.drawable.label_present_cloudpass_limite_number)
                    // The cast requires ivTagIcon to sit directly in a ConstraintLayout in
                    // float_pay_game_goods_item_tag. The 4.dp top margin is set on that inflated
                    // instance only.
                    tagView.findViewById<ImageView>(R.id.ivTagIcon).setLayoutParams(
                        (tagView.findViewById<ImageView>(R.id.ivTagIcon).layoutParams as ConstraintLayout.LayoutParams).apply {
                            topMargin = 4.dp
                        }
                    )
                    tagView.findViewById<TextView>(R.id.tvTagMsg).gone()
                    findViewById<ViewGroup>(R.id.ll_tags).addView(
                        tagView,
                        RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    )
                    return@forEach
                }

                // The template receives two arguments in order, quota first and then amount. For
                // example, quota 3 and amount 1 are passed as [3, 1].
                GameGoodTag.GAME_TAG_PURCHASE_PROGRESS.name -> {
                    addTagView(
                        LanguageManager.getStringWithArgs(
                            "game_tag_limited_total_text",
                            arrayOf(itemTag.quota,
                            itemTag.amount)
                        ),
                        R.drawable.bg_purchase_label_available_number,
                        -1,
                        7f,
                        R.color.text_purchase_goods_label_available_number,
                        6.dp,
                        6.dp
                    )
                    return@forEach
                }

                // The UGC bonus tag goes through the shared path like the other crystal tags, with
                // its own background, icon and colour.
                GameGoodTag.GAME_TAG_BONUS_UGC_CRYSTAL.name -> {
                    tagText = LanguageManager.getStringWithArgs("game_tag_bonus_ugc_crystal_text", arrayOf(itemTag.amount))
                    tagBg = R.drawable.bg_purchase_label_present_ugc_crystal
                    tagIcon = R.drawable.icon_purchase_label_present_ugc_crystal
                    tagTextColor = R.color.text_purchase_label_present_ugc_crystal_general
                }
            }

            // Skips tags with no text, which also covers unknown tag kinds whose tagText stayed
            // empty.
            if (tagText.isEmptyText()) {
                return@forEach
            }

            // The shared path uses a separate ImageView (ivTagIcon) for the icon instead of the
            // compound drawable that addTagView uses, and leaves the layout's own padding
            // unchanged.
            val tagView = LayoutInflater.from(context).inflate(
                R.layout.float_pay_game_goods_item_tag,
                findViewById<ViewGroup>(R.id.ll_tags),
                false
            )
            tagView.findViewById<TextView>(R.id.tvTagMsg).text = tagText
            // tagTextColor is a colour resource id set by the matching case; this line is reached
            // only after one of those cases has set it.
            tagView.findViewById<TextView>(R.id.tvTagMsg).setTextColor(getColor(tagTextColor))
            val backgroundView = tagView.findViewById<TextView>(R.id.tvTagMsg)
            // The background goes on the text view, so the chip is sized by tvTagMsg while the
            // icon sits in its own view.
            backgroundView.background = context.getDrawableSafe(
                tagBg
            )
            tagView.findViewById<ImageView>(R.id.ivTagIcon).setImageResource(
                tagIcon
            )
            // Tags are appended in itemTags order, interleaved with the tags from addTagView and
            // the image-only case.
            findViewById<ViewGroup>(R.id.ll_tags).addView(
                tagView,
                RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
        }

        // The font is applied once after the loop, when ll_tags holds every tag view added in this
        // call.
        val llTags = findViewById<LinearLayout>(R.id.ll_tags)
        FontApplier.instance.applyFont(llTags)
    }
}
