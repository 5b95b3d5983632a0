/*
 * Shows a blocking maintenance dialog over an activity. checkMaintenance posts a report event,
 * fetches the maintenance record and sends the result to one of two callbacks. A record with both
 * title and content gets a dialog built from it. A missing or incomplete record, or any request
 * error, falls back to a localized default dialog. On every path the dialog cannot be cancelled,
 * its confirm button runs the caller's onConfirm, and the subscription is handed to
 * disposeOnDestroy with the activity.
 */
package maintenance

import android.view.Gravity

import androidx.appcompat.app.AppCompatActivity

import app.config3.PassiveReportHook
import app.dialog4.PriorityDialog
import app.language.LanguageManager
import app.lifecycle.disposeOnDestroy
import app.service3.RetrofitClient
import com.landaren.zennorio.BuildConfig
import app.util.EventBus
import utils.applySchedulers
import app.util.formatDate

import com.landaren.zennorio.commonlib.bean.AppMaintenanceBean
import com.landaren.zennorio.commonlib.bean.MaintenanceInfo
import com.landaren.zennorio.commonlib.http.entity.BaseEntity

import io.reactivex.functions.Consumer

object MaintenanceHelper {

    fun checkMaintenance(activity: AppCompatActivity, onConfirm: () -> Unit) {
        // The event is posted before the request, so it is sent even when the fetch later fails.
        EventBus.post(PassiveReportHook())
        val disposable = RetrofitClient.getOrCreate(AppMaintenanceApi::class.java)
            .fetchMaintenance()
            .applySchedulers()
            .subscribe(
                MaintenanceCallback(activity, onConfirm),
                ErrorCallback(activity, onConfirm)
            )
        disposable.disposeOnDestroy(activity)
    }

    private class ConfirmAction(private val onConfirm: () -> Unit) : () -> Unit {

        override fun invoke() {
            onConfirm.invoke()
        }
    }

    private class MaintenanceCallback(
        private val activity: AppCompatActivity,
        private val onConfirm: () -> Unit
    ) : Consumer<BaseEntity<AppMaintenanceBean>> {

        override fun accept(t: BaseEntity<AppMaintenanceBean>) {
            // info stays non-null only when title and content are both non-empty. A blank title or
            // body, or a null data or info, leads to the default dialog instead.
            val info = t.data?.info?.takeIf { !it.title.isNullOrEmpty() && !it.content.isNullOrEmpty() }
            if (info != null) {
                val dialog = PriorityDialog(activity, 40000)
                dialog.setTitleText(info.title ?: "")
                dialog.setMessage(buildContent(info))
                dialog.setMessageGravity(Gravity.START)
                // Hiding cancel and disabling cancellation leaves confirm as the only way to
                // dismiss the dialog.
                dialog.setCancelVisible(false)
                dialog.setCancelable(false)
                dialog.setConfirmText(LanguageManager.getString("maintenance_dialog_confirm_text"))
                dialog.tagText = "app_maintenance"
                dialog.setOnConfirmListener(InfoConfirmAction(info, this))
                dialog.show()
            } else {
                showDialog(activity, onConfirm)
            }
        }

        /**
         * Confirming runs the same onConfirm that was passed to checkMaintenance, taken from the
         * outer callback.
         */
        private inner class InfoConfirmAction(
            private val info: MaintenanceInfo,
            private val callback: MaintenanceCallback
        ) : () -> Unit {

            override fun invoke() {
                callback.onConfirm()
            }
        }
    }

    private class ErrorCallback(
        private val activity: AppCompatActivity,
        private val onConfirm: () -> Unit
    ) : Consumer<Throwable> {

        /**
         * Any failure shows the default dialog, so the caller's onConfirm can still be reached.
         */
        override fun accept(t: Throwable) {
            showDialog(activity, onConfirm)
        }
    }

    /**
     * Times are multiplied by 1000 before formatDate, so they are read as seconds. For example,
     * end_time 1700 is formatted from 1700000.
     */
    fun buildContent(info: MaintenanceInfo): String {
        var content = info.content.orEmpty()

        // A build flag picks the mode. When it is on, the content gets the prefix line and then
        // the start and end dates on separate lines. When it is off, the MAINTENANCE_END_TIME
        // placeholder is replaced instead.
        if (BuildConfig.module_maintenanceStartTime) {// 展示时间段
            // Both times must be positive; otherwise the content is returned unchanged.
            if (info.start_time > 0 && info.end_time > 0) {
                content = "${info.content.orEmpty()}\n${LanguageManager.getString("maintain_alert_date_content_prefix")}\n${(info.start_time * 1000).formatDate()}\n${
                    (
                        info.end_time * 1000
                    ).formatDate()
                }"
            }
        } else {
            // When end_time is zero or negative, any placeholder text is left as it is.
            if (info.end_time > 0) {
                content = info.content.orEmpty().replace(
                    "MAINTENANCE_END_TIME",
                    (info.end_time * 1000).formatDate()
                )
            }
        }

        return content
    }

    private fun showDialog(activity: AppCompatActivity, onConfirm: () -> Unit) {
        val dialog = PriorityDialog(activity, 40000)
        dialog.setTitleText(LanguageManager.getString("title_default_maintenance", LanguageManager.getString("default_title_default_maintenance")))
        dialog.setMessage(LanguageManager.getString("content_default_maintenance", LanguageManager.getString("default_content_default_maintenance")))
        dialog.setCancelVisible(false)
        dialog.setCancelable(false)
        dialog.setConfirmText(LanguageManager.getString("maintenance_dialog_confirm_text"))
        dialog.tagText = "app_maintenance"
        dialog.setOnConfirmListener(ConfirmAction(onConfirm))
        dialog.show()
    }
}
