/*
 * Runs the purchase's goods check: it shows the loading dialog, asks the view model to check the
 * config's pay item, and ends the task from whichever callback fires. If the goods changed or the
 * request failed, it dismisses loading, shows a single-button dialog that cannot be cancelled, and
 * fails with a matching code. On success it stores the returned item in the config and passes the
 * config on, with loading still showing. A missing pay item fails at once with the load-failed
 * code.
 */
package pay.check

import android.app.Activity
import android.content.Context
import app.dialog.MessageRemarkDialog
import app.language.LanguageManager
import app.pay4.PayViewModel
import app.task.Task
import com.landaren.zennorio.interfaces.pay.http.entity.PayItemBean
import com.landaren.gamecloud.pay.module.CheckGameGoodsCallback

/**
 * 1. 检查商品状态,更新商品信息
 * 2. 商品状态不可售时弹窗提示,终止任务流程
 * 3. 请求失败时弹窗提示,终止任务流程
 */
class CheckGoodsTask(private val payViewModel: PayViewModel) : Task<PayDialogConfig>() {
    /**
     * These codes tell the two failures apart: changed or delisted goods versus a failed load.
     */
    companion object {
        const val CODE_GOODS_CHANGED = 1001
        const val CODE_GOODS_LOAD_FAILED = 1002
    }

    override fun getModuleName(): String {
        return "Payment"
    }

    override fun getTaskName(): String {
        return "CheckGoodsTask"
    }

    override fun run(context: Context, data: PayDialogConfig) {
        data.loadingDialog.show()

        data.payItemBean?.let { payItemBean ->
            payViewModel.checkPayItem(payItemBean, object : CheckGameGoodsCallback {
                override fun onChange() {
                    data.loadingDialog.dismiss()
                    // The context is cast straight to Activity, so a non-Activity context throws
                    // ClassCastException here.
                    MessageRemarkDialog(context as Activity).apply {
                        setAutoDismiss(true)
                        setTitleText(LanguageManager.getString("good_cloud_page_not_purchasable_dialog_title"))
                        setMessage(LanguageManager.getString("good_cloud_page_not_purchasable_dialog_content"))
                        setShowCancelButton(false)
                        setCancelable(false)
                        setConfirmText(LanguageManager.getString("good_cloud_page_not_purchasable_dialog_button"))
                        // The dialog is handed to the config's notice-dialog block before show, on
                        // both failure paths.
                        data.needAddToNoticeDialogBlock(this)
                        show()
                    }
                    // Only this failure passes the extra true argument; the load failure below
                    // uses the default.
                    fail(CODE_GOODS_CHANGED, "商品发生变化或已下架", true)
                }

                override fun onFailed() {
                    data.loadingDialog.dismiss()
                    MessageRemarkDialog(context as Activity).apply {
                        setAutoDismiss(true)
                        setTitleText(LanguageManager.getString("goods_game_page_pay_error_dialog_title"))
                        setMessage(LanguageManager.getString("goods_game_page_pay_error_dialog_request_failed_content"))
                        setShowCancelButton(false)
                        setCancelable(false)
                        setConfirmText(LanguageManager.getString("common_i_know"))
                        data.needAddToNoticeDialogBlock(this)
                        show()
                    }
                    fail(CODE_GOODS_LOAD_FAILED, "商品加载失败")
                }

                override fun onSucceed(newGoodData: Any) {
                    // The safe cast gives null when the result is not a PayItemBean, and the task
                    // still succeeds with a null payItemBean.
                    data.payItemBean = newGoodData as? PayItemBean
                    succeed(data)
                }
            })
        } ?: run {
            // This branch fails without dismissing the loading dialog shown above.
            fail(CODE_GOODS_LOAD_FAILED, "gameGoodItem is null")
        }
    }
}
