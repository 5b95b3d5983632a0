/*
 * Checks the player's wallet before a game launch and either passes the launch on or ends it with
 * a failure after showing an insufficient-balance dialog. run2 requests the wallet through
 * walletModel. Errors go to an ApiErrorHandler that dismisses the loading UI and maps the error
 * code to a LauncherError. Results go to WalletCheckCallback, which calls succeed or fail on the
 * host task. Every dialog button calls fail before any recharge, download or tracking work, so
 * once the balance is judged short the task cannot succeed. Each method first asks its companion's
 * runtimeDirector, which can take over the call.
 */
package app.launch3

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import app.announcement.RemindManager
import com.landaren.zennorio.BuildConfig
import app.dialog.MessageRemarkDialog
import app.language.LanguageManager
import app.launch.LaunchTask
import app.lifecycle.disposeOnDestroyByContext
import app.log.SoraLog
import app.error.ErrorHandler
import app.net.ApiErrorHandler
import app.pay4.WalletRepository
import app.service.ServiceRegistry
import app.track3.trackWithBody
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.zennorio.commonlib.http.entity.WalletInfo
import com.landaren.zennorio.commonlib.http.entity.insufficientcoin
import com.landaren.zennorio.commonlib.view.dialog.ImageTipsDialog
import com.landaren.zennorio.interfaces.pay.PayService
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.CreditNotEnoughAlert
import com.landaren.zennorio.track.TrackPlayerRecharge
import com.landaren.gamecloud.playcenter.bean.LaunchInfo
import com.landaren.gamecloud.playcenter.dispatch.LauncherError
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import io.reactivex.functions.Consumer
import org.json.JSONObject
import com.landaren.hotfix.runtime.patch.EmptyArgs

class CheckGameTimeTask : LaunchTask() {

    @JvmField
    val walletModel = WalletRepository()

    override fun getTaskName(): String {
        // When a runtimeDirector is set and reports a redirect for this method index, the call is
        // handed to it and the local body is skipped; run2 and accept use the same pattern.
        runtimeDirector?.let { rd ->
            if (rd.isRedirect("107a729a", 0)) {
                return rd.invocationDispatch("107a729a", 0, this, *EmptyArgs.EMPTY) as String
            }
        }
        return "CheckGameTimeTask"
    }

    override fun run2(context: Context, info: LaunchInfo) {
        runtimeDirector?.let { rd ->
            if (rd.isRedirect("107a729a", 1)) {
                rd.invocationDispatch("107a729a", 1, this, context, info)
                return
            }
        }

        // Every error path dismisses the loading UI before failing, so a failed request never
        // leaves the loading indicator showing.
        val errorHandler = ApiErrorHandler(false, false, { code, msg, _ ->
            info.loading?.dismiss()
            when (code) {
                ErrorHandler.ERROR_QUERY_LIMITED -> { // qps limit
                    fail(LauncherError.ERROR_QUERY_LIMITED.value, msg)
                }
                -100 -> { // token invalid
                    fail(LauncherError.ERROR_ACCOUNT_INVALID.value, msg)
                }

                ErrorHandler.ERROR_NET -> { // timeout
                    fail(LauncherError.ERROR_REQUEST_TIME_OUT.value, msg)
                }

                -104999 -> {
                    fail(LauncherError.WALLET_REQUEST_ERROR.value, "")
                }

                else -> {  // wallet request error
                    fail(LauncherError.WALLET_REQUEST_ERROR.value, msg)
                }
            }
        })

        // The success path is handled entirely by WalletCheckCallback, which holds this task as
        // host so it can report the outcome.
        val disposable = walletModel.fetchWallet(0)
            .subscribe(WalletCheckCallback(this, info, context), errorHandler)

        // Ties the subscription to the context's destroy so the request does not outlive the
        // screen that started it.
        disposable.disposeOnDestroyByContext(context)
    }

    /**
     * Receives the wallet result and either records it on the LaunchInfo and succeeds, or shows a
     * blocking dialog whose buttons all end the task with a failure.
     */
    class WalletCheckCallback(
        private val host: CheckGameTimeTask,
        private val info: LaunchInfo,
        private val context: Context
    ) : Consumer<BaseEntity<WalletInfo>> {

        override fun accept(result: BaseEntity<WalletInfo>) {
            runtimeDirector?.let { rd ->
                if (rd.isRedirect("-3c8f90c8", 0)) {
                    rd.invocationDispatch("-3c8f90c8", 0, this, result)
                    return
                }
            }
            // Stored before the balance check, so the wallet info reaches RemindManager even when
            // the launch is refused.
            RemindManager.setWalletInfo(result.data)
            val coinNum = result.data?.coin?.coinNum ?: 0L
            val cardAvailable = result.data?.cardAvailable() ?: false
            // Example: coinNum -5 with no available card gives true; coinNum -5 with a card, or
            // coinNum 0 either way, gives false. A missing data or coin counts as 0 and a missing
            // card flag counts as false.
            val tokenNotEnough = coinNum < 0 && !cardAvailable
            val status = result.data?.status
            // Either a status that reports insufficient coin or a negative balance without a card
            // blocks the launch.
            if ((status != null && status.insufficientcoin()) ||
                tokenNotEnough) { //数据代表余额不足
                info.loading?.dismiss()
                val isKeyFunctionCharge = CloudConfig.instance
                    .isKeyEnabled(context, "cg.key_function_charge")
                // tokenNotEnough takes priority: a negative balance fails with ERROR_COIN_OWED
                // even when the status also reports insufficient coin; only the status case alone
                // gives TIME_NOT_ENOUGH.
                val failCode = if (tokenNotEnough) {
                    LauncherError.ERROR_COIN_OWED.value
                } else {
                    LauncherError.TIME_NOT_ENOUGH.value
                }
                // A build flag chooses between the three-button image dialog and the simpler
                // message dialog; both require the context to be an AppCompatActivity, or the cast
                // throws.
                if (BuildConfig.module_creditNotEnoughDownloadAlert){
                    //去充值，回退，下载游戏
                    ImageTipsDialog(
                        context as AppCompatActivity,
                        ImageTipsDialog.ImageTipsDialogType.ImageTipsDialogTypeCreditNotEnoughDownloadAlert,
                        false,
                        0,
                        /*1. 去充值*/             if (isKeyFunctionCharge) {
                        // With the key function charge config enabled, null is passed for the
                        // recharge action instead of a recharge handler.
                        null
                    } else {
                        {
                            host.fail(failCode)
                            //交易埋点
                            ActionType.CREDIT_NOT_ENOUGH_ALERT.trackWithBody(
                                CreditNotEnoughAlert(2)
                            )
                            ServiceRegistry.getService(PayService::class.java)
                                ?.pay(
                                    context,
                                    source = TrackPlayerRecharge.Source.LaunchCheckGameTimeTaskDialog
                                )
                        }
                    },
                        /*2. 下载游戏*/  {
                            // The download URL is read from the android.url field of the
                            // download_native_game_config JSON string; the failure is reported
                            // before parsing, so the task still ends even if the parsing below
                            // throws.
                            host.fail(failCode)
                            try {
                                //交易埋点
                                val mBoxTemplate = JSONObject(Box.getString("download_native_game_config", ""))
                                val androidObj = mBoxTemplate.getJSONObject("android")
                                val download_url = androidObj.getString("url")
                                SoraLog.v("CheckGameTimeTask btnDownload with box: url = $download_url")
                                ActionType.CREDIT_NOT_ENOUGH_ALERT.trackWithBody(
                                    CreditNotEnoughAlert(1)
                                )
                                SoraLog.v("CheckGameTimeTask btnDownload click: jump to EXTERNAL_BROWSER, url = $download_url")
                                val intent = Intent()
                                intent.action = "android.intent.action.VIEW"
                                intent.data = Uri.parse(download_url)
                                context.startActivity(intent)
                            } catch (e: Exception) {
                                // A missing or malformed config, a missing field, or no activity
                                // able to open the URL lands here and is only logged.
                                e.printStackTrace()
                                SoraLog.v("CheckGameTimeTask btnDownload click: can't jump to EXTERNAL_BROWSER, e=$e")
                            }
                        },
                        /*3. 返回*/        {
                            // The back button only fails the task and records tracking value 0;
                            // the recharge and download buttons record 2 and 1.
                            host.fail(failCode)
                            //交易埋点
                            ActionType.CREDIT_NOT_ENOUGH_ALERT.trackWithBody(
                                CreditNotEnoughAlert(0)
                            )
                        })
                        .show()
                }else{
                    // The dialog is not cancelable, so the launch ends only through one of its
                    // buttons.
                    val dialog = MessageRemarkDialog(context as AppCompatActivity)
                    dialog.setTitleText(LanguageManager.getString("launcher_title_wallet_insufficient"))
                    // Example: a negative balance picks error_coin_owed; otherwise an oversea
                    // build picks the oversea text.
                    val messageKey = if (tokenNotEnough) {
                        "error_coin_owed"
                    } else if (BuildConfig.isOversea) {
                        "launcher_content_wallet_insufficient_oversea"
                    } else {
                        "launcher_content_wallet_insufficient"
                    }
                    dialog.setMessage(LanguageManager.getString(messageKey))
                    dialog.setCancelable(false)
                    dialog.setOnCancelClick { host.fail(failCode) }
                    // With the config key enabled, the cancel button is hidden and confirm only
                    // fails; otherwise confirm fails and then opens the recharge flow from the
                    // dialog's host activity.
                    if (isKeyFunctionCharge) {
                        dialog.setCancelVisible(false)
                        dialog.setOnConfirmClick { host.fail(failCode) }
                    } else {
                        dialog.setConfirmText(LanguageManager.getString("common_goto_charge"))
                        dialog.setOnConfirmClick {
                            host.fail(failCode)
                            ServiceRegistry.getService(PayService::class.java)
                                ?.pay(
                                    dialog.getHostActivity(),
                                    source = TrackPlayerRecharge.Source.LaunchCheckGameTimeTaskDialog
                                )
                        }
                    }
                    dialog.show()
                }
            } else {
                // Only this branch puts the wallet on the LaunchInfo for later tasks.
                info.walletInfo = result.data
                host.succeed(info)
            }
        }

        companion object {
            @JvmField
            var runtimeDirector: RuntimeDirector? = null
        }
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
