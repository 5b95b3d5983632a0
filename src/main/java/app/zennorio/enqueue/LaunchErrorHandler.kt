/*
 * Handles launch errors that arrive as a code, message and cause. Two wallet codes open a dialog
 * the user cannot cancel, which can offer a button that starts payment through the registered
 * PayService. The queue's error callback then gets code 0 and an empty message. Every other code
 * is forwarded unchanged. The handler and its charge action both offer each call to an optional
 * RuntimeDirector first.
 */
package app.zennorio.enqueue

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.landaren.zennorio.BuildConfig
import app.dialog.MessageRemarkDialog
import app.service.ServiceRegistry
import app.language.LanguageManager
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.interfaces.pay.PayService
import com.landaren.zennorio.track.TrackPlayerRecharge
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class LaunchErrorHandler(
    private val context: Context,
    private val activity: AppCompatActivity
) : (Int, String, Throwable) -> Unit {

    companion object {
        /**
         * Shared by all instances; while it is null, every call runs the local logic.
         */
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    override fun invoke(code: Int, msg: String, cause: Throwable) {
        val runtimeDirector = runtimeDirector
        // If the director claims this method's key, it gets the original arguments and nothing
        // below runs, so neither the dialog nor the queue callback fires.
        if (runtimeDirector != null && runtimeDirector.isRedirect("-79c3cb32", 0)) {
            runtimeDirector.invocationDispatch("-79c3cb32", 0, this, code, msg, cause)
            return
        }
        // Wallet errors show a recharge dialog instead of being forwarded with their code.
        if (code == -110003 || code == -110008) {
            val isVip = CloudConfig.isKeyEnabled(
                context,
                "cg.key_function_charge"
            )
            // -110008 selects the owed-coin message; -110003 selects the insufficient-wallet
            // message, or its overseas variant when BuildConfig.isOversea is set.
            val errorCoinOwed = code == -110008
            MessageRemarkDialog(activity).apply {
                setTitleText(
                    LanguageManager.getString(
                        "launcher_title_wallet_insufficient"
                    )
                )
                setMessage(
                    LanguageManager.getString(
                        if (errorCoinOwed) {
                            "error_coin_owed"
                        } else if (BuildConfig.isOversea) {
                            "launcher_content_wallet_insufficient_oversea"
                        } else {
                            "launcher_content_wallet_insufficient"
                        }
                    )
                )
                setCancelable(false)
                // With the config key enabled, the cancel button is hidden and no confirm text or
                // positive action is set.
                if (isVip) {
                    setCancelVisible(false)
                } else {
                    setConfirmText(LanguageManager.getString("common_goto_charge"))
                    setPositiveAction(ChargeAction(activity))
                }
                show()
            }
            // This runs right after show(), not when the dialog closes; a null callback is
            // skipped.
            QueueManager.errorCallbackValue?.invoke(0, "")
        } else {
            QueueManager.errorCallbackValue?.invoke(code, msg)
        }
    }

    private class ChargeAction(private val activity: AppCompatActivity) : () -> Unit {

        companion object {
            @JvmField
            var runtimeDirector: RuntimeDirector? = null
        }

        override fun invoke() {
            val runtimeDirector = runtimeDirector
            // Same redirect check as the outer handler, under its own key and with no arguments.
            if (runtimeDirector != null && runtimeDirector.isRedirect(
                    "6266968e",
                    0
                )
            ) {
                runtimeDirector.invocationDispatch(
                    "6266968e",
                    0,
                    this,
                    *emptyArray<Any?>()
                )
            } else {
                // If no PayService is registered, the tap does nothing.
                ServiceRegistry.getService(PayService::class.java)?.pay(
                    context = activity,
                    source = TrackPlayerRecharge.Source.LaunchCheckGameTimeTaskDialog
                )
            }
        }
    }
}
