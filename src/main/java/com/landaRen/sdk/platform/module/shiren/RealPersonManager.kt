/*
 * Drives the real-person step of login. open launches the face verification screen inside
 * SdkActivity. passportRealPeron runs the passport platform's minor real-person flow and then
 * either reports the current account's login result and runs the pass callback, or shows a toast,
 * marks the user logged out and runs the fail callback. checkFinishCurrentActivity, shared by the
 * skip and success paths, closes the current SDK screen unless it hosts the porte web page.
 * RealPeopleService reads the two option strings to choose between verify and bind.
 */
package com.landaRen.sdk.platform.module.shiren

import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.torvinor.openapi.ComboApplication
import com.landaRen.sdk.platform.MDKInternal
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.sdk.platform.module.passport.MDKAccountManager
import com.landaRen.sdk.platform.module.passport.PassportBridge
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.account.sdk.login.realperson.IPorteRealPersonCallback
import com.landaren.platform.account.sdk.login.realperson.RealPersonType
import com.rentezo.ui.custom.PorteWebActivity
import com.landaren.hotfix.runtime.patch.EmptyArgs

object RealPersonManager {
    var runtimeDirector: RuntimeDirector? = null

    /**
     * This is read through a getter so the director can supply the value under index 0; otherwise
     * it yields the private "BindRealperson" constant.
     */
    val BIND_REALPEOPLE_OPT: String
        get() {
            val runtimeDirector = runtimeDirector
            return if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                runtimeDirector.invocationDispatch(
                    0, this, EmptyArgs.EMPTY
                ) as String
            } else {
                bindRealpeopleOpt
            }
        }
    private val bindRealpeopleOpt = "BindRealperson"
    /**
     * Same pattern under index 1, yielding "VerifyRealperson"; RealPeopleService compares its opt
     * against this value.
     */
    val VERIFY_REALPEOPLE_OPT: String
        get() {
            val runtimeDirector = runtimeDirector
            return if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                runtimeDirector.invocationDispatch(
                    1, this, EmptyArgs.EMPTY
                ) as String
            } else {
                verifyRealpeopleOpt
            }
        }
    private val verifyRealpeopleOpt = "VerifyRealperson"


    /**
     * Unlike the getters, the redirected call passes null rather than this as its target.
     */
    @JvmStatic
    fun open(entity: PhoneLoginEntity, previousViewID: String? = null) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(
                2, null, arrayOf<Any?>(entity, previousViewID)
            )
            return
        }
        val intent = Intent(MDKConfig.getInstance().activity, SdkActivity::class.java)
        // SdkActivity hosts a model named by class in the "model" extra; here that is the face
        // verification screen, with the login entity passed alongside.
        intent.putExtra("model", "com.landaRen.sdk.platform.module.shiren.FaceVerifyActivity")
        intent.putExtra("entity", entity)
        // 界面回退控制
        intent.putExtra("previous_view_id", previousViewID ?: "")
        // previous_view_id is always a string, "" when none is given. With CLEAR_TOP, if an
        // SdkActivity is already in the task, the activities above it are closed before this
        // intent is delivered.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        MDKConfig.getInstance().activity.startActivity(intent)
    }

    /**
     * Closes the top SDK screen after the passport flow, except when that screen is an SdkActivity
     * whose model is a PorteWebActivity, which stays open.
     */
    private fun checkFinishCurrentActivity() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(
                4
            )
        ) {
            runtimeDirector.invocationDispatch(
                4, this, EmptyArgs.EMPTY
            )
            return
        }

        // porte web页面不关闭
        val topActivity = ComboApplication.getCurrentActivity()
        if (topActivity is SdkActivity && topActivity.baseModel is PorteWebActivity) {
            return
        }
        ComboApplication.finishCurrentSDKActivity()
    }

    /**
     * Nothing happens when passportPlatform() returns null: neither passedAction nor failedAction
     * runs.
     */
    @JvmStatic
    fun passportRealPeron(passedAction: () -> Unit, failedAction: (() -> Unit)?) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(
                3
            )
        ) {
            runtimeDirector.invocationDispatch(
                3, null, arrayOf<Any?>(passedAction, failedAction)
            )
            return
        }
        MDKInternal.passportPlatform()?.apply {
            this.realPerson(
                ComboApplication.getCurrentActivity(),
                RealPersonType.GAME_MINOR,
                object : IPorteRealPersonCallback {
                    override fun onFailed(code: Int, msg: String) {
                        // This is the local captured from the enclosing call, so these callbacks
                        // check indexes 0 to 2 on the manager's director as it stood when
                        // passportRealPeron started.
                        val runtimeDirector = runtimeDirector
                        if (runtimeDirector != null && runtimeDirector.isRedirect(
                                0
                            )
                        ) {
                            runtimeDirector.invocationDispatch(
                                0, this, arrayOf<Any>(code, msg)
                            )
                            return
                        }
                        ReplaceableUIManager.showToast(PassportBridge.toastMessage(code, msg))
                        MDKAccountManager.setLoginStatus(false)
                        // If failedAction is given, it runs on the main thread 100 ms after the
                        // toast and the logged-out status are set.
                        Handler(Looper.getMainLooper()).postDelayed({
                            failedAction?.invoke()
                        }, 100)
                    }

                    override fun onSkip() {
                        val runtimeDirector = runtimeDirector
                        if (runtimeDirector != null && runtimeDirector.isRedirect(
                                1
                            )
                        ) {
                            runtimeDirector.invocationDispatch(
                                1, this, EmptyArgs.EMPTY
                            )
                            return
                        }
                        // A skip is handled like a pass: the screen closes unless it is the porte
                        // web page, the login result is reported with the current account's aid
                        // and token (each "" when there is no account), and passedAction runs
                        // last.
                        checkFinishCurrentActivity()
                        val currentAccount = MDKInternal.passportPlatform()?.getCurrentAccount()
                        LoginManager.getInstance().loginResult(
                            currentAccount?.aid ?: "",
                            currentAccount?.tokenStr ?: "",
                            false
                        )
                        passedAction.invoke()
                    }

                    override fun onSuccess(actionType: String?, actionTicket: String?) {
                        val runtimeDirector = runtimeDirector
                        if (runtimeDirector != null && runtimeDirector.isRedirect(
                                2
                            )
                        ) {
                            runtimeDirector.invocationDispatch(
                                2, this, arrayOf<Any?>(actionType, actionTicket)
                            )
                            return
                        }
                        // Same order as onSkip: close the screen, report the login result, then
                        // run passedAction.
                        checkFinishCurrentActivity()
                        val currentAccount = MDKInternal.passportPlatform()?.getCurrentAccount()
                        LoginManager.getInstance().loginResult(
                            currentAccount?.aid ?: "",
                            currentAccount?.tokenStr ?: "",
                            false
                        )
                        passedAction.invoke()
                    }
                },
            )
        }
    }

}
