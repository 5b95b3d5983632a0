/*
 * Account-module switch-role callback whose success and failure handlers both do nothing.
 */
package com.landaren.gamecloud.playcenter.third

import com.landaren.combo.interf.IAccountModule

class SwitchRoleCallback : IAccountModule.ISwitchRoleCallback {
    override fun onSuccess(message: String) {
    }

    override fun onFailed(code: Int, e: Exception) {
    }
}
