/*
 * Drives a change of real-name details: it checks the name and ID number, runs a phone or email
 * safety check when the account has a contact, then submits the change with a server-issued
 * ticket. verify is the entry point; it builds a VerifyConfig and a listener, and safetyVerify
 * fetches a ticket when the shared ticket field is empty before chooseVerify opens the check. On a
 * passed check the listener sets isVerified and calls modifyRealName, which submits through
 * modifyRealRequest. The ticket and isVerified fields outlive each call, so a later verify with
 * both set skips the check, while clearing ticket forces a new fetch.
 */
package com.landaRen.sdk.platform.module.realname.modify

import android.text.TextUtils
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.entity.ModifyRealNameEntity
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.sdk.platform.module.shiren.RealPersonManager
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker
import com.landaren.combo.plugin.ui.BaseInterfacePresenter
import com.landaren.combo.plugin.ui.ReplaceableUIManager

/** 修改实名控制类*/
class NewModifyRealNamePresenter(currentInterfaceId: String) : BaseInterfacePresenter(currentInterfaceId) {


    /** ticket*/
    var ticket : String = ""
    /** 是否通过安全验证*/
    var isVerified : Boolean = false
    /**
     * Both are assigned only in verify, and chooseVerify reads safeVerifyCallback, so safetyVerify
     * relies on verify having run first.
     */
    private lateinit var safeVerifyCallback : SafetyVerifyManager.ISafetyVerifyListener
    private lateinit var currentConfig : VerifyConfig



    private fun chooseVerify(config : VerifyConfig) {

        // An empty mobile selects email; verify never gets here with both empty, because it then
        // submits without a check.
        if(config.mobile.isEmpty())
            SafetyVerifyManager.openEmailVerify(config,safeVerifyCallback)
        else
            SafetyVerifyManager.openPhoneVerify(config,safeVerifyCallback)


    }

    /** 校验姓名和身份证号*/
    private fun inputInvalid(realName: String?, identityCode: String?): Boolean {
        // Null input is rejected without a toast, while empty or malformed input shows one.
        if (realName == null) {
            return true
        }
        if (identityCode == null) {
            return true
        }
        if (realName.isEmpty()) {
            ReplaceableUIManager.showToast(MDKTools.getString("name_empty"))
            return true
        }
        if (identityCode.isEmpty()) {
            ReplaceableUIManager.showToast(MDKTools.getString("realname_empty"))
            return true
        }
        if (realName.length < 2) {
            ReplaceableUIManager.showToast(MDKTools.getString("invaild_name"))
            return true
        }
        // Only length and the position of X are checked, so a 15- or 18-character value with at
        // most a final X passes.
        if ((identityCode.length != 18 && identityCode.length != 15) || !isValidXNumber(identityCode)) {
            ReplaceableUIManager.showToast(MDKTools.getString("invaild_realname"))
            return true
        }
        return false
    }

    private fun isValidXNumber(number: String): Boolean {
        // Accepts a single x or X only as the last character: for "12x4x" endsWith is true but
        // indexOf gives 2, not 4, so it fails.
        if (number.lowercase().contains("x") && (!number.lowercase().endsWith("x") || number.lowercase()
                .indexOf("x") != number.length - 1)
        ) {
            return false
        }
        return true
    }

    /** 请求修改实名信息*/
    private fun modifyRealName(entity: PhoneLoginEntity,name: String?, identity: String?) {
        if (inputInvalid(name, identity)) {
            return
        }
        if(TextUtils.isEmpty(ticket))
            // The new ticket is stored before submitting because modifyRealRequest reads the
            // field, not a parameter.
            ModifyRealNameService.requestTicket(entity.account.uid,entity.account.token){ it->
                ticket = it
                // The non-null assertions rely on inputInvalid having rejected null name and
                // number.
                modifyRealRequest(entity,name!!,identity!!)
            }
        else
        {
            modifyRealRequest(entity, name!!, identity!!)
        }

    }

    private fun modifyRealRequest(entity: PhoneLoginEntity,realName: String, identityCode: String) {

        MDKInternalTracker.traceRealName(2,16)

        ModifyRealNameService.modifyRealName(
            ticket,realName,identityCode,
            object : ModifyRealNameService.ModifyRealNameCallback{
                override fun onSuccess(modifyResult: ModifyRealNameEntity?) {

                    MDKInternalTracker.traceRealName(2,17)

                    // A null result passes null for all three values.
                    entity.updateRealPeopleInfo(
                        modifyResult?.operation, modifyResult?.realName,
                        modifyResult?.identityCode
                    )


                    // When real-person verification is still needed it takes over, so no login
                    // result is reported and the interface is not closed here.
                    if (entity.needRealPerson()) {
                        RealPersonManager.open(entity, currentInterfaceId)
                        return
                    }
                    val loginManager: LoginManager = LoginManager.getInstance()
                        loginManager.loginResult(
                            (entity.getAccount()).uid,
                            entity.getAccount().token,
                            false
                        )
                        ReplaceableUIManager.closeUserInterface(currentInterfaceId )

                }

                override fun onTicketExpired() {
                    MDKInternalTracker.traceRealName(2,18)

                    // Clearing the ticket makes safetyVerify fetch a new one before verifying
                    // again with the config from the last verify call, when there is one.
                    ticketExpired()
                    if (::currentConfig.isInitialized)
                        safetyVerify(entity,currentConfig)

                }

                override fun onFailed() {
                    // Only traces; ticket and isVerified keep their values, so a retry through
                    // verify goes straight to submission.
                    MDKInternalTracker.traceRealName(2,18)
                }

            }
        )


    }

     fun ticketExpired(){
        ticket = ""
    }

    private fun verifyConfig(mobile:String,email:String,entity: PhoneLoginEntity) =
        VerifyConfig(mobile,email,ticket,entity)

     fun safetyVerify(entity: PhoneLoginEntity, config : VerifyConfig) {
        if(ticket == "")
        {
            ModifyRealNameService.requestTicket(entity.account.uid,entity.account.token){

                ticket = it
                // The config gets the new ticket too; when a ticket already exists, config keeps
                // the one it was built with.
                config.ticket = it
                chooseVerify(config)



            }
        }else{

            chooseVerify(config)
        }


    }

    fun verify(
        entity: PhoneLoginEntity, name: String?, number: String?
    ) {

        if (inputInvalid(name, number)) {
            return
        }

        // A verified session with a ticket submits directly without another check.
        if(ticket != ""&& isVerified)
        {
            modifyRealName(entity,name,number)
            return
        }

        val mobile : String =
            if(!TextUtils.isEmpty(entity.account.mobile))
                entity.account.mobile
            else
                ""
        // An email counts only when emailVerify is "1".
        val email : String =
            if(!TextUtils.isEmpty(entity.account.email)&&entity.account.emailVerify =="1")
                entity.account.email
            else
                ""


        if(mobile == ""&&email == "" ) {
            // With no mobile or usable email, the change is submitted without any check and
            // isVerified stays false.
            modifyRealName(entity, name, number)
            return
        }


        currentConfig = verifyConfig(mobile,email,entity)

        // A new listener is made on each call, so it submits the name and number of this call.
        safeVerifyCallback = object : SafetyVerifyManager.ISafetyVerifyListener{
            override fun onSucess() {
                isVerified = true
                modifyRealName(entity,name,number)
            }

            // Only resets state; the next verify call runs the check again with a fresh ticket.
            override fun onTicketExpired() {
                isVerified = false
                ticketExpired()
            }

            override fun onVerifyOtherInvalid(message: String) {
                ReplaceableUIManager.showToast(message)
                isVerified = false
                ticketExpired()
                // Restarts the check at once, and the cleared ticket makes safetyVerify fetch a
                // new one.
                safetyVerify(entity, currentConfig)
            }

        }
        safetyVerify(entity,currentConfig)

        return
    }



}
