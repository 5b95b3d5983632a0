package com.landaren.zennorio.main.page

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import app.announcement.PageLifecycleListener
import app.announcement.RemindManager
import app.blur.GarreTixCache
import app.cdkey.GiftRewardDialog
import app.cdkey.RefundDialog
import app.cdkey.RewardDialog
import app.zennorio.enqueue.QueueFloatingManager
import app.config3.AreaManager
import app.config3.UserSession
import app.language.LanguageManager
import app.log.SoraLog
import app.news.HomeNewsManager
import app.util.ActivityUtils
import app.util.GsonUtils2
import app.util.ScreenUtils2
import app.util.StickyLiveData
import utils.dp2px
import app.util.getMainHandler
import utils.gone
import app.util.isValidFile
import app.util.putString2
import utils.show
import announcement.KvFileManager
import com.landaren.zennorio.commonlib.bean.QueueNewsRow
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.http.entity.WalletInfo
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.interfaces.Notification
import com.landaren.zennorio.interfaces.NotificationMsg
import com.landaren.gamecloud.torvinor.TorviNorManager
import kotlinx.android.synthetic.main.layout_home_page_game.view.*

class MainGameHomePage @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), PageLifecycleListener {

    companion object {
        // message state in which the unread dot is cleared
        private val MSG_STATE_NONE = 0
    }

    private lateinit var activity: AppCompatActivity
    private var currentState = 0
    private val loginStateFlow = StickyLiveData<Boolean>()

    fun adjustLogoSize() {
        // Runs after layout so the measured width and height are available. The ratio is taken
        // before the height is changed.
        ivHomeLogo.post {
            val layoutParams = ivHomeLogo.layoutParams
            if (layoutParams != null) {
                val logoRatio = ivHomeLogo.measuredWidth.toFloat() / ivHomeLogo.measuredHeight
                SoraLog.d(
                    "init: ivHomeLogo.layoutParams change begin height = " + ivHomeLogo.measuredHeight + ", width = "
                            + ivHomeLogo.measuredWidth + ", logoRatio = " + logoRatio
                )
                // logo height follows the activity's shorter side, width keeps the logo's aspect ratio
                layoutParams.height = (ScreenUtils2.getActivityMinWidth(activity) * 0.13).toInt()
                // For example, a shorter side of 1080 px gives a height of 140 (1080 × 0.13 =
                // 140.4), and a ratio of 2.0 gives a width of 280.
                layoutParams.width = (layoutParams.height * logoRatio).toInt()
                ivHomeLogo.layoutParams = layoutParams
                SoraLog.d(
                    "init: ivHomeLogo.layoutParams change end height = " + layoutParams.height + ", width = "
                            + layoutParams.width + ", activityMinWidth = "
                            + ScreenUtils2.getActivityMinWidth(activity)
                )
            }
        }
    }

    fun updateMsgDot(state: Int) {
        if (state == MSG_STATE_NONE) {
            ivMsg.setRedDotMode(0)
        } else {
            ivMsg.setRedDotNum(0)
            ivMsg.setRedDotMode(1)
        }
    }

    fun showNotificationPops(pops: List<Notification>) {
        for (notification in pops) {
            // Messages that fail to parse or are not supported are skipped. A refund check comes
            // before a gift check, and anything else falls back to a reward dialog.
            val msg = GsonUtils2.fromJson(notification.msg, NotificationMsg::class.java)
                ?.takeIf { it.isSupport() } ?: continue
            when {
                msg.isRefund() -> RefundDialog(activity, notification.id, msg, notification.createAt).show()
                msg.isGiftReward() -> GiftRewardDialog(activity, notification.id, msg).show()
                else -> RewardDialog(activity, notification.id, msg).show()
            }
        }
    }

    fun onLoginStateChanged(hasLogin: Boolean) {
        // User info, news and banner are refreshed for both login states.
        refreshUserInfo()
        HomeNewsManager.refresh(context)
        refreshBanner()
        if (hasLogin) {
            setLoginLayoutVisible(false)
            aidLayout.show()
            llBtnList.show()
            btnLauncher.show()
            refreshLanguageText()
            tvAid.text = LanguageManager.getFormattedString(
                "zennorio_passport_id",
                arrayOf<Any>(UserSession.getUserId())
            )
            // The manager is initialised, registered and refreshed before hasRemind is read, so
            // the dot reflects fresh state.
            RemindManager.init()
            RemindManager.register(activity)
            RemindManager.refresh()
            updateRemindDot(RemindManager.hasRemind())
            requestWallet()
            // The remind dialog is shown two seconds later, on the main handler.
            getMainHandler().postDelayed({
                RemindManager.showRemindDialog(activity)
            }, 2000L)
            if (!CloudConfig.isFunctionClosed(context, "cg.key_function_announcement")) {
                ivMsg.show()
            } else {
                btnMsg.gone()
            }
            val hasScanFunc = TorviNorManager.getInstance().loginInvokeReturn("has_scan_func", "")
            SoraLog.d("HAS_SCAN_FUNC : $hasScanFunc")
            // The SDK returns a string, so only the literal "true" counts.
            if (!CloudConfig.isFunctionClosed(context, "cg.key_function_qrcode") && hasScanFunc == "true") {
                ivBtnScanQrcode.show()
            } else {
                ivBtnScanQrcode.gone()
            }
            requestNotifications()
        } else {
            aidLayout.gone()
            llBtnList.gone()
            btnLauncher.gone()
            setHomeStyle(currentState)
        }
        // Runs last, after the visibility changes above.
        refreshLaunchButton()
    }

    fun setBannerData(banners: List<QueueNewsRow>) {
        val banner = getBanner()
        if (banner != null) {
            banner.setDatas(banners)
            // Zero or one banner hides the indicator and adds a 4 dp bottom margin in its place.
            // The cast requires areaBanner to sit in a ConstraintLayout.
            if (banners.size <= 1) {
                homeBannerIndicator.gone()
                val params = areaBanner.layoutParams as ConstraintLayout.LayoutParams
                params.bottomMargin = dp2px(4)
                areaBanner.layoutParams = params
            } else {
                homeBannerIndicator.show()
                val params = areaBanner.layoutParams as ConstraintLayout.LayoutParams
                params.bottomMargin = dp2px(0)
                areaBanner.layoutParams = params
            }
        }
    }

    fun refreshLanguageText() {
        btnLauncher.text = LanguageManager.getString("launcher_start_game")
        btnLogin.text = LanguageManager.getString("main_page_login_tip")
        tvLoading.text = LanguageManager.getString("main_page_loading")
        tvBetaTip.text = LanguageManager.getString("home_background_testinfo")
        // The area label is shown only when areas are not hidden and an area key is set. Missing
        // strings fall back to empty text.
        if (!CloudConfig.isAreaHidden(context) && !AreaManager.getCurrentAreaKey().isBlank()) {
            tvHomeTabSelectedArea.show()
            tvHomeTabSelectedAreaDivider.show()
            val areaText = LanguageManager.getStringOrDefault("area_current", "") +
                    LanguageManager.getStringOrDefault(AreaManager.getCurrentAreaKey(), "")
            tvHomeTabSelectedArea.text = areaText
        } else {
            tvHomeTabSelectedArea.gone()
            tvHomeTabSelectedAreaDivider.gone()
        }
        QueueFloatingManager.refreshText(activity)
    }

    @SuppressLint("CheckResult")
    fun refreshWalletView(wallet: WalletInfo) {
        // With the wallet function closed, wallet data is ignored and only the home style is
        // reapplied.
        if (CloudConfig.isFunctionClosed(context, "cg.key_function_wallet")) {
            setHomeStyle(currentState)
            return
        }
        refreshCoin(wallet)
        refreshFreeTime(wallet)
        refreshPlayCard(wallet)
        // Closing charging hides both the cloud time charge button and the play card pay button.
        if (CloudConfig.isFunctionClosed(context, "cg.key_function_charge")) {
            btnChargeCloudTime.gone()
            setPlayCardPayBtnVisible(false)
        } else {
            btnChargeCloudTime.show()
            setPlayCardPayBtnVisible(true)
        }
        SoraLog.d("refreshWalletView: call changeHomepageLayout")
        changeHomepageLayout()
    }

    fun replaceMainKVIfNeed(setCurrent: Boolean): Boolean {
        val recentestGreyPath = ActivityUtils.dialog(activity)
        val currentKvMd5 = SPUtils.getSharedPreferences().getString("key_md5_kv_in_use_new_style", "")
        val currentBlurKvMd5 = SPUtils.getSharedPreferences().getString("key_md5_blur_kv_in_use_new_style", "")
        // The downloaded kv md5 is stored under a key suffixed with the value from
        // ActivityUtils.dialog, and the blur md5 is then looked up by that kv md5.
        val recentestDownloadKv = SPUtils.getSharedPreferences().getString("key_md5_kv_recentest_downloaded_new_style$recentestGreyPath", "")
        val recentestBlurDownloadMd5 = SPUtils.getSharedPreferences().getString("key_kv_md5_to_blur_md5_new_style$recentestDownloadKv", "")
        SoraLog.d(
            "replaceMainKVIfNeed begin: currentKvInUsed = $currentKvMd5, recentestDownloaded = $recentestDownloadKv"
                    + "currentBlurKvInUsed = $currentBlurKvMd5, recentestBlurDownloadMd5 = $recentestBlurDownloadMd5"
        )

        // The home key visual is replaced only when both the newest downloaded kv md5 and its blur
        // md5 are known, and either in-use md5 is empty or differs from them.
        if (!recentestDownloadKv.isNullOrEmpty() && !recentestBlurDownloadMd5.isNullOrEmpty() &&
            (currentKvMd5.isNullOrEmpty() || currentBlurKvMd5.isNullOrEmpty() || currentKvMd5 != recentestDownloadKv || currentBlurKvMd5 != recentestBlurDownloadMd5)
        ) { // 更新主页kv资源
            val imgFile = KvFileManager.getKvFile(context, recentestDownloadKv)
            try {
                val dkvBitmap = BitmapFactory.decodeFile(imgFile.absolutePath)
                val cropKvBitmap = cropKvBitmapRight(dkvBitmap)
                ivGameBackground.setImageBitmap(cropKvBitmap)
                GarreTixCache.blurBackground(activity, flRoot)
                if (!recentestBlurDownloadMd5.isNullOrEmpty()) {
                    val bgFile = KvFileManager.getBlurKvFile(context, recentestBlurDownloadMd5)
                    if (bgFile.isValidFile()) {
                        val blurredKvBitmap = BitmapFactory.decodeFile(bgFile.absolutePath)
                        val bitmapForBlur = scaleCropBlurBackground(blurredKvBitmap)
                        GarreTixCache.blurredBitmap(bitmapForBlur)
                        // Becomes true only once a blurred bitmap has been handed to
                        // GarreTixCache.
                        loginStateFlow.value = true
                    }
                    // The in-use blur md5 is recorded whether or not the blur file passed
                    // isValidFile.
                    putString2(
                        SPUtils.getSharedPreferences(),
                        "key_md5_blur_kv_in_use_new_style",
                        recentestBlurDownloadMd5
                    )
                }
                // The in-use kv md5 is written only after decoding, cropping and setting the
                // bitmap have all succeeded, so a failure leaves the previous value in place.
                putString2(SPUtils.getSharedPreferences(), "key_md5_kv_in_use_new_style", recentestDownloadKv)
                SoraLog.d("replaceMainKVIfNeed: use downLoadKv")
            } catch (e: Exception) {
                e.printStackTrace()
                //老的无法解码的有问题的bitmap需要清除缓存。
                putString2(SPUtils.getSharedPreferences(), "key_md5_kv_recentest_downloaded_new_style$recentestGreyPath", "")
            }
            return true
        } else if (setCurrent) { // 使用已存在的kv资源
            try {
                var kvBitmap: Bitmap? = null
                var blurBitmap: Bitmap? = null
                if (!currentKvMd5.isNullOrEmpty()) { // 使用上一次的kv资源
                    SoraLog.d("replaceMainKVIfNeed: use currentKv")
                    val currentBlurredMd5 = SPUtils.getSharedPreferences().getString("key_kv_md5_to_blur_md5_new_style$currentKvMd5", "")
                    val imgFile = KvFileManager.getKvFile(context, currentKvMd5)
                    kvBitmap = BitmapFactory.decodeFile(imgFile.absolutePath)
                    if (!currentBlurredMd5.isNullOrEmpty()) {
                        val bgFile = KvFileManager.getBlurKvFile(context, currentBlurredMd5)
                        if (bgFile.isValidFile()) {
                            blurBitmap = BitmapFactory.decodeFile(bgFile.absolutePath)
                        }
                    }
                } else { // 使用主包内置的kv资源
                    SoraLog.d("replaceMainKVIfNeed: use defaultKv")
                    // With no kv recorded as in use, the bundled drawables supply both the key
                    // visual and its blurred version.
                    kvBitmap = BitmapFactory.decodeResource(resources, com.landaRen.cloudgames.Nap.R.drawable.img_home_bg)
                    blurBitmap = BitmapFactory.decodeResource(resources, com.landaRen.cloudgames.Nap.R.drawable.img_home_bg_blur)
                }
                kvBitmap?.let {
                    val cropKvBitmap = cropKvBitmapRight(it)
                    ivGameBackground.setImageBitmap(cropKvBitmap)
                }
                // Runs even when kvBitmap is null, so the blur is built from whatever the root
                // currently shows.
                GarreTixCache.blurBackground(activity, flRoot)
                blurBitmap?.let {
                    val bitmap = scaleCropBlurBackground(it)
                    SoraLog.d(
                        "replaceMainKVIfNeed: saveHomeKVBlurredBitmapCache, blurBackground.size = "
                                + bitmap.width + "x" + bitmap.height
                    )
                    GarreTixCache.blurredBitmap(bitmap)
                    loginStateFlow.value = true
                }
                return true

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Reached when nothing was replaced and setCurrent is false, or when the fallback branch
        // threw. postValue allows this to be called from any thread.
        loginStateFlow.postValue(false)
        return false
    }
}
