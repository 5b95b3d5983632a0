package com.landaren.zennorio.main.page

import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.util.Size
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.landaren.zennorio.BuildConfig
import blur.BlurBuilder
import app.blur.GarreTixCache
import com.landaRen.cloudgames.Nap.R
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.view.image.RoundImageView
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackPlayerFrontPageButtonClick
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.config4.CustomizeConfigStore
import app.announcement.PageLifecycleListener
import app.log.SoraLog
import org.json.JSONObject
import com.landaren.hotfix.runtime.patch.EmptyArgs
import app.track3.trackWithBody
import utils.dp2px
import utils.getChannel
import utils.gone
import utils.onClick
import util.parseMap
import utils.show

class MainGameHomePage : FrameLayout, PageLifecycleListener {

    // 延迟加载控件缓存
    @JvmField
    var viewCache: HashMap<Int, View?>? = null

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * 按钮列表背景色
     */
    fun applyButtonListBackground() {
        // When m__m is set and reports a redirect for this index, the dispatched call fully
        // replaces the body below, which then never runs. The other methods follow the same
        // pattern with their own index.
        m__m?.let {
            if (it.isRedirect("77205232", 74)) {
                it.invocationDispatch(
                    "77205232",
                    74,
                    this,
                    *EmptyArgs.EMPTY)
                return
            }
        }
        SoraLog.verbose("setBtnListBackgroundColor")
        try {
            val commonBackground = GradientDrawable().apply {
                setColor(ContextCompat.getColor(context, R.color.black_alpha_50))
            }
            val avatarHeight = findCachedView<RoundImageView>(R.id.ivBtnLogout).width
            // Half the logout button width gives round ends. For example, a width of 120 px gives
            // a corner radius of 60 px.
            commonBackground.cornerRadius = (avatarHeight.toDouble() / 2).toFloat()
            commonBackground.setBounds(
                0,
                0,
                findCachedView<RoundImageView>(R.id.ivBtnLogout).width,
                findCachedView<RoundImageView>(R.id.ivBtnLogout).width)
            // These five buttons share one drawable instance, sized from the logout button's
            // width.
            listOf(
                findCachedView<RoundImageView>(R.id.ivMsg),
                findCachedView<RoundImageView>(R.id.ivBtnDownload),
                findCachedView<RoundImageView>(R.id.ivBtnUserCenter),
                findCachedView<RoundImageView>(R.id.ivBtnScanQrcode),
                findCachedView<RoundImageView>(R.id.ivBtnLogout),
            ).forEach {
                // Each view's background is set through its own post call rather than directly in
                // this loop.
                it.post(SetBackgroundRunnable(view = it, drawable = commonBackground))
            }

        } catch (e: Exception) {
            SoraLog.verbose("e: ${e.message}")
        }
    }

    // 延迟加载控件缓存
    fun <T : View> findCachedView(viewId: Int): T {
        m__m?.let {
            if (it.isRedirect("77205232", 77)) {
                return it.invocationDispatch(
                    "77205232",
                    77,
                    this,
                    viewId
                ) as T
            }
        }
        // The map is created on the first lookup. A view that resolves to null is stored as null,
        // so later calls search the hierarchy again instead of reusing the stored null.
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var nowCacheView = viewCache?.get(viewId)
        if (nowCacheView == null) {
            nowCacheView = findViewById(viewId)
            viewCache?.put(viewId, nowCacheView)
        }
        // This cast is unchecked, so a wrong type parameter fails only where the caller uses the
        // result.
        return nowCacheView as T
    }

    /**
     * 钱包模块背景色
     */
    fun updateWalletViewBackground() {
        m__m?.let {
            if (it.isRedirect("77205232", 73)) {
                it.invocationDispatch(
                    "77205232",
                    73,
                    this,
                    *EmptyArgs.EMPTY)
                return
            }
        }
        val nowHomePageConfig = CustomizeConfigStore.config
        //取盒子显示，取不到则取本地
        val config = nowHomePageConfig?.homePage?.walletCard?.background?.color ?: ""
        // The Box value wins over the locally customized color, which is only the fallback.
        val walletViewBgColor = Box.getString(
            "home_bg_blurry_color",
            config)
        SoraLog.verbose("setWalletViewBackgroundColor")

        try {
            // The radius list is in dp and needs at least four entries. Fewer entries throw when
            // indexed, which the catch below logs, and the button-list background is then skipped
            // too.
            val cornerRadii = CustomizeConfigStore.config
                ?.homePage
                ?.walletCard
                ?.background
                ?.radius
                ?.map { it.dp2px.toFloat() }?.toFloatArray() ?: floatArrayOf(0f, 0f, 0f, 0f)

            // A key missing from the map falls back to fully transparent.
            val borderColorMap = walletViewBgColor.parseMap()

            val cloudPassColor =
                borderColorMap["cloudPass"] ?: "#00000000"
            val freeTimeAndCoinColor =
                borderColorMap["coinAndFreeTime"] ?: "#00000000"

            val cloudPassGradient = GradientDrawable().apply {
                // Color.parseColor throws on a malformed string. The catch below then skips every
                // remaining background.
                setColor(Color.parseColor(cloudPassColor))
                // Each corner uses the same x and y radius, in the order top-left, top-right,
                // bottom-right, bottom-left. For example, [8, 8, 0, 0] dp rounds only the top
                // corners.
                setCornerRadii(
                    floatArrayOf(
                        cornerRadii[0], cornerRadii[0],
                        cornerRadii[1], cornerRadii[1],
                        cornerRadii[2], cornerRadii[2],
                        cornerRadii[3], cornerRadii[3],
                    )
                )
            }

            findCachedView<ConstraintLayout>(R.id.areaCloudPass)
                .background = cloudPassGradient

            val freeTimeAndCoinGradient = GradientDrawable().apply {
                setColor(Color.parseColor(freeTimeAndCoinColor))
                setCornerRadii(
                    floatArrayOf(
                        cornerRadii[0], cornerRadii[0],
                        cornerRadii[1], cornerRadii[1],
                        cornerRadii[2], cornerRadii[2],
                        cornerRadii[3], cornerRadii[3]
                    )
                )
            }

            // Without the coin module there is one combined free-time area. Otherwise the coin
            // area gets its own drawable instance with the same color and corners.
            if (BuildConfig.module_excludeCoin) {
                findCachedView<ConstraintLayout>(R.id.areaFreeTimeV2)
                    .background = freeTimeAndCoinGradient
            } else {
                val coinGradient = GradientDrawable().apply {
                    setColor(Color.parseColor(freeTimeAndCoinColor))
                    setCornerRadii(
                        floatArrayOf(
                            cornerRadii[0], cornerRadii[0],
                            cornerRadii[1], cornerRadii[1],
                            cornerRadii[2], cornerRadii[2],
                            cornerRadii[3], cornerRadii[3]
                        )
                    )
                }
                // 币
                findCachedView<ConstraintLayout>(R.id.areaCoin)
                    .background = coinGradient
                // 免费时长
                findCachedView<ConstraintLayout>(R.id.areaFreeTime)
                    .background = freeTimeAndCoinGradient

            }

            //匹配多种按钮的背景
            applyButtonListBackground()
        } catch (e: Exception) {
            SoraLog.verbose("e: ${e.message}")
        }
    }

    fun View.applyBlurBackground(
        capture: View,
        circleCrop: Boolean,
        radius: Int,
        @ColorInt color: Int,
    ) {
        m__m?.let {
            if (it.isRedirect("77205232", 76)) {
                it.invocationDispatch(
                    "77205232",
                    76,
                    this@MainGameHomePage,
                    this, capture, circleCrop, radius, color)
                return
            }
        }
        SoraLog.verbose("start blurry background for $this")
        val targetLocale = Rect()
        this.getGlobalVisibleRect(targetLocale)
        SoraLog.verbose("blurry background myself : $targetLocale")
        // A view with no visible area on screen is skipped, since there is nothing to blur.
        if (targetLocale.width() == 0 || targetLocale.height() == 0) {
            return
        }
        val captureLocale = Rect()
        capture.getGlobalVisibleRect(captureLocale)
        SoraLog.verbose("blurry background capture : $captureLocale")
        // The blur source is cut from the capture view, so the target must lie entirely inside the
        // capture's visible bounds.
        if (!captureLocale.contains(targetLocale)) {
            SoraLog.verbose("Capture cannot contains myself, Skip")
            return
        }
        // 动态生成图片
        val cornerRadii = CustomizeConfigStore.config
            ?.homePage
            ?.walletCard
            ?.background
            ?.radius
            ?.map { it.dp2px.toFloat() }?.toFloatArray() ?: floatArrayOf(0f, 0f, 0f, 0f)
        BlurBuilder.create(this.context)
            .setSourceRect(
                Point(
                    targetLocale.left - captureLocale.left,
                    targetLocale.top - captureLocale.top),
                Size(
                    targetLocale.width(),
                    targetLocale.height()))
            .setRadius(radius)
            .setCornerRadii(
                cornerRadii[0],
                cornerRadii[1],
                cornerRadii[2],
                cornerRadii[3])
            .setCircleCrop(
                circleCrop)
            .setColor(color)
            .setPlaceholder(GarreTixCache.getHomeBlurredBitmap())
            .setCapture(capture)
            .into(object : BlurBuilder.BackgroundBitmapCallback(this@applyBlurBackground) {})
    }

    /**
     * 下载按钮
     */
    fun updateDownloadButton() {
        m__m?.let {
            if (it.isRedirect("77205232", 37)) {
                it.invocationDispatch(
                    "77205232",
                    37,
                    this,
                    *EmptyArgs.EMPTY)
                return
            }
        }
        try {
            // When this key is enabled, the download entry is always hidden, whatever the Box
            // config says.
            if (CloudConfig.isKeyEnabled(
                    context,
                    "cg.key_function_download_native_game_entrance")) {
                findCachedView<RoundImageView>(R.id.ivBtnDownload).gone()
                return
            }
            val json = Box.getString(
                "download_native_game_config",
                ""
            )

            // Any JSON problem hides the button through the catch below. This includes the empty
            // default, a missing "android" object, or a missing "enable" or "url".
            val androidJson = JSONObject(json).getJSONObject("android")
            val enable = androidJson.getBoolean("enable")
            var finalEnable = enable
            // A channel listed in "disablecps" turns the button off even when "enable" is true.
            val disablecps = androidJson.optJSONArray("disablecps")
            if (null != disablecps) {
                val channel = context.getChannel()
                for (i in 0 until disablecps.length()) {
                    if (disablecps.getString(i) == channel) {
                        finalEnable = false
                        break
                    }
                }
            }
            val url = androidJson.getString("url")

            SoraLog.verbose("btnDownload set with box: enable = $finalEnable, url = $url")

            if (finalEnable) {
                findCachedView<RoundImageView>(R.id.ivBtnDownload).show()
                findCachedView<RoundImageView>(R.id.ivBtnDownload).onClick {
                    // The click is tracked before the browser launch is attempted, so it is
                    // recorded even if the launch fails.
                    ActionType.PLAYER_FRONT_PAGE_BUTTON_CLICK.trackWithBody(
                        TrackPlayerFrontPageButtonClick(buttonType = 8)
                    )
                    try {
                        SoraLog.verbose("btnDownload click: jump to EXTERNAL_BROWSER, enable = $finalEnable, url = $url")
                        val intent = Intent()
                        intent.action = "android.intent.action.VIEW"
                        intent.data = Uri.parse(url)
                        getActivity().startActivity(intent)
                    } catch (e: java.lang.Exception) {
                        SoraLog.verbose("btnDownload click: can't jump to EXTERNAL_BROWSER, e=${e.message}")
                    }
                }
            } else {
                findCachedView<RoundImageView>(R.id.ivBtnDownload).gone()
            }
        } catch (e: Exception) {
            SoraLog.verbose("btnDownload: box parse error, e=${e.message}")
            findCachedView<RoundImageView>(R.id.ivBtnDownload).gone()
        }
    }

    fun getBlurTargets(): List<Pair<View, BlurBuilder.BlurTask>> {
        m__m?.let {
            if (it.isRedirect("77205232", 36)) {
                return it.invocationDispatch(
                    "77205232",
                    36,
                    this,
                    *EmptyArgs.EMPTY) as List<Pair<View, BlurBuilder.BlurTask>>
            }
        }
        val tasks = ArrayList<Pair<View, BlurBuilder.BlurTask>>()
        // This is the same button set as applyButtonListBackground, each blurred against the game
        // background image.
        listOf(
            findCachedView<RoundImageView>(R.id.ivMsg),
            findCachedView<RoundImageView>(R.id.ivBtnDownload),
            findCachedView<RoundImageView>(R.id.ivBtnUserCenter),
            findCachedView<RoundImageView>(R.id.ivBtnScanQrcode),
            findCachedView<RoundImageView>(R.id.ivBtnLogout),
        ).forEach {
            val task = it.blurBackground(
                capture = findCachedView<ImageView>(R.id.ivGameBackground),
                circleCrop = true,
                radius = 64,
                color = ContextCompat.getColor(context, R.color.black_alpha_40))
            // Buttons whose blurBackground returns null are left out of the result.
            if (task != null) {
                tasks.add(Pair(it, task))
            }
        }
        return tasks
    }

}
