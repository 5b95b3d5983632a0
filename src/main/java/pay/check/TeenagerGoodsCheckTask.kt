/*
 * Warns minors before they buy a play card, when the teenager_pay_tip flag in Box is on. In that
 * case run asks CloudPayApi.isAdult through RetrofitClient, ties the subscription to the context's
 * lifecycle, and lets AdultInfoCallback decide. A minor sees a two-button dialog whose buttons
 * call succeed or fail, and anyone else passes straight through. Every other item, a disabled flag
 * or a failed request lets the task succeed.
 */
package pay.check

import android.app.Activity
import android.content.Context
import android.view.Gravity
import app.dialog.MessageRemarkDialog
import app.language.LanguageManager
import app.lifecycle.disposeOnDestroyByContext
import app.pay2.CloudPayApi
import app.service3.RetrofitClient
import app.task.Task
import utils.applySchedulers
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.zennorio.interfaces.pay.http.entity.AdultInfo
import com.landaren.zennorio.interfaces.pay.http.entity.GoodItemType
import com.landaren.gamecloud.torvinor.LoginStatusErrorConsumer
import io.reactivex.functions.Consumer

class TeenagerGoodsCheckTask : Task<PayDialogConfig>() {

    companion object {
        /**
         * Failure code used only when a minor chooses to go back from the warning.
         */
        const val TEENAGER_PAY_CODE = 1005
    }

    override fun getModuleName(): String {
        return "Payment"
    }

    override fun getTaskName(): String {
        return "CheckConventionalGoodsTeenagerTask"
    }

    override fun run(
        context: Context,
        data: PayDialogConfig
    ) {
        // Read with a false default, so the check is skipped unless the flag has been set to true.
        val teenagerOpen = Box.getBoolean(
            "teenager_pay_tip",
            false
        )
        val item =
            data.payItemBean
        // A null payItemBean makes the safe call yield null, which never equals the play-card
        // name, so the task takes the succeed branch.
        if (item?.goodType == GoodItemType.ITEM_TYPE_PLAY_CARD.name && teenagerOpen) {
            // Request errors reach the LoginStatusErrorConsumer lambda, which ignores the error
            // and calls succeed, so a failed adult check never blocks payment.
            val disposable =
                applySchedulers(
                    RetrofitClient.getOrCreate(
                        CloudPayApi::class.java
                    )
                        .isAdult()
                )
                    .subscribe(
                        AdultInfoCallback(
                            data,
                            context
                        ),
                        LoginStatusErrorConsumer(
                            false,
                            false,
                            { errCode, _, _ ->
                                //ignore error
                                succeed(
                                    data
                                )
                            })
                    )
            disposable.disposeOnDestroyByContext(
                context
            )
        } else {
            succeed(
                data
            )
        }
    }

    /**
     * Declared inner rather than nested, so the consumer can call the outer task's succeed and
     * fail.
     */
    internal inner class AdultInfoCallback(
        private val data: PayDialogConfig,
        private val context: Context
    ) : Consumer<BaseEntity<AdultInfo>> {
        /**
         * Only an explicit adult == false shows the warning; null data or a null adult flag is
         * treated as not a minor and succeeds.
         */
        override fun accept(t: BaseEntity<AdultInfo>) {
            //未成年才弹
            if (t.data?.adult == false) {
                // The loading dialog is hidden while the warning is up and shown again only if the
                // user continues.
                data.loadingDialog.dismiss()
                val dialog =
                    MessageRemarkDialog(
                        context as Activity
                    )
                dialog.setTitleVisible(true)
                dialog.setMessageGravity(Gravity.START)
                dialog.setTitle(
                    LanguageManager.getFormattedString("comm_dialog_title_tip")
                )
                // The server-supplied text becomes the message body; the elvis fallback keeps
                // setMessage from receiving null.
                val msg =
                    (t.data?.msg
                                              ?: "")
                dialog.setMessage(msg)
                // Cancelling and outside-touch dismissal are both turned off, so the user has to
                // pick one of the two buttons.
                dialog.setCancelable(false)
                dialog.setCanceledOnTouchOutside(
                    false
                )
                dialog.setNegativeText(
                    LanguageManager.getFormattedString("common_back")
                )
                dialog.setPositiveText(
                    LanguageManager.getFormattedString("pay_continue_pay")
                )
                // Continue shows the loading dialog again before calling succeed, since it was
                // dismissed above.
                dialog.positiveAction = {
                    data.loadingDialog.show()
                    succeed(
                        data
                    )
                }
                dialog.negativeAction = {
                    fail(
                        TEENAGER_PAY_CODE,
                        "用户取消未成年提示"
                    )
                }
                dialog.show()
                return
            } else {
                succeed(
                    data
                )
            }
        }
    }
}
