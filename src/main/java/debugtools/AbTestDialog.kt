/*
 * Debug dialog that lists the experiment ids from the runtime A/B test config and, once one is
 * picked, fetches and shows that experiment's result. Tapping the id label opens a single-choice
 * picker. The choice updates the label and calls fetchAbTestResult, whose compared predicate
 * accepts a result only when its releaseId equals the chosen id. The result callback then writes
 * the formatted fields to the log and to the result label. Both the dialog and the picker get an
 * overlay window type chosen by API level.
 */
package debugtools

import abtest2.AbTestManager
import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import app.dialog.ContainerDialog
import app.log.SoraLog
import app.runtime.RuntimeConfigManager
import utils.dp2px
import utils.onClick
import app.util.showSingleChoiceDialog
import com.landaRen.cloudgames.Nap.R

class AbTestDialog(val activity: Activity) : ContainerDialog(
    activity
) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_abtest_select_experiment)
        // Ids are read from the config once, when the dialog is created, so later config changes
        // do not show until it is rebuilt.
        val experimentIds = arrayListOf<String>().apply {
            RuntimeConfigManager.config.abtest.experiments.forEach {
                add(it.id)
            }
        }
        findViewById<TextView>(R.id.tv_id)?.onClick {
            val dialog = activity.showSingleChoiceDialog(
                experimentIds.toTypedArray()
            ) { which: Int ->
                findViewById<TextView>(R.id.tv_id)?.text = "实验id: ${experimentIds[which]}"
                AbTestManager.fetchAbTestResult(compared = {
                    if (it.releaseId == experimentIds[which].toInt()) {
                        true
                    } else {
                        findViewById<TextView>(R.id.tv_result)?.text = "实验结果：未找到此实验"
                        SoraLog.log("AbTestResultCallback: 未找到此实验")
                        false
                    }
                }) {
                    // Each field prints as null text when the result or its code is null.
                    val result = "code = ${it?.getCode()?.value}, " +
                            "isInExperiment = ${it?.getCode()?.isInExperiment()}, " +
                            "config_id = ${it?.expId}, " +
                            "period_id = ${it?.periodId}, " +
                            "version = ${it?.version}, " +
                            "configMap = ${it?.configMap}"
                    SoraLog.log("AbTestResultCallback: $result")
                    findViewById<TextView>(R.id.tv_result)?.text = "实验结果：$result"
                }
            }?.create()
            // System alert window type below API 26, application overlay from API 26 on
            dialog?.window?.setType(if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
            dialog?.show()
        }

        findViewById<Button>(R.id.btn_close)?.onClick {
            dismiss()
        }

        window?.setBackgroundDrawable(null)
        // Fixed width of 300 dp converted to pixels, with the height wrapping the content.
        window?.setLayout(300.dp2px(), ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setType(if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
    }
}
