/*
 * Builds analytics trace events for account flows such as register, login, one-key login, bind,
 * verify, real-name and real-people checks, and sends them. Callers either pass one of the
 * prebuilt event instances held here to trace, or call a typed helper with a type and stage, which
 * creates the matching ComboTraceEvent subclass. Every path ends in traceInternal, which adds the
 * passport app id to the extra map and hands the event, role id, account type, account id and map
 * to ComboTracker.log. Nearly every getter and method first asks the shared m__m hook whether its
 * own index is redirected, and if it is, uses the patch dispatch instead.
 */
package com.landaRen.sdk.platform.module.trace

import com.torvinor.module.platform.data.SDKData
import com.landaRen.sdk.platform.module.login.localphone.LocalPhoneLoginManager
import com.landaRen.sdk.platform.module.passport.PassportBridge
import com.landaren.combo.MHYCombo
import com.landaren.combo.tracer.ComboTraceEvent
import com.landaren.combo.tracer.ComboTracker
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.utilities.LifecycleIdHelper
import com.landaren.hotfix.runtime.patch.EmptyArgs

/**
 * Singleton whose only mutable state is m__m; every getter and method reads it again on each call,
 * so a hook that is set or cleared later takes effect on the next access.
 */
internal object MDKInternalTracker {

    // Hotfix hook: a method whose index is redirected is dispatched to the patch instead.
    @JvmField
    var m__m: RuntimeDirector? = null


    @JvmField
    val REGISTER_REVEAL = RegisterEvent(1)


     /**
      * Each event property keeps its instance in a backing field created once at object init. The
      * getter returns that field unless its own index is redirected; the indices run 0 to 26 in
      * declaration order. A redirected getter casts the patch result to the property type, so a
      * patch returning another type throws ClassCastException.
      */
     val REGISTER_CAPTCHA : RegisterEvent = RegisterEvent(2)
    get() {

        val runtimeDirector1 = m__m
        return if (runtimeDirector1?.isRedirect(0) == true) {
            runtimeDirector1.invocationDispatch(0, this, EmptyArgs.EMPTY) as RegisterEvent
        } else field}

        @JvmStatic
    val REGISTER_CAPTCHA_SUCCESS : RegisterEvent = RegisterEvent(3)
    get() {
        val runtimeDirector1 = m__m
        return if (runtimeDirector1?.isRedirect(1) == true) {
            runtimeDirector1.invocationDispatch(1, null, EmptyArgs.EMPTY) as RegisterEvent
        } else field
    }

    @JvmStatic
    val REGISTER_CAPTCHA_FAILED : RegisterEvent = RegisterEvent(4)
    get() {
        val runtimeDirector1 = m__m
        return if (runtimeDirector1?.isRedirect(2) == true) {
            runtimeDirector1.invocationDispatch(2, null, EmptyArgs.EMPTY) as RegisterEvent
        } else field
    }

     /**
      * Register stages run 1 to 7: reveal, captcha, captcha success and failure, then request,
      * request success and failure; the BIND_ properties repeat the same numbering with BindEvent.
      */
     val REGISTER_REQUEST : RegisterEvent = RegisterEvent(5)
     get() {

        val runtimeDirector1 = m__m
        return if (runtimeDirector1?.isRedirect(3) == true) {
            runtimeDirector1.invocationDispatch(3, this, EmptyArgs.EMPTY) as RegisterEvent
        } else field
    }

     val REGISTER_REQUEST_SUCCESS : RegisterEvent = RegisterEvent(6)
     get() {
        val runtimeDirector1 = m__m
        return if (runtimeDirector1?.isRedirect(4) == true) {
            runtimeDirector1.invocationDispatch(4, this, EmptyArgs.EMPTY) as RegisterEvent
        } else field
    }

     val REGISTER_REQUEST_FAILED : RegisterEvent = RegisterEvent(7)
     get() {
        val runtimeDirector1 = m__m
        return if (runtimeDirector1?.isRedirect(5) == true) {
            runtimeDirector1.invocationDispatch(5, this, EmptyArgs.EMPTY) as RegisterEvent
        } else field
    }

     /**
      * Active events use stages 1 to 5 and redirect indices 6 to 10.
      */
     val ACTIVE_REVEAL : ActiveEvent = ActiveEvent(1)
     get() {
        val runtimeDirector1 = m__m
        return if (runtimeDirector1?.isRedirect(6) == true) {
            runtimeDirector1.invocationDispatch(6, this, EmptyArgs.EMPTY) as ActiveEvent
        } else field
    }

     val ACTIVE_REQUEST : ActiveEvent = ActiveEvent(2)
     get() {
        val runtimeDirector1 = m__m
        return if (runtimeDirector1?.isRedirect(7) == true) {
            runtimeDirector1.invocationDispatch(7, this, EmptyArgs.EMPTY) as ActiveEvent
        } else field
    }
     val ACTIVE_REQUEST_SUCCESS : ActiveEvent = ActiveEvent(3)
     get() {
        val runtimeDirector1 = m__m
        return if (runtimeDirector1?.isRedirect(8) == true) {
            runtimeDirector1.invocationDispatch(8, this, EmptyArgs.EMPTY) as ActiveEvent
        } else field
    }

     val ACTIVE_REQUEST_FAILED : ActiveEvent = ActiveEvent(4)
     get() {
        val runtimeDirector1 = m__m
        return if (runtimeDirector1?.isRedirect(9) == true) {
            runtimeDirector1.invocationDispatch(9, this, EmptyArgs.EMPTY) as ActiveEvent
        } else field
    }

     val ACTIVE_CLOSE : ActiveEvent = ActiveEvent(5)
     get() {
        val runtimeDirector1 = m__m
        return if (runtimeDirector1?.isRedirect(10) == true) {
            runtimeDirector1.invocationDispatch(10, this, EmptyArgs.EMPTY) as ActiveEvent
        } else field
    }

     /**
      * Visitor delete has only two stages, 1 for success and 2 for failure, at indices 11 and 12.
      */
     val VISITOR_DELETE_SUCCESS : VisitorDeleteEvent = VisitorDeleteEvent(1)
    get() {
        val runtimeDirector1 = m__m
        return if (runtimeDirector1?.isRedirect(11) == true) {
            runtimeDirector1.invocationDispatch(11, this, EmptyArgs.EMPTY) as VisitorDeleteEvent
        } else field
    }

     val VISITOR_DELETE_FAILED : VisitorDeleteEvent = VisitorDeleteEvent(2)
     get() {
        val runtimeDirector1 = m__m
        return if (runtimeDirector1?.isRedirect(12) == true) {
            runtimeDirector1.invocationDispatch(12, this, EmptyArgs.EMPTY) as VisitorDeleteEvent
        } else field
    }

    /**
     * Like REGISTER_REVEAL, this field skips the redirect hook, so the account-list indices start
     * at 13 with ACCOUNT_LIST_CHOSE.
     */
    @JvmField
    val ACCOUNT_LIST_REVEAL = AccountListEvent(1)

     val ACCOUNT_LIST_CHOSE : AccountListEvent = AccountListEvent(2)
     get() {
        val runtimeDirector1 = m__m
        return if (runtimeDirector1?.isRedirect(13) == true) {
            runtimeDirector1.invocationDispatch(13, this, EmptyArgs.EMPTY) as AccountListEvent
        } else field
    }

     val ACCOUNT_LIST_DELETE : AccountListEvent = AccountListEvent(3)
     get() {
        val runtimeDirector1 = m__m
        return if (runtimeDirector1?.isRedirect(14) == true) {
            runtimeDirector1.invocationDispatch(14, this, EmptyArgs.EMPTY) as AccountListEvent
        } else field
    }

     /**
      * Stages 4 to 6 can be passed to traceAccountListLogin, which attaches the chosen account id;
      * passing them to trace sends them without it.
      */
     val ACCOUNT_LIST_LOGIN_REQUEST : AccountListEvent = AccountListEvent(4)
     get() {
        val runtimeDirector1 = m__m
        return if (runtimeDirector1?.isRedirect(15) == true) {
            runtimeDirector1.invocationDispatch(15, this, EmptyArgs.EMPTY) as AccountListEvent
        } else field
    }

     val ACCOUNT_LIST_LOGIN_SUCCESS : AccountListEvent = AccountListEvent(5)
     get() {
        val runtimeDirector1 = m__m
        return if (runtimeDirector1?.isRedirect(16) == true) {
            runtimeDirector1.invocationDispatch(16, this, EmptyArgs.EMPTY) as AccountListEvent
        } else field
    }

     val ACCOUNT_LIST_LOGIN_FAILED : AccountListEvent = AccountListEvent(6)
     get() {
        val runtimeDirector1 = m__m
        return if (runtimeDirector1?.isRedirect(17) == true) {
            runtimeDirector1.invocationDispatch(17, this, EmptyArgs.EMPTY) as AccountListEvent
        } else field
    }

    val ACCOUNT_LIST_LOGIN_OTHER : AccountListEvent = AccountListEvent(7)
    get() {
        val runtimeDirector1 = m__m
        return if (runtimeDirector1?.isRedirect(18) == true) {
            runtimeDirector1.invocationDispatch(18, this, EmptyArgs.EMPTY) as AccountListEvent
        } else field
    }

     val ACCOUNT_LIST_CLOSE : AccountListEvent = AccountListEvent(8)
     get() {
        val runtimeDirector1 = m__m
        return if (runtimeDirector1?.isRedirect(19) == true) {
            runtimeDirector1.invocationDispatch(19, this, EmptyArgs.EMPTY) as AccountListEvent
        } else field
    }

     /**
      * Bind events take indices 20 to 26, the last getter indices; the trace methods below take 27
      * to 36.
      */
     val BIND_REVEAL : BindEvent = BindEvent(1)
     get() {
        val runtimeDirector1 = m__m
        return if (runtimeDirector1?.isRedirect(20) == true) {
            runtimeDirector1.invocationDispatch(20, this, EmptyArgs.EMPTY) as BindEvent
        } else field
    }

     val BIND_CAPTCHA : BindEvent = BindEvent(2)
     get() {
        val runtimeDirector1 = m__m
        return if (runtimeDirector1?.isRedirect(21) == true) {
            runtimeDirector1.invocationDispatch(21, this, EmptyArgs.EMPTY) as BindEvent
        } else field
    }

     val BIND_CAPTCHA_SUCCESS : BindEvent = BindEvent(3)
     get() {
        val runtimeDirector1 = m__m
        return if (runtimeDirector1?.isRedirect(22) == true) {
            runtimeDirector1.invocationDispatch(22, this, EmptyArgs.EMPTY) as BindEvent
        } else field
    }

     val BIND_CAPTCHA_FAILED : BindEvent = BindEvent(4)
     get() {
        val runtimeDirector1 = m__m
        return if (runtimeDirector1?.isRedirect(23) == true) {
            runtimeDirector1.invocationDispatch(23, this, EmptyArgs.EMPTY) as BindEvent
        } else field
    }

     val BIND_REQUEST : BindEvent = BindEvent(5)
     get() {
        val runtimeDirector1 = m__m
        return if (runtimeDirector1?.isRedirect(24) == true) {
            runtimeDirector1.invocationDispatch(24, this, EmptyArgs.EMPTY) as BindEvent
        } else field
    }

     val BIND_REQUEST_SUCCESS : BindEvent = BindEvent(6)
     get() {
        val runtimeDirector1 = m__m
        return if (runtimeDirector1?.isRedirect(25) == true) {
            runtimeDirector1.invocationDispatch(25, this, EmptyArgs.EMPTY) as BindEvent
        } else field
    }

     val BIND_REQUEST_FAILED : BindEvent = BindEvent(7)
     get() {
        val runtimeDirector1 = m__m
        return if (runtimeDirector1?.isRedirect(26) == true) {
            runtimeDirector1.invocationDispatch(26, this, EmptyArgs.EMPTY) as BindEvent
        } else field
    }

    /**
     * Sends a prebuilt event such as REGISTER_CAPTCHA with the default empty map, so
     * passport_app_id is the only extra field and no lifecycle id is attached.
     */
    @JvmStatic
    fun trace(event: ComboTraceEvent) {
        val runtimeDirector1 = m__m
        // A redirected call returns right after dispatch, so none of the map edits or logging
        // below run; the same pattern holds in every method here.
        if (runtimeDirector1?.isRedirect(27) == true) {
            runtimeDirector1.invocationDispatch(27,null, arrayOf(event))
            return
        }
        traceInternal(event)
    }

    @JvmStatic
    fun traceLogin(type: Int, stage: Int, ext: HashMap<String, Any?>) {
        val runtimeDirector1 = m__m
        if (runtimeDirector1?.isRedirect(28) == true) {
            runtimeDirector1.invocationDispatch(28,null, arrayOf(type,stage,ext))
            return
        }
        // Writes into the caller's map, so after this call and traceInternal that same map also
        // holds lifecycle_id and passport_app_id. A map reused across calls has these keys
        // overwritten, not duplicated.
        ext["lifecycle_id"] = LifecycleIdHelper.loginLifecycleId
        // Example: traceLogin(LoginEvent.TYPE_ACCOUNT, LoginEvent.STAGE_LOGIN_SUCCESS, ext) logs
        // LoginEvent(2, 6) with lifecycle_id and passport_app_id added to ext.
        traceInternal(LoginEvent(type, stage), ext)
    }

    @JvmStatic
    fun traceLogin(type: Int, stage: Int) {
        val runtimeDirector1 = m__m
        if (runtimeDirector1?.isRedirect(29) == true) {
            runtimeDirector1.invocationDispatch(29,null, arrayOf(type,stage))
            return
        }
        // Delegates with a fresh map, so no caller map is touched. Because it goes through the
        // three-argument overload, a patch on index 28 also covers this path when index 29 is not
        // redirected.
        traceLogin(type, stage, HashMap())
    }

    @JvmStatic
    fun traceOneKeyLogin(stage: Int) {
        val runtimeDirector1 = m__m
        if (runtimeDirector1?.isRedirect(30) == true) {
            runtimeDirector1.invocationDispatch(30,null, arrayOf(stage))
            return
        }
        // A one-argument Kotlin call resolves to this overload rather than the defaulted one
        // below. It forwards a new map, so indices 31 and then 36 still apply.
        traceOneKeyLogin(stage, HashMap())
    }


    @JvmStatic
    fun traceOneKeyLogin(stage: Int, ext: HashMap<String, Any?> = HashMap()) {
        val runtimeDirector1 = m__m
        if (runtimeDirector1?.isRedirect(31) == true) {
            runtimeDirector1.invocationDispatch(31,null, arrayOf(stage,ext))
            return
        }
        ext["lifecycle_id"] = LifecycleIdHelper.loginLifecycleId
        // The SIM count is stored in string form, so a count of 2 is logged as "2", next to the
        // lifecycle id in the caller's map.
        ext["sim_count"] = LocalPhoneLoginManager.getSimCount().toString()
        traceInternal(OneKeyLoginEvent(stage), ext)
    }


    @JvmStatic
    fun traceAccountListLogin(event: ComboTraceEvent, accountId: String? = "") {
        val runtimeDirector1 = m__m
        if (runtimeDirector1?.isRedirect(32) == true) {
            runtimeDirector1.invocationDispatch(32,null, arrayOf(event, accountId))
            return
        }
        // A null accountId is logged as an empty string, and leaving the argument out also gives
        // an empty string, so chosen_account_id is always present.
        val ext = hashMapOf<String, Any?>(
            "lifecycle_id" to LifecycleIdHelper.loginLifecycleId,
            "chosen_account_id" to (accountId ?: "")
        )
        traceInternal(event, ext)
    }

    @JvmStatic
    fun traceVerify(type: Int, stage: Int, ext: HashMap<String, Any?>? = HashMap()) {
        val runtimeDirector1 = m__m
        if (runtimeDirector1?.isRedirect(33) == true) {
            runtimeDirector1.invocationDispatch(33,null, arrayOf(type,stage,ext))
            return
        }
        // A null ext, which the nullable parameter allows, becomes a new empty map; a non-null map
        // is changed in place by traceInternal. Unlike traceLogin, no lifecycle_id is added.
        val extData = ext ?: HashMap<String, Any?>()
        traceInternal(VerifyEvent(type,stage), extData)
    }

    @JvmStatic
    fun traceRealName(type: Int, stage: Int) {
        val runtimeDirector1 = m__m
        if (runtimeDirector1?.isRedirect(34) == true) {
            runtimeDirector1.invocationDispatch(34,null, arrayOf(type,stage))
            return
        }
        // Real-name and real-people events carry no extra fields of their own; passport_app_id is
        // the only entry in their map.
        traceInternal(RealNameEvent(type, stage))
    }

    @JvmStatic
    fun traceRealPeople(stage: Int) {
        val runtimeDirector1 = m__m
        if (runtimeDirector1?.isRedirect(35) == true) {
            runtimeDirector1.invocationDispatch(35,null, arrayOf(stage))
            return
        }
        traceInternal(RealPeopleEvent(stage))
    }

    /**
     * The default map serves trace, traceRealName and traceRealPeople, which call without a map.
     */
    private fun traceInternal(event: ComboTraceEvent, ext: HashMap<String, Any?> = HashMap()) {
        val runtimeDirector1 = m__m
        if (runtimeDirector1?.isRedirect(36) == true) {
            runtimeDirector1.invocationDispatch(36,this, arrayOf(event,ext))
            return
        }
        // Added last, so it replaces any passport_app_id a caller already put in the map.
        ext["passport_app_id"] = PassportBridge.getAppId()
        // Role id comes from the shared SDKData instance; when accountModule() is null, the
        // account type and id are logged as empty strings. The cast changes only the static type,
        // so any null values callers put in the map stay as given.
        ComboTracker.log(
            event,
            SDKData.instance.gameData.roleId,
            MHYCombo.accountModule()?.getAccountType() ?: "",
            MHYCombo.accountModule()?.getAccountId() ?: "",
            ext as Map<String, Any>
        )
    }


    /**
     * Each subclass fixes the first three ComboTraceEvent arguments and takes only the stage: a
     * numeric code, a name, and the slot that LoginEvent fills with its type. Register and bind
     * pass 1 in that slot; active, visitor delete and account list pass 0.
     */
    class RegisterEvent(stage: Int) : ComboTraceEvent(101, "register", 1, stage)

    class ActiveEvent(stage: Int) : ComboTraceEvent(103, "active", 0, stage)
    class VisitorDeleteEvent(stage: Int) : ComboTraceEvent(104, "visitorDelete", 0, stage)

    class BindEvent(stage: Int) : ComboTraceEvent(1001, "bind", 1, stage)

    class AccountListEvent(stage: Int) : ComboTraceEvent(108, "listAccount", 0, stage)

    /**
     * Type and stage are both free, so callers pick one TYPE_ and one STAGE_ constant below. Both
     * are plain Ints, and nothing checks that a pair makes sense.
     */
    class LoginEvent(type: Int, stage: Int) : ComboTraceEvent(
        102,
        "login",
        type,
        stage) {
        companion object {
            const val TYPE_CAPTCHA = 1
            const val TYPE_ACCOUNT = 2
            const val TYPE_AUTO    = 3
            const val TYPE_TAPTAP  = 4
            const val TYPE_MYS_AUTH = 10
            const val TYPE_DOUYIN    = 16

            const val STAGE_REVEAL = 1
            const val STAGE_CAPTCHA = 2
            const val STAGE_CAPTCHA_SUCCESS = 3
            const val STAGE_CAPTCHA_FAILED  = 4
            const val STAGE_LOGIN = 5
            const val STAGE_LOGIN_SUCCESS = 6
            const val STAGE_LOGIN_FAILED  = 7
            const val STAGE_LOGIN_AUTH = 8
        }
    }

    /**
     * The type slot is fixed at 1; stages run from STAGE_CALL = 1 to STAGE_ONEKEY_BUTTON_REVEAL =
     * 7 and are passed to traceOneKeyLogin.
     */
    class OneKeyLoginEvent(stage: Int) : ComboTraceEvent(
        1021,
        "oneKeyLogin",
        1,
        stage) {
        companion object {
            const val STAGE_CALL = 1
            const val STAGE_REVEAL = 2
            const val STAGE_CLICK_LOGIN = 3
            const val STAGE_LOGIN_SUCCESS = 4
            const val STAGE_LOGIN_FAILED  = 5
            const val STAGE_LOGIN_CANCEL  = 6
            const val STAGE_ONEKEY_BUTTON_REVEAL = 7
        }
    }

    class VerifyEvent(type: Int, stage: Int) : ComboTraceEvent(
        1003,
        "verify",
        type,
        stage) {
        companion object {
            /**
             * Types go in the type argument of traceVerify; nothing ties a type to a particular
             * block of stages.
             */
            const val TYPE_NEW_DEVICE = 1
            const val TYPE_SAFE_MOBILE = 2
            const val TYPE_PROTECT_BAN = 3
            const val TYPE_RISK_VERIFY = 4


            /**
             * Stages are numbered in one sequence across blocks: email 1 to 7, phone 8 to 14,
             * passport dialog 15 to 17, risk view 18 and 19, risk result 20 and 21. The email and
             * phone blocks share the order reveal, captcha, captcha result, verify, verify result.
             */
            const val STAGE_EMAIL_REVEAL = 1
            const val STAGE_EMAIL_CAPTCHA = 2
            const val STAGE_EMAIL_CAPTCHA_SUCCESS = 3
            const val STAGE_EMAIL_CAPTCHA_FAILED = 4
            const val STAGE_EMAIL_VERIFY = 5
            const val STAGE_EMAIL_VERIFY_SUCCESS = 6
            const val STAGE_EMAIL_VERIFY_FAILED = 7

            const val STAGE_PHONE_REVEAL = 8
            const val STAGE_PHONE_CAPTCHA = 9
            const val STAGE_PHONE_CAPTCHA_SUCCESS = 10
            const val STAGE_PHONE_CAPTCHA_FAILED = 11
            const val STAGE_PHONE_VERIFY = 12
            const val STAGE_PHONE_VERIFY_SUCCESS = 13
            const val STAGE_PHONE_VERIFY_FAILED = 14

            const val STAGE_PASSPORT_DIALOG_SHOW = 15
            const val STAGE_PASSPORT_DIALOG_ENSURE = 16
            const val STAGE_PASSPORT_DIALOG_CLOSE = 17

            const val STAGE_PASSPORT_RISK_VIEW_OPEN = 18
            const val STAGE_PASSPORT_RISK_VIEW_CLOSE = 19

            const val STAGE_PASSPORT_RISK_FAILED = 20
            const val STAGE_PASSPORT_RISK_SUCCESS = 21


        }
    }

    class RealNameEvent(type: Int, stage: Int) : ComboTraceEvent(
        1004,
        "realname",
        type,
        stage) {
        companion object {
            const val TYPE_REALNAME            = 1
            const val TYPE_MODIFY_REALNAME     = 2
            const val TYPE_REALPEOPLE_REALNAME = 3


            /**
             * The numbering continues across blocks: general reveal 1, phone 2 to 8, email 9 to
             * 15, and the real-name request with its result 16 to 18.
             */
            const val STAGE_REVEAL = 1
            const val STAGE_PHONE_VERIFY_REVEAL = 2
            const val STAGE_PHONE_CAPTCHA = 3
            const val STAGE_PHONE_CAPTCHA_SUCCESS = 4
            const val STAGE_PHONE_CAPTCHA_FAILED = 5
            const val STAGE_PHONE_VERIFY = 6
            const val STAGE_PHONE_VERIFY_SUCCESS = 7
            const val STAGE_PHONE_VERIFY_FAILED = 8


            const val STAGE_EMAIL_VERIFY_REVEAL        = 9
            const val STAGE_EMAIL_CAPTCHA              = 10
            const val STAGE_EMAIL_CAPTCHA_SUCCESS      = 11
            const val STAGE_EMAIL_CAPTCHA_FAILED       = 12
            const val STAGE_EMAIL_VERIFY               = 13
            const val STAGE_EMAIL_VERIFY_SUCCESS       = 14
            const val STAGE_EMAIL_VERIFY_FAILED        = 15

            const val STAGE_REALNAME_REQUEST = 16
            const val STAGE_REALNAME_REQUEST_SUCCESS = 17
            const val STAGE_REALNAME_REQUEST_FAILED = 18


        }
    }

    /**
     * The type slot is fixed at 1, equal to TYPE_REALPEOPLE, which is why traceRealPeople takes
     * only a stage.
     */
    class RealPeopleEvent(stage: Int) : ComboTraceEvent(
        1010,
        "realuser",
        1,
        stage) {
        companion object {
            const val TYPE_REALPEOPLE            = 1


            /**
             * Stages 1 to 14 cover the view, the verification and its result, then the back and
             * continue dialogs and the web pages; traceRealPeople forwards whatever value it gets
             * without a range check.
             */
            const val STAGE_VIEW = 1
            const val STAGE_AGREEMENT = 2
            const val STAGE_START_VERIFY = 3
            const val STAGE_ALISDK_INVOKE = 4
            const val STAGE_ALISDK_VERIFY_PASS = 5
            const val STAGE_VERIFY_SUCCESS = 6
            const val STAGE_VERIFY_FAILED  = 7
            const val STAGE_ALISDK_ID_ERROR = 8
            const val STAGE_BACK_DIALOG     = 9
            const val STAGE_BACK            = 10
            const val STAGE_CONTINUE_DIALOG = 11
            const val STAGE_CONTINUE_LOGIN  = 12
            const val STAGE_WEB_RULE        = 13
            const val STAGE_WEB_HELP        = 14

        }
    }

}
