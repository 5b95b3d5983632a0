/*
 * Runs phone registration on top of BasePhoneLoginPresenter with a PhoneLoginModel, adding nothing
 * on login success.
 */
package com.landaRen.sdk.platform.module.register

import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.module.login.BasePhoneLoginPresenter
import com.landaRen.sdk.platform.module.login.PhoneLoginModel
import com.landaren.combo.support.ToastUtils

@Deprecated(message = "使用plugin ui重构")
class PhoneRegisterPresenter(activity: PhoneRegisterActivity) :
    BasePhoneLoginPresenter<PhoneRegisterActivity, PhoneLoginModel>(activity, PhoneLoginModel()) {

    override fun loginSuccess() {
    }

    override fun getCaptchaSuccess(actionType: String?) {
        // A "Login" action type means the number is already registered, so a toast says so. The
        // timer still starts either way.
        if ("Login" == actionType) {
            ToastUtils.show(MDKTools.getString("phone_registered"))
        }
        mActivity.getCaptchaSuccess()
    }
}
