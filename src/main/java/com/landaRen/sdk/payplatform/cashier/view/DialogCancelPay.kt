/*
 * Shows a fullscreen, non-cancelable dialog asking the user whether to abandon payment, sharing
 * the host activity's VMContainer. Confirming posts a failure-result callback and a close request
 * to that view model and reports the choice. Continuing only dismisses the dialog and reports it.
 * The window is made immersive and transparent when the view is created, then again once the
 * dialog is shown, and it cannot take focus until then.
 */
package com.landaren.sdk.payplatform.cashier.view

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.landaren.sdk.payplatform.cashier.CashierConfig
import com.landaren.sdk.payplatform.cashier.viewmodel.VMContainer
import com.landaren.sdk.payplatform.lasion.databinding.FragmentLaisonPayCancelDialogBinding
import com.landaren.sdk.payplatform.report.EventTrack
import com.landaren.sdk.payplatform.report.LeaveCashierClickAction
import com.landaren.sdk.payplatform.utils.FontUtils
import com.landaren.sdk.payplatform.utils.LasionLog

class DialogCancelPay : DialogFragment() {
    private lateinit var cancelPayFragment: FragmentLaisonPayCancelDialogBinding

    /**
     * Scoped to the host activity, so LiveData posted here reaches observers registered there, not
     * in this fragment.
     */
    private val containerVM: VMContainer by activityViewModels()

    /**
     * 透明系统栏
     */
    private fun setBarFullTransparent() {
        LasionLog.v("setStatusBarFullTransparent")
        // Each step is null-safe: if the dialog or its window does not exist yet, nothing changes.
        val decorView: View? = dialog?.window?.decorView
        decorView?.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE.or(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                .or(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION).or(View.SYSTEM_UI_FLAG_FULLSCREEN)
                .or(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION).or(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val win = dialog?.window
            val lp = win?.attributes
            // From Android P on, lets the window lay out into the display cutout along the short
            // edges; the attributes are reassigned so the change is applied.
            lp?.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            win?.attributes = lp
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The fullscreen, action-bar-less theme makes the dialog cover the whole screen instead of
        // a centered box.
        return Dialog(
            requireContext(),
            android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        LasionLog.d("onCreateView")
        cancelPayFragment = FragmentLaisonPayCancelDialogBinding.inflate(inflater, container, false)
        val dialog = dialog
        dialog?.apply {
            setBarFullTransparent()
            window?.setBackgroundDrawableResource(android.R.color.transparent)
            window?.run {
                val lp = attributes
                // Light dimming of 0.2 behind the transparent background, where the loading dialog
                // uses 0.
                lp?.dimAmount = 0.2f
                attributes = lp
            }
            // Back presses and outside taps do not close the dialog, so it ends only through one
            // of its two buttons.
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
        return cancelPayFragment.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LasionLog.d("onViewCreated")
        cancelPayFragment.cancelButton.setOnClickListener(
            object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    LasionLog.d("cancelButton clicked")
                    // 用户点击 "确认放弃支付"
                    containerVM.payResultFunc.postValue {
                        CashierConfig.callBackResultFailed(
                            code = 7400,
                            msg = "click cancel pay button"
                        )
                    }
                    // Posted after the result function; postValue delivers both later on the main
                    // thread.
                    containerVM.closeActivity.postValue(true)

                    EventTrack.reportLeaveConfirmClick(LeaveCashierClickAction.CANCEL_PAY)
                }
            }
        )

        cancelPayFragment.continueButton.setOnClickListener(
            object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    LasionLog.d("continueButton clicked")
                    // 用户点击 "继续支付"
                    dismiss()

                    EventTrack.reportLeaveConfirmClick(LeaveCashierClickAction.CONTINUE_PAY)
                }
            }
        )

        // 取消支付对话框展示
        EventTrack.reportLeaveCashierConfirmShow()

        val context = cancelPayFragment.root.context

        val typeface = FontUtils.createTypeface(context)?.also { typeface ->
            FontUtils.applyFont(cancelPayFragment.root, typeface)
        }

        // The italic button style is a fallback, used only when no custom typeface could be
        // created.
        if (typeface == null && CashierConfig.getButtonTextItalic()) {
            FontUtils.changeButtonStyle(cancelPayFragment.root)
        }

        // The window stays unfocusable while first shown; the show listener then allows focus and
        // reapplies the immersive flags.
        dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        dialog?.setOnShowListener {
            // 清除对话框不可获取焦点的flag
            dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            setBarFullTransparent()
        }
    }
}
