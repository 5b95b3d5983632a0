/*
 * Builds a half-screen settings panel laid over a cloud-game session. It inflates one layout,
 * styles it from customization config, and wires up the panel's rows: network-state display,
 * bitrate and fps grids, picture quality mode, super resolution, feedback, a download link, exit
 * buttons and a wallet/recharge card. Most state moves through LiveData on the shared
 * PlayCenterViewModel. The panel posts a value, for example the net-state mode to getCountdown,
 * and its own observers then update views, preferences and WalletDataCenter. Stream samples are
 * folded into a TrackNetState that is reported about once a minute. Width and padding come from
 * the notch rect through layoutLiuHaiView, which runs at construction and on each applyLiuHaiRect;
 * getContentViewWidth reports the width that results.
 */
package app.floatview

import app.syrenex.FpsPanelAdapter
import app.syrenex.MlPanelAdapter
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.landaren.zennorio.BuildConfig
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.commonlib.view.ToggleView
import com.landaren.zennorio.interfaces.pay.PayService
import com.landaren.zennorio.interfaces.pay.WalletLayout
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackGameSettingState
import com.landaren.zennorio.track.TrackHomepageInfoClick
import com.landaren.zennorio.track.TrackNetState
import com.landaren.zennorio.track.TrackPlayerPicQualityStrengthenFirstShow
import com.landaren.zennorio.track.TrackPlayerRecharge
import com.landaren.zennorio.track.TrackPlayerSettingClick
import com.landaren.zennorio.track.TrackPlayerSettingInfoSummary
import com.landaren.gamecloud.playcenter.entity.BellaTecRecyclerViewBean
import com.landaren.gamecloud.playcenter.entity.BellaTecRecyclerViewListBean
import com.landaren.gamecloud.playcenter.view.FloatViewAbove13
import com.landaren.gamecloud.playcenter.view.FloatViewManager
import com.landaren.gamecloud.playcenter.view.NetStateView
import app.config4.CustomizeConfigStore
import app.config3.UserSession
import app.config3.WalletDataCenter
import app.view.GridSpacingDecoration
import app.transfer.UiUtils.isInLeftHalf
import app.dialog.MessageRemarkDialog
import app.dialog.TipDialog
import app.dialog.VideoEnhanceDialog
import app.notch.CustomNetStateDialog
import app.notch.PlayCenterViewModel
import app.keys.AppPrefKeys
import app.keys.ConfigKeys
import app.keys.FunctionKeys
import app.language.LanguageManager
import app.launch2.LaunchCmdBuilder
import app.log.SoraLog
import org.json.JSONArray
import org.json.JSONObject
import com.landaRen.cloudgames.Nap.R
import app.dialog3.SdkHolderLocator
import app.service.ServiceRegistry
import app.track3.trackWithBody
import app.util.FontApplier
import app.util.GsonUtils2
import app.util.PreferenceUtils2
import utils.dp2px
import utils.getChannel
import app.util.ScreenUtils2.getScreenWidthDp
import app.util.getString2
import app.util.ScreenUtils2.getWindowHeight
import app.util.ScreenUtils2.getWindowWidth
import utils.gone
import app.util.gson
import app.util.putBoolean2
import utils.setVisibleOrGone
import utils.showToast
import app.web.CloudWebManager
import utils.onClick
import utils.show

/**
 * The map is weak-keyed by view model, so each PlayCenterViewModel gets its own sticky LiveData
 * without this map keeping the view model reachable. The extension property below creates the
 * entry lazily with getOrPut on first access.
 */
private val superResolutionLives = java.util.WeakHashMap<PlayCenterViewModel, app.util.StickyLiveData<Boolean>>()

/** Whether the super-resolution row is offered; kept per view model. */
private val PlayCenterViewModel.showSuperResolutionData: app.util.StickyLiveData<Boolean>
    get() = superResolutionLives.getOrPut(this) { app.util.StickyLiveData() }

/** Refreshes the wallet info that the net state view observes. */
private fun PlayCenterViewModel.refreshState() = fetchWalletInfo()

/**
 * A panel whose constructor does all the wiring; the overrides below only refresh the bitrate
 * grid, pass the tracking number to the adapters, and redo the notch layout. Observers are
 * registered on the view model in init, so every instance adds its own set.
 */
class FloatNetStateView(viewModel: PlayCenterViewModel, liuHaiRect: Rect?) :
    BaseFloatView(viewModel, liuHaiRect) {

    // Assigned first in init. Every findViewById on it below depends on the inflation having
    // already happened.
    private var rootView: View
    private val floatViewModel = viewModel
    // Built during property initialization, before init runs. Calling getFpsList here already
    // writes the current fps to WalletDataCenter and to preferences as a side effect.
    private val fpsAdapter = FpsPanelAdapter(viewModel, getFpsList())

    /**
     * 码率选项列表
     */
    private val modeAdapter = MlPanelAdapter(viewModel, LaunchCmdBuilder.getBitrateItems())

    // liuHai内容横向偏移量
    private var liuHaiOffset = 0

    // Inflated with no parent, so the root's XML layout params are not applied; explicit
    // RelativeLayout params are set further down before the view is added.
    init {
        rootView = LayoutInflater.from(context).inflate(R.layout.float_click_layout, null, false)

        // Applied only when the customization config carries a background. radius needs at least
        // four entries or indexing throws. Each corner gets the same x and y radius in the order
        // top-left, top-right, bottom-right, bottom-left, so [8, 8, 0, 0] rounds only the top
        // corners.
        CustomizeConfigStore.config?.floatView?.background?.let {
            val rectShape = GradientDrawable()
            // Color.parseColor throws IllegalArgumentException on a malformed colour string, and
            // nothing here catches it, so construction fails.
            rectShape.setColor(Color.parseColor(it.solid))
            rectShape.cornerRadii = floatArrayOf(
                it.radius[0].dp2px().toFloat(),
                it.radius[0].dp2px().toFloat(),//左上圆角
                it.radius[1].dp2px().toFloat(),
                it.radius[1].dp2px().toFloat(), //右上圆角
                it.radius[2].dp2px().toFloat(),
                it.radius[2].dp2px().toFloat(),//右下圆角
                it.radius[3].dp2px().toFloat(),
                it.radius[3].dp2px().toFloat() //左下圆角
            )
            // Replaces whatever background the layout defined for the root.
            rootView.background = rectShape
        }

        //使用自定义字体
        FontApplier.applyFont(rootView)

        //设置外层点击事件 响应手势事件
        rootView.onClick { }

        /** 分区信息 */
        val region = WalletDataCenter.areaI18nKey
        // The area label shows only when area dividing is off and the area key is not blank. A
        // trailing hyphen is appended so the label reads as a prefix to the node text set just
        // below.
        if (!CloudConfig.isDividingAreaEnabled(context) && region.isNotBlank()) {
            rootView.findViewById<TextView>(R.id.tv_area)
                .show()
            rootView.findViewById<TextView>(R.id.tv_area).text =
                LanguageManager.getString(region, "") + "-"
        } else { // string 为空隐藏区号TextView
            // This also covers a blank area key, which would otherwise show as a lone hyphen.
            rootView.findViewById<TextView>(R.id.tv_area).gone()
        }
        //线路信息
        rootView.findViewById<TextView>(R.id.tv_node_region).text = LaunchCmdBuilder.getIp()
        // 实时网络状态
        floatViewModel.getListener()?.items?.observeForever {
            // Zero means no reporting window is open; the first sample to arrive opens a
            // one-minute window.
            if (lastReportTime == 0L) {
                lastReportTime = System.currentTimeMillis()
            }
            // The accumulator is created lazily and set back to null after each report, so every
            // window starts from fresh min/max sentinels.
            if (mNetState == null) {
                mNetState = TrackNetState()
            }
            // Every incoming sample is folded into the window's accumulator together with the
            // current settings snapshot from WalletDataCenter and LaunchCmdBuilder; the count
            // passed is the sample's count plus one.
            mNetState?.update(
                it.volume,
                it.timestamp,
                it.width,
                it.height,
                it.left,
                it.top,
                "${it.ratio}",
                LaunchCmdBuilder.getCodeRate(),
                WalletDataCenter.getImageQuality(),
                WalletDataCenter.getPicQualityMode(),
                WalletDataCenter.getSuperResolution(),
                WalletDataCenter.gameKeepAliveFlag,
                WalletDataCenter.graphicsMode,
                WalletDataCenter.getOrderStatus(),
                WalletDataCenter.payStatus,
                WalletDataCenter.cacheVersion,
                WalletDataCenter.cacheTime,
                it.lastTime,
                it.title,
                it.author,
                it.url,
                it.count + 1,
                WalletDataCenter.getGamepadMode()
            )
            // A report goes out at the first sample that arrives at least 60 000 ms after the
            // window opened. With samples once a second starting at t = 0, the sample at t = 60
            // 000 triggers it and also opens the next window.
            if ((System.currentTimeMillis() - lastReportTime) >= 60 * 1000) {
                lastReportTime = System.currentTimeMillis()
                // Inside this block, it still refers to the sample that triggered the report; the
                // accumulated values are in tmpValue.
                mNetState?.let { tmpValue ->
                    SoraLog.verbose("track 109 NET_STATE: $tmpValue")
                    // 周期内没有采样到的最值使用当前值
                    if (tmpValue.client_min_fps == Int.MAX_VALUE) {
                        tmpValue.client_min_fps = it.width
                    }
                    if (tmpValue.decoding_min_fps == Int.MAX_VALUE) {
                        tmpValue.decoding_min_fps = it.height
                    }
                    if (tmpValue.server_min_fps == Int.MAX_VALUE) {
                        tmpValue.server_min_fps = it.left
                    }
                    // Both bitrate extremes fall back to the same sample field, so a window with
                    // no bitrate samples reports equal min and max.
                    if (tmpValue.bitrate_min == Long.MAX_VALUE) {
                        tmpValue.bitrate_min = it.lastTime
                    }
                    if (tmpValue.bitrate_max == Long.MIN_VALUE) {
                        tmpValue.bitrate_max = it.lastTime
                    }
                    // Averages are computed only after the sentinels are replaced, right before
                    // the body is sent.
                    tmpValue.average()
                    ActionType.NET_STATE.trackWithBody(
                        cBody = tmpValue
                    )
                }
                // Dropping the accumulator makes the next sample create a new TrackNetState;
                // lastReportTime was already reset above.
                mNetState = null
            }
        }

        //玩家id
        rootView.findViewById<TextView>(R.id.tvPassId).text =
            LanguageManager.getStringWithArgs("zennorio_passport_id", arrayOf(UserSession.getUserId()))
        //网络状态实时监测开关
        rootView.findViewById<ToggleView>(R.id.sw_net_state)
            .setOnCheckedChangeListener { compoundButton, isChecked ->
                if (!isChecked) {
                    //关闭
                    val lastSelectNetMode =
                        PreferenceUtils2.getIntWithDefault(
                            context,
                            "mihoyo_app_last_select_net_mode",
                            1
                        )
                    // Turning the switch off remembers the mode that was selected, defaulting to 1
                    // if none was stored, so turning it back on can restore it. Example: detail
                    // mode 2 selected, switch off stores 2 and posts 0; switch on reads 2 and
                    // posts 2.
                    PreferenceUtils2.putInt(
                        context,
                        "mihoyo_app_last_mode_when_off",
                        lastSelectNetMode
                    )
                    // Posting 0 goes through the getCountdown observer below, which hides both
                    // mode rows and saves 0 as the last selection.
                    floatViewModel.getCountdown()
                        .postValue(0)
                } else { //打开
                    //打开网络延迟模式显示
                    val lastModeWhenOff =
                        PreferenceUtils2.getIntWithDefault(
                            context,
                            "mihoyo_app_last_mode_when_off",
                            1
                        )
                    // Posting the remembered mode lets the same observer re-select the row and
                    // save it again.
                    floatViewModel.getCountdown()
                        .postValue(lastModeWhenOff)
                }
            }
        //更多异常反馈问题引导 小红点
        floatViewModel.getRedDot()
            .observeForever {
                // The lookup happens on every emission; the red-dot icon simply follows the
                // boolean.
                val tvFeedbackRedDot = rootView.findViewById<ImageView>(R.id.tvFeedbackRedDot)
                tvFeedbackRedDot.setVisibleOrGone(it)
            }

        //实时网络状态点击事件
        rootView.findViewById<ConstraintLayout>(R.id.llNetStateSimpleMode)
            .onClick {
                // Tapping a mode row only posts its mode number; selection, saving and tracking
                // all happen in the getCountdown observer.
                floatViewModel.getCountdown()
                    .postValue(1)
            }

        rootView.findViewById<ConstraintLayout>(R.id.llNetStateDetailMode)
            .onClick {
                floatViewModel.getCountdown()
                    .postValue(2)
            }

        // When this config key is enabled, the customize button is hidden and gets no click
        // handler.
        val customDetailModeEnable =
            CloudConfig.isKeyEnabled(context, "cg.netstat_detail_configuration")
        if (customDetailModeEnable) {
            rootView.findViewById<ImageView>(R.id.ivCustomizeDetailMode).gone()
        } else {
            rootView.findViewById<ImageView>(R.id.ivCustomizeDetailMode).show()
            rootView.findViewById<ImageView>(R.id.ivCustomizeDetailMode)
                .onClick {
                    // The floating panel is dismissed before the dialog opens.
                    FloatViewManager.INSTANCE.onBackPressed(true)
                    // The saved net-state record JSON is passed to the dialog; when it is null or
                    // empty, a serialized default record is used instead.
                    val before = SPUtils.getSharedPreferences().getString2("key_net_state_record")
                    CustomNetStateDialog(
                        floatViewModel.getActivity(),
                        floatViewModel,
                        if (before.isNullOrEmpty()) gson.toJson(NetStateView.NetStateViewRecord.createDefault()) else before,
                        settingStartNo
                    ).show()
                }
        }

        //点击了不同的网络状态模式
        viewModel.getCountdown()
            .observe(viewModel.getActivity()) {
                // 0 hides both mode rows, 1 selects the simple row and 2 the detail row. Any other
                // value, such as 3, leaves the rows as they are. Selection is copied to every
                // child so child drawables with a selected state follow their row.
                when (it) {
                    0 -> {
                        rootView.findViewById<ConstraintLayout>(R.id.llNetStateSimpleMode)
                            .gone()
                        rootView.findViewById<ConstraintLayout>(R.id.llNetStateDetailMode)
                            .gone()
                    }
                    1 -> {
                        rootView.findViewById<ConstraintLayout>(R.id.llNetStateSimpleMode)
                            .show()
                        rootView.findViewById<ConstraintLayout>(R.id.llNetStateDetailMode)
                            .show()
                        rootView.findViewById<ConstraintLayout>(R.id.llNetStateSimpleMode).isSelected =
                            true
                        for (child in rootView.findViewById<ConstraintLayout>(R.id.llNetStateSimpleMode).children) {
                            child.isSelected = true
                        }
                        rootView.findViewById<ConstraintLayout>(R.id.llNetStateDetailMode).isSelected =
                            false
                        for (child in rootView.findViewById<ConstraintLayout>(R.id.llNetStateDetailMode).children) {
                            child.isSelected = false
                        }

                    }
                    2 -> {
                        rootView.findViewById<ConstraintLayout>(R.id.llNetStateSimpleMode)
                            .show()
                        rootView.findViewById<ConstraintLayout>(R.id.llNetStateDetailMode)
                            .show()
                        rootView.findViewById<ConstraintLayout>(R.id.llNetStateSimpleMode).isSelected =
                            false
                        for (child in rootView.findViewById<ConstraintLayout>(R.id.llNetStateSimpleMode).children) {
                            child.isSelected = false
                        }
                        rootView.findViewById<ConstraintLayout>(R.id.llNetStateDetailMode).isSelected =
                            true
                        for (child in rootView.findViewById<ConstraintLayout>(R.id.llNetStateDetailMode).children) {
                            child.isSelected = true
                        }
                    }
                }
                // The mode stored in WalletDataCenter is compared with the new one so that only
                // real changes are tracked.
                val oldValue = WalletDataCenter.getNetMode()

                // 3 is never stored or tracked. At startup, setNetMode is called before the
                // initial post, so the first emission equals the stored mode and sends no event.
                // Example: saved mode 2 leads to setNetMode(2), then a post of 2, then no
                // tracking.
                if (it != oldValue && it != 3) {
                    WalletDataCenter.setNetMode(it)
                    ActionType.GAME_BALL_SETTING.trackWithBody(
                        cBody = TrackGameSettingState(
                            settingno = settingStartNo
                        )
                    )
                }

                // 0 is saved too, so a panel built later starts with the switch off.
                if (it != 3) {
                    PreferenceUtils2.putInt(
                        context,
                        "mihoyo_app_last_select_net_mode",
                        it
                    )
                }
            }
        //初始化网络状态模式
        val netStateMode = PreferenceUtils2.getIntWithDefault(
            context,
            "mihoyo_app_last_select_net_mode",
            1
        )
        // This must happen before the post below so that the observer sees no change for the
        // restored mode.
        WalletDataCenter.setNetMode(netStateMode)
        // The switch is set only for mode 0; for other modes it keeps the state the layout gives
        // it.
        if (netStateMode == 0) {
            rootView.findViewById<ToggleView>(R.id.sw_net_state)
                .setChecked(false)
        }

        // Posting the restored mode runs the observer once to set up row visibility and selection.
        floatViewModel.getCountdown()
            .postValue(
                netStateMode
            )

        // Half the window width at full height; layoutLiuHaiView right after may replace the width
        // with one computed from the screen width in dp.
        rootView.layoutParams =
            RelativeLayout.LayoutParams(getWindowWidth(viewModel.getActivity()) / 2, ViewGroup.LayoutParams.MATCH_PARENT)

        // Must come after layoutParams is assigned, because layoutLiuHaiView reads and changes
        // rootView.layoutParams.width.
        layoutLiuHaiView(liuHaiRect)

        addView(rootView)

        // The panel starts hidden.
        visibility = View.GONE

        // ============= 集成码率支持 =============
        rootView.findViewById<RecyclerView>(R.id.rl_ml).layoutManager =
            GridLayoutManager(rootView.context, 3)
        // The adapter's items come from LaunchCmdBuilder.getBitrateItems, shown in a three-column
        // grid.
        rootView.findViewById<RecyclerView>(R.id.rl_ml).adapter = modeAdapter
        rootView.findViewById<RecyclerView>(R.id.rl_ml)
            .addItemDecoration(GridSpacingDecoration(12.dp2px(), 9.dp2px()))
        // This sets the initial visibility of the bitrate group; the observer below keeps it in
        // sync afterwards.
        if (LaunchCmdBuilder.getBitrateItems().isEmpty()) {
            rootView.findViewById<Group>(R.id.groupSelectMl).gone()
        } else {
            rootView.findViewById<Group>(R.id.groupSelectMl).show()
        }
        // 注册匹配adapter变化
        modeAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            // onChanged fires only for whole-set notifications such as refresh's
            // notifyDataSetChanged, not for item-range notifications, so only those update the
            // group's visibility.
            override fun onChanged() {
                super.onChanged()
                if (modeAdapter.itemCount == 0) {
                    rootView.findViewById<Group>(R.id.groupSelectMl).gone()
                } else {
                    rootView.findViewById<Group>(R.id.groupSelectMl).show()
                }
            }
        })
        // ============= 集成码率支持 =============

        // ============= Quality Mode 画质模式 针对 welink渠道=============
        val isHideQualityMode = CloudConfig.isKeyEnabled(viewModel.getActivity(), "cg.key_function_video_mode")
        // 功能未屏蔽且非welink渠道时，显示画质模式
        if (!isHideQualityMode && "examplechannel" != "welink") {
            // The quality mode row is shown and wired only when the function key is not enabled.
            findViewById<ConstraintLayout>(R.id.cl_quality_mode).show()
            val qosMode = PreferenceUtils2.getInt(context, "mihoyo_app_last_select_quality_mode")
            // A stored -1 is treated as unset; the mode defaults to 1 (quality priority) and that
            // default is saved.
            val value = if (qosMode == -1) 1 else qosMode
            if (qosMode == -1) {
                PreferenceUtils2.putInt(context, "mihoyo_app_last_select_quality_mode", 1)
            }
            WalletDataCenter.setPicQualityMode(value)

            // The radio button is checked before the listener is attached, so restoring the saved
            // mode does not trigger the save-and-track logic.
            findViewById<RadioGroup>(R.id.mSelectQualityModeGroup)
                .check(when (value) {
                    1 -> R.id.mBtnQualityPriority
                    2 -> R.id.mBtnFluencyPriority
                    else -> R.id.mBtnQualityPriority
                })

            findViewById<RadioGroup>(R.id.mSelectQualityModeGroup)
                .setOnCheckedChangeListener { group, checkedId ->
                    val newQosMode = if (checkedId == R.id.mBtnQualityPriority) 1 else 2
                    val lastSelectQosMode = PreferenceUtils2.getIntWithDefault(
                        context,
                        "mihoyo_app_last_select_quality_mode",
                        1
                    )
                    // Choosing the stored mode again does nothing. This also absorbs the
                    // programmatic re-check in the dialog's cancel handler: the stored mode is
                    // still 1, the new mode is 1, so the listener returns early.
                    if (newQosMode == lastSelectQosMode) {
                        return@setOnCheckedChangeListener
                    }
                    // Deferred so it can run right away or only after the dialog is confirmed. The
                    // SDK receives the mode minus one, so 1 becomes 0 and 2 becomes 1.
                    val setQosPolicy = {
                        WalletDataCenter.setPicQualityMode(newQosMode)
                        SdkHolderLocator.getService()?.setQosPolicy(newQosMode - 1)//1:画质优先，2:流畅优先
                        PreferenceUtils2.putInt(context, "mihoyo_app_last_select_quality_mode", newQosMode)
                        ActionType.GAME_BALL_SETTING.trackWithBody(
                            cBody = TrackGameSettingState(
                                settingno = settingStartNo
                            )
                        )
                    }
                    // Picking fluency priority for the first time shows an explanation dialog
                    // before anything is applied.
                    val hasShown = SPUtils.getSharedPreferences().getBoolean("key_first_select_fluency_priority_tip_has_shown", false)
                    if (newQosMode == 2 && !hasShown) {
                        val dialog = MessageRemarkDialog(floatViewModel.getActivity())
                        with(dialog) {
                            setOutsideCancelable(true)
                            setCancelable(false)
                            setTitleText(LanguageManager.formatContent("title_game_smooth_prior_tips"))
                            setMessage(LanguageManager.formatContent("content_game_smooth_prior_tips"))
                            setCancelText(LanguageManager.formatContent("fluency_priority_mode_dialog_cancel"))
                            setConfirmText(LanguageManager.formatContent("fluency_priority_mode_dialog_confirm"))
                            // Only confirming applies fluency priority.
                            setOnConfirm {
                                setQosPolicy.invoke()
                            }
                            // Cancelling puts the radio back on quality priority; the stored mode
                            // and the SDK policy stay as they were.
                            setOnCancelClick {
                                this@FloatNetStateView.findViewById<RadioButton>(R.id.mBtnQualityPriority).isChecked = true
                                this@FloatNetStateView.findViewById<RadioGroup>(R.id.mSelectQualityModeGroup)
                                    .check(R.id.mBtnQualityPriority)
                            }
                            show()
                        }
                        // The flag is set as soon as the dialog is shown, whatever the user
                        // chooses, so the dialog appears at most once.
                        SPUtils.getSharedPreferences().putBoolean2("key_first_select_fluency_priority_tip_has_shown", true)
                    } else {
                        setQosPolicy.invoke()
                    }
                }

            findViewById<ImageView>(R.id.btnQualityModeTip)
                .onClick {
                    val title = LanguageManager.formatContent("title_video_quality_mode_tips")
                    val content = LanguageManager.formatContent("content_video_quality_mode_tips")
                    // The tip dialog opens only when both localized strings are non-blank;
                    // otherwise an error string is shown as a toast.
                    if (!title.isNullOrBlank() && !content.isNullOrBlank()) {
                        // Requires the view's context to be an AppCompatActivity; any other
                        // context makes this cast throw.
                        val tipDialog = TipDialog(context as AppCompatActivity)
                        with(tipDialog) {
                            this.title = title.toString()
                            message = content
                            setCancelable(false)
                            show()
                        }
                    } else {
                        showToast(LanguageManager.formatContent("zennorio_language_get_string_error").toString())
                    }
                }
        } else {
            // With the row hidden, quality priority is forced both in preferences and in
            // WalletDataCenter; setQosPolicy is not called on this path.
            PreferenceUtils2.putInt(context, "mihoyo_app_last_select_quality_mode", 1)
            WalletDataCenter.setPicQualityMode(1)
            findViewById<ConstraintLayout>(R.id.cl_quality_mode).gone()
        }
        // ============= Quality Mode 画质模式=============


        // ========= fps 设置 ==========
        if (fpsAdapter.datas.isEmpty()) {
            // An empty list, which happens when the fps config is missing, empty or fails to
            // parse, hides both the grid and its label.
            rootView.findViewById<RecyclerView>(R.id.rl_selectFps).gone()
            rootView.findViewById<TextView>(R.id.textView_select_fps).gone()

        } else {
            rootView.findViewById<RecyclerView>(R.id.rl_selectFps).show()
            rootView.findViewById<TextView>(R.id.textView_select_fps).show()

            // The layout manager, adapter and spacing are set only when there is something to
            // show.
            rootView.findViewById<RecyclerView>(R.id.rl_selectFps).layoutManager =
                GridLayoutManager(rootView.context, 3)
            rootView.findViewById<RecyclerView>(R.id.rl_selectFps).adapter = fpsAdapter
            rootView.findViewById<RecyclerView>(R.id.rl_selectFps)
                .addItemDecoration(GridSpacingDecoration(12.dp2px(), 9.dp2px()))
        }
        // ========= fps 设置 ==========


        //反馈
        val requestFeedback = CloudConfig.isKeyEnabled(context, "cg.key_function_feedback")
        // When the feedback key is enabled, the row stays hidden and has no click handler.
        if (requestFeedback) {
            rootView.findViewById<ConstraintLayout>(R.id.cl_problem).gone()
        } else {
            rootView.findViewById<ConstraintLayout>(R.id.cl_problem).show()
            // The click is tracked with the red dot's state (1 when it is showing, else 0) before
            // the web view opens the configured feedback URL.
            rootView.findViewById<ConstraintLayout>(R.id.cl_problem).onClick {
                //点击反馈时打点
                ActionType.PLAYER_SETTING_CLICK.trackWithBody(
                    cBody = TrackPlayerSettingClick(
                        FloatViewAbove13.settingStartNo,
                        1,
                        if (floatViewModel.getRedDot().value == true) 1 else 0
                    )
                )
                val url = CloudConfig.feedbackUrl
                SoraLog.verbose("open url -> $url")
                CloudWebManager.openWebView(floatViewModel.getActivity(), url)
            }
        }
        //点击下载原版游戏时打点+跳转
        try {
            // An enabled key hides the download entry without reading its config.
            if (CloudConfig.isKeyEnabled(context, "cg.key_function_download_native_game_entrance")) {
                findViewById<ConstraintLayout>(R.id.clDownloadGame).gone()
            } else {
                // The JSON needs an android object holding enable and url, with an optional
                // disablecps array. An empty or malformed string, or a missing enable or url,
                // throws, and the outer catch hides the row.
                val json = JSONObject(Box.getString("download_native_game_config", ""))
                val androidJson = json.getJSONObject("android")
                var enable = androidJson.getBoolean("enable")
                val disablecpsJsonArray: JSONArray? = androidJson.optJSONArray("disablecps")
                if (disablecpsJsonArray != null) {
                    val channel = getChannel(context)
                    // If the app's channel appears in disablecps, the entry is turned off even
                    // when enable is true.
                    for (i in 0 until disablecpsJsonArray.length()) {
                        if (disablecpsJsonArray.getString(i) == channel) {
                            enable = false
                            break
                        }
                    }
                }
                // url is read even when the entry is disabled, so a missing url still ends in the
                // catch.
                val url = androidJson.getString("url")
                SoraLog.verbose("clDownloadGame set with box: enable = $enable, url = $url")
                if (enable) {
                    findViewById<ConstraintLayout>(R.id.clDownloadGame).show()
                    // A click is tracked with code 3, then the URL is opened with an ACTION_VIEW
                    // intent; if no activity can take it, the exception is only logged.
                    findViewById<ConstraintLayout>(R.id.clDownloadGame).onClick {
                        ActionType.PLAYER_SETTING_CLICK.trackWithBody(
                            cBody = TrackPlayerSettingClick(
                                FloatViewAbove13.settingStartNo,
                                3
                            )
                        )
                        try {
                            SoraLog.verbose("clDownloadGame click: jump to EXTERNAL_BROWSER, enable = $enable, url = $url")
                            val intent = Intent()
                            intent.setAction("android.intent.action.VIEW")
                            intent.setData(Uri.parse(url))
                            floatViewModel.getActivity().startActivity(intent)
                        } catch (e: Exception) {
                            SoraLog.verbose("clDownloadGame click: can't jump to EXTERNAL_BROWSER, e=${e.message}")
                        }
                    }
                } else {
                    findViewById<ConstraintLayout>(R.id.clDownloadGame).gone()
                }
            }
        } catch (e: Exception) {
            SoraLog.verbose("clDownloadGame: box parse error, e=${e.message}")
            findViewById<ConstraintLayout>(R.id.clDownloadGame).gone()
        }


        // 点击退出
        rootView.findViewById<TextView>(R.id.tv_exit).onClick {
            // Both exit controls post the same value, so they behave identically.
            floatViewModel.getPermissionFlag()
                .postValue(true)
        }

        rootView.findViewById<ImageView>(R.id.iv_exit).onClick {
            floatViewModel.getPermissionFlag()
                .postValue(true)
        }

        // 顶部状态
        rootView.findViewById<ImageView>(R.id.ivCardStatus)
            .onClick {
                // While the charge key is enabled, tapping the card-status icon does nothing.
                if (CloudConfig.isKeyEnabled(context, "cg.key_function_charge")) {
                    return@onClick
                }
                // Without a registered PayService the tap does nothing. The first callback starts
                // the countdown only for result code 0; the second simulates a tap through the SDK
                // and posts Pair(false, 0).
                ServiceRegistry.getService(PayService::class.java)
                    ?.let {
                        it.pay(
                            floatViewModel.getActivity(),
                            {
                                if (it.code == 0) {
                                    floatViewModel.startCountdown()
                                }
                            },
                            {
                                SdkHolderLocator.getService()
                                    ?.simulateTap()
                                floatViewModel.getPairLive().postValue(Pair(false, 0))
                            },
                            source = TrackPlayerRecharge.Source.FloatViewPlayCardLabel
                        )
                    }
            }

        // 充值
        CustomizeConfigStore.config?.floatView?.item?.background?.let {
            // Every container gets the item background from the customization config. Each lookup
            // must return a view that is a ConstraintLayout, including the WalletLayout, or the
            // array cannot hold it.
            val views = arrayOf<ConstraintLayout>(
                rootView.findViewById<WalletLayout>(R.id.cl_rechange),
                rootView.findViewById(R.id.clAdjustBitrate),
                rootView.findViewById(R.id.cl_net_state),
                rootView.findViewById(R.id.cl_problem),
                rootView.findViewById(R.id.clDownloadGame),
            )

            for (item in views) {
                // Each container gets its own GradientDrawable built from the same values, using
                // the same corner order as the root background.
                val rectShape = GradientDrawable()
                rectShape.setColor(Color.parseColor(it.solid))
                rectShape.cornerRadii = floatArrayOf(
                    it.radius[0].dp2px().toFloat(),
                    it.radius[0].dp2px().toFloat(),//左上圆角
                    it.radius[1].dp2px().toFloat(),
                    it.radius[1].dp2px().toFloat(), //右上圆角
                    it.radius[2].dp2px().toFloat(),
                    it.radius[2].dp2px().toFloat(),//右下圆角
                    it.radius[3].dp2px().toFloat(),
                    it.radius[3].dp2px().toFloat() //左下圆角
                )
                // The stroke width is converted from dp to px; a malformed stroke colour throws
                // just as the fill colour would.
                rectShape.setStroke(
                    it.strokeWidth.dp2px(),
                    Color.parseColor(it.strokeColor),
                )
                item.background = rectShape
            }
        }

        // QueueNews 消息通知
        if (BuildConfig.module_floatExpandBanner) {
            // The banner wiring exists only when the build flag is set. A banner click is tracked
            // with source 3, using empty strings when no news row is loaded, and then starts the
            // same pay flow as the card icon.
            rootView.findViewById<WalletLayout>(R.id.cl_rechange)
                .setBannerClickListener {
                    ActionType.PLAYER_IN_LINE_INFO_CLICK.trackWithBody(
                        cBody = TrackHomepageInfoClick(
                            info_id = floatViewModel.getNewsRow().value?.newsId ?: "",
                            info_url = floatViewModel.getNewsRow().value?.jumpUrl ?: "",
                            source = 3
                        )
                    )
                    ServiceRegistry.getService(PayService::class.java)
                        ?.let {
                            it.pay(
                                floatViewModel.getActivity(),
                                {
                                    if (it.code == 0) {
                                        floatViewModel.startCountdown()
                                    }
                                },
                                {
                                    SdkHolderLocator.getService()
                                        ?.simulateTap()
                                    floatViewModel.getPairLive().postValue(Pair(false, 0))
                                },
                                source = TrackPlayerRecharge.Source.FloatViewActiveGoodButton
                            )
                        }
                }

            // Each news row that arrives reloads the banner image.
            floatViewModel.getNewsRow().observe(floatViewModel.getActivity()) {
                rootView.findViewById<WalletLayout>(R.id.cl_rechange)
                    .loadBannerImage(it)
            }

            // News is fetched again whenever this LiveData emits true; the call below also fetches
            // once right away.
            floatViewModel.getBoolLive2().observe(floatViewModel.getActivity()) {
                if (it) {
                    floatViewModel.fetchQueueNews()
                }
            }

            floatViewModel.fetchQueueNews()
        }

        //充值
        rootView.findViewById<WalletLayout>(R.id.cl_rechange)
            .setBuyClickListener { source ->
                ServiceRegistry.getService(PayService::class.java)
                    ?.let {
                        // Buy clicks share the pay flow; source 0 is tracked as the play-card
                        // button, any other value as the cloud-coin button.
                        it.pay(
                            floatViewModel.getActivity(),
                            {
                                if (it.code == 0) {
                                    floatViewModel.startCountdown()
                                }
                            },
                            {
                                SdkHolderLocator.getService()
                                    ?.simulateTap()
                                floatViewModel.getPairLive().postValue(Pair(false, 0))
                            },
                            source = if (source == 0) TrackPlayerRecharge.Source.FloatViewPlayCardButton else TrackPlayerRecharge.Source.FloatViewCloudCoinButton
                        )
                    }
            }

        // The elapsed time is measured from LaunchCmdBuilder.syncTime at the moment of binding;
        // the observer below rebinds with a freshly measured value each time the wallet updates.
        rootView.findViewById<WalletLayout>(R.id.cl_rechange)
            .bindWalletInfo(
                floatViewModel.getWalletInfo(),
                System.currentTimeMillis() - LaunchCmdBuilder.syncTime,
                floatViewModel.getCostMeType()
            )

        // Every wallet update rebinds the card and refreshes the play-card icon.
        floatViewModel.getWalletInfoLive().observe(floatViewModel.getActivity()) {
            rootView.findViewById<WalletLayout>(R.id.cl_rechange).bindWalletInfo(
                it,
                System.currentTimeMillis() - LaunchCmdBuilder.syncTime,
                floatViewModel.getCostMeType()
            )


            // 顶部状态
            if (CloudConfig.isKeyEnabled(context, "cg.key_function_play_card")) {
                // When the play-card key is enabled, the icon is hidden on every update.
                findViewById<ImageView>(R.id.ivCardStatus).gone()
            } else {
                findViewById<ImageView>(R.id.ivCardStatus).show()
                // The icon shows the default drawable while a card is available and the disabled
                // one otherwise.
                findViewById<ImageView>(R.id.ivCardStatus)
                    .setImageResource(if (it.cardAvailable()) R.drawable.icon_common_playcard_default else R.drawable.icon_common_playcard_disable)
                SpannableStringBuilder(it.playCard?.shortMsg ?: "").run {
                    if (it.playCard?.cardAlmostDisable() == true) {
                        val color =
                            ContextCompat.getColor(context, R.color.function_error)
                        setSpan(
                            ForegroundColorSpan(color),
                            0,
                            length,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    }
                }
            }
        }

        // 画质优先超分模式
        showSuperResolution(floatViewModel.showSuperResolutionData.value ?: false)
        // The current value, or false if there is none yet, is applied right away, and then every
        // later emission is applied.
        floatViewModel.showSuperResolutionData.observe(floatViewModel.getActivity()) {
            showSuperResolution(it)
        }

        // The switch is updated and saved only when the incoming state differs from it, so
        // emissions that match skip saving and tracking.
        floatViewModel.getMainActivityState().observe(floatViewModel.getActivity()) {
            if (it != rootView.findViewById<ToggleView>(R.id.swSuperResolution).getChecked()) {
                rootView.findViewById<ToggleView>(R.id.swSuperResolution)
                    .setChecked(it)
                saveSuperResolutionSwitch(it)
            }
        }

        // In each branch the handler sets the switch state itself. On the first attempt to turn it
        // on, the switch is set only when the tip dialog is confirmed.
        rootView.findViewById<ToggleView>(R.id.swSuperResolution)
            .setPreCheckChangeListener { toggleView, oldChecked, checked ->
                // 开
                if (checked) {
                    val firstOpen = SPUtils.getSharedPreferences().getBoolean("key_super_resolution_first_tip", true)
                    SoraLog.verbose("swSuperResolution setOnCheckedChangeListener : firstOpen = $firstOpen, compoundButton = $toggleView")
                    // The first time it is turned on, the tip dialog is shown; turning the feature
                    // on waits for confirmation.
                    if (firstOpen) {
                        // 显示提示弹框
                        showSuperResolutionTipDialog(true) {
                            // 打开画质优先模式
                            val service = SdkHolderLocator.getService()
                            service?.openSuperResolution(true)
                            saveSuperResolutionSwitch(true)
                            toggleView.setChecked(true)
                            showToast(LanguageManager.formatContent("tip_video_enhance_enable").toString())
                        }
                        // The first-tip flag is cleared as soon as the dialog is shown, so later
                        // attempts skip the dialog even if this one was cancelled.
                        SPUtils.getSharedPreferences().putBoolean2("key_super_resolution_first_tip", false)
                    } else {
                        // Later attempts turn the feature on directly, with no dialog.
                        toggleView.setChecked(true)
                        // 打开
                        val service = SdkHolderLocator.getService()
                        service?.openSuperResolution(true)
                        saveSuperResolutionSwitch(true)
                        showToast(LanguageManager.formatContent("tip_video_enhance_enable").toString())
                    }
                } else {
                    // Turning it off closes super resolution on the SDK and saves false with no
                    // confirmation.
                    toggleView.setChecked(false)
                    // 关闭
                    val service = SdkHolderLocator.getService()
                    service?.openSuperResolution(false)
                    saveSuperResolutionSwitch(false)
                }
            }
        // The info button reuses the tip dialog without its buttons and with a no-op confirm.
        rootView.findViewById<ImageView>(R.id.btnSuperResolutionTip).onClick {
            showSuperResolutionTipDialog(false) { }
        }

        // Starts fetching wallet info; the result reaches the wallet observer registered above.
        floatViewModel.refreshState()
    }

    // Both adapters get the same tracking source, so their selection events carry this settings
    // number.
    override fun setSettingNo(settingNo: String) {
        fpsAdapter.trackSource = settingNo
        modeAdapter.trackSource = settingNo
    }


    /**
     * 获取 fps 列表数据
     */
    private fun getFpsList(): List<BellaTecRecyclerViewBean> {
        // lowestFps starts at the current fps, so the saved lowest value never exceeds it.
        // Example: current 60 with the list [30, 60, 90] saves 30 and marks only 60 as selected.
        val currentFps = LaunchCmdBuilder.getLastSelectFps(context)
        var lowestFps = currentFps
        WalletDataCenter.setFps(currentFps)
        // 保存当前选中FPS
        PreferenceUtils2.putInt(context, "mihoyo_app_last_select_fps", currentFps)
        try {
            val value = Box.getString("fps_list", "")
            // An empty config skips parsing; the current fps is then saved as the lowest and an
            // empty list is returned.
            if (value.length > 0) {
                val entity = GsonUtils2.fromJson(value, BellaTecRecyclerViewListBean::class.java)
                if (entity != null) {
                    val fpsList = entity.fps_list
                    if (fpsList != null && fpsList.isNotEmpty()) {
                        val list = arrayListOf<BellaTecRecyclerViewBean>()
                        // Every configured fps becomes an item, and the one equal to the current
                        // fps is pre-selected; duplicates in the config produce duplicate items.
                        entity.fps_list
                            .forEach { fps ->
                                if (fps < lowestFps) {
                                    lowestFps = fps
                                }
                                list.add(BellaTecRecyclerViewBean(fps, fps == currentFps))
                            }
                        PreferenceUtils2.putInt(context, "mihoyo_app_lowest_fps", lowestFps)
                        return list
                    }
                }
            }
        } catch (e: Exception) {
            // A parse failure is only logged; the code falls through to the empty-list result
            // below.
            SoraLog.verbose("getFpsList exception: ${e.message}")
        }
        // Reached on every path that does not return a list, so the lowest-fps preference is
        // always written.
        PreferenceUtils2.putInt(context, "mihoyo_app_lowest_fps", lowestFps)
        return ArrayList()
    }

    override fun refresh() {
        // Notifies the whole data set, which also triggers the observer that shows or hides the
        // bitrate group.
        modeAdapter.notifyDataSetChanged()
    }

    // Unlike the check in init, this one also hides the customize button in multi-window mode,
    // which is available only from API 24 (N).
    override fun applyLiuHaiRect(rect: Rect?) {
        // 多窗口模式下隐藏自定义详情按钮
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && floatViewModel.getActivity().isInMultiWindowMode) ||
            CloudConfig.isKeyEnabled(context, "cg.netstat_detail_configuration")
        ) {
            rootView.findViewById<ImageView>(R.id.ivCustomizeDetailMode).gone()
        } else {
            rootView.findViewById<ImageView>(R.id.ivCustomizeDetailMode).show()
        }

        // Recomputes width and padding for the new notch rect; requestLayout then applies the
        // changed layout params.
        layoutLiuHaiView(rect)

        rootView.requestLayout()
    }

    override fun getContentViewWidth(): Int {
        // The notch offset is non-zero only for a left notch in landscape. Example: a window 2400
        // px wide with an 80 px offset gives 1280.
        return getWindowWidth(floatViewModel.getActivity()) / 2 + liuHaiOffset
    }

    // Sizes the root to half the screen width; a notch in the left half adds top padding in
    // portrait, or left padding plus extra width in landscape.
    private fun layoutLiuHaiView(rect: Rect?) {

        // Reset first so that only the landscape left-notch case leaves a non-zero offset.
        liuHaiOffset = 0

        val isLiuHaiLeft = rect != null && isInLeftHalf(rect, getWindowWidth(floatViewModel.getActivity()))

        if (isLiuHaiLeft) {
            // The padding is the smaller of bottom and right, unless that is zero, in which case
            // the non-zero one is used. Example: bottom 0 and right 100 gives 100; bottom 80 and
            // right 120 gives 80.
            var padding = minOf(rect!!.bottom, rect.right)
            if (padding == 0) {
                padding = rect.bottom
                if (padding == 0) padding = rect.right
            }

            val configuration = context.resources.configuration
            if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                SoraLog.verbose("layoutLiuHaiView isLiuHaiLeft: ORIENTATION_PORTRAIT, padding = $padding, rect = $rect")
                // Each assignment is guarded so the layout params and padding change only when the
                // value differs.
                if (rootView.layoutParams.width != getScreenWidthDp(floatViewModel.getActivity()).dp2px() / 2) {
                    rootView.layoutParams.width = getScreenWidthDp(floatViewModel.getActivity()).dp2px() / 2
                }
                if (rootView.paddingTop != padding) {
                    rootView.setPadding(0, padding, 0, 0)
                }
            } else {
                SoraLog.verbose("layoutLiuHaiView isLiuHaiLeft: ORIENTATION_LANDSCAPE, padding = $padding, rect = $rect")
                // In landscape the width grows by the padding, so content after the left padding
                // keeps half the screen width, and the offset is stored for getContentViewWidth.
                if (rootView.layoutParams.width != getScreenWidthDp(floatViewModel.getActivity()).dp2px() / 2 + padding) {
                    rootView.layoutParams.width = getScreenWidthDp(floatViewModel.getActivity()).dp2px() / 2 + padding
                }
                if (rootView.paddingLeft != padding) {
                    rootView.setPadding(padding, 0, 0, 0)
                }

                liuHaiOffset = padding // 将liuHai高度赋值给liuHaiOffset，用于getContentViewWidth
            }
        } else {
            // With no notch, or one in the right half, the width goes back to half the screen and
            // any notch padding is cleared.
            SoraLog.verbose("layoutLiuHaiView rect == null or isLiuHaiRight, rect = $rect")
            if (rootView.layoutParams.width != getScreenWidthDp(floatViewModel.getActivity()).dp2px() / 2) {
                rootView.layoutParams.width = getScreenWidthDp(floatViewModel.getActivity()).dp2px() / 2
            }
            if (rootView.paddingTop != 0 || rootView.paddingLeft != 0) {
                rootView.setPadding(0, 0, 0, 0)
            }
        }
    }

    // ======== 画质优先超分模式 ========
    /**
     * 保存超分辨率开关状态
     */
    private fun saveSuperResolutionSwitch(switch: Boolean) {
        // The super-resolution state written to WalletDataCenter depends on the row's visibility:
        // 1 or 0 while the row is visible, 2 while it is hidden. Callers therefore show or hide
        // the row before calling this.
        SoraLog.verbose("saveSuperResolutionSwitch: switch = $switch")
        with(rootView.findViewById<ConstraintLayout>(R.id.clSuperResolution)) {
            if (visibility == View.VISIBLE) {
                WalletDataCenter.setSuperResolution(if (switch) 1 else 0)
            } else {
                WalletDataCenter.setSuperResolution(2)
            }
        }

        // The saved switch value is compared with the new one; events are sent only when they
        // differ and the switch view is visible. Example: saved false, new true, row visible gives
        // state 1, a summary event from "0" to "1" with code 5, and a settings event.
        val lastSwitch = SPUtils.getSharedPreferences().getBoolean(AppPrefKeys.state.getSuperResolutionKey(), false)
        if (lastSwitch.compareTo(switch) != 0) {
            with(rootView.findViewById<ToggleView>(R.id.swSuperResolution)) {
                if (visibility == View.VISIBLE) {
                    ActionType.PLAYER_SETTING_INFO_SUMMARY.trackWithBody(
                        cBody = TrackPlayerSettingInfoSummary(
                            "picQualityStrengthen",
                            if (lastSwitch) "1" else "0",
                            if (switch) "1" else "0",
                            5
                        )
                    )
                    ActionType.GAME_BALL_SETTING.trackWithBody(
                        cBody = TrackGameSettingState(
                            settingno = settingStartNo
                        )
                    )
                }
            }
        }

        // The new value is always saved, whether or not anything was tracked.
        SPUtils.getSharedPreferences().putBoolean2(AppPrefKeys.state.getSuperResolutionKey(), switch)
    }

    /**
     * 展示超分辨率界面
     */
    private fun showSuperResolution(show: Boolean) {
        // The row is shown only when asked to, the function is not blocked, and the window area
        // reaches the threshold; every other path hides it and records state 2.
        SoraLog.verbose("showSuperResolution show = $show")
        if (show) {
            val isFunctionBlocked = CloudConfig.isKeyEnabled(
                floatViewModel.getActivity(),
                FunctionKeys.instance.getSuperResolutionKey()
            )
            // A blocked function hides the row before saving false, so state 2 is recorded, and
            // super resolution is closed on the SDK.
            if (isFunctionBlocked) {
                SoraLog.verbose("showSuperResolution isFunctionBlocked, hide clSuperResolution")
                rootView.findViewById<ConstraintLayout>(R.id.clSuperResolution).gone()
                saveSuperResolutionSwitch(false)
                val service = SdkHolderLocator.getService()
                service?.openSuperResolution(false)
                return
            }
            // The threshold is a pixel area. A configured value outside 1 000 000 to 9 000 000 is
            // replaced with the default.
            val boxResolution = Box.getInt(ConfigKeys.getSuperResolutionArea(), 2073600).let {
                if (it < 1000000 || it > 9000000) {
                    2073600
                } else {
                    it
                }
            }
            val resolutionWidth = getWindowWidth(floatViewModel.getActivity())
            val resolutionHeight = getWindowHeight(floatViewModel.getActivity())
            // Window width times height in px. Example: 1600 by 900 gives 1 440 000, which is
            // below the default threshold, so the row stays hidden.
            val resolution = resolutionWidth * resolutionHeight
            SoraLog.verbose("showSuperResolution: resolutionWidth = $resolutionWidth, resolutionHeight = $resolutionHeight, resolutionWidth * resolutionHeight = $resolution, boxResolution = $boxResolution")
            if (resolution >= boxResolution) {
                val superResolutionSwitch = SPUtils.getSharedPreferences().getBoolean(AppPrefKeys.state.getSuperResolutionKey(), false)
                // The row is shown before the switch is saved, so saveSuperResolutionSwitch sees
                // it as visible and records 1 or 0 rather than 2.
                rootView.findViewById<ConstraintLayout>(R.id.clSuperResolution).show()
                rootView.findViewById<ToggleView>(R.id.swSuperResolution).setChecked(superResolutionSwitch)
                saveSuperResolutionSwitch(superResolutionSwitch)
                // The SDK is told to open super resolution only when the saved switch is on;
                // nothing closes it here when the switch is off.
                if (superResolutionSwitch) {
                    val service = SdkHolderLocator.getService()
                    service?.openSuperResolution(true)
                }

                val isFunctionBetaBadgeBlocked = CloudConfig.isKeyEnabled(
                    floatViewModel.getActivity(),
                    FunctionKeys.instance.getSuperResolutionBetaBadgeKey()
                )
                // The beta badge shows unless its own function key is enabled.
                if (isFunctionBetaBadgeBlocked) {
                    rootView.findViewById<TextView>(R.id.tvSuperResolutionBeta).gone()
                } else {
                    rootView.findViewById<TextView>(R.id.tvSuperResolutionBeta).show()
                }
                SoraLog.verbose("showSuperResolution: resolution >= boxResolution, show clSuperResolution, superResolutionSwitch = $superResolutionSwitch ")
                return
            }
        }
        SoraLog.verbose("showSuperResolution: hide clSuperResolution")
        // Reached when show is false or the area is below the threshold; the SDK is not told to
        // close super resolution on this path.
        WalletDataCenter.setSuperResolution(2)
        rootView.findViewById<ConstraintLayout>(R.id.clSuperResolution).gone()
    }

    /**
     * 展示画质优先模式 引导弹框
     */
    private fun showSuperResolutionTipDialog(
        showSwitch: Boolean,
        onConfirmClickListener: () -> Unit
    ) {
        SoraLog.verbose("showSuperResolutionTipDialog showBtn = $showSwitch")
        VideoEnhanceDialog(floatViewModel.getActivity()).apply {
            // showSwitch controls whether the dialog offers buttons; the info button passes false
            // and the first-time enable passes true.
            showButtons = showSwitch
            setCancelable(false)
            // Confirming is tracked with result 1 before the caller's callback runs.
            onConfirm = {
                SoraLog.verbose("showSuperResolutionTipDialog onConfirmClickListener")
                //上报画质优先弹框曝光
                ActionType.PLAYER_PIC_QUALITY_STRENGTHEN_FIRST_SHOW.trackWithBody(
                    TrackPlayerPicQualityStrengthenFirstShow(
                        vendorId = floatViewModel.getRegion(),
                        transno = "",
                        result = 1
                    ),
                    false
                )
                onConfirmClickListener.invoke()
            }
            // Cancelling is tracked with result 0, and the callback is not run.
            onCancel = {
                SoraLog.verbose("showSuperResolutionTipDialog onCancelClickListener")
                //上报画质优先弹框曝光
                ActionType.PLAYER_PIC_QUALITY_STRENGTHEN_FIRST_SHOW.trackWithBody(
                    TrackPlayerPicQualityStrengthenFirstShow(
                        vendorId = floatViewModel.getRegion(),
                        transno = "",
                        result = 0
                    ),
                    false
                )
            }
            // Closing is tracked with result 0 only when buttons were offered, so closing the
            // info-only dialog sends nothing.
            onClose = {
                SoraLog.verbose("showSuperResolutionTipDialog onCloseClickListener")
                if (showSwitch) {
                    ActionType.PLAYER_PIC_QUALITY_STRENGTHEN_FIRST_SHOW.trackWithBody(
                        TrackPlayerPicQualityStrengthenFirstShow(
                            vendorId = floatViewModel.getRegion(),
                            transno = "",
                            result = 0
                        ),
                        false
                    )
                }
            }
        }.show()
    }
    // ======== 画质优先超分模式 ========
}
