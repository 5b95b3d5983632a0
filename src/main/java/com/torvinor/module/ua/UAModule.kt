/*
 * Gives the app one entry point for the user-agreement flow. Each show variant first checks a
 * shared skip flag. When the flag is clear, it registers the caller's callbacks with
 * CallbackManager and passes the work to the UserAgreementHandler singleton. The nested Dispatcher
 * serves string-named bridge calls and routes its one known function to the annotated show, which
 * turns agreement results into numeric bridge codes. The URL getters read UAContext on each access
 * and build links with UADomain, so they reflect whatever UAContext holds at that time.
 */
package com.torvinor.module.ua

import android.app.Application
import com.torvinor.module.ua.constants.UADomain
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.annotations.ComboDispatcher
import com.landaren.combo.base.annotations.ComboInvoke
import com.landaren.combo.base.annotations.ComboModule
import com.landaren.combo.base.annotations.ComboParam
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.DefaultInvokeCallback
import com.landaren.combo.interf.IUAModule
import com.landaren.combo.interf.IUAModuleInternal
import org.json.JSONObject

@ComboModule(dispatchPath = "user_agreement", moduleName = "UserAgreementSupport")
object UAModule : IUAModuleInternal {

    @JvmField
    var skipUA = false

    @ComboDispatcher(dispatchPath = "user_agreement", moduleName = "UserAgreementSupport")
    object Dispatcher : IComboDispatcher {
        /**
         * A null or empty params becomes "", which JSONObject rejects, so the catch gives an empty
         * object. Malformed JSON ends the same way. With null params, opt("obj") is then null and
         * optString("test") is "".
         */
        override fun invoke(functionName: String, params: String?, index: Int) {
            val paramString = if (params.orEmpty().isNotEmpty()) {
                params.orEmpty()
            } else {
                ""
            }
            val actualParams = try {
                JSONObject(paramString)
            } catch (e: Exception) {
                JSONObject()
            }
            when (functionName) {
                "show_user_agreement" -> UAModule.show(
                    DefaultInvokeCallback(index, "show_user_agreement"),
                    actualParams.opt("obj"),
                    actualParams.optString("test")
                )
                else -> {
                    // A negative index means no caller waits for a result, so an unknown function
                    // name is dropped silently. Otherwise the caller receives -10.
                    if (index >= 0) {
                        DefaultInvokeCallback(index, "").callback(
                            -10,
                            "no such method: $functionName found in combo."
                        )
                    }
                }
            }
        }

        /**
         * No function here returns a value synchronously, so every name yields a JSON error
         * string. Its ret field is the string "-10", not a number.
         */
        override fun invokeReturn(functionName: String, params: String?): String {
            val paramString = if (params.orEmpty().isNotEmpty()) {
                params.orEmpty()
            } else {
                ""
            }
            val actualParams = try {
                JSONObject(paramString)
            } catch (e: Exception) {
                JSONObject()
            }
            return when (functionName) {
                else -> {
                    "{\"ret\":\"-10\",\"msg\":\"no such method: $functionName found in ${Dispatcher::class.java.name}\"}"
                }
            }
        }
    }

    override fun setSkipFlag(skip: Boolean) {
        skipUA = skip
    }

    override fun setEnable(enable: Boolean) {
        UserAgreementHandler.getInstance().setEnable(enable)
    }

    /**
     * The skip check comes before registration, so a skipped call leaves nothing in
     * CallbackManager. The same callback is also passed straight to the handler.
     */
    override fun showWithToken(params: String, callback: IUAModule.IUACallback) {
        if (skipUA) {
            callback.onSkip("auto test skip")
            return
        }
        CallbackManager.registerCallback(callback)
        UserAgreementHandler.getInstance().showWithToken(params, callback)
    }

    @ComboInvoke(funcName = "show_user_agreement")
    fun show(
        callback: IInvokeCallback,
        @ComboParam obj: Any?,
        @ComboParam test: String
    ) {
        // The bridge call ignores its parameters. It answers 0 on accept, -1 on refuse and 1 on
        // skip, and only the skip path clears the registered callback.
        show(object : IUAModule.IUACallback {
            override fun onAccept() {
                callback.callback(0, "agree user agreement")
            }

            override fun onRefuse() {
                callback.callback(-1, "refuse user agreement")
            }

            override fun onSkip(reason: String) {
                CallbackManager.clearCallback()
                callback.callback(1, "agree user agreement | not updated")
            }

            // Left empty, so a bridge caller gets no event when the agreement is displayed, only
            // the final result.
            override fun onShown() {
            }
        })
    }

    /**
     * The annotated bridge show ends up here, so it obeys the skip flag as well. In that case it
     * answers 1 through onSkip.
     */
    override fun show(callback: IUAModule.IUACallback) {
        if (skipUA) {
            callback.onSkip("auto test skip")
            return
        }
        CallbackManager.registerCallback(callback)
        UserAgreementHandler.getInstance().showUserAgreement(callback)
    }

    override fun showWithParams(params: String, callback: IUAModule.IUACallback) {
        if (skipUA) {
            callback.onSkip("auto test skip")
            return
        }
        CallbackManager.registerCallback(callback)
        UserAgreementHandler.getInstance().showUserAgreementWithParams(params, callback)
    }

    /**
     * Matches showWithParams except that it calls the handler's V2 method.
     */
    override fun showWithParamsCompliance(params: String, callback: IUAModule.IUACallback) {
        if (skipUA) {
            callback.onSkip("auto test skip")
            return
        }
        CallbackManager.registerCallback(callback)
        UserAgreementHandler.getInstance().showUserAgreementWithParamsV2(params, callback)
    }

    /**
     * Also registers the activity-finish callback with CallbackManager. The handler itself
     * receives only the result callback.
     */
    override fun showWithParams(
        params: String,
        callback: IUAModule.IUACallback,
        activityCallback: IUAModule.IUAActivityCallback
    ) {
        if (skipUA) {
            callback.onSkip("auto test skip")
            return
        }
        CallbackManager.registerCallback(callback)
        CallbackManager.registerActivityFinishCallback(activityCallback)
        UserAgreementHandler.getInstance().showUserAgreementWithParams(params, callback)
    }

    override fun showWithParamsCompliance(
        params: String,
        callback: IUAModule.IUACallback,
        activityCallback: IUAModule.IUAActivityCallback
    ) {
        if (skipUA) {
            callback.onSkip("auto test skip")
            return
        }
        CallbackManager.registerCallback(callback)
        CallbackManager.registerActivityFinishCallback(activityCallback)
        UserAgreementHandler.getInstance().showUserAgreementWithParamsV2(params, callback)
    }

    override fun hide() {
        UserAgreementHandler.getInstance().hide()
    }

    /**
     * Stored on the handler's shared dataReporter field, so each call replaces the previous
     * reporter.
     */
    override fun setDataReporter(reporter: (Boolean, Boolean?, Any?) -> Unit) {
        UserAgreementHandler.dataReporter = reporter
    }

    override fun init(context: Application) {
        // "user_agreement_show_user_agreement" splits at its first "_" into module "user": join it back to this path.
        ComboInternal.registerInvokeInterceptor { invocation ->
            val path = invocation.getInvokePath()
            // Example: module "user" with method "agreement_show_user_agreement" becomes path
            // "user_agreement" with method "show_user_agreement", which matches both the dispatch
            // path and the Dispatcher's function name. Any other path is processed unchanged.
            if (path.moduleName == "user" && path.methodName.startsWith("agreement_")) {
                invocation.process(invocation.newInvokePath("user_agreement", path.methodName.removePrefix("agreement_")))
            } else invocation.process(path)
        }
    }

    /**
     * The environment is passed on as its decimal text, so 2 becomes "2".
     */
    override fun setEnvironment(env: Int) {
        UserAgreementHandler.getInstance().setEnv(env.toString())
    }

    override fun setLanguage(lang: String) {
        UserAgreementHandler.getInstance().setLanguage(lang)
    }

    /**
     * The channel version falls back to "0.0.0" only when channelId's text is empty, and a null
     * appId is sent as "". The agreement type passed here is 1.
     */
    override val currentUserAgreementUrl: String get() {
        val uaInfo = UAContext
        var channelVersion = uaInfo.channelId.toString()
        if (channelVersion.isEmpty()) {
            channelVersion = "0.0.0"
        }
        return UADomain.getAgreementUrl(
            1,
            uaInfo.appId ?: "",
            uaInfo.language,
            channelVersion,
            uaInfo.gameBiz
        )
    }

    /**
     * Built the same way as currentUserAgreementUrl, with type 2.
     */
    override val currentPrivacyAgreementUrl: String get() {
        val uaInfo = UAContext
        var channelVersion = uaInfo.channelId.toString()
        if (channelVersion.isEmpty()) {
            channelVersion = "0.0.0"
        }
        return UADomain.getAgreementUrl(
            2,
            uaInfo.appId ?: "",
            uaInfo.language,
            channelVersion,
            uaInfo.gameBiz
        )
    }

    /**
     * Built the same way as currentUserAgreementUrl, with type 4.
     */
    override val currentMinorsAgreementUrl: String get() {
        val uaInfo = UAContext
        var channelVersion = uaInfo.channelId.toString()
        if (channelVersion.isEmpty()) {
            channelVersion = "0.0.0"
        }
        return UADomain.getAgreementUrl(
            4,
            uaInfo.appId ?: "",
            uaInfo.language,
            channelVersion,
            uaInfo.gameBiz
        )
    }

    /**
     * Built the same way as currentUserAgreementUrl, with type 5.
     */
    override val currentThirdPartyAgreementUrl: String get() {
        val uaInfo = UAContext
        var channelVersion = uaInfo.channelId.toString()
        if (channelVersion.isEmpty()) {
            channelVersion = "0.0.0"
        }
        return UADomain.getAgreementUrl(
            5,
            uaInfo.appId ?: "",
            uaInfo.language,
            channelVersion,
            uaInfo.gameBiz
        )
    }

}
