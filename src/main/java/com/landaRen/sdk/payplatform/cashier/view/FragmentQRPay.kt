/*
 * Shows the QR-code payment page for one pay platform and renders the QR view model's state stream
 * onto a single QR frame. onCreateView parses the "payPlat" argument and inflates the binding.
 * onViewCreated then checks which QR channels are supported, fills the header and bottom tips,
 * starts collecting vmForQRPay.viewState and asks for the first code. Loading, Error and Success
 * states switch the frame between a spinning icon, a tappable retry panel and the code image. A
 * shown code starts result polling, and a QRPaySuccess status passes the result to the
 * activity-scoped containerVM.
 */
package com.landaren.sdk.payplatform.cashier.view

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.landaren.platform.utilities.JsonHelper
import com.landaren.sdk.payplatform.cashier.CashierConfig
import com.landaren.sdk.payplatform.cashier.entry.PayPlat
import com.landaren.sdk.payplatform.cashier.viewmodel.QRPayStatus
import com.landaren.sdk.payplatform.cashier.viewmodel.QRSupportChannel
import com.landaren.sdk.payplatform.cashier.viewmodel.QRViewStatus
import com.landaren.sdk.payplatform.cashier.viewmodel.VMContainer
import com.landaren.sdk.payplatform.cashier.viewmodel.VMNativeCashier
import com.landaren.sdk.payplatform.cashier.viewmodel.VMQRPayContainer
import com.landaren.sdk.payplatform.cashier.viewmodel.base.ViewState
import com.landaren.sdk.payplatform.constant.RemoteCode
import com.landaren.sdk.payplatform.constant.RemotePayType
import com.landaren.sdk.payplatform.h5log.H5LogTrack
import com.landaren.sdk.payplatform.lasion.R
import com.landaren.sdk.payplatform.lasion.databinding.FragmentLasionPayQrcodeCashierBinding
import com.landaren.sdk.payplatform.report.EventTrack
import com.landaren.sdk.payplatform.utils.FontUtils
import com.landaren.sdk.payplatform.utils.LasionLog
import com.bumptech.glide.load.resource.gif.GifDrawable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import com.bumptech.glide.request.target.SimpleTarget
import org.json.JSONObject
import com.bumptech.glide.request.transition.Transition

internal class FragmentQRPay : Fragment() {
    /**
     * Scoped to this fragment: produces the QR code, its expiry time and the result polling, and
     * publishes all of these as viewState.
     */
    private val vmForQRPay: VMQRPayContainer by viewModels()

    /**
     * Activity-scoped, so the success flag and result callback set in dealSuccess are visible to
     * the hosting activity and to other fragments of that activity.
     */
    private val containerVM: VMContainer by activityViewModels()

    /**
     * Fragment-scoped instance, used here only to pick the supported QR channel and to format the
     * order amount.
     */
    private val vmNativeCashier: VMNativeCashier by viewModels()

    /**
     * Stays null when the argument is missing or cannot be parsed; onViewCreated then closes the
     * page, and the retry listeners return without doing anything.
     */
    private var payPlat: PayPlat? = null

    /**
     * Assigned in onCreateView; every handler below reads views through it.
     */
    private lateinit var qrPayFragment: FragmentLasionPayQrcodeCashierBinding

    /**
     * Pops the top entry of the activity's fragment back stack; used by the close button and when
     * there is no pay platform to show.
     */
    private fun back() {
        requireActivity().supportFragmentManager.popBackStack()
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    internal fun dealError(st: ViewState.Error) {
        // Stops the rotation that dealLoading started before the icon is swapped for the static
        // error image.
        qrPayFragment.qrCodeErrorImage.tryPauseRotate()
        // Makes the frame tappable so the retry listeners set below can fire; dealLoading and
        // dealSuccess turn this off again.
        qrPayFragment.qrCodeFrame.isClickable = true
        qrPayFragment.qrCodeImage.visibility = View.GONE
        qrPayFragment.qrCodeErrorFrame.visibility = View.VISIBLE
        qrPayFragment.qrCodeErrorTips1.visibility = View.VISIBLE
        qrPayFragment.qrCodeErrorTips2.visibility = View.VISIBLE
        qrPayFragment.qrCodeErrorImage.visibility = View.VISIBLE
        qrPayFragment.qrCodeErrorImage.setImageResource(R.drawable.lasion_pay_cashier_qr_code_general_error_icon)
        // If the fragment is detached, context is null and the frame background becomes null.
        qrPayFragment.qrCodeFrame.background =
            context?.getDrawable(R.drawable.lasion_pay_cashier_qr_code_general_error_bg)
        // Only these two error statuses set texts and a listener; any other status keeps the
        // shared error look with whatever tips and listener were set before.
        when (st.status) {
            is QRViewStatus.QRGeneralError -> {
                // Only general errors may also open the blocking error dialog.
                dealErrorCode(st.code, st.message)
                LasionLog.d("deal QRGeneralError")

                qrPayFragment.qrCodeErrorTips1.text =
                    context?.getString(R.string.lasion_pay_cashier_qr_channel_general_error_text1)
                qrPayFragment.qrCodeErrorTips2.text =
                    context?.getString(R.string.lasion_pay_cashier_qr_channel_general_error_text2)
                // Each tap reads payPlat again and checks the channel again before asking for a
                // new code; the Loading state that follows turns clicks off, so the same request
                // is not sent twice.
                qrPayFragment.qrCodeFrame.setOnClickListener {
                    val genQRPayPlat = payPlat ?: return@setOnClickListener
                    val qrSupportChannel = vmNativeCashier.checkQRCodeSupportChannel(genQRPayPlat)
                    context?.let { ctx ->
                        vmForQRPay.generalQRCode(
                            ctx,
                            genQRPayPlat,
                            qrSupportChannel
                        )
                    }
                    EventTrack.reportRefreshErrorQRCode()
                }

                // Log payload: the stage name plus a nested JSON object with error type "general"
                // and the message, or an empty string when the message is null.
                val data = mutableMapOf<String, Any>().apply {
                    put("pay_platform_stage", "show_qr_cashier_failed")
                    put(
                        "stage_param", JSONObject().apply {
                            put("qr_error_type", "general")
                            put("qr_error_msg", st.message ?: "")
                        })

                }
                H5LogTrack.reportH5Log(data)
            }

            is QRViewStatus.QROutDatedError -> {
                // Expired code: the retry works the same way, but it uses different texts and
                // tracking events and never opens the error dialog.
                qrPayFragment.qrCodeErrorTips1.text =
                    context?.getString(R.string.lasion_pay_cashier_qr_channel_outdata_error_text1)
                qrPayFragment.qrCodeErrorTips2.text =
                    context?.getString(R.string.lasion_pay_cashier_qr_channel_outdata_error_text2)
                qrPayFragment.qrCodeFrame.setOnClickListener {
                    val genQRPayPlat = payPlat ?: return@setOnClickListener
                    val qrSupportChannel = vmNativeCashier.checkQRCodeSupportChannel(genQRPayPlat)
                    context?.let { ctx ->
                        vmForQRPay.generalQRCode(
                            ctx,
                            genQRPayPlat,
                            qrSupportChannel
                        )
                    }
                    EventTrack.reportRefreshOutDateQRCode()
                }

                val data = mutableMapOf<String, Any>().apply {
                    put("pay_platform_stage", "show_qr_cashier_failed")
                    put(
                        "stage_param", JSONObject().apply {
                            put("qr_error_type", "outdata")
                            put("qr_error_msg", st.message ?: "")
                        })

                }
                H5LogTrack.reportH5Log(data)

            }
        }
    }

    /**
     * A dialog appears only when code and message are both non-null and RemoteCode marks the code
     * as needing one. For example, a code with a null message shows nothing.
     */
    private fun dealErrorCode(code: Int?, message: String?) {
        if (code != null) {
            if (RemoteCode.checkOrderFailNeedDialog(code)) {
                message?.let { showErrorDialog(code, it) }
            }
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    internal fun dealLoading(st: ViewState.Loading) {
        when (st.status) {
            is QRViewStatus.QRGeneralLoading -> {
                qrPayFragment.qrCodeFrame.isClickable = false
                qrPayFragment.qrCodeImage.visibility = View.GONE
                qrPayFragment.qrCodeErrorFrame.visibility = View.VISIBLE
                qrPayFragment.qrCodeErrorTips1.visibility = View.GONE
                qrPayFragment.qrCodeErrorTips2.visibility = View.GONE
                qrPayFragment.qrCodeErrorImage.visibility = View.VISIBLE
                qrPayFragment.qrCodeErrorImage.setImageResource(R.drawable.lasion_pay_cashier_qr_code_general_loading_icon)
                qrPayFragment.qrCodeFrame.background =
                    context?.getDrawable(R.drawable.lasion_pay_cashier_qr_code_bg)
                qrPayFragment.qrCodeErrorImage.tryStartRotate()
            }
        }
    }

    /**
     * Alipay fills tip slot 1 (qrTipTitle1/Icon1) and WeChat fills slot 2. A single channel hides
     * the other slot and the middle separator, both channels fill both slots, and null or None
     * hide the whole row.
     */
    private fun dealQRBottomTips(supportChannel: QRSupportChannel?) {
        if (supportChannel == null) {
            qrPayFragment.qrTipFrame.visibility = View.GONE
        } else {
            when (supportChannel) {
                QRSupportChannel.None -> {
                    qrPayFragment.qrTipFrame.visibility = View.GONE
                }

                QRSupportChannel.WX -> {
                    setWXBottomTips()
                    qrPayFragment.qrTipTitle1.visibility = View.GONE
                    qrPayFragment.qrTipIcon1.visibility = View.GONE
                    qrPayFragment.qrTipsMidfix.visibility = View.GONE
                }

                QRSupportChannel.ALIPAY -> {
                    setAlipayBottomTips()
                    qrPayFragment.qrTipTitle2.visibility = View.GONE
                    qrPayFragment.qrTipIcon2.visibility = View.GONE
                    qrPayFragment.qrTipsMidfix.visibility = View.GONE
                }

                QRSupportChannel.WX_AND_ALIPAY -> {
                    setAlipayBottomTips()
                    setWXBottomTips()
                }
            }
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    internal fun dealSuccess(st: ViewState.Success) {
        // Rotation is paused for every success status, including the payment result.
        qrPayFragment.qrCodeErrorImage.tryPauseRotate()
        when (st.status) {
            is QRViewStatus.QRGeneralSuccess -> {
                val data = (st.status as QRViewStatus.QRGeneralSuccess).data
                // Clicks stay off while a valid code is on screen, so tapping it does not replace
                // the code.
                qrPayFragment.qrCodeFrame.isClickable = false
                qrPayFragment.qrCodeFrame.setBackground(
                    context?.getDrawable(
                        R.drawable.lasion_pay_cashier_qr_code_bg
                    )
                )
                qrPayFragment.qrCodeImage.setImageDrawable(data)
                qrPayFragment.qrCodeImage.visibility = View.VISIBLE
                qrPayFragment.qrCodeErrorFrame.visibility = View.GONE
                // Polling starts only once a code is displayed. It runs in the fragment's
                // lifecycleScope, not the view's, so it is cancelled when the fragment is
                // destroyed. The context passed is null if the fragment has no activity.
                lifecycleScope.launch(Dispatchers.Main) {
                    vmForQRPay.beginPollPayResultTask(activity?.application?.applicationContext)
                }

                // Tracking gets the expiry divided by 1000 (for example 120000 becomes 120), while
                // the log below records the value undivided.
                EventTrack.reportQRCodeShow(vmForQRPay.getCurrentQRCodeExpireTime() / 1000)

                val map = mutableMapOf<String, Any>().apply {
                    put("pay_platform_stage", "show_qr_cashier_success")
                    put(
                        "stage_param", JSONObject().apply {
                            put("expire", vmForQRPay.getCurrentQRCodeExpireTime())
                        })
                }
                H5LogTrack.reportH5Log(map)
            }

            is QRPayStatus.QRPaySuccess -> {
                // A payment result also arrives as a Success state. The code marks the QR flow as
                // the source, tells the container to show the success fragment, and stores a
                // callback that the container invokes later; the callback is not run here.
                EventTrack.setSuccessFromQR(true)
                containerVM.paySuccessFragment.setValue(true)
                containerVM.payResultFunc.value = {
                    CashierConfig.callBackResultSuccess()
                }

                val data = mutableMapOf<String, Any>().apply {
                    put("pay_platform_stage", "qr_pay_success")
                }
                H5LogTrack.reportH5Log(data)
            }
        }
    }

    /**
     * Each call launches a new collector, so this is called once per created view, from
     * onViewCreated.
     */
    private fun initObserver() {
        // Collection is tied to the view's lifecycleScope, so it ends when the view is destroyed.
        // Each emitted state is routed by its kind to one handler.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            vmForQRPay.viewState.collect { state ->
                when (state) {
                    is ViewState.Loading -> {
                        dealLoading(state)
                    }

                    is ViewState.Error -> {
                        dealError(state)
                    }

                    is ViewState.Success -> {
                        dealSuccess(state)
                    }
                    // BaseInit is ignored, so the layout stays as inflated until the first real
                    // state arrives.
                    ViewState.BaseInit -> {}
                }
            }
        }
    }

    private fun initView(supportChannel: QRSupportChannel?) {
        qrPayFragment.qrCloseBtn.setOnClickListener {
            back()
            EventTrack.reportQRCodePageBackBtnClick()
        }
        // Falls back to an empty title when payPlat is null; onViewCreated only calls this after
        // checking that it is not null.
        qrPayFragment.qrTitle.text = payPlat?.payTypeName ?: ""

        qrPayFragment.qrPriceTv.text = vmNativeCashier.getOrderAmount()

        // A null product name leaves the info text empty.
        qrPayFragment.qrInfoTv.text = CashierConfig.currentOrderInfo?.productName

        // 设置跑马灯效果
        qrPayFragment.qrInfoTv.requestFocus()
        qrPayFragment.qrInfoTv.setSelected(true)
        qrPayFragment.qrInfoTv.setEllipsize(TextUtils.TruncateAt.MARQUEE)
        qrPayFragment.qrInfoTv.setMarqueeRepeatLimit(-1)
        // Bottom tips come last because they depend on payPlat's QR info list as well as the
        // channel.
        dealQRBottomTips(supportChannel)
    }

    private fun setAlipayBottomTips() {
        // The safe-call chain gives null when payPlat, qrPayInfo or the list is null, and the else
        // branch then hides the icon.
        val qrPayPlat = payPlat?.qrPayInfo?.qrCodePayInfoLists?.first {
            it.payType == RemotePayType.ALIPAY.value
        }

        if (qrPayPlat != null) {
            qrPayFragment.qrTipTitle1.text = qrPayPlat.payTypeName
            qrPayFragment.qrTipTitle1.visibility = View.VISIBLE
            // The title appears at once, while Glide loads the icon asynchronously and sets it
            // only in onResourceReady. requireContext is valid because this runs from
            // onViewCreated while the fragment is attached.
            Glide.with(requireContext()).load(qrPayPlat.patTypeIconUrl)
                .into(object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        // animated icons loop forever
                        if (resource is GifDrawable) {
                            resource.setLoopCount(GifDrawable.LOOP_FOREVER)
                            resource.start()
                        }
                        qrPayFragment.qrTipIcon1.setImageDrawable(resource)
                    }
                })
        } else {
            qrPayFragment.qrTipIcon1.visibility = View.GONE
        }
    }

    private fun setWXBottomTips() {
        // WeChat counterpart for slot 2. It has no else branch, so a null lookup leaves slot 2 as
        // it was laid out.
        val qrPayPlat = payPlat?.qrPayInfo?.qrCodePayInfoLists?.first {
            it.payType == RemotePayType.WECHAT.value
        }

        if (qrPayPlat != null) {
            qrPayFragment.qrTipTitle2.text = qrPayPlat.payTypeName
            qrPayFragment.qrTipTitle2.visibility = View.VISIBLE
            Glide.with(requireContext()).load(qrPayPlat.patTypeIconUrl)
                .into(object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        // animated icons loop forever
                        if (resource is GifDrawable) {
                            resource.setLoopCount(GifDrawable.LOOP_FOREVER)
                            resource.start()
                        }
                        qrPayFragment.qrTipIcon2.setImageDrawable(resource)
                    }
                })
        }
    }

    private fun showErrorDialog(code: Int, message: String) {
        // The error code is passed as a string together with the message. needCloseCashier is
        // always true here, and the dialog goes to the parent fragment manager without a tag.
        DialogNetErrorTip().apply {
            arguments = Bundle().apply {
                putString("errorCode", code.toString())
                putString("tips", message)
                putBoolean("needCloseCashier", true)
            }
        }.show(this@FragmentQRPay.parentFragmentManager, null)
    }

    private fun showErrorToast(message: String) {
        // While a toast is visible, new messages are dropped rather than queued.
        if (qrPayFragment.qrCashierToastView.visibility == View.VISIBLE) {
            return
        }
        qrPayFragment.qrCashierToastView.text = message
        qrPayFragment.qrCashierToastView.visibility = View.VISIBLE
        // Hides the toast after 2000 ms, unless the fragment's lifecycleScope is cancelled first.
        lifecycleScope.launch(Dispatchers.Main) {
            delay(2000L)
            qrPayFragment.qrCashierToastView.visibility = View.GONE
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        LasionLog.d("onCreateView")
        // Any exception from reading or parsing the argument is swallowed, leaving payPlat null. A
        // missing key defaults to "", which goes to the parser.
        runCatching {
            arguments?.let {
                val payPlatString = it.getString("payPlat", "")
                JsonHelper.fromJSON(payPlatString, PayPlat::class.java)?.let { plat ->
                    payPlat = plat
                }
            }
        }

        // attachToParent is false because the fragment manager attaches the returned root itself.
        qrPayFragment = FragmentLasionPayQrcodeCashierBinding.inflate(inflater, container, false)
        return qrPayFragment.root
    }

    override fun onDestroy() {
        super.onDestroy()

        // Fragment-level teardown: stops the icon rotation when the fragment itself is destroyed,
        // which comes after its view is destroyed.
        qrPayFragment.qrCodeErrorImage.tryPauseRotate()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LasionLog.d("onViewCreated")
        // Copying payPlat into a local lets the null check smart-cast for the rest of the method.
        val genQRPayPlat = payPlat

        if (genQRPayPlat == null) {
            back()
            return
        } else {
            // The channel is computed once and used both for the tip row and for the first QR
            // request.
            val qrSupportChannel = vmNativeCashier.checkQRCodeSupportChannel(
                genQRPayPlat
            )

            initView(qrSupportChannel)

            initObserver()

            // A custom typeface, if one is created, is applied to the whole view tree. The italic
            // button style is only a fallback, used when no typeface is available and
            // CashierConfig asks for italics.
            val typeface = FontUtils.createTypeface(qrPayFragment.root.context)

            if (typeface != null) {
                FontUtils.applyFont(qrPayFragment.root, typeface)
            }

            if (typeface == null && CashierConfig.buttonTextItalic) {
                FontUtils.changeButtonStyle(qrPayFragment.root)
            }

            // The first code is requested after the views, the observer and the fonts are set up.
            // If context is null, no code is requested and the page stays in its inflated state.
            context?.let {
                vmForQRPay.generalQRCode(
                    it,
                    genQRPayPlat,
                    qrSupportChannel
                )
            }
        }
    }
}
