/*
 * Decides whether a payment may continue for a user who may be a minor, as one step of a Task over
 * PayDialogConfig. run either passes straight through or asks CloudPayApi whether the user is an
 * adult. AdultInfoConsumer handles that answer, and an error handler lets payment continue. Every
 * path dismisses the config's loading dialog. The step then ends in succeed(config), or in fail
 * with TEENAGER_TIP_CODE when the user backs out of the minor warning.
 */
package pay.check

import android.app.Activity
import android.content.Context
import android.view.Gravity
import app.dialog.MessageRemarkDialog
import app.language.LanguageManager
import app.lifecycle.disposeOnDestroyByContext
import app.pay2.CloudPayApi
import app.service3.RetrofitClient
import app.task.Task
import utils.applySchedulers
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.zennorio.interfaces.pay.http.entity.AdultInfo
import com.landaren.gamecloud.torvinor.LoginStatusErrorConsumer
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import io.reactivex.functions.Consumer

class TeenagerPayChecker : Task<PayDialogConfig>() {

    companion object {
        @JvmStatic
        var runtimeDirector: RuntimeDirector? = null

        /** 弹框提示未成年用户code */
        const val TEENAGER_TIP_CODE = 1006
    }


    /**
     * Handles the isAdult response and keeps the checker and config so the dialog buttons can
     * finish the task later.
     */
    class AdultInfoConsumer(
        private val checker: TeenagerPayChecker,
        private val config: PayDialogConfig,
        private val context: Context
    ) : Consumer<BaseEntity<AdultInfo>> {
        companion object {
            @JvmStatic
            var runtimeDirector: RuntimeDirector? = null
        }
        override fun accept(t: BaseEntity<AdultInfo>) {
            if (runtimeDirector?.isRedirect("515c7968",0) == true){
                runtimeDirector?.invocationDispatch("515c7968",0,this, *arrayOf(t))
                return
            }

            // Dismissed on every response, whether or not the warning follows.
            config.loadingDialog.dismiss()
            // Only an explicit false shows the warning; null data or a null adult flag falls to
            // the else branch, so payment proceeds.
            if (t.data?.adult == false) {
                // The context must be an Activity here, since it is cast without a check.
                val dialog = MessageRemarkDialog(context as Activity)
                dialog.setTitleVisible(true)
                dialog.setMessageGravity(Gravity.START)
                dialog.setTitle(LanguageManager.getString("comm_dialog_title_tip"))
                // A missing message shows an empty body rather than failing.
                dialog.setMessage(t.data?.msg ?: "")
                // Back and outside taps are disabled, so the task can only finish through one of
                // the two buttons.
                dialog.setCancelable(false)
                dialog.setTouchOutsideDismiss(false)
                dialog.setNegativeButtonText(LanguageManager.getString("common_back"))
                dialog.setPositiveButtonText(LanguageManager.getString("pay_continue_pay"))
                // Continue pay succeeds the task just as for an adult; back fails it with
                // TEENAGER_TIP_CODE.
                dialog.setPositiveListener { proceedPayment() }
                dialog.setNegativeListener { showCancelTip() }
                dialog.show()
            } else {
                checker.succeed(config)
            }
        }

        private fun proceedPayment() {
            if (runtimeDirector?.isRedirect("-4f8532cc",0) == true){
                runtimeDirector?.invocationDispatch("-4f8532cc",0,this, *arrayOf())
                return
            }
            checker.succeed(config)
        }

        private fun showCancelTip() {
            if (runtimeDirector?.isRedirect("-4f8532cb",0) == true){
                runtimeDirector?.invocationDispatch("-4f8532cb",0,this, *arrayOf())
                return
            }
            checker.fail(TEENAGER_TIP_CODE, "用户取消未成年提示")
        }
    }


    /**
     * Returns the fixed name unless redirected; getTaskName uses index 0 and run index 2 of the
     * same key.
     */
    override fun getModuleName(): String {
        return if (runtimeDirector?.isRedirect("-38511996",1) == true){
            runtimeDirector?.invocationDispatch("-38511996",1,this, *arrayOf()) as String
        }else {
            "Payment"
        }
    }

    override fun getTaskName(): String {
        return if (runtimeDirector?.isRedirect("-38511996",0) == true){
            runtimeDirector?.invocationDispatch("-38511996",0,this, *arrayOf()) as String
        }else {
            "CheckTeenager"
        }
    }

    override fun run(context: Context, config: PayDialogConfig) {
        if (runtimeDirector?.isRedirect("-38511996",2) == true){
            runtimeDirector?.invocationDispatch("-38511996",2,this, *arrayOf(context,config))
            return
        }

        // Off unless the stored flag is true; in that case no request is made and the task
        // succeeds at once.
        if (Box.getBoolean("teenager_pay_tip", false)) {
            // On any error reported through LoginStatusErrorConsumer, the callback below still
            // dismisses the loading dialog and lets payment proceed.
            val disposable = RetrofitClient.getService(CloudPayApi::class.java).isAdult()
                .applySchedulers()
                .subscribe(
                    AdultInfoConsumer(this, config, context),
                    LoginStatusErrorConsumer(false, false, object : (Int, String, Throwable) -> Unit {
                        override fun invoke(code: Int, message: String, throwable: Throwable) {
                            if (runtimeDirector?.isRedirect("515c7969",0) == true){
                                runtimeDirector?.invocationDispatch("515c7969",0,this, *arrayOf(code,message,throwable))
                                return
                            }
                            config.loadingDialog.dismiss()
                            succeed(config)
                        }
                    })
                )
            // Ties the subscription to the given context so it is disposed when that context is
            // destroyed.
            disposable.disposeOnDestroyByContext(context)
        } else {
            config.loadingDialog.dismiss()
            succeed(config)
        }
    }
}
