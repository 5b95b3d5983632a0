package app.util2

import android.content.Context
import app.util.DeviceInfo2

/**
 * Device id access for callers that name DeviceIdProvider; the id itself comes from DeviceInfo2,
 * which gives "" until the privacy agreement is stored.
 */
object DeviceIdProvider {
    @Volatile
    private var isUserAgreed = false

    @Volatile
    private var isAgreementRequired = true

    fun setUserAgreed(agreed: Boolean) {
        isUserAgreed = agreed
    }

    fun setAgreementRequired(required: Boolean) {
        isAgreementRequired = required
    }

    fun getDeviceId(context: Context?): String = DeviceInfo2.instance.getDeviceId(context)

    fun getDeviceIdValue(context: Context?): String = getDeviceId(context)
}
