/*
 * Runs one in-game payment screen. Its init block reads the order and the allowed pay types from
 * the Intent, builds a PayLayout, and mounts a DefaultWayFragment whose callback asks the
 * PayPresenter to create an order. The public result methods update the layout and store a pending
 * report in payCallBack. onDestroy invokes that report, or a cancel report if none was stored.
 * Every method first checks runtimeDirector: when it reports a redirect for the method's index,
 * the call is handed to invocationDispatch and the body below is skipped.
 */
package com.landaRen.sdk.platform.module.pay

import com.landaren.hotfix.runtime.patch.EmptyArgs

import android.content.Intent
import android.graphics.Typeface
import com.torvinor.module.platform.trace.MDKTracker
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.common.mvp.BaseMvpActivity
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.common.view.TwoBottomBtnDialog
import com.landaRen.sdk.platform.entity.CheckPayWayEntity
import com.landaRen.sdk.platform.entity.GamePayEntity
import com.landaRen.sdk.platform.module.kibana.MDKKibanaReport
import com.landaRen.sdk.platform.module.pay.view.PayLayout
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaRen.support.view.WebViewManager
import com.landaren.combo.info.SDKInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class PayActivity(sdkActivity: SdkActivity, intent: Intent) :
    BaseMvpActivity<PayPresenter>(sdkActivity) {
    //<editor-fold desc="vars begin">
    var gamePayEntity: GamePayEntity

    /**
     * Falls back to a default CheckPayWayEntity when the Intent has no "pay_way_entity" extra, so
     * it is always set after init.
     */
    lateinit var payWayEntity: CheckPayWayEntity

    lateinit var defaultWayFragment: DefaultWayFragment

    /**
     * Holds the single pending report to PayManager; each result method overwrites it, so only the
     * last one set before onDestroy is delivered.
     */
    var payCallBack: (() -> Unit)? = null

    /**
     * When true at the next onResume, an order check is started once and the flag is cleared.
     */
    var needCheckOrder: Boolean = false

    var isWeChatCallback: Boolean = false

    /**
     * When true, the next onResume skips destroying the presenter's WebView once, then clears the
     * flag.
     */
    var skipWebViewDestroyDueToPayLimit: Boolean = false

    //<editor:desc="view vars begin">
    lateinit var mLayout: PayLayout

    //</editor:desc="view vars end">
    //</editor:desc="vars end">

    //<editor-fold desc="constants begin">
    companion object {
        /**
         * Exposed as a plain static field; while it is null, every redirect check fails and each
         * method runs its own body.
         */
        @JvmField
        var runtimeDirector: RuntimeDirector? = null

        /**
         * Pay type codes that are passed to createOrder and to the PayManager callbacks.
         */
        const val ALI_PAY = 1
        const val WECHAT_PAY = 2
        const val HUA_BEI_PAY = 3

        /**
         * Container id that the pay-way fragment is placed into by the replace call below.
         */
        const val FRAGMENT_ID = 0x01

        const val TAG_PAY_WAY = "tag_pay_way"
    }
    //</editor-fold>

    //<editor-fold desc="lifecycle begin">
    init {
        MDKKibanaReport.payModuleKibanaReport("pay_show_ui", mapOf("msg" to "open pay page"))
        // Throws a NullPointerException if the Intent lacks the "pay" extra, so the page cannot
        // open without an order.
        gamePayEntity = intent.getParcelableExtra("pay")!!
        payWayEntity = intent.getParcelableExtra("pay_way_entity") ?: CheckPayWayEntity()
        val payTypes = intent.getIntArrayExtra("pay_types")
        val priceTier = intent.getStringExtra("price_tier")
        MDKTracker.tracePay(0, 5)
        mLayout = PayLayout(
            sdkActivity,
            this.gamePayEntity.getAmountStr(),
            this.gamePayEntity.getProductName()
        ) {
            // Passed to PayLayout as its handler; when the layout invokes it, a WeChat failure
            // with an unknown result is recorded.
            payFailed(WECHAT_PAY, "微信支付结果未知")
        }
        if (SDKInfo.isNap()) {
            mLayout.tvBack.setTypeface(mLayout.tvBack.typeface, Typeface.ITALIC)
        }
        sdkActivity.setContentView(mLayout)
        // The close button has no action of its own
        mLayout.setCloseOnClickListener { view ->
            if (runtimeDirector?.isRedirect(27) == true) {
                runtimeDirector?.invocationDispatch(27, null, arrayOf(view))
            }
        }
        mLayout.setBackOnClickListener { view ->
            if (runtimeDirector?.isRedirect(28) == true) {
                runtimeDirector?.invocationDispatch(28, null, arrayOf(this, view))
                return@setBackOnClickListener
            }
            showCancelNotice()
        }
        val fragmentManager = sdkActivity.fragmentManager
        val transaction = fragmentManager.beginTransaction()
        // Reuses a fragment already registered under TAG_PAY_WAY, for example after recreation, so
        // the assignments below rebind it instead of adding a duplicate.
        val defaultPay = fragmentManager.findFragmentByTag(TAG_PAY_WAY)
        defaultWayFragment = if (defaultPay != null && defaultPay is DefaultWayFragment) {
            defaultPay as DefaultWayFragment
        } else {
            DefaultWayFragment()
        }
        defaultWayFragment.payWays = payTypes
        defaultWayFragment.payWayEntity = payWayEntity
        // Receives the pay type the user picked; the Huabei flag argument is true only for type 3,
        // so a choice of 1 or 2 passes false.
        defaultWayFragment.callback = { payType ->
            MDKTracker.tracePay(payType, 6)
            mPresenter.createOrder(
                gamePayEntity.getOrderId(),
                payType,
                "CNY",
                gamePayEntity.getAmount(),
                gamePayEntity.getProductId(),
                gamePayEntity.getProductName(),
                payWayEntity.aliPayMarketingKey,
                gamePayEntity.getNotifyUrl(),
                gamePayEntity.getExpend(),
                payType == HUA_BEI_PAY,
                priceTier = priceTier,
                goodsPlat = gamePayEntity.getGoodsPlat(),
                bizMeta = gamePayEntity.getBizMeta()
            )
        }
        transaction.replace(FRAGMENT_ID, defaultWayFragment, TAG_PAY_WAY)
        // Commits even if state was already saved, at the cost of the change being lost if state
        // is restored later.
        transaction.commitAllowingStateLoss()


    }

    override fun onResume() {
        if (runtimeDirector?.isRedirect(26) == true) {
            runtimeDirector?.invocationDispatch(26, this, EmptyArgs.EMPTY)
            return
        }
        super.onResume()
        LogUtils.d("onResume")
        if (skipWebViewDestroyDueToPayLimit) {
            skipWebViewDestroyDueToPayLimit = false
        } else {
            // Destroys the presenter's WebView on every resume unless the skip flag was set for
            // this one.
            WebViewManager.getInstance().onDestroy(mPresenter.webview)
        }
        if (needCheckOrder) {
            checkOrder()//需要继续查询订单
            needCheckOrder = false
        }
    }

    override fun onDestroy() {
        if (runtimeDirector?.isRedirect(25) == true) {
            runtimeDirector?.invocationDispatch(25, this, EmptyArgs.EMPTY)
            return
        }
        super.onDestroy()
        // invoke() returns Unit, which is never null, so the cancel report only runs when no
        // pending report was stored.
        payCallBack?.invoke() ?: PayManager.getInstance()
            .callback(0, null, null, "支付取消")
    }

    //</editor-fold>

    //<editor-fold desc="helpers begin">

    private fun checkOrder() {
        if (runtimeDirector?.isRedirect(14) == true) {
            runtimeDirector?.invocationDispatch(14, this, EmptyArgs.EMPTY)
            return
        }
        // Switches the layout to its checking view before the presenter starts polling.
        mLayout.checkResult()
        mPresenter.startCheck()
    }

    private fun showCancelNotice() {
        if (runtimeDirector?.isRedirect(24) == true) {
            runtimeDirector?.invocationDispatch(24, this, EmptyArgs.EMPTY)
            return
        }
        val payCancelDialog = TwoBottomBtnDialog(
            sdkActivity,
            {
                if (runtimeDirector?.isRedirect(29) == true) {
                    runtimeDirector?.invocationDispatch(29, null, arrayOf(this, it))
                    return@TwoBottomBtnDialog
                }
                // Only choice 2 closes the page and records a user cancellation; any other value
                // leaves the payment open.
                if (it == 2) {
                    sdkActivity.finish()
                    payCallBack = {
                        PayManager.getInstance().callback(0, null, "用户取消支付")
                    }
                }
            },
            MDKTools.getString("if_cancel_pay"),
            MDKTools.getString("cancel_pay"),
            MDKTools.getString("continue_pay")
        )
        // The dialog is built first but shown only if the host is not already finishing.
        if (sdkActivity?.isFinishing() == true) {
            LogUtils.d("don't show dialog due to activity finishing")
            return
        }
        payCancelDialog.show()
    }
    //</editor-fold>

    //<editor-fold desc="api begin">
    override fun interceptBackPressed(): Boolean {
        if (runtimeDirector?.isRedirect(23) == true) {
            // Returning true tells the host the back press was handled, so it does not close the
            // page itself.
            return runtimeDirector?.invocationDispatch(23, this, EmptyArgs.EMPTY) as Boolean
        }
        // Back presses are always consumed here
        return true
    }

    override fun getPresenter(): PayPresenter
        {
            if (runtimeDirector?.isRedirect(22) == true) {
                return runtimeDirector?.invocationDispatch(22, this, EmptyArgs.EMPTY) as PayPresenter
            }
            // Builds a new presenter bound to this page on each call.
            return PayPresenter(this)
        }


    fun createOrderFinish() {
        if (runtimeDirector?.isRedirect(15) == true) {
            runtimeDirector?.invocationDispatch(15, this, EmptyArgs.EMPTY)
            return
        }
        // Lets the fragment accept a new pay choice after an order request completes.
        defaultWayFragment.resetPayState()
    }

    fun setNoPayWayLocked(locked: Boolean) {
        if (runtimeDirector?.isRedirect(16) == true) {
            runtimeDirector?.invocationDispatch(16, this, arrayOf(locked))
        }
    }

    fun payCancelOnlyCall(payPlat: Int) {
        if (runtimeDirector?.isRedirect(17) == true) {
            runtimeDirector?.invocationDispatch(17, this, arrayOf(payPlat))
            return
        }
        // Stores the cancellation for the given platform and then finishes, so onDestroy delivers
        // it right away.
        payCallBack = {
            PayManager.getInstance().callback(payPlat, null, "用户取消支付")
        }
        sdkActivity.finish()
    }

    fun payCancel(type: Int) {
        if (runtimeDirector?.isRedirect(18) == true) {
            runtimeDirector?.invocationDispatch(18, this, arrayOf(type))
            return
        }
        // Only records the cancellation; it is delivered when the page is later destroyed.
        payCallBack = {
            PayManager.getInstance().callback(type, null, "取消")
        }
    }


    fun paySuccess(type: Int, orderNo: String?) {
        if (runtimeDirector?.isRedirect(19) == true) {
            runtimeDirector?.invocationDispatch(19, this, arrayOf(type, orderNo))
            return
        }
        // The success report, carrying the order number, is deferred to onDestroy like the other
        // results.
        mLayout.showSuccessStatus()
        payCallBack = {
            PayManager.getInstance().callback(type, orderNo)
        }
    }

    fun payFailed(type: Int, failedDesc: String = "支付取消", trackCode: String? = null) {
        if (runtimeDirector?.isRedirect(20) == true) {
            runtimeDirector?.invocationDispatch(20, this, arrayOf(type, failedDesc, trackCode))
            return
        }
        // When failedDesc is omitted it uses the default cancel message; trackCode does not reach
        // the report.
        mLayout.showFailedStatus()
        payCallBack = {
            PayManager.getInstance().callback(type, null, null, failedDesc)
        }
    }

    fun noResult() {
        if (runtimeDirector?.isRedirect(21) == true) {
            runtimeDirector?.invocationDispatch(21, this, EmptyArgs.EMPTY)
            return
        }
        mLayout.showNoResult()
        // Reports with platform 0 and an unknown-error message, because no pay type is known here.
        payCallBack = {
            PayManager.getInstance().callback(0, null, null, null, "未知错误")
        }
    }
    //</editor-fold>
}
