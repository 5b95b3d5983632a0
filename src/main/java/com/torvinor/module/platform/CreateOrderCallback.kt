/*
 * Turns the order-creation reply into either a call to the supplied callback or a -109 pay result
 * through CallbackManager. Both handlers first offer the call to the shared m__m director, and a
 * claimed index skips the whole body, including hiding the progress view. On failure, codes 122
 * and 135 show the server message in a dialog and other codes show a toast. The -109 result is
 * then reported before the progress view is hidden.
 */
package com.torvinor.module.platform

import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.view.EnsureTipsDialog
import com.torvinor.framework.view.ProgressViewUtils
import com.torvinor.module.platform.utils.PlatformTools
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.support.ToastUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class CreateOrderCallback(val callback: (String, Int, String, String) -> Unit) :
    ComboResponseCallback<PlatformApiServer.CreateOrderEntity>() {
    /**
     *  下单成功, 回传 orderNo, amount, foreignSerial, encodeOrder
     */
    override fun onSuccess(response: PlatformApiServer.CreateOrderEntity?) {
        val director = m__m
        // Index 0 stands for onSuccess; the response is forwarded unchanged and nothing below
        // runs.
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, arrayOf(response))
            return
        }
        ProgressViewUtils.hide(SDKConfig.instance.activity)
        response?.run {
            // amount arrives as a string and must be a plain decimal integer, since
            // Integer.parseInt throws otherwise; the callback receives orderNo, the parsed amount,
            // foreignSerial and encodeOrder in that order.
            callback.invoke(orderNo, Integer.parseInt(amount), foreignSerial, encodeOrder)
        } ?: CallbackManager.instance
            .callPayResult(-109, "create order failed,the data is null!")
    }

    /**
     *  创建订单失败: 122 和 135 弹窗提示服务端返回的信息, 其余错误码 toast
     */
    override fun onFailure(errCode: Int, t: Throwable) {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, arrayOf(errCode, t))
            return
        }
        when (errCode) {
            122, 135 -> {
                val dialog = EnsureTipsDialog(
                    SDKConfig.instance.activity,
                    t.message,
                    PlatformTools.getString("tips_ok")
                )
                // The dialog's button listener has its own index 2 and is dispatched with no
                // receiver, passing the dialog and the clicked view.
                dialog.setEnsureListener { view ->
                    val listenerDirector = m__m
                    if (listenerDirector != null && listenerDirector.isRedirect(2)) {
                        listenerDirector.invocationDispatch(2, null, arrayOf(dialog, view))
                        return@setEnsureListener
                    }
                    dialog.dismiss()
                }
                dialog.show()
            }
            else -> {
                ToastUtils.show(PlatformTools.getString("createOrder_failed"))
            }
        }
        CallbackManager.instance.callPayResult(
            -109,
            "create order failed,code is $errCode and the msg is ${t.message}"
        )
        ProgressViewUtils.hide(SDKConfig.instance.activity)
    }

    companion object {
        // 热修复分发器
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
