/*
 * Turns the pre-entry verification response into a result code for CallbackManager and decides
 * whether the game is entered. Failure code -108 reports -117, while other failures and a null
 * response report 0 and enter. A success may instead require real-name or guardian handling, run
 * by invoking a configured function name on temp with paramsMap.
 */
package com.torvinor.module.platform

import com.torvinor.framework.base.FrameworkHandler
import com.torvinor.framework.utils.ClassUtils
import com.torvinor.module.platform.data.SDKData
import com.torvinor.module.platform.utils.PlatformTools
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class WillEnterGameCallback(
    private val temp: PlatformTemp?,
    private val paramsMap: Map<String, Any?>,
    private val handler: PlatformHandler
) : ComboResponseCallback<PlatformApiServer.BeforeVerifyEntity?>() {
    override fun onFailure(errorCode: Int, throwable: Throwable) {
        val runtimeParams = arrayOf<Any>(errorCode, throwable)
        val arrayOfAny = runtimeParams
        val copy = arrayOfAny.copyOf(arrayOfAny.size)
        m__m?.let {
            if (it.isRedirect(1)) {
                it.invocationDispatch(1, this, copy)
                return
            }
        }
        // Only -108 blocks entry, passing the throwable's message or an empty string; every other
        // failure code lets the player in.
        if (errorCode == -108) {
            CallbackManager.instance.callWillEnterGameResult(
                -117,
                throwable.message ?: ""
            )
        } else {
            CallbackManager.instance
                .callWillEnterGameResult(0, "")
            // The result is reported before onEnterGame runs; a null temp skips entry but still
            // reports 0.
            temp?.onEnterGame(SDKData.instance.gameData)
        }
    }

    override fun onSuccess(response: PlatformApiServer.BeforeVerifyEntity?) {
        val runtimeParams = arrayOf<Any?>(response)
        val arrayOfAny = runtimeParams
        val copy = arrayOfAny.copyOf(arrayOfAny.size)
        m__m?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, copy)
                return
            }
        }
        // A null response reports 0 and enters the game, like the non -108 failures.
        if (response == null) {
            CallbackManager.instance
                .callWillEnterGameResult(0, "")
            temp?.onEnterGame(SDKData.instance.gameData)
            return
        }
        // isRealname is checked first, so a response with both flags set takes only the real-name
        // path.
        if (response.isRealname) {
            CallbackManager.instance.callWillEnterGameResult(
                -118,
                PlatformTools.getString("oversea_realname")
            )
            // getFuncName's result is forced non-null, so a missing mapping throws
            // NullPointerException before the invoke.
            val realNameFunc =
                FrameworkHandler.instance.getFuncName("login_realName")!!
            // The map cast is unchecked; null values in paramsMap are not filtered out.
            ClassUtils.invoke(temp, realNameFunc, paramsMap as Map<String, Any>)
        } else if (response.isGuardian) {
            CallbackManager.instance.callWillEnterGameResult(
                -119,
                PlatformTools.getString("oversea_guardian")
            )
            val guardianFunc =
                FrameworkHandler.instance.getFuncName("login_guardian")!!
            ClassUtils.invoke(temp, guardianFunc, paramsMap as Map<String, Any>)
        } else {
            // The heartbeat flag is stored only when userData exists, but ping runs whenever the
            // response asks for it.
            SDKData.instance.userData?.heartBeat = response.isHeartbeat
            if (response.isHeartbeat) {
                handler.ping()
            }
            CallbackManager.instance
                .callWillEnterGameResult(0, "willEnterGame success")
            temp?.onEnterGame(SDKData.instance.gameData)
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
