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
import tracker.ActivityStack
import app.upgrade.UpgradeManager
import app.upgrade4.UpgradeDialog
import com.landaren.gamecloud.playcenter.main.MainActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * Each listener and action checks m__m first. When it is set and isRedirect reports true for this
 * class id and method index, the call goes to invocationDispatch and the body below is skipped. A
 * null m__m always runs the local body.
 */
class MiHoYoDebugPage {
    /**
     * Mirrors the switch state into LaunchCmdBuilder's force-SDK command-line flag.
     */
    object DebugToggleListener : CompoundButton.OnCheckedChangeListener {
        @JvmField
        var m__m: RuntimeDirector? = null

        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            val m = m__m
            if (m != null && m.isRedirect("-533e8ba", 0)) {
                m.invocationDispatch("-533e8ba", 0, this, buttonView, isChecked)
                return
            }
            LaunchCmdBuilder.setForceSdkCmdLine(isChecked)
        }
    }

    /**
     * Method indexes for "-6afed9c9" are 0 for afterTextChanged, 1 for beforeTextChanged and 2 for
     * onTextChanged. They must stay paired with those methods. The same numbering is used by the
     * other two watchers.
     */
    object ParamFieldWatcher : TextWatcher {
        @JvmField
        var m__m: RuntimeDirector? = null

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
            // Pushes the whole field text on every edit. Null text becomes an empty string, not
            // "null".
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
     * m__m lives in the companion, so one director serves every instance. The instance itself is
     * still passed as the receiver.
     */
    class ClearCacheAction(private val ctx: Context) : () -> Unit {
        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }
        override fun invoke() {
            val m = m__m
            if (m != null && m.isRedirect("-533e87b", 0)) {
                m.invocationDispatch("-533e87b", 0, this, EmptyArgs.EMPTY)
                return
            }
            UpgradeManager.clearCache(ctx, null, true)
        }
    }

    object ShowUpdateDialogAction : () -> Unit {
        @JvmField
        var m__m: RuntimeDirector? = null

        override fun invoke() {
            val m = m__m
            if (m != null && m.isRedirect("-533e87d", 0)) {
                m.invocationDispatch("-533e87d", 0, this, EmptyArgs.EMPTY)
                return
            }
            // This dialog and the one in ShowOutdatedDialogAction differ only in the message and
            // the seventh argument: 1 here, 2 there.
            UpgradeDialog(
                ActivityStack.currentActivity()!!,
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

    object ShowServiceAgreementAction : () -> Unit {
        @JvmField
        var m__m: RuntimeDirector? = null

        override fun invoke() {
            val m = m__m
            if (m != null && m.isRedirect("-533e879", 0)) {
                m.invocationDispatch("-533e879", 0, this, EmptyArgs.EMPTY)
                return
            }
            // Throws if there is no current activity, or if the current activity is not an
            // AppCompatActivity.
            val activity =
                ActivityStack.currentActivity()!! as AppCompatActivity
            val dialog = MessageRemarkDialog(activity)
            dialog.setDismissible(false)
            dialog.positiveButtonText = "知道了"
            dialog.title = "XXXX规则"
            dialog.setMessage("    欢迎使用星辰乐园App！在您使用星辰乐园App产品或服务前，请认真阅读并充分理解星辰乐园用户协议及隐私政策。当您点击同意并开始使用产品服务时，  即表示你已理解并同意该条款内容，该条款将对你产生法律约束力。\n" +
                    "当您点击同意并开始使用产品服务时服务时即表示你已理解并同意该条款容。\n" +
                    "    当您点击同意并开始使用产品服时即表示你已理解并同意该条款内容，该条款将对你产生法律约束力。当您点击同意并开始使用产品服务约并分理解星辰乐园用户协议及隐私政法律约并分理解")
            dialog.show()
        }

    }

    object ShowPrivacyDialogAction : () -> Unit {
        @JvmField
        var m__m: RuntimeDirector? = null

        override fun invoke() {
            val m = m__m
            if (m != null && m.isRedirect("-533e87a", 0)) {
                m.invocationDispatch("-533e87a", 0, this, EmptyArgs.EMPTY)
                return
            }
            val activity =
                ActivityStack.currentActivity()!! as AppCompatActivity
            val dialog = MessageRemarkDialog(activity)
            dialog.setDismissible(false)
            dialog.positiveButtonText = "知道了"
            dialog.title = "XXXX规则"
            dialog.setMessage("欢迎使用星辰乐园App！在您使用星辰乐园App产品或服务前，请认真阅读并充分理解星辰乐园用户协议及隐私政策。当您点击同意并开始使用产品服务时，  即表示你已理解并同意该条款内容，该条款将对你产生法律约束力。\n" +
                    "当您点击同意并开始使用产品服务时，  即表示你已理解并同意该条款内容。")
            dialog.show()
        }

    }

    object ShowOutdatedDialogAction : () -> Unit {
        @JvmField
        var m__m: RuntimeDirector? = null

        override fun invoke() {
            val m = m__m
            if (m != null && m.isRedirect("-533e87c", 0)) {
                m.invocationDispatch("-533e87c", 0, this, EmptyArgs.EMPTY)
                return
            }
            UpgradeDialog(
                ActivityStack.currentActivity()!!,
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
     * The SDK call is skipped when sdkHolderService() returns null, but the launch-command flag is
     * still updated. The switch and the next launch can therefore disagree.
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
            SdkHolderLocator.sdkHolderService()?.openSensor(isChecked)
            LaunchCmdBuilder.setBitrateSwitching(isChecked)
        }
    }

    /**
     * Same null handling as SensorSwitchListener: LaunchCmdBuilder is always updated, and the SDK
     * only when a service exists.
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
            SdkHolderLocator.sdkHolderService()?.switchDataRetransmission(isChecked)
            LaunchCmdBuilder.setAutoSelectEnabled(isChecked)
        }
    }

    /**
     * Has no local body, so only the redirect path does anything.
     */
    object NoOpAction : () -> Unit {
        @JvmField
        var m__m: RuntimeDirector? = null
        override fun invoke() {
            val m = m__m
            if (m != null && m.isRedirect("-533e878", 0)) {
                m.invocationDispatch("-533e878", 0, this, EmptyArgs.EMPTY)
            }
        }
    }

    /**
     * params needs at least four entries, and entries 0 and 3 must parse as Int. A short list or a
     * non-numeric value throws inside the try and shows the input-check error instead of crashing.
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
            try {
                // When the current activity is not MainActivity, the parameters are dropped with
                // no error shown.
                if (ActivityStack.currentActivity() is MainActivity) {
                    (ActivityStack.currentActivity() as MainActivity).applyDebugParams(
                        params[0].toInt(),
                        params[1],
                        params[2],
                        params[3].toInt()
                    )
                }
            } catch (e: Exception) {
                ErrorNotifier.showError(
                    ActivityStack.currentActivity(),
                    "请检查输入是否合法"
                )
            }

        }

    }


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

        /**
         * Builds a versioned runtime-config key and hands it, with the button, to the page for
         * download.
         */
        override fun invoke() {
            val m = m__m
            if (m != null && m.isRedirect("-62d0545f", 0)) {
                m.invocationDispatch("-62d0545f", 0, this, EmptyArgs.EMPTY)
                return
            }

            // For configName "test" the key is "10.6.0/nap_cn/Android/runtimeConfig_test".
            val key = "10.6.0/nap_cn/Android/runtimeConfig_${configName}"
            page.downloadCustomConfigFor(key, button)
        }
    }

    /**
     * Only afterTextChanged (index 0) does local work here: it replaces the SDK command line with
     * the full field text after each edit.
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
            LaunchCmdBuilder.setSdkCmdLine(s.toString())
        }
    }

    /**
     * Same layout as TokenFieldWatcher, but the text is written as the environment setting.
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
            LaunchCmdBuilder.setWlEnvironment(s.toString())
        }
    }

}
