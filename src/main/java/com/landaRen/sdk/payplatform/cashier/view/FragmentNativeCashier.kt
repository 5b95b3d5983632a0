/*
 * Runs the native cashier home screen: it shows the order amount and product name, lists the
 * payment methods and drives the pay, mask and close buttons. onCreateView keeps one binding
 * across view recreations, and onViewCreated runs the one-time setup (click listeners, the
 * pay-list request, fonts) before it re-attaches the LiveData observers for the new view
 * lifecycle. Those observers pass loading, toasts, success, pay results and close events from the
 * fragment-scoped VMNativeCashier to the activity-scoped VMContainer. The adapter calls back
 * through IQRViewControllerInterface. Once the list is rendered, one-shot global-layout listeners
 * measure whether the pay button fits on screen, report it, and shrink the list when it does not.
 */
package com.landaren.sdk.payplatform.cashier.view

import android.content.res.Resources
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.landaren.sdk.payplatform.caller.CallerInfo
import com.landaren.sdk.payplatform.cashier.CashierConfig
import com.landaren.sdk.payplatform.cashier.entry.PayPlat
import com.landaren.sdk.payplatform.cashier.repository.LocalRepository
import com.landaren.sdk.payplatform.cashier.view.adpter.IQRViewControllerInterface
import com.landaren.sdk.payplatform.cashier.view.adpter.NativeCashierPayListAdapter
import com.landaren.sdk.payplatform.cashier.viewmodel.VMContainer
import com.landaren.sdk.payplatform.cashier.viewmodel.VMNativeCashier
import com.landaren.sdk.payplatform.cashier.viewmodel.livedata.PayPlatLiveData
import com.landaren.sdk.payplatform.constant.RemotePayType
import com.landaren.sdk.payplatform.getDp
import com.landaren.sdk.payplatform.h5log.H5LogTrack
import com.landaren.sdk.payplatform.lasion.R
import com.landaren.sdk.payplatform.lasion.databinding.FragmentLasionPayNativeCashierBinding
import com.landaren.sdk.payplatform.observeOnce
import com.landaren.sdk.payplatform.report.EventTrack
import com.landaren.sdk.payplatform.report.ShowType
import com.landaren.sdk.payplatform.report.SilentCheckOrderEnum
import com.landaren.sdk.payplatform.utils.FontUtils
import com.landaren.sdk.payplatform.utils.LasionLog
import org.json.JSONObject
import payconfig.PayConfig
import payregister.PayRegister

/**
 * 原生收银台首页
 * */
class FragmentNativeCashier : Fragment(),
    IQRViewControllerInterface {

    /**
     * Scoped to this fragment; holds the current selection, button states and the order/pay flow.
     */
    private val nativeCashierVM by viewModels<VMNativeCashier>()
    /**
     * Shared with the host activity; this fragment only posts to it (loading, success page, pay
     * result, close, QR page).
     */
    private val containerVM by activityViewModels<VMContainer>()

    lateinit var nativeCashierLayout: FragmentLasionPayNativeCashierBinding

    /**
     * Guards the one-time setup in onViewCreated, because the binding and its listeners outlive a
     * destroyed view.
     */
    private var isInit = false

    private val cancelPayDialogTag = "CANCEL_PAY_FRAGMENT"
    /**
     * One reused dialog instance, so isAdded and dismiss in this class always refer to the same
     * dialog.
     */
    private val cancelPayDialog by lazy {
        DialogCancelPay()
    }
    private val adapter by lazy {
        NativeCashierPayListAdapter(this)
    }

    /**
     * Registers the pay-end callback before super.onCreate; the callback only logs the result.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        LasionLog.d("onCreate")
        // 注册支付结束回调
        val payEndCallback = PayConfig.Callback { result ->
            Log.i("alipayRegister", "onPayEnd:$result")
        }
        PayRegister.register(PayConfig.Builder().setCallback(payEndCallback).build())

        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        LasionLog.d("onCreateView")
        // The binding is inflated once and reused. On later calls its root is first detached from
        // its old parent, because an Android View cannot be added to a second parent while it
        // still has one.
        if (!::nativeCashierLayout.isInitialized) {
            nativeCashierLayout = FragmentLasionPayNativeCashierBinding.inflate(inflater, container, false)
        } else {
            (nativeCashierLayout.root.parent as? ViewGroup)?.removeView(nativeCashierLayout.root)
        }
        return  nativeCashierLayout.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LasionLog.d("onViewCreated")
        super.onViewCreated(view, savedInstanceState)
        // Listeners, the pay-list request and the font change run only on the first view creation,
        // since they attach to views that are reused afterwards.
        if (!isInit) {
            isInit = true
            CashierConfig.finalNativeCashier = true
            initView()
            nativeCashierVM.requestPayList()

            // 字体替换
            val typeFace = FontUtils.createTypeface(nativeCashierLayout.root.context)
            typeFace?.let {
                FontUtils.applyFont(nativeCashierLayout.root, it)
            }
            // Italic button style is applied only when no custom typeface could be created.
            if (typeFace == null && CashierConfig.buttonTextItalic){
                FontUtils.changeButtonStyle(nativeCashierLayout.root)
            }

            H5LogTrack.reportH5Log(mutableMapOf<String, Any>("pay_platform_stage" to "show_native_cashier"))
        }
        // Runs on every view creation, because the observers are bound to viewLifecycleOwner,
        // which is replaced each time the view is recreated.
        initViewModel()
    }

    override fun onResume() {
        super.onResume()
        LasionLog.d("onResume")
        nativeCashierVM.fragmentOnResume()
    }

    override fun onPause() {
        super.onPause()
        LasionLog.d("onPause")
        nativeCashierVM.fragmentOnPause()
    }

    private fun initView() {
        LasionLog.d("initView")
        // 立即支付按钮
        nativeCashierLayout.payImmediately.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                LasionLog.d("payImmediately onSingleClick")
                nativeCashierVM.resetCheckOrderSilentRecords()
                // The QR channel skips order creation here: it saves the chosen payType for the
                // account, reports the confirm and opens the QR page. Any other channel goes to
                // createOrderAndPay. If currentSelectPay or its originData is null on the QR path,
                // nothing happens.
                if (nativeCashierVM.currentSelectPay?.payTypeChannelName == RemotePayType.QRPAY.value) {
                    nativeCashierVM.currentSelectPay?.originData?.let {
                        LocalRepository.saveSelectPayType(CallerInfo.accountId, it.payType)
                        nativeCashierVM.reportConfirmPay(it.payType)
                        openQRPayPage(it)
                    }
                } else {
                    nativeCashierVM.createOrderAndPay(
                        EventTrack.buildReportVolatileData(),
                        activity
                    )
                }

                H5LogTrack.reportH5Log(mutableMapOf<String, Any>("pay_platform_stage" to "start_pay_click"))
            }

        })
        // “立即支付”蒙板
        nativeCashierLayout.payImmediatelyMask.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // The mask is visible only while the pay button is disabled (see the
                // payButtonEnable observer). A tap on a disabled button starts a silent order
                // check, and a tap after the button has become enabled just removes the leftover
                // mask.
                if (nativeCashierLayout.payImmediately.isEnabled) {
                    nativeCashierLayout.payImmediatelyMask.visibility = View.GONE
                } else {
                    nativeCashierVM.checkOrderSilent(SilentCheckOrderEnum.CLICK_BLOCK_PAY_BUTTON)
                }
            }
        })
        // 关闭收银台按钮
        nativeCashierLayout.closeCashierButton.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                LasionLog.d("closeCashierButton onSingleClick")
                // The close report carries whether paying was still possible. A disabled button
                // additionally triggers a silent order check before the cancel dialog appears.
                EventTrack.reportCloseCashier(nativeCashierLayout.payImmediately.isEnabled)
                if (!nativeCashierLayout.payImmediately.isEnabled) {
                    nativeCashierVM.checkOrderSilent(SilentCheckOrderEnum.CLICK_CLOSE_BUTTON)
                }
                // Skips show when the dialog is already attached, so a quick second tap does not
                // add the same fragment twice.
                if (!cancelPayDialog.isAdded) {
                    cancelPayDialog.show(parentFragmentManager, cancelPayDialogTag)
                }
            }
        })

        // 支付选择列表
        nativeCashierLayout.payList.itemAnimator = null
        // Left without a layout manager if the fragment has no context yet.
        nativeCashierLayout.payList.layoutManager = context?.let { LinearLayoutManager(it) }
        nativeCashierLayout.payList.adapter = adapter

    }

    private fun initViewModel() {
        LasionLog.d("initViewModel")
        // Loading动画
        nativeCashierVM.loadingStatusLiveData.observe(viewLifecycleOwner) {
            LasionLog.d("loadingStatusLiveData $it")
            // While the success page is pending, a true loading value is reset to false instead of
            // being forwarded. Setting false notifies this observer again, and that false is then
            // posted to the container, so the spinner is hidden.
            if (nativeCashierVM.paySuccessFragment.value == true){
                // 将要进到处理界面时，不再显示 loading
                if (it) {
                    nativeCashierVM.loadingStatusLiveData.value = false
                    return@observe
                }
            }
            // postValue delivers on the main thread later, not synchronously.
            containerVM.showLoading.postValue(it)
        }
        nativeCashierVM.payButtonEnable.observe(viewLifecycleOwner) {
            LasionLog.d("payImmediatelyButtonEnable $it")
            nativeCashierLayout.payImmediately.isEnabled = it
            // Keeps the mask as the inverse of the pay button's enabled state.
            nativeCashierLayout.payImmediatelyMask.visibility = if (it) View.GONE else View.VISIBLE
        }
        nativeCashierVM.closeButtonEnable.observe(viewLifecycleOwner) {
            LasionLog.d("closeCashierButton $it")
            nativeCashierLayout.closeCashierButton.isClickable = it
        }

        //支付方式列表
        nativeCashierVM.payPlatList.observeOnce(viewLifecycleOwner) { model ->
            LasionLog.d("nativeCashierConfig observe")
            // Builds the whole visible screen on the first pay-list value: the root becomes
            // visible, then amount and name are set, loading is stopped and the show is reported.
            nativeCashierLayout.nativeCashierRoot.visibility = View.VISIBLE
            nativeCashierLayout.cashierCommodityAmount.text = nativeCashierVM.getOrderAmount()
            nativeCashierLayout.cashierCommodityName.text = CashierConfig.currentOrderInfo?.productName

            //焦点
            nativeCashierLayout.cashierCommodityName.requestFocus()
            // A marquee only scrolls while the TextView is selected; a repeat limit of -1 makes it
            // scroll without end.
            nativeCashierLayout.cashierCommodityName.isSelected = true
            nativeCashierLayout.cashierCommodityName.ellipsize = TextUtils.TruncateAt.MARQUEE
            nativeCashierLayout.cashierCommodityName.marqueeRepeatLimit = -1
            //结束loading
            containerVM.showLoading.postValue(false)
            EventTrack.reportCashierShow(ShowType.FIRST)
            H5LogTrack.reportH5Log(mutableMapOf<String, Any>(
                "pay_platform_stage" to "show_native_cashier_success",
                "stage_param" to JSONObject().apply {
                    put("native_cashier_fold", model.needFoldPayChannel)
                    put("select_pay_index", model.selectedIndex)
                }))

            // Data is set before the layout listeners are added, so the measurements taken in
            // onGlobalLayout include the populated list.
            adapter.setData(model)
            // 上报“立即支付”按钮是否完整显示
            nativeCashierLayout.payImmediately.viewTreeObserver
                .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        val rect = Rect()
                        nativeCashierLayout.payImmediately.getLocalVisibleRect(rect)
                        // w holds the visible height and h the visible width. They are compared
                        // with hThreshold and wThreshold so that height is checked against the
                        // button height and width against the 280 width. Example: if getDp(40)
                        // gives 120 px, hThreshold is 114, so a button showing 113 px of height is
                        // not full.
                        val w = rect.height()
                        val h = rect.width()

                        val wThreshold = (getDp(280) * VIEW_FULL_THRESHOLD).toInt()
                        val hThreshold = (getDp(PAY_BUTTON_HEIGHT) * VIEW_FULL_THRESHOLD).toInt()

                        val isFull = w >= hThreshold && h >= wThreshold
                        EventTrack.reportCashierLoaded(isFull, wThreshold, hThreshold, 0)
                        // Removed after the first callback, so the loaded report is sent once per
                        // registration.
                        nativeCashierLayout.payImmediately.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                })
            dealMayBeUnFullUI()
        }
        //Toast 提示
        nativeCashierVM.toastShowLiveData.observe(viewLifecycleOwner) {
            LasionLog.d("toastShowLiveData observe $it")
            // An empty string is the reset value posted by the hide observer and is ignored here.
            if (it.isNotEmpty()) {
                nativeCashierLayout.cashierToastView.text = it
                nativeCashierLayout.cashierToastView.visibility = View.VISIBLE
                nativeCashierVM.toastTimerStart()
            }
        }
        nativeCashierVM.toastHideLiveData.observe(viewLifecycleOwner) {
            LasionLog.d("toastHideLiveData observe $it")
            nativeCashierLayout.cashierToastView.visibility = View.GONE
            // Clearing the text lets a later identical message still count as a change, and it is
            // filtered out by the isNotEmpty check above.
            nativeCashierVM.toastShowLiveData.postValue("")
        }
        //支付成功界面显示
        nativeCashierVM.paySuccessFragment.observe(viewLifecycleOwner) {
            LasionLog.d("paySuccessFragment observe $it")
            // Drops any loading still shown when the success page is about to appear.
            if (it && nativeCashierVM.loadingStatusLiveData.value == true) {
                nativeCashierVM.loadingStatusLiveData.value = false
            }
            EventTrack.successFromQR = false
            containerVM.paySuccessFragment.postValue(it)
        }
        nativeCashierVM.loadingNetError.observe(viewLifecycleOwner) { map ->
            LasionLog.d("loadingNetError observe $map")
            // The lambda returns Unit, which is non-null, so only the first error entry of the map
            // is turned into a dialog.
            map.firstNotNullOf { errorItem ->
                val tipDialog = DialogNetErrorTip()
                val args = Bundle()
                args.putString("errorCode", errorItem.key)
                args.putString("tips", errorItem.value)
                // needCloseCashier is always true here, so the tip dialog is told to close the
                // cashier.
                args.putBoolean("needCloseCashier", true)
                tipDialog.arguments = args
                tipDialog.show(parentFragmentManager, null)
            }
        }
        //传出支付结果
        nativeCashierVM.payResultFunc.observe(viewLifecycleOwner) {
            LasionLog.d("payResultFunc observe")
            containerVM.payResultFunc.postValue(it)
        }
        nativeCashierVM.cashierClose.observe(viewLifecycleOwner) {
            LasionLog.d("cashierClose observe $it")
            containerVM.closeActivity.postValue(it)
        }
        nativeCashierVM.cashierCancelDialogHide.observe(viewLifecycleOwner) {
            LasionLog.d("cashierCancelDialogHide observe $it")
            // Dismisses only when the dialog is both attached and actually showing.
            if (cancelPayDialog.isAdded && isDialogFragmentShowing(cancelPayDialog)) {
                cancelPayDialog.dismiss()
            }
        }
    }

    /**
     * Switching the pay channel while the pay button is disabled starts a silent order check, the
     * same as a tap on the mask or the close button.
     */
    override fun onItemViewClick(view: View) {
        if (!nativeCashierLayout.payImmediately.isEnabled) {
            nativeCashierVM.checkOrderSilent(SilentCheckOrderEnum.SWITCH_PAY_CHANNEL)
        }
    }

    /**
     * False when either the fragment or its inner Dialog is null.
     */
    private fun isDialogFragmentShowing(dialog: DialogFragment?): Boolean {
        return dialog?.dialog?.isShowing == true
    }

    override fun updateRecyclerViewHigh() {
        val param = nativeCashierLayout.payList.layoutParams
        // Uses the dimension resource when a context is available, else getDp(154).
        param?.height = context?.resources?.getDimension(R.dimen.lasion_pay_dimens_154)?.toInt() ?: getDp(154)
        nativeCashierLayout.payList.layoutParams = param
        nativeCashierLayout.payList.requestLayout()
        val params = nativeCashierLayout.payImmediately.layoutParams
        val marginParams = params as? ViewGroup.MarginLayoutParams
        // The top margin is changed in place on the existing params; dealMayBeUnFullUI then checks
        // the fit again after the next layout.
        marginParams?.topMargin = context?.resources?.getDimension(R.dimen.lasion_pay_dimens_8)?.toInt() ?: getDp(8)
        dealMayBeUnFullUI()
    }

    /**
     * One-shot fit check for small screens. If the button overflows the screen by more than half
     * its height, the container is pinned to the parent bottom. Then, if less than half of the
     * button is visible, or the button sticks out below the container by more than half its
     * height, the list is shrunk by the missing amount, down to getDp(66) at least.
     */
    private fun dealMayBeUnFullUI() {
        // 处理小屏幕恰好收银台“完全显示”阈值处的情况
        nativeCashierLayout.payImmediately.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (isHalfHeightNotInScreen()) {
                    val layoutParams = nativeCashierLayout.nativeCashier.layoutParams as RelativeLayout.LayoutParams
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                    layoutParams.bottomMargin = 0
                    nativeCashierLayout.nativeCashier.layoutParams = layoutParams
                    EventTrack.reportCashierLoaded(null, null, null, 1)
                }
                val rect = Rect()
                nativeCashierLayout.payImmediately.getLocalVisibleRect(rect)
                val part = rect.height()
                // Example: if getDp(40) gives 120 and only 50 px of the button are visible, 50 <
                // 60, so the list loses 70 px and the button gets a 16 dp bottom margin.
                if (part < getDp(PAY_BUTTON_HEIGHT) / 2) {
                    val marginParam = nativeCashierLayout.payList.layoutParams
                    marginParam.height -= (getDp(PAY_BUTTON_HEIGHT) - part)
                    if (marginParam.height < getDp(PAY_LIST_MIN_HEIGHT)){
                        marginParam.height = getDp(PAY_LIST_MIN_HEIGHT)
                    }
                    nativeCashierLayout.payList.layoutParams = marginParam
                    val payImmediatelyParam = nativeCashierLayout.payImmediately.layoutParams as ViewGroup.MarginLayoutParams
                    payImmediatelyParam.bottomMargin = getDp(16)
                    nativeCashierLayout.payImmediately.layoutParams = payImmediatelyParam
                    EventTrack.reportCashierLoaded(null, null, null, 1)
                } else {
                    val nativeCashierLocation = IntArray(2)
                    val payViewLocation = IntArray(2)
                    nativeCashierLayout.payImmediately.getLocationOnScreen(payViewLocation)
                    nativeCashierLayout.nativeCashier.getLocationOnScreen(nativeCashierLocation)
                    // Distance from the container's bottom to the button's bottom in screen
                    // coordinates; a positive value means the button overflows the container.
                    val diff = payViewLocation[1] + nativeCashierLayout.payImmediately.height - (nativeCashierLocation[1] + nativeCashierLayout.nativeCashier.height)
                    if (diff > getDp(PAY_BUTTON_HEIGHT) / 2) {
                        val marginParam = nativeCashierLayout.payList.layoutParams
                        // Example: a 300 px list and a diff of 80 leave 220 px, unless that falls
                        // below getDp(66), which is then used instead.
                        marginParam.height -= diff
                        if (marginParam.height < getDp(PAY_LIST_MIN_HEIGHT)){
                            marginParam.height = getDp(PAY_LIST_MIN_HEIGHT)
                        }
                        nativeCashierLayout.payList.layoutParams = marginParam
                        val payImmediatelyParam = nativeCashierLayout.payImmediately.layoutParams as ViewGroup.MarginLayoutParams
                        payImmediatelyParam.bottomMargin = getDp(16)
                        nativeCashierLayout.payImmediately.layoutParams = payImmediatelyParam
                        EventTrack.reportCashierLoaded(null, null, null, 1)
                    }
                }
                // Removed after one pass, so the layout changes made above do not trigger this
                // check again.
                nativeCashierLayout.payImmediately.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    /**
     * Uses the fixed getDp(40) instead of the measured height. Example: with a 2000 px screen, top
     * at 1950 and getDp(40) = 120, the bottom is 2070, which is 70 px over; 70 > 60, so this
     * returns true.
     */
    private fun isHalfHeightNotInScreen(): Boolean {
        val payViewLocation = IntArray(2)
        nativeCashierLayout.payImmediately.getLocationOnScreen(payViewLocation)
        val screenHeight = Resources.getSystem().displayMetrics.heightPixels
        val realHeight = payViewLocation[1] + getDp(PAY_BUTTON_HEIGHT)
        return realHeight - screenHeight > getDp(PAY_BUTTON_HEIGHT) / 2
    }

    override fun getRootView(): ViewGroup {
        return nativeCashierLayout.root
    }

    override fun changeImmediatelyBtn(id: Int) {
        // Leaves the text null when the fragment has no context.
        nativeCashierLayout.payImmediately.text = context?.getText(id)
    }

    override fun isCashierEnable(): Boolean {
        return nativeCashierLayout.payImmediately.isEnabled
    }

    /**
     * Same font rule as the first-time setup in onViewCreated, applied to views the adapter
     * creates.
     */
    override fun applyFont(view: View) {
        val typeFace = FontUtils.createTypeface(view.context)
        typeFace?.let {
            FontUtils.applyFont(view, it)
        }
        if (typeFace == null && CashierConfig.buttonTextItalic){
            FontUtils.changeButtonStyle(view)
        }
    }

    /**
     * Stores the selection that the pay button's click handler reads.
     */
    override fun setPayPlatInfoWhenSelect(payPlat: PayPlatLiveData) {
        nativeCashierVM.currentSelectPay = payPlat
    }

    private fun openQRPayPage(payPlat: PayPlat) {
        // Uses setValue, so it must be called on the main thread; the container reacts by showing
        // the QR page.
        containerVM.arPayFragment.value = payPlat
    }

    companion object {
        /**
         * Dp values that are passed through getDp before any pixel comparison.
         */
        private const val PAY_BUTTON_HEIGHT = 40
        private const val PAY_LIST_MIN_HEIGHT = 66
        /**
         * Fraction of the button's size that must be visible for the layout to count as full.
         */
        private const val VIEW_FULL_THRESHOLD = 0.95
    }
}
