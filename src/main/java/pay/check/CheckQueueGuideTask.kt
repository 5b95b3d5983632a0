/*
 * Decides whether to warn about queue length before payment. It uses the queue guide from
 * gameGoodItem, or else from payItemBean. A missing or disabled guide skips the task, and a guide
 * without queue length shows a title-only dialog. Otherwise it fetches info for the watched and
 * default queue types and passes the result to QueueInfoConsumer. That consumer shows
 * PayQueueDialog only when both queues come back and the watched queue reaches the threshold.
 * Dialog choices reshow loading and succeed, or fail with CODE_QUEUE_GUIDE; request errors skip,
 * and the subscription is disposed with the context's lifecycle.
 */
package pay.check

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import app.dialog.MessageRemarkDialog
import app.error.ToastErrorHandler
import app.language.LanguageManager
import app.lifecycle.disposeOnDestroyByContext
import app.service3.RetrofitClient
import app.task.Task
import utils.applySchedulers
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.zennorio.interfaces.pay.http.entity.GetQueueInfoReqBody
import com.landaren.zennorio.interfaces.pay.http.entity.GetQueueInfoResp
import com.landaren.zennorio.interfaces.pay.http.entity.QueueGuide
import com.landaren.zennorio.interfaces.pay.http.entity.QueueInfo
import app.pay2.CloudPayApi
import pay.dialog.PayQueueDialog
import io.reactivex.functions.Consumer

/**
 * 1. 根据排队引导配置判断是否需要管理排队预期
 * 2. 如果需要管理排队预期,检查关注的排队通道是否超过阈值
 * 3. 显示排队弹窗
 */
class CheckQueueGuideTask : Task<PayDialogConfig>() {
    companion object {
        const val CODE_QUEUE_GUIDE = 1003
    }

    override fun getModuleName(): String {
        return "Payment"
    }

    override fun getTaskName(): String {
        return "CheckQueueGuide"
    }

    @SuppressLint("CheckResult")
    override fun run(context: Context, data: PayDialogConfig) {
        // gameGoodItem wins for both guide and product id; payItemBean is only the fallback.
        val queueGuide = data.gameGoodItem?.queueGuide ?: data.payItemBean?.queueGuide
        val productId = data.gameGoodItem?.itemId ?: data.payItemBean?.productData?.productId
        // A null guide compares unequal to true and takes the skip branch.
        if (queueGuide?.enable == true) {
            if (!queueGuide.showQueueLength) {
                data.loadingDialog.dismiss()
                MessageRemarkDialog(context as Activity).apply {
                    setTitleText(queueGuide.title)
                    setConfirmText(LanguageManager.getString("payment_queue_alert_continue_payment_btn"))
                    setShowCancelButton(false)
                    setShowCloseButton(true)
                    setCancelable(false)
                    // Loading was dismissed for the dialog, so confirming shows it again before
                    // passing the config on.
                    setOnConfirmClick {
                        data.loadingDialog.show()
                        succeed(data)
                    }
                    // The cancel callback ends the flow with a failure rather than a skip.
                    setOnCancelClick {
                        fail(CODE_QUEUE_GUIDE, "排队预期管理提示弹窗取消购买")
                    }
                    show()
                }
                // Returning keeps the network lookup below from starting while the dialog is open.
                return
            }

            // A missing product id is sent as an empty string; the watched type is listed before
            // the default type.
            val requestBody =
                GetQueueInfoReqBody(productId ?: "", listOf(queueGuide.watchQueueType, queueGuide.defaultQueueType))
            // Errors go to the handler, which skips the task, so a failed lookup does not block
            // payment.
            val subscribe =
                RetrofitClient.getOrCreate(CloudPayApi::class.java).getQueueInfo(requestBody)
                    .applySchedulers().subscribe(
                        QueueInfoConsumer(queueGuide, data, context),
                        ToastErrorHandler(false, false) { errorCode, message, throwable ->
                            this@CheckQueueGuideTask.skip(data)
                        },
                    )

            // Tying the subscription to the context disposes it on destroy, so no callback reaches
            // a dead screen.
            subscribe.disposeOnDestroyByContext(context)
        } else {
            // 关闭则放行
            skip(data)
        }
    }

    inner class QueueInfoConsumer(
        private val  queueGuide: QueueGuide,
        private val data: PayDialogConfig,
        private val context: Context,
    ) : Consumer<BaseEntity<GetQueueInfoResp>> {
        override fun accept(entity: BaseEntity<GetQueueInfoResp>) {
            // Each matching entry overwrites the previous one, so the last match wins. If both
            // types are the same, one entry fills both.
            var threshold: QueueInfo? = null
            var default: QueueInfo? = null

            entity.data?.queueInfo?.forEach {
                if (it.queueType == queueGuide.watchQueueType) {
                    threshold = it
                }
                if (it.queueType == queueGuide.defaultQueueType) {
                    default = it
                }
            }

            // If either queue is absent from the response, the warning is dropped and payment
            // proceeds.
            if (threshold != null && default != null) {
                // The comparison is inclusive: with a threshold of 50, a length of 50 shows the
                // dialog and 49 succeeds.
                if (threshold!!.queueLen >= queueGuide.queueLengthThreshold) {
                    data.loadingDialog.dismiss()
                    (context as Activity).let { activity ->
                        if (activity.isFinishing || activity.isDestroyed) {
                            succeed(data)
                        } else {
                            PayQueueDialog(
                                activity,
                                threshold!!,
                                default!!,
                                queueGuide.title,
                                onBtnClick = QueueContinueAction(),
                                onCloseClick = QueueCancelAction()
                            ).show()
                        }
                    }
                } else {
                    succeed(data)
                }
            } else {
                succeed(data)
            }
        }

        /**
         * As an inner class it reaches the consumer's data and the outer task's succeed.
         */
        inner class QueueContinueAction : () -> Unit {
            override fun invoke() {
                data.loadingDialog.show()
                succeed(data)
            }
        }

        /**
         * Closing the queue dialog fails with the same code and message as cancelling the simple
         * dialog.
         */
        inner class QueueCancelAction : () -> Unit {
            override fun invoke() {
                fail(CODE_QUEUE_GUIDE, "排队预期管理提示弹窗取消购买")
            }
        }
    }


}
