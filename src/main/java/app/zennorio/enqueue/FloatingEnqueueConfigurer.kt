/*
 * Configures the FloatingX helper builder for the floating queue window: its layout, position,
 * margins, touch and view-lifecycle callbacks, and its click action. Dragging or hiding the window
 * dismisses the tip, and each attach re-applies the font and the screen-on flag. A click opens the
 * queue dialog on the top activity with the freshest queue info, falling back to the queueInfo
 * passed in. It also hands QueueFloatingManager.quitCallback to that dialog.
 */
package app.zennorio.enqueue

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.view.MotionEvent
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import app.language.LanguageManager
import app.log.SoraLog
import app.track3.trackWithBody
import app.util.FontApplier
import utils.getApplication as appContext
import utils.dp2px
import app.util.mainHandler
import utils.showToast
import lifecycle.ActivityStack
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackPlayerInLineFloatViewPageEnd
import com.landaren.gamecloud.playcenter.bean.DispatchQueueInfo
import com.landaren.gamecloud.playcenter.bean.LaunchInfo
import com.landaRen.cloudgames.Nap.R
import com.petterp.floatingx.assist.Direction

/**
 * 悬浮排队
 */
internal class FloatingEnqueueConfigurer(
    private val queueInfo: DispatchQueueInfo,
    private val launchInfo: LaunchInfo,
    private val context: Context,
) : (com.petterp.floatingx.assist.helper.Helper.Builder) -> Unit {
    override fun invoke(builder: com.petterp.floatingx.assist.helper.Helper.Builder) {
        // 悬浮窗布局与位置配置
        builder.setLayout(R.layout.layout_floating_enqueue)
        builder.setEnableLog(true)
        builder.setContext(appContext(), "FloatingX")
        builder.setDirection(Direction.LEFT_OR_CENTER)
        builder.optionE()
        builder.setOptionJ(true)
        builder.optionD()

        // Negative margin: dp2px(8) negated, for example -8dp. The same value is passed to the edge
        // offset and to all four border margins.
        val margin = -dp2px(8)
        builder.setEdgeOffset(margin.toFloat())
        builder.setBorderMargin(
            margin.toFloat(),
            margin.toFloat(), margin.toFloat(), margin.toFloat()
        )
        // Only drag and drag end dismiss the tip. The other touch callbacks do nothing.
        builder.setTouchListener(object : com.petterp.floatingx.listener.FxTouchListener {
            override fun onDrag(event: MotionEvent, x: Float, y: Float) {
                QueueFloatingManager.dismissTip()
            }

            override fun onDragEnd() {
                QueueFloatingManager.dismissTip()
            }

            override fun onUp() {
            }

            override fun onDown(event: MotionEvent) {
            }
        })
        builder.setViewLifecycle(object : com.petterp.floatingx.listener.FxViewLifecycle {
            override fun onAttach(window: Window?) {
                // Re-applies the app font to the presenter's view on each attach, and is skipped
                // when there is no presenter or view.
                sdk.HelperManager.getSharedPresenter()?.getView()?.let { FontApplier.applyFont(it) }
                // Each attach re-applies the keep-screen-on flag from
                // QueueManager.isKeepScreenOn. Flag errors are printed and swallowed, so the
                // callback still finishes.
                if (QueueManager.isKeepScreenOn) {
                    try {
                        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                } else {
                    try {
                        window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // Hiding the window dismisses the tip, in the same way dragging does.
            override fun onHide() {
                QueueFloatingManager.dismissTip()
            }

            override fun onVisibilityChanged(value: Int) {
                super.onVisibilityChanged(value)
            }

            // onDetach always clears keep-screen-on, whatever isKeepScreenOn says.
            override fun onDetach(window: Window?) {
                try {
                    window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }

            override fun onRemoved() {
                super.onRemoved()

            }
        })
        // A click does nothing when ActivityStack has no top activity.
        builder.setOnClickListener {
            //跳转排队详情
            val activity = ActivityStack.topActivity()
            if (activity != null) {
                // Prefers the live queue info, and uses the info captured at construction only
                // while the live value is null.
                val info = QueueManager.queueInfoData.value ?: queueInfo
                SoraLog.verbose("topActivity = $activity")
                val consumer = { act: Activity ->
                    //竖向模式下不让跳转排队Dialog
                    if (act.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || act.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
                        showToast(LanguageManager.getString("cannot_open_floating_enqueue_dialog_when_screen_portrait"))
                    } else {
                        QueueManager.showQueueDialog(
                            act,
                            launchInfo,
                            info,
                            QueueFloatingManager.quitCallback
                        )
                        // The reset comes after the dialog has received the current callback, so
                        // that callback is handed over once. Resetting first would pass the no-op
                        // instead.
                        QueueFloatingManager.quitCallback = { }
                        sdk.HelperManager.getSharedPresenter()?.hide()
                        ActionType.PLAYER_IN_LINE_FLOAT_VIEW_PAGE_END.trackWithBody(
                            TrackPlayerInLineFloatViewPageEnd(
                                launchInfo.transNo,
                                "nap_cn",
                                app.config3.WalletDataCenter.vendorId,
                                4
                            )
                        )
                    }
                }
                // A finishing or destroyed top activity can't host the dialog, so the click is
                // retried after 300 ms against whatever activity is then on top.
                if (activity.isDestroyed || activity.isFinishing) {
                    mainHandler.postDelayed({
                        var act = ActivityStack.topActivity()
                        if (act?.isFinishing == true || act?.isDestroyed == true) {
                            act = null
                        }
                        if (act == null) {
                            // This is the fallback when the stack still has no live activity, and
                            // the cast requires the context passed in to be an AppCompatActivity.
                            act = context as AppCompatActivity
                        }
                        SoraLog.verbose("topActivity isDestroyed, postDelayed invokeClick, activity = $act")
                        consumer(act)
                    }, 300)

                } else {
                    SoraLog.verbose("topActivity exist, invokeClick, activity = $activity")
                    consumer(activity)
                }
            }
        }


    }

}
