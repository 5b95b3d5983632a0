/*
 * Detects when the caller's account id differs from the signed-in user's open id, and responds
 * with one native alert that forces a fresh login. isMismatch does the comparison and tracing, and
 * gatherAlterInfo registers a one-off UI event and shows the alert. The shared isShowing flag is
 * set when the alert activity starts and cleared only after relogin, so repeated checks don't
 * stack alerts.
 */
package com.torvinor.module.platform

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.data.SDKData
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.AlertActivity
import com.landaren.combo.MHYCombo
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IAccountModuleInternal
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import org.json.JSONObject

object AccountMismatchChecker {

    @JvmField
    var isShowing = false

    @Suppress("RedundantModifier")
    private fun gatherAlterInfo(tips: String, buttonText: String, confirmButtonAction: () -> Unit) {
        val uiEvent = object : BaseActivityComboUIEvent<CommonPresenter>("Common.AlertNative") {
            override fun getLifecyclePresenter(): CommonPresenter {
                return CommonPresenter(interfaceId)
            }

            override fun show() {
                val activity = ComboApplication.getCurrentActivity()
                val intent = Intent(activity, AlertActivity::class.java)
                intent.putExtra("ALTER_CLASS", "Common.AlertNative")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(activity, intent)
                isShowing = true
            }

            override fun onDestroyed() {
                super.onDestroyed()
                confirmButtonAction.invoke()
            }

            override fun closeActivity(activity: Activity) {
                activity.finish()
            }
        }

        ReplaceableUIManager.registerDefaultInterfaceImpl(uiEvent)

        val alertAction = object : CommonUIManager.IAlertAction {
            override fun onCloseButtonClick(jsonObject: JSONObject?, normalCallback: INormalCallback?) {
                ReplaceableUIManager.closeUserInterface("Common.AlertNative")
            }

            override fun onConfirmButtonClick(jsonObject: JSONObject?, normalCallback: INormalCallback?) {
                ReplaceableUIManager.closeUserInterface("Common.AlertNative")
            }

            override fun onBackPressed() {
                ReplaceableUIManager.closeUserInterface("Common.AlertNative")
            }

        }

        CommonUIManager.showNativeAlert(tips, buttonText, alterAction = alertAction)
    }

    /**
     * 检测aid和uid是否一致
     * 需要存在有效账号，才进行检查
     */
    fun isMismatch(activity: Activity): Boolean {
        val targetAid = SDKInfo.callerInfo.accountId

        if (TextUtils.isEmpty(targetAid)) {
            return false
        }

        // A null userData yields a null openId, which never equals the non-empty targetAid, so a
        // missing user counts as a mismatch: aid "123" with no user returns true.
        if (targetAid == SDKData.instance.userData?.openId) {
            return false
        }

        CommonTracker.tracePayment(
            CommonTracker.PaymentEvent(
                CommonTracker.PaymentEvent.TYPE_AID_UID_MISMATCH,
                CommonTracker.PaymentEvent.STAGE_DIALOG_REVEAL))

        if (!isShowing) {
            gatherAlterInfo(
                MultiLangManager.getString("pay_aid_uid_mismatch_tips"),
                MultiLangManager.getString("login_again")) {
                ComboLog.d("account mismatch confirmButtonAction")

                // Relogin runs on the main thread 200 ms after the alert is destroyed. isShowing
                // is cleared only here, so a new alert can appear only after the login state has
                // been invalidated.
                Handler(Looper.getMainLooper()).postDelayed({
                    ComboLog.d("account mismatch call logout")

                    (MHYCombo.accountModule() as IAccountModuleInternal).invalidLoginState()

                    isShowing = false
                    CommonTracker.tracePayment(
                        CommonTracker.PaymentEvent(
                            CommonTracker.PaymentEvent.TYPE_AID_UID_MISMATCH,
                            CommonTracker.PaymentEvent.STAGE_CLICK_RELOGIN))
                }, 200)
            }
        }

        return true
    }
}
