/*
 * Collects a name and ID number and submits a real-name change, first sending the user through a
 * security check whenever the account has a mobile number or a verified email. onVerify validates
 * input and builds a VerifyConfig, startVerify obtains a ticket from ModifyRealNameService if none
 * is held and opens SafetyVerifyActivity, and the outcome returns through onActivityResult under
 * request code 666. modifyRealName then fetches a ticket when needed and modifyRealRequest submits
 * it. The fields ticket, isVerified and currentConfig are shared by these steps and are reset on
 * cancel, failed checks and ticket expiry.
 */
package com.landaRen.sdk.platform.module.realname.modify

import android.app.Activity
import android.content.Intent
import android.text.TextUtils

import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.common.view.TwoBottomBtnDialog
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.constants.MdkDomain
import com.landaRen.sdk.platform.entity.ModifyRealNameEntity
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.module.BaseActivity
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.sdk.platform.module.realname.RealNameManager
import com.landaRen.sdk.platform.module.shiren.RealPersonManager
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker
import com.landaRen.sdk.platform.module.web.WebManager
import com.landaRen.support.utils.StringUtils
import com.landaren.combo.support.ToastUtils

/**
 * 修改实名信息
 */
@Deprecated(message = "使用plugin ui重构")
class ModifyRealNameActivity(
    sdkActivity: SdkActivity,
    intent: Intent
) : BaseActivity(sdkActivity, intent) {

    /**
     * The host intent must carry a PhoneLoginEntity under "entity", as navigate supplies;
     * otherwise the cast throws while the screen is being built.
     */
    private val entity: PhoneLoginEntity = intent.extras?.getSerializable("entity") as PhoneLoginEntity
    private val modifyRealNameLayout: ModifyRealNameLayout = ModifyRealNameLayout(sdkActivity)
    /**
     * An empty string means no ticket is held. It is filled by the requestTicket callbacks and
     * cleared by ticketExpired, so later submits reuse one ticket until it is reset.
     */
    var ticket = ""
    /**
     * Becomes true only when the security check returns RESULT_OK. Together with a non-empty
     * ticket, it lets onVerify skip straight to modifyRealName.
     */
    var isVerified = false
    /**
     * Assigned only in onVerify when a check is needed. It is read again after ticket expiry and
     * after a failed check.
     */
    private lateinit var currentConfig : VerifyConfig
    init {
        sdkActivity.setContentView(modifyRealNameLayout)
        // The real-name type is set on the shared service before any request goes out from this
        // screen.
        ModifyRealNameService.setRealNameType(2)
        MDKInternalTracker.traceRealName(2, 1)
        modifyRealNameLayout.setActionListener(object : ModifyRealNameLayout.ActionListener {
            override fun onBack() {
                TwoBottomBtnDialog(this@ModifyRealNameActivity.sdkActivity,
                    object : TwoBottomBtnDialog.OnClick {
                        override fun onClick(index: Int) {
                            // Only index 2 abandons the change. It reports failure to
                            // RealNameManager, then reopens the login UI when backModel is empty,
                            // or otherwise backs out through the host.
                            if (index == 2) {
                                RealNameManager.getInstance().callback(false)
                                // 返回登录界面
                                if (TextUtils.isEmpty(backModel)) {
                                    LoginManager.getInstance().reShowLoginUI(null)
                                } else {
                                    this@ModifyRealNameActivity.sdkActivity.onCodeBackPressed(true)
                                }

                            }
                        }
                    },
                    StringUtils.safeFormat(
                        MDKTools.getString("realname_close_notice"),
                        MDKTools.getString("login")
                    ),
                    MDKTools.getString("ensure_back"),
                    MDKTools.getString("realname_continue")
                ).show()
            }

            override fun onClose() {
                // Close does not end the screen; it only loads the real-name question page in
                // WebManager.
                WebManager.getInstance().load(MdkDomain.webRealNameQuestion, null, null, 1, "", false)
            }

            override fun onVerify(name: String?, number: String?) {
                // These are the values the layout passes in. modifyRealName reads the layout again
                // and revalidates before submitting.
                if (inputInvalid(name, number)) return

                // 如果当前已经通过验证, 就不再验证了
                // isVerified = set to false when onActivityResult : back or others
                if (ticket != "" && isVerified) {
                    modifyRealName()
                    return
                }

                val captcha = if (!TextUtils.isEmpty(entity.account.mobile)) {
                    entity.account.mobile
                } else {
                    ""
                }

                // An email triggers the check only when emailVerify is "1", so an unverified email
                // alone goes straight to modifyRealName.
                val emailCaptcha = if (!TextUtils.isEmpty(entity.account.email) &&
                    entity.account.emailVerify == "1"
                ) {
                    entity.account.email
                } else {
                    ""
                }

                // 有手机或已验证的邮箱时需要先进行安全验证
                if (captcha != "" || emailCaptcha != "") {
                    // The config takes the current ticket, which may still be empty; startVerify
                    // then fills it in.
                    val config = verifyConfig(captcha, emailCaptcha, entity)
                    currentConfig = config
                    startVerify(sdkActivity,entity,config)
                } else {
                    // 直接绑定
                    modifyRealName()
                }

            }
        })

    }

    /**
     * return false --> it's valid
     * return true --> invalid input
     */
    private fun inputInvalid(realName: String?, identityCode: String?): Boolean {

        // Null input is rejected without a toast, unlike the empty and short cases below.
        if (realName == null) {
            return true
        }

        if (identityCode == null) {
            return true
        }

        if (realName.isEmpty()) {
            ToastUtils.show(MDKTools.getString("name_empty"))
            return true
        }

        if (identityCode.isEmpty()) {
            ToastUtils.show(MDKTools.getString("realname_empty"))
            return true
        }

        if (realName.length < 2) {
            ToastUtils.show(MDKTools.getString("invaild_name"))
            return true
        }
        // Only 15- or 18-character numbers can pass, and only when isValidXNumber agrees. Every
        // other case falls through to the generic toast below.
        if (identityCode.length == 18 || identityCode.length == 15) {
            if (isValidXNumber(identityCode)) {
                return false
            }
        }
        ToastUtils.show(MDKTools.getString("invaild_realname"))
        return true
    }

    /**
     * 证件号中的 x 只能出现在最后一位
     */
    private fun isValidXNumber(number: String): Boolean {
        // Example: "12345678901234567X" contains an x only at index 17, which equals length − 1,
        // so it is valid. "1234567890123456XX" has its first x at 16, not 17, so it is rejected.
        // Case is ignored through lowercase().
        return !(number.lowercase().contains("x") &&
            (!number.lowercase().endsWith("x") ||
                number.lowercase().indexOf("x") != number.length - 1))
    }

    /**
     * 实名认证输入信息处理
     */
    private fun modifyRealName() {
        val realName = modifyRealNameLayout.realName()
        val identityCode = modifyRealNameLayout.identityCode()

        // Validation repeats because this is also reached from onActivityResult, after the user
        // returns from the security check.
        if (inputInvalid(realName, identityCode)) return

        if (TextUtils.isEmpty(ticket)) {
            // 网络请求获得ticket
            ModifyRealNameService.requestTicket(
                entity.account.uid,
                entity.account.token
            ) {
                // The ticket is stored before submitting, so a retry after a failure reuses it
                // rather than requesting another.
                ticket = it
                modifyRealRequest(realName, identityCode)
            }
        } else {
            // ticket不为空, 不需要再请求
            modifyRealRequest(realName, identityCode)
        }
    }

    /**
     * use to modify real request with realName and realIdentityCode
     */
    private fun modifyRealRequest(realName: String, identityCode: String) {
        MDKInternalTracker.traceRealName(2, 16)
        ModifyRealNameService.modifyRealName(ticket,
            realName, identityCode,
            object : ModifyRealNameService.ModifyRealNameCallback {
                override fun onFailed() {
                    MDKInternalTracker.traceRealName(2, 18)
                }

                override fun onSuccess(modifyResult: ModifyRealNameEntity?) {
                    MDKInternalTracker.traceRealName(2, 17)

                    // A null result passes nulls for all three values into the entity.
                    entity.updateRealPeopleInfo(
                        modifyResult?.operation,
                        modifyResult?.realName,
                        modifyResult?.identityCode
                    )
                    // After success, the entity decides whether a real-person check follows;
                    // otherwise the login result is reported with the account's uid and token and
                    // the screen exits.
                    if (entity.needRealPerson()) {
                        RealPersonManager.open(entity)
                    } else {
                        LoginManager.getInstance().loginResult(
                            entity.account.uid,
                            entity.account.token, false
                        )
                        mSdkActivity.onCodeBackPressed()
                    }

                }

                // Clears the ticket first so a new one is requested, then repeats the security
                // check with the saved config, or submits again when no check was needed.
                override fun onTicketExpired() {
                    MDKInternalTracker.traceRealName(2, 18)
                    ticketExpired()
                    if (::currentConfig.isInitialized) {
                        startVerify(sdkActivity,entity,currentConfig)
                    } else {
                        modifyRealName()
                    }
                }

            })
    }

    /**
     * 开始安全验证, 没有ticket时先请求ticket
     */
    private fun startVerify(
        sdkActivity: SdkActivity,
        entity: PhoneLoginEntity,
        config: VerifyConfig
    ) {
        // Without a ticket, a new one is written both to the field and into config before
        // navigating. When called from onVerify, config is the same object as currentConfig, so
        // later retries carry it too.
        if (ticket == "") {
            // 获取ticket后跳转认证页面
            ModifyRealNameService.requestTicket(entity.account.uid,
                entity.account.token) {
                ticket = it
                config.ticket = it
                SafetyVerifyActivity.navigate(mSdkActivity, config)
            }
        } else {
            SafetyVerifyActivity.navigate(mSdkActivity, config)
        }
    }

    /**
     * ticket 过期
     */
    private fun ticketExpired() {
        ticket = ""
    }

    /**
     * 认证信息类可视配置
     */
    private fun verifyConfig(captcha: String, emailCaptcha: String, entity: PhoneLoginEntity): VerifyConfig {
        // The ticket is copied as it stands at this moment, which may be empty.
        return VerifyConfig(captcha, emailCaptcha, ticket, entity)
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 666 is handled; results from other screens are ignored after the
        // superclass call.
        if (requestCode == 666) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    isVerified = true
                    //通过了二次的校验,开始绑定实名
                    modifyRealName()
                }
                Activity.RESULT_CANCELED -> {
                    // Cancelling clears both flags, so the next onVerify requests a fresh ticket
                    // and runs the check again.
                    isVerified = false
                    ticketExpired()
                }
                101 -> {
                    //二次验证失败，code为101返还了错误信息
                    val msg = if (data != null) {
                        // getStringExtra may return null, which the isEmpty check below also
                        // skips.
                        data.getStringExtra("verify_other_msg")
                    } else {
                        ""
                    }
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.show(msg)
                    }
                    isVerified = false
                    // 重新verify
                    ticketExpired()
                    // The check restarts with currentConfig after the ticket is cleared, so
                    // startVerify requests a new ticket and writes it into that config.
                    startVerify(
                        getSdkActivity(), entity, currentConfig
                    )
                }
            }
        }
    }

    companion object {
        /**
         * 需要二次认证:实名类型为改绑
         */
        fun navigate(entity: PhoneLoginEntity) {
            // The host SdkActivity is launched from the configured activity; the "model" extra
            // names this class, and "entity" carries the account data read in the constructor.
            val intent = Intent(
                MDKConfig.getInstance().activity,
                SdkActivity::class.java
            )
            intent.putExtra("model", ModifyRealNameActivity::class.java.name)
            intent.putExtra("entity", entity)
            // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing SdkActivity in the
            // task, instead of stacking another one.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            MDKConfig.getInstance().activity.startActivity(intent)
        }

    }


}
