/*
 * Runs a one-key phone-number login through OneKeyLoginManager in three phases: SDK init, fetching
 * the phone number and operator, then getting a login token. Progress is kept in the shared
 * mOneKeyStage, and the checks compare it against the enum's declaration order. The fetched
 * OneKeyLoginInfo is stored for later reads. init must bring the stage to GET_PHONE_SUCCEED before
 * loginAuth will ask for a token. Before doing so, init waits on PorteBoxConfigManager, stops
 * early for a downgraded operator, and initialises the SDK on a worker thread only while init has
 * not yet succeeded. Every outcome goes to the caller's callback and to the log and report
 * utilities.
 */
package com.landaren.platform.account.sdk.login.shanyan

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.landaren.platform.account.sdk.PorteEnv
import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.bean.OneKeyLoginInfo
import com.landaren.platform.account.sdk.callback.IOneKeyLoginAuthCallback
import com.landaren.platform.account.sdk.callback.IOneKeyLoginGetPhoneCallback
import com.landaren.platform.account.sdk.config.PorteBoxConfigManager
import com.landaren.platform.account.sdk.constant.ErrorCode
import com.landaren.platform.account.sdk.constant.OneKeyLoginErrCode
import com.landaren.platform.account.sdk.constant.OneKeyLoginType
import com.landaren.platform.account.sdk.report.PorteReportUtils
import com.landaren.platform.account.sdk.utils.PorteH5logUtils
import com.landaren.platform.account.sdk.utils.PorteLogUtils
import org.json.JSONObject
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

object ShanyanUtils {

    /**
     * Current phase, tested with >= and <, so a failed later phase still counts as past an earlier
     * one. For example, GET_PHONE_FAILED passes the INIT_SUCCEED test, so init() skips
     * re-initialising the SDK. It is written from the init worker thread, from SDK callbacks and
     * from main-thread posts.
     */
    internal var mOneKeyStage = OneKeyStage.UN_INIT

    /**
     * Set only when a phone fetch succeeds. It is cleared to null on a fetch failure, an operator
     * downgrade and a token failure, so oneKeyLoginType reads null after any of these.
     */
    var oneKeyLoginInfo: OneKeyLoginInfo? = null

    private const val module = "shanyan"
    /**
     * Init and phone fetch report success with the same code; auth uses its own.
     */
    private const val SHANYAN_INIT_CODE_SUCCEED = 1022
    private const val SHANYAN_GETPGONE_CODE_SUCCEED = 1022
    private const val SHANYAN_AUTH_CODE_SUCCEED = 1000

    // 闪验内部错误码定义
    private const val ERR_CODE_INIT = -1
    private const val ERR_CODE_GET_PHONE = -2
    private const val ERR_CODE_GET_TOKEN = -3

    private fun initAndGetPhone(
        appId: String,
        callback: IOneKeyLoginGetPhoneCallback?
    ) {
        // Init runs on a new thread because it blocks for up to 3 seconds waiting for the SDK
        // callback. The result is then handed back to the main looper.
        Thread {
            var retCode = 0
            var retMsg = ""
            try {
                val lock = ReentrantLock()
                val cond = lock.newCondition()
                // Guarded by lock. If the callback has already run before the waiter takes the
                // lock, the waiter skips await, so an early signal is not lost.
                var initDone = false
                // 设置为true时为IPV4+IPV6
                OneKeyLoginManager.getInstance().ipv6Enable(true);
                OneKeyLoginManager.getInstance().init(
                    PorteInfo.applicationContext, appId
                ) { code, result ->
                    if (code == SHANYAN_INIT_CODE_SUCCEED) {
                        // 初始化成功
                        mOneKeyStage = OneKeyStage.INIT_SUCCEED
                    } else {
                        // retCode and retMsg are set only on failure. If the callback never fires
                        // they stay 0 and empty.
                        mOneKeyStage = OneKeyStage.INIT_FAILED
                        retCode = code
                        retMsg = result
                    }
                    lock.withLock {
                        initDone = true
                        cond.signal()
                    }
                }
                lock.withLock {
                    // await returns on signal or after 3 seconds. Example: with no callback within
                    // 3 s, mOneKeyStage stays at its earlier value, such as UN_INIT, and the post
                    // below reports ONEKEY_LOGIN_INIT_ERROR with "code: 0, msg: ". A late callback
                    // can still set INIT_SUCCEED afterwards.
                    if (!initDone) cond.await(3, TimeUnit.SECONDS)
                }
            } catch (e: Throwable) {
                // Exceptions from init are only logged. Control still reaches the post, which
                // decides by mOneKeyStage.
                PorteLogUtils.reportWarning(e.stackTraceToString())
            }
            Handler(Looper.getMainLooper()).post {
                // On success the phone fetch continues straight away on the main thread.
                if (mOneKeyStage >= OneKeyStage.INIT_SUCCEED) {
                    getPhoneInfo(callback)
                } else {
                    callback?.onFailed(ErrorCode.ONEKEY_LOGIN_INIT_ERROR, "code: $retCode, msg: $retMsg")
                    PorteH5logUtils.alarm(module, "init", ERR_CODE_INIT, "init failed", mapOf("code" to retCode, "msg" to retMsg))
                }
            }
        }.start()
    }

    private fun getPhoneInfo(
        callback: IOneKeyLoginGetPhoneCallback?
    ) {
        // This try is an expression. With zero SIM cards it marks GET_PHONE_FAILED, notifies the
        // caller and returns from the whole function. If the SDK throws, the operator becomes an
        // empty string and the fetch still goes ahead.
        val operatorType = try {
            if (OneKeyLoginManager.getInstance().currentSimCounts(PorteInfo.applicationContext) <= 0) {
                mOneKeyStage = OneKeyStage.GET_PHONE_FAILED
                oneKeyLoginInfo = null
                callback?.onFailed(ErrorCode.ONEKEY_LOGIN_GET_PHONE_ERROR, "get phone info failed, sim count is 0")
                PorteH5logUtils.report(module, "get_phone", mapOf("stage" to "check", "msg" to "get phone info failed, sim count is 0"))
                PorteReportUtils.reportPreGetPhoneFailed("get phone info failed, sim count is 0")
                return
            }
            OneKeyLoginManager.getInstance().getOperatorType(PorteInfo.applicationContext)
        } catch (e: Exception) {
            PorteLogUtils.reportWarning(e.message)
            ""
        }
        try {
            // Clears the SDK's scrip cache before each fetch; a failure here is ignored.
            OneKeyLoginManager.getInstance().clearScripCache(PorteInfo.applicationContext)
            PorteLogUtils.i("shanyan clearScripCache")
        } catch (throwable: Exception) {
            throwable.printStackTrace()
        }
        PorteH5logUtils.report(module, "get_phone", mapOf("stage" to "call", "operator" to operatorType))
        // Each branch sets mOneKeyStage and oneKeyLoginInfo around the callback. The trailing
        // lines log the scrip cache for every result code.
        OneKeyLoginManager.getInstance().getPhoneInfo { code, result ->
            if (code == SHANYAN_GETPGONE_CODE_SUCCEED) {
                try {
                    // Malformed JSON is handled like a failed fetch. Missing fields become empty
                    // strings through optString.
                    val json = JSONObject(result)
                    val number = json.optString("number")
                    val telecom = json.optString("telecom")
                    val protocolName = json.optString("protocolName")
                    val protocolUrl = json.optString("protocolUrl")
                    // The operator comes from the operatorType getter, which gives "" when the
                    // stage is below INIT_SUCCEED or the context is null.
                    val info = OneKeyLoginInfo(number, telecom, protocolName, protocolUrl, this.operatorType)
                    // The stage is raised before onSuccess, so a callback that calls loginAuth
                    // passes its stage check.
                    mOneKeyStage = OneKeyStage.GET_PHONE_SUCCEED
                    oneKeyLoginInfo = info
                    callback?.onSuccess(info)
                } catch (e: Exception) {
                    mOneKeyStage = OneKeyStage.GET_PHONE_FAILED
                    oneKeyLoginInfo = null
                    PorteLogUtils.reportWarning(e.message)
                    PorteH5logUtils.alarm(module, "get_phone", ERR_CODE_GET_PHONE, "phone info invalied")
                    PorteReportUtils.reportPreGetPhoneFailed("phone info invalied")
                    callback?.onFailed(ErrorCode.ONEKEY_LOGIN_GET_PHONE_ERROR, "phone info invalied")
                }
            } else {
                mOneKeyStage = OneKeyStage.GET_PHONE_FAILED
                oneKeyLoginInfo = null
                val msg = "get phone info failed: $code $result"
                callback?.onFailed(ErrorCode.ONEKEY_LOGIN_GET_PHONE_ERROR, msg)
                PorteReportUtils.reportPreGetPhoneFailed(msg)
                PorteH5logUtils.alarm(module, "get_phone", ERR_CODE_GET_PHONE, "get phone response failed", mapOf("code" to code, "msg" to result))
            }
            val cache = OneKeyLoginManager.getInstance().getScripCache(PorteInfo.applicationContext)
            PorteLogUtils.i("get phone info result: $code $result, scripCache: $cache")
            PorteH5logUtils.report(module, "get_phone", mapOf("stage" to "result", "code" to code, "msg" to result, "scrip_cache" to cache))
        }
    }

    /**
     * Returns false without asking the SDK until init has succeeded.
     */
    private val preIntStatus: Boolean
        get() {
            if (mOneKeyStage < OneKeyStage.INIT_SUCCEED) {
                PorteLogUtils.reportWarning("shanyan not init succeed!")
                return false
            }
            return OneKeyLoginManager.getInstance().preIntStatus
        }

    val simCount: Int
        get() {
            // -1 marks a missing application context, which keeps it apart from a real SIM count
            // of 0.
            if (PorteInfo.applicationContext == null) {
                return -1
            }
            return OneKeyLoginManager.getInstance().currentSimCounts(PorteInfo.applicationContext)
        }

    private val operatorType: String
        get() {
            if (mOneKeyStage < OneKeyStage.INIT_SUCCEED || PorteInfo.applicationContext == null) {
                PorteLogUtils.reportWarning("shanyan not init succeed!")
                return ""
            }
            return OneKeyLoginManager.getInstance().getOperatorType(PorteInfo.applicationContext)
        }

    /**
     * Maps the stored operator string to OneKeyLoginType. Any other value, or no stored info,
     * gives null.
     */
    val oneKeyLoginType: Int?
        get() {
            return when (oneKeyLoginInfo?.operatorType) {
                "CMCC" -> OneKeyLoginType.CMCC.type
                "CUCC" -> OneKeyLoginType.CUCC.type
                "CTCC" -> OneKeyLoginType.CTCC.type
                else -> null
            }
        }

    /**
     * Default value that init passes to setTimeOutForPreLogin.
     */
    const val LOCAL_PHONE_DEFAULT_TIMEOUT = 4

    /**
     * 设置预取号超时时间
     * @param time 超时时间
     */
    private fun setTimeOutForPreLogin(time: Int) {
        // SDK errors are printed and swallowed, so init carries on.
        try {
            OneKeyLoginManager.getInstance().setTimeOutForPreLogin(time)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 可降级运营商列表，预取号前判断
    private fun isDowngradeOperator(operatorStr: String?): Boolean {
        // A null or empty operator is never downgraded. A missing config or a missing list also
        // gives false.
        if (operatorStr.isNullOrEmpty()) {
            return false
        }
        return PorteBoxConfigManager.obtain()?.disabledOperators?.contains(operatorStr) ?: false
    }
    
    /**
     * Entry point. It checks the context and shanyanId, then defers the rest to the block given to
     * PorteBoxConfigManager.whenBoxReady along with 2000L.
     */
    internal fun init(callback: IOneKeyLoginGetPhoneCallback?, timeout: Int = LOCAL_PHONE_DEFAULT_TIMEOUT) {
        PorteH5logUtils.report(module, "init", mapOf("timeout" to timeout, "third_version" to "2.4.5.2"))
        val appId = PorteInfo.shanyanId
        if (PorteInfo.applicationContext == null || appId.isEmpty()) {
            callback?.onFailed(ErrorCode.ONEKEY_LOGIN_INIT_ERROR, "param error")
            PorteH5logUtils.alarm(module, "init", ERR_CODE_INIT, "appid: $appId")
            return
        }
        PorteBoxConfigManager.whenBoxReady({
            val operatorType = OneKeyLoginManager.getInstance().getOperatorType(PorteInfo.applicationContext)
            // If the operator is listed in disabledOperators, the cached info is cleared and the
            // call fails with ONEKEY_LOGIN_OPERATE_DOWNGRADE and an empty message. mOneKeyStage is
            // left unchanged.
            if (isDowngradeOperator(operatorType)) {
                oneKeyLoginInfo = null
                PorteH5logUtils.report(module, "init", mapOf("stage" to "downgrade", "operator" to operatorType))
                callback?.onFailed(ErrorCode.ONEKEY_LOGIN_OPERATE_DOWNGRADE, "")
            } else {
                PorteH5logUtils.report(module, "init", mapOf("stage" to "call", "timeout" to timeout))
                setTimeOutForPreLogin(timeout)
                // Once init has succeeded, or any later stage is reached (failed ones included),
                // only the phone fetch is repeated.
                if (mOneKeyStage >= OneKeyStage.INIT_SUCCEED) {
                    getPhoneInfo(callback)
                } else {
                    initAndGetPhone(appId, callback)
                }
            }
        }, 2000L)
    }

    /**
     * Needs a prior successful phone fetch. Because GET_TOKEN_FAILED sorts after
     * GET_PHONE_SUCCEED, a retry after a token failure also passes this check, even though
     * oneKeyLoginInfo was cleared.
     */
    internal fun loginAuth(callback: IOneKeyLoginAuthCallback?) {
        PorteH5logUtils.report(module, "get_token")
        if (mOneKeyStage < OneKeyStage.GET_PHONE_SUCCEED) {
            callback?.onFailed(ErrorCode.ONEKEY_LOGIN_GET_TOKEN_ERROR, "shanyan not get phone!")
            PorteReportUtils.reportOneKeyLoginError(OneKeyLoginErrCode.SHANYAN.code, "shanyan not get phone!")
            return
        }
        val operator = OneKeyLoginManager.getInstance().getOperatorType(PorteInfo.applicationContext)
        PorteH5logUtils.report(module, "get_token", mapOf("operator" to operator))
        if (PorteInfo.env == PorteEnv.DEV) {
            val cache = OneKeyLoginManager.getInstance().getScripCache(PorteInfo.applicationContext)
            PorteLogUtils.i("shanyan getScripCache before loginAuth: $cache")
        }
        // The result is handled on the main thread after a 100 ms delay.
        OneKeyLoginManager.getInstance().loginAuth { code, result ->
            Handler(Looper.getMainLooper()).postDelayed({
                if (code == SHANYAN_AUTH_CODE_SUCCEED) {
                    // The stage becomes GET_TOKEN_SUCCEED on the success code even if the token is
                    // then empty or cannot be parsed; those cases still reach onFailed.
                    mOneKeyStage = OneKeyStage.GET_TOKEN_SUCCEED
                    try {
                        val json = JSONObject(result)
                        val token = json.optString("token")
                        if (TextUtils.isEmpty(token)) {
                            callback?.onFailed(ErrorCode.ONEKEY_LOGIN_GET_TOKEN_ERROR, "token empty")
                            PorteReportUtils.reportOneKeyLoginError(OneKeyLoginErrCode.SHANYAN.code, "token empty!")
                            PorteH5logUtils.alarm(module, "get_token", ERR_CODE_GET_TOKEN, "token empty!")
                        } else {
                            callback?.onSuccess(token)
                        }
                    } catch (e: Exception) {
                        callback?.onFailed(ErrorCode.ONEKEY_LOGIN_GET_TOKEN_ERROR, e.message.toString())
                        PorteH5logUtils.alarm(module, "get_token", ERR_CODE_GET_TOKEN, e.message.toString())
                        PorteReportUtils.reportOneKeyLoginError(OneKeyLoginErrCode.SHANYAN.code, e.message ?: "token invalid!")
                    }
                } else {
                    // A failing response code clears the stored phone info.
                    mOneKeyStage = OneKeyStage.GET_TOKEN_FAILED
                    oneKeyLoginInfo = null
                    callback?.onFailed(ErrorCode.ONEKEY_LOGIN_GET_TOKEN_ERROR, "response: $code $result")
                    PorteH5logUtils.alarm(module, "get_token", ERR_CODE_GET_TOKEN, "get token response failed", mapOf("code" to code, "msg" to result))
                    PorteReportUtils.reportOneKeyLoginError(OneKeyLoginErrCode.SHANYAN.code, "response: $code $result")
                }
                if (PorteInfo.env == PorteEnv.DEV) {
                    val cache = OneKeyLoginManager.getInstance().getScripCache(PorteInfo.applicationContext)
                    PorteLogUtils.i("shanyan getScripCache after loginAuth: $cache")
                }
            }, 100)
        }
    }

    /**
     * Declaration order matters. The ordinal comparisons in init, initAndGetPhone, loginAuth and
     * the getters rely on it, so reordering the entries changes which phases count as done.
     */
    internal enum class OneKeyStage {
        UN_INIT,
        INIT_FAILED,
        INIT_SUCCEED,
        GET_PHONE_FAILED,
        GET_PHONE_SUCCEED,
        GET_TOKEN_FAILED,
        GET_TOKEN_SUCCEED
    }
}
