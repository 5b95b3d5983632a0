/*
 * Drives the QR-code payment screen by publishing loading, success and error states through
 * cViewState. generalQRCode fetches an order token on the main dispatcher, starts a countdown
 * sized by the token's duration that reports the code as outdated when it finishes, builds a page
 * URL from the token and encodes it into a QR drawable on the IO dispatcher.
 * beginPollPayResultTask separately runs a long countdown that checks the order status on each
 * tick and posts a payment success once the server confirms it. The two poll tasks live in fields
 * that are reused or replaced across calls, and onCleared stops them through the class-level call.
 */
package com.landaren.sdk.payplatform.cashier.viewmodel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import androidx.lifecycle.viewModelScope
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.landaren.sdk.payplatform.LasionConfig
import com.landaren.sdk.payplatform.cashier.entry.PayPlat
import com.landaren.sdk.payplatform.cashier.entry.RemoteEntryCheckOrder
import com.landaren.sdk.payplatform.cashier.entry.TokenResponse
import com.landaren.sdk.payplatform.cashier.repository.RemoteCallback
import com.landaren.sdk.payplatform.cashier.repository.RemoteRepository
import com.landaren.sdk.payplatform.cashier.viewmodel.base.BaseStatusViewModel
import com.landaren.sdk.payplatform.cashier.viewmodel.base.ViewState
import com.landaren.sdk.payplatform.constant.RemotePayType
import com.landaren.sdk.payplatform.lasion.R
import com.landaren.sdk.payplatform.polltask.QRSubThreadPollTask
import com.landaren.sdk.payplatform.utils.LasionLog
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class VMQRPayContainer : BaseStatusViewModel() {

    /**
     * Expiry countdown for the QR code now shown; it is replaced each time a new code is generated
     * and is read by getCurrentQRCodeExpireTime.
     */
    private var lastQROutDatedPollTask: QRSubThreadPollTask? = null
    /**
     * Assigned once and never reset to null here, so later calls to beginPollPayResultTask find it
     * set and do nothing.
     */
    private var qrPayResultPollTask: QRSubThreadPollTask? = null

    /**
     * Builds a bitmap the same size as the matrix, with set modules black and the rest white, so
     * the image is exactly the size requested from the writer.
     */
    private fun bitMatrixToBitmap(matrix: BitMatrix): Bitmap {
        val width = matrix.width
        val height = matrix.height

        //根据二维矩阵逐点绘制Bitmap
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        for (x in 0 until width) {
            for (y in 0 until height) {
                bitmap.setPixel(x, y, if (matrix.get(x, y)) Color.BLACK else Color.WHITE)
            }
        }
        return bitmap
    }

    /**
     * 默认阻塞当前协程， 需要协程切换线程
     */
    suspend fun checkOrderStatue(context: Context) =
        suspendCoroutine<Boolean> { continuation ->
            // 没网直接返回false
            if (!isNetworkConnected(context)) {
                return@suspendCoroutine continuation.resume(false)
            }
            RemoteRepository.checkOrderStates(
                false,
                object : RemoteCallback<RemoteEntryCheckOrder> {
                    override fun onSuccess(result: RemoteEntryCheckOrder) {
                        if (result.success()) {
                            continuation.resume(true)
                        } else {
                            continuation.resume(false)
                        }
                    }

                    override fun onFailed(code: Int, msg: String?) {
                        LasionLog.d("checkOrderStatue onFailed,$code|$msg")
                        return continuation.resume(false)
                    }
                })
        }


    /**
     * Returns null instead of throwing when the writer or the resource lookup throws, so callers
     * must check for null.
     */
    fun generateQRCodeDrawable(data: String, context: Context): Drawable? {
        try {
            val writer = MultiFormatWriter()
            val map = HashMap<EncodeHintType, Any>()
            //设置白边
            map[EncodeHintType.MARGIN] = 0
            //允许指定纠错等级，纠错等级越高，图片的像素越高，识别越容易
            map[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.L
            // getDimension gives pixels as a float and toInt truncates it; the same value is used
            // for width and height, so the code is square.
            val qrCodeWidth =
                context.resources.getDimension(R.dimen.lasion_pay_dimens_132).toInt()
            val matrix = writer.encode(
                data,
                BarcodeFormat.QR_CODE, qrCodeWidth, qrCodeWidth, map
            )
            return BitmapDrawable(bitMatrixToBitmap(matrix))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    //下一步不用管网，直接阻塞当前协程
    private suspend fun getOrderToken(payPlat: PayPlat) =
        suspendCoroutine<TokenResult> { continuation ->
            RemoteRepository.getQROrderToken(payPlat.qrPayInfo?.qrCodePayInfoLists
                ?: emptyList(), object : RemoteCallback<TokenResponse> {
                override fun onSuccess(result: TokenResponse) {
                    continuation.resume(TokenResult.Success(result))
                }

                override fun onFailed(code: Int, msg: String?) {
                    continuation.resume(
                        TokenResult.Failure(code, msg)
                    )
                }

            })
        }

    /**
     * Appends the token, then wxapp_id from the first WECHAT entry's officialAccountId if it is
     * non-empty, then a from parameter for the WX or ALIPAY channel; a null or other channel adds
     * nothing. For example, token abc, account w1 and WX give
     * base?token=abc&wxapp_id=w1&from=wechatpay.
     */
    private fun getQRMidPageUrlByEnv(
        token: String,
        payPlat: PayPlat,
        qrSupportChannel: QRSupportChannel?
    ): String {
        // A domain from comboInterface takes priority; otherwise the environment's qrUrl is used
        // as a format pattern with gameBiz substituted.
        var baseUrl = LasionConfig.comboInterface?.getQRPageDomainUrl()
            ?: String.format(LasionConfig.currentNativeInnerEnv.qrUrl, LasionConfig.gameBiz)
        val stringBuilder = StringBuilder(baseUrl).append("?").append("token=${token}")
        var wx_appid =
            payPlat.qrPayInfo?.qrCodePayInfoLists?.find { it.payType == RemotePayType.WECHAT.value }?.merchantInfo?.officialAccountId
        if (!wx_appid.isNullOrEmpty()) {
            stringBuilder.append("&")
                .append("wxapp_id=${wx_appid}")
        }
        when (qrSupportChannel?.value) {
            QRSupportChannel.WX.value -> {
                stringBuilder.append("&")
                    .append("from=wechatpay")
            }
            QRSupportChannel.ALIPAY.value -> {
                stringBuilder.append("&")
                    .append("from=alipay")
            }
        }
        return stringBuilder.toString()
    }

    /**
     * A missing active network counts as disconnected.
     */
    private fun isNetworkConnected(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetworkInfo
        return activeNetwork?.isConnected == true
    }


    /**
     * A null context returns at once, so nothing is polled.
     */
    suspend fun beginPollPayResultTask(context: Context?) {
        if (context == null) return
        if (qrPayResultPollTask == null) {
            qrPayResultPollTask =
                object :
                    QRSubThreadPollTask(
                        TIME_FOR_POLL_QR_PAY_RESULT,
                        TIME_FOR_POLL_INTER_INTERVAL
                    ) {
                    // If a tick runs while the previous status request is still pending, it is
                    // skipped, so checks never overlap.
                    private var lastRequestHadResponse = true
                    override suspend fun onTick(millisUntilFinished: Long) {
                        if (!lastRequestHadResponse) {
                            return
                        }
                        lastRequestHadResponse = false
                        LasionLog.d("qrPayResultPollTask CountDownTimer onFinish millisUntilFinished:$millisUntilFinished")
                        // checkOrderStatue suspends until the repository replies, so one tick may
                        // span several intervals.
                        val result = withContext(Dispatchers.IO) {
                            checkOrderStatue(context)
                        }
                        // A confirmed payment posts QRPaySuccess and then cancels the task.
                        if (result) {
                            cViewState.value = ViewState.Success(
                                QRPayStatus.QRPaySuccess(
                                    true
                                )
                            )
                            cancel()
                        }
                        lastRequestHadResponse = true
                    }

                    // After 65 minutes without success, the task only cancels itself and posts no
                    // state.
                    override suspend fun onFinish() {
                        cancel()
                    }
                }
            qrPayResultPollTask?.start()
        }
    }

    fun generalQRCode(
        context: Context,
        payPlat: PayPlat,
        qrSupportChannel: QRSupportChannel?
    ) {

        // Every state update in this block runs on the main dispatcher; only encoding moves to IO.
        viewModelScope.launch(Dispatchers.Main) {
            cViewState.value = ViewState.Loading(QRViewStatus.QRGeneralLoading())

            val result: TokenResult
            var code: Int? = null
            var message: String? = null
            // A Failure keeps its code and message for the Error state. A Success whose token is
            // null falls into the same error branch with both left null.
            val tokenResponse = when (val result1 = getOrderToken(payPlat)) {
                is TokenResult.Success -> result1.tokenResponse
                is TokenResult.Failure -> {
                    result = result1
                    code = result.code
                    message = result.message
                    null
                }
            }
            if (tokenResponse == null || tokenResponse.token == null) {
                cViewState.value = ViewState.Error(
                    QRViewStatus.QRGeneralError(),
                    code,
                    message
                )
                return@launch
            }
            // Any still-running countdown for an earlier code is cancelled, so it does not keep
            // running alongside the new one.
            lastQROutDatedPollTask.let {
                if (it != null && !it.isCancel()) {
                    it.cancel()
                }
            }
            if (lastQROutDatedPollTask == null || lastQROutDatedPollTask?.isCancel() == true) {
                // duration is in seconds: 300 gives 300,000 ms of validity, ticking every 1,000
                // ms.
                val millisInFuture = tokenResponse.duration.toLong() * 1000
                lastQROutDatedPollTask = object : QRSubThreadPollTask(
                    millisInFuture,
                    TIME_FOR_POLL_INTER_INTERVAL
                ) {
                    override suspend fun onTick(millisUntilFinished: Long) {
                        LasionLog.d("lastQROutDatedPollTask CountDownTimer running millisUntilFinished $millisUntilFinished")
                    }

                    // Posts QROutDatedError when the countdown ends, which replaces the
                    // QRGeneralSuccess state for that code.
                    override suspend fun onFinish() {
                        cancel()
                        LasionLog.d("lastQROutDatedPollTask CountDownTimer onFinish")
                        cViewState.value = ViewState.Error(QRViewStatus.QROutDatedError())
                    }
                }
                lastQROutDatedPollTask?.start()
            }
            val qrPageValue =
                getQRMidPageUrlByEnv(tokenResponse.token.toString(), payPlat, qrSupportChannel)

            // Encoding and the per-pixel bitmap drawing run on IO to keep them off the main
            // thread.
            val generateQrCodeD = withContext(Dispatchers.IO) {
                generateQRCodeDrawable(
                    qrPageValue,
                    context
                )
            }
            // The expiry countdown already started is cancelled, since no code is shown for it to
            // expire.
            if (generateQrCodeD == null) {
                lastQROutDatedPollTask?.cancel()
                cViewState.value = ViewState.Error(
                    QRViewStatus.QRGeneralError(),
                    null,
                    "GeneralError: general qrcode failed"
                )
                return@launch
            }
            cViewState.value = ViewState.Success(QRViewStatus.QRGeneralSuccess(generateQrCodeD))
        }
    }

    /**
     * Reports millisInFuture of the latest expiry countdown, which was set from duration times
     * 1000, or 0 before any code has been generated.
     */
    fun getCurrentQRCodeExpireTime() = lastQROutDatedPollTask?.millisInFuture?.toInt() ?: 0

    companion object {
        /**
         * 65 × 60 × 1000 = 3,900,000 ms of result polling; both tasks tick every 1,000 ms.
         */
        private const val TIME_FOR_POLL_QR_PAY_RESULT = 65 * 60 * 1000L
        private const val TIME_FOR_POLL_INTER_INTERVAL = 1 * 1000L
    }

    /**
     * Uses the class-level stopAllInstance rather than cancelling the two fields one by one.
     */
    override fun onCleared() {
        super.onCleared()
        QRSubThreadPollTask.stopAllInstance()
    }
}
