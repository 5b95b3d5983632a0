/*
 * Reports each step of the real-person verification flow through PorteReportUtils.reportRealPerson
 * as a step number from 1 to 6. A second argument gives the result: the Succeed methods pass 1,
 * the Failed methods pass 2, and the start and call steps pass null.
 */
package com.landaren.platform.account.sdk.login.realperson

import com.landaren.platform.account.sdk.report.PorteReportUtils

internal object RealPersonTracking {

    fun realPersonStart() {
        PorteReportUtils.reportRealPerson(1, null)
    }

    fun realPersonCallPermission() {
        PorteReportUtils.reportRealPerson(2, null)
    }

    fun realPersonCallPermissionSucceed() {
        PorteReportUtils.reportRealPerson(3, 1)
    }

    fun realPersonCallPermissionFailed() {
        PorteReportUtils.reportRealPerson(3, 2)
    }

    fun realPersonCallRPSDK() {
        PorteReportUtils.reportRealPerson(4, null)
    }

    fun realPersonRPVerifySucceed() {
        PorteReportUtils.reportRealPerson(5, 1)
    }

    /**
     * Only this step sends extra params: AliCode, or an empty string when it is null.
     */
    fun realPersonRPVerifyFailed(aliCode: String?) {
        val params = hashMapOf<String, Any>().apply {
            this["AliCode"] = aliCode ?: ""
        }
        PorteReportUtils.reportRealPerson(5, 2, params)
    }

    fun realPersonSucceed() {
        PorteReportUtils.reportRealPerson(6, 1)
    }

    fun realPersonFailed() {
        PorteReportUtils.reportRealPerson(6, 2)
    }


}
