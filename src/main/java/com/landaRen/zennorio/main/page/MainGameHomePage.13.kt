package com.landaren.zennorio.main.page

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.net.ApiErrorHandler
import app.net.CloudApi
import com.landaren.zennorio.BuildConfig
import announcement.KvFileManager
import com.google.gson.reflect.TypeToken
import com.landaRen.cloudgames.Nap.R
import com.landaren.zennorio.bean.AnnouncementInfo
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import dialog.CloudSdkPatchUpdateDialog
import app.dialog.LoadingDialog2
import app.dialog.TipDialog
import kotlinx.android.synthetic.main.view_main_game_home_page.view.*
import launch.InstantLaunchManager
import app.lifecycle.disposeOnDestroy
import app.announcement.PageLifecycleListener
import app.log.SoraLog
import app.service3.RetrofitClient
import app.upgrade.UpgradeCallback
import app.upgrade.UpgradeManager
import utils.APPLICATION
import app.util.ActivityUtils
import util.GSON
import app.util.ImageUtils2
import app.util.ScreenUtils2
import app.util.StickyLiveData
import utils.applySchedulers
import util.deleteRecursively
import utils.gone
import util.isValidFile
import app.util.putLong
import app.util.putString2
import app.util.putStringSet2
import app.util.remove2
import utils.show
import app.viewmodel.SharedViewModel
import java.util.concurrent.TimeUnit

class MainGameHomePage(context: Context) : FrameLayout(context), PageLifecycleListener {

    /**
     * 上次执行具体业务逻辑处命令的时间戳
     */
    var lastExecuteTime = 0L

    private var backgroundChanged = false

    private val blurRadiusSmall: Int

    private val endOffset: Int

    private val animDuration: Int

    private val bannerBottomMargin: Int

    var isBlurry = false

    var mCloudSdkPatchUpdateDialog: CloudSdkPatchUpdateDialog? = null

    var mTipOfFreeTimeDialog: TipDialog? = null

    private val loginStateFlow: StickyLiveData<Boolean>

    lateinit var viewModel: SharedViewModel

    /**
     * Activity
     */
    private val activity: AppCompatActivity

    /**
     * 检测游戏下载升级
     */
    fun checkUpgrade(dialog: LoadingDialog2?) {
        // When m__m is set and isRedirect reports true for this method's index, the call goes to
        // invocationDispatch and the body below is skipped. The other methods start with the same
        // check.
        m__m?.let {
            val arg1 = dialog
            if (it.isRedirect("77205232", 15)) {
                it.invocationDispatch("77205232", 15, this, arg1)
                return
            }
        }

        SoraLog.verbose("MainGameHomePage: begin checkUpgrade")
        // Every outcome except onUpdateConfirmed moves on to checkAsset. The loading dialog may be
        // null, so each dismiss is null-safe.
        UpgradeManager.startUpgradeCheck(
            activity,
            object : UpgradeCallback {
                override fun onNoUpdate() {
                    dialog?.dismiss()
                    checkAsset(dialog)
                }

                // Only hides the loading dialog. The asset check waits for onDismissed once the
                // shown dialog closes.
                override fun onDialogShown() {
                    dialog?.dismiss()
                }

                override fun onUpdateConfirmed(isForceUpgrade: Boolean) {
                }

                override fun onDismissed() {
                    checkAsset(dialog)
                }

                override fun onFailed() {
                    dialog?.dismiss()
                    checkAsset(dialog)
                }
            },
            checkType = 1
        )
    }

    private var lastUpdateTime = 0L

    private var hasLoadedWallet = false

    private var currentState = 0

    /**
     * 设置刷新用户中心红点显示状态
     *
     * @param remind 是否有红点提醒
     */
    fun refreshUserCenterRedDot(remind: Boolean) {
        m__m?.let {
            val arg1 = remind
            if (it.isRedirect("77205232", 33)) {
                it.invocationDispatch("77205232", 33, this, arg1)
                return
            }
        }

        // When this key is enabled, a remind of true no longer forces the dot on, and the guide
        // rules below decide instead.
        val shouldHideUserCenterRedDot =
            CloudConfig.isKeyEnabled(context, "cg.key_function_feedback")
        if (remind && !shouldHideUserCenterRedDot) {
            // 显示红点
            mUserCenterRedDot.show()
        } else if (SPUtils.getSharedPreferences().getBoolean("key_guide_to_known_cg_clicked", false)) {
            // 对应引导已经点击过，不显示红点
            mUserCenterRedDot.gone()
        } else {
            // The first time this is reached, the current time is stored and the dot is shown. The
            // dot stays on for 7 days from that time unless the guide is clicked. For example, a
            // dot stamped on day 0 still shows on day 6 and is hidden on day 8.
            val timestamp =
                SPUtils.getSharedPreferences().getLong("key_guide_to_known_cg_timestamp", -1L)
            when {
                // 没有时间戳，使用时间戳更新，并显示小红点
                timestamp < 0L -> {
                    mUserCenterRedDot.show()
                    SPUtils.getSharedPreferences().putLong(
                        "key_guide_to_known_cg_timestamp",
                        System.currentTimeMillis()
                    )
                }
                // 超过7天，不显示小红点
                System.currentTimeMillis() - timestamp > TimeUnit.DAYS.toMillis(7L) -> {
                    mUserCenterRedDot.gone()
                }
                // 未超过7天，显示小红点
                else -> {
                    mUserCenterRedDot.show()
                }
            }
        }
    }

    private var announcementIds: List<String>? = null

    fun markAnnouncementRead() {
        m__m?.let {
            if (it.isRedirect("77205232", 20)) {
                it.invocationDispatch("77205232", 20, this)
                return
            }
        }

        // With this key enabled, only the tip is hidden and nothing is recorded as read.
        if (CloudConfig.isKeyEnabled(context, "cg.key_function_announcement")) {
            tvAnnouncementTip.gone()
            return
        }

        // With no announcement tagged on btnMsg, the icon is reset and no id is stored.
        val announcementInfo = btnMsg.getTag(R.id.tag_announcement_info) as? AnnouncementInfo ?: run {
            tvAnnouncementTip.gone()
            setAnnouncementIconState(DEFAULT_STATE)
            ivMsg.setImageResource(R.drawable.selector_btn_nav_message)
            return
        }

        val idListJson =
            SPUtils.getSharedPreferences().getString(
                "key_set_of_announcement_id_json",
                ""
            )
        // Gson gives null for an empty string, so an empty or missing preference becomes an empty
        // list.
        val idList: MutableList<String> = idListJson?.let {
            GSON.fromJson<MutableList<String>>(it, object : TypeToken<MutableList<String>>() {}.type)
                ?: mutableListOf()
        } ?: mutableListOf()

        // The id is appended without a presence check, so marking the same announcement again
        // stores it twice.
        idList.add(announcementInfo.id.toString())
        SPUtils.getSharedPreferences().putString2(
            "key_set_of_announcement_id_json",
            GSON.toJson(idList)
        )

        tvAnnouncementTip.gone()
        setAnnouncementIconState(DEFAULT_STATE)
        ivMsg.setImageResource(R.drawable.selector_btn_nav_message)
    }

    /**
     * Uses the default screen size for the background request, then logs in again.
     */
    fun refreshLayout() {
        m__m?.let {
            if (it.isRedirect("77205232", 17)) {
                it.invocationDispatch("77205232", 17, this)
                return
            }
        }

        fetchMainPageBackground()
        callSdkLogin2()
    }

    fun fetchMainPageBackground(
        height: Int = 0,
        width: Int = 0
    ) {
        m__m?.let {
            val arg1 = height
            val arg2 = width
            if (it.isRedirect("77205232", 22)) {
                it.invocationDispatch("77205232", 22, this, arg1, arg2)
                return
            }
        }

        // This string is the suffix of the per-resolution preference keys. If either argument is 0
        // the default resolution is used. For example, width 1080 and height 2400 give
        // "1080x2400". The request below falls back for each dimension on its own.
        val deviceScreenResolution = if (height == 0 || width == 0) {
            ActivityUtils.getDefaultResolution(activity)
        } else {
            "${width}x${height}"
        }
        val disposable = RetrofitClient.getOrCreate(CloudApi::class.java)
            .getUiConfig(
                if (height == 0) ActivityUtils.getScreenHeight(activity) else height,
                if (width == 0) ActivityUtils.getScreenWidth(activity) else width,
                2
            )
            .applySchedulers()
            .subscribe({

                // The blur md5 is looked up through the kv md5 stored for this resolution, so the
                // two stay paired.
                val currentMdf5 = SPUtils.getSharedPreferences().getString(
                    "key_md5_kv_recentest_downloaded_new_style" + deviceScreenResolution,
                    ""
                )
                val currentBlurMdf5 = SPUtils.getSharedPreferences().getString(
                    "key_kv_md5_to_blur_md5_new_style" + currentMdf5,
                    ""
                )

                // Missing data yields "", which never matches a stored md5 and then stops at the
                // empty check below.
                val md5 = it.data?.bgImage?.md5 ?: ""
                val blurMdf5 = it.data?.bgImage?.blurMd5 ?: ""

                SoraLog.verbose("fetchMainPageBackground: currentMd5 = $currentMdf5, downloadMd5 = $md5, currentBlurMd5 = $currentBlurMdf5, downloadBlurMd5 = $blurMdf5")

                // Downloads only when either stored md5 is absent or differs from the server's. A
                // response lacking either md5 leaves the stored state untouched.
                if (currentMdf5.isNullOrEmpty() ||
                    currentBlurMdf5.isNullOrEmpty() ||
                    currentMdf5 != md5 ||
                    currentBlurMdf5 != blurMdf5
                ) {

                    if (md5.isEmpty() || blurMdf5.isEmpty()) {
                        return@subscribe
                    }

                    ImageUtils2.downloadImagesWithGlide(activity, it.data!!.bgImage!!.url, it.data!!.bgImage!!.blurUrl) { origin, blur ->
                        try {
                            SoraLog.verbose("Glide load image done.")
                            // Nothing is saved unless both images arrived. Any exception in this
                            // block is swallowed, leaving the old keys in place.
                            if (origin != null && blur != null) {
                                origin.copyTo(
                                    KvFileManager.getKvFile(activity, md5), true
                                )
                                blur.copyTo(
                                    KvFileManager.getBlurKvFile(activity, it.data!!.bgImage!!.blurMd5), true
                                )
                                // For each md5 handed to the callback, removes the "latest" key of
                                // every resolution mapped to it, then the resolution set. It also
                                // deletes that md5's blur file and its blur mapping.
                                KvFileManager.cleanOldFiles(activity) { kbFileMd5: String ->
                                    val kvMd5ToResolutionSet = SPUtils.getSharedPreferences().getStringSet(
                                        "key_kv_md5_to_resolution_new_style" + kbFileMd5,
                                        HashSet()
                                    )
                                    SoraLog.verbose("removeFileCallback: fileMd5 = $kbFileMd5, kvMd5ToResolutionSet = $kvMd5ToResolutionSet")
                                    if (kvMd5ToResolutionSet != null) {
                                        for (resolution in kvMd5ToResolutionSet) {
                                            SPUtils.getSharedPreferences().remove2(
                                                "key_md5_kv_recentest_downloaded_new_style" + resolution
                                            )
                                            SoraLog.verbose("removeFileCallback: removeKey, md5 = $kbFileMd5, resolution = $resolution")
                                        }
                                        SPUtils.getSharedPreferences().remove2(
                                            "key_kv_md5_to_resolution_new_style" + kbFileMd5
                                        )
                                    }
                                    val kvMd5ToBlurMd5 = SPUtils.getSharedPreferences().getString(
                                        "key_kv_md5_to_blur_md5_new_style" + kbFileMd5,
                                        ""
                                    )
                                    SoraLog.verbose("removeFileCallback: kvMd5ToBlurMd5 = $kvMd5ToBlurMd5")
                                    if (!kvMd5ToBlurMd5.isNullOrEmpty()) {
                                        try {
                                            val kvMd5ToBlurMd5File =
                                                KvFileManager.getBlurKvFile(activity, kvMd5ToBlurMd5)
                                            if (kvMd5ToBlurMd5File.isValidFile()) {
                                                SoraLog.verbose("removeFileCallback: kvMd5ToBlurMd5File = ${kvMd5ToBlurMd5File.name}, isRegularFile, call delete")
                                                kvMd5ToBlurMd5File.deleteRecursively()
                                            }
                                        } catch (e: Exception) {
                                        }
                                        SPUtils.getSharedPreferences().remove2(
                                            "key_kv_md5_to_blur_md5_new_style" + kbFileMd5
                                        )
                                    }
                                }
                                // These keys are written only after both copies succeed, so a
                                // failed copy keeps the old md5s and a later call downloads again.
                                SPUtils.getSharedPreferences().putString2(
                                    "key_md5_kv_recentest_downloaded_new_style" + deviceScreenResolution,
                                    md5
                                )
                                SPUtils.getSharedPreferences().putString2(
                                    "key_kv_md5_to_blur_md5_new_style" + md5,
                                    blurMdf5
                                )
                                //单md5对应多个分辨率
                                var kvMd5ToResolutionSet = SPUtils.getSharedPreferences().getStringSet(
                                    "key_kv_md5_to_resolution_new_style" + md5,
                                    emptySet()
                                )
                                // The set returned by SharedPreferences must not be modified in
                                // place, so a mutable copy gets the new resolution. One md5 can
                                // serve several resolutions.
                                kvMd5ToResolutionSet =
                                    kvMd5ToResolutionSet?.toMutableSet()?.also { newSet ->
                                        newSet.add(deviceScreenResolution)
                                    }
                                SoraLog.verbose("fetchMainPageBackground: save KV_MD5_TO_RESOLUTION, key = key_kv_md5_to_resolution_new_style$md5, value = $kvMd5ToResolutionSet")
                                SPUtils.getSharedPreferences().putStringSet2(
                                    "key_kv_md5_to_resolution_new_style" + md5,
                                    kvMd5ToResolutionSet ?: emptySet()
                                )
                                SoraLog.verbose("fetchMainPageBackground: download file done, md5 = $md5, deviceScreenResolution = $deviceScreenResolution")
                                SoraLog.verbose("fetchMainPageBackground: mIsInstantLaunching = ${InstantLaunchManager.mIsInstantLaunching}, flInstantLaunch.visibility = ${flInstantLaunch.visibility == View.VISIBLE}")
                                // The new background is applied only during an instant launch or
                                // in speed-up builds. It also requires flInstantLaunch to be
                                // visible and the wallet area hidden. post runs the replacement on
                                // the view's message queue.
                                if ((BuildConfig.module_instantLaunch && InstantLaunchManager.mIsInstantLaunching) || BuildConfig.module_speedUpStart) {
                                    if (flInstantLaunch.visibility == View.VISIBLE && areaWalletInfo.visibility != View.VISIBLE) {
                                        flInstantLaunch.post {
                                            SoraLog.verbose("fetchMainPageBackground: call replaceMainKVIfNeed, setCurrent = false")
                                            replaceMainKVIfNeed(false)
                                        }
                                    }
                                }
                            }
                        } catch (e: Exception) {

                        }
                    }
                }
            }, ApiErrorHandler(false))
        // Ties the subscription to the activity so it is disposed on destroy.
        disposeOnDestroy(
            disposable,
            activity
        )
    }

    /**
     * Builds a dark overlay from a horizontal and a vertical gradient drawn onto one bitmap.
     */
    fun createGradientBackground(): Bitmap {
        m__m?.let {
            if (it.isRedirect("77205232", 12)) {
                return it.invocationDispatch("77205232", 12, this) as Bitmap
            }
        }
        val width = ScreenUtils2.getScreenWidthDp(activity)
        val height = ScreenUtils2.getScreenHeightDp(activity)

        // The width and height are in dp, not pixels. The display metrics give the bitmap the
        // screen density.
        val bitmap = Bitmap.createBitmap(
            APPLICATION.resources.displayMetrics,
            width,
            height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        // 横向渐变
        paint.shader = LinearGradient(
            0f,
            0f,
            width.toFloat(),
            0f,
            intArrayOf(
                Color.parseColor("#4D000000"),
                Color.parseColor("#1A000000"),
                Color.parseColor("#00000000"),
                Color.parseColor("#00000000")
            ),
            floatArrayOf(0f, 0.35f, 0.5f, 1f),
            Shader.TileMode.CLAMP
        )
        // The paint has no transfer mode set, so the second gradient blends over the first instead
        // of replacing it.
        canvas.drawPaint(paint)

        // 纵向渐变
        paint.shader = LinearGradient(
            0f,
            0f,
            0f,
            height.toFloat(),
            intArrayOf(
                Color.parseColor("#33000000"),
                Color.parseColor("#00000000"),
                Color.parseColor("#00000000")
            ),
            floatArrayOf(0f, 0.168f, 1f),
            Shader.TileMode.CLAMP
        )
        canvas.drawPaint(paint)

        return bitmap
    }

    companion object {
        /**
         * Stays null unless set elsewhere, and while null every method runs its own body.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }

}
