/*
 * Reports the numbered stages of the startup, login and enter-game flow to ComboTracker as event
 * 100 named "main". Each log call attaches the current account type and id, the passport app id,
 * the login lifecycle id and any extra entries the caller supplies.
 */
package com.torvinor.framework.trace

import com.landaren.combo.MHYCombo
import com.landaren.combo.tracer.ComboTraceEvent
import com.landaren.combo.tracer.ComboTracker
import com.landaren.platform.utilities.LifecycleIdHelper
import java.util.HashMap

object FrameworkTracker {

    class MainTraceEvent(stage: Int) : ComboTraceEvent(100, "main", 0, stage)

    val COMBO_INIT = MainTraceEvent(1)
    val GAME_CALL_LOGIN = MainTraceEvent(2)
    @JvmStatic
    val USER_CHANNEL_LOGIN = MainTraceEvent(3)
    @JvmStatic
    val USER_CHANNEL_LOGIN_SUCCESS = MainTraceEvent(4)
    @JvmStatic
    val USER_CHANNEL_LOGIN_FAILED = MainTraceEvent(5)
    val COMBO_LOGIN = MainTraceEvent(6)
    val COMBO_LOGIN_SUCCESS = MainTraceEvent(7)
    val COMBO_LOGIN_FAILED = MainTraceEvent(8)
    val GAME_ENTER_GAME = MainTraceEvent(9)
    val GAME_ENTER_GAME_SUCCESS = MainTraceEvent(10)
    val GAME_ENTER_GAME_FAILED = MainTraceEvent(11)
    val BBS_SUPPORT = MainTraceEvent(12)
    val COMBO_LOGIN_CANCEL = MainTraceEvent(13)
    val GEE_VERIFY_RESULT = MainTraceEvent(14)

    @JvmStatic
    fun log(event: MainTraceEvent){
        log(event, null)
    }
    @JvmStatic
    fun log(event: MainTraceEvent, extParam: HashMap<String, Any>? = HashMap()) {
        val accountType: String
        val accountId: String
        // Compared with equals; for COMBO_INIT the account module is not asked, so type and id are
        // sent blank.
        if (event != COMBO_INIT) {
            accountType = MHYCombo.accountModule()?.getAccountType() ?: ""
            accountId = MHYCombo.accountModule()?.getAccountId() ?: ""
        } else {
            accountType = ""
            accountId = ""
        }
        val map = HashMap<String, Any>().apply {
            put("passport_app_id", com.landaren.combo.MHYCombo.accountModule()?.getPassportAppId() ?: "")
            put("lifecycle_id", LifecycleIdHelper.loginLifecycleId)

            // Extras are added after the fixed keys, so an extra named "lifecycle_id" or
            // "passport_app_id" replaces the built-in value.
            if (extParam.isNullOrEmpty().not()) {
                putAll(extParam!!)
            }
        }
        ComboTracker.log(event, "", accountType, accountId, map)
    }

    }
