/*
 * Decides locally, without a network call, whether the selected game goods item may be bought.
 * When gameGoodItem.canPurchase() is true the task succeeds. Otherwise it picks a title and
 * message from the item's type and status, shows them as a toast or through the config's
 * showDesDialogBlock, and fails with GOODS_CHECK_CODE. Type and status are compared against the
 * name strings of GoodItemType and GameItemStatus, so an item whose type matches none of the
 * listed names falls to the final level-check branch.
 */
package pay.check

import android.content.Context
import app.language.LanguageManager
import app.task.Task
import utils.dp2px
import utils.showToast
import com.landaren.zennorio.interfaces.pay.http.entity.GameItemStatus
import com.landaren.zennorio.interfaces.pay.http.entity.GoodItemType

class GoodsPurchasableCheckTask : Task<PayDialogConfig>() {

    companion object {
        /**
         * A single failure code covers both a missing item and an unpurchasable one; the two are
         * told apart only by the message passed to fail.
         */
        const val GOODS_CHECK_CODE = 1000
    }

    override fun getModuleName(): String {
        return "Payment"
    }

    override fun getTaskName(): String {
        return "CheckGoodsPurchasable"
    }

    override fun run(
        context: Context,
        data: PayDialogConfig
    ) {
        if (null != data.gameGoodItem) {
            if (!data.gameGoodItem!!.canPurchase()) {
                var title: String = ""
                var msg: String = ""
                // A dialog is the default; only the crystal and UGC crystal branches switch to a
                // toast.
                var showWay: String = "show_tips_type_dialog"
                if (data.gameGoodItem!!.type == GoodItemType.ITEM_TYPE_MONTH_CARD.name) {
                    title =
                        LanguageManager.getFormattedString("good_game_page_monthcard_not_purchasable_dialog_title")
                    // Month card: a buy-not-allowed status gets the over-limit text, and any other
                    // status gets the level-not-allowed text.
                    msg =
                        if (data.gameGoodItem!!.status == GameItemStatus.GAME_ITEM_STATUS_BUY_NOT_ALLOWED.name) {
                            LanguageManager.getFormattedString("good_game_page_monthcard_not_purchasable_over_limit_dialog_content")
                        } else {
                            LanguageManager.getFormattedString("good_game_page_monthcard_not_purchasable_level_not_allowed_dialog_content")
                        }
                } else if (data.gameGoodItem!!.type == GoodItemType.ITEM_TYPE_CRYSTAL.name) {
                    title =
                        LanguageManager.getFormattedString("good_game_page_crystal_not_purchasable_dialog_title")
                    // Crystal: a trigger-limit status gets its own text, and every other status
                    // gets the general not-purchasable text.
                    msg =
                        if (data.gameGoodItem!!.status == GameItemStatus.GAME_ITEM_STATUS_TRIGGER_LIMIT.name) {
                            LanguageManager.getFormattedString("good_game_page_crystal_trigger_limit_dialog_content")
                        } else {
                            LanguageManager.getFormattedString("good_game_page_crystal_not_purchasable_dialog_content")
                        }
                    showWay = "show_tips_type_toast"
                } else if (data.gameGoodItem!!.type == GoodItemType.ITEM_TYPE_DISCOUNT_PACK.name) {
                    title =
                        LanguageManager.getFormattedString("good_game_page_discount_pack_not_purchasable_dialog_title")
                    msg =
                        LanguageManager.getFormattedString("good_game_page_discount_pack_not_purchasable_dialog_content")
                } else if (data.gameGoodItem!!.type == GoodItemType.ITEM_TYPE_AVATAR_SUPPLY_PACK.name) {
                    title =
                        LanguageManager.getFormattedString("good_game_page_avatar_supply_pack_not_purchasable_dialog_title")
                    msg =
                        LanguageManager.getFormattedString("good_game_page_avatar_supply_pack_not_purchasable_dialog_content")
                } else if (data.gameGoodItem!!.type == GoodItemType.ITEM_TYPE_GACHA_PACK.name) {
                    title =
                        LanguageManager.getFormattedString("good_game_page_gacha_pack_not_purchasable_dialog_title")
                    msg =
                        LanguageManager.getFormattedString("good_game_page_gacha_pack_not_purchasable_dialog_content")
                } else if (
                    data.gameGoodItem!!.type == GoodItemType.ITEM_TYPE_UGC_LARGE_BP.name ||
                    data.gameGoodItem!!.type == GoodItemType.ITEM_TYPE_UGC_SMALL_BP.name ||
                    data.gameGoodItem!!.type == GoodItemType.ITEM_TYPE_UGC_UPGRADE_BP.name
                ) {
                    // The three UGC BP types share one title and one message, whatever their
                    // status.
                    title =
                        LanguageManager.getFormattedString("good_game_page_ugc_bp_level_not_allow_tips_dialog_title")
                    msg =
                        LanguageManager.getFormattedString("good_game_page_ugc_bp_level_not_allow_tips_dialog_content")
                } else if (data.gameGoodItem!!.type == GoodItemType.ITEM_TYPE_UGC_CRYSTAL.name) {
                    // UGC crystal sets only a message because showToast takes no title; title
                    // keeps its initial value and still appears in the fail message.
                    msg =
                        LanguageManager.getFormattedString("good_game_page_ugc_crystal_not_purchasable_dialog_content")
                    showWay = "show_tips_type_toast"
                } else {

                    if ("v2" == "v1") {
                        title =
                            LanguageManager.getFormattedString("good_game_page_level_not_allow_tips_dialog_title")
                        msg =
                            LanguageManager.getFormattedString("good_game_page_level_not_allow_tips_dialog_content")
                    } else {
                        // For any other type, only a level-not-allowed status fills in the texts;
                        // otherwise both keep their initial values and are still shown and
                        // reported.
                        if (data.gameGoodItem!!.status == GameItemStatus.GAME_ITEM_STATUS_LEVEL_NOT_ALLOWED.name) {
                            title =
                                LanguageManager.getFormattedString("good_game_page_level_not_allow_tips_dialog_title")
                            msg =
                                LanguageManager.getFormattedString("good_game_page_level_not_allow_tips_dialog_content")
                        }
                    }


                }
                // The toast gets only the message; the dialog route passes title, message and
                // dp2px(280) to the config's showDesDialogBlock.
                if (showWay == "show_tips_type_toast") {
                    showToast(msg)
                } else {
                    data.showDesDialogBlock.invoke(title, msg, dp2px(280))
                }
                // Every unpurchasable item ends here after the notice, with the reason packed as
                // showWay|title|msg. For example, a crystal item with a trigger-limit status gives
                // show_tips_type_toast, then the crystal title, then the trigger-limit text,
                // joined by pipes.
                fail(
                    GOODS_CHECK_CODE,
                    "${showWay}|${title}|${msg}"
                )
            } else {
                succeed(data)
            }
        } else {
            // A missing item fails straight away, with no toast or dialog.
            fail(
                GOODS_CHECK_CODE,
                "gameGoodItem is null"
            )
        }
    }
}
