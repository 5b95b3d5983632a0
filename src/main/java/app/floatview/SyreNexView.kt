/*
 * Builds a side panel, inflated once in the constructor, and wires each control on it to the
 * shared PlayCenterViewModel, to global stores such as WalletDataCenter and CloudConfig, and to
 * preference storage. Streaming metrics that arrive through the view model are folded into a
 * TrackNetState, which is reported and discarded once a minute. Quality selection runs in a loop:
 * the radio group writes to preferences, the SDK service and the pair live data, whose observer
 * moves the radio check back, and qualityCheckId stops repeats. Payment, feedback, download and
 * exit entries forward clicks to services, web pages or live data. layoutForLiuHai sets the width
 * and padding from the liuHaiRect rectangle, and contentOffset carries the extra width that
 * getContentViewWidth reports.
 */
package app.floatview

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import app.config3.UserSession
import app.config3.WalletDataCenter
import app.config4.CustomizeConfigStore
import com.landaRen.cloudgames.Nap.R
import app.dialog3.SdkHolderLocator
import app.language.LanguageManager
import app.launch2.LaunchCmdBuilder
import app.log.SoraLog
import app.notch.PlayCenterViewModel
import app.service.ServiceRegistry
import com.landaren.zennorio.BuildConfig
import app.track3.trackWithBody
import app.transfer.UiUtils
import app.util.FontApplier
import app.util.PreferenceUtils2
import app.util.ScreenUtils2
import utils.dp2px
import utils.gone
import utils.getChannel
import app.util.putInt2
import utils.setVisibleOrGone
import app.util2.AppContextHolder
import utils.show
import app.web.CloudWebManager

import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.commonlib.view.CheckableRadioGroup
import com.landaren.zennorio.commonlib.view.MoreTextViewRadioButton
import com.landaren.zennorio.commonlib.view.ToggleView
import com.landaren.zennorio.interfaces.pay.PayService
import com.landaren.zennorio.interfaces.pay.WalletLayout
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackHomepageInfoClick
import com.landaren.zennorio.track.TrackNetState
import com.landaren.zennorio.track.TrackOp
import com.landaren.zennorio.track.TrackPlayerRecharge
import com.landaren.zennorio.track.TrackPlayerSettingClick
import com.landaren.gamecloud.playcenter.view.FloatViewAbove13

import org.json.JSONObject

import kotlin.math.min

/** Refreshes the wallet info and red dot that the panel observes. */
private fun PlayCenterViewModel.refreshIndicator() = fetchWalletInfo()

/**
 * 悬浮面板视图
 */
class SyreNexView(
    private val viewModel: PlayCenterViewModel,
    private var liuHaiRect: Rect?,
) : BaseFloatView(viewModel, liuHaiRect) {

    // Inflated panel content; attached to this container in the constructor, then resized and
    // padded by layoutForLiuHai.
    private var rootView: View
    // Id of the radio button the quality listener last handled. -1 matches no view id, so the
    // first check event is always processed, and later events for the same id are ignored.
    private var qualityCheckId: Int
    // Extra width in pixels that getContentViewWidth adds to half the window width. It is non-zero
    // only in the landscape left-side branch of layoutForLiuHai, where it equals the left padding.
    private var contentOffset: Int = 0
    // Id-to-view map, created lazily by findCachedView and emptied by clearViewCache.
    private var viewCache: HashMap<Int, View?>? = null

    init {
        // Inflated without a parent, so the layout params are assigned explicitly before addView
        // below.
        rootView = LayoutInflater.from(context).inflate(
            R.layout.float_click_layout_v3, null, false)
        qualityCheckId = -1

        //代码控制悬浮球背景渐变
        val customizeConfig = CustomizeConfigStore.config
        // The panel background is replaced only when the config, its floatView and its background
        // are all present; otherwise the layout's own background stays.
        customizeConfig?.let {
            it.floatView?.let {
                it.background?.let { bg ->
                    val gradient = GradientDrawable()
                    gradient.setColor(Color.parseColor(bg.solid))
                    // GradientDrawable expects eight values, an x and a y radius for each corner
                    // in top-left, top-right, bottom-right, bottom-left order. Each configured
                    // radius[0..3] is converted from dp and used for both axes of one corner, so
                    // radius needs at least four entries.
                    gradient.cornerRadii = floatArrayOf(
                        bg.radius[0].dp2px().toFloat(), bg.radius[0].dp2px().toFloat(),
                        bg.radius[1].dp2px().toFloat(), bg.radius[1].dp2px().toFloat(),
                        bg.radius[2].dp2px().toFloat(), bg.radius[2].dp2px().toFloat(),
                        bg.radius[3].dp2px().toFloat(), bg.radius[3].dp2px().toFloat())
                    rootView.background = gradient
                }
            }
        }

        FontApplier.applyFont(rootView)

        // Each panel build stores the launch default frame rate in WalletDataCenter and in two
        // preference entries.
        saveDefaultFps()

        //都设置点击，防止穿透
        AppContextHolder.setOnClick(rootView) {}

        // The area label is hidden when area dividing is enabled or no area key exists. Otherwise
        // it shows the localized area name followed by a hyphen, ahead of the node text set on the
        // next line.
        if (CloudConfig.isDividingAreaEnabled(context) || WalletDataCenter.areaI18nKey.isBlank()) {
            gone(rootView.findViewById<TextView>(R.id.tv_area))
        } else {
            rootView.findViewById<TextView>(R.id.tv_area).show()
            rootView.findViewById<TextView>(R.id.tv_area).text =
                LanguageManager.getString(WalletDataCenter.areaI18nKey, "") + "-"
        }

        rootView.findViewById<TextView>(R.id.tv_node_region).text = LaunchCmdBuilder.ip
        // Every metrics item emitted by the listener's items live data is folded into the shared
        // mNetState. observeForever has no lifecycle owner, so delivery continues regardless of
        // activity state. lastReportTime of 0 means no window has begun, so the first item opens
        // one.
        viewModel.getListener()?.items?.observeForever { metrics ->
            if (lastReportTime == 0L) {
                lastReportTime = System.currentTimeMillis()
            }

            if (mNetState == null) {
                mNetState = TrackNetState()
            }

            mNetState?.let {
                val fps = metrics.volume
                val maxFps = metrics.timestamp
                val bandwidth = metrics.width
                val networkDelay = metrics.height
                val rpc = metrics.left
                val netType = metrics.top
                val ratio = metrics.ratio.toString()
                val codecStatus = LaunchCmdBuilder.codec
                // The metrics fields and the WalletDataCenter and LaunchCmdBuilder snapshots are
                // passed by position, so this argument order must stay aligned with the parameter
                // list of TrackNetState.update. count is passed plus one.
                it.update(
                    fps,
                    maxFps,
                    bandwidth,
                    networkDelay,
                    rpc,
                    netType,
                    ratio,
                    codecStatus,
                    WalletDataCenter.regionId,
                    WalletDataCenter.picQualityMode,
                    WalletDataCenter.superResolution,
                    WalletDataCenter.gameKeepAliveFlag,
                    WalletDataCenter.graphicsMode,
                    WalletDataCenter.orderStatus,
                    WalletDataCenter.walletState,
                    WalletDataCenter.cacheVersion,
                    WalletDataCenter.cacheTime,
                    metrics.lastTime,
                    metrics.title,
                    metrics.author,
                    metrics.url,
                    metrics.count + 1,
                    WalletDataCenter.gamepadMode
                )
            }

            // Once 60 * 1000 ms have passed since the window began, the accumulated state is
            // reported and a new window starts. Example: a first item at 0 s opens the window, an
            // item at 30 s only updates, and an item at 61 s triggers the report.
            if (System.currentTimeMillis() - lastReportTime >= (60 * 1000)) {
                lastReportTime = System.currentTimeMillis()
                mNetState?.let {
                    SoraLog.verbose("track 109 NET_STATE: $it")
                    // 未更新过的最值用当前值补齐
                    if (it.client_min_fps == Int.MAX_VALUE) {
                        it.client_min_fps = metrics.width
                    }
                    if (it.decoding_min_fps == Int.MAX_VALUE) {
                        it.decoding_min_fps = metrics.height
                    }
                    if (it.server_min_fps == Int.MAX_VALUE) {
                        it.server_min_fps = metrics.left
                    }
                    if (it.bitrate_min == Long.MAX_VALUE) {
                        it.bitrate_min = metrics.lastTime
                    }
                    if (it.bitrate_max == Long.MIN_VALUE) {
                        it.bitrate_max = metrics.lastTime
                    }
                    // average() is called on the completed state just before it is sent as a
                    // NET_STATE event.
                    it.average()
                    ActionType.NET_STATE.trackWithBody(it)
                }
                // Clearing the state makes the next metrics item create a fresh TrackNetState, so
                // each report covers only its own window.
                mNetState = null
            }
        }

        // The passport text is formatted with the current user id as its single argument.
        val tvPassId = rootView.findViewById<View>(R.id.tvPassId) as TextView
        tvPassId.text = LanguageManager.getStringWithArgs("zennorio_passport_id", arrayOf(UserSession.getUserId()))


        //切换网络模式
        val swNetMode = rootView.findViewById<View>(R.id.sw_net_state) as ToggleView

        // The switch state is tracked, persisted as 1 or 0, and posted to the countdown live data.
        // These are the same values the startup block below restores and posts.
        swNetMode.setOnCheckedChangeListener { _, isChecked ->
            ActionType.NETWORK_STATUS_SWITCH.trackWithBody(TrackOp(if (isChecked) 1 else 0))

            PreferenceUtils2.putInt(context, "mihoyo_app_last_select_net_mode", if (isChecked) 1 else 0)
            viewModel.getCountdown().postValue(if (isChecked) 1 else 0)
        }

        // The red-dot icon follows the red-dot live data without a lifecycle owner, showing when
        // the value is true.
        viewModel.getRedDot().observeForever {
            (rootView.findViewById<View>(R.id.tvFeedbackRedDot) as ImageView).setVisibleOrGone(it)
        }

        // The stored mode defaults to 1. Any non-zero value is normalized to 1 and written back,
        // so after startup only 0 or 1 is stored; for example, a stored 2 becomes 1.
        var netModeValue = PreferenceUtils2.getInt(context, "mihoyo_app_last_select_net_mode", 1)
        if (netModeValue != 0) {
            netModeValue = 1
            PreferenceUtils2.putInt(context, "mihoyo_app_last_select_net_mode", netModeValue)
        }

        // Only a stored 0 changes the switch; for 1 it keeps the state declared in the layout.
        if (netModeValue == 0) {
            swNetMode.setChecked(false)
        }
        // postValue hands the value to the main thread later, so observers receive the startup
        // mode after this constructor has returned.
        viewModel.getCountdown().postValue(netModeValue)

        // set root view layout params
        rootView.layoutParams =
            RelativeLayout.LayoutParams(ScreenUtils2.getWindowWidth(viewModel.getActivity()) / 2, ViewGroup.LayoutParams.MATCH_PARENT)
        // This must run after the layout params above are set, because layoutForLiuHai reads and
        // edits rootView.layoutParams.width.
        layoutForLiuHai(liuHaiRect)
        // findCachedView searches this container, so every findCachedView call must come after
        // rootView is attached here.
        addView(rootView)
        // The panel is created hidden.
        visibility = View.GONE

        //图像质量切换UI初始化
        findCachedView(R.id.mBtnQualityModeHighDefinition).let {
            (it as MoreTextViewRadioButton).setText1(LanguageManager.getString("game_graphics_mode_pc_title"))
        }
        // The high-definition button sets only its first and third texts, while the two buttons
        // below also set a second text.
        findCachedView(R.id.mBtnQualityModeHighDefinition).let {
            (it as MoreTextViewRadioButton).setText3(LanguageManager.getString("graphics_view_label_high_quality"))
        }

        findCachedView(R.id.mBtnQualityModeLowData).let {
            (it as MoreTextViewRadioButton).setText1(LanguageManager.getString("game_graphics_mode_mobile_title"))
        }
        findCachedView(R.id.mBtnQualityModeLowData).let {
            (it as MoreTextViewRadioButton).setText2(LanguageManager.getString("graphics_view_label_normal_quality"))
        }
        findCachedView(R.id.mBtnQualityModeLowData).let {
            (it as MoreTextViewRadioButton).setText3(LanguageManager.getString("game_graphics_mode_mobile_badge"))
        }

        findCachedView(R.id.mBtnQualityModeSuperLowData).let {
            (it as MoreTextViewRadioButton).setText1(LanguageManager.getString("game_graphics_mode_extra_mobile_title"))
        }
        findCachedView(R.id.mBtnQualityModeSuperLowData).let {
            (it as MoreTextViewRadioButton).setText2(LanguageManager.getString("graphics_view_label_low_quality"))
        }
        findCachedView(R.id.mBtnQualityModeSuperLowData).let {
            (it as MoreTextViewRadioButton).setText3(LanguageManager.getString("game_graphics_mode_extra_mobile_badge"))
        }

        // The first value of each pair is persisted, then 4 checks the low-data button, 5 the
        // super-low-data button, and any other value the high-definition button. A button that is
        // already checked is left alone, which ends the round trip with the check listener that
        // writes this same live data.
        viewModel.getPairIntLive().observe(viewModel.getActivity()) {
            SoraLog.verbose("viewModel.qualityModeDataV2.observe: ${it.first}")
            SPUtils.getSharedPreferences2().putInt2(
                "key_quality_mode", it.first)
            when (it.first) {
                4 -> {
                    if ((findCachedView(R.id.mBtnQualityModeLowData) as MoreTextViewRadioButton).isChecked.not()) {
                        (findCachedView(R.id.mSelectQualityModeGroup) as CheckableRadioGroup).checkById(
                            R.id.mBtnQualityModeLowData
                        )
                    }
                }
                5 -> {
                    if ((findCachedView(R.id.mBtnQualityModeSuperLowData) as MoreTextViewRadioButton).isChecked.not()) {
                        (findCachedView(R.id.mSelectQualityModeGroup) as CheckableRadioGroup).checkById(
                            R.id.mBtnQualityModeSuperLowData
                        )
                    }
                }
                else -> {
                    if ((findCachedView(R.id.mBtnQualityModeHighDefinition) as MoreTextViewRadioButton).isChecked.not()) {
                        (findCachedView(R.id.mSelectQualityModeGroup) as CheckableRadioGroup).checkById(
                            R.id.mBtnQualityModeHighDefinition
                        )
                    }
                }
            }
        }

        (findCachedView(R.id.mSelectQualityModeGroup) as CheckableRadioGroup).setOnCheckedChangeListener(object :
            CheckableRadioGroup.OnCheckedChangeListener {
            // The checked id maps to a stored mode (low data 4, super-low 5, anything else 3) and
            // to a graphics mode that is sent to the SDK service and tracked (4→1, 5→2, otherwise
            // 0). Example: tapping super-low stores 5, calls setGraphicsMode(2) and tracks op 2.
            override fun onCheckedChanged(group: CheckableRadioGroup, checkedId: Int) {
                SoraLog.verbose("mSelectQualityModeGroup OnCheckedChangeListener: checkedId = $checkedId")
                // A repeated event for the id already handled stops here, so a checkById from the
                // observer for a mode already applied does not resend the graphics mode.
                if (qualityCheckId == checkedId) {
                    SoraLog.verbose("mSelectQualityModeGroup OnCheckedChangeListener: currentQualityModeCheckId = $qualityCheckId, return")
                    return
                }
                qualityCheckId = checkedId
                val targetMode = when (checkedId) {
                    R.id.mBtnQualityModeLowData -> {
                        4
                    }
                    R.id.mBtnQualityModeSuperLowData -> 5
                    else -> 3
                }
                SPUtils.getSharedPreferences2().putInt2(
                    "key_quality_mode", targetMode)

                var actionType = 0
                when(targetMode){
                    4 -> {
                        actionType = 1
                        SdkHolderLocator.getService()?.setGraphicsMode(1)
                    }
                    5 -> {
                        actionType = 2
                        SdkHolderLocator.getService()?.setGraphicsMode(2)
                    }
                    else -> {
                        actionType = 0
                        SdkHolderLocator.getService()?.setGraphicsMode(0)
                    }
                }
                ActionType.IMAGE_QUALITY_SWITCH.trackWithBody(TrackOp(actionType))

                // setValue dispatches at once to active observers, so the quality observer above
                // runs before this callback returns.
                viewModel.getPairIntLive().value = Pair(targetMode, false)



                // Re-posts the current metrics item, if one exists, so every observer of items
                // runs again after the mode change, including the tracking observer above.
                with(viewModel.getListener()?.items?.value) {
                    if (null != this) {
                        viewModel.getListener()?.items?.postValue(this)
                    }
                }
            }
        })
        // Restores the saved mode, or 3 when none is stored, into the live data. Once the activity
        // is active, the observer checks the matching button, and that check can fire the
        // listener, which applies the graphics mode.
        val value = SPUtils.getSharedPreferences2().getInt("key_quality_mode", 3)
        viewModel.getPairIntLive().value = Pair(value, false)


        // 问题反馈入口
        if (CloudConfig.isKeyEnabled(context, "cg.key_function_feedback")) {
            // The feedback entry is hidden when the config key reports enabled; otherwise it is
            // shown and given a click handler.
            gone(rootView.findViewById<ConstraintLayout>(R.id.cl_problem))
        } else {
            rootView.findViewById<ConstraintLayout>(R.id.cl_problem).show()
            AppContextHolder.setOnClick(rootView.findViewById<ConstraintLayout>(R.id.cl_problem)) {
                // Tracks the start number, item 1 and the red-dot state as 1 or 0, then opens the
                // configured feedback URL in the in-app web view.
                ActionType.PLAYER_SETTING_CLICK.trackWithBody(TrackPlayerSettingClick(FloatViewAbove13.settingStartNo, 1, if (viewModel.getRedDot().value == true) 1 else 0))

                val url = CloudConfig.feedbackUrl
                SoraLog.verbose("open url -> $url")
                CloudWebManager.openWebView(viewModel.getActivity(), url)
            }
        }

        // Any exception while reading the download config lands in the catch below and hides the
        // entry. That covers malformed JSON and a missing android object or a missing enable or
        // url field.
        try {
            if (CloudConfig.isKeyEnabled(context, "cg.key_function_download_native_game_entrance")) {
                gone(findCachedView(R.id.clDownloadGame) as ConstraintLayout)
            } else {
                val androidSettingsJson = JSONObject(Box.getString("download_native_game_config", "")).getJSONObject("android")
                var enable = androidSettingsJson.getBoolean("enable")
                // disablecps is optional. When it is present, an exact match of the current
                // channel against any entry disables the entry even if enable is true.
                val cps = androidSettingsJson.optJSONArray("disablecps")

                if (cps != null) {
                    val currentChannel = getChannel(context)
                    for (i in 0 until cps.length()) {
                        if (cps.getString(i) == currentChannel) {
                            enable = false
                            break
                        }
                    }
                }

                val url = androidSettingsJson.getString("url")
                SoraLog.verbose("clDownloadGame set with box: enable = $enable, url = $url")

                if (enable) {
                    (findCachedView(R.id.clDownloadGame) as ConstraintLayout).show()

                    // The click tracks item 3 and hands the URL to whichever app accepts a VIEW
                    // intent. Failing to start one, for example when no app matches, is only
                    // logged.
                    AppContextHolder.setOnClick(findCachedView(R.id.clDownloadGame) as ConstraintLayout) {
                        ActionType.PLAYER_SETTING_CLICK.trackWithBody(TrackPlayerSettingClick(FloatViewAbove13.settingStartNo, 3))
                        // 直接调用系统外部浏览器
                        try{
                            SoraLog.verbose("clDownloadGame click: jump to EXTERNAL_BROWSER, enable = $enable, url = $url")
                            val intent = Intent()
                            intent.action = "android.intent.action.VIEW"
                            val uri = Uri.parse(url)
                            intent.data = uri
                            viewModel.getActivity().startActivity(intent)
                        }catch (e:Exception){
                            SoraLog.verbose("clDownloadGame click: can't jump to EXTERNAL_BROWSER, e=${e.message}")
                        }

                    }
                } else {
                    gone(findCachedView(R.id.clDownloadGame) as ConstraintLayout)
                }
            }
        } catch (e:Exception){
            SoraLog.verbose("clDownloadGame: box parse error, e=${e.message}")
            gone(findCachedView(R.id.clDownloadGame) as ConstraintLayout)
        }

        // Both exit controls do nothing but post true to the permission flag live data.
        AppContextHolder.setOnClick(rootView.findViewById<TextView>(R.id.tv_exit)) {
            // 退出游戏
            viewModel.getPermissionFlag().postValue(true)
        }

        AppContextHolder.setOnClick(rootView.findViewById<ImageView>(R.id.iv_exit)) {
            // 退出游戏
            viewModel.getPermissionFlag().postValue(true)
        }

        // The card icon starts a payment unless the charge key reports enabled. pay gets two
        // callbacks: a result code of 0 starts the view model's countdown, and the second calls
        // simulateTap and posts a sticky Pair(false, 0). The banner and buy handlers below repeat
        // this pair of callbacks with different tracking sources.
        AppContextHolder.setOnClick(rootView.findViewById<View>(R.id.ivCardStatus) as ImageView) {
            if (CloudConfig.isKeyEnabled(context, "cg.key_function_charge")) {
                return@setOnClick
            }

            // When ServiceRegistry returns no PayService, the tap has no effect.
            val payService = ServiceRegistry.getService(PayService::class.java)
            payService?.pay(viewModel.getActivity(),
                {
                    if (it.code == 0) {
                        viewModel.startCountdown()
                    }
                },
                {
                    SdkHolderLocator.getService()?.simulateTap()
                    viewModel.getPairLive().postStickyValue(Pair(false, 0))
                },
                source = TrackPlayerRecharge.Source.FloatViewPlayCardLabel)
        }

        // 功能项背景
        val customizeConfig2 = CustomizeConfigStore.config
        // The item backgrounds are restyled only when the nested item background config is
        // present. Each of the five containers gets its own new GradientDrawable with the same
        // color, corner radii and a stroke whose width is converted from dp.
        customizeConfig2?.let {
            it.floatView?.let {
                it.item?.let {
                    it.background?.let { bg ->
                        val views = arrayOf<View>(rootView.findViewById<WalletLayout>(R.id.cl_rechange),
                            rootView.findViewById<ConstraintLayout>(R.id.clAdjustBitrate),
                            rootView.findViewById<ConstraintLayout>(R.id.cl_net_state),
                            rootView.findViewById<ConstraintLayout>(R.id.cl_problem),
                            rootView.findViewById<ConstraintLayout>(R.id.clDownloadGame))
                        for (i in views.indices){
                            val itemBackground = GradientDrawable()
                            itemBackground.setColor(Color.parseColor(bg.solid))
                            itemBackground.cornerRadii = floatArrayOf(
                                bg.radius[0].dp2px().toFloat(), bg.radius[0].dp2px().toFloat(),
                                bg.radius[1].dp2px().toFloat(), bg.radius[1].dp2px().toFloat(),
                                bg.radius[2].dp2px().toFloat(), bg.radius[2].dp2px().toFloat(),
                                bg.radius[3].dp2px().toFloat(), bg.radius[3].dp2px().toFloat())

                            itemBackground.setStroke(bg.strokeWidth.dp2px(),
                                Color.parseColor(bg.strokeColor))
                            views[i].background = itemBackground
                        }
                    }
                }
            }
        }

        // 悬浮窗展开横幅
        if (BuildConfig.module_floatExpandBanner) {
            fun bannerClick(){
                ActionType.PLAYER_IN_LINE_INFO_CLICK.trackWithBody(
                    TrackHomepageInfoClick(
                        info_url = viewModel.getNewsRow().value?.jumpUrl
                            ?: "",
                        info_id = viewModel.getNewsRow().value?.newsId ?: "",
                        source = 3,
                    )
                )

                val payService = ServiceRegistry.getService(
                    PayService::class.java
                )
                payService?.pay(viewModel.getActivity(),
                    {
                        if (it.code == 0) {
                            viewModel.startCountdown()
                        }
                    },
                    {
                        SdkHolderLocator.getService()?.simulateTap()
                        viewModel.getPairLive().postStickyValue(Pair(false, 0))
                    },
                    source = TrackPlayerRecharge.Source.FloatViewActiveGoodButton)
            }
            rootView.findViewById<WalletLayout>(R.id.cl_rechange).setBannerClickListener {
                bannerClick()
            }
            // Each news row is handed to the wallet layout for its banner image. A true value on
            // boolLive2 triggers another fetch, and one fetch runs immediately so a banner can
            // load without waiting for that signal.
            viewModel.getNewsRow().observe(viewModel.getActivity()) {
                rootView.findViewById<WalletLayout>(R.id.cl_rechange).loadBannerImage(it)
            }
            viewModel.getBoolLive2().observe(viewModel.getActivity()) {
                if (it) {
                    viewModel.fetchQueueNews()
                }
            }
            viewModel.fetchQueueNews()
        }

        // A buy type of 0 is tracked as the play-card button and any other type as the cloud-coin
        // button.
        rootView.findViewById<WalletLayout>(R.id.cl_rechange).setBuyClickListener { type ->
            val payService = ServiceRegistry.getService(PayService::class.java)
            payService?.pay(
                viewModel.getActivity(),
                {
                    if (it.code == 0) {
                        viewModel.startCountdown()
                    }
                },
                {
                    SdkHolderLocator.getService()?.simulateTap()
                    viewModel.getPairLive().postStickyValue(Pair(false, 0))
                },
                source = if (type == 0) TrackPlayerRecharge.Source.FloatViewPlayCardButton else TrackPlayerRecharge.Source.FloatViewCloudCoinButton
            )
        }

        // Wallet info is bound once now and again on every wallet update. The second argument is
        // the milliseconds elapsed since LaunchCmdBuilder.syncTime, recomputed at each bind.
        rootView.findViewById<WalletLayout>(R.id.cl_rechange).bindWalletInfo(
            viewModel.getWalletInfo(), System.currentTimeMillis() - LaunchCmdBuilder.syncTime,viewModel.getCostMeType())
        viewModel.getWalletInfoLive().observe(viewModel.getActivity()) {
            rootView.findViewById<WalletLayout>(R.id.cl_rechange).bindWalletInfo(
                it,
                System.currentTimeMillis() - LaunchCmdBuilder.syncTime,
                viewModel.getCostMeType())
            // When the play-card key reports enabled the card icon is hidden; otherwise it shows
            // the default or disabled drawable depending on cardAvailable.
            if (CloudConfig.isKeyEnabled(context, "cg.key_function_play_card")) {
                gone(findCachedView(R.id.ivCardStatus) as ImageView)
            } else {
                (findCachedView(R.id.ivCardStatus) as ImageView).show()
                (findCachedView(R.id.ivCardStatus) as ImageView).setImageResource(if (it.cardAvailable()) R.drawable.icon_common_playcard_default else R.drawable.icon_common_playcard_disable)
                val ssb = SpannableStringBuilder(it.playCard?.shortMsg ?: "")
                if (it.playCard?.cardAlmostDisable() == true) {
                    ssb.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.function_error)), 0, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }
        }

        // Runs last, after every observer is registered, so the wallet info it fetches reaches the
        // wallet observer above.
        viewModel.refreshIndicator()
    }

    // The same default goes to WalletDataCenter and to both the last-selected and the lowest
    // frame-rate preferences, so all three start equal.
    private fun saveDefaultFps() {
        val fps = LaunchCmdBuilder.getDefaultFps()
        WalletDataCenter.setFps(fps)
        PreferenceUtils2.putInt(context, "mihoyo_app_last_select_fps", fps)
        PreferenceUtils2.putInt(context, "mihoyo_app_lowest_fps", fps)
    }

    // 刘海屏适配
    private fun layoutForLiuHai(rect: Rect?) {
        // Keeps the rect in this class's property and resets contentOffset, which only the
        // landscape left-side branch sets again.
        liuHaiRect = rect
        contentOffset = 0
        // A null rect, or one that is not in the left half of the window, gives half the screen
        // width (screen dp converted to pixels) and no padding. Width and padding are written only
        // when they differ, so repeated calls with the same rect change nothing.
        if (rect == null || !UiUtils.isInLeftHalf(rect, ScreenUtils2.getWindowWidth(viewModel.getActivity()))) {
            SoraLog.verbose("layoutLiuHaiView rect == null or isLiuHaiRight, rect = $rect")
            if (rootView.layoutParams.width != ScreenUtils2.getScreenWidthDp(viewModel.getActivity()).dp2px() / 2) {
                rootView.layoutParams.width = ScreenUtils2.getScreenWidthDp(viewModel.getActivity()).dp2px() / 2
            }
            if (rootView.paddingTop != 0 || rootView.paddingLeft != 0) {
                rootView.setPadding(0, 0, 0, 0)
            }
        } else {
            // Takes the smaller of bottom and right; if that is 0, it falls back to whichever of
            // the two is non-zero. Example: bottom 2400 and right 80 give 80, while bottom 0 and
            // right 120 give min 0 and then 120.
            val screenHalf = min(rect.bottom, rect.right).let { if (it == 0) { if (rect.bottom == 0) rect.right else rect.bottom } else it }
            // Portrait keeps the half-screen width and pushes the content down by screenHalf with
            // top padding.
            if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                SoraLog.verbose("layoutLiuHaiView isLiuHaiLeft: ORIENTATION_PORTRAIT, padding = $screenHalf, rect = $rect")
                if (rootView.layoutParams.width != ScreenUtils2.getScreenWidthDp(viewModel.getActivity()).dp2px() / 2) {
                    rootView.layoutParams.width = ScreenUtils2.getScreenWidthDp(viewModel.getActivity()).dp2px() / 2
                }
                if (rootView.paddingTop != screenHalf) {
                    rootView.setPadding(0, screenHalf, 0, 0)
                }
            } else {
                SoraLog.verbose("layoutLiuHaiView isLiuHaiLeft: ORIENTATION_LANDSCAPE, padding = $screenHalf, rect = $rect")
                // Landscape widens the view by screenHalf and pads the left by the same amount, so
                // the content still gets half the screen width. contentOffset records the added
                // width.
                if (rootView.layoutParams.width != ScreenUtils2.getScreenWidthDp(viewModel.getActivity()).dp2px() / 2 + screenHalf) {
                    rootView.layoutParams.width = ScreenUtils2.getScreenWidthDp(viewModel.getActivity()).dp2px() / 2 + screenHalf
                }
                if (rootView.paddingLeft != screenHalf) {
                    rootView.setPadding(screenHalf, 0, 0, 0)
                }
                contentOffset = screenHalf
            }
        }
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    // The first lookup by id searches this container and stores the result. A stored null is
    // treated as missing, so a failed lookup is retried on the next call. Found views stay cached
    // until clearViewCache.
    override fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById<View>(id)
            viewCache!![id] = view
        }
        return view
    }

    override fun applyLiuHaiRect(rect: Rect?) {
        layoutForLiuHai(rect)
        // layoutForLiuHai edits the existing layout params in place, so a new layout pass is
        // requested for the new width to take effect.
        rootView.requestLayout()
    }

    // Example: a 2400-pixel window with contentOffset 80 reports 1280; in every other branch the
    // offset is 0, so it reports 1200.
    override fun getContentViewWidth(): Int = ScreenUtils2.getWindowWidth(viewModel.getActivity()) / 2 + contentOffset
}
