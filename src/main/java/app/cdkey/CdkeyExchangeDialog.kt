/*
 * Runs a CD-key redemption dialog: the input keeps only ASCII letters and digits, up to 50 of
 * them, and a side button switches between pasting from the clipboard and clearing the field.
 * Tapping exchange disables the button, starts a five-second countdown and sends the key. The
 * button comes back only once both the countdown and the request have counted down a shared latch,
 * or after a 15-second wait. Success closes the dialog and opens the success dialog, and failure
 * shows an inline tip. Every dismissal posts a keep-alive cancel event.
 */
package app.cdkey

import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import app.config3.CancelKeepAliveEvent
import app.config3.UserSession
import app.config4.CustomizeConfigStore
import app.dialog.BaseActivity2
import app.dialog.MessageRemarkDialog
import app.language.LanguageManager
import app.lifecycle.disposeOnDestroy
import app.error.ErrorHandler
import app.net.ApiErrorHandler
import app.service3.RetrofitClient
import app.track3.trackWithBody
import app.util.EventBus
import app.util.KeyboardHelper as KeyboardUtils
import app.util.LanguageManager as AppLanguageManager
import app.util.putBoolean2
import utils.applySchedulers
import utils.dp2px
import utils.gone
import app.util.mainHandler
import utils.onClick
import utils.show
import com.landaRen.cloudgames.Nap.R
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.net.CDKeyService
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackPlayerCoinRedeem
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class CdkeyExchangeDialog(activity: AppCompatActivity) : BaseActivity2(activity) {

    val hostActivity: AppCompatActivity = activity
    /**
     * Matches any character that is not an ASCII letter or digit, so the input filter deletes it.
     */
    val invalidCharRegex = Regex("[^a-zA-Z0-9]")
    /**
     * Key in the common preferences table. Once it is true, pasting no longer asks for consent
     * first.
     */
    val clipboardPermissionKey = "sp.clipboard_paste_permission"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_cdkey_exchange)

        // 应用动态配置
        val config = CustomizeConfigStore.instance.getConfig()?.dialog?.background
        // With no configured background the layout's own background stays. Otherwise radius needs
        // at least four entries, and Color.parseColor throws on a colour string it cannot parse.
        if (config != null) {
            val gd = GradientDrawable()
            gd.setColor(Color.parseColor(config.solid))
            val r = config.radius
            // cornerRadii takes eight values, an x/y pair per corner in the order top-left,
            // top-right, bottom-right, bottom-left. Each dp radius fills both values of its pair.
            gd.cornerRadii = floatArrayOf(
                r[0].dp2px().toFloat(), r[0].dp2px().toFloat(),
                r[1].dp2px().toFloat(), r[1].dp2px().toFloat(),
                r[2].dp2px().toFloat(), r[2].dp2px().toFloat(),
                r[3].dp2px().toFloat(), r[3].dp2px().toFloat()
            )
            findViewById<ConstraintLayout>(R.id.rootLayout).background = gd
        }

        findViewById<ImageView>(R.id.btnCloseExchangeDialog).onClick { dismiss() }

        // --- CDKEY 过滤 ---
        val filter = InputFilter { source, _, _, _, _, _ ->
            source.replace(invalidCharRegex, "")
        }
        findViewById<EditText>(R.id.etInputCdkey).apply {
            // Filters run in array order, so stripping happens before the length limit counts. For
            // example, pasting "AB-CD 12" leaves "ABCD12", which is six characters.
            filters = arrayOf(filter, InputFilter.LengthFilter(50))
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // Runs after every edit, including the setText calls made by paste and clear.
                    // An empty field shows paste and any text shows clear, and a stale error tip
                    // is hidden.
                    setPasteMode(TextUtils.isEmpty(s.toString()))
                    this@CdkeyExchangeDialog.findViewById<TextView>(R.id.tvCdkeyExchangeErrorTip).gone()
                }
            })
            movementMethod = NoSelectMovementMethod
        }

        // --- 兑换按钮 ---
        findViewById<TextView>(R.id.btnExchange).onClick {
            // 创建倒计时：发出请求 + 最小时间 5s
            val latch = CountDownLatch(2)
            // The latch starts at two. One count comes from the end of the countdown and one from
            // submitCdkey when the request finishes or the key is empty. The cooldown starts
            // first, so the button is disabled before any request goes out.
            startCooldown(latch)

            // 发起请求
            val cdkey = findViewById<EditText>(R.id.etInputCdkey).text.toString()
            submitCdkey(cdkey, latch)
        }

        // 默认粘贴模式
        setPasteMode(true)
    }

    /** 切换按钮模式：粘贴 <-> 清除 */
    fun setPasteMode(isPasteMode: Boolean) {
        // Each call sets the button's label and click action again for the chosen mode.
        if (isPasteMode) {
            findViewById<TextView>(R.id.btnInputAction).apply {
                text = LanguageManager.getString("app_cdkey_paste")
                onClick {
                    val input = this@CdkeyExchangeDialog.findViewById<EditText>(R.id.etInputCdkey)
                    // 首次粘贴前先征得用户同意
                    if (!SPUtils.getSharedPreferences2(SPUtils.SpName.SP_TABLE_COMMON).getBoolean(clipboardPermissionKey, false)) {
                        MessageRemarkDialog(hostActivity).apply {
                            setCancelable(false)
                            setShowCancelButton(true)
                            setTitleText(LanguageManager.getString("Notice"))
                            setMessage(LanguageManager.getString("permission_paste"))
                            setConfirmText(LanguageManager.getString("allow_paste"))
                            setCancelText(LanguageManager.getString("cancel"))
                            setOnConfirmListener {
                                putBoolean2(SPUtils.getSharedPreferences2(SPUtils.SpName.SP_TABLE_COMMON), clipboardPermissionKey, true)
                                input.setText(readClipboardText())
                            }
                        }.show()
                    } else {
                        input.setText(readClipboardText())
                    }
                }
            }
        } else {
            findViewById<TextView>(R.id.btnInputAction).apply {
                text = LanguageManager.getString("app_cdkey_clear")
                onClick {
                    this@CdkeyExchangeDialog.findViewById<EditText>(R.id.etInputCdkey).setText("")
                }
            }
        }
    }

    /** 读取剪贴板文本 */
    private fun readClipboardText(): String {
        val manager = hostActivity.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        // Only the first clip item is read. A missing service, clip or text yields an empty
        // string, which switches the button back to paste mode.
        return manager?.primaryClip?.getItemAt(0)?.text?.toString() ?: ""
    }

    /** 显示错误提示 */
    fun showErrorTip(message: String) {
        // Every error tip is also tracked with status 0 and the same message, including the
        // empty-key case.
        ActionType.PLAYER_COIN_REDEEM.trackWithBody(cBody = TrackPlayerCoinRedeem(0, message))
        with(findViewById<TextView>(R.id.tvCdkeyExchangeErrorTip)) {
            text = message
            show()
        }
    }

    /** 发起兑换请求 */
    fun submitCdkey(cdkey: String, latch: CountDownLatch) {
        // No request is sent for an empty key. The latch still counts down, so the button returns
        // when the countdown ends instead of after the 15-second wait.
        if (TextUtils.isEmpty(cdkey)) {
            showErrorTip(LanguageManager.getString("app_cdkey_error_empty"))
            latch.countDown()
            return
        }
        // When getSpLanguageCode(true) returns "zh", the value of getSpLanguageCode() is sent
        // instead. Either value is lowercased with the default locale.
        val languageCode = if (AppLanguageManager.getSpLanguageCode(true) == "zh") AppLanguageManager.getSpLanguageCode().lowercase(Locale.getDefault())
        else AppLanguageManager.getSpLanguageCode(true).lowercase(Locale.getDefault())

        // The subscription is disposed with hostActivity. Both callbacks count down before doing
        // anything else, so the cooldown is released even if later work fails.
        disposeOnDestroy(
            RetrofitClient.getApiService(CDKeyService::class.java)
                .exchangeCdkey(CDKeyService.RequestBody("clgm_nap-cn", cdkey, languageCode, UserSession.getUserId()))
                .applySchedulers()
                .subscribe({
                    latch.countDown()
                    onExchangeSuccess()
                }, ApiErrorHandler(showToast = false, showCommonToast = false) { code, message, _ ->
                    latch.countDown()
                    // Toasts are turned off, so this tip is the only feedback. ERROR_NET with an
                    // empty message gets the generic network text, and any other failure shows the
                    // server message as given.
                    showErrorTip(if (code == ErrorHandler.ERROR_NET && message.isEmpty()) LanguageManager.getString("net_error_message_toast") else message)
                }),
            hostActivity
        )
    }

    /** 兑换成功：关闭当前弹窗并弹出成功弹窗 */
    fun onExchangeSuccess() {
        // Success is tracked with status 1 and an empty message. dismiss() here also posts the
        // keep-alive cancel event.
        ActionType.PLAYER_COIN_REDEEM.trackWithBody(cBody = TrackPlayerCoinRedeem(1, ""))
        dismiss()
        ExchangeSuccessDialog(hostActivity).show()
    }

    /** 兑换按钮倒计时 5s + 等待请求完成后恢复 */
    fun startCooldown(latch: CountDownLatch) {
        // The button stays disabled and dimmed for the whole cooldown, and its label shows 5 right
        // away.
        with(findViewById<TextView>(R.id.btnExchange)) {
            isEnabled = false
            alpha = 0.4f
            text = LanguageManager.getStringWithArgs("app_cdkey_submit_with_cd", arrayOf(5))

            // interval ticks on the computation scheduler, so every view change is posted to the
            // main handler. take(5) emits 0 to 4, one per second, then completes after about five
            // seconds.
            disposeOnDestroy(Observable.interval(1L, TimeUnit.SECONDS, Schedulers.computation())
                .take(5L)
                .doOnComplete {
                    // 1. 倒计时 5 秒结束，按钮文字恢复
                    mainHandler.post { text = LanguageManager.getString("app_cdkey_submit") }

                    // 2. 等待请求完成。
                    latch.countDown()
                    // This await blocks the computation thread until the request counts down.
                    // After 15 seconds it gives up, and the button is re-enabled anyway, so the
                    // longest lockout is about 20 seconds.
                    try {
                        latch.await(15, TimeUnit.SECONDS)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // 3. 恢复按钮可点击状态
                    mainHandler.post {
                        isEnabled = true
                        alpha = 1f
                    }
                }
                .doOnNext { secondsPassed ->
                    val remaining = 4 - secondsPassed
                    // The tick value n shows 4 - n. For example, tick 2 arrives at about three
                    // seconds and shows 2, and tick 4 shows 0 just before the label resets.
                    mainHandler.post { text = LanguageManager.getStringWithArgs("app_cdkey_submit_with_cd", arrayOf(remaining)) }
                }
                .subscribe(),
                hostActivity
            )
        }
    }

    /**
     * A touch-down outside the focused EditText's visible rectangle clears its focus and hides the
     * keyboard.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val focus = currentFocus
            if (focus is EditText) {
                val outRect = Rect()
                focus.getGlobalVisibleRect(outRect)
                val x = ev.x.toInt()
                val y = ev.y.toInt()
                if (!outRect.contains(x, y)) {
                    focus.clearFocus()
                    KeyboardUtils.hideKeyboard(hostActivity, focus)
                }
            }
        }
        // The event is always passed on, so the touch still reaches the views underneath.
        return super.dispatchTouchEvent(ev)
    }

    override fun dismiss() {
        super.dismiss()
        // Posted after every dismissal, including the close button and the success path, with this
        // dialog's name as the tag.
        EventBus.post(CancelKeepAliveEvent("CDKeyExchangeDialog"))
    }
}
