/*
 * Shows the phone registration layout inside the host SdkActivity, under the replaceable-UI
 * interface "Login.PhoneRegister". It reads the "root" flag from the starting intent. It listens
 * for component updates so the user-agreement checkbox icon follows changes made through
 * ReplaceableUIManager. On back, it names the account login screen and returns "root" inverted.
 */
package com.landaRen.sdk.platform.module.register

import android.content.Intent
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.module.login.view.BaseInterfaceActivity
import com.landaRen.sdk.platform.module.register.view.PhoneRegisterLayout
import com.landaren.combo.plugin.ui.ReplaceableUIManager

class NewPhoneRegisterActivity(sdkActivity : SdkActivity,intent: Intent) : BaseInterfaceActivity("Login.PhoneRegister",sdkActivity,intent){
    val mLayout: PhoneRegisterLayout = PhoneRegisterLayout(sdkActivity)
    var root : Boolean = true;
    init {
        root = true;
        sdkActivity.setContentView(mLayout);
        // "root" defaults to true when the starting intent has no such extra.
        root=intent.getBooleanExtra("root",true);

        /**
         * 刷新控件
         */
        ReplaceableUIManager.getInterfaceEvent("Login.PhoneRegister").registerUpdateListener {
            var comp = it[0]
            // Only an update whose first component is the agreement checkbox is handled. The
            // icon's selected state is set to the opposite of isChecked, so a checked component
            // leaves the icon unselected.
            if(mLayout!=null&&comp!=null&&comp.id == "Login.PhoneRegister.UserAgreementCheckBox"){
                mLayout.userAgreement.icon?.isSelected=!comp.isChecked;
            }
        }

    }

    override fun getBackData(): Intent {
        val intent = Intent()
        // The flag is inverted here, so an activity started with root true sends back false.
        intent.putExtra("root",!root)
        return intent
    }

    override fun getBackModel(): String {
        return "com.landaRen.sdk.platform.module.login.NewAccountLoginActivity"
    }
}
