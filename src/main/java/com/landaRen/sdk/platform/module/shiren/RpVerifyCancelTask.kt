/*
 * Stateless singleton Runnable: each run looks up the real_people_verify_cancel string and shows
 * it as a toast, so it can be posted repeatedly.
 */
package com.landaRen.sdk.platform.module.shiren

import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaren.combo.support.ToastUtils

internal object RpVerifyCancelTask : Runnable {

    override fun run() {
        ToastUtils.show(MDKTools.getString("real_people_verify_cancel"))
    }
}
