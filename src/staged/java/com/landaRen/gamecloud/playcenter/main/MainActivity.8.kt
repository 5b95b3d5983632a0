package com.landaren.gamecloud.playcenter.main

import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import io.reactivex.Observable
import com.landaren.zennorio.interfaces.Notification
import com.landaren.zennorio.interfaces.sdkholder.SdkHolderService
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackInGameBanner
import com.landaren.gamecloud.playcenter.main.LiuHaiActivity as ComboBaseActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.dialog.LoadingDialog
import app.dialog.TimeoutDialog
import event.EventDispatcher
import utils.applySchedulers
import utils.gone
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import lifecycle.bind
import app.log.SoraLog as ZLog
import message.MessageDisplay
import com.landaRen.cloudgames.Nap.R
import app.track3.track
import utils.onClick
import utils.show

class MainActivity : ComboBaseActivity(), MessageDisplay {

    /**
     * Built on first access, after the activity can resolve strings, and reused afterwards.
     */
    private val config: Lazy<TimeoutDialog> = lazy {
        TimeoutDialog.createInstance(this)
            .setTitle(getString(R.string.setting_restart_title))
            .setMessage(getString(R.string.setting_restart_content))
            .setBtnLeftWord(getString(R.string.cancel))
            .setBtnRightWord(getString(R.string.setting_restart_now))
    }
    private val scope: Lazy<LoadingDialog> = lazy { LoadingDialog(this) }

    private val eventDispatcher: EventDispatcher

    private var popupWindow: PopupWindow? = null
    private val tipsQueue = ArrayList<TipsConfig>()

    private var sdkHolder: SdkHolderService? = null
    private var inputMethodManager: InputMethodManager? = null
    private var isTipsShowing = false

    init {

        eventDispatcher = EventDispatcher()
    }

    override fun showMessage(message: String) {
        val director = m__m
        // When a director is installed and redirects this method index, the call is handed to it
        // and the body below is skipped.
        if (director != null && director.isRedirect("-7f1f0795", 23)) {
            director.invocationDispatch("-7f1f0795", 23, this, message)
            return
        }

        // Dropped silently while sdkHolder is null.
        sdkHolder?.showMessage(message)
    }

    fun showTopTips(
        msg: CharSequence?,
        subMsg: CharSequence?,
        onBtnClick: Runnable?,
        duration: Long,
        isCountDown: Boolean,
        showCloseBtn: Boolean,
        onCloseClick: Runnable?,
        subTitle: CharSequence?,
        @ColorRes subtitleColor: Int,
        macroReplaceTips: CharSequence?,
        obj: Long,
        type: Int
    ) {
        val director = m__m
        if (director != null && director.isRedirect("-7f1f0795", 31)) {
            director.invocationDispatch(
                "-7f1f0795",
                31,
                this,
                msg,
                subMsg,
                onBtnClick,
                duration,
                isCountDown,
                showCloseBtn,
                onCloseClick,
                subTitle,
                subtitleColor,
                macroReplaceTips,
                obj,
                type
            )
            return
        }

        // 如果Activity Finishing则不弹出
        if (isFinishing || isDestroyed) {
            return
        }

        // play card fast launch tips only show their content text
        if (type == 15) {
            createTopTipsPopup(TopTipsViewType.PlayCardFastLaunch)
            popupWindow?.contentView?.run {
                findViewById<TextView>(R.id.tvContent)?.text = msg
            }
        } else {
            createTopTipsPopup()
            popupWindow?.contentView?.run {
                findViewById<TextView>(R.id.tv_title)?.text = msg
                // TextUtils.isEmpty is true for null too, so a null or empty subMsg hides the
                // confirm view.
                if (TextUtils.isEmpty(subMsg)) {
                    findViewById<TextView>(R.id.mWifiStatusConfirm)?.apply { gone() }
                } else {
                    findViewById<TextView>(R.id.mWifiStatusConfirm)?.apply { show() }
                    findViewById<TextView>(R.id.mWifiStatusConfirm)?.text = subMsg
                }
                if (!TextUtils.isEmpty(subTitle)) {
                    findViewById<TextView>(R.id.mTvSubtitle)?.apply { show() }
                    findViewById<TextView>(R.id.mTvSubtitle)?.apply {
                        // subtitleColor must be a color resource ID, not a color value, because it
                        // goes through ContextCompat.getColor.
                        setTextColor(ContextCompat.getColor(this@MainActivity, subtitleColor))
                    }
                    findViewById<TextView>(R.id.mTvSubtitle)?.apply {
                        // Without LinkMovementMethod, link spans in the subtitle would not respond
                        // to taps.
                        movementMethod = LinkMovementMethod.getInstance()
                    }
                    findViewById<TextView>(R.id.mTvSubtitle)?.text = subTitle
                } else {
                    findViewById<TextView>(R.id.mTvSubtitle)?.apply {
                        gone()
                    }
                }
                if (!TextUtils.isEmpty(macroReplaceTips)) {
                    findViewById<TextView>(R.id.tv_ic_title)?.apply {
                        show()
                    }
                    findViewById<TextView>(R.id.tv_ic_title)?.text = macroReplaceTips
                } else {
                    findViewById<TextView>(R.id.tv_ic_title)?.apply {
                        gone()
                    }
                }
                findViewById<TextView>(R.id.mWifiStatusConfirm)?.onClick {
                    sdkHolder?.simulateTap()
                    // Queued DefaultGameSessionInfo entries are dropped only while a tip is
                    // showing and no dialog is up. Every such entry goes, not just the first.
                    if (isTipsShowing && !isDialogShowing) {
                        tipsQueue.removeAll { it is DefaultGameSessionInfo }
                    }
                    invokeRefreshDisplay()
                    ActionType.IN_GAME_BANNER.track(
                        TrackInGameBanner(type, if (type != 5 && type != 14 && type != 19 && type != 21) 1 else 3)
                    )
                    onBtnClick?.run()
                }

                if (showCloseBtn) {
                    findViewById<ImageView>(R.id.btnClose)?.apply { show() }
                    findViewById<ImageView>(R.id.btnClose)?.onClick {
                        sdkHolder?.simulateTap()
                        if (isTipsShowing && !isDialogShowing) {
                            tipsQueue.removeAll { it is DefaultGameSessionInfo }
                        }
                        invokeRefreshDisplay()
                        ActionType.IN_GAME_BANNER.track(
                            TrackInGameBanner(type, 1)
                        )
                    }
                } else {
                    findViewById<ImageView>(R.id.btnClose)?.gone()
                }
            }
        }

        // Either way, when the chain fires the tip is hidden and reason 2 is tracked. disposable
        // keeps only the latest subscription, and bind(this) ties it to this activity.
        if (isCountDown) {
            disposable = Observable
                .interval(1L, 1L, TimeUnit.SECONDS)
                .take(duration)
                .applySchedulers()
                .doOnComplete(Action {
                    invokeRefreshDisplay()
                    ActionType.IN_GAME_BANNER.track(
                        TrackInGameBanner(type, 2)
                    )
                })
                .subscribe()
                .bind(this)
        } else {
            // In this branch duration is given in seconds.
            disposable = Observable
                .just(0)
                .w1(duration, TimeUnit.SECONDS)
                .applySchedulers()
                .doOnNext(Consumer<Int> {
                    invokeRefreshDisplay()
                    ActionType.IN_GAME_BANNER.track(
                        TrackInGameBanner(type, 2)
                    )
                })
                .subscribe()
                .bind(this)
        }

        // Checked again before showing: the dismiss subscription above is still created, but a
        // popup is never anchored to a finishing or destroyed activity.
        if (isFinishing || isDestroyed) {
            return
        }

        findViewById<ConstraintLayout>(R.id.rl_root)?.let {
            if (ViewCompat.isAttachedToWindow(it)) {
                ZLog.d("topTipsPopupWindow showAtLocation")
                // The content view is tagged with obj in both the immediate and the deferred path,
                // always right before showing.
                getTopTipsPopup?.contentView?.tag = obj
                getTopTipsPopup?.showAtLocation(
                    it, Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0
                )
            } else {
                // The root is not attached to a window yet, so showing waits for attachment. The
                // listener removes itself first, so the popup is shown at most once per call.
                it.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {
                        it.removeOnAttachStateChangeListener(this)
                        getTopTipsPopup?.contentView?.tag = obj
                        getTopTipsPopup?.showAtLocation(
                            it, Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0
                        )
                    }

                    override fun onViewDetachedFromWindow(v: View) {
                    }
                })
            }
        }
    }

    fun setTipsEnabled(enable: Boolean) {
        val director = m__m
        if (director != null && director.isRedirect("-7f1f0795", 9)) {
            // Nothing runs here unless the director redirects this index.
            director.invocationDispatch("-7f1f0795", 9, this, enable)
        }
    }

    fun getSettings(): LoadingDialog {
        val director = m__m
        // Whatever the director returns must be a LoadingDialog, or the cast throws
        // ClassCastException.
        return (if (director != null && director.isRedirect("-7f1f0795", 7))
            director.invocationDispatch("-7f1f0795", 7, this)
        else scope.value) as LoadingDialog
    }

    fun getConfig(): TimeoutDialog {
        val director = m__m
        // Whatever the director returns must be a TimeoutDialog, or the cast throws
        // ClassCastException.
        return (if (director != null && director.isRedirect("-7f1f0795", 6))
            director.invocationDispatch("-7f1f0795", 6, this)
        else config.value) as TimeoutDialog
    }

    /**
     * A type-15 tip with no texts or callbacks. Confirm and close handlers purge its instances
     * from tipsQueue.
     */
    inner class DefaultGameSessionInfo : TipsConfig(null, null, null, onCloseClick = null, type = 15)

    var disposable: Disposable? = null

    companion object {
        const val DEFAULT_LIMIT = 10

        @JvmField
        var m__m: RuntimeDirector? = null
    }

    fun showRegisterNotices() {
        val director = m__m
        if (director != null && director.isRedirect("-7f1f0795", 27)) {
            director.invocationDispatch("-7f1f0795", 27, this)
            return
        }
        // Fixed notifications with id 0. Each payload is a JSON string with msg, type, num and
        // over_num, and the first four also carry func_type.
        showNotifications(
            arrayListOf(
                Notification(
                    0L,
                    "{\n\t\"msg\": \"感谢旅行者注册《 云· 原神》\",\n\t\"type\": 1,\n\t\"num\": 1,\n\t\"over_num\": 0,\n\t\"func_type\": 1\n}"
                ),
                Notification(
                    0L,
                    "{\n\t\"msg\": \"感谢旅行者注册《 云· 原神》， 首次登录赠送5小\",\n\t\"type\": 2,\n\t\"num\": 3,\n\t\"over_num\": 4,\n\t\"func_type\": 2\n}"
                ),
                Notification(
                    0L,
                    "{\n\t\"msg\": \"感谢旅行者注册《 云· 原神》\",\n\t\"type\": 1,\n\t\"num\": 1,\n\t\"over_num\": 0,\n\t\"func_type\": 3\n}"
                ),
                Notification(
                    0L,
                    "{\n\t\"msg\": \"感谢旅行者注册《 云· 原神》， 首次登录赠送5小时免费时长\",\n\t\"type\": 2,\n\t\"num\": 0,\n\t\"over_num\": 1,\n\t\"func_type\": 4\n}"
                ),
                Notification(
                    0L,
                    "{\n\t\"msg\": \"感谢旅行者注册《 云· 原神》， 首次登录赠送5小时免费时长首次登录赠送5小时免费时长首次登录赠送5小时免费时长首次登录赠送5小时免费时长首次登录赠送5小时免费时长\",\n\t\"type\": 2,\n\t\"num\": 0,\n\t\"over_num\": 1\n}"
                ),
                Notification(
                    0L,
                    "{\n\t\"msg\": \"感谢旅行者注册《 云· 原神》\",\n\t\"type\": 1,\n\t\"num\": 0,\n\t\"over_num\": 1\n}"
                )
            )
        )
    }

    fun showInterfereNotice() {
        val director = m__m
        if (director != null && director.isRedirect("-7f1f0795", 28)) {
            director.invocationDispatch("-7f1f0795", 28, this)
            return
        }
        showNotifications(
            arrayListOf(
                Notification(
                    0L,
                    "{\n\t\"msg\": \"感谢旅行者注册《 云· 原神》\",\n\t\"type\": 1,\n\t\"num\": 1,\n\t\"over_num\": 0\n}"
                )
            )
        )

        // The notice is queued first. With a null sdkHolder, only the notice appears.
        sdkHolder?.rfInterfereNotice()
    }

}
