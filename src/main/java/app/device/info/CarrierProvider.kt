/*
 * Supplies a "carrier" extra parameter by reading the SIM operator code from the telephony service
 * and mapping known codes to one of three fixed carrier names. init must run before getValue,
 * otherwise getValue returns null.
 */
package app.device.info

import android.content.Context
import android.telephony.TelephonyManager

import com.landaren.aerial.core.api.IExtraParamProvider

/**
 * 获取运营商参数
 */
class CarrierProvider : IExtraParamProvider {

    private var appContext: Context? = null

    override fun getKey(): String {
        return "carrier"
    }

    override fun getValue(): String? {
        return appContext?.let { detectCarrier(it) }
    }

    override fun init(context: Context) {
        this.appContext = context
    }

    override fun isWhiteListEnable() = true


    fun detectCarrier(context: Context): String? {
        // A null service, a null operator code or any code outside the three lists falls through
        // to the else branch, so the parameter is null.
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        return when (tm?.simOperator) {
            "46000",
            "46002",
            "46004",
            "46007" -> {
                "中国移动"
            }
            "46001",
            "46006",
            "46009" -> {
                "中国联通"
            }
            "46003",
            "46005",
            "46011" -> {
                "中国电信"
            }
            else -> {
                null
            }
        }
    }
}
