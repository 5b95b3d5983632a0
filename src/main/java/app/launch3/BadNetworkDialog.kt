/*
 * Shows a non-cancelable dialog that compares the measured ping in a DispatchNetworkInfo with its
 * minimum and recommended ping values and adds a localized suggestion text. The confirm, cancel
 * and close actions each run the caller's callback and then dismiss the dialog. The latency value
 * turns to the error color only when it exceeds the minimum requirement, and the network speed row
 * is hidden.
 */
package app.launch3

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.TableRow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.dialog.AppDialog
import app.language.LanguageManager
import utils.getColorSafe
import utils.dp2px
import utils.gone
import com.landaRen.cloudgames.Nap.R
import com.landaren.gamecloud.playcenter.bean.DispatchNetworkInfo

@SuppressLint("SetTextI18n")
class BadNetworkDialog(
    activity: AppCompatActivity,
    private val info: DispatchNetworkInfo,
    private val onConfirmed: () -> Unit = NoOpOnConfirmed,
    private val onCanceled: () -> Unit = NoOpOnCanceled,
    private val onClosed: () -> Unit = NoOpOnClosed
) : AppDialog(activity) {

    /**
     * Filled in init with a localized default but still writable, because onCreate reads it, so a
     * value set before the dialog is shown replaces the text.
     */
    var description: String

    init {
        description = LanguageManager.getString(
            "desc_badnetwork_alert", LanguageManager.getString("default_bad_network_alert")
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The layout is set before super.onCreate, ahead of any findViewById lookups below.
        setContentView(R.layout.dialog_bad_network)
        super.onCreate(savedInstanceState)
        dialogWidth = 352.dp2px()
        setTitle(LanguageManager.getString("zennorio_title_bad_network"))

        // Back presses and outside touches do nothing, so only the three actions below can close
        // the dialog.
        setCancelable(false)
        cancelAction = {
            onCanceled()
            dismiss()
        }

        confirmAction = {
            onConfirmed()
            dismiss()
        }

        closeAction = {
            onClosed()
            dismiss()
        }

        val tabrow = findViewById<TableRow>(R.id.trNetworkSpeed)
        gone(tabrow)

        // Only a strictly higher ping is marked as an error: with a minimum of 100, a ping of 120
        // shows red and a ping of 100 shows gray.
        if (info.node_info.ping_result > info.min_requirement.ping_result) {
            findViewById<TextView>(R.id.mTvTestLatency).setTextColor(
                getColorSafe(
                    context, com.landaRen.cloudgames.Nap.R.color.function_error
                )
            )
        } else {
            findViewById<TextView>(R.id.mTvTestLatency).setTextColor(
                getColorSafe(
                    context, com.landaRen.cloudgames.Nap.R.color.gray_gray03
                )
            )
        }

        findViewById<TextView>(R.id.mTvTestLatency).text =
            "${info.node_info.ping_result}ms"
        findViewById<TextView>(R.id.mTvMinRequireLatency).text =
            "<${info.min_requirement.ping_result}ms"
        findViewById<TextView>(R.id.mTvRecommendLatency).text =
            "<${info.recommend_requirement.ping_result}ms"
        findViewById<TextView>(R.id.mTvNetworkSuggest).text = description


        refreshLayout()
    }

    fun formatBandwidth(bandwidth: Double): String {
        // Values below 1000 print as whole KB/s, and larger ones are divided by 1024: 2048 gives
        // "2.00MB/s".
        if (bandwidth < 1000) {
            return String.format("%.0fKB/s", bandwidth)
        } else {
            return String.format("%.2fMB/s", bandwidth / 1024)
        }
    }

    /**
     * Empty default callbacks let callers pass only the actions they care about.
     */
    private object NoOpOnConfirmed : () -> Unit {
        override fun invoke() {}
    }

    private object NoOpOnCanceled : () -> Unit {
        override fun invoke() {}
    }

    private object NoOpOnClosed : () -> Unit {
        override fun invoke() {}
    }
}
