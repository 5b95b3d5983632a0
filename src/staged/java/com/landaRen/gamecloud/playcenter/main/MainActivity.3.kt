package com.landaren.gamecloud.playcenter.main

import android.animation.ValueAnimator
import android.graphics.Rect
import android.view.TouchDelegate
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.landaren.zennorio.commonlib.view.dialog.ContentCountDownMessageDialog
import com.landaren.zennorio.interfaces.sdkholder.SdkHolderService
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackOp
import com.landaren.gamecloud.playcenter.main.LiuHaiActivity as ComboBaseActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.dialog.MessageRemarkDialog as CommonAlertDialog
import app.bellatec.GameSessionManager
import app.bellatec.GameSessionManager.ActionState
import app.bellatec.GameSessionManager.LifecycleContext
import com.landaren.hotfix.runtime.patch.EmptyArgs
import utils.dp2px
import utils.gone
import app.language.LanguageManager
import app.log.SoraLog as Logger
import com.landaRen.cloudgames.Nap.R as AppResources
import app.track.TrackHelper2
import utils.isVisible
import utils.onClick
import wallet2.WalletViewModel

class MainActivity : ComboBaseActivity(),
    Function2<List<QueueConfig>, List<@kotlin.jvm.JvmSuppressWildcards QueueConfig?>?, Unit> {

    lateinit var viewModel: WalletViewModel

    private var sdkHolder: SdkHolderService? = null

    private var inputMethodManager: InputMethodManager? = null

    private var dialogShowing = false

    private var lastCheckTime = 0L

    private var countDownDialog: ContentCountDownMessageDialog? = null

    private var savedValue: Int? = null

    private var stateFlag = false

    private var extraFlag = false

    private var firstEnter = true

    private val lazyHolder: Lazy<Any?>

    inner class PrimaryTipsConfig : TipsConfig(null, null, null, action = null, type = 1)

    inner class SecondaryTipsConfig : TipsConfig(null, null, null, action = null, type = 15)

    companion object {
        const val DEFAULT_LIMIT = 10

        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    lateinit var topTipsType: TopTipsViewType

    /**
     * Sets up the quality-mode selection views, their click handlers and observers,
     * and the net-state bar position.
     */
    fun initQualityModeViews() {
        val runtimeDirectorLocal = runtimeDirector
        // When a redirect is registered for this method, the whole body is handed to the director
        // and nothing below runs. Every lambda here repeats this check with its own key.
        if (runtimeDirectorLocal != null && runtimeDirectorLocal.isRedirect("-7f1f0795", 16)) {
            runtimeDirectorLocal.invocationDispatch("-7f1f0795", 16, this, *EmptyArgs.EMPTY)
            return
        }
        findViewById<ConstraintLayout>(AppResources.id.clQualityModeHighDefinition).onClick {
            val runtimeDirectorLocal = runtimeDirector
            if (runtimeDirectorLocal != null && runtimeDirectorLocal.isRedirect("-6fe3a5b1", 0)) {
                runtimeDirectorLocal.invocationDispatch("-6fe3a5b1", 0, this, *EmptyArgs.EMPTY)
                return@onClick
            }
            TrackHelper2.track(ActionType.IMAGE_QUALITY_SWITCH, TrackOp(0), false)
            viewModel2.tabIndexLive.postValue(3)
            // Re-posts the current snapshot value unchanged so its observers run again. Nothing is
            // posted while the value is null.
            viewModel2.callback?.snapshotLive()?.value?.let {
                viewModel2.callback?.snapshotLive()?.postValue(it)
            }
        }
        val clQualityModeLowData = findViewById<ConstraintLayout>(AppResources.id.clQualityModeLowData)
        clQualityModeLowData.onClick {
            val runtimeDirectorLocal = runtimeDirector
            if (runtimeDirectorLocal != null && runtimeDirectorLocal.isRedirect("-6fe3a5b0", 0)) {
                runtimeDirectorLocal.invocationDispatch("-6fe3a5b0", 0, this, *EmptyArgs.EMPTY)
                return@onClick
            }
            TrackHelper2.track(ActionType.IMAGE_QUALITY_SWITCH, TrackOp(1), false)
            viewModel2.tabIndexLive.postValue(4)
            viewModel2.callback?.snapshotLive()?.value?.let {
                viewModel2.callback?.snapshotLive()?.postValue(it)
            }
        }
        findViewById<ImageView>(AppResources.id.ivQualityModeLowDataTips).onClick {
            val runtimeDirectorLocal = runtimeDirector
            if (runtimeDirectorLocal != null && runtimeDirectorLocal.isRedirect("-6fe3a5af", 0)) {
                runtimeDirectorLocal.invocationDispatch("-6fe3a5af", 0, this, *EmptyArgs.EMPTY)
                return@onClick
            }
            // setCancelable(false) keeps the back key and outside taps from dismissing the alert.
            CommonAlertDialog(this).apply {
                setTitleText(LanguageManager.getValue("game_graphics_mode_alert_title"))
                setMessage(LanguageManager.getValue("game_graphics_mode_alert_content"))
                setCancelable(false)
            }.show()
        }
        // Enlarges the touch area of the low-data tips icon by 15dp on each side
        findViewById<ConstraintLayout>(AppResources.id.clQualityModeLowData).post {
            val runtimeDirectorLocal = runtimeDirector
            if (runtimeDirectorLocal != null && runtimeDirectorLocal.isRedirect("-6fe3a5ae", 0)) {
                runtimeDirectorLocal.invocationDispatch("-6fe3a5ae", 0, this, *EmptyArgs.EMPTY)
                return@post
            }
            // Posted so it runs after layout; before that the hit rect would be empty. getHitRect
            // gives the icon's bounds in its parent's coordinates, and the delegate is installed
            // on clQualityModeLowData, so the icon must stay a direct child of that layout. Each
            // side grows by 15dp, so the tap area becomes 30dp wider and 30dp taller than the
            // icon.
            val rect = Rect()
            findViewById<ImageView>(AppResources.id.ivQualityModeLowDataTips).getHitRect(rect)
            val dp15 = dp2px(15)
            rect.top -= dp15
            rect.bottom += dp15
            rect.left -= dp15
            rect.right += dp15
            val touchDelegate = TouchDelegate(
                rect, findViewById<ImageView>(AppResources.id.ivQualityModeLowDataTips)
            )
            findViewById<ConstraintLayout>(AppResources.id.clQualityModeLowData).touchDelegate = touchDelegate
        }
        findViewById<ImageView>(AppResources.id.ivSelectQualityModeBack).onClick {
            val runtimeDirectorLocal = runtimeDirector
            if (runtimeDirectorLocal != null && runtimeDirectorLocal.isRedirect("-6fe3a5ad", 0)) {
                runtimeDirectorLocal.invocationDispatch("-6fe3a5ad", 0, this, *EmptyArgs.EMPTY)
                return@onClick
            }
            // Closes the panel and keeps the current second value, or 0 when none is set yet.
            viewModel2.pairLive.postValue(Pair(false, viewModel2.pairLive.value?.second ?: 0))
        }
        viewModel.pairLive.observe(this) {
            val runtimeDirectorLocal = runtimeDirector
            if (runtimeDirectorLocal != null && runtimeDirectorLocal.isRedirect("-6fe3a5ac", 0)) {
                runtimeDirectorLocal.invocationDispatch("-6fe3a5ac", 0, this, it)
                return@observe
            }
            Logger.log("selectQualityModeData： from $it")
            fun simulationVsync() {
                val runtimeDirectorLocal = runtimeDirector
                if (runtimeDirectorLocal != null && runtimeDirectorLocal.isRedirect("-1829193f", 0)) {
                    runtimeDirectorLocal.invocationDispatch("-1829193f", 0, this, *EmptyArgs.EMPTY)
                    return
                }
                findViewById<ConstraintLayout>(AppResources.id.clSelectQualityMode).let {
                    it.isVisible()
                    // Returning true consumes every touch on the panel, so taps never reach the
                    // views underneath it.
                    findViewById<ConstraintLayout>(AppResources.id.clSelectQualityMode).setOnTouchListener { _, _ -> true }
                    findViewById<ConstraintLayout>(AppResources.id.clSelectQualityMode).post {
                        val runtimeDirectorLocal = runtimeDirector
                        if (runtimeDirectorLocal != null && runtimeDirectorLocal.isRedirect("4db83f0f", 0)) {
                            runtimeDirectorLocal.invocationDispatch("4db83f0f", 0, this, *EmptyArgs.EMPTY)
                            return@post
                        }
                        // Slides the panel in by animating its bottom margin from 84dp to 0 over
                        // 150 ms. The hide path resets the margin to 84dp, so every open starts
                        // from the same offset.
                        val va = ValueAnimator.ofInt(dp2px(84), 0).apply {
                            duration = 1L.times(150L)
                        }
                        va.addUpdateListener { animation: ValueAnimator ->
                            val runtimeDirectorLocal = runtimeDirector
                            if (runtimeDirectorLocal != null && runtimeDirectorLocal.isRedirect("-3f5b4424", 0)) {
                                runtimeDirectorLocal.invocationDispatch("-3f5b4424", 0, this, animation)
                                return@addUpdateListener
                            }
                            // ofInt makes animatedValue an Int, so this cast holds.
                            val value: Int = animation.animatedValue as Int
                            findViewById<ConstraintLayout>(AppResources.id.clSelectQualityMode).apply {
                                val lp =
                                    this.layoutParams as
                                            ConstraintLayout.LayoutParams
                                lp.bottomMargin = value
                                layoutParams = lp
                            }
                        }
                        va.start()
                    }
                    findViewById<LinearLayout>(AppResources.id.llNetStateV2).isVisible()

                }
            }
            // first == true opens the quality panel. The net-state bar is hidden again only when
            // retryCountLive is 0.
            if (it.first) {
                invokeRefreshDisplay(this)
                // The tips queue is emptied before the panel is shown.
                getTipsQueue(this).clear()
                // When second is 0, the panel waits for a START dispatch from the session manager,
                // whether or not it is active. Otherwise an inactive session shows the panel at
                // once and resumes. An active one waits for START, then shows and resumes.
                if (it.second == 0) {
                    GameSessionManager.getInstance().addCallback(object : LifecycleContext {
                        override fun onDispatch(value: ActionState) {
                            if (value == ActionState.START) {
                                simulationVsync()
                            }
                        }
                    })
                } else {
                    GameSessionManager.getInstance().let {
                        if (it.isActive()) it.addCallback(object : LifecycleContext {
                            override fun onDispatch(value: ActionState) {
                                if (value == ActionState.START) {
                                    simulationVsync()
                                    GameSessionManager.getInstance().resume()
                                }
                            }
                        }) else {
                            simulationVsync()
                            it.resume()
                        }
                    }
                }
            } else {
                findViewById<ConstraintLayout>(AppResources.id.clSelectQualityMode).gone()
                findViewById<ConstraintLayout>(AppResources.id.clSelectQualityMode).apply {
                    val lp = layoutParams as
                            ConstraintLayout.LayoutParams

                    // Must match the animator's start value of 84dp, or the next slide-in would
                    // jump.
                    lp.bottomMargin = dp2px(84)
                    layoutParams = lp
                }
                if (viewModel2.retryCountLive.value == 0) findViewById<LinearLayout>(AppResources.id.llNetStateV2).gone()

                // When second is 0, the manager is notified with state 4. Any other value resets
                // it.
                if (it.second == 0) {
                    GameSessionManager.getInstance().notifyState(4)
                } else {
                    GameSessionManager.getInstance().reset()
                }
            }
        }
        viewModel.tabIndexLive.observe(this) {
            val runtimeDirectorLocal = runtimeDirector
            if (runtimeDirectorLocal != null && runtimeDirectorLocal.isRedirect("-6fe3a5ab", 0)) {
                runtimeDirectorLocal.invocationDispatch("-6fe3a5ab", 0, this, it)
                return@observe
            }
            Logger.log("qualityModeDataV2： mode $it")
            // Only the value 4 selects low-data mode, matching what the low-data click posts. The
            // high-definition click posts 3, and null or any other value also selects high
            // definition.
            if (it == null || it != 4) {
                findViewById<ConstraintLayout>(AppResources.id.clQualityModeHighDefinition).apply {
                    this.isSelected = true
                    this@MainActivity.findViewById<ImageView>(AppResources.id.ivQualityModeHighDefinitionCheck).isVisible()
                }

                findViewById<ConstraintLayout>(AppResources.id.clQualityModeLowData).apply {
                    this.isSelected = false
                    this@MainActivity.findViewById<ImageView>(AppResources.id.ivQualityModeLowDataCheck).gone()
                }
            } else {
                findViewById<ConstraintLayout>(AppResources.id.clQualityModeHighDefinition).apply {
                    this.isSelected = false
                    this@MainActivity.findViewById<ImageView>(AppResources.id.ivQualityModeHighDefinitionCheck).gone()
                }

                findViewById<ConstraintLayout>(AppResources.id.clQualityModeLowData).apply {
                    this.isSelected = true
                    this@MainActivity.findViewById<ImageView>(AppResources.id.ivQualityModeLowDataCheck).isVisible()
                }
            }
        }

        viewModel.loadingLive.observe(this) {
            val runtimeDirectorLocal = runtimeDirector
            if (runtimeDirectorLocal != null && runtimeDirectorLocal.isRedirect("-6fe3a5aa", 0)) {
                runtimeDirectorLocal.invocationDispatch("-6fe3a5aa", 0, this, it)
                return@observe
            }

            // While loading, the bar sits at 10% of the vertical space with no top margin.
            // Otherwise it is pinned to the top with a 10dp margin.
            if (it) {
                if ("v2" == "v2") {
                    findViewById<LinearLayout>(AppResources.id.llNetStateV2).apply {
                        val lp = layoutParams as ConstraintLayout.LayoutParams
                        lp.topMargin = 0
                        lp.verticalBias = 0.1f
                        layoutParams = lp
                    }

                }

            } else {
                if ("v2" == "v2") {
                    findViewById<LinearLayout>(AppResources.id.llNetStateV2).apply {
                        val lp = layoutParams as ConstraintLayout.LayoutParams
                        lp.topMargin = dp2px(10)
                        lp.verticalBias = 0f
                        layoutParams = lp
                    }

                }
            }
        }

    }
}
