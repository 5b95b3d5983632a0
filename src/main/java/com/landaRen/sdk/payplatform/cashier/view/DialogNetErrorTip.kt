/*
 * Shows a full-screen, non-cancelable error tip dialog whose error code, message and close
 * behavior come from fragment arguments. onCreateView reads the arguments and styles the window.
 * onViewCreated reports the show event, wires the button and applies fonts. setBarFullTransparent
 * re-hides the system bars at creation, on show, on resume and after a click. The button either
 * posts to the activity-scoped VMContainer or just dismisses the dialog.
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
import com.landaren.sdk.payplatform.lasion.databinding.FragmentLaisonPayNetErrorBinding
import com.landaren.sdk.payplatform.report.EventTrack
import com.landaren.sdk.payplatform.utils.FontUtils
import com.landaren.sdk.payplatform.utils.LasionLog

class DialogNetErrorTip : DialogFragment() {

    private lateinit var netErrorTip: FragmentLaisonPayNetErrorBinding

    /**
     * Scoped to the host activity, so this is the same VMContainer instance the activity's other
     * fragments get.
     */
    private val containerVM: VMContainer by activityViewModels()

    /**
     * These defaults stay in effect when arguments are null or lack a key.
     */
    private var errorCode = "7905"
    private var tips = "网络异常，请稍后重试"
    private var needCloseCashier = true

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireContext(), android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        LasionLog.d("onCreateView")

        // runCatching swallows any exception thrown while reading arguments, leaving the defaults
        // above untouched.
        kotlin.runCatching {
            arguments?.let {
                errorCode = it.getString("errorCode", "7905")
                tips = it.getString("tips", "网络异常，请稍后重试")
                needCloseCashier = it.getBoolean("needCloseCashier", true)
            }
        }

        // attachToRoot is false because the fragment returns the root itself and the dialog hosts
        // it.
        netErrorTip = FragmentLaisonPayNetErrorBinding.inflate(inflater, container, false)
        val dialog = dialog

        if (dialog != null) {
            setBarFullTransparent()

            // 添加无边框背景
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

            // 背景透明度
            val params = dialog.window?.attributes
            params?.dimAmount = 0.2f
            dialog.window?.attributes = params
            // Back presses and outside touches cannot close the dialog, so the button is the only
            // way out.
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
        }
        // An empty message keeps whatever text the layout already defines.
        if (tips.isNotEmpty()) {
            netErrorTip.netErrorTip.text = tips
        }
        return netErrorTip.root
    }


    override fun onResume() {
        super.onResume()
        setBarFullTransparent()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LasionLog.d("onViewCreated")
        EventTrack.reportErrorTipShow(errorCode)


        netErrorTip.getItButton.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                LasionLog.d("getItButton onSingleClick")
                // In the close case the dialog is not dismissed here; it relies on whatever
                // observes closeActivity.
                if (needCloseCashier) {
                    containerVM.closeActivity.postValue(true)
                } else {
                    this@DialogNetErrorTip.dismiss()
                }
                setBarFullTransparent()
                EventTrack.reportErrorKnow(errorCode)

            }
        })

        // A custom typeface is applied to the whole view tree when one is available. The italic
        // button style is only a fallback for when there is none and CashierConfig asks for it.
        val rateItaliTypeFace = FontUtils.createTypeface(netErrorTip.root.context)
        if (rateItaliTypeFace != null) {
            FontUtils.applyFont(netErrorTip.root, rateItaliTypeFace)
        }
        if (rateItaliTypeFace == null && CashierConfig.buttonTextItalic) {
            FontUtils.changeButtonStyle(netErrorTip.root)
        }

        // The window stays non-focusable while it is being shown, then the show listener clears
        // the flag so the button can take input, and reapplies the bar flags.
        dialog?.window?.addFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
        dialog?.setOnShowListener { _ ->
            dialog?.window?.clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )

            setBarFullTransparent()
        }
    }


    private fun setBarFullTransparent() {
        LasionLog.v("setStatusBarFullTransparent")
        @Suppress("DEPRECATION")
        dialog?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        // Display-cutout mode exists only from API 28. SHORT_EDGES lets the dialog draw into
        // cutouts on the short screen edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {//28
            val window = dialog?.window
            val attr = window?.attributes
            attr?.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window?.attributes = attr
        }
    }
}
