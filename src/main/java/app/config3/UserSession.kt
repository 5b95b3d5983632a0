/*
 * Holds the signed-in session's identifiers and tokens in memory and persists most of them to the
 * SP_TABLE_LOGIN preferences table. saveLogin fills both layers. The getters without a Cached
 * prefix read memory first and fall back to the stored value, while clearSession and logout wipe
 * part of both. buildTokenQuery turns the same values plus signKey into a signed query string.
 * Every public method, and the nested cookie callback, first offers the call to runtimeDirector:
 * when it is set and isRedirect answers true for that method's id and index, invocationDispatch
 * runs instead and the local body is skipped.
 */
package app.config3

import android.text.TextUtils
import android.webkit.CookieManager
import android.webkit.ValueCallback
import app.log.SoraLog
import app.state.ZennoRioConfig
import app.util.EventBus
import app.util.buildSignature
import utils.getApplication
import app.util.putBoolean2
import app.util.putInt2
import app.util.putString2
import app.util.remove2
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.manager.AlertSerial
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import listeners.FallbackListener

object UserSession {

    /**
     * Internal and null by default; while it is null no redirect check can fire and every method
     * runs its own body.
     */
    internal var runtimeDirector: RuntimeDirector? = null

    /**
     * In-memory copies that win over the stored preferences whenever they are non-null; a stored
     * value is consulted only while its slot here is null, such as in a process where saveLogin
     * has not yet run.
     */
    private var cachedOpenId: String? = null
    private var cachedComboToken: String? = null
    private var cachedChannelToken: String? = null
    private var cachedUuid: String? = null
    private var cachedGuest: Boolean? = null
    private var cachedAppId: Int? = null
    private var cachedChannelId: Int? = null
    private var cachedCookieToken: String? = null
    /**
     * ageGateFlag and country live only in memory, because saveLogin sets them but never persists
     * them. They stay null until saveLogin runs in the current process.
     */
    private var ageGateFlag: Int? = null
    private var country: String? = null

    /**
     * Empty until setSignKey runs; buildTokenQuery signs with whatever value is here at call time,
     * so setSignKey has to be called before it.
     */
    private var signKey: String = ""
    /**
     * Starts as DEFAULT_ID and is read back only through getFallbackId.
     */
    private var fallbackId: String = DEFAULT_ID

    /**
     * Keys in the SP_TABLE_LOGIN preferences table; clearSession removes only the combo token,
     * channel token, user id and guest keys, so the cookie token, open id, app id and channel id
     * entries survive it.
     */
    const val KEY_COOKIE_TOKEN = "sp_key_cookie_token"
    const val KEY_OPEN_ID = "sp_key_open_id"
    const val KEY_COMBO_TOKEN = "sp_key_combo_token"
    const val KEY_CHANNEL_TOKEN = "sp_key_channel_token"
    const val KEY_USER_ID = "sp_key_user_id"
    const val KEY_IS_GUEST = "sp_key_is_guest"
    const val KEY_APP_ID = "sp_key_app_id"
    const val KEY_CHANNEL_ID = "sp_key_channel_id"

    const val DEFAULT_ID = "0"

    /**
     * Receives the boolean result of CookieManager.removeAllCookies during logout and only logs
     * it.
     */
    private object LogoutCookieCallback : ValueCallback<Boolean> {
        internal var runtimeDirector: RuntimeDirector? = null

        override fun onReceiveValue(value: Boolean?) {
            runtimeDirector?.let { rd ->
                if (rd.isRedirect("7a2f573d", 0)) {
                    rd.invocationDispatch("7a2f573d", 0, this, *arrayOf(value))
                    return
                }
            }
            SoraLog.v("Clear cookie when logout $value")
        }
    }

    fun setFallbackId(value: String) {
        runtimeDirector?.let { rd ->
            if (rd.isRedirect("-74fa35c2", 19)) {
                rd.invocationDispatch("-74fa35c2", 19, this, *arrayOf(value))
                return
            }
        }
        fallbackId = value
    }

    fun setSignKey(value: String) {
        runtimeDirector?.let { rd ->
            if (rd.isRedirect("-74fa35c2", 17)) {
                rd.invocationDispatch("-74fa35c2", 17, this, *arrayOf(value))
                return
            }
        }
        signKey = value
    }

    /**
     * Like every setter here, this changes only memory and leaves storage alone. Passing null
     * makes getAppId fall back to KEY_APP_ID, while getAppIdOrNull then returns null.
     */
    fun setCachedAppId(value: Int?) {
        runtimeDirector?.let { rd ->
            if (rd.isRedirect("-74fa35c2", 11)) {
                rd.invocationDispatch("-74fa35c2", 11, this, *arrayOf(value))
                return
            }
        }
        cachedAppId = value
    }

    fun setCachedChannelId(value: Int?) {
        runtimeDirector?.let { rd ->
            if (rd.isRedirect("-74fa35c2", 13)) {
                rd.invocationDispatch("-74fa35c2", 13, this, *arrayOf(value))
                return
            }
        }
        cachedChannelId = value
    }

    fun setCachedComboToken(value: String?) {
        runtimeDirector?.let { rd ->
            if (rd.isRedirect("-74fa35c2", 1)) {
                rd.invocationDispatch("-74fa35c2", 1, this, *arrayOf(value))
                return
            }
        }
        cachedComboToken = value
    }

    fun setCachedChannelToken(value: String?) {
        runtimeDirector?.let { rd ->
            if (rd.isRedirect("-74fa35c2", 3)) {
                rd.invocationDispatch("-74fa35c2", 3, this, *arrayOf(value))
                return
            }
        }
        cachedChannelToken = value
    }

    fun setCachedCookieToken(value: String?) {
        runtimeDirector?.let { rd ->
            if (rd.isRedirect("-74fa35c2", 15)) {
                rd.invocationDispatch("-74fa35c2", 15, this, *arrayOf(value))
                return
            }
        }
        cachedCookieToken = value
    }

    fun setCachedGuest(value: Boolean?) {
        runtimeDirector?.let { rd ->
            if (rd.isRedirect("-74fa35c2", 9)) {
                rd.invocationDispatch("-74fa35c2", 9, this, *arrayOf(value))
                return
            }
        }
        cachedGuest = value
    }

    fun setCachedOpenId(value: String?) {
        runtimeDirector?.let { rd ->
            if (rd.isRedirect("-74fa35c2", 7)) {
                rd.invocationDispatch("-74fa35c2", 7, this, *arrayOf(value))
                return
            }
        }
        cachedOpenId = value
    }

    fun setCachedUuid(value: String?) {
        runtimeDirector?.let { rd ->
            if (rd.isRedirect("-74fa35c2", 5)) {
                rd.invocationDispatch("-74fa35c2", 5, this, *arrayOf(value))
                return
            }
        }
        cachedUuid = value
    }

    fun getAgeGateFlag(): Int? {
        runtimeDirector?.let { rd ->
            if (rd.isRedirect("-74fa35c2", 25)) {
                return rd.invocationDispatch("-74fa35c2", 25, this, *arrayOf()) as Int?
            }
        }
        return ageGateFlag
    }

    /**
     * Reads memory, then the stored KEY_APP_ID with -1 when missing.
     */
    fun getAppId(): Int {
        runtimeDirector?.let { rd ->
            if (rd.isRedirect("-74fa35c2", 21)) {
                return rd.invocationDispatch("-74fa35c2", 21, this, *arrayOf()) as Int
            }
        }
        val value = cachedAppId ?: SPUtils.getSharedPreferences(SPUtils.SpName.SP_TABLE_LOGIN)
                .getInt(KEY_APP_ID, -1)
        // Example: with nothing cached and nothing stored the value is -1, so the
        // CLOUD_GAME_GET_APPID_ERROR alert is reported and the fixed value 4 is returned instead;
        // a cached -1 takes the same path.
        if (value == -1) {
            H5LogReporter.getInstance()
                    .reportAlert(AlertSerial.CLOUD_GAME_GET_APPID_ERROR, "云游戏支付获取AppID失败", 0)
            return 4
        }
        return value
    }

    /**
     * Memory only, with neither the preference fallback nor the alert, so this is null in a
     * process where neither saveLogin nor setCachedAppId has run.
     */
    fun getAppIdOrNull(): Int? {
        runtimeDirector?.let { rd ->
            if (rd.isRedirect("-74fa35c2", 10)) {
                return rd.invocationDispatch("-74fa35c2", 10, this, *arrayOf()) as Int?
            }
        }
        return cachedAppId
    }

    fun getCachedChannelToken(): String? {
        runtimeDirector?.let { rd ->
            if (rd.isRedirect("-74fa35c2", 2)) {
                return rd.invocationDispatch("-74fa35c2", 2, this, *arrayOf()) as String?
            }
        }
        return cachedChannelToken
    }

    /**
     * A cached value wins even when it is empty; otherwise the stored token is used, and orEmpty
     * turns a null from getString into an empty string so callers always get a non-null String.
     */
    fun getChannelToken(): String {
        runtimeDirector?.let { rd ->
            if (rd.isRedirect("-74fa35c2", 22)) {
                return rd.invocationDispatch("-74fa35c2", 22, this, *arrayOf()) as String
            }
        }
        return cachedChannelToken
                ?: SPUtils.getSharedPreferences(SPUtils.SpName.SP_TABLE_LOGIN)
                        .getString(KEY_CHANNEL_TOKEN, "")
                        .orEmpty()
    }

    fun getChannelIdOrNull(): Int? {
        runtimeDirector?.let { rd ->
            if (rd.isRedirect("-74fa35c2", 12)) {
                return rd.invocationDispatch("-74fa35c2", 12, this, *arrayOf()) as Int?
            }
        }
        return cachedChannelId
    }

    fun getCachedComboToken(): String? {
        runtimeDirector?.let { rd ->
            if (rd.isRedirect("-74fa35c2", 0)) {
                return rd.invocationDispatch("-74fa35c2", 0, this, *arrayOf()) as String?
            }
        }
        return cachedComboToken
    }

    /**
     * Same memory-then-storage lookup as getChannelToken, over KEY_COMBO_TOKEN.
     */
    fun getComboToken(): String {
        runtimeDirector?.let { rd ->
            if (rd.isRedirect("-74fa35c2", 23)) {
                return rd.invocationDispatch("-74fa35c2", 23, this, *arrayOf()) as String
            }
        }
        return cachedComboToken
                ?: SPUtils.getSharedPreferences(SPUtils.SpName.SP_TABLE_LOGIN)
                        .getString(KEY_COMBO_TOKEN, "")
                        .orEmpty()
    }

    fun getCachedCookieToken(): String? {
        runtimeDirector?.let { rd ->
            if (rd.isRedirect("-74fa35c2", 14)) {
                return rd.invocationDispatch("-74fa35c2", 14, this, *arrayOf()) as String?
            }
        }
        return cachedCookieToken
    }

    fun getCachedGuest(): Boolean? {
        runtimeDirector?.let { rd ->
            if (rd.isRedirect("-74fa35c2", 8)) {
                return rd.invocationDispatch("-74fa35c2", 8, this, *arrayOf()) as Boolean?
            }
        }
        return cachedGuest
    }

    fun getCachedOpenId(): String? {
        runtimeDirector?.let { rd ->
            if (rd.isRedirect("-74fa35c2", 6)) {
                return rd.invocationDispatch("-74fa35c2", 6, this, *arrayOf()) as String?
            }
        }
        return cachedOpenId
    }

    fun getCachedUuid(): String? {
        runtimeDirector?.let { rd ->
            if (rd.isRedirect("-74fa35c2", 4)) {
                return rd.invocationDispatch("-74fa35c2", 4, this, *arrayOf()) as String?
            }
        }
        return cachedUuid
    }

    /**
     * Same lookup over KEY_COOKIE_TOKEN; since clearSession leaves both the cache and that key in
     * place, this still returns the saved token after logout.
     */
    fun getCookieToken(): String {
        runtimeDirector?.let { rd ->
            if (rd.isRedirect("-74fa35c2", 29)) {
                return rd.invocationDispatch("-74fa35c2", 29, this, *arrayOf()) as String
            }
        }
        return cachedCookieToken
                ?: SPUtils.getSharedPreferences(SPUtils.SpName.SP_TABLE_LOGIN)
                        .getString(KEY_COOKIE_TOKEN, "")
                        .orEmpty()
    }

    fun getCountry(): String? {
        runtimeDirector?.let { rd ->
            if (rd.isRedirect("-74fa35c2", 26)) {
                return rd.invocationDispatch("-74fa35c2", 26, this, *arrayOf()) as String?
            }
        }
        return country
    }

    fun getFallbackId(): String {
        runtimeDirector?.let { rd ->
            if (rd.isRedirect("-74fa35c2", 18)) {
                return rd.invocationDispatch("-74fa35c2", 18, this, *arrayOf()) as String
            }
        }
        return fallbackId
    }

    fun getSignKey(): String {
        runtimeDirector?.let { rd ->
            if (rd.isRedirect("-74fa35c2", 16)) {
                return rd.invocationDispatch("-74fa35c2", 16, this, *arrayOf()) as String
            }
        }
        return signKey
    }

    /**
     * The user id is the uuid passed to saveLogin: cachedUuid first, then KEY_USER_ID, else an
     * empty string.
     */
    fun getUserId(): String {
        runtimeDirector?.let { rd ->
            if (rd.isRedirect("-74fa35c2", 20)) {
                return rd.invocationDispatch("-74fa35c2", 20, this, *arrayOf()) as String
            }
        }
        return cachedUuid
                ?: SPUtils.getSharedPreferences(SPUtils.SpName.SP_TABLE_LOGIN)
                        .getString(KEY_USER_ID, "")
                        .orEmpty()
    }

    /**
     * True only for a non-empty id; clearSession nulls cachedUuid and removes KEY_USER_ID, so
     * afterwards this is false.
     */
    fun hasUserId(): Boolean {
        runtimeDirector?.let { rd ->
            if (rd.isRedirect("-74fa35c2", 27)) {
                return rd.invocationDispatch("-74fa35c2", 27, this, *arrayOf()) as Boolean
            }
        }
        return !TextUtils.isEmpty(getUserId())
    }

    /**
     * clearSession runs first so session fields are gone before the cookies go. removeAllCookies
     * reports asynchronously through LogoutCookieCallback, flush asks CookieManager to write its
     * store, and a NoOpReportHook is posted on EventBus last.
     */
    fun logout() {
        runtimeDirector?.let { rd ->
            if (rd.isRedirect("-74fa35c2", 33)) {
                rd.invocationDispatch("-74fa35c2", 33, this, *arrayOf())
                return
            }
        }
        clearSession()
        val cookieManager = CookieManager.getInstance()
        cookieManager.removeAllCookies(LogoutCookieCallback)
        cookieManager.flush()
        EventBus.post(NoOpReportHook())
    }

    // The open id, app id and channel id are kept on purpose.
    fun clearSession() {
        runtimeDirector?.let { rd ->
            if (rd.isRedirect("-74fa35c2", 32)) {
                rd.invocationDispatch("-74fa35c2", 32, this, *arrayOf())
                return
            }
        }
        // signKey and fallbackId are also untouched, so a later buildTokenQuery still signs with
        // the same key.
        cachedComboToken = null
        cachedChannelToken = null
        cachedUuid = null
        cachedGuest = null
        ageGateFlag = null
        country = null

        // The four removed keys match the four persisted fields reset above; ageGateFlag and
        // country were never stored, so resetting memory is enough for them.
        SPUtils.getSharedPreferences(SPUtils.SpName.SP_TABLE_LOGIN).apply {
            remove2(KEY_COMBO_TOKEN)
            remove2(KEY_CHANNEL_TOKEN)
            remove2(KEY_USER_ID)
            remove2(KEY_IS_GUEST)
        }
    }

    /**
     * Each of app id, channel id, open id and combo token is read from memory first, then storage,
     * with -1 for a missing number. Unlike getAppId, a missing app id stays -1 here and raises no
     * alert.
     */
    fun buildTokenQuery(): String {
        runtimeDirector?.let { rd ->
            if (rd.isRedirect("-74fa35c2", 30)) {
                return rd.invocationDispatch("-74fa35c2", 30, this, *arrayOf()) as String
            }
        }
        val preferences = SPUtils.getSharedPreferences(SPUtils.SpName.SP_TABLE_LOGIN)

        val openId = cachedOpenId ?: preferences.getString(KEY_OPEN_ID, "")
        val comboToken = cachedComboToken ?: preferences.getString(KEY_COMBO_TOKEN, "")
        val appId = cachedAppId ?: preferences.getInt(KEY_APP_ID, -1)
        val channelId = cachedChannelId ?: preferences.getInt(KEY_CHANNEL_ID, -1)

        // The signature covers exactly these four values under these keys, and the same values go
        // into the string below, so the signed data and the sent data agree.
        val tokenParams = mapOf(
                "app_id" to appId,
                "channel_id" to channelId,
                "open_id" to openId,
                "combo_token" to comboToken
        )
        SoraLog.v("sign combo token key : ***")
        val signature = buildSignature(tokenParams, signKey)
        // Example: app id 7, channel id 1, open id abc and combo token t give
        // ai=7;ci=1;oi=abc;ct=t;si=<signature>;bi=nap_cn.
        return "ai=$appId;ci=$channelId;oi=$openId;ct=$comboToken;si=$signature;bi=nap_cn"
    }

    /**
     * False whenever ZennoRioConfig.falseFlagD is off. Otherwise it is true only when the flag
     * from saveLogin equals 1 and the cloud key is not enabled, so a null flag, before saveLogin
     * or after clearSession, gives false.
     */
    fun isAgeGated(): Boolean {
        runtimeDirector?.let { rd ->
            if (rd.isRedirect("-74fa35c2", 24)) {
                return rd.invocationDispatch("-74fa35c2", 24, this, *arrayOf()) as Boolean
            }
        }
        if (!ZennoRioConfig.falseFlagD) return false
        return ageGateFlag == 1 && !CloudConfig
                .isKeyEnabled(getApplication(), "cg.key_function_age_gate_lrsag")
    }

    /**
     * Writes memory and KEY_COOKIE_TOKEN together, so getCookieToken returns the new token now
     * and, through storage, in a later process.
     */
    fun saveCookieToken(cookieToken: String) {
        runtimeDirector?.let { rd ->
            if (rd.isRedirect("-74fa35c2", 28)) {
                rd.invocationDispatch("-74fa35c2", 28, this, *arrayOf(cookieToken))
                return
            }
        }
        cachedCookieToken = cookieToken
        SPUtils.getSharedPreferences(SPUtils.SpName.SP_TABLE_LOGIN)
                .putString2(KEY_COOKIE_TOKEN, cookieToken)
    }

    /**
     * lrsag becomes ageGateFlag; lrsag and country are kept only in memory, while the other seven
     * values are also persisted.
     */
    fun saveLogin(
            openId: String,
            comboToken: String,
            channelToken: String,
            uuid: String,
            isGuest: Boolean,
            appId: Int,
            channelId: Int,
            lrsag: Int?,
            country: String?
    ) {
        runtimeDirector?.let { rd ->
            if (rd.isRedirect("-74fa35c2", 31)) {
                rd.invocationDispatch(
                        "-74fa35c2",
                        31,
                        this,
                        *arrayOf(
                                openId,
                                comboToken,
                                channelToken,
                                uuid,
                                isGuest,
                                appId,
                                channelId,
                                lrsag,
                                country
                        )
                )
                return
            }
        }

        // Memory is filled before storage, so getters see the new values at once without waiting
        // on the preference writes.
        cachedOpenId = openId
        cachedComboToken = comboToken
        cachedChannelToken = channelToken
        cachedUuid = uuid
        cachedGuest = isGuest
        cachedAppId = appId
        cachedChannelId = channelId
        ageGateFlag = lrsag
        this.country = country

        SPUtils.getSharedPreferences(SPUtils.SpName.SP_TABLE_LOGIN).apply {
            putString2(KEY_OPEN_ID, openId)
            putString2(KEY_COMBO_TOKEN, comboToken)
            putString2(KEY_CHANNEL_TOKEN, channelToken)
            putString2(KEY_USER_ID, uuid)
            putBoolean2(KEY_IS_GUEST, isGuest)
            putInt2(KEY_APP_ID, appId)
            putInt2(KEY_CHANNEL_ID, channelId)
        }
        // FallbackListener is posted only after both memory and storage hold the new login.
        EventBus.post(FallbackListener())
    }
}
