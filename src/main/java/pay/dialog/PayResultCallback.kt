/*
 * Adapts the payment SDK callback into PayResultEvent posts on EventBus, one event per callback.
 * Listeners therefore get a single stream in which each result is told apart by its Type. Only a
 * success carries an order number and only a failure carries a message; nulls in either become
 * empty strings.
 */
package pay.dialog

import app.pay4.PayResultBean
import app.util.EventBus
import com.landaren.zennorio.interfaces.SdkPayCallback
import com.landaren.gamecloud.pay.module.Type

class PayResultCallback : SdkPayCallback {
    /**
     * Neither type nor updateUserData is forwarded; a null orderId becomes an empty order number.
     */
    override fun onSuccess(type: Int, orderId: String?, updateUserData: Map<String, Any>?) {
        EventBus.post(
            PayResultEvent(
                PayResultBean(
                    type = Type.SUCCESS,
                    orderNo = orderId ?: "",
                    message = "",
                )
            )
        )
    }

    /**
     * The cancel description is discarded, so listeners always get an empty message.
     */
    override fun onCancel(type: Int, desc: String?) {
        EventBus.post(
            PayResultEvent(
                PayResultBean(
                    type = Type.CANCEL,
                    orderNo = "",
                    message = "",
                )
            )
        )
    }

    override fun onFailed(type: Int, desc: String?, ) {
        // SDK codes 115 and 150 are reported as ACCOUNT_ERROR; every other code is reported as
        // FAILED with the SDK's description.
        val currentType = when (type) {
            115, 150 -> {
                Type.ACCOUNT_ERROR
            }
            else -> {
                Type.FAILED
            }
        }
        EventBus.post(
            PayResultEvent(
                PayResultBean(
                    type = currentType,
                    orderNo = "",
                    message = desc ?: "",
                )
            )
        )
    }

    /**
     * desc is dropped here, unlike in onFailed.
     */
    override fun onUnknown(desc: String?) {
        EventBus.post(
            PayResultEvent(
                PayResultBean(
                    type = Type.UNKNOWN,
                    orderNo = "",
                    message = "",
                )
            )
        )
    }

    /**
     * Reported as a distinct result type rather than as a failure.
     */
    override fun onWechatNotInstall() {
        EventBus.post(
            PayResultEvent(
                PayResultBean(
                    type = Type.NOT_INSTALL_WECHAT,
                    orderNo = "",
                    message = "",
                )
            )
        )
    }
}
