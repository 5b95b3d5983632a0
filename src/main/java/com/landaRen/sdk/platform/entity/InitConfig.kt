/*
 * Holds the SDK start-up configuration read from JSON and answers which login options are open for
 * the running game. Fields with SerializedName match those JSON keys; fields that nothing fills
 * keep the initial values shown, so scene starts as S_NORMAL and identity as I_IDENTITY. The scene
 * checks compare the scene string. hasTapTap, hasGuest and isAuthLoginEnable combine flags from
 * this object with SDKInfo's sub-channel id and game version and with MDKConfig's singleton. Every
 * accessor and method may be redirected through the shared runtimeDirector, which then returns a
 * dispatched result instead of running the local body.
 */
package com.landaRen.sdk.platform.entity

import android.text.TextUtils
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaren.combo.info.SDKInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * @Desc sdk 初始配置文件类
 */
class InitConfig {
    companion object {
        /**
         * One director is shared by every InitConfig. Each getter, setter and method copies it
         * into a local first, so the null check and the dispatch use the same reference.
         */
        @JvmField var runtimeDirector: RuntimeDirector? = null
    }
    /**
     * Has no JSON name here; in this class it appears only in toString.
     */
    var id = 0
        get() {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) return runtimeDirector.invocationDispatch(0, this, arrayOfNulls(0)) as Int
            return field
        }
        private set
    @Expose
    @SerializedName("game_key")

    val gameKey = ""
        get() {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(1)) return runtimeDirector.invocationDispatch(1, this, arrayOfNulls(0)) as String
            return field
        }

    val client = ""
        get() {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(2)) return runtimeDirector.invocationDispatch(2, this, arrayOfNulls(0)) as String
            return field
        }

    /**
     * Read by needIdentity; only I_IDENTITY and I_MOBILE change its answer, and any other value
     * means no identity details are asked for.
     */
    val identity = "I_IDENTITY"
        get() {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(3)) return runtimeDirector.invocationDispatch(3, this, arrayOfNulls(0)) as String
            return field
        }

    /**
     * Guest switch. hasGuest reads this flag from the InitConfig held by MDKConfig's singleton,
     * not from the instance it is called on.
     */
    var guest = false
        get() {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(4)) return runtimeDirector.invocationDispatch(4, this, arrayOfNulls(0)) as Boolean
            return field
        }
        private set

    /**
     * Comma-separated game versions consulted by hasGuest; a version listed here opens guest login
     * even when the guest flag is off.
     */
    @Expose
    @SerializedName("ignore_versions")
    val ignoreVersions = ""
        get() {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(5)) return runtimeDirector.invocationDispatch(5, this, arrayOfNulls(0)) as String
            return field
        }
    /**
     * Starts as S_NORMAL and is compared against S_NORMAL, S_TEMPLE, S_USER and S_ACCOUNT by the
     * scene checks below.
     */
    val scene = "S_NORMAL"
        get() {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(6)) return runtimeDirector.invocationDispatch(6, this, arrayOfNulls(0)) as String
            return field
        }

    /**
     * As with every setter here, a redirected set passes the new value to invocationDispatch and
     * returns without storing it, so the field changes only on the local path.
     */
    @Expose
    @SerializedName("enable_email_captcha")
    var enableEmailCaptcha = false
        get() {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(7)) return runtimeDirector.invocationDispatch(7, this, arrayOfNulls(0)) as Boolean
            return field
        }
        set(enableEmailCaptcha) {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
                runtimeDirector.invocationDispatch(8, this, arrayOf<Any>(enableEmailCaptcha))
                return
            }
            field = enableEmailCaptcha
        }

    /**
     * Names of the enabled third-party logins; hasTapTap looks for the entry "tp", and null counts
     * as none enabled.
     */
    @Expose
    @SerializedName("thirdparty")
    var thirdParty: List<String>? = null
        get() {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(9)) return runtimeDirector.invocationDispatch(9, this, arrayOfNulls(0)) as List<String>?
            return field
        }
        set(thirdParty) {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(10)) {
                runtimeDirector.invocationDispatch(10, this, arrayOf<Any?>(thirdParty))
                return
            }
            field = thirdParty
        }

    /**
     * Comma-separated versions to exclude, keyed by the same names as thirdParty; hasTapTap reads
     * only the "tp" entry.
     */
    @Expose
    @SerializedName("thirdparty_ignore")
    var thirdPartyIgnore: Map<String,String>? = null
        get() {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(11)) return runtimeDirector.invocationDispatch(11, this, arrayOfNulls(0)) as Map<String,String>?
            return field
        }
        set(thirdPartyIgnore) {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(12)) {
                runtimeDirector.invocationDispatch(12, this, arrayOf<Any?>(thirdPartyIgnore))
                return
            }
            field = thirdPartyIgnore
        }

    /**
     * Filled only from disable_mmt; the setter is private, so outside code can only read it.
     */
    @Expose
    @SerializedName("disable_mmt")
    var disableMMt = false
        get() {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(14)) return runtimeDirector.invocationDispatch(14, this, arrayOfNulls(0)) as Boolean
            return field
        }
        private set

    /**
     * 判断是否是普通模式
     */
    val isNormal: Boolean
        get() {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(13)) return runtimeDirector.invocationDispatch(13, this, arrayOfNulls(0)) as Boolean
            // True for an empty scene as well as for S_NORMAL. Because of this, isNormal can never
            // be true at the same time as isTemple, isUser or isAccount.
            return TextUtils.isEmpty(scene) || "S_NORMAL" == scene
        }
    /**
     * 是否允许bbs认证登录
     *
     */
    @Expose
    @SerializedName("bbs_auth_login")
    var bbsAuthLogin = false
        get() {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(15)) return runtimeDirector.invocationDispatch(15, this, arrayOfNulls(0)) as Boolean
            return field
        }
        set(bbsAuthLogin) {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(16)) {
                runtimeDirector.invocationDispatch(16, this, arrayOf<Any>(bbsAuthLogin))
                return
            }
            field = bbsAuthLogin
        }

    /**
     * bbs认证登录忽略的版本
     */
    @Expose
    @SerializedName("bbs_auth_login_ignore")
    var bbsIgnoreVersions: List<String>? = null
        get() {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(17)) return runtimeDirector.invocationDispatch(17, this, arrayOfNulls(0)) as List<String>?
            return field
        }
        set(bbsIgnoreVersions) {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(18)) {
                runtimeDirector.invocationDispatch(18, this, arrayOf<Any?>(bbsIgnoreVersions))
                return
            }
            field = bbsIgnoreVersions
        }

    /**
     * 是否开启本机号码登录
     */
    @Expose
    @SerializedName("enable_flash_login")
    var localPhoneLogin = false
        get() {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(19)) return runtimeDirector.invocationDispatch(19, this, arrayOfNulls(0)) as Boolean
            return field
        }
        set(localPhoneLogin) {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(20)) {
                runtimeDirector.invocationDispatch(20, this, arrayOf<Any>(localPhoneLogin))
                return
            }
            field = localPhoneLogin
        }

    /**
     * 是否开启抖音本机号码登录
     */
    @Expose
    @SerializedName("enable_douyin_flash_login")
    var douyinPhoneLogin = false
        get() {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(21)) return runtimeDirector.invocationDispatch(21, this, arrayOfNulls(0)) as Boolean
            return field
        }
        set(douyinPhoneLogin) {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(22)) {
                runtimeDirector.invocationDispatch(22, this, arrayOf<Any>(douyinPhoneLogin))
                return
            }
            field = douyinPhoneLogin
        }

    val isTemple: Boolean
        get() {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(23)) return runtimeDirector.invocationDispatch(23, this, arrayOfNulls(0)) as Boolean
            // These are exact, case-sensitive matches, so an empty scene is none of S_TEMPLE,
            // S_USER or S_ACCOUNT.
            return "S_TEMPLE" == scene
        }

    val isUser: Boolean
        get() {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(24)) return runtimeDirector.invocationDispatch(24, this, arrayOfNulls(0)) as Boolean
            return "S_USER" == scene
        }

    /**
     * 是否是账号模式
     */
    val isAccount: Boolean
        get() {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(25)) return runtimeDirector.invocationDispatch(25, this, arrayOfNulls(0)) as Boolean
            return "S_ACCOUNT" == scene
        }

    /**
     * Returns true only when four checks pass in order. The sub-channel id must be 1 or 8.
     * MDKConfig's game config must hold a non-empty TapTap client id and token. thirdParty must
     * contain "tp". The running game version must not be in the comma list under "tp" in
     * thirdPartyIgnore. Example: sub-channel 8, both keys set, thirdParty ["tp"] and ignore {"tp":
     * "1.0,1.1"}; version 1.1 gives false and 1.2 gives true. The split does not trim spaces, so
     * "1.0, 1.1" yields " 1.1", which does not match 1.1.
     */
    fun hasTapTap(): Boolean {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(26)) return runtimeDirector.invocationDispatch(26, this, arrayOfNulls(0)) as Boolean
        // 子渠道需为1或8，且需配置taptap的clientId与clientToken
        if (!setOf(1, 8).contains(SDKInfo.subChannelId())) return false
        // A null gameConfig makes both values null, and the empty check below then returns false
        // as if the keys were missing.
        val taptapClientId = MDKConfig.getInstance().gameConfig?.taptapClientId
        val taptapClientToken = MDKConfig.getInstance().gameConfig?.taptapClientToken
        if (taptapClientId.isNullOrEmpty() || taptapClientToken.isNullOrEmpty()) return false
        var ret = false
        var openThirdParty = thirdParty?.contains("tp") ?: false
        if (openThirdParty) {
            var thirdpartyIgnore = thirdPartyIgnore
            // A null or empty ignore map leaves the result to thirdParty alone.
            if (!thirdpartyIgnore.isNullOrEmpty()) {
                val tpIgnore = thirdpartyIgnore["tp"]
                ret = tpIgnore?.split(",")?.contains(SDKInfo.callerInfo.gameVersion) ?: false
                if (ret) openThirdParty = false
            }
        }
        return openThirdParty
    }
    /**
     * True when the singleton's guest flag is on. Otherwise it is true only if this config's
     * ignoreVersions, split on commas without trimming, contains the running game version exactly.
     * Example: with the flag off, ignoreVersions "2.0,2.1" and version "2.1", the result is true.
     * An empty ignoreVersions returns false before any split.
     */
    fun hasGuest(): Boolean {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(31)) return runtimeDirector.invocationDispatch(31, this, arrayOfNulls(0)) as Boolean
        if (MDKConfig.getInstance().initConfig.guest) return true
        if (TextUtils.isEmpty(ignoreVersions)) return false
        return ignoreVersions.split(",").contains(SDKInfo.callerInfo.gameVersion)
    }
    /**
     * 是否支持bbs认证登录
     */
    fun isAuthLoginEnable(): Boolean {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(27)) return runtimeDirector.invocationDispatch(27, this, arrayOfNulls(0)) as Boolean
        // Closed whenever bbsAuthLogin is off. When it is on, a null bbsIgnoreVersions allows
        // every version; otherwise the exact game version must be absent from the list, so ["3.0"]
        // blocks 3.0 but allows 3.1.
        if (!bbsAuthLogin) return false
        // Copied into a local so that the null check smart-casts for the contains call.
        val bbsIgnoreVersions = bbsIgnoreVersions
        return bbsIgnoreVersions == null || !bbsIgnoreVersions.contains(SDKInfo.callerInfo.gameVersion)
    }

    /**
     * 是否开启本机号码登录
     */
    fun isLocalPhoneLoginOpen(): Boolean {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(28)) {
            return runtimeDirector.invocationDispatch(28, this, arrayOfNulls(0)) as Boolean
        }
        return localPhoneLogin
    }
    /**
     * 是否开启抖音本机号码登录
     */
    fun isDouYinLoginOpen(): Boolean {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(29)) {
            return runtimeDirector.invocationDispatch(29, this, arrayOfNulls(0)) as Boolean
        }
        return douyinPhoneLogin
    }
    /**
     * 是否需要填写身份信息
     */
    fun needIdentity(mobile: String?): Boolean {
        val obtainRecord = runtimeDirector
        if (obtainRecord != null && obtainRecord.isRedirect(30)) return obtainRecord.invocationDispatch(30, this, arrayOf<Any?>(mobile)) as Boolean
        // I_IDENTITY returns true whatever mobile is. I_MOBILE returns true only when mobile is
        // null or empty, so "" gives true and a filled number gives false. Any other identity
        // value gives false.
        if ("I_IDENTITY" == identity) return true else if ("I_MOBILE" == identity) {
            return TextUtils.isEmpty(mobile)
        }
        return false
    }
    /**
     * Lists only id through scene and leaves out the login switches and third-party settings. Each
     * quote-character piece adds one single quote, so an unfilled object prints InitConfig(id=0,
     * gameKey='', client='', identity='I_IDENTITY', guest=false, ignoreVersions='',
     * scene='S_NORMAL').
     */
    override fun toString(): String {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(32)) return runtimeDirector.invocationDispatch(32, this, arrayOfNulls(0)) as String
        return "InitConfig(id=" + id + ", gameKey='" + gameKey + '\''.toString() + ", client='" + client + '\''.toString() + ", identity='" + identity + '\''.toString() + ", guest=" + guest +
                ", ignoreVersions='" + ignoreVersions + '\''.toString() + ", scene='" + scene + '\''.toString() + ')'.toString()
    }
    }
