/*
 * Opens the marketing agreement page for the activity currently in front, passing the agreement
 * type and the URL to WebActivity as intent extras. If no current activity is found, it only logs
 * an error.
 */
package com.torvinor.module.ua

import android.content.Intent

import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.ua.constants.AgreementType
import com.torvinor.openapi.ComboApplication
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class OverseaProtocolPresenter(currentInterfaceId: String, uid: String?) :
    BasePresenter(currentInterfaceId, uid) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    fun showMarketingAgreement(marketingAgreementUrl: String) {
        // When a RuntimeDirector is installed and reports index 0 as redirected, the call goes to
        // invocationDispatch with the URL and the body below is skipped; the other members in
        // these files use the same check with their own index.
        if (m__m?.isRedirect(0) == true) {
            m__m?.invocationDispatch(0, this, arrayOf(marketingAgreementUrl))
            return
        }
        val activity = ComboApplication.getCurrentActivity()
        if (activity != null) {
            val intent = Intent(activity, WebActivity::class.java).apply {
                putExtra("agreement_type", AgreementType.MARKETING_AGREEMENT)
                putExtra("marketing_agreement_url", marketingAgreementUrl)
            }
            activity.startActivity(intent)
        } else {
            ComboLog.e("can not find current activity when show marketing agreement")
        }
    }
}
