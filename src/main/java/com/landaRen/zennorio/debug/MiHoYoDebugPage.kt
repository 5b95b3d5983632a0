/*
 * A debug panel page that fills its layout with switches, text fields and buttons, and wires each
 * one to flags on LaunchCmdBuilder, SharedPreferences keys, SDK service calls or sample dialogs.
 * The nested objects and classes are the listeners and click actions used by that wiring. Each of
 * them first offers the call to the RuntimeDirector held in its m__m field and runs its own body
 * only when that director is absent or does not redirect. The init block reads current state into
 * each widget before it attaches a listener, so that setup does not write state back.
 * downloadCustomConfig and fetchRtcSdkConfig fetch text over OkHttp asynchronously, and the
 * dialogs open on the activity returned by ActivityStack.topActivity().
 */
package com.landaren.zennorio.debug

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.CompoundButton
import androidx.appcompat.app.AppCompatActivity
import announcement.ErrorNotifier
import com.landaren.hotfix.runtime.patch.EmptyArgs
import app.dialog.MessageRemarkDialog
import app.launch2.LaunchCmdBuilder
import app.dialog3.SdkHolderLocator
import lifecycle.ActivityStack
import app.upgrade.UpgradeManager
import app.upgrade4.UpgradeDialog
import com.landaren.gamecloud.playcenter.main.MainActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import com.landaRen.cloudgames.Nap.R
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.richTap.RichTapManager
import app.config3.H5LogReporter as AlertReporter
import com.landaren.zennorio.commonlib.manager.AlertSerial
import app.config3.UserSession
import app.util2.DeviceIdProvider
import app.log.SoraLog as AppLog
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import app.wolf.httplog.BasePage
import app.runtime.RuntimeConfigManager
import app.util.DeviceInfo2
import app.util.getBooleanWithDefault
import utils.getChannel
import utils.isDebugBuild
import app.util.getMainHandler
import app.util.isEmptyText
import utils.onClick
import utils.toIntOrDefault as parseIntOrZero
import app.util.parseLongOrZero
import app.util.putBoolean2
import app.util.putString2
import app.util.showInputDialog
import app.util.showPairInputDialog
import app.web.CloudWebManager
import java.io.IOException

/**
 * Page whose whole setup runs in init against the views of the layout from getLayoutResId; besides
 * what BasePage holds, its only state is feedbackUrl.
 */
class MiHoYoDebugPage(context: Context) : BasePage(context) {
    /**
     * Switch listener that copies the switch state into LaunchCmdBuilder's force-SDK-command-line
     * flag.
     */
    object DebugToggleListener : CompoundButton.OnCheckedChangeListener {
        /**
         * Every nested listener and action has an m__m field like this one; while it stays null
         * the local body always runs.
         */
        @JvmField
        var m__m: RuntimeDirector? = null

        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            val m = m__m
            // The call is handed over only when a director is installed and isRedirect accepts
            // this method's id and index; the same arguments are forwarded, and the return skips
            // the local body.
            if (m != null && m.isRedirect("-533e8ba", 0)) {
                m.invocationDispatch("-533e8ba", 0, this, buttonView, isChecked)
                return
            }
            // The listener is attached after the switch is first set from isForceSdkCmdLine, so
            // only user toggles reach this line.
            LaunchCmdBuilder.setForceSdkCmdLine(isChecked)
        }
    }

    /**
     * Text watcher for the custom command line field; only onTextChanged does local work, while
     * the other two callbacks exist just as redirect hooks.
     */
    object ParamFieldWatcher : TextWatcher {
        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * There is no local body here, so a redirect is the only effect and no return is needed.
         */
        override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            val m = m__m
            if (m != null && m.isRedirect("-6afed9c9", 1)) {
                m.invocationDispatch("-6afed9c9", 1, this, text, start, count, after)
            }
        }

        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            val m = m__m
            if (m != null && m.isRedirect("-6afed9c9", 2)) {
                m.invocationDispatch("-6afed9c9", 2, this, text, start, before, count)
                return
            }
            // The whole current text is pushed on every edit, not just the changed range; a null
            // text becomes an empty string.
            LaunchCmdBuilder.setDirectLinkCmd(text?.toString().orEmpty())
        }

        override fun afterTextChanged(s: Editable?) {
            val m = m__m
            if (m != null && m.isRedirect("-6afed9c9", 0)) {
                m.invocationDispatch("-6afed9c9", 0, this, s)
            }
        }
    }

    /**
     * Click action that keeps the context it was built with and starts an upgrade check with it,
     * passing null and true.
     */
    class ClearCacheAction(private val ctx: Context) : () -> Unit {
        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }
        override fun invoke() {
            val m = m__m
            if (m != null && m.isRedirect("-533e87b", 0)) {
                m.invocationDispatch("-533e87b", 0, this, *EmptyArgs.EMPTY)
                return
            }
            // The context comes from the page constructor, not from ActivityStack, so this works
            // even when no activity is on top.
            UpgradeManager.startUpgradeCheck(ctx, null, true)
        }
    }

    /**
     * Opens an UpgradeDialog filled with fixed sample text on the top activity.
     */
    object ShowUpdateDialogAction : () -> Unit {
        @JvmField
        var m__m: RuntimeDirector? = null

        override fun invoke() {
            val m = m__m
            if (m != null && m.isRedirect("-533e87d", 0)) {
                m.invocationDispatch("-533e87d", 0, this, *EmptyArgs.EMPTY)
                return
            }
            // The non-null assertion throws if ActivityStack has no top activity when the button
            // is tapped.
            UpgradeDialog(
                ActivityStack.topActivity()!!,
                "1.优化了什么什么的\n2.提高了什么什么\n3.加快了什么什么",
                "更新啦",
                "",
                "",
                16,
                1,
                0,
                0,
                "1.0.0",
                "",
                null,
                ""
            ).show()
        }
    }

    /**
     * Shows a non-dismissible MessageRemarkDialog with fixed sample agreement text and a single
     * acknowledge button.
     */
    object ShowServiceAgreementAction : () -> Unit {
        @JvmField
        var m__m: RuntimeDirector? = null

        override fun invoke() {
            val m = m__m
            if (m != null && m.isRedirect("-533e879", 0)) {
                m.invocationDispatch("-533e879", 0, this, *EmptyArgs.EMPTY)
                return
            }
            // Throws if there is no top activity or if it is not an AppCompatActivity, because
            // MessageRemarkDialog is built from an AppCompatActivity here.
            val activity =
                ActivityStack.topActivity()!! as AppCompatActivity
            val dialog = MessageRemarkDialog(activity)
            // The dialog cannot be dismissed by the user, so the positive button is the only way
            // to close it.
            dialog.setDismissible(false)
            dialog.positiveButtonText = "知道了"
            dialog.title = "XXXX规则"
            dialog.setMessage("    欢迎使用星辰乐园App！在您使用星辰乐园App产品或服务前，请认真阅读并充分理解星辰乐园用户协议及隐私政策。当您点击同意并开始使用产品服务时，  即表示你已理解并同意该条款内容，该条款将对你产生法律约束力。\n" +
                    "当您点击同意并开始使用产品服务时服务时即表示你已理解并同意该条款容。\n" +
                    "    当您点击同意并开始使用产品服时即表示你已理解并同意该条款内容，该条款将对你产生法律约束力。当您点击同意并开始使用产品服务约并分理解星辰乐园用户协议及隐私政法律约并分理解")
            dialog.show()
        }

    }

    /**
     * Same dialog setup as ShowServiceAgreementAction, with a shorter message.
     */
    object ShowPrivacyDialogAction : () -> Unit {
        @JvmField
        var m__m: RuntimeDirector? = null

        override fun invoke() {
            val m = m__m
            if (m != null && m.isRedirect("-533e87a", 0)) {
                m.invocationDispatch("-533e87a", 0, this, *EmptyArgs.EMPTY)
                return
            }
            val activity =
                ActivityStack.topActivity()!! as AppCompatActivity
            val dialog = MessageRemarkDialog(activity)
            dialog.setDismissible(false)
            dialog.positiveButtonText = "知道了"
            dialog.title = "XXXX规则"
            dialog.setMessage("欢迎使用星辰乐园App！在您使用星辰乐园App产品或服务前，请认真阅读并充分理解星辰乐园用户协议及隐私政策。当您点击同意并开始使用产品服务时，  即表示你已理解并同意该条款内容，该条款将对你产生法律约束力。\n" +
                    "当您点击同意并开始使用产品服务时，  即表示你已理解并同意该条款内容。")
            dialog.show()
        }

    }

    /**
     * Builds the same UpgradeDialog as ShowUpdateDialogAction; it differs only in the message and
     * in passing 2 where that action passes 1.
     */
    object ShowOutdatedDialogAction : () -> Unit {
        @JvmField
        var m__m: RuntimeDirector? = null

        override fun invoke() {
            val m = m__m
            if (m != null && m.isRedirect("-533e87c", 0)) {
                m.invocationDispatch("-533e87c", 0, this, *EmptyArgs.EMPTY)
                return
            }
            UpgradeDialog(
                ActivityStack.topActivity()!!,
                "当前版本过旧，请更新以使用最新功能",
                "更新啦",
                "",
                "",
                16,
                2,
                0,
                0,
                "1.0.0",
                "",
                null,
                ""
            ).show()
        }
    }

    /**
     * Switch listener that forwards the state to the SDK service and to LaunchCmdBuilder's bitrate
     * switching flag.
     */
    object SensorSwitchListener : CompoundButton.OnCheckedChangeListener {
        @JvmField
        var m__m: RuntimeDirector? = null

        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            val m = m__m
            if (m != null && m.isRedirect("-533e877", 0)) {
                m.invocationDispatch("-533e877", 0, this, buttonView, isChecked)
                return
            }
            // The service call is skipped when SdkHolderLocator has no service, but the builder
            // flag on the next line is still written.
            SdkHolderLocator.service()?.openSensor(isChecked)
            LaunchCmdBuilder.setBitrateSwitching(isChecked)
        }
    }

    /**
     * Switch listener that forwards the state to the SDK service's data retransmission call and to
     * LaunchCmdBuilder's auto-select flag.
     */
    object DataRetransmissionSwitchListener : CompoundButton.OnCheckedChangeListener {
        @JvmField
        var m__m: RuntimeDirector? = null

        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            val m = m__m
            if (m != null && m.isRedirect("-533e876", 0)) {
                m.invocationDispatch("-533e876", 0, this, buttonView, isChecked)
                return
            }
            // As with SensorSwitchListener, a missing service only skips this call; the builder
            // flag is always set.
            SdkHolderLocator.service()?.switchDataRetransmission(isChecked)
            LaunchCmdBuilder.setAutoSelectEnabled(isChecked)
        }
    }

    /**
     * Click action with no local body; it does something only when the director redirects it.
     */
    object NoOpAction : () -> Unit {
        @JvmField
        var m__m: RuntimeDirector? = null
        override fun invoke() {
            val m = m__m
            if (m != null && m.isRedirect("-533e878", 0)) {
                m.invocationDispatch("-533e878", 0, this, *EmptyArgs.EMPTY)
            }
        }
    }

    /**
     * Takes four strings and, when the top activity is MainActivity, shows an error code built
     * from them.
     */
    object SubmitDebugParamsAction : (List<String>) -> Unit {
        @JvmField
        var m__m: RuntimeDirector? = null
        override fun invoke(params: List<String>) {
            val m = m__m
            if (m != null && m.isRedirect("4ff68265", 0)) {
                m.invocationDispatch("4ff68265", 0, this, params)
                return
            }
            // Entries 0 and 3 must parse as Int. A non-numeric entry, or a list shorter than four,
            // throws inside the try and ends in a toast instead of a crash.
            try {
                // When the top activity is anything else, nothing is shown and no toast appears.
                if (ActivityStack.topActivity() is MainActivity) {
                    (ActivityStack.topActivity() as MainActivity).showErrorCode(
                        params[0].toInt(),
                        params[1],
                        params[2],
                        params[3].toInt()
                    )
                }
            } catch (e: Exception) {
                // The toast asks the user to check that the input is valid.
                ErrorNotifier.showToast(
                    ActivityStack.topActivity(),
                    "请检查输入是否合法"
                )
            }

        }

    }


    /**
     * Click action for one environment button; it holds the env name, the button and the page so
     * the download can report back on that button.
     */
    class LoadRuntimeConfigAction(
        private val configName: String,
        private val button: Button,
        private val page: MiHoYoDebugPage,
        private val context: Context
    ) : () -> Unit {
        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }

        override fun invoke() {
            val m = m__m
            if (m != null && m.isRedirect("-62d0545f", 0)) {
                m.invocationDispatch("-62d0545f", 0, this, *EmptyArgs.EMPTY)
                return
            }

            // The env name is appended to a fixed path prefix ending in runtimeConfig_; for
            // example "sandbox" gives a key ending in runtimeConfig_sandbox, to which
            // downloadCustomConfig then adds .json.
            val key = "10.6.0/nap_cn/Android/runtimeConfig_${configName}"
            // The button passed along is the one that was tapped, so its text shows the result of
            // this download.
            page.downloadCustomConfig(key, button)
        }
    }

    /**
     * Watcher that stores the final field text as the SDK command line once each edit completes.
     */
    object TokenFieldWatcher : TextWatcher {
        @JvmField
        var m__m: RuntimeDirector? = null

        override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            val m = m__m
            if (m != null && m.isRedirect("6bcd735b", 1)) {
                m.invocationDispatch("6bcd735b", 1, this, text, start, count, after)
            }
        }

        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            val m = m__m
            if (m != null && m.isRedirect("6bcd735b", 2)) {
                m.invocationDispatch("6bcd735b", 2, this, text, start, before, count)
            }
        }

        override fun afterTextChanged(s: Editable?) {
            val m = m__m
            if (m != null && m.isRedirect("6bcd735b", 0)) {
                m.invocationDispatch("6bcd735b", 0, this, s)
                return
            }
            // This runs in afterTextChanged, so the value is the full text after the change.
            LaunchCmdBuilder.setSdkCmdLine(s.toString())
        }
    }

    /**
     * Watcher that stores the final field text as the WL environment after each edit.
     */
    object ServerFieldWatcher : TextWatcher {
        @JvmField
        var m__m: RuntimeDirector? = null

        override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            val m = m__m
            if (m != null && m.isRedirect("6bcd735a", 1)) {
                m.invocationDispatch("6bcd735a", 1, this, text, start, count, after)
            }
        }

        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            val m = m__m
            if (m != null && m.isRedirect("6bcd735a", 2)) {
                m.invocationDispatch("6bcd735a", 2, this, text, start, before, count)
            }
        }

        override fun afterTextChanged(s: Editable?) {
            val m = m__m
            if (m != null && m.isRedirect("6bcd735a", 0)) {
                m.invocationDispatch("6bcd735a", 0, this, s)
                return
            }
            // Same pattern as TokenFieldWatcher, but the text goes to setWlEnvironment.
            LaunchCmdBuilder.setWlEnvironment(s.toString())
        }
    }


    /**
     * URL shown as the default in the feedback dialog. It is declared without an initializer and
     * gets its first value at the end of init, and each submit of that dialog overwrites it.
     */
    private var feedbackUrl: String

    /**
     * Every view lookup uses a non-null assertion, so a layout missing any of these ids throws
     * while the page is built.
     */
    init {
        // The info text is built from the top activity, not from the page's own context.
        val topContext = ActivityStack.topActivity() as Context
        title = "业务调试页面"
        // The last value maps hashCode() % 100, which lies in -99..99, to a positive bucket: 42
        // gives 43, while -37 gives -36, which is below zero, so 101 is added for 64.
        findViewById<TextView>(R.id.jpushText)!!.text =
            "deviceid:" + DeviceInfo2.instance.getDeviceId(topContext) + " \nuid:" + UserSession.getUserId() + " \ncombo_token:" + UserSession.getComboToken() + " \n当前渠道:" + getChannel(topContext) + "\nDeviceIdHashMod : " +
                (DeviceIdProvider.getDeviceIdValue(topContext).hashCode() % 100).let { if (it + 1 < 0) it + 101 else it + 1 }
        // A tap copies the whole info block to the clipboard, reading the text again at tap time.
        findViewById<TextView>(R.id.jpushText)!!.onClick {
            DeviceInfo2.instance.copyToClipboard(findViewById<TextView>(R.id.jpushText)!!.text.toString())
        }
        // appEnv.env is used as an index into this array, so 0 gives APP_ENV_QA and 2 gives
        // APP_ENV_ONLINE; an index outside 0..7 gives an empty name.
        val envName = arrayOf(
            "APP_ENV_QA", "APP_ENV_PRE_ONLINE", "APP_ENV_ONLINE", "APP_ENV_UE",
            "APP_ENV_SANDBOX", "APP_ENV_PTS", "APP_ENV_EXAM", "APP_ENV_BETA"
        ).getOrNull(RuntimeConfigManager.getConfig().appEnv.env) ?: ""
        // loadVersion is read once here, so later changes are not shown until the page is built
        // again.
        findViewById<TextView>(R.id.baseInfoText)!!.text =
            "CloudSdk \n" +
            "\tProvider : examplevendor\n" +
            "\tbuildVersion : 6.3.0.7\n" +
            "\tloadVersion : " + LaunchCmdBuilder.getGameIdentifier() + "\n" +
            "examplevendorSdk \n" +
            "\tVersion: 2.47.0_20260107_095800\n" +
            "CurrentEnv : " + envName

        // env switch buttons
        for (env in arrayOf("test", "sandbox", "pts", "beta", "exam", "pre", "online")) {
            // Inside run, this is the page's context, so each Button is created with it.
            context.run {
                Button(this).also {
                    it.text = env
                    // Each button gets its own LoadRuntimeConfigAction holding its env name.
                    it.onClick(LoadRuntimeConfigAction(env, it, this@MiHoYoDebugPage, context))
                }
            }.also {
                findViewById<LinearLayout>(R.id.switchEnvButtonContainer)!!.addView(it)
            }
        }

        findViewById<Button>(R.id.downloadCustomConfig)!!.also {
            it.onClick {
                // The file name is read when the button is tapped, so edits made after setup are
                // used; downloadCustomConfig adds .json to it.
                val fileName = findViewById<EditText>(R.id.etCustomConfigFile)!!.text.toString()
                downloadCustomConfig(fileName, findViewById<Button>(R.id.downloadCustomConfig)!!)
            }
        }

        //cmdline
        findViewById<EditText>(R.id.etCustomCmdline)!!.addTextChangedListener(ParamFieldWatcher)

        findViewById<Button>(R.id.mFakePullGoodsFailed)!!.also {
            it.onClick(FloatPullGoodsFailedSpamAction)
        }

        findViewById<Button>(R.id.mFakePayResultFailed)!!.also {
            it.onClick(DebugPayFailureLogger)
        }

        findViewById<Button>(R.id.btnReportAlert)!!.also {
            it.onClick {
                // Sends the same alert 20 times. If the serial field matches no AlertSerial, the
                // return@onClick leaves the whole click handler, so nothing is reported at all
                // rather than one iteration being skipped.
                for (i in 0 until 20) {
                    AlertReporter.getInstance().reportAlert(
                        findViewById<EditText>(R.id.etAlertSerial)!!.text.toString().parseIntOrZero().let { s -> AlertSerial.values().firstOrNull { it.serial == s } } ?: return@onClick,
                        "测试告警",
                        findViewById<EditText>(R.id.etAlertExtra)!!.text.toString().parseIntOrZero()
                    )
                }
            }
        }

        findViewById<Button>(R.id.btnReportImmediately)!!.also {
            it.onClick(DebugTestEventReporter)
        }

        findViewById<Button>(R.id.mParamsWeLinkErrorCode)!!.also {
            it.onClick { showReportErrorDialog() }
        }

        // Does nothing unless the top activity is MainActivity.
        findViewById<Button>(R.id.mParamsDebugShow)!!.also {
            it.onClick {
                if (ActivityStack.topActivity() is MainActivity) {
                    val debugShowButton = findViewById<Button>(R.id.mParamsDebugShow)!!
                    // The button's current text decides the direction: if it reads as the close
                    // label, debug info is hidden and the label flips to open, and otherwise the
                    // reverse.
                    if (debugShowButton.text == ActivityStack.topActivity()?.getString(R.string.wolf_debug_close_show)) {
                        (ActivityStack.topActivity() as MainActivity).setDebugInfoVisible(false)
                        findViewById<Button>(R.id.mParamsDebugShow)!!.text =
                            ActivityStack.topActivity()?.getString(R.string.wolf_debug_open_show)
                    } else {
                        (ActivityStack.topActivity() as MainActivity).setDebugInfoVisible(true)
                        findViewById<Button>(R.id.mParamsDebugShow)!!.text =
                            ActivityStack.topActivity()?.getString(R.string.wolf_debug_close_show)
                    }
                }
            }
        }

        findViewById<Switch>(R.id.mCbUseOldCmdline)!!.also {
            // The switch is set before its listener is attached, so the initial value does not
            // call setForceSdkCmdLine.
            it.isChecked = LaunchCmdBuilder.isForceSdkCmdLine()
        }.setOnCheckedChangeListener(DebugToggleListener)

        findViewById<Button>(R.id.btnDelayConfirm)!!.also {
            it.onClick {
                // The delay text is parsed with parseLongOrZero at tap time.
                LaunchCmdBuilder.setClipboardDelay(
                    findViewById<EditText>(R.id.etGetClipboardDelay)!!.text.toString().parseLongOrZero()
                )
            }
        }

        findViewById<Button>(R.id.mInGameTopNotice)!!.also {
            it.onClick(InGameTopNoticeAction)
        }

        findViewById<Button>(R.id.mInGameTopSingleNotice)!!.also {
            it.onClick(InGameTopSingleNoticeAction)
        }

        // normal SDK info
        findViewById<Button>(R.id.mShowCloudSdkVersion)!!.also {
            it.onClick {
                // When SdkHolderLocator has no service, the null is concatenated into the message
                // as the text null.
                ErrorNotifier.showToast(context, "当前云SDK版本号为：" + SdkHolderLocator.getService()?.getSdkVer())
            }
        }

        findViewById<Button>(R.id.mEnvEnsure)!!.also {
            it.onClick(EnvEnsureAction)
        }

        findViewById<Button>(R.id.mOpenBrowserBtn)!!.also {
            it.onClick {
                val activity = ActivityStack.topActivity()
                // The URL typed in the field is opened only if some activity is on top; otherwise
                // the tap is ignored.
                if (activity != null) {
                    CloudWebManager.openWebView(activity, findViewById<EditText>(R.id.mOpenBrowserEt)!!.text.toString())
                }
            }
        }

        findViewById<Button>(R.id.mDeepLinkBtn)!!.also {
            it.onClick(DeepLinkAction)
        }

        findViewById<Button>(R.id.mFeedbackBtn)!!.also {
            it.onClick { showFeedbackDialog() }
        }

        findViewById<Switch>(R.id.mBrasaTorOpenSwitch)!!.also {
            // When the key has never been written, the switch falls back to
            // isDebugBuild() instead of false.
            it.isChecked = SPUtils.getSharedPreferences2().getBoolean("is_wolf_log_open_key", isDebugBuild())
        }.setOnCheckedChangeListener(BrasaTorSwitchListener)

        findViewById<Switch>(R.id.mLogOpen)!!.also {
            // Unlike the switch above, this key is read from the SP_TABLE_COMMON table and
            // defaults to false.
            it.isChecked = SPUtils.getSharedPreferences2(SPUtils.SpName.SP_TABLE_COMMON).getBoolean("is_log_open_key", false)
        }.setOnCheckedChangeListener(LogSwitchListener)

        //region 模拟直连
        findViewById<EditText>(R.id.etFakeDispatchIp)!!.setText(
            SPUtils.getSharedPreferences2().getString("debug_directly_link_ip", ""))
        findViewById<EditText>(R.id.etFakeDispatchUserIp)!!.setText(
            SPUtils.getSharedPreferences2().getString("debug_directly_link_user_ip", ""))
        findViewById<Switch>(R.id.mSwFakeDispatch)!!.also {
            // The fields above are filled from preferences first, so what was saved last time
            // shows up again.
            it.isChecked = SPUtils.getSharedPreferences2().getBooleanWithDefault("debug_enable_directly_link")
        }.setOnCheckedChangeListener { _, isChecked ->
            SPUtils.getSharedPreferences2().putBoolean2("debug_enable_directly_link", isChecked)
            // Turning the switch off only clears the flag; the saved IPs stay stored and refill
            // the fields next time.
            if (isChecked) {
                SPUtils.getSharedPreferences2().putString2("debug_directly_link_ip", findViewById<EditText>(R.id.etFakeDispatchIp)!!.text.toString())
                SPUtils.getSharedPreferences2().putString2("debug_directly_link_user_ip", findViewById<EditText>(R.id.etFakeDispatchUserIp)!!.text.toString())
            }
        }
        //endregion

        //region dispatch direct link
        findViewById<EditText>(R.id.etMhyHintIp)!!.setText(
            SPUtils.getSharedPreferences2().getString("debug_dispatch_directly_link_ip", ""))
        findViewById<EditText>(R.id.etMhyHintRegionId)!!.setText(
            SPUtils.getSharedPreferences2().getString("debug_dispatch_directly_region_id", ""))
        findViewById<Switch>(R.id.mSwMhyHint)!!.also {
            // Same pattern as the direct-link region above, with its own enable flag, IP key and
            // region id key.
            it.isChecked = SPUtils.getSharedPreferences2().getBooleanWithDefault("debug_enable_dispatch_directly_link")
        }.setOnCheckedChangeListener { _, isChecked ->
            SPUtils.getSharedPreferences2().putBoolean2("debug_enable_dispatch_directly_link", isChecked)
            // The IP and region id are saved only when the switch turns on.
            if (isChecked) {
                SPUtils.getSharedPreferences2().putString2("debug_dispatch_directly_link_ip", findViewById<EditText>(R.id.etMhyHintIp)!!.text.toString())
                SPUtils.getSharedPreferences2().putString2("debug_dispatch_directly_region_id", findViewById<EditText>(R.id.etMhyHintRegionId)!!.text.toString())
            }
        }
        findViewById<EditText>(R.id.etMhyHintRtcSdkConfig)!!.setText(
            SPUtils.getSharedPreferences2().getString("debug_rtc_sdk_config", ""))
        // This switch gets no initial value from LaunchCmdBuilder, so it starts in the layout's
        // state on every open.
        findViewById<Switch>(R.id.mSwMhyHintRtcSdkConfig)!!.setOnCheckedChangeListener { _, isChecked ->
            LaunchCmdBuilder.setForceDirectLink(isChecked)
            // The flag is read back from LaunchCmdBuilder after being set, and only when it is on
            // is the URL saved and fetched.
            if (LaunchCmdBuilder.isForceDirectLink()) {
                val url = findViewById<EditText>(R.id.etMhyHintRtcSdkConfig)!!.text.toString()
                SPUtils.getSharedPreferences2().putString2("debug_rtc_sdk_config", url)
                fetchRtcSdkConfig(url)
            }
        }
        // KeepAliveSwitchListener is shared with mSwKeepAlive, so both switches call the same
        // handler.
        findViewById<Switch>(R.id.mSwFilterResolution)!!.also {
            it.isChecked = LaunchCmdBuilder.isKeepAlive()
        }.setOnCheckedChangeListener(KeepAliveSwitchListener)
        findViewById<Button>(R.id.mParamsWeLink)!!.also {
            it.onClick(DebugProxyDialogAction)
        }
        //endregion

        findViewById<Switch>(R.id.mSwKeepAlive)!!.setOnCheckedChangeListener(KeepAliveSwitchListener)

        //region crash 测试Listener
        findViewById<Button>(R.id.mBtnTriggerCrash)!!.setOnClickListener(DebugFakeCrashListener)
        //endregion

        //region ANR 测试Listener
        findViewById<Button>(R.id.mBtnTriggerANR)!!.setOnClickListener(DebugAnrClickListener)
        //endregion

        findViewById<Button>(R.id.mUpdateDialog1)!!.also {
            it.onClick(ShowUpdateDialogAction)
        }

        findViewById<Button>(R.id.mUpdateDialog2)!!.also {
            it.onClick(ShowOutdatedDialogAction)
        }

        findViewById<Button>(R.id.mUpdateBtn)!!.also {
            it.onClick(ClearCacheAction(context))
        }

        findViewById<Button>(R.id.mMsgDiaBtn1)!!.also {
            it.onClick(ShowPrivacyDialogAction)
        }

        findViewById<Button>(R.id.mMsgDiaBtn2)!!.also {
            it.onClick(ShowServiceAgreementAction)
        }

        // The NoOpAction click handler is set first, then the initial state, and the change
        // listener is attached last so setup does not call SensorSwitchListener.
        findViewById<Switch>(R.id.mSwOpenSensor)!!.also {
            it.onClick(NoOpAction)
        }.also {
            it.isChecked = LaunchCmdBuilder.isBitrateSwitching()
        }.setOnCheckedChangeListener(SensorSwitchListener)

        findViewById<Switch>(R.id.mSwRetransmission)!!.also {
            it.isChecked = LaunchCmdBuilder.isAutoSelectEnabled()
        }.setOnCheckedChangeListener(DataRetransmissionSwitchListener)

        findViewById<Switch>(R.id.mSwForwardErrorCorrection)!!.also {
            it.isChecked = LaunchCmdBuilder.isMlEnabled()
        }.setOnCheckedChangeListener(ForwardErrorCorrectionSwitchListener)

        findViewById<Switch>(R.id.mSwSkipGetNodeList)!!.also {
            it.isChecked = LaunchCmdBuilder.isResolutionLocked()
        }.setOnCheckedChangeListener(ResolutionLockListener)


        findViewById<Switch>(R.id.mSwPreview)!!.also {
            it.isChecked = SPUtils.getSharedPreferences2().getBoolean("key_switch_preview", false)
        }.setOnCheckedChangeListener(PreviewSwitchListener)


        findViewById<Switch>(R.id.mDebugNetState)!!.also {
            it.isChecked = SPUtils.getSharedPreferences2().getBoolean("key_switch_preview", true)
        }.setOnCheckedChangeListener(PreviewSwitchMainListener)

        findViewById<Button>(R.id.mFetchHomeBg)!!.also {
            it.onClick(FetchHomeBgAction)
        }



        // The field is filled only when a value exists, and before the watcher is attached, so
        // prefilling does not call setSdkCmdLine again.
        if (LaunchCmdBuilder.getSdkCmdLine().isNotEmpty()) {
            findViewById<EditText>(R.id.etKeepAliveDuration)!!.setText(LaunchCmdBuilder.getSdkCmdLine())
        }
        // From here on, every edit of this field replaces the SDK command line.
        findViewById<EditText>(R.id.etKeepAliveDuration)!!.addTextChangedListener(TokenFieldWatcher)

        // Same prefill-then-watch order as the field above, for the WL environment.
        if (LaunchCmdBuilder.getWlEnvironment().isNotEmpty()) {
            findViewById<EditText>(R.id.etGameKeepAliveDuration)!!.setText(LaunchCmdBuilder.getWlEnvironment())
        }
        findViewById<EditText>(R.id.etGameKeepAliveDuration)!!.addTextChangedListener(ServerFieldWatcher)

        findViewById<Button>(R.id.btnCustomGameData)!!.also {
            it.onClick { showGamePipelineDialog() }
        }

        findViewById<Button>(R.id.btnAbTest)!!.also {
            it.onClick(ShowAbTestDialogAction)
        }

        findViewById<Button>(R.id.btnMultilanguage)!!.also {
            it.onClick(MultiLanguageAction)
        }

        findViewById<Switch>(R.id.mSwGamepadEnable)!!.also {
            it.isChecked = LaunchCmdBuilder.isLinkReady()
        }.setOnCheckedChangeListener(GamepadSwitchListener)

        // 创建订单按钮
        findViewById<Button>(R.id.btnPayCreateOrder)!!.also {
            it.onClick(PayDebugAction)
        }

        findViewById<Switch>(R.id.mSwRichTap)!!.also {
            it.isChecked = RichTapManager.isEnabled()
        }.setOnCheckedChangeListener(RichTapSwitchListener)

        // The definite assignment the declaration needs; it sets the default that
        // showFeedbackDialog falls back to.
        feedbackUrl = CloudConfig.feedbackUrl
    }

    /**
     * Returns the panel layout that holds every view this page looks up by id.
     */
    override fun getLayoutResId(): Int {
        return R.layout.activity_debug_panel
    }

    /**
     * Downloads a JSON config named by fileName and reports the outcome through btn's text. It is
     * called from the custom config button and from each environment button.
     */
    fun downloadCustomConfig(fileName: String, btn: Button) {
        AppLog.d("downloadConfig: fileName = $fileName")

        // The name goes into the URL path unchanged, with .json appended; for example "abc"
        // requests configs/abc.json.
        val request = Request.Builder()
            .url("https://object-storage.example:9000/cloud-game-android/configs/$fileName.json")
            .build()

        // A new client is built for each download; enqueue runs the call off the main thread and
        // returns at once.
        val okHttpClient = OkHttpClient.Builder().build()
        okHttpClient.newCall(request).enqueue(
            object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    // OkHttp callbacks run on a background thread, so every button update is
                    // posted to the main handler.
                    getMainHandler().post {
                        btn.text = "配置下载失败，点击重试"
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    // A non-2xx status counts as a failure; the response is closed here because
                    // its body is never read.
                    if (!response.isSuccessful) {
                        getMainHandler().post {
                            btn.text = "配置下载失败，点击重试"
                        }
                        response.close()
                        return
                    }

                    // string() reads the whole body and closes it; a null body is reported as a
                    // failure.
                    val res = response.body?.string()
                    if (res == null) {
                        getMainHandler().post {
                            btn.text = "配置下载失败，点击重试"
                        }
                    } else {
                        // The body is stored through RuntimeConfigManager.saveCachedConfig as the
                        // cached config, and the button text says the change takes effect after a
                        // restart.
                        RuntimeConfigManager.saveCachedConfig(context, res)
                        getMainHandler().post {
                            btn.text = "配置下载成功，重启生效"
                        }
                    }
                }
            }
        )
    }

    /**
     * Fetches text from url asynchronously and sets it as the RTC SDK config; it is called when
     * the forced direct-link switch turns on.
     */
    private fun fetchRtcSdkConfig(url: String) {
        // The previous config is cleared and the field turns dark grey first, so a failed fetch
        // leaves an empty config and no green mark.
        LaunchCmdBuilder.setRtcSdkConfig("")
        findViewById<EditText>(R.id.etMhyHintRtcSdkConfig)!!.setTextColor(Color.parseColor("#333333"))
        val request = Request.Builder()
            .url(if (!url.startsWith("http")) "http://$url" else url)
            .build()

        val okHttpClient = OkHttpClient.Builder().build()
        okHttpClient.newCall(request).enqueue(
            object : Callback {
                // A network failure is ignored, so the config stays empty from the clear above.
                override fun onFailure(call: Call, e: IOException) {
                }

                override fun onResponse(call: Call, response: Response) {
                    if (!response.isSuccessful) {
                        response.close()
                        return
                    }

                    val res = response.body?.string()
                    // A successful body becomes the RTC SDK config and the field text turns green
                    // to show it loaded.
                    if (res != null) {
                        LaunchCmdBuilder.setRtcSdkConfig(res)
                        findViewById<EditText>(R.id.etMhyHintRtcSdkConfig)!!.setTextColor(Color.parseColor("#11aa11"))
                    }
                }
            }
        )
    }

    /**
     * InlinedApi is suppressed because TYPE_APPLICATION_OVERLAY is only used behind the version
     * check below.
     */
    @SuppressLint("InlinedApi")
    private fun showGamePipelineDialog() {
        ActivityStack.topActivity()!!.let {
            it.showInputDialog(arrayOf("请输入自定义游戏管道信息"), DebugSdkInputSubmitter)
        }?.create()?.apply {
            // The dialog window uses TYPE_APPLICATION_OVERLAY from Android O on and
            // TYPE_SYSTEM_ALERT before it; the same setup follows in the two dialog methods below.
            window?.apply {
                setType(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    } else {
                        WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
                    }
                )
            }
        }?.show()
    }

    @SuppressLint("InlinedApi")
    private fun showFeedbackDialog() {
        // The single field is prefilled with the current feedbackUrl, so the last submitted URL is
        // offered again.
        ActivityStack.topActivity()!!.let {
            it.showPairInputDialog(arrayOf(arrayOf("请输入客诉链接", feedbackUrl))) { list: List<String> ->
                try {
                    // A blank entry, or an exception such as an empty result list, resets
                    // feedbackUrl to CloudConfig.feedbackUrl.
                    feedbackUrl = list[0]
                    if (isEmptyText(feedbackUrl)) {
                        feedbackUrl = CloudConfig.feedbackUrl
                    }
                } catch (e: Exception) {
                    feedbackUrl = CloudConfig.feedbackUrl
                }
                // The web view opens only when the top activity is an AppCompatActivity; otherwise
                // the URL is still stored but nothing opens.
                val activity = ActivityStack.topActivity() as? AppCompatActivity
                if (activity != null) {
                    AppLog.d("open feedback url -> $feedbackUrl")
                    CloudWebManager.openWebView(activity, feedbackUrl)
                }
            }
        }?.create()?.apply {
            window?.apply {
                setType(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    } else {
                        WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
                    }
                )
            }
        }?.show()
    }

    @SuppressLint("InlinedApi")
    private fun showReportErrorDialog() {
        // Asks for code, msg, errorFunc and a delay in seconds that is prefilled with 0, and hands
        // the entered values to ShowReportErrorSubmitter.
        ActivityStack.topActivity()!!.let {
            it.showPairInputDialog(
                arrayOf(
                    arrayOf("请输入code", ""),
                    arrayOf("请输入msg", ""),
                    arrayOf("请输入errorFunc", ""),
                    arrayOf("请输入延迟(秒)", "0")
                ), ShowReportErrorSubmitter
            )
        }?.create()?.apply {
            window?.apply {
                setType(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    } else {
                        WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
                    }
                )
            }
        }?.show()
    }
}
