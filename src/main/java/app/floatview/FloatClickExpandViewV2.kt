/*
 * Builds the expanded float panel shown over a running game and wires every row of it to the
 * PlayCenterViewModel. The init block inflates the layout, registers LiveData observers that push
 * view-model state into the UI: quality mode into the applyQualityMode methods, wallet info into
 * WalletLayoutV2, the news row into the banner card, and vibration type and the red dot into their
 * rows. Row clicks post values back into the view model's LiveData, or go to the pay and router
 * services. One observer, registered without a lifecycle owner, folds each network-stats sample
 * into a TrackNetState and reports it once per 60 s window. layoutLiuHaiView must run after the
 * root view has layout params; it sets the root width and padding, and its liuHaiPadding result
 * feeds getContentViewWidth.
 */
package app.floatview

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.landaren.zennorio.BuildConfig
import com.landaRen.cloudgames.Nap.R
import app.dialog.TipDialog
import app.web.CloudWebManager
import app.dialog3.SdkHolderLocator
import app.language.LanguageManager
import app.launch2.LaunchCmdBuilder
import app.log.SoraLog
import app.notch.PlayCenterViewModel
import app.service.ServiceRegistry
import app.config3.UserSession
import app.config3.WalletDataCenter
import app.config4.CustomizeConfigStore
import app.track3.trackWithBody
import app.transfer.UiUtils
import app.util.FontApplier
import app.util.ImageUtils2
import app.util.PreferenceUtils2
import app.util.ScreenUtils2
import utils.dp2px
import utils.getChannel
import utils.getDrawableSafe
import utils.gone
import utils.isVisible
import utils.setVisibleOrGone
import utils.onClick
import utils.show
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.landaren.zennorio.commonlib.bean.QueueNewsRow
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.http.entity.WalletInfo
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.commonlib.view.ToggleViewV2
import com.landaren.zennorio.commonlib.view.image.RoundImageView
import com.landaren.zennorio.interfaces.pay.PayService
import com.landaren.zennorio.interfaces.pay.WalletLayoutV2
import com.landaren.zennorio.interfaces.router.RouterService
import com.landaren.zennorio.richTap.RichTapManager
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackGameNode
import com.landaren.zennorio.track.TrackNetState
import com.landaren.zennorio.track.TrackOp
import com.landaren.zennorio.track.TrackPlayerRecharge
import com.landaren.zennorio.track.TrackPlayerSettingClick
import com.landaren.gamecloud.playcenter.third.BaseSdkHolder
import com.landaren.gamecloud.playcenter.view.FloatViewAbove13
import com.landaren.gamecloud.playcenter.view.VibrationSettingDialog
import org.json.JSONObject

/** Closes the expanded float view before a native page opens over the game. */
private fun BaseSdkHolder.dismissFloatView() = com.landaren.gamecloud.playcenter.view.FloatViewManager.INSTANCE.reduceFloatView()

/** Refreshes the wallet info that the expanded view observes. */
private fun PlayCenterViewModel.refresh() = fetchWalletInfo()

/**
 * liuHaiRect goes both to the base class and, inside init, to layoutLiuHaiView. A null rect means
 * the panel is laid out with no side or top inset.
 */
class FloatClickExpandViewV2(viewModel: PlayCenterViewModel, liuHaiRect: Rect?) : BaseFloatView(viewModel, liuHaiRect) {

    // This is the inflated panel root. Lookups written as view.findViewById work before addView,
    // but the unqualified findViewById calls on this container only find ids after view has been
    // added at the addView call in init, so those calls must stay below it.
    var view: View

    // The constructor parameter is only visible inside init. It is stored here so that
    // getContentViewWidth and layoutLiuHaiView, which also run after construction, can reach the
    // activity.
    private val viewModel2: PlayCenterViewModel = viewModel

    // This is the left inset in pixels. It is nonzero only in landscape when the liuHai rect lies
    // in the left half of the screen. Each layoutLiuHaiView call resets it to 0 first.
    private var liuHaiPadding = 0

    init {
        // Inflated with a null root and no attach, so view.layoutParams is null until it is
        // assigned further down. layoutLiuHaiView reads layoutParams.width and therefore has to be
        // called after that assignment.
        view = LayoutInflater.from(context).inflate(R.layout.float_click_layout_v2, null, false)

        FontApplier.applyFont(view)
        // Runs on every construction, so the default fps overwrites whatever fps values were
        // stored before the panel was built.
        layoutDefaults()
        // 面板根布局设置空点击事件
        view.onClick {  }

        // The observer is registered with observeForever, so it keeps receiving samples regardless
        // of the activity's lifecycle state. Each sample is merged into the current window's
        // TrackNetState.
        viewModel.getListener()?.items?.observeForever {
            // A value of 0 means no window is open yet, so the first sample after a flush or at
            // start opens one.
            if (lastReportTime == 0L) {
                lastReportTime = System.currentTimeMillis()
            }
            // The state is rebuilt lazily after every flush, because the flush sets it to null.
            // Each report therefore only covers samples from its own window.
            if (mNetState == null) {
                mNetState = TrackNetState()
            }
            // Combines the sample's fields with the current WalletDataCenter settings and codec.
            // The sample's count is passed incremented by one.
            mNetState?.update(
                it.volume, it.timestamp, it.width, it.height, it.left, it.top, it.ratio.toString(),
                LaunchCmdBuilder.getCodec(),
                WalletDataCenter.imageQuality, WalletDataCenter.picQualityMode,
                WalletDataCenter.superResolution, WalletDataCenter.gameKeepAliveFlag,
                WalletDataCenter.graphicsMode, WalletDataCenter.orderStatus,
                WalletDataCenter.vendorId, WalletDataCenter.cacheVersion,
                WalletDataCenter.cacheTime,
                it.lastTime, it.title, it.author, it.url, it.count + 1, WalletDataCenter.gamepadMode)
            // Flushes once at least a full minute has passed since the window opened. Example: a
            // window opened at 1000 ms and a sample arrives at 61000 ms; the difference is 60000,
            // so the report is sent and a new window starts at 61000.
            if (System.currentTimeMillis() - lastReportTime >= 60000) {
                lastReportTime = System.currentTimeMillis()
                mNetState?.let { net ->
                    SoraLog.verbose("track 109 NET_STATE: $net")
                    // A minimum still at its Int.MAX_VALUE sentinel was never lowered during the
                    // window. It is filled from the current sample so the sentinel is not
                    // reported.
                    if (net.client_min_fps == Int.MAX_VALUE) {
                        net.client_min_fps = it.width
                    }
                    if (net.decoding_min_fps == Int.MAX_VALUE) {
                        net.decoding_min_fps = it.height
                    }
                    if (net.server_min_fps == Int.MAX_VALUE) {
                        net.server_min_fps = it.left
                    }
                    // The bitrate bounds use the Long sentinels the same way. Both fall back to
                    // the sample's lastTime.
                    if (net.bitrate_min == Long.MAX_VALUE.toLong()) {
                        net.bitrate_min = it.lastTime
                    }
                    if (net.bitrate_max == Long.MIN_VALUE.toLong()) {
                        net.bitrate_max = it.lastTime
                    }
                    // The order matters. The intensities are attached first, then averaged and
                    // tracked, and only then is RichTapManager's list cleared, so the next window
                    // starts collecting intensities from empty.
                    net.apply {
                        rich_tap_intensity = RichTapManager.getIntensities()
                        average()
                        ActionType.NET_STATE.trackWithBody(net)
                        RichTapManager.getIntensities().clear()
                    }
                }
                // Dropping the state makes the next sample build a fresh TrackNetState.
                mNetState = null
            }
        }

        val tvPassId = view.findViewById<TextView>(R.id.tvPassId)
        tvPassId.text = LanguageManager.getStringWithArgs("zennorio_passport_id", arrayOf(UserSession.getUserId()))
        // Checked maps to 1 and unchecked to 0. The same value is tracked, saved as the last
        // selected net mode, and posted to getCountdown.
        view.findViewById<ToggleViewV2>(R.id.sw_net_state).setOnCheckedChangeListener(object : ToggleViewV2.OnCheckedChangeListener{
            override fun onCheckedChanged(view: ToggleViewV2, from: Boolean, to: Boolean) {
                ActionType.NETWORK_STATUS_SWITCH.trackWithBody(TrackOp(if (to) 1 else 0))
                PreferenceUtils2.putInt(context, "mihoyo_app_last_select_net_mode", if(to) 1 else 0)
                viewModel2.getCountdown().postValue(if(to) 1 else 0)
            }
        })

        // Bound to the activity's lifecycle, so the feedback red dot only updates while the
        // activity is active.
        viewModel.getRedDot().observe(viewModel.getActivity(), object : Observer<Boolean> {
            override fun onChanged(hasRedDot: Boolean) {
                val view = this@FloatClickExpandViewV2.view.findViewById<TextView>(R.id.tvFeedbackRedDot)
                view.setVisibleOrGone(hasRedDot)
            }
        })
        // Restores the saved net mode, defaulting to 1. A stored 2 is rewritten to 1 in
        // preferences, so only 0 or 1 reach the toggle and LiveData. Example: stored 2 becomes 1,
        // the toggle is left as inflated, and 1 is posted.
        var mode = PreferenceUtils2.getInt(context, "mihoyo_app_last_select_net_mode", 1)
        if (mode == 2) {
            PreferenceUtils2.putInt(context, "mihoyo_app_last_select_net_mode", 1)
            mode = 1
        }
        if (mode == 0) {
            view.findViewById<ToggleViewV2>(R.id.sw_net_state).setChecked(false)
        }
        // Posted even when unchanged, so observers of getCountdown start from the restored mode.
        viewModel.getCountdown().postValue(mode)
        // This must come before layoutLiuHaiView, which reads and adjusts this width.
        view.layoutParams = RelativeLayout.LayoutParams(ScreenUtils2.getWindowWidth(viewModel.getActivity()), FrameLayout.LayoutParams.MATCH_PARENT)
        layoutLiuHaiView(liuHaiRect)
        addView(view)
        // Requires at least four radius entries and a colour string that Color.parseColor accepts.
        // Entry i becomes both the x and y radius of corner i, in GradientDrawable's order:
        // top-left, top-right, bottom-right, bottom-left. Each is converted from dp to px.
        CustomizeConfigStore.config?.floatView?.background?.let {
            val gradientDrawable = GradientDrawable()
            gradientDrawable.setColor(Color.parseColor(it.solid))
            gradientDrawable.cornerRadii = floatArrayOf(
                dp2px(it.radius[0]).toFloat(), dp2px(it.radius[0]).toFloat(),
                dp2px(it.radius[1]).toFloat(), dp2px(it.radius[1]).toFloat(),
                dp2px(it.radius[2]).toFloat(), dp2px(it.radius[2]).toFloat(),
                dp2px(it.radius[3]).toFloat(), dp2px(it.radius[3]).toFloat()
            )
            view.findViewById<ConstraintLayout>(R.id.clRoot).background = gradientDrawable
        }
        // The panel starts hidden, and construction never makes it visible.
        visibility = View.GONE


        // Contexts supported by RichTapManager get the mode-setting row, with the vibration and V2
        // quality entries. Other contexts get the V1 or V3 quality row, and the mode-setting row
        // is hidden.
        if (RichTapManager.isContextSupported(viewModel.getActivity())) {
            val size = ImageUtils2.getResourceSize(R.drawable.banner_cover_all_platform_floatball, viewModel.getActivity())
            val allPlatformGuide = findViewById<ImageView>(R.id.ivAllPlatformGuide)
            val layoutParams = allPlatformGuide.layoutParams as ConstraintLayout.LayoutParams
            // The ratio string is "H,width:height", so ConstraintLayout derives the guide's height
            // from its width. Example: a resource measured at 800x60 gives "H,800:60". If the size
            // cannot be read, this branch falls back to 400:30.
            val ratio = size?.let { "H,${it.first.toInt()}:${it.second.toInt()}" } ?: "H,400:30"
            SoraLog.verbose("allPlatformGuideDimensions : ratio = $ratio")
            layoutParams.dimensionRatio = ratio
            allPlatformGuide.layoutParams = layoutParams

            findViewById<ConstraintLayout>(R.id.clQualityModeV3).gone()
            findViewById<ConstraintLayout>(R.id.clQualityMode).gone()
            findViewById<ConstraintLayout>(R.id.clModeSetting).show()

            // A null type is ignored. Enum values other than the three handled here leave the row
            // unchanged.
            viewModel.getVibrationType().observe(viewModel.getActivity(), object : Observer<RichTapManager.VibrationType> {
                override fun onChanged(t: RichTapManager.VibrationType?) {
                    if (t != null) {
                        when (t) {
                            RichTapManager.VibrationType.VibrationTypeClose -> {
                                findViewById<TextView>(R.id.tvVibrationModeTitle).text = LanguageManager.getString("vibration_setting_off")
                                findViewById<ImageView>(R.id.ivVibrationModeIcon).setImageResource(R.drawable.texture_floatball_setting_vibration_off)
                                findViewById<TextView>(R.id.tvVibrationModeSubtitle).gone()
                            }
                            RichTapManager.VibrationType.VibrationTypeWeak -> {
                                findViewById<TextView>(R.id.tvVibrationModeTitle).text = LanguageManager.getString("vibration_intensity_weak")
                                findViewById<ImageView>(R.id.ivVibrationModeIcon).setImageResource(R.drawable.texture_floatball_setting_vibration_weak)
                                findViewById<TextView>(R.id.tvVibrationModeSubtitle).show()
                            }
                            RichTapManager.VibrationType.VibrationTypeStrong -> {
                                findViewById<TextView>(R.id.tvVibrationModeTitle).text = LanguageManager.getString("vibration_intensity_strong")
                                findViewById<ImageView>(R.id.ivVibrationModeIcon).setImageResource(R.drawable.texture_floatball_setting_vibration_strong)
                                findViewById<TextView>(R.id.tvVibrationModeSubtitle).show()
                            }
                            else -> {}
                        }
                    }
                }
            })
            // Seeds the LiveData from RichTapManager's stored type, so the observer above shows
            // the current setting.
            viewModel.getVibrationType().value = RichTapManager.getVibrationType()

            // Only the first component, the quality type, is used in this branch; the boolean is
            // ignored.
            viewModel.getPairIntLive().observe(viewModel.getActivity(), object : Observer<Pair<Int, Boolean>> {
                override fun onChanged(quality: Pair<Int, Boolean>) {
                    applyQualityModeV2(quality.component1())
                }
            })
            // Posts Pair(true, 0) to getPairBoolLive. Every quality row in this file posts this
            // same value on click.
            findViewById<ConstraintLayout>(R.id.clQualityModeV2).onClick {
                viewModel.getPairBoolLive().postValue(Pair(true, 0))
            }
        } else {
            val allPlatformGuide = findViewById<ImageView>(R.id.ivAllPlatformGuide)
            val layoutParams = allPlatformGuide.layoutParams as ConstraintLayout.LayoutParams
            val guideDimensions = ImageUtils2.getResourceSize(R.drawable.banner_cover_all_platform_floatball, viewModel.getActivity())
            // Same ratio logic as the other branch, but with a 356:48 fallback.
            val ratio = guideDimensions?.let { "H,${it.first.toInt()}:${it.second.toInt()}" } ?: "H,356:48"
            SoraLog.verbose("allPlatformGuideDimensions : ratio = $ratio")
            layoutParams.dimensionRatio = ratio
            allPlatformGuide.layoutParams = layoutParams

            // 构建时确定的画质面板版本
            if ("v1" == "v2") {
                findViewById<ConstraintLayout>(R.id.clQualityModeV3).show()
                findViewById<ConstraintLayout>(R.id.clQualityMode).gone()
                findViewById<ConstraintLayout>(R.id.clQualityModeV3).onClick {
                    viewModel.getPairBoolLive().postValue(Pair(true, 0))
                }
            } else {
                findViewById<ConstraintLayout>(R.id.clQualityModeV3).gone()
                findViewById<ConstraintLayout>(R.id.clQualityMode).show()
                findViewById<ConstraintLayout>(R.id.clQualityMode).onClick {
                    viewModel.getPairBoolLive().postValue(Pair(true, 0))
                }
            }
            findViewById<ConstraintLayout>(R.id.clModeSetting).gone()
            viewModel.getPairIntLive().observe(viewModel.getActivity(), object : Observer<Pair<Int, Boolean>> {
                override fun onChanged(quality: Pair<Int, Boolean>) {
                    if ("v1" == "v2") {
                        applyQualityModeV3(quality.component1(), quality.component2())
                    } else {
                        applyQualityModeV1(quality.component1())
                    }
                }
            })
        }

        if ("v1" == "v2") {
            val qualityMode = SPUtils.getSharedPreferences2().getInt("key_quality_mode", 3)
            val qualityCompatible = SPUtils.getSharedPreferences2().getBoolean("key_quality_compatible", false)
            SoraLog.verbose("FloatClickExpandViewV2 init: qualityMode = $qualityMode, qualityCompatible = $qualityCompatible" )
            viewModel.getPairIntLive().postValue(Pair(qualityMode, qualityCompatible))
        } else {
            // Re-posting the current value makes the observer registered above run again with it,
            // so the quality row is filled on first show.
            viewModel.getPairIntLive().postValue(viewModel.getPairIntLive().value)
        }


        // Shows the vibration dialog and marks getCreditAlertLive true once it is showing. The
        // lambda passed to the dialog sets it back to false.
        findViewById<ConstraintLayout>(R.id.clVibrationMode).onClick {
           VibrationSettingDialog(viewModel.getActivity(), viewModel) {
               viewModel.getCreditAlertLive().value = false
           }.apply {
               show()
               viewModel.getCreditAlertLive().value = true
           }
        }
        // An enabled key hides the feedback row. The wallet, cdkey, consume-record and guide
        // checks below follow the same inverted pattern.
        if (CloudConfig.isKeyEnabled(
                context,
                "cg.key_function_feedback"
            )
        ) {
            view.findViewById<ConstraintLayout>(R.id.cl_problem).gone()
        } else {
            view.findViewById<ConstraintLayout>(R.id.cl_problem).show()
            view.findViewById<ConstraintLayout>(R.id.cl_problem).onClick {
                // The third tracking field is 1 when the red dot is currently set, otherwise 0.
                ActionType.PLAYER_SETTING_CLICK.trackWithBody(TrackPlayerSettingClick(FloatViewAbove13.settingStartNo, 1, if(viewModel.getRedDot().value == true) 1 else 0))
                val feedbackUrl = CloudConfig.feedbackUrl
                SoraLog.verbose("open url -> $feedbackUrl")
                CloudWebManager.openWebView(
                    viewModel.getActivity(),
                    feedbackUrl
                )
            }
        }

        // Any exception while reading or parsing the download config hides the entry, so a
        // malformed or partial config never shows a half-wired row.
        try{
            if (CloudConfig.isKeyEnabled(
                    context,
                    "cg.key_function_download_native_game_entrance"
                )
            ) {
                findViewById<ConstraintLayout>(R.id.clDownloadGame).gone()
            } else {
                // Expects an "android" object holding a boolean "enable", a string "url" and an
                // optional "disablecps" array.
                val data = JSONObject(Box.getString("download_native_game_config", "")).getJSONObject("android")
                var enable = data.getBoolean("enable")
                val disableCps = data.optJSONArray("disablecps")
                // Disables the entry when the app's channel appears in the list. Example:
                // disablecps ["a","b"] with channel "b" sets enable to false, and the loop stops
                // at that match.
                if(disableCps != null){
                    val cps = getChannel(context)
                    for(i in 0 until disableCps.length()){
                        if(disableCps.getString(i) == cps) {
                            enable = false
                            break
                        }
                    }
                }
                // The url is read even when the entry is disabled. A missing url therefore throws
                // into the outer catch, which also hides the row.
                val url = data.getString("url")
                SoraLog.verbose("clDownloadGame set with box: enable = $enable, url = $url")
                if(enable){
                    findViewById<ConstraintLayout>(R.id.clDownloadGame).show()
                    findViewById<ConstraintLayout>(R.id.clDownloadGame).onClick {
                        ActionType.PLAYER_SETTING_CLICK.trackWithBody(TrackPlayerSettingClick(FloatViewAbove13.settingStartNo, 3))
                        try {
                            SoraLog.verbose("clDownloadGame click: jump to EXTERNAL_BROWSER, enable = $enable, url = $url")
                            // This is a plain ACTION_VIEW intent for the url. If no activity can
                            // handle it, the exception is caught and logged, and the panel stays
                            // as it is.
                            val intent = Intent()
                            intent.action = "android.intent.action.VIEW"
                            intent.data =  Uri.parse(url)
                            viewModel.getActivity().startActivity(intent)
                        } catch (e: Exception) {
                            SoraLog.verbose("clDownloadGame click: can't jump to EXTERNAL_BROWSER, e=${e.message}" )
                        }
                    }
                } else {
                    findViewById<ConstraintLayout>(R.id.clDownloadGame).gone()
                }
            }
        } catch (e : Exception) {
            SoraLog.verbose("clDownloadGame: box parse error, e=${e.message}")
            findViewById<ConstraintLayout>(R.id.clDownloadGame).gone()
        }

        // The exit row only posts true to getPermissionFlag and does nothing else itself.
        view.findViewById<LinearLayout>(R.id.ll_exit).onClick {
            viewModel.getPermissionFlag().postValue(true)
        }

        // Successful payment (code 0) starts the view model's countdown. A touch on the pay dialog
        // simulates a tap through the SDK holder and posts Pair(false, 0) to getPairLive.
        view.findViewById<TextView>(R.id.btnActiveGoodBuyCard).onClick {
            ActionType.WINDOW_NEWS_CLICK.trackWithBody(TrackGameNode(WalletDataCenter.getNodeId()))
            ServiceRegistry.getService(PayService::class.java)?.let { payService ->
                payService?.pay(context = viewModel.getActivity(), callback = {
                    if (it.code == 0) { viewModel.startCountdown() }
                }, dialogOnTouch = {
                    SdkHolderLocator.getService()?.simulateTap()
                    viewModel.getPairLive().postValue(Pair(false, 0))
                }, source = TrackPlayerRecharge.Source.FloatViewActiveGoodButton)
            }
        }

        // The wallet key hides both the recharge layout and the banner card. The banner observer
        // is therefore only registered when the key is not enabled.
        if (CloudConfig.isKeyEnabled(
                context,
                "cg.key_function_wallet"
            )
        ) {
            view.findViewById<WalletLayoutV2>(R.id.cl_rechange).gone()
            view.findViewById<FrameLayout>(R.id.cvActiveGood).gone()
        } else {
            // The callback's argument picks the tracking source: 0 is the play-card button, and
            // any other value is the cloud-coin button.
            view.findViewById<WalletLayoutV2>(R.id.cl_rechange).setClickCallback {
                ServiceRegistry.getService(PayService::class.java)?.let { payService ->
                    payService?.pay(context = viewModel.getActivity(), callback = {
                        if (it.code == 0) {
                            viewModel.startCountdown()
                        }
                    }, dialogOnTouch = {
                        SdkHolderLocator.getService()?.simulateTap()
                        viewModel.getPairLive().postValue(Pair(false, 0))
                    }, source = if (it == 0) {
                        TrackPlayerRecharge.Source.FloatViewPlayCardButton
                    } else {
                        TrackPlayerRecharge.Source.FloatViewCloudCoinButton
                    })
                }
            }
            // Fills the wallet layout immediately with the current info. The second argument is
            // the milliseconds elapsed since LaunchCmdBuilder's sync time, and it is recomputed on
            // every later update.
            view.findViewById<WalletLayoutV2>(R.id.cl_rechange).updateWalletInfo(viewModel.getWalletInfo(), System.currentTimeMillis() - LaunchCmdBuilder.getSyncTime(), viewModel.getCostMeType())

            viewModel.getWalletInfoLive().observe(viewModel.getActivity(), object : Observer<WalletInfo> {
                override fun onChanged(t: WalletInfo) {
                    view.findViewById<WalletLayoutV2>(R.id.cl_rechange).updateWalletInfo(t, System.currentTimeMillis() - LaunchCmdBuilder.getSyncTime(), viewModel.getCostMeType())
                }
            })
            // A null row hides the banner card. A non-null row shows the card and loads its image.
            viewModel.getNewsRow().observe(viewModel.getActivity(), object : Observer<QueueNewsRow?> {
                override fun onChanged(t:QueueNewsRow?) {
                    if(t!=null){
                        findViewById<FrameLayout>(R.id.cvActiveGood).show()
                        // Glide shows the loading placeholder while fetching. On failure the error
                        // drawable passed to onLoadFailed is used, if there is one.
                        Glide.with(context).load(t.bannerImageUrl).placeholder(R.drawable.placeholder_load_loading).error(R.drawable.placeholder_load_failed).into(object : SimpleTarget<Drawable>(){
                            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                findViewById<RoundImageView>(R.id.ivActiveGoodBg).setImageDrawable(resource)
                            }

                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                super.onLoadFailed(errorDrawable)
                                SoraLog.verbose("Load failed")
                                if(errorDrawable!=null)
                                findViewById<RoundImageView>(R.id.ivActiveGoodBg).setImageDrawable(errorDrawable)
                            }
                        })
                    } else {
                        findViewById<FrameLayout>(R.id.cvActiveGood).gone()
                    }
                }
            })
        }

        // The row is hidden only when both consume-record keys are enabled. With one key or none,
        // the row and its tip button stay active.
        if(CloudConfig.isKeyEnabled(viewModel.getActivity(), "cg.key_function_free_time_consume_record") && CloudConfig.isKeyEnabled(viewModel.getActivity(), "cg.key_function_consume_record")){
            view.findViewById<ConstraintLayout>(R.id.clConsumeHistory).gone()
        } else {
            // Each native-page row first collapses the float view through the SDK holder, when it
            // is a BaseSdkHolder, and then routes to its cloudnap page.
            view.findViewById<ConstraintLayout>(R.id.clConsumeHistory).onClick {
                (SdkHolderLocator.getService() as? BaseSdkHolder)?.dismissFloatView()
                ServiceRegistry.getService(RouterService::class.java)?.openNativePage(viewModel.getActivity(), "cloudnap://consumeHistory")
            }
            // The cast requires the panel's context to be an AppCompatActivity. The dialog cannot
            // be cancelled by back or outside touches.
            view.findViewById<ImageView>(R.id.btnConsumeHistoryTip).onClick {
                TipDialog(context as AppCompatActivity).apply {
                    title = LanguageManager.getString("Notice")
                    message = LanguageManager.getString("ingame_float_view_purchase_history_desc")
                    setCancelable(false)
                }
                    .show()
            }
        }
        if (CloudConfig.isKeyEnabled(
                viewModel.getActivity(),
                "cg.key_function_cdkey"
            )
        ) {
            view.findViewById<ConstraintLayout>(R.id.clCdkeyExchange).gone()
        } else {
            // Same collapse-then-route pattern as the consume-history row, for the CDKey page.
            view.findViewById<ConstraintLayout>(R.id.clCdkeyExchange).onClick {
                (SdkHolderLocator.getService() as? BaseSdkHolder)?.dismissFloatView()
                ServiceRegistry.getService(RouterService::class.java)?.openNativePage(viewModel.getActivity(), "cloudnap://CDKey")
            }
        }

        // The about row always collapses and routes, because no config key can hide it.
        view.findViewById<ConstraintLayout>(R.id.clAbout).onClick {
            (SdkHolderLocator.getService() as? BaseSdkHolder)?.dismissFloatView()
            ServiceRegistry.getService(RouterService::class.java)?.openNativePage(viewModel.getActivity(), "cloudnap://about")
        }

        // The understand row is also always present and uses the same collapse-then-route steps.
        view.findViewById<ConstraintLayout>(R.id.clUnderstand).onClick {
            (SdkHolderLocator.getService() as? BaseSdkHolder)?.dismissFloatView()
            ServiceRegistry.getService(RouterService::class.java)?.openNativePage(viewModel.getActivity(), "cloudnap://understand")
        }

        // Starts the initial wallet and news loads. Their results reach the UI through the wallet
        // and news-row observers registered above.
        viewModel.refresh()
        viewModel.fetchQueueNews()

        // Only true values act: news is refetched, banner exposure is tracked if the card is
        // visible, and when the red dot is set the scroll view moves to the feedback row.
        viewModel.getBoolLive2().observe(viewModel.getActivity(), object : Observer<Boolean> {
            override fun onChanged(t: Boolean) {
                if (t) {
                    viewModel.fetchQueueNews()
                    if(findViewById<FrameLayout>(R.id.cvActiveGood).isVisible()){
                        ActionType.WINDOW_NEWS_EXPOSURE.trackWithBody(TrackGameNode(WalletDataCenter.getNodeId()))
                    }
                    if(viewModel.getRedDot().value == true){
                        getNewsRow()
                    }
                }
            }
        })
        // The guide image needs both the build flag and the key not being enabled. Otherwise it is
        // hidden, whatever ratio was computed earlier.
        if (BuildConfig.ENABLE_ALL_PLATFORM_AVAILABLE_GUIDE && !(CloudConfig.isKeyEnabled(context, "cg.key_function_all_platform_available_guide"))) {
            findViewById<ImageView>(R.id.ivAllPlatformGuide).show()
        } else {
            findViewById<ImageView>(R.id.ivAllPlatformGuide).gone()
        }
    }

    // Stores the same default fps as the last selected fps and as the lowest fps.
    fun layoutDefaults() {
        val fps: Int = LaunchCmdBuilder.getDefaultFps()
        WalletDataCenter.setFps(fps)
        PreferenceUtils2.putInt(context, "mihoyo_app_last_select_fps", fps)
        PreferenceUtils2.putInt(context, "mihoyo_app_lowest_fps", fps)
    }

    // The width is 55% of the window plus the landscape inset. Example: a 2400 px window with an
    // 80 px inset gives 1320 + 80 = 1400.
    override fun getContentViewWidth(): Int {
        return (ScreenUtils2.getWindowWidth(viewModel2.getActivity()) * 0.55).toInt() + liuHaiPadding
    }

    // Recomputes the inset, so getContentViewWidth reflects the new rect after this call.
    override fun applyLiuHaiRect(rect: Rect?) {
        layoutLiuHaiView(rect)
    }

    // Compatible mode or type 5 sets 30 fps; otherwise 60. Types map 3 to graphics mode 0, 4 to 1
    // and 5 to 2. Other types only change fps and the compatible flag. Example: type 4 with
    // compatible true gives 30 fps, mode 1 and the compatibility tag.
    fun applyQualityModeV3(type: Int, isCompatible: Boolean) {
        if (isCompatible || type == 5) {
            SdkHolderLocator.getService()?.setFps(30)
        } else {
            SdkHolderLocator.getService()?.setFps(60)
        }
        WalletDataCenter.setCompatible(if(isCompatible) 1 else 0)
        when(type) {
            3 -> {
                WalletDataCenter.graphicsMode = 0
                findViewById<TextView>(R.id.tvQualityModeHighDefinitionTitleV3).text = LanguageManager.getString("game_graphics_mode_pc_title")
                findViewById<TextView>(R.id.tvQualityModeDesV3).gone()
                findViewById<TextView>(R.id.tvQualityModeTag1).text = LanguageManager.getString("graphics_view_label_high_quality")
                findViewById<TextView>(R.id.tvQualityModeTag2).text = if (isCompatible) LanguageManager.getString("graphics_view_label_compatibility") else LanguageManager.getString("graphics_view_label_high_fps")
                findViewById<TextView>(R.id.tvQualityModeSelectV3).text = LanguageManager.getString("graphics_mode_setting_description")
                SdkHolderLocator.getService()?.setGraphicsMode(0)
            }
            5 -> {
                WalletDataCenter.graphicsMode = 2
                findViewById<TextView>(R.id.tvQualityModeHighDefinitionTitleV3).text = LanguageManager.getString("game_graphics_mode_extra_mobile_title")
                findViewById<TextView>(R.id.tvQualityModeDesV3).show()
                findViewById<TextView>(R.id.tvQualityModeDesV3).text = LanguageManager.getString("game_graphics_mode_extra_mobile_badge")
                findViewById<TextView>(R.id.tvQualityModeTag1).text = LanguageManager.getString("graphics_view_label_low_quality")
                findViewById<TextView>(R.id.tvQualityModeTag2).text = if (isCompatible) LanguageManager.getString("graphics_view_label_compatibility") else LanguageManager.getString("graphics_view_label_low_fps")
                findViewById<TextView>(R.id.tvQualityModeSelectV3).text = LanguageManager.getString("graphics_mode_setting_description")
                SdkHolderLocator.getService()?.setGraphicsMode(2)
            }
            4 -> {
                WalletDataCenter.graphicsMode = 1
                findViewById<TextView>(R.id.tvQualityModeHighDefinitionTitleV3).text = LanguageManager.getString("game_graphics_mode_mobile_title")
                findViewById<TextView>(R.id.tvQualityModeDesV3).show()
                findViewById<TextView>(R.id.tvQualityModeDesV3).text = LanguageManager.getString("game_graphics_mode_mobile_badge")
                findViewById<TextView>(R.id.tvQualityModeTag1).text = LanguageManager.getString("graphics_view_label_normal_quality")
                findViewById<TextView>(R.id.tvQualityModeTag2).text = if (isCompatible) LanguageManager.getString("graphics_view_label_compatibility") else LanguageManager.getString("graphics_view_label_high_fps")
                findViewById<TextView>(R.id.tvQualityModeSelectV3).text = LanguageManager.getString("graphics_mode_setting_description")
                SdkHolderLocator.getService()?.setGraphicsMode(1)
            }
        }
    }

    // Type 4 selects image quality 4 and graphics mode 1. Every other type, including 5, falls
    // into the PC branch with quality 3 and mode 0.
    fun applyQualityModeV2(type: Int) {
        if (type == 4) {
            WalletDataCenter.setImageQuality(4) // 移动高画质档
            findViewById<ImageView>(R.id.ivQualityModeHighDefinitionIconV2).setImageResource(R.drawable.texture_floatball_setting_quality_mobile)
            findViewById<TextView>(R.id.tvQualityModeHighDefinitionTitleV2).text = LanguageManager.getString("game_graphics_mode_mobile_title")
            findViewById<TextView>(R.id.tvQualityModeHighDefinitionSubtitleV2).text = LanguageManager.getString("game_graphics_mode_mobile_subtitle")
            // 构建时确定的服务器标识
            if ("nap_cn" == "hk4e_cn") {
                findViewById<TextView>(R.id.tvQualityModeDesV2).gone()
                findViewById<ImageView>(R.id.ivQualityModeTipsV2).gone()
            } else {
                findViewById<TextView>(R.id.tvQualityModeDesV2).show()
                findViewById<ImageView>(R.id.ivQualityModeTipsV2).show()
            }
            SdkHolderLocator.getService()?.setGraphicsMode(1)
        } else {
            WalletDataCenter.setImageQuality(3) // pc 高画质档
            findViewById<ImageView>(R.id.ivQualityModeHighDefinitionIconV2).setImageResource(R.drawable.texture_floatball_setting_quality_pc)
            findViewById<TextView>(R.id.tvQualityModeHighDefinitionTitleV2).text = LanguageManager.getString("game_graphics_mode_pc_title")
            findViewById<TextView>(R.id.tvQualityModeHighDefinitionSubtitleV2).text = LanguageManager.getString("game_graphics_mode_pc_subtitle")
            findViewById<TextView>(R.id.tvQualityModeDesV2).gone()
            findViewById<ImageView>(R.id.ivQualityModeTipsV2).gone()
            SdkHolderLocator.getService()?.setGraphicsMode(0)
        }
        // Each call replaces the tip icon's click listener, so repeated quality changes do not
        // stack dialogs.
        findViewById<ImageView>(R.id.ivQualityModeTipsV2).onClick {
            TipDialog(context as AppCompatActivity).apply {
                title = LanguageManager.getString("game_graphics_mode_alert_title")
                message = LanguageManager.getString("game_graphics_mode_alert_content")
                setCancelable(false)
            }.show()
        }
        // 设置触摸委托，情况周围的区域
        findViewById<ConstraintLayout>(R.id.clQualityModeV2).post {
            // Posted so that getHitRect reads laid-out bounds. getHitRect is in the icon's parent
            // coordinates, which the delegate needs, so the icon must be a direct child of this
            // row. Example: hit rect (100,20,124,44) with 15 dp = 45 px becomes (55,-25,169,89). A
            // view holds one TouchDelegate, so this replaces the previous one.
            val extendRect = Rect()
            findViewById<ImageView>(R.id.ivQualityModeTipsV2).getHitRect(extendRect)
            val extendValue = dp2px(15)

            extendRect.top -= extendValue.toInt()
            extendRect.bottom += extendValue.toInt()
            extendRect.left -= extendValue.toInt()
            extendRect.right += extendValue.toInt()

            val touchDelege = TouchDelegate(extendRect, findViewById<ImageView>(R.id.ivQualityModeTipsV2))
            findViewById<ConstraintLayout>(R.id.clQualityModeV2).touchDelegate = touchDelege
        }
    }

    // Same type mapping as applyQualityModeV2. This version also swaps the row background and the
    // switch-button text.
    fun applyQualityModeV1(type: Int) {
        if (type == 4) {
            WalletDataCenter.setImageQuality(4) // 移动高画质档
            findViewById<ConstraintLayout>(R.id.clQualityMode).background = getDrawableSafe(context, R.drawable.bg_floatball_quality_mobile)
            findViewById<ImageView>(R.id.ivQualityModeHighDefinitionIcon).setImageResource(R.drawable.icon_floatball_mobile)
            findViewById<TextView>(R.id.tvQualityModeHighDefinitionTitle).text = LanguageManager.getString("game_graphics_mode_mobile_title")
            findViewById<TextView>(R.id.tvQualityModeHighDefinitionSubtitle).text = LanguageManager.getString("game_graphics_mode_mobile_subtitle")
            // 构建时确定的服务器标识
            if ("nap_cn" == "hk4e_cn") {
                findViewById<TextView>(R.id.tvQualityModeDes).gone()
                findViewById<ImageView>(R.id.ivQualityModeTips).gone()
            } else {
                findViewById<TextView>(R.id.tvQualityModeDes).show()
                findViewById<ImageView>(R.id.ivQualityModeTips).show()
            }
            findViewById<TextView>(R.id.tvQualityModeSelect).text = LanguageManager.getString("game_graphics_mode_mobile_switch_btn")
            SdkHolderLocator.getService()?.setGraphicsMode(1)
        } else {
            WalletDataCenter.setImageQuality(3) // pc 高画质档
            findViewById<ConstraintLayout>(R.id.clQualityMode).background = getDrawableSafe(context, R.drawable.bg_floatball_quality_pc)
            findViewById<ImageView>(R.id.ivQualityModeHighDefinitionIcon).setImageResource(R.drawable.icon_floatball_pc)
            findViewById<TextView>(R.id.tvQualityModeHighDefinitionTitle).text = LanguageManager.getString("game_graphics_mode_pc_title")
            findViewById<TextView>(R.id.tvQualityModeHighDefinitionSubtitle).text = LanguageManager.getString("game_graphics_mode_pc_subtitle")
            findViewById<TextView>(R.id.tvQualityModeDes).gone()
            findViewById<TextView>(R.id.tvQualityModeSelect).text = LanguageManager.getString("game_graphics_mode_pc_switch_btn")
            findViewById<ImageView>(R.id.ivQualityModeTips).gone()
            SdkHolderLocator.getService()?.setGraphicsMode(0)
        }
        findViewById<ImageView>(R.id.ivQualityModeTips).onClick {
            TipDialog(context as AppCompatActivity).apply {
                title = LanguageManager.getString("game_graphics_mode_alert_title")
                message = LanguageManager.getString("game_graphics_mode_alert_content")
                setCancelable(false)
            }.show()
        }
        // 设置触摸委托，情况周围的区域
        findViewById<ConstraintLayout>(R.id.clQualityMode).post {
            // Same enlarged touch area as the V2 row, computed after layout and applied to the V1
            // tip icon.
            val extendRect = Rect()
            findViewById<ImageView>(R.id.ivQualityModeTips).getHitRect(extendRect)
            val extendValue = dp2px(15)

            extendRect.top -= extendValue.toInt()
            extendRect.bottom += extendValue.toInt()
            extendRect.left -= extendValue.toInt()
            extendRect.right += extendValue.toInt()

            val touchDelege = TouchDelegate(extendRect, findViewById<ImageView>(R.id.ivQualityModeTips))
            findViewById<ConstraintLayout>(R.id.clQualityMode).touchDelegate = touchDelege
        }
    }

    // Every branch sets the root width to the window width. Only the padding and liuHaiPadding
    // depend on the rect and on orientation.
    private fun layoutLiuHaiView(rect: Rect?) {
        liuHaiPadding = 0
        val screenWidth = ScreenUtils2.getWindowWidth(viewModel2.getActivity())
        // 刘海圆点不为空，位于屏幕左半边，那么看横竖屏 ，其他情况内容顶格布局
        if (rect != null && UiUtils.isInLeftHalf(rect, screenWidth)) {
            // Uses the smaller of bottom and right, but a zero falls back to bottom, then right.
            // Example: (0,0,0,90) gives min 0, then bottom 90. (0,0,120,80) gives 80.
            val padding = run {
                var pad = Math.min(rect.bottom, rect.right)
                if (pad == 0) {
                    pad = rect.bottom
                    if (pad == 0) {
                        pad = rect.right
                    }
                }
                pad
            }
            // Any orientation other than portrait is handled as landscape. Only that branch sets
            // liuHaiPadding and so widens the content.
            when(context.resources.configuration.orientation) {
                // 竖屏模式
                Configuration.ORIENTATION_PORTRAIT -> {
                    SoraLog.verbose("layoutLiuHaiView isLiuHaiLeft: ORIENTATION_PORTRAIT, padding = $padding, rect = $rect")
                    if (view.layoutParams.width != screenWidth) {
                        view.layoutParams.width = screenWidth
                    }
                    // Padding is written only when it differs. Portrait uses top padding and
                    // clears any left padding in the same call.
                    if (view.findViewById<ConstraintLayout>(R.id.clRoot).paddingTop != padding) {
                        view.findViewById<ConstraintLayout>(R.id.clRoot).setPadding(0, padding, 0, 0)
                    }
                }
                // 横屏模式
                else -> {
                    SoraLog.verbose("layoutLiuHaiView isLiuHaiLeft: ORIENTATION_LANDSCAPE, padding = $padding, rect = $rect")
                    if (view.layoutParams.width != screenWidth) {
                        view.layoutParams.width = screenWidth // 左对齐，刘海屏要留出侧边距
                    }
                    // Landscape uses left padding and clears the top padding in the same call.
                    if (view.findViewById<ConstraintLayout>(R.id.clRoot).paddingLeft != padding) {
                        view.findViewById<ConstraintLayout>(R.id.clRoot).setPadding(padding, 0, 0, 0)
                    }
                    liuHaiPadding = padding
                }
            }
        } else { // 刘海圆点为空，默认非刘海屏 ，或者刘海圆点位于屏幕右侧
            // Clears any inset left over from an earlier rect. liuHaiPadding stays at the 0 set at
            // the top of the method.
            SoraLog.verbose("layoutLiuHaiView rect == null or isLiuHaiRight, rect = $rect")
            if (view.layoutParams.width != screenWidth) {
                view.layoutParams.width = screenWidth
            }
            if (view.findViewById<ConstraintLayout>(R.id.clRoot).paddingTop != 0
                || view.findViewById<ConstraintLayout>(R.id.clRoot).paddingLeft != 0) {
                view.findViewById<ConstraintLayout>(R.id.clRoot).setPadding(0, 0, 0, 0)
            }
        }
    }

    // Scrolls the inner scroll view so the feedback row is centered. It runs when getBoolLive2
    // fires while the red dot is set.
    fun getNewsRow() {
        val btnView = view.findViewById<ConstraintLayout>(R.id.cl_problem)

        scrollToView(btnView)
    }

    // Posted so the scroll view and target are measured before positions are read. targetView.top
    // is only a content offset when the target's parent is the scroll view's single child.
    fun scrollToView(targetView: View) {
        view.findViewById<ScrollView>(R.id.innerScrollView).post {
            try {
                // 1，获取相对于父级的 Top 值（因为 scrollY 是相对于父级的偏移）
                // 注意：如果 targetView 是 TextView，它的 top 是相对于父级的
                val targetTop = targetView.top

                // 2. 计算目标位置
                var targetPosition = targetTop - findViewById<ScrollView>(R.id.innerScrollView).height / 2 + targetView.height / 2
                // Example: target top 900, scroll height 600, target height 80 and scroll top 40
                // give 900 - 300 + 40 + 20 = 660. With 1200 px of content the limit is 600, so the
                // view scrolls to 600.
                targetPosition += findViewById<ScrollView>(R.id.innerScrollView).top / 2

                // 确保不越界（顶部）
                val validScrollToY : Int
                // 确保不越界（底部）
                validScrollToY = targetPosition
                    .coerceIn(
                        0,
                        (findViewById<ScrollView>(R.id.innerScrollView).getChildAt(0).height - findViewById<ScrollView>(R.id.innerScrollView).height)
                            .coerceAtLeast(0)
                    )
                SoraLog.verbose(
                    "scrollToItem: targetPosition = $targetPosition, " +
                            "validScrollToY = $validScrollToY, " +
                            "targetView.top = ${targetView.top}, " +
                            "innerScrollView.height = ${findViewById<ScrollView>(R.id.innerScrollView).height}, " +
                            "targetView.height = ${targetView.height}"
                )

                view.findViewById<ScrollView>(R.id.innerScrollView).smoothScrollTo(
                    /* x = */ 0,
                    /* y = */ validScrollToY
                )

            } catch (e: Exception) {
                // Any exception, such as a scroll view with no child, is printed and logged, and
                // no scroll happens.
                e.printStackTrace()
                SoraLog.verbose("scrollToItem: exception = $e" )
            }
        }
    }
}
