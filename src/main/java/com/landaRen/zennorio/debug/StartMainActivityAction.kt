/*
 * Calls showErrorCode on MainActivity from four input strings, only when MainActivity is the top
 * activity.
 */
package com.landaren.zennorio.debug

import com.landaren.gamecloud.playcenter.main.MainActivity
import lifecycle.ActivityStack as ActivityTracker
import announcement.ErrorNotifier as ToastUtils

object StartMainActivityAction : (List<String>) -> Unit {

    override fun invoke(data: List<String>) {
        try {
            // Input like ["500", "a", "b", "1"] gives showErrorCode(500, "a", "b", 1); a short
            // list or non-numeric text throws and ends in the toast.
            if (ActivityTracker.topActivity() is MainActivity) {
                (ActivityTracker.topActivity() as MainActivity).showErrorCode(data[0].toInt(), data[1], data[2], data[3].toInt())
            }
        } catch (e: Exception) {
            ToastUtils.showToast(ActivityTracker.topActivity(), "请检查输入是否合法")
        }
    }
}
