package com.landaren.gamecloud.playcenter.main

import android.content.res.Resources
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.InputFilter
import android.text.InputType
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import app.click.setOnClick
import app.density.DensityHelper
import app.bellatec.GameSessionManager
import app.game.GameRunningChecker
import app.dialog.MessageRemarkDialog as Analytics
import app.dialog.ContainerDialog
import app.image.AppPrefs
import app.image.Base64Utils
import app.image.DisplayMetricsUtils
import app.image.FloatViewTracker
import app.image.ForegroundMonitor
import app.image.KeyboardUtils
import app.image.ThreadUtils
import com.torvinor.support.base.utils.WindowUtils
import app.language.LanguageManager
import app.log.Logger
import app.track.TrackHelper2
import com.landaren.zennorio.commonlib.view.dialog.ContentCountDownMessageDialog
import com.landaren.zennorio.interfaces.pay.PayService
import com.landaren.zennorio.interfaces.sdkholder.SdkHolderService
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackNetworkNoticeEnd
import com.landaren.gamecloud.playcenter.R
import com.landaren.gamecloud.playcenter.bean.ImeShowData
import com.landaren.gamecloud.playcenter.main.LiuHaiActivity as ComboBaseActivity
import com.landaren.gamecloud.playcenter.view.GameInputView
import io.reactivex.disposables.Disposable
import wallet.WalletHelper
import wallet2.WalletViewModel

class MainActivity : ComboBaseActivity(), (Boolean, Boolean) -> Unit {

    companion object

    inner class DefaultInfo : BaseInfo(null, null, null, 0L, false, false, null, null, 0, null, 0L, 15)

    private var cellularToastShown: Boolean = false
    private lateinit var viewModel: WalletViewModel

    private var sdkHolder: SdkHolderService? = null // SDKHolder接口服务
    private lateinit var inputMethodManager: InputMethodManager
    private var gameInputView: GameInputView? = null
    private var dialogShowing: Boolean = false
    private var lastCheckTime: Long = 0
    private var flagH = true
    private var displayMode = 1
    private var netMode = 0

    private lateinit var backgroundDrawable: GradientDrawable
    private lateinit var countDownDialog: ContentCountDownMessageDialog
    private var flagT = false
    private var dialog: Analytics? = null

    lateinit var gameId: String
    private var inputDialog: ContainerDialog? = null
    private var popupWindow: PopupWindow? = null

    lateinit var disposable: Disposable

    private lateinit var topTipsType: TopTipsViewType

    /**
     * Timestamp updates are throttled to at most one per second. When the app comes back to the
     * foreground while dialogShowing is set, the wallet state is cleared.
     */
    private val backgroundListener = object : ForegroundMonitor.Listener {
        override fun onStateChanged(isBackground: Boolean) {
            if (isBackground && SystemClock.elapsedRealtime() - lastCheckTime > 1000) {
                if (!dialogShowing) {
                    lastCheckTime = SystemClock.elapsedRealtime()
                }
            }
            // When the game is not running, going to the background does nothing beyond the
            // throttled timestamp.
            if (isBackground && !GameRunningChecker.isRunning()) {
                if (SystemClock.elapsedRealtime() - lastCheckTime > 1000) {
                    lastCheckTime = SystemClock.elapsedRealtime()
                }
                return
            }
            if (!isBackground) {
                if (dialogShowing) {
                    WalletHelper.clear()
                }
            }
        }
    }

    private val mMainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * The dialog and its listeners are built once and reused. Later calls only reconfigure hint,
     * length, text and input type. Any exception is swallowed, so the dialog may simply not
     * appear.
     */
    fun showEditText(data: ImeShowData?) {
        try {
            if (inputDialog == null) {
                val gameInputLayout = LayoutInflater.from(this@MainActivity)
                    .inflate(R.layout.game_input_layout, null, false)

                FloatViewTracker.track(gameInputLayout)

                inputDialog = ContainerDialog(this@MainActivity).apply {
                    setContentView(gameInputLayout)
                }
                inputDialog?.window?.apply {
                    setGravity(Gravity.BOTTOM)  // 使弹窗出现在底部
                    setBackgroundDrawableResource(android.R.color.transparent)
                    setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    setDimAmount(0f)
                    setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE) // 设置软键盘模式
                    WindowUtils.configure(this, false)
                }

                inputDialog?.setCancelable(false)  // 禁止取消对话框

                gameInputLayout.setOnClick {
                    invokeSetTip(gameInputView?.tag?.toString())
                }

                gameInputView = gameInputLayout.findViewById<GameInputView>(R.id.gi_input)
                val tvConfirm = gameInputLayout.findViewById<TextView>(R.id.tv_confirm)
                tvConfirm.setOnClick {
                    invokeSetTip(gameInputView?.tag?.toString())
                }
                gameInputView?.setOnEditorActionListener { actionId ->
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        invokeSetTip(gameInputView?.tag?.toString())
                    }
                }
            }

            // 设置的提示词
            val placeHolder = data?.place_holder
            if (!placeHolder.isNullOrEmpty()) {
                val hintString = Base64Utils.decode(placeHolder).decodeToString()
                gameInputView?.findViewById<GameInputView>(R.id.gi_input)?.hint = hintString
            } else {
                gameInputView?.findViewById<GameInputView>(R.id.gi_input)?.hint = LanguageManager.getString("input_hint")
            }

            //限制输入最大长度
            val maxTextLength = data?.max_text_length?.toInt() ?: -1
            // -1 means no limit was sent. Because the view is reused, a filter set by an earlier
            // call stays in place when a later call sends none.
            if (maxTextLength != -1) {
                gameInputView?.findViewById<GameInputView>(R.id.gi_input)?.let {
                    val filters = arrayOfNulls<InputFilter>(1)
                    filters[0] = InputFilter.LengthFilter(maxTextLength)
                    it.filters = filters
                }
            }

            //将透传的base64文字解码
            val text = data?.text
            if (!text.isNullOrEmpty()) {
                val hintContextDecodeByte = Base64Utils.decode(text)
                //输入框不能输入换行，换行删掉
                val decodeText = hintContextDecodeByte.decodeToString().replace("\n", "")
                Logger.log("showEditText: decodedText = $decodeText")
                if (decodeText.isNotEmpty()) {
                    gameInputView?.setText(decodeText)
                    // Puts the cursor after the inserted text.
                    gameInputView?.let { it.setSelection(it.text?.length ?: 0) }
                }
            }

            val inputTypeInt = data?.type?.toInt()
            if (inputTypeInt != null) {
                gameInputView?.findViewById<GameInputView>(R.id.gi_input)?.let {
                    // 1 gives digits, 2 the visible-password variation, and any other value plain
                    // text. A null type leaves the previous input type unchanged.
                    val inputType = when (inputTypeInt) {
                        1 -> {
                            InputType.TYPE_CLASS_NUMBER
                        }
                        2 -> {
                            InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        }
                        else -> {
                            InputType.TYPE_CLASS_TEXT
                        }
                    }
                    it.inputType = inputType
                }
            }

            // The tag carries the field name. The confirm button, a tap on the layout and the IME
            // Done action all pass it to invokeSetTip.
            gameInputView?.tag = data?.name

            // Posted with a delay, so focus and the soft keyboard are requested only after show()
            // below has run.
            ThreadUtils.getMainHandler().postDelayed({
                gameInputView!!.requestFocus()
                KeyboardUtils.showSoftInput(this@MainActivity, gameInputView)
            }, 200)

            inputDialog?.show()
            sdkHolder?.resetAllTouch()
        } catch (e: Exception) {
        }
    }

    /**
     * Fits the game view to the stream's aspect ratio, letterboxing on the longer side. For
     * "1920x1080" on a 2400x1080 screen, scale is about 1.78, below 2400/1080 (about 2.22), so
     * width becomes 1080 × 1.78 = 1920 and height stays 1080. On a 1920x1200 screen (1.6) the
     * first branch gives 1920 by 1080.
     */
    fun resizeGameView(startGameResolution: String) {
        val llGameView = findViewById<FrameLayout>(R.id.sfv_game)
        llGameView?.run {
            val sfvGameLayoutParam = findViewById<FrameLayout>(R.id.sfv_game).layoutParams
            try {
                val startGameResolutionArr = startGameResolution.split("x")
                // Dividing by a Float keeps the ratio fractional; integer division would turn
                // 1920/1080 into 1.
                val scale = Integer.parseInt(startGameResolutionArr[0]) / java.lang.Float.parseFloat(startGameResolutionArr[1])
                var activityWidth: Int
                var activityHeight: Int
                // 兼容多窗口模式
                if (Build.VERSION.SDK_INT >= 24 && isInMultiWindowMode) {
                    activityWidth = DisplayMetricsUtils.getWindowWidth(this@MainActivity)
                    activityHeight = DisplayMetricsUtils.getWindowHeight(this@MainActivity)
                } else {
                    activityWidth = DisplayMetricsUtils.getScreenWidth(this@MainActivity)
                    activityHeight = DisplayMetricsUtils.getScreenHeight(this@MainActivity)
                }

                if (scale >= activityWidth.toFloat() / activityHeight.toFloat()) {
                    sfvGameLayoutParam.width = activityWidth
                    sfvGameLayoutParam.height = (activityWidth.toFloat() / scale).toInt()

                } else if (scale < activityWidth.toFloat() / activityHeight.toFloat()) {
                    sfvGameLayoutParam.width = (activityHeight.toFloat() * scale).toInt()
                    sfvGameLayoutParam.height = activityHeight
                }
                Logger.log("resizeGameView : startGameResolutionArr = $startGameResolutionArr, scale = $scale, width = ${sfvGameLayoutParam.width}, activityWidth = $activityWidth")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            findViewById<FrameLayout>(R.id.sfv_game).layoutParams = sfvGameLayoutParam
        }

        // 恢复上次选择的网络模式
        val liveNetMode = viewModel.netModeData.value
        if (liveNetMode != 3) {
            if ("v2" == "v1") {
                val lastMode = AppPrefs.getInt(this, "mihoyo_app_last_select_net_mode", 1)
                viewModel.netModeData.postValue(lastMode)
            }
        }

    }

    fun setTopTipsViewType(value: TopTipsViewType) {
        topTipsType = value
    }

    /**
     * Density adaptation runs on the UI thread. Called from the main thread it runs before the
     * resources are returned; from other threads it is only posted.
     */
    override fun getResources(): Resources {
        runOnUiThread(object : Runnable {
            override fun run() {
                DensityHelper.adapt(super@MainActivity.getResources())
            }
        })
        return super.getResources()
    }

    fun isNoticeShown(): Boolean = cellularToastShown

    fun setExitType(exitType: Int) {
        displayMode = exitType
    }

    fun setNoticeShown(isShown: Boolean) {
        cellularToastShown = isShown
    }

    fun setInputCallback(callback: Analytics?) {
        dialog = callback
    }

    fun setViewModel(viewModel: WalletViewModel) {
        this.viewModel = viewModel
    }

    fun setNetMode(quueType: Int) {
        netMode = quueType
    }

    /**
     * All session teardown (running flag, pay state, listener, SDK exit, wallet, settings, popups)
     * happens before super.finish(). The listener is removed before exitGame, so backgrounding
     * during exit no longer reaches it.
     */
    override fun finish() {
        GameRunningChecker.setRunning(false)
        PayService.setPayState(0)

        dialogShowing = false
        ForegroundMonitor.getInstance().removeListener(backgroundListener)
        closeActivitiesAbove()

        // displayMode and netMode come from setExitType and setNetMode, and they default to 1 and
        // 0 when neither was called.
        sdkHolder?.exitGame(displayMode, netMode)
        GameSessionManager.getInstance().reset()
        WalletHelper.clear()
        getSettings().release()
        popupWindow?.takeIf { it.isShowing }?.dismiss()
        if (getConfig().isShowing) {
            getConfig().close()
        }
        super.finish()
    }

    override fun dispatchGenericMotionEvent(event: MotionEvent?): Boolean {
        if (event != null) {
            if (sdkHolder?.processGenericMotionEvent(event) == true) {
                return true
            }
            return super.dispatchGenericMotionEvent(event)
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * The SDK sees every key event first. Only events it does not consume reach the normal
     * dispatch.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (sdkHolder?.processKeyEvent(event) == true) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    fun showErrorCode(code: Int, data: String?, errorFunc: String, extra: Int) {
        Logger.log("showErrorCode, code = $code, msg = $data, errorFunc = $errorFunc")
        sdkHolder?.showErrorCode(code, "", data, errorFunc, extra)
    }

    /**
     * Acts only when both flags are true: it records the network-notice end and then cancels
     * pending tips.
     */
    override fun invoke(lastNetChange: Boolean, hasNetChange: Boolean) {
        if (lastNetChange && hasNetChange) {
            TrackHelper2.track(ActionType.NETWORK_NOTICE_END, TrackNetworkNoticeEnd(gameId, "nap_cn", 1, 4))
            cancelPendingTips()
        }
    }


}
