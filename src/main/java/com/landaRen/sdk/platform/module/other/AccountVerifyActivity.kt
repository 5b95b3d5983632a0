/*
 * Drives a phone-code verification screen for either the bind or the safety case, with its mode,
 * phone number and login entity read from intent extras. The constructor builds the layout and
 * connects its "get code" and "enter game" callbacks to the presenter. The presenter side then
 * calls getCodeSuccess to start the layout's timer and verifySuccess to finish the flow.
 * getBackModel and getBackData work as a pair: they choose the screen to return to and the extras
 * it receives. Every member first asks runtimeDirector whether its own index is redirected, and
 * runs its local body only when it is not.
 */
package com.landaRen.sdk.platform.module.other

import android.content.Intent
import android.text.TextUtils
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.common.mvp.BaseMvpActivity
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.sdk.platform.module.other.view.AccountVerifyLayout
import com.landaRen.sdk.platform.module.passport.MDKAccountManager
import com.landaRen.sdk.platform.module.realname.RealNameManager
import com.landaRen.sdk.platform.module.realname.modify.ModifyRealNameManager
import com.landaRen.sdk.platform.module.shiren.RealPersonManager
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker.VerifyEvent
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

/**
 * Built from a host SdkActivity and the Intent whose extras configure this screen; the layout is
 * set as the host's content view during construction.
 */
@Deprecated(message = "使用plugin ui重构")
class AccountVerifyActivity constructor(sdkActivity: SdkActivity, intent: Intent) :
    BaseMvpActivity<AccountVerifyPresenter>(sdkActivity, intent) {
    companion object {
        /**
         * Mode value meaning the phone is being bound; getBackData also writes it into a new
         * intent to reopen this screen in bind mode.
         */
        const val TYPE_BIND: Int = 1

        /**
         * Mode value for safety verification; getTheOtherType maps 1 and 2 to each other.
         */
        const val TYPE_SAFETY: Int = 2

        /**
         * Shared by every instance; while it is null, every getter, setter and method runs its
         * local body.
         */
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    var type: Int = getIntentExtras(Int::class.java, "account_verify_type") as Int
        set(value) {
            val runtimeDirector = runtimeDirector
            // Each accessor has its own index (here the setter is 3 and the getter is 2). A true
            // isRedirect hands the value to invocationDispatch, and the backing field is then left
            // unchanged.
            if (runtimeDirector?.isRedirect(3) == true) {
                runtimeDirector.invocationDispatch(3, this, arrayOf(value));
            } else {
                field = value
            }
        }
        get() {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector?.isRedirect(2) == true) {
                return runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY) as Int
            } else {
                return field
            }
        }

    /**
     * Read from the "bind" extra; in safety mode, a true value makes back navigation reopen this
     * screen as a bind step.
     */
    var isBind: Boolean = getIntentExtras(Boolean::class.java, "bind") as Boolean
        set(value) {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector?.isRedirect(5) == true) {
                runtimeDirector.invocationDispatch(5, this, arrayOf(value));
            } else {
                field = value
            }
        }
        get() {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector?.isRedirect(4) == true) {
                return runtimeDirector.invocationDispatch(4, this, EmptyArgs.EMPTY) as Boolean
            } else {
                return field
            }
        }

    /**
     * Read from the "safety" extra and passed back out unchanged by getBackData.
     */
    var isSafety: Boolean = getIntentExtras(Boolean::class.java, "safety") as Boolean
        set(value) {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector?.isRedirect(7) == true) {
                runtimeDirector.invocationDispatch(7, this, arrayOf(value));
            } else {
                field = value
            }
        }
        get() {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector?.isRedirect(6) == true) {
                return runtimeDirector.invocationDispatch(6, this, EmptyArgs.EMPTY) as Boolean
            } else {
                return field
            }
        }

    /**
     * Target number for the code request, shown by the layout and forwarded when reopening in bind
     * mode.
     */
    var phone: String = getIntentExtras(String::class.java, "phone") as String
        set(value) {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector?.isRedirect(9) == true) {
                runtimeDirector.invocationDispatch(9, this, arrayOf(value));
            } else {
                field = value
            }
        }
        get() {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector?.isRedirect(8) == true) {
                return runtimeDirector.invocationDispatch(8, this, EmptyArgs.EMPTY) as String
            } else {
                return field
            }
        }

    /**
     * Kotlin runs property initializers in declaration order, so type, phone, isBind and isSafety
     * must be declared above this line; the locally run isLeftBtn passes false.
     */
    var mLayout: AccountVerifyLayout? = AccountVerifyLayout(
        sdkActivity,
        type,
        phone,
        isLeftBtn(type, isBind, isSafety)
    )
        set(value) {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector?.isRedirect(1) == true) {
                runtimeDirector.invocationDispatch(1, this, arrayOf(value));
            } else {
                field = value
            }
        }
        get() {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector?.isRedirect(0) == true) {
                return runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY) as AccountVerifyLayout?
            } else {
                return field
            }
        }

    /**
     * Set only by verifySuccess and reported through the "verify_success" extra of the returned
     * back intent.
     */
    var verifySuccess: Boolean = false
        set(value) {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector?.isRedirect(11) == true) {
                runtimeDirector.invocationDispatch(11, this, arrayOf(value));
            } else {
                field = value
            }
        }
        get() {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector?.isRedirect(10) == true) {
                return runtimeDirector.invocationDispatch(10, this, EmptyArgs.EMPTY) as Boolean
            } else {
                return field
            }
        }

    /**
     * Login result whose flags decide, after verification, whether a real-name or real-person step
     * runs instead of finishing the login.
     */
    val entity: PhoneLoginEntity =
        getIntentExtras(PhoneLoginEntity::class.java, "KEY_ENTITY") as PhoneLoginEntity
        get() {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector?.isRedirect(12) == true) {
                return runtimeDirector.invocationDispatch(12, this, EmptyArgs.EMPTY) as PhoneLoginEntity
            } else {
                return field
            }
        }

    /**
     * Runs after all property initializers, so mLayout and the extras are ready when the listeners
     * are attached.
     */
    init {
        // 登录验证埋点
        MDKInternalTracker.traceVerify(VerifyEvent.TYPE_NEW_DEVICE, VerifyEvent.STAGE_PHONE_CAPTCHA)
        if (mLayout != null) {
            // The code request names its way by mode, and its third argument is true only when
            // backModel is the bind-email single-password screen.
            mLayout!!.getCodeListener = {
                mPresenter.getCode(
                    phone,
                    if (type == TYPE_BIND) "Way_BindMobile" else "Way_SafeMobile",
                    "com.landaRen.sdk.platform.module.bind.BindEmailSinglePwdActivity" == backModel
                )
            }
        }
        if (mLayout != null) {
            // The entered value and the current type go to the presenter's grant call.
            mLayout!!.enterGameListener = { value ->
                mPresenter.grant(type, value)
            }
        }
        // Happens last, after both listeners are in place.
        sdkActivity.setContentView(mLayout)
    }

    /**
     * Returns the class name of the screen to go back to.
     */
    override fun getBackModel(): String {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(15) == true) {
            return runtimeDirector.invocationDispatch(15, this, EmptyArgs.EMPTY) as String
        } else {
            // 没有来源页面时默认回到登录页
            return if (type == TYPE_BIND) {
                if (TextUtils.isEmpty(backModel)) {
                    "com.landaRen.sdk.platform.module.login.NewAccountLoginActivity"
                } else {
                    backModel
                }
            } else {
                // Example: type 2 with isBind true gives this class's own name, so pressing back
                // reopens this screen; getBackData makes that reopened screen bind mode.
                if (isBind) {
                    "com.landaRen.sdk.platform.module.other.AccountVerifyActivity"
                } else {
                    if (TextUtils.isEmpty(backModel)) {
                        "com.landaRen.sdk.platform.module.login.NewAccountLoginActivity"
                    } else {
                        backModel
                    }
                }
            }
        }
    }

    /**
     * Builds the intent for the screen chosen by getBackModel; the result is null when backIntent
     * is null and the safety-plus-bind case does not apply.
     */
    override fun getBackData(): Intent? {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(16) == true) {
            return runtimeDirector.invocationDispatch(16, this, EmptyArgs.EMPTY) as Intent?
        } else {
            if (type == TYPE_SAFETY && isBind) {
                val intent = Intent()
                // The original back extras are copied first, so the keys written below override
                // any of the same name.
                if (backIntent != null) intent.putExtras(backIntent!!)
                if (!TextUtils.isEmpty(backModel)) {
                    intent.putExtra("back_model", backModel)
                }
                intent.putExtra("account_verify_type", TYPE_BIND)
                intent.putExtra("bind", isBind)
                intent.putExtra("safety", isSafety)
                intent.putExtra("phone", phone)
                return intent
            }
            // Marks the source and outcome on the existing back intent rather than on a copy.
            backIntent?.putExtra("from_model", "account_verify")
            backIntent?.putExtra("verify_success", verifySuccess)
            return backIntent
        }

    }

    /**
     * Starts the layout's countdown; does nothing if mLayout is null.
     */
    fun getCodeSuccess() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(13) == true) {
            runtimeDirector.invocationDispatch(13, this, EmptyArgs.EMPTY);
        } else {
            if (mLayout != null) {
                mLayout!!.startTime()
            }
        }
    }

    fun verifySuccess() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(17) == true) {
            runtimeDirector.invocationDispatch(17, this, EmptyArgs.EMPTY);
        } else {
            // Set before branching, so any back intent built after this point reports success.
            verifySuccess = true
            // With no source screen the login flow continues from here; otherwise the host's
            // code-back handler returns to the source screen.
            if (TextUtils.isEmpty(backModel)) {
                sdkActivity.finish()
                // Copies the current account's token into the entity before it is handed to the
                // follow-up managers.
                entity.getAccount().token = MDKAccountManager.getCurrentAccount()?.token
                // Checked in order: bind real name, then modify real name, then real person. The
                // first that applies opens its flow and returns, which skips loginResult.
                if (entity.needBindRealName()) { // 需要绑定实名
                    RealNameManager.getInstance().open(1)
                    return
                } else if (entity.needModifyRealName()) { // 需要更改实名
                    ModifyRealNameManager.open(entity);
                    return
                } else if (entity.needRealPerson()) { // 需要实人认证
                    RealPersonManager.open(entity)
                    return
                }
                // Reached only when none of the three checks applies; it reports the current
                // account's uid and token with false as the third argument.
                LoginManager.getInstance().loginResult(
                    MDKAccountManager.getCurrentAccount()?.uid,
                    MDKAccountManager.getCurrentAccount()?.token,
                    false
                )
            } else {
                mSdkActivity.onCodeBackPressed()
            }
        }
    }

    override fun getPresenter(): AccountVerifyPresenter {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(14) == true) {
            return runtimeDirector.invocationDispatch(14, this, EmptyArgs.EMPTY) as AccountVerifyPresenter
        } else {
            // Each call creates a new presenter bound to this activity.
            return AccountVerifyPresenter(this)
        }
    }

    private fun isLeftBtn(type: Int, isBind: Boolean, isSafety: Boolean): Boolean {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(18) == true) {
            return runtimeDirector.invocationDispatch(
                18,
                this,
                arrayOf(type, isBind, isSafety)
            ) as Boolean
        } else {
            // The local body ignores its arguments and returns false, so the layout's left button
            // flag is false unless redirected.
            return false
        }
    }

    private fun getTheOtherType(): Int {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(19) == true) {
            return runtimeDirector.invocationDispatch(19, this, EmptyArgs.EMPTY) as Int
        } else {
            // Example: type 1 gives 2; 2 or any other value gives 1.
            return if (type == 1) 2 else 1
        }
    }

}
