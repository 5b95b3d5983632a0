/*
 * Lets a signed-in account change its real-name record, meaning a name and an identity number.
 * Input is checked locally first. If the account has a mobile number or a verified e-mail address,
 * a verification screen is opened before the change is sent. `onActivityResult` then sends the
 * change or restarts verification. The ticket and the verified flag live in the companion object,
 * so every instance shares them. They are cleared whenever verification is cancelled or fails, or
 * the ticket expires.
 */
package com.landaRen.sdk.platform.module.shiren.modify

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.constants.MdkDomain
import com.landaRen.sdk.platform.entity.ModifyRealNameEntity
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.module.BaseActivity
import com.landaRen.sdk.platform.module.realname.modify.ModifyRealNameService
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker
import com.landaRen.sdk.platform.module.web.WebManager
import com.landaren.combo.support.ToastUtils

class ModifyRealPeopleActivity(sdkActivity: SdkActivity, intent: Intent) : BaseActivity(sdkActivity, intent) {

   val entity: PhoneLoginEntity
   private val modifyRealNameLayout: ModifyRealPeopleLayout
   private lateinit var currentConfig: ModifyVerifyActivity.VerifyConfig

   init {
      // The `entity` extra must be present, because casting a missing value to the non-null
      // `PhoneLoginEntity` throws.
      this.entity = intent.extras?.getSerializable("entity") as PhoneLoginEntity
      modifyRealNameLayout = ModifyRealPeopleLayout(sdkActivity)
      sdkActivity.setContentView(modifyRealNameLayout)

      // Sets the shared type to 3, the same value passed first to every `traceRealName` call in
      // this class.
      ModifyRealNameService.REALNAME_TYPE = 3
      MDKInternalTracker.traceRealName(3, 1)
      modifyRealNameLayout.setActionListener(object : ModifyRealPeopleLayout.ActionListener {
         override fun onBack() {
            sdkActivity.finish()
         }

         override fun onClose() {
            WebManager.getInstance().load(MdkDomain.webRealNameQuestion, null, null,
                  1, "", false)
         }

         override fun onVerify(realName: String?, identityCode: String?) {
            if (inputInvalid(realName, identityCode)) {
               return
            }
            // A stored ticket together with an earlier successful verification lets the change be
            // sent without verifying again.
            val hasTicket = ticket != ""
            if (hasTicket && isVerified) {
               modifyRealName()
               return
            }
            val mobile = if (TextUtils.isEmpty(entity.account.mobile)) "" else entity.account.mobile
            // Only a verified e-mail address can be used for verification
            val email =
                  if (!TextUtils.isEmpty(entity.account.email) && entity.account.emailVerify == "1") entity.account.email else ""
            // With no contact to verify through, the change is sent directly and no
            // `currentConfig` is created.
            if (mobile == "" && email == "") {
               modifyRealName()
            } else {
               // The config captures the ticket as it is now, which may be empty; `startVerify`
               // fills it in after fetching one.
               currentConfig = verifyConfig(mobile, email, entity)
               startVerify(sdkActivity, entity, currentConfig)
            }
         }
      })
   }


   /**
    * Returns true when the input is rejected, showing a toast unless a value is null. Codes of 15
    * or 18 characters go on to the x check; any other length is rejected. For example, a
    * 17-character code reaches the else branch.
    */
   private fun inputInvalid(realName: String?, identityCode: String?): Boolean {
      when {
         realName == null -> return true
         identityCode == null -> return true
         realName.isEmpty() -> {
            ToastUtils.show(MDKTools.getString("name_empty"))
            return true
         }
         identityCode.isEmpty() -> {
            ToastUtils.show(MDKTools.getString("realname_empty"))
            return true
         }
         realName.length < 2 -> {
            ToastUtils.show(MDKTools.getString("invaild_name"))
            return true
         }
         identityCode.length == 18 || identityCode.length == 15 -> {
            if (!isValidXNumber(identityCode)) {
               ToastUtils.show(MDKTools.getString("invaild_realname"))
               return true
            }
         }
         else -> {
            ToastUtils.show(MDKTools.getString("invaild_realname"))
            return true
         }
      }
      return false
   }

   // An "x" is only allowed once, as the last character
   private fun isValidXNumber(number: String): Boolean {
      val string = number.lowercase()
      // For example, "12345678901234567X" lowercases to an x at index 17, which equals length
      // minus 1, so it is valid. "1x345678901234567x" fails, because `indexOf` finds the first x
      // at 1.
      val condition2 = !string.contains("x") || (string.endsWith("x") && string.indexOf("x") == (number.length - 1))

      return condition2
   }

   /**
    * Reads the fields from the layout again rather than taking arguments, because this also runs
    * after returning from verification.
    */
   private fun modifyRealName() {
      val realName = modifyRealNameLayout.realName()
      val identityCode = modifyRealNameLayout.identityCode()
      if (inputInvalid(realName, identityCode)) {
         return
      }
      // Without a ticket, one is fetched first and the request is sent from its callback.
      if (TextUtils.isEmpty(ticket)) {
         ModifyRealNameService.requestTicket(entity.account.uid, entity.account.token) {
            ticket = it
            modifyRealRequest(realName, identityCode)
         }
      } else {
         modifyRealRequest(realName, identityCode)
      }
   }

   private fun modifyRealRequest(realName: String, identityCode: String) {
      MDKInternalTracker.traceRealName(3, 16)
      ModifyRealNameService.modifyRealName(ticket, realName, identityCode, object : ModifyRealNameService.ModifyRealNameCallback {
         override fun onSuccess(modifyResult: ModifyRealNameEntity?) {
            MDKInternalTracker.traceRealName(3, 17)
            entity.updateRealPeopleInfo(modifyResult?.operation, modifyResult?.realName, modifyResult?.identityCode)
            val intent = Intent()
            intent.putExtra("user_name", modifyResult?.realName)
            intent.putExtra("user_id", modifyResult?.identityCode)
            sdkActivity.setResult(RESULT_OK, intent)
            sdkActivity.finish()
         }

         // Clearing the ticket makes `startVerify` fetch a new one. Verification restarts only if
         // `onVerify` built a config.
         override fun onTicketExpired() {
            MDKInternalTracker.traceRealName(3, 18)
            ticketExpired()
            if (::currentConfig.isInitialized) {
               startVerify(sdkActivity, entity, currentConfig)
            }
         }

         override fun onFailed() {
            MDKInternalTracker.traceRealName(3, 18)
         }
      })
   }

   /**
    * A fetched ticket is written to both the shared `ticket` and the config before navigating, so
    * the verify screen receives it.
    */
   private fun startVerify(sdkActivity: SdkActivity, entity: PhoneLoginEntity, config: ModifyVerifyActivity.VerifyConfig) {
      if (ticket == "") {
         ModifyRealNameService.requestTicket(entity.account.uid, entity.account.token) {
            ticket = it; config.ticket = ticket; ModifyVerifyActivity.navigate(mSdkActivity, config)
         }
      } else ModifyVerifyActivity.navigate(mSdkActivity, config)
   }

   private fun ticketExpired() {
      ticket = ""
   }

   private fun verifyConfig(mobile: String, email: String, entity: PhoneLoginEntity): ModifyVerifyActivity.VerifyConfig {
      return ModifyVerifyActivity.VerifyConfig(mobile, email, ticket, entity)
   }

   @Suppress("DEPRECATION")
   override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
      super.onActivityResult(requestCode, resultCode, data)
      // Only results for request code 679 are handled here; any other code goes to the base class
      // only.
      if (requestCode == 679) {
         when (resultCode) {
            Activity.RESULT_CANCELED -> {
               isVerified = false
               ticketExpired()
            }
            // `Activity.RESULT_OK` is the platform constant, not this class's `RESULT_OK` of 100.
            Activity.RESULT_OK -> {
               isVerified = true
               modifyRealName()
            }
            // The verify screen may return a message to show. The state is then reset and
            // verification restarts with a freshly requested ticket.
            RESULT_FAILED -> {
               val verifyOtherMsg = data?.getStringExtra("verify_other_msg")
               if (!TextUtils.isEmpty(verifyOtherMsg)) {
                  ToastUtils.show(verifyOtherMsg)
               }
               isVerified = false
               ticketExpired()
               startVerify(sdkActivity, entity, currentConfig)
            }
            else -> {
            }
         }
      }
   }

   companion object {
      const val RESULT_OK = 100
      const val RESULT_FAILED = 101

      const val REQUSET_CODE = 678
      /**
       * An empty string means no ticket is held. The value is shared by all instances until it is
       * cleared.
       */
      var ticket = ""
      var isVerified = false

      /**
       * Starts `SdkActivity` with this class's name as the model extra, expecting a result under
       * `REQUSET_CODE` 678.
       */
      fun navigate(context: Activity, entity: PhoneLoginEntity) {
         val mIntent = Intent(context, SdkActivity::class.java)
         mIntent.putExtra("model", ModifyRealPeopleActivity::class.java.name)
         mIntent.putExtra("entity", entity)
         context.startActivityForResult(mIntent, REQUSET_CODE)
      }
   }
}
