/*
 * Stops a play-card purchase when the player's remaining play-card time already reaches the card's
 * day limit; otherwise passes the config on. The check runs only when goodType equals the
 * play-card enum's name and the view model holds a playCard; every other case reaches succeed.
 */
package pay.check

import android.content.Context
import app.language.LanguageManager
import app.pay4.PayViewModel
import app.task.Task
import utils.showToast
import com.landaren.zennorio.interfaces.pay.http.entity.GoodItemType
import java.util.concurrent.TimeUnit

/**
 * 1. 如果不是畅玩卡,放行
 * 2. 如果是畅玩卡且未超过最大天数限制,放行
 */
class CheckPlayCardTask(
    private val payViewModel: PayViewModel
) : Task<PayDialogConfig>() {
    companion object {
        const val CODE_PLAY_CARD_OVER_LIMIT = 1004
    }

    override fun getModuleName(): String {
        return "Payment"
    }

    override fun getTaskName(): String {
        return "CheckPlayCardStatusTask"
    }

    override fun run(context: Context, data: PayDialogConfig) {
        // 如果是畅玩卡
        if (data.payItemBean?.goodType == GoodItemType.ITEM_TYPE_PLAY_CARD.name) {
            payViewModel.playCard?.let {
                // Seconds become milliseconds and are compared with the limit in days; with
                // playCardLimit 30 the bound is 2,592,000,000 ms, so 2,592,000 remaining seconds
                // already blocks.
                if (it.remainingSeconds * 1000 >= TimeUnit.DAYS.toMillis(
                        it.playCardLimit.toLong()
                    )
                ) {
                    showToast(
                        LanguageManager.getStringWithArgs(
                            "pay_card_time_over_limit_toast",
                            arrayOf<Any>(it.playCardLimit)
                        )
                    )
                    // Loading is dismissed before failing, since this path shows only a toast.
                    data.loadingDialog.dismiss()
                    this@CheckPlayCardTask.fail(
                        CODE_PLAY_CARD_OVER_LIMIT,
                        "畅玩卡超过180天"
                    )
                    // Returning keeps succeed from also running after fail.
                    return
                }
            }
        }

        succeed(data)
    }
}
