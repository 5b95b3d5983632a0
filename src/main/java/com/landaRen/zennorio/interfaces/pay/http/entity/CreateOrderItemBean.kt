/*
 * Holds one purchasable order item and derives three values from its goodType string alone: a
 * success toast text, a tracking ID, and whether the item counts as an in-game good. goodType
 * carries the name of a GoodItemType constant, so each derived property compares it with those
 * names by exact string equality. A value outside the listed names falls into each property's
 * fallback. The three properties are recomputed on every read from the mutable constructor fields,
 * so changing goodType changes all three results together. Each of the 14 types in the in-game
 * list has its own toast branch, while coin and play-card items are outside that list.
 */
package com.landaren.zennorio.interfaces.pay.http.entity

import androidx.annotation.Keep
import app.language.LanguageManager
import com.landaRen.cloudgames.Nap.R
import app.runtime.fromHtmlIncludeBody
import utils.colorToHex
import utils.getApplication
import com.landaRen.support.utils.ResourceUtils

/**
 * Keeps the class and its members from being removed or renamed by code shrinking, so the declared
 * property names stay as written.
 */
@Keep
data class CreateOrderItemBean(
        var amount: Float = 0f,
        var productName: String = "",
        var productId: String = "",
        var productDesc: String = "",
        var priceTier: String = "",
        var goodType: String = GoodItemType.ITEM_TYPE_UNKNOWN.name,
        var goodsCount: Long = 0,
        var symbol: String = "",
        var country: String = "",
        var currency: String = ""
) {
    //游戏内商品购买成功toast内容
    val gameGoodsPayFinishTips: CharSequence
        get() {
            // This is resolved on every read, even when no branch matches and the result is empty,
            // and it needs getApplication to return a usable context. The hex value is the format
            // argument passed to each localized string below, and the formatted text is then
            // parsed as HTML.
            val colorHex = colorToHex(androidx.core.content.ContextCompat.getColor(getApplication(), R.color.text_brand_1))
            return when {
                goodType == GoodItemType.ITEM_TYPE_CRYSTAL.name -> {
                    LanguageManager.getString("notification_dialog_buy_crystal_tips", colorHex).fromHtmlIncludeBody()
                }
                goodType == GoodItemType.ITEM_TYPE_MONTH_CARD.name -> {
                    LanguageManager.getString("notification_dialog_buy_month_card_tips", colorHex).fromHtmlIncludeBody()
                }
                // Discounted large passes reuse the large-pass text, and discounted small passes
                // reuse the small-pass text further down. When adding a variant, keep this pairing
                // consistent with trackCoinId and isGameGoods.
                goodType == GoodItemType.ITEM_TYPE_LARGE_BP.name ||
                        goodType == GoodItemType.ITEM_TYPE_DISCOUNT_LARGE_BP.name -> {
                    LanguageManager.getString("notification_dialog_buy_large_bp_tips", colorHex).fromHtmlIncludeBody()
                }
                goodType == GoodItemType.ITEM_TYPE_UPGRADE_BP.name -> {
                    LanguageManager.getString("notification_dialog_buy_upgrade_bp_tips", colorHex).fromHtmlIncludeBody()
                }
                goodType == GoodItemType.ITEM_TYPE_SMALL_BP.name ||
                        goodType == GoodItemType.ITEM_TYPE_DISCOUNT_SMALL_BP.name -> {
                    LanguageManager.getString("notification_dialog_buy_small_bp_tips", colorHex).fromHtmlIncludeBody()
                }
                goodType == GoodItemType.ITEM_TYPE_DISCOUNT_PACK.name -> {
                    LanguageManager.getString("notification_dialog_buy_discount_pack_tips", colorHex).fromHtmlIncludeBody()
                }
                goodType == GoodItemType.ITEM_TYPE_AVATAR_SUPPLY_PACK.name -> {
                    LanguageManager.getString("notification_dialog_buy_avatar_supply_pack_tips", colorHex).fromHtmlIncludeBody()
                }
                goodType == GoodItemType.ITEM_TYPE_GACHA_PACK.name -> {
                    LanguageManager.getString("notification_dialog_buy_gacha_pack_tips", colorHex).fromHtmlIncludeBody()
                }
                goodType == GoodItemType.ITEM_TYPE_UGC_LARGE_BP.name -> {
                    LanguageManager.getString("notification_dialog_buy_ugc_large_bp_tips", colorHex).fromHtmlIncludeBody()
                }
                goodType == GoodItemType.ITEM_TYPE_UGC_SMALL_BP.name -> {
                    LanguageManager.getString("notification_dialog_buy_ugc_small_bp_tips", colorHex).fromHtmlIncludeBody()
                }
                goodType == GoodItemType.ITEM_TYPE_UGC_UPGRADE_BP.name -> {
                    LanguageManager.getString("notification_dialog_buy_ugc_upgrade_bp_tips", colorHex).fromHtmlIncludeBody()
                }
                // Any goodType not matched above, including coin, play card, the default unknown
                // name and an empty string, falls through to an empty CharSequence.
                goodType == GoodItemType.ITEM_TYPE_UGC_CRYSTAL.name -> {
                    LanguageManager.getString("notification_dialog_buy_ugc_crystal_tips", colorHex).fromHtmlIncludeBody()
                }
                else -> {
                    ""
                }
            }
        }

    //埋点中的商品ID
    val trackCoinId: Int
        get() = when {
            // The fallback branch also yields 1, so an unknown or empty goodType is tracked the
            // same as a coin. For example, the default ITEM_TYPE_UNKNOWN name returns 1.
            goodType == GoodItemType.ITEM_TYPE_COIN.name -> {
                1
            }
            goodType == GoodItemType.ITEM_TYPE_PLAY_CARD.name -> {
                4
            }
            // All five base and discounted pass variants share ID 10. For example, a goodType
            // equal to the ITEM_TYPE_DISCOUNT_SMALL_BP name gives 10 here, the small-pass toast
            // above, and true from isGameGoods.
            goodType == GoodItemType.ITEM_TYPE_LARGE_BP.name ||
                    goodType == GoodItemType.ITEM_TYPE_UPGRADE_BP.name ||
                    goodType == GoodItemType.ITEM_TYPE_SMALL_BP.name ||
                    goodType == GoodItemType.ITEM_TYPE_DISCOUNT_LARGE_BP.name ||
                    goodType == GoodItemType.ITEM_TYPE_DISCOUNT_SMALL_BP.name -> {
                10
            }
            goodType == GoodItemType.ITEM_TYPE_MONTH_CARD.name -> {
                11
            }
            goodType == GoodItemType.ITEM_TYPE_CRYSTAL.name -> {
                12
            }
            goodType == GoodItemType.ITEM_TYPE_DISCOUNT_PACK.name -> {
                13
            }
            goodType == GoodItemType.ITEM_TYPE_AVATAR_SUPPLY_PACK.name -> {
                14
            }
            goodType == GoodItemType.ITEM_TYPE_GACHA_PACK.name -> {
                15
            }
            goodType == GoodItemType.ITEM_TYPE_UGC_CRYSTAL.name -> {
                16
            }
            // UGC passes share 17, which keeps them apart from the UGC crystal at 16 and from the
            // base passes at 10.
            goodType == GoodItemType.ITEM_TYPE_UGC_LARGE_BP.name ||
                    goodType == GoodItemType.ITEM_TYPE_UGC_SMALL_BP.name ||
                    goodType == GoodItemType.ITEM_TYPE_UGC_UPGRADE_BP.name -> {
                17
            }
            else -> 1
        }

    //游戏内商品判断
    val isGameGoods: Boolean
        get() = listOf(
                GoodItemType.ITEM_TYPE_LARGE_BP.name,
                GoodItemType.ITEM_TYPE_UPGRADE_BP.name,
                GoodItemType.ITEM_TYPE_SMALL_BP.name,
                GoodItemType.ITEM_TYPE_MONTH_CARD.name,
                GoodItemType.ITEM_TYPE_CRYSTAL.name,
                GoodItemType.ITEM_TYPE_DISCOUNT_PACK.name,
                GoodItemType.ITEM_TYPE_AVATAR_SUPPLY_PACK.name,
                GoodItemType.ITEM_TYPE_GACHA_PACK.name,
                GoodItemType.ITEM_TYPE_UGC_LARGE_BP.name,
                GoodItemType.ITEM_TYPE_UGC_SMALL_BP.name,
                GoodItemType.ITEM_TYPE_UGC_UPGRADE_BP.name,
                GoodItemType.ITEM_TYPE_DISCOUNT_LARGE_BP.name,
                GoodItemType.ITEM_TYPE_DISCOUNT_SMALL_BP.name,
                GoodItemType.ITEM_TYPE_UGC_CRYSTAL.name
        ).contains(goodType)

}
