/*
 * Shows a dialog that cannot be dismissed by back or outside taps, lists NodeInfo entries and
 * counts down on the enter button. When the countdown ends or the button is tapped, the first
 * selected node goes to the NodeSelector; the close button dismisses the dialog and calls
 * onCancel. onCreate builds the window, styling, list and buttons. onAttachedToWindow sends a
 * NODE_CHOICE_START tracking event, starts the countdown and registers an observer that toggles
 * the bad-node tip; onDetachedFromWindow undoes both. Each method body and callback first asks the
 * RuntimeDirector in m__m whether to redirect; if so, it passes its arguments to
 * invocationDispatch and skips its own code.
 */
package app.dialog2

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapter.ItemBinder
import com.landaRen.cloudgames.Nap.R
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.NodeTrackInfo
import com.landaren.zennorio.track.TrackNodeChoiceStart
import com.landaren.gamecloud.playcenter.bean.NodeInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.config4.CustomizeConfigStore
import app.dialog.BaseActivity2
import io.reactivex.Observable
import com.landaren.hotfix.runtime.patch.EmptyArgs
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.dialog_select_node.*
import app.language.LanguageManager
import app.recycler.BaseItemAdapter
import app.track3.track
import app.track3.trackWithBody
import app.util.FontApplier
import app.util.ScreenUtils2
import utils.applySchedulers
import utils.dp2px
import utils.invisible
import utils.onClick
import utils.show

/**
 * 节点选择弹窗
 * 展示可选节点列表，支持倒计时自动进入和手动选择
 */
class NodeSelectDialog constructor(
    private val activity: AppCompatActivity,
    private val nodeInfoList: List<NodeInfo>,
    private val waitSeconds: Long,
    private val transNo: String,
    private val bandwidth: Double,
    private val selector: NodeSelector,
    private val autoRecommend: Boolean,
) : BaseActivity2(activity) {
    /**
     * Holds the running countdown subscription, shared by startCountdown, cancelCountdown, the
     * enter button and detach. It is set to null after disposal, so later `?.dispose()` calls do
     * nothing.
     */
    private var countdownDisposable: Disposable? = null
    /**
     * Only cancelCountdown sets this, and nothing here clears it. Once it is true, item callbacks
     * can no longer restart the countdown.
     */
    private var userCancelled = false
    private val adapter = object : BaseItemAdapter<NodeInfo>() {
        var m__m: RuntimeDirector? = null
        // Without a redirect every item has type 0, so one binder type serves the whole list.
        override fun getItemType(data: NodeInfo): Int {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(
                    "-6aca4e67",
                    0,
                )
            ) {
                (runtimeDirector.invocationDispatch(
                    "-6aca4e67",
                    0,
                    this,
                    data,
                ) as Int?)!!
            } else 0
        }

        // Returns a NodeInfoView whose trailing lambda is the per-item callback, after running the
        // view through FontApplier.
        override fun getItemBinder(type: Int): ItemBinder<*> {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(
                    "-6aca4e67",
                    1,
                )
            ) {
                runtimeDirector.invocationDispatch(
                    "-6aca4e67",
                    1,
                    this,
                    type,
                ) as ItemBinder<*>
            } else NodeInfoView(activity, this) {
                val runtimeDirector2 = runtimeDirector
                if (runtimeDirector2 != null && runtimeDirector2.isRedirect(
                        "73c04027",
                        0,
                    )
                ) {
                    runtimeDirector2.invocationDispatch(
                        "73c04027",
                        0,
                        this,
                        EmptyArgs.EMPTY,
                    )
                } else {
                    if (!userCancelled) {
                        // Restart countdown from beginning.
                        countdownDisposable?.let {
                            if (!it.isDisposed) {
                                it.dispose()
                            }
                        }
                        // startCountdown does not dispose an earlier subscription, so the dispose
                        // above keeps two timers from writing the button text. The delay of 1
                        // makes the first decrement arrive one second after the restart rather
                        // than at once.
                        startCountdown(1)
                    }
                }
            }.apply {
                FontApplier.applyFont(this)
            }
        }
    }
    /**
     * Keeps the bad-node tip in step with list changes. It is registered only between attach and
     * detach.
     */
    private val dataObserver = object : RecyclerView.AdapterDataObserver() {
        var m__m: RuntimeDirector? = null
        override fun onChanged() {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(
                    "-7814aeb3",
                    0,
                )
            ) {
                runtimeDirector.invocationDispatch(
                    "-7814aeb3",
                    0,
                    this,
                    EmptyArgs.EMPTY,
                )
            } else {
                super.onChanged()
                // Only the first selected item counts. netState 3 shows the tip, any other value
                // hides it, and with no selected item the tip keeps its current state.
                adapter.items.firstOrNull { it.selected }?.let {
                    if (it.netState == 3) {
                        tvBadNodeTip.show()
                    } else {
                        tvBadNodeTip.invisible()
                    }
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(
                "-15ae4486",
                1,
            )
        ) {
            runtimeDirector.invocationDispatch("-15ae4486", 1, this, *EmptyArgs.EMPTY)
        } else {
            super.onAttachedToWindow()
            // Takes the first node flagged recommend. If there is none, the event falls back to an
            // empty id, lag 0, state 1, vendor 1 and line number 0. Speed is bandwidth times 1024,
            // so a bandwidth of 2.5 is reported as 2560.0.
            val recommendNode = nodeInfoList.firstOrNull { it.recommend }
            ActionType.NODE_CHOICE_START.trackWithBody(
                TrackNodeChoiceStart(
                    gameBiz = "nap_cn",
                    transno = transNo,
                    nodeList = nodeInfoList.map {
                        NodeTrackInfo(
                            nodeId = it.nodeId,
                            nodeLag = it.netValue,
                            nodeState = it.queueState,
                        )
                    },
                    recoNodeId = recommendNode?.nodeId ?: "",
                    recoNodeLag = recommendNode?.netValue ?: 0L,
                    recoNodeState = recommendNode?.queueState ?: 1,
                    recoVendorId = recommendNode?.vendorId ?: 1L,
                    recoLinenum = recommendNode?.queueValue ?: 0,
                    autoRecommend = if (autoRecommend) 1 else 0,
                    speed = bandwidth * 1024,
                ),
            )
            // The countdown starts here rather than in onCreate because startCountdown does
            // nothing until the decor view has a handler, which it gets once attached.
            startCountdown()
            // The observer is registered after onCreate's first notifyDataSetChanged, which is why
            // onCreate sets the initial tip state itself.
            adapter.registerAdapterDataObserver(dataObserver)
            val maxWindowSideHeight =
                ScreenUtils2.getMinWindowSide(activity) - dp2px(230)
            // For example, a smallest window side of 1080 px and dp2px(230) = 690 px at density 3
            // give 390. The value is clamped so it never goes below 0.
            rvNodeList.mMaxHeight = maxWindowSideHeight.coerceAtLeast(0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(
                "-15ae4486",
                0,
            )
        ) {
            runtimeDirector.invocationDispatch("-15ae4486", 0, this, savedInstanceState)
        } else {
            super.onCreate(savedInstanceState)
            // Window settings are skipped when the dialog has no window.
            window?.apply {
                setBackgroundDrawableResource(com.landaren.combo.account.R.color.transparent)
                // The dialog fills the window with its content centred.
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                setGravity(Gravity.CENTER)
            }
            // Back presses and outside taps do not dismiss the dialog, leaving the close and enter
            // buttons as the exits.
            setCancelable(false)
            setContentView(R.layout.dialog_select_node)
            // A custom background is applied only when the config, its dialog section and its
            // background are all present; otherwise the layout's own background stays.
            CustomizeConfigStore.config?.dialog?.let {
                it.background?.let { bg ->
                    val gradientDrawable = GradientDrawable().apply {
                        // Color.parseColor throws IllegalArgumentException for a string it cannot
                        // parse.
                        setColor(Color.parseColor(bg.solid))
                        // GradientDrawable takes eight values, an x/y pair per corner in the order
                        // top-left, top-right, bottom-right, bottom-left. radius must therefore
                        // have at least four entries. For example, [8, 8, 0, 0] rounds only the
                        // top corners.
                        cornerRadii = floatArrayOf(
                            dp2px(bg.radius[0]).toFloat(),
                            dp2px(bg.radius[0]).toFloat(),
                            dp2px(bg.radius[1]).toFloat(),
                            dp2px(bg.radius[1]).toFloat(),
                            dp2px(bg.radius[2]).toFloat(),
                            dp2px(bg.radius[2]).toFloat(),
                            dp2px(bg.radius[3]).toFloat(),
                            dp2px(bg.radius[3]).toFloat(),
                        )
                    }
                    rootLayout.background = gradientDrawable
                }
            }
            // A vertical, non-reversed list.
            rvNodeList.layoutManager = LinearLayoutManager(context, 1, false)
            rvNodeList.adapter = adapter
            // The adapter gets a new mutable list, but the NodeInfo objects are the same ones held
            // in nodeInfoList.
            adapter.items = nodeInfoList.toMutableList()
            adapter.notifyDataSetChanged()
            btnCloseSelectNodeDialog.onClick {
                val runtimeDirector1 = runtimeDirector
                if (runtimeDirector1 != null && runtimeDirector1.isRedirect(
                        "-66b72f0c",
                        0,
                    )
                ) {
                    runtimeDirector1.invocationDispatch(
                        "-66b72f0c",
                        0,
                        this,
                        EmptyArgs.EMPTY,
                    )
                } else {
                    // dismiss runs first; detaching then disposes the countdown, so no timer tap
                    // follows onCancel.
                    dismiss()
                    selector.onCancel()
                }
            }
            btnEnterGame.onClick {
                val runtimeDirector1 = runtimeDirector
                if (runtimeDirector1 != null && runtimeDirector1.isRedirect(
                        "-66b72f0b",
                        0,
                    )
                ) {
                    runtimeDirector1.invocationDispatch(
                        "-66b72f0b",
                        0,
                        this,
                        EmptyArgs.EMPTY,
                    )
                } else {
                    // The countdown stops before the node is forwarded. This also runs when
                    // countdown completion calls performClick. The dialog does not dismiss itself
                    // here, and with no selected item nothing is forwarded while the countdown
                    // stays stopped.
                    countdownDisposable?.dispose()
                    countdownDisposable = null
                    btnEnterGame.text = LanguageManager.getString("zennorio_enter_game")
                    adapter.items.firstOrNull { it.selected }?.let {
                        selector.onNodeSelected(it)
                    }
                }
            }
            // Sets the initial tip state, since the data observer is not yet registered when the
            // items are first loaded.
            tvBadNodeTip.text = LanguageManager.getString("select_high_delay_node")
            adapter.items.firstOrNull { it.selected }?.let {
                if (it.netState == 3) {
                    tvBadNodeTip.show()
                } else {
                    tvBadNodeTip.invisible()
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(
                "-15ae4486",
                4,
            )
        ) {
            runtimeDirector.invocationDispatch("-15ae4486", 4, this, *EmptyArgs.EMPTY)
        } else {
            // The observer is removed and the timer disposed before super, so no tick or data
            // change updates views after detach.
            adapter.unregisterAdapterDataObserver(dataObserver)
            countdownDisposable?.dispose()
            countdownDisposable = null
            super.onDetachedFromWindow()
        }
    }

    /**
     * Stops the countdown for good: the button shows plain text and userCancelled blocks later
     * restarts from item callbacks.
     */
    fun cancelCountdown() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(
                "-15ae4486",
                3,
            )
        ) {
            runtimeDirector.invocationDispatch("-15ae4486", 3, this, *EmptyArgs.EMPTY)
        } else {
            userCancelled = true
            btnEnterGame.text = LanguageManager.getString("zennorio_enter_game")
            countdownDisposable?.dispose()
            countdownDisposable = null
        }
    }

    /**
     * Does nothing when the dialog is not attached, because the decor view then has no handler. It
     * replaces countdownDisposable without disposing the old one, so callers must dispose it
     * first.
     */
    fun startCountdown(delay: Long = 0) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(
                "-15ae4486",
                2,
            )
        ) {
            runtimeDirector.invocationDispatch("-15ae4486", 2, this, delay)
        } else {
            val decorView = window?.decorView
            if (decorView != null && decorView.handler != null) {
                // Without a positive wait time the countdown runs 9 seconds.
                val seconds = if (waitSeconds <= 0) 9L else waitSeconds
                // With waitSeconds 5 and delay 0, interval emits 0 at once and then once a second,
                // and take(5) stops after ticks 0 to 4. Completion follows about four seconds
                // after subscribing.
                countdownDisposable =
                    Observable.interval(delay, 1L, TimeUnit.SECONDS)
                        .take(seconds)
                        .applySchedulers()
                        .doOnSubscribe {
                            val runtimeDirector1 = runtimeDirector
                            if (runtimeDirector1 != null && runtimeDirector1.isRedirect(
                                    "-785c2f3a",
                                    0,
                                )
                            ) {
                                runtimeDirector1.invocationDispatch(
                                    "-785c2f3a",
                                    0,
                                    this,
                                    it,
                                )
                            } else {
                                // On subscribe the button shows the full count, for example
                                // "(5s)", before the first tick arrives.
                                btnEnterGame.text =
                                    LanguageManager.getString("zennorio_enter_game") + "(${seconds}s)"
                            }
                        }
                        .doOnComplete {
                            val runtimeDirector1 = runtimeDirector
                            if (runtimeDirector1 != null && runtimeDirector1.isRedirect(
                                    "-785c2f39",
                                    0,
                                )
                            ) {
                                runtimeDirector1.invocationDispatch(
                                    "-785c2f39",
                                    0,
                                    this,
                                    EmptyArgs.EMPTY,
                                )
                            } else {
                                // Completion taps the enter button, so automatic entry follows the
                                // same path as a manual tap.
                                btnEnterGame.performClick()
                            }
                        }
                        .subscribe {
                            val runtimeDirector1 = runtimeDirector
                            if (runtimeDirector1 != null && runtimeDirector1.isRedirect(
                                    "-785c2f38",
                                    0,
                                )
                            ) {
                                runtimeDirector1.invocationDispatch(
                                    "-785c2f38",
                                    0,
                                    this,
                                    it,
                                )
                            } else {
                                // With seconds 5, ticks 0 to 4 show 4s, 3s, 2s, 1s and 0s. When
                                // delay is 0, the "(5s)" text is replaced at once by "(4s)".
                                btnEnterGame.text =
                                    LanguageManager.getString("zennorio_enter_game") + "(${seconds - it - 1}s)"
                            }
                        }
            }
        }
    }

    /**
     * onNodeSelected is called from the enter button, whether tapped by the user or by countdown
     * completion, and may run more than once while the dialog stays open. onCancel is called after
     * the close button dismisses the dialog.
     */
    interface NodeSelector {
        fun onNodeSelected(node: NodeInfo)
        fun onCancel()
    }

    companion object {
        /**
         * A static field read by the dialog's own methods; while it is null, every method runs its
         * own body.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
