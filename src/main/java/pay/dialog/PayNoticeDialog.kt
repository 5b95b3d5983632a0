/*
 * Shows a warning that the payment goes over a given amount and lets the user continue or cancel.
 * When displayDontShowAgain is set, a "don't notice today" checkbox is shown. The checkbox state
 * is saved to shared preferences whichever button is pressed. It is stored as a JSON object that
 * maps the current epoch day number to an array of user ids. Each button saves the preference
 * first, then runs its callback, then dismisses.
 */
package pay.dialog

import android.os.Bundle
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import app.config3.UserSession
import app.language.LanguageManager
import com.landaRen.cloudgames.Nap.R
import app.util.FontApplier
import utils.gone
import utils.onClick
import app.util.putString2
import utils.show
import com.landaren.zennorio.commonlib.utils.SPUtils
import org.json.JSONArray
import org.json.JSONObject
import prefs.PrefKeys
import java.util.concurrent.TimeUnit

class PayNoticeDialog(
    activity: AppCompatActivity,
    private val displayDontShowAgain: Boolean = false, // 是否显示今日不再提示选项
    private val noticeAmount: Int = 0, // 当前超出的预警额度
    private val continuePay: () -> Unit = {}, // 继续支付
    private val cancelPay: () -> Unit = {}, // 取消支付
) : AppCompatDialog(activity) {

    // Views are looked up as in Java (a platform type), as in ContainerDialog.
    @Suppress("UNCHECKED_CAST")
    override fun <T : android.view.View?> findViewById(id: Int): T = super.findViewById<T>(id) as T

    // Does nothing unless the checkbox is ticked. Otherwise it reads the stored JSON and adds the
    // current user id to today's array if it is not already there. It then writes the whole object
    // back.
    private fun saveDontShowAgainToday() {
        val cbDontNotice = findViewById<CheckBox>(R.id.cbDontNoticeToday)
        if (cbDontNotice.isChecked) {
            // Whole days since the epoch in UTC, e.g. 1,000,000,000,000 ms / 86,400,000 = 11574,
            // so the key changes at UTC midnight rather than local midnight.
            val currentDay = System.currentTimeMillis() / TimeUnit.DAYS.toMillis(1)
            val currentDailySet = SPUtils.getSharedPreferences2().getString(
                PrefKeys.DONT_SHOW_AGAIN_TODAY_KEY,
                ""
            ) ?: ""
            try {
                val jsonObject = JSONObject(currentDailySet)
                // getJSONArray throws when today's key is absent, as does JSONObject on an empty
                // or malformed string, so the first tick of a day lands in the catch branch.
                val jsonArray = jsonObject.getJSONArray(currentDay.toString())
                val hasUserId = (0 until jsonArray.length()).indexOfFirst { jsonArray.get(it) == UserSession.getUserId() } >= 0
                if (!hasUserId) {
                    jsonArray.put(UserSession.getUserId())
                }
                jsonObject.put(currentDay.toString(), jsonArray)
                SPUtils.getSharedPreferences2().putString2(PrefKeys.DONT_SHOW_AGAIN_TODAY_KEY, jsonObject.toString())
            } catch (e: Exception) {
                // Rebuilds the stored object from scratch with only today's key and this user, so
                // entries for every earlier day are dropped.
                val jsonObject = JSONObject().apply {
                    put(currentDay.toString(), JSONArray().apply {
                        put(UserSession.getUserId())
                    })
                }
                SPUtils.getSharedPreferences2().putString2(PrefKeys.DONT_SHOW_AGAIN_TODAY_KEY, jsonObject.toString())
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        window?.decorView?.let { view ->
            FontApplier.applyFont(view)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_pay_notice)

        // The amount is substituted into the localized template as its only argument.
        findViewById<TextView>(R.id.tvPayBeyondAmount).text =
            LanguageManager.getStringWithArgs("pay_over_notice_amount", arrayOf(noticeAmount))
        if (displayDontShowAgain) {
            findViewById<TextView>(R.id.tvDontNoticeToday).show()
            findViewById<CheckBox>(R.id.cbDontNoticeToday).show()
        } else {
            findViewById<TextView>(R.id.tvDontNoticeToday).gone()
            findViewById<CheckBox>(R.id.cbDontNoticeToday).gone()
        }
        // Closing counts as cancelling: the checkbox choice is still saved before cancelPay runs.
        findViewById<ImageView>(R.id.btnCloseDialog).onClick {
            saveDontShowAgainToday()
            cancelPay()
            dismiss()
        }
        findViewById<TextView>(R.id.tvDontNoticeToday).onClick {
            // tapping the label toggles the checkbox too
            findViewById<CheckBox>(R.id.cbDontNoticeToday).performClick()
        }
        findViewById<TextView>(R.id.btnContinuePay).onClick {
            saveDontShowAgainToday()
            continuePay()
            dismiss()
        }
    }
}
