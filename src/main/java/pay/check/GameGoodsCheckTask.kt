/*
 * Confirms with the server, through PayViewModel.checkGameGoods, that the selected game goods item
 * is still valid before payment goes on. run shows the shared loading dialog first. The anonymous
 * CheckGameGoodsCallback then settles the task in one of three ways: success swaps in the server's
 * fresh item and calls succeed, while failure and change each dismiss the loading dialog, show a
 * non-cancelable notice and call fail with their own code. The PayDialogConfig passed in is both
 * read and changed, so later steps see the refreshed item.
 */
package pay.check

import android.app.Activity
import android.content.Context
import app.dialog.MessageRemarkDialog
import app.language.LanguageManager
import app.pay4.PayViewModel
import app.task.Task
import com.landaren.zennorio.interfaces.pay.http.entity.GameGoodItem
import com.landaren.gamecloud.pay.module.CheckGameGoodsCallback

class GameGoodsCheckTask(
    private val payViewModel: PayViewModel
) : Task<PayDialogConfig>() {

    /**
     * Failure codes passed to fail, so callers can tell a changed or delisted item (1001) from a
     * failed check or missing item (1002).
     */
    companion object {
        const val GAME_GOODS_CHANGED_CODE = 1001
        const val GAME_GOODS_FAILED_CODE = 1002
    }

    override fun getModuleName(): String {
        return "Payment"
    }

    override fun getTaskName(): String {
        return "CheckGameGoodsV2"
    }

    override fun run(
        context: Context,
        data: PayDialogConfig
    ) {
        // The loading dialog is shown before the request and stays up on success; only the failure
        // and change branches dismiss it.
        data.loadingDialog.show()
        if (null != data.gameGoodItem) {
            payViewModel.checkGameGoods(
                data.gameGoodItem!!,
                object : CheckGameGoodsCallback {
                    override fun onSucceed(newGoodData: Any) {
                        // The safe cast stores null if the server returns anything other than a
                        // GameGoodItem, so later steps that read gameGoodItem must handle null.
                        data.gameGoodItem = newGoodData as? GameGoodItem
                        succeed(data)
                    }

                    override fun onFailed(
                    ) {
                        data.loadingDialog.dismiss()
                        // context is cast to Activity, so the caller must pass an Activity context
                        // or this throws ClassCastException.
                        val window =
                            MessageRemarkDialog(
                                context as Activity
                            )
                        window.titleVisible = true
                        window.setTitle(
                            LanguageManager.getFormattedString(
                                "goods_game_page_pay_error_dialog_title"
                            )
                        )
                        window.setMessage(
                            LanguageManager.getFormattedString(
                                "goods_game_page_pay_error_dialog_request_failed_content"
                            )
                        )
                        window.setShowCancel(false)
                        window.setCancelable(false)
                        window.setPositiveText(
                            LanguageManager.getFormattedString(
                                "common_i_know"
                            )
                        )
                        // The built dialog is handed to the config's callback before show() is
                        // called.
                        data.needAddToNoticeDialogBlock.invoke(
                            window
                        )
                        window.show()
                        fail(
                            GAME_GOODS_FAILED_CODE,
                            "商品加载失败"
                        )
                    }

                    // Builds the same notice as onFailed but with the status-change text, and
                    // fails with GAME_GOODS_CHANGED_CODE plus an extra true argument that onFailed
                    // does not pass.
                    override fun onChange() {
                        data.loadingDialog.dismiss()
                        val window =
                            MessageRemarkDialog(
                                context as Activity
                            )
                        window.titleVisible = true
                        window.setTitle(
                            LanguageManager.getFormattedString(
                                "goods_game_page_pay_error_dialog_title"
                            )
                        )
                        window.setMessage(
                            LanguageManager.getFormattedString(
                                "goods_game_page_pay_error_dialog_status_change_content"
                            )
                        )
                        window.setShowCancel(false)
                        window.setCancelable(false)
                        window.setPositiveText(
                            LanguageManager.getFormattedString(
                                "common_i_know"
                            )
                        )
                        data.needAddToNoticeDialogBlock.invoke(
                            window
                        )
                        window.show()
                        fail(
                            GAME_GOODS_CHANGED_CODE,
                            "商品发生变化或已下架",
                            true
                        )
                    }
                }
            )
        } else {
            // Without an item, nothing is requested and no notice is shown; the task fails with
            // the same code as a failed request.
            fail(
                GAME_GOODS_FAILED_CODE,
                "gameGoodItem is null"
            )
        }
    }


}
