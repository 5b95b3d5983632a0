/*
 * Shows the new-device account verification screen and decides where the back action leads. The
 * constructor reads the mode, the bind and safety flags and the phone from the launching Intent,
 * builds an AccountVerifyLayout from them and sets it as the content view. getBackData and
 * getBackModel both use that mode and those flags. A safety-mode screen with isBind set routes
 * back to this same screen in bind mode. Every other case returns to the stored back target or to
 * the login screen. Each accessor and override first offers its call to the companion
 * RuntimeDirector hook before running its own body.
 */
package com.landaRen.sdk.platform.module.other

import android.content.Intent
import android.text.TextUtils
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.module.login.view.BaseInterfaceActivity
import com.landaRen.sdk.platform.module.other.view.AccountVerifyLayout
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

/**
 * The string passed to the base class identifies this screen as the interface
 * "Login.NewDeviceVerify".
 */
class NewAccountVerifyActivity(sdkActivity: SdkActivity, intent: Intent) :
    BaseInterfaceActivity("Login.NewDeviceVerify", sdkActivity, intent) {
    /**
     * Screen mode, expected to be TYPE_BIND or TYPE_SAFETY. The default is overwritten in init
     * from the "account_verify_type" extra.
     */
    var type: Int = TYPE_BIND
        get() {
            // Every accessor in this class follows the same pattern. When the hook exists and
            // isRedirect reports the accessor's index, the call goes to invocationDispatch with
            // that index and the result is cast to the property's type; otherwise the backing
            // field is used. Each index belongs to one member, so indices must not be reused
            // within the class.
            val runtimeDirector = runtimeDirector
            return if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY) as Int
            } else {
                field
            }
        }
        set(value) {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
                runtimeDirector.invocationDispatch(3, this, arrayOf(value))
            } else {
                field = value
            }
        }
    /**
     * Bind flag from the "bind" extra. Combined with TYPE_SAFETY, it makes back navigation reopen
     * this screen in bind mode.
     */
    var isBind = true
        get() {
            val runtimeDirector = runtimeDirector
            return if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
                runtimeDirector.invocationDispatch(4, this, EmptyArgs.EMPTY) as Boolean
            } else {
                field
            }
        }
        set(value) {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
                runtimeDirector.invocationDispatch(5, this, arrayOf(value))
            } else {
                field = value
            }
        }
    /**
     * Phone number from the "phone" extra. It is given to the layout and forwarded when the screen
     * reopens itself.
     */
    var phone = ""
        get() {
            val runtimeDirector = runtimeDirector
            return if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
                runtimeDirector.invocationDispatch(8, this, EmptyArgs.EMPTY) as String
            } else {
                field
            }
        }
        set(value) {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(9)) {
                runtimeDirector.invocationDispatch(9, this, arrayOf(value))
            } else {
                field = value
            }
        }
    /**
     * Safety flag from the "safety" extra. It is only passed along, to isLeftBtn and into the
     * reopen Intent.
     */
    var isSafety = false
        get() {
            val runtimeDirector = runtimeDirector
            return if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
                runtimeDirector.invocationDispatch(6, this, EmptyArgs.EMPTY) as Boolean
            } else {
                field
            }
        }
        set(value) {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
                runtimeDirector.invocationDispatch(7, this, arrayOf(value))
            } else {
                field = value
            }
        }
    /**
     * Layout built once in init and set as the content view.
     */
    var mLayout: AccountVerifyLayout? = null
        get() {
            val runtimeDirector = runtimeDirector
            return if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY) as AccountVerifyLayout?
            } else {
                field
            }
        }
        set(value) {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                runtimeDirector.invocationDispatch(1, this, arrayOf(value))
            } else {
                field = value
            }
        }
    /**
     * Login data from the "KEY_ENTITY" extra. It is read-only and assigned once in init.
     */
    val entity: PhoneLoginEntity
        get() {
            val runtimeDirector = runtimeDirector
            return if (runtimeDirector != null && runtimeDirector.isRedirect(10)) {
                runtimeDirector.invocationDispatch(10, this, EmptyArgs.EMPTY) as PhoneLoginEntity
            } else {
                field
            }
        }

    /**
     * Flips the mode: TYPE_BIND gives TYPE_SAFETY, and any other value, including TYPE_SAFETY,
     * gives TYPE_BIND.
     */
    private val theOtherType: Int
        get() {
            val runtimeDirector = runtimeDirector
            return if (runtimeDirector != null && runtimeDirector.isRedirect(14)) {
                runtimeDirector.invocationDispatch(14, this, EmptyArgs.EMPTY) as Int
            } else {
                if (type == TYPE_BIND) TYPE_SAFETY else TYPE_BIND
            }
        }

    // The left button is never shown for this screen.
    private fun isLeftBtn(type: Int, isBind: Boolean, isSafety: Boolean): Boolean {
        val runtimeDirector = runtimeDirector
        return if (runtimeDirector != null && runtimeDirector.isRedirect(13)) {
            runtimeDirector.invocationDispatch(13, this, arrayOf(type, isBind, isSafety)) as Boolean
        } else {
            false
        }
    }

    /**
     * Builds the result for back navigation. Example: type 2 with isBind true yields a fresh
     * Intent carrying the stored back extras plus account_verify_type 1, so the screen comes back
     * in bind mode. Type 1, or type 2 with isBind false, returns the stored backIntent tagged with
     * the verification outcome, or null if none is stored.
     */
    override fun getBackData(): Intent? {
        val runtimeDirector = runtimeDirector
        return if (runtimeDirector != null && runtimeDirector.isRedirect(12)) {
            runtimeDirector.invocationDispatch(12, this, EmptyArgs.EMPTY) as Intent?
        } else if (type == TYPE_SAFETY && isBind) {
            // Go back to this screen in bind mode
            val intent = Intent()
            // The stored back extras are copied first so that the keys put below override any with
            // the same name.
            val bundle = backIntent
            if (bundle != null) {
                intent.putExtras(bundle)
            }
            if (!TextUtils.isEmpty(backModel)) {
                intent.putExtra("back_model", backModel)
            }
            // Forces bind mode for the reopened screen whatever the current type is; the flags and
            // phone are carried over unchanged.
            intent.putExtra("account_verify_type", TYPE_BIND)
            intent.putExtra("bind", isBind)
            intent.putExtra("safety", isSafety)
            intent.putExtra("phone", phone)
            intent
        } else {
            // Tags the stored back Intent in place. verify_success comes from the presenter's
            // shared flag, so it reflects whether a grant has succeeded since the presenter's last
            // onCreate.
            val backIntent = this.backIntent
            if (backIntent != null) {
                backIntent.putExtra("from_model", "account_verify")
                backIntent.putExtra("verify_success", NewAccountVerifyPresenter.isVerified)
            }
            backIntent
        }
    }

    /**
     * Names the screen to return to. Type 1 returns backModel, or the login screen class when
     * backModel is empty. Any other type with isBind true names this class, matching the bind-mode
     * Intent from getBackData. Otherwise the same fallback as type 1 applies.
     */
    override fun getBackModel(): String {
        val runtimeDirector = runtimeDirector
        return if (runtimeDirector != null && runtimeDirector.isRedirect(11)) {
            runtimeDirector.invocationDispatch(11, this, EmptyArgs.EMPTY) as String
        } else {
            if (type == TYPE_BIND) {
                if (TextUtils.isEmpty(backModel)) {
                    "com.landaRen.sdk.platform.module.login.NewAccountLoginActivity"
                } else {
                    backModel
                }
            } else {
                if (isBind) "com.landaRen.sdk.platform.module.other.NewAccountVerifyActivity"
                else {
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
     * Mode values carried in the "account_verify_type" extra.
     */
    companion object {
        const val TYPE_BIND = 1
        const val TYPE_SAFETY = 2

        // Hotfix redirect hook
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    /**
     * Order matters here. type, isBind, isSafety and phone must be read before the layout is built
     * from them, and setContentView comes last so it receives the finished layout.
     */
    init {
        type = getIntentExtras(Int::class.java, "account_verify_type") as Int
        isBind = getIntentExtras(Boolean::class.java, "bind") as Boolean
        isSafety = getIntentExtras(Boolean::class.java, "safety") as Boolean
        phone = getIntentExtras(String::class.java, "phone") as String
        // The layout gets the mode and phone only at construction, so later writes to type or
        // phone do not reach it through this code.
        mLayout = AccountVerifyLayout(sdkActivity,
            type,
            phone,
            isLeftBtn(type, isBind, isSafety))
        entity = getIntentExtras(PhoneLoginEntity::class.java, "KEY_ENTITY")

        sdkActivity.setContentView(mLayout)
    }
}
