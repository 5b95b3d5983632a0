/*
 * Decides whether to show a user agreement page, and for overseas configs a marketing agreement
 * too, then passes the user's choice on to registered callbacks. The show entry points read a
 * cached agreement record from uaRepository. It is kept per device when there is no uid, or per
 * uid otherwise. They compare its major/minimum version with the server through UAServerApi, then
 * either open a page through ProtocolManager or OverseaProtocolManager or call onSkip. The cache's
 * needShow field carries the decision between launches: -1 means skip, while any other value or a
 * missing cache means show. onAccept and onRefuse write needShow back, invoke the CallbackManager
 * callbacks and, overseas, report through dataReporter.
 */
package com.torvinor.module.ua

import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.data.SDKData
import com.torvinor.module.ua.constants.UADomain
import com.torvinor.module.ua.data.MarketingAgreementEntity
import com.torvinor.module.ua.data.MarketingAgreementInfoEntity
import com.torvinor.module.ua.data.UserAgreementCacheEntity
import com.torvinor.module.ua.data.UserAgreementEntity
import com.torvinor.module.ua.data.UserAgreementInfoEntity
import com.torvinor.module.ua.data.source.UARepository
import com.torvinor.module.ua.data.source.remote.UAServerApi
import com.torvinor.openapi.ComboApplication
import com.torvinor.support.base.utils.Utility
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.MessageUtils
import com.landaren.combo.MHYCombo
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IUAModule
import com.landaren.combo.tracer.ComboTracker
import com.landaren.combo.utils.JSONHelper
import java.util.HashMap
import org.json.JSONObject

class UserAgreementHandler {
    /**
     * Starts false, so showWithToken skips every call until setEnable(true) has been called.
     */
    private var internalUaEnable: Boolean = false
    companion object {
        const val DEFAULT_EXTERNAL_UA_TIMEOUT_SECOND = 2
        const val MAX_EXTERNAL_UA_TIMEOUT_SECOND = 5
        /**
         * Optional hook used by onAccept and onRefuse on overseas configs: accepted flag,
         * marketing check state (null when no marketing agreement was offered), and the last
         * protocol as a JSON object. When unset, nothing is reported.
         */
        var dataReporter: ((Boolean, Boolean?, Any?) -> Unit)? = null
        @JvmField
        var instance: UserAgreementHandler = HandlerHolder.getHolder()
        fun getInstance(): UserAgreementHandler = instance

        /**
         * Returns null when no marketing agreement was shown, so the reporter can tell "not
         * offered" apart from an explicit false.
         */
        fun getMarketingCheckState(agreement: MarketingAgreementEntity?, checkState: Boolean): Boolean? {
            return if (agreement == null) {
                null
            } else {
                checkState
            }
        }

        /**
         * Clears both the normal and the activity-finish callbacks before onSkip, because no page
         * will open to consume them later.
         */
        private fun showExternalUserAgreementV2ShouldSkip(
            callback: IUAModule.IUACallback,
            reason: String,
        ) {
            CallbackManager.clearCallback()
            CallbackManager.clearActivityFinishCallback()
            callback.onSkip(reason)
        }

        /**
         * Filled by showWithToken from the internal cache and read by onAccept/onRefuse. It lives
         * in the companion, so it is shared by all callers and keeps the last uid's values until
         * overwritten.
         */
        private var lastUserAgreementProtocol: UserAgreementEntity = UserAgreementEntity()
    }

    object HandlerHolder {
        private val holder = UserAgreementHandler()
        fun getHolder(): UserAgreementHandler {
            return holder
        }
    }

    /**
     * Asks ServiceLocator on every access rather than holding a reference in this class.
     */
    val uaRepository: UARepository
        get() {
            return ServiceLocator.provideUaRepository()
        }

    /**
     * Reads the launch timeout in seconds from the prod config and returns milliseconds. Example:
     * "3.7" becomes 3 and then 3000, "9" is clamped to 5 and gives 5000, and a value that does not
     * parse throws and falls back to 2, giving 2000.
     */
    private fun getExternalUaV2Delay(): Long {
        var defaultValue: Int =
            DEFAULT_EXTERNAL_UA_TIMEOUT_SECOND
        defaultValue = try {
            val timeoutObject =
                ConfigCenter.prodConfig().config["launch_user_agreement_timeout"]
            timeoutObject.toString().toDouble().toInt().coerceIn(0, MAX_EXTERNAL_UA_TIMEOUT_SECOND)
        } catch (e: Exception) {
            ComboLog.i("Failed when parse box config LAUNCH_USER_AGREEMENT_TIMEOUT, use default value $DEFAULT_EXTERNAL_UA_TIMEOUT_SECOND", e)
            DEFAULT_EXTERNAL_UA_TIMEOUT_SECOND
        }
        return defaultValue * 1000L
    }

    /**
     * Background version check used by the V1 flow and showWithToken. It only writes through
     * modifiedCallback when the server says the protocol changed, and null responses and failures
     * are dropped. The result is meant for the next launch, not the current decision.
     */
    private fun compareProtocol(
        cacheEntity: UserAgreementCacheEntity?,
        isShow: Boolean,
        modifiedCallback: (UserAgreementCacheEntity) -> Unit,
    ) {
        // A missing cache is sent as version 0.0, so any server version counts as newer.
        val major = cacheEntity?.major ?: 0L
        val minimum = cacheEntity?.minimum ?: 0L
        UAServerApi.compareProtocolVersion(major, minimum, object : ComboResponseCallback<UserAgreementInfoEntity>() {
            override fun onSuccess(response: UserAgreementInfoEntity?) {
                if (response == null) {
                    return
                }
                val modifiedCache = cacheEntity ?: UserAgreementCacheEntity()
                if (response.modified) {
                    // needShow/isUpdate are only recomputed when the page was not shown this time.
                    // Example: cached major 3, server major 4 gives needShow=1 and isUpdate=true.
                    // Server major 3 (a minimum-only change) gives needShow=-1 and isUpdate=false.
                    if (!isShow) {
                        val currentMajor = response.userAgreement.major
                        val lastMajor = modifiedCache.major
                        val needShowReasonUpdate =
                            currentMajor - lastMajor > 0
                        modifiedCache.needShow =
                            if (needShowReasonUpdate) 1 else -1
                        modifiedCache.isUpdate = currentMajor - lastMajor > 0
                    }
                    // Versions are stored in every modified case, even when isShow left needShow
                    // untouched.
                    modifiedCache.major = response.userAgreement.major
                    modifiedCache.minimum = response.userAgreement.minimum
                    modifiedCallback(modifiedCache)
                }
            }
            override fun onFailure(errCode: Int, t: Throwable) {
            }
        })
    }

    /**
     * V2 check that reports tracking stages (0 on start, 1 on success, 2 on failure). It
     * guarantees exactly one of the two callbacks per request: modifiedCallback only for a
     * non-null modified response, staleCallback for everything else, including failures.
     */
    private fun compareProtocolV2(
        cacheEntity: UserAgreementCacheEntity?,
        delay: Long,
        modifiedCallback: (UserAgreementInfoEntity) -> Unit,
        staleCallback: () -> Unit,
    ) {
        reportExternalUaV2Event(0, HashMap())
        val startTime = System.currentTimeMillis()
        val major = cacheEntity?.major ?: 0L
        val minimum = cacheEntity?.minimum ?: 0L
        UAServerApi.compareProtocolVersion(major, minimum, object : ComboResponseCallback<UserAgreementInfoEntity>() {
            override fun onSuccess(response: UserAgreementInfoEntity?) {
                reportExternalUaV2Event(
                    1,
                    hashMapOf(
                        "time" to (System.currentTimeMillis() - startTime),
                        "update" to if ((response?.userAgreement?.major ?: 0L) > (cacheEntity?.major ?: 0L)) 1 else 0,
                        "box" to delay,
                    ),
                )
                if (response != null && response.modified) {
                    modifiedCallback(response)
                } else {
                    staleCallback()
                }
            }

            override fun onFailure(errCode: Int, t: Throwable) {
                val reason = t.message ?: "errCode: $errCode"
                reportExternalUaV2Event(
                    2,
                    hashMapOf("reason" to reason),
                )
                staleCallback()
            }
        })
    }

    /**
     * Overseas path after the token and country checks. It fetches marketing agreements and opens
     * the combined page if either agreement needs showing, otherwise skips.
     */
    private fun getMarketingAgreementInfo(
        uid: String?,
        token: String,
        countryCode: String,
        isGuest: Boolean,
        needShowUserAgreement: Boolean,
        cacheEntity: UserAgreementCacheEntity?,
        callback: IUAModule.IUACallback,
    ) {
        UAServerApi.getAgreementInfo(uid ?: "", token, countryCode, object : ComboResponseCallback<MarketingAgreementInfoEntity>() {
            // Kept on the callback object, set only in onSuccess and not read elsewhere in this
            // file.
            var showMarketingAgreement: Boolean = false
            override fun onFailure(errCode: Int, t: Throwable) {
                if (needShowUserAgreement) {
                    // When the marketing lookup fails, the user agreement is still shown if
                    // needed, with no marketing entity attached.
                    openPageUserAndMarketingAgreement(uid, token, true, cacheEntity, null, countryCode, callback)
                } else {
                    CallbackManager.clearCallback()
                    callback.onSkip(MessageUtils.makeMessage("Not show user agreement with token",
                        "No update"))
                }
            }
            override fun onSuccess(response: MarketingAgreementInfoEntity?) {
                if (response == null) {
                    // A null body is handled like a failure with code -1, so the same show-or-skip
                    // rule applies.
                    onFailure(-1, NullPointerException("response null"))
                    return
                }
                showMarketingAgreement = needShowMarketingAgreement(response)
                val agreementEntity = getMarketingAgreement(response)
                if (showMarketingAgreement || needShowUserAgreement) {
                    openPageUserAndMarketingAgreement(uid,
                        token,
                        needShowUserAgreement,
                        cacheEntity,
                        agreementEntity,
                        countryCode,
                        callback)
                } else {
                    CallbackManager.clearCallback()
                    callback.onSkip(MessageUtils.makeMessage("Not show user agreement with token",
                        "No update"))
                }
            }
        })
    }

    /**
     * Only the first entry is checked. Any reason other than the two listed strings, or an empty
     * or null list, means no marketing prompt.
     */
    private fun needShowMarketingAgreement(marketingAgreementInfoEntity: MarketingAgreementInfoEntity): Boolean {
        if (marketingAgreementInfoEntity.marketingAgreementEntities.isNullOrEmpty() ||
            marketingAgreementInfoEntity.marketingAgreementEntities!![0] == null
        ) return false

        if (marketingAgreementInfoEntity.marketingAgreementEntities!![0]!!.reason == "AGREEMENT_UPDATE" ||
            marketingAgreementInfoEntity.marketingAgreementEntities!![0]!!.reason == "NEW_AGREEMENT")
            return true

        return false
    }

    /**
     * Returns that same first entry, or null under the same empty/null conditions as
     * needShowMarketingAgreement.
     */
    private fun getMarketingAgreement(marketingAgreementInfoEntity: MarketingAgreementInfoEntity): MarketingAgreementEntity? {
        if (marketingAgreementInfoEntity.marketingAgreementEntities.isNullOrEmpty() ||
            marketingAgreementInfoEntity.marketingAgreementEntities!![0] == null
        ) return null
        return marketingAgreementInfoEntity.marketingAgreementEntities!![0]
    }

    private fun openPageUserAndMarketingAgreement(
        uid: String?,
        token: String?,
        needShowUserAgreement: Boolean,
        userAgreementCacheEntity: UserAgreementCacheEntity?,
        marketingAgreementEntity: MarketingAgreementEntity?,
        countryCode: String?,
        callback: IUAModule.IUACallback,
    ) {
        // The user agreement part is shown only when the cache marks a major update and the caller
        // asked for it. A null cache gives false here but sets isFirstSign to true.
        val showUserAgreement = (userAgreementCacheEntity?.isUpdate ?: false) && needShowUserAgreement
        val isFirstSign = (userAgreementCacheEntity == null)
        OverseaProtocolManager.showAgreement(uid,
            token,
            isFirstSign,
            showUserAgreement,
            marketingAgreementEntity,
            countryCode ?: "")
        // onShown fires as soon as the page is requested, before the user accepts or refuses.
        callback.onShown()
    }

    internal fun openPageUserAgreement(
        uid: String?,
        token: String?,
        userAgreementCacheEntity: UserAgreementCacheEntity?,
        callback: IUAModule.IUACallback,
    ) {
        // A missing cache opens the page as a first signing (isUpdate false).
        val isUpdate = userAgreementCacheEntity?.isUpdate ?: false
        ProtocolManager.showAgreement(uid,
            token,
            isUpdate)
        callback.onShown()
    }

    /**
     * Writes ua_env and ua_language into the caller's ext map before sending it, so the map passed
     * in is changed.
     */
    private fun reportExternalUaV2Event(stage: Int, ext: HashMap<String, Any>) {
        val event = ExternalUaV2Event(stage)
        with(UAContext) {
            ext["ua_env"] = env
            ext["ua_language"] = language
        }
        ComboTracker.logUserBehavior(event,
            SDKData.instance.gameData.roleId,
            MHYCombo.accountModule()?.getAccountType() ?: "",
            MHYCombo.accountModule()?.getAccountId() ?: "",
            ext)
    }

    /**
     * Updates only needShow and keeps stored versions. A null or empty uid selects the external
     * slot, otherwise the per-uid internal slot. A missing record is created so the choice is
     * never lost.
     */
    private fun saveUserAgreementCache(uid: String?, showStatus: Int) {
        var cache =
            if (uid.isNullOrEmpty()) uaRepository.getExternalUserAgreementInfo()
            else uaRepository.getInternalUserAgreementInfo(uid)
        if (cache == null) {
            cache = UserAgreementCacheEntity()
        }
        cache.needShow = showStatus
        if (uid.isNullOrEmpty()) uaRepository.saveExternalUserAgreementInfo(cache)
        else uaRepository.saveInternalUserAgreementInfo(uid, cache)
    }

    /**
     * V1 flow: decides right away from the cache, then runs compareProtocol so a newer server
     * version affects the next launch.
     */
    private fun showExternalUserAgreement(callback: IUAModule.IUACallback) {
        val cache = uaRepository.getExternalUserAgreementInfo()
        val needShow = cache?.needShow != -1
        if (needShow) {
            openPageUserAgreement(null, null, cache, callback)
        } else {
            CallbackManager.clearCallback()
            CallbackManager.clearActivityFinishCallback()
            callback.onSkip(MessageUtils.makeMessage("Not show user agreement", "No update"))
        }
        compareProtocol(cache, needShow) {
            uaRepository.saveExternalUserAgreementInfo(it)
        }
    }

    /**
     * Races the server check against the configured timeout. Whichever finishes first decides show
     * or skip, and returnedOrTimeout stops the later one from deciding again. All three branches
     * run on the main looper, so both flags are only read and written on one thread.
     */
    private fun showExternalUserAgreementV2(callback: IUAModule.IUACallback) {
        val cache = uaRepository.getExternalUserAgreementInfo()
        val needShow = cache?.needShow != -1
        val handler = Handler(Looper.getMainLooper())
        val timeout = getExternalUaV2Delay()
        var returnedOrTimeout = false
        var uaShowed = false
        // This delayed task is not cancelled when the server answers first. The flag makes it do
        // nothing in that case.
        handler.postDelayed(
            {
                ComboLog.i("ExternalUA time out.")
                if (!returnedOrTimeout) {
                    ComboLog.i("ExternalUA checked by time out. $needShow")
                    returnedOrTimeout = true
                    if (needShow) {
                        uaShowed = true
                        openPageUserAgreement(null, null, cache, callback)
                    } else {
                        showExternalUserAgreementV2ShouldSkip(
                            callback,
                            "Not show user agreement | No cached update and server timeout",
                        )
                    }
                }
            },
            timeout,
        )
        compareProtocolV2(
            cache,
            timeout,
            {
                handler.post {
                    ComboLog.i(
                        "ExternalUA modified: ${it.userAgreement.major}.${it.userAgreement.minimum}.${it.userAgreement.language}",
                    )
                    // The cache is re-read here instead of using the captured one, since it may
                    // have been written since the flow started.
                    val storedEntity = uaRepository.getExternalUserAgreementInfo()
                    val isFirstSign = storedEntity == null
                    val uaEntity = storedEntity ?: UserAgreementCacheEntity()
                    // Answer arrived before the timeout. A first signing shows without the update
                    // flag, and a cache already pending display keeps its isUpdate. A cache marked
                    // skip shows only on a major bump. Example: stored major 2 with needShow -1,
                    // server major 3 gives isUpdate=true and needShow=1.
                    if (!returnedOrTimeout) {
                        uaEntity.isUpdate =
                            if (isFirstSign) false
                            else if (needShow) uaEntity.isUpdate
                            else (it.userAgreement.major - uaEntity.major) > 0
                        uaEntity.needShow =
                            if (!isFirstSign && !needShow && !uaEntity.isUpdate) -1 else 1
                    } else {
                        // Answer arrived after the timeout already decided. If the page was
                        // skipped, needShow is set so the next launch shows it when the major grew
                        // or a show was already pending. If the page was shown, needShow is left
                        // for onAccept/onRefuse to set.
                        uaEntity.isUpdate = true
                        if (!uaShowed) {
                            uaEntity.needShow =
                                if ((it.userAgreement.major - uaEntity.major) > 0 || uaEntity.needShow == 1) 1 else -1
                        }
                    }
                    // The server versions are saved in both cases, before the show decision below
                    // uses uaEntity.
                    uaEntity.major = it.userAgreement.major
                    uaEntity.minimum = it.userAgreement.minimum
                    uaRepository.saveExternalUserAgreementInfo(uaEntity)
                    if (!returnedOrTimeout) {
                        ComboLog.i("ExternalUA checked by modified. ${uaEntity.needShow}")
                        returnedOrTimeout = true
                        if (uaEntity.needShow != -1) {
                            uaShowed = true
                            openPageUserAgreement(null, null, uaEntity, callback)
                        } else {
                            showExternalUserAgreementV2ShouldSkip(
                                callback,
                                "Not show user agreement | No update",
                            )
                        }
                    }
                }
            },
            {
                // Stale or failed check: fall back to the cached decision, exactly as the timeout
                // branch does.
                handler.post {
                    ComboLog.i("ExternalUA stale.")
                    if (!returnedOrTimeout) {
                        ComboLog.i("ExternalUA checked by stale. $needShow")
                        returnedOrTimeout = true
                        if (needShow) {
                            uaShowed = true
                            openPageUserAgreement(null, null, cache, callback)
                        } else {
                            showExternalUserAgreementV2ShouldSkip(
                                callback,
                                "Not show user agreement | No cached update and server timeout",
                            )
                        }
                    }
                }
            },
        )
    }

    private fun showUserAndMarketingAgreement(
        uid: String?,
        token: String?,
        countryCode: String?,
        isGuest: Boolean,
        callback: IUAModule.IUACallback,
        needShowUserAgreement: Boolean,
        userAgreementCacheInfoEntity: UserAgreementCacheEntity?,
    ) {
        // oversea logic
        if (token.isNullOrEmpty() && !isGuest) {
            CallbackManager.clearCallback()
            callback.onSkip(MessageUtils.makeMessage("Not show user agreement with token",
                "User token is null or empty"))
            return
        }
        if (countryCode.isNullOrEmpty() && !isGuest) {
            CallbackManager.clearCallback()
            callback.onSkip(MessageUtils.makeMessage("Not show user agreement with token",
                "Country code is null or empty"))
            return
        }
        getMarketingAgreementInfo(uid,
            token ?: "",
            countryCode ?: "",
            isGuest,
            needShowUserAgreement,
            userAgreementCacheInfoEntity,
            callback)
    }

    /**
     * Only sends a broadcast with this action. Closing the page depends on whatever receiver
     * listens for it.
     */
    fun hide() {
        val intent = Intent()
        intent.action = "mihoyo_user_agreement_finish"
        ComboApplication.getContext().sendBroadcast(intent)
    }

    fun setEnable(enable: Boolean) {
        internalUaEnable = enable
    }

    /**
     * Rejected input leaves UADomain, ConfigCenter and UAContext unchanged. A valid value updates
     * all of them, and appId is looked up with the SDK's own gameBiz.
     */
    fun setEnv(env: String?) {
        if (!Utility.numberValid(env)) {
            ComboLog.d(MessageUtils.makeMessage("Setting environment from ua module failed",
                "Env($env) is not string of a number"))
            return
        }
        val environment = env!!.toInt()
        UADomain.setEnv(environment, SDKInfo.gameBiz())
        ConfigCenter.setEnv(environment, SDKInfo.gameBiz())
        UAContext.env = environment
        UAContext.appId =
            SDKInfo.envInfoByEnvAndGameBiz(env.toInt(), SDKInfo.gameBiz()).appId.toString()
    }

    fun setLanguage(language: String?) {
        if (language.isNullOrEmpty()) {
            ComboLog.d(MessageUtils.makeMessage("Setting language from ua module failed",
                "Language is null or empty"))
            return
        }
        UAContext.language = language
    }

    fun showUserAgreement(callback: IUAModule.IUACallback) {
        showExternalUserAgreement(callback)
    }

    /**
     * Params must be JSON with non-empty "env" and "language"; "game_biz" may be absent. Any parse
     * or require failure ends in the catch, so the callback always gets onSkip instead of an
     * exception.
     */
    fun showUserAgreementWithParams(params: String?, callback: IUAModule.IUACallback) {
        try {
            val uaObject = JSONObject(requireNotNull(params))
            val env = uaObject.getString("env")
            val language = uaObject.getString("language")
            val gameBiz = uaObject.optString("game_biz")

            require(!env.isNullOrEmpty())
            require(!language.isNullOrEmpty())

            setEnv(env)
            setLanguage(language)

            // Overwrites the appId setEnv just set, this time using game_biz from params. An
            // absent key gives an empty string.
            UAContext.appId = SDKInfo.envInfoByEnvAndGameBiz(env.toInt(),
                gameBiz).appId.toString()
            showExternalUserAgreement(callback)
        } catch (e: Exception) {
            val message = MessageUtils.makeMessage("Not show user agreement with parameters",
                "An error occurred",
                e)
            ComboLog.d(message, e)
            callback.onSkip(message)
            // Runs after onSkip, so a callback registered earlier is cleared only after the caller
            // has been told.
            CallbackManager.clearCallback()
        }
    }

    fun showUserAgreementWithParamsV2(params: String?, callback: IUAModule.IUACallback) {
        try {
            val uaObject = JSONObject(requireNotNull(params))
            val env = uaObject.getString("env")
            val language = uaObject.getString("language")
            val gameBiz = uaObject.optString("game_biz")

            require(!env.isNullOrEmpty())
            require(!language.isNullOrEmpty())

            setEnv(env)
            setLanguage(language)

            UAContext.appId = SDKInfo.envInfoByEnvAndGameBiz(env.toInt(),
                gameBiz).appId.toString()
            // Unlike the V1 variant, this one registers the callback with CallbackManager. That
            // lets onAccept, onRefuse and the skip helper reach or clear it.
            CallbackManager.clearCallback()
            CallbackManager.registerCallback(callback)
            showExternalUserAgreementV2(callback)
        } catch (e: Exception) {
            val message = MessageUtils.makeMessage("Not show user agreement with parameters",
                "An error occurred",
                e)
            ComboLog.d(message, e)
            callback.onSkip(message)
            CallbackManager.clearCallback()
        }
    }

    /**
     * Internal (per-uid) flow. Params is a JSON map with "uid" and "token", plus "country_code"
     * and "guest" for the overseas path.
     */
    fun showWithToken(params: String?, callback: IUAModule.IUACallback) {
        if (params.isNullOrEmpty()) {
            CallbackManager.clearCallback()
            callback.onSkip(MessageUtils.makeMessage("Not show user agreement with token",
                "Empty params"))
            return
        }
        val map = GsonUtils.toMaps<Any?>(params)
        val uid = map["uid"] as String?
        val token = map["token"] as String?
        if (uid.isNullOrEmpty()) {
            CallbackManager.clearCallback()
            callback.onSkip(MessageUtils.makeMessage("Not show user agreement with token",
                "User Id is null or empty"))
            return
        }

        // With a cached record, the current app id, language and cached major are remembered for
        // later reporting in onAccept/onRefuse. Without one, the previous value stays.
        val cache = uaRepository.getInternalUserAgreementInfo(uid)
        if (cache != null) {
            val uaInfo = UserAgreementEntity()
            uaInfo.appid = UAContext.appId.toLongOrNull() ?: 0L
            uaInfo.language = UAContext.language
            uaInfo.major = cache.major
            lastUserAgreementProtocol = uaInfo
            ComboLog.i("save lastUserAgreementProtocol: $lastUserAgreementProtocol")
        }
        val needShow = cache?.needShow != -1
        // Three outcomes: disabled skips, enabled on an overseas config goes through the token and
        // marketing checks, and enabled elsewhere shows or skips by needShow.
        if (!internalUaEnable || ConfigCenter.currentConfig().isOversea()) {
            if (!internalUaEnable) {
                CallbackManager.clearCallback()
                callback.onSkip(MessageUtils.makeMessage("Not show user agreement with token",
                    "Internal user agreement is disabled"))
            } else {
                showUserAndMarketingAgreement(uid,
                    map["token"] as String?,
                    map["country_code"] as String?,
                    (map["guest"] as Boolean?) == true,
                    callback,
                    needShow,
                    cache)
            }
        } else {
            if (needShow) {
                openPageUserAgreement(uid, token, cache, callback)
            } else {
                CallbackManager.clearCallback()
                callback.onSkip("not show user agreement | not updated")
            }
        }

        // Runs after every branch that got past the uid check, including the disabled skip, so the
        // internal cache still tracks server versions.
        compareProtocol(cache, needShow) {
            uaRepository.saveInternalUserAgreementInfo(uid, it)
        }
    }

    /**
     * needShow is stored as 1, so the agreement is offered again next time. Registered callbacks
     * get onRefuse and are then cleared, so a second call finds none.
     */
    fun onRefuse(uid: String?, marketingCheckState: Boolean?) {
        if (ConfigCenter.currentConfig().isOversea()) {
            val agreement = JSONHelper.obj2JSONObject(lastUserAgreementProtocol)
            dataReporter?.invoke(false, marketingCheckState, agreement)
        }
        saveUserAgreementCache(uid, 1)
        CallbackManager.callbackInvoke {
            it.onRefuse()
        }
        CallbackManager.clearCallback()
    }

    /**
     * Invokes and then clears, so each registered activity-finish callback fires once.
     */
    fun onActivityFinish(isAccepted: Boolean) {
        CallbackManager.activityFinishCallbackInvoke {
            it.onActivityFinish(isAccepted)
        }
        CallbackManager.clearActivityFinishCallback()
    }

    fun onAccept(needRecordMarketingAgreementState: Boolean, uid: String?, token: String?, marketingAgreementEntity: MarketingAgreementEntity?, haveAgreedToMarketingAgreement: Boolean) {
        // needShow is stored as -1, so the cached agreement is skipped until a server update
        // changes it.
        saveUserAgreementCache(uid, -1)
        CallbackManager.callbackInvoke {
            it.onAccept()
        }
        CallbackManager.clearCallback()

        if (ConfigCenter.currentConfig().isOversea()) {
            val agreement = JSONHelper.obj2JSONObject(lastUserAgreementProtocol)
            dataReporter?.invoke(true,
                getMarketingCheckState(marketingAgreementEntity, haveAgreedToMarketingAgreement),
                agreement)
        }

        // The marketing choice is sent to the server only when the caller asks for it and the
        // agreement, uid and token are all present. The result is only logged and changes no
        // state.
        if (needRecordMarketingAgreementState && marketingAgreementEntity != null && uid != null && token != null) {
            val map = mapOf("agreement_id" to marketingAgreementEntity.agreementId.toString(),
                "agreement_version" to marketingAgreementEntity.agreementVersion.toString(),
                "operation" to (if (haveAgreedToMarketingAgreement) "ACCEPT" else "DENY"),
                "token" to token,
                "uid" to uid)
            UAServerApi.operateAgreement(map, object : ComboResponseCallback<Any>() {
                override fun onSuccess(response: Any?) {
                    ComboLog.d("Result of requesting api 'operateAgreement': $response")
                }

                override fun onFailure(errCode: Int, t: Throwable) {
                    ComboLog.d("Result of requesting api 'operateAgreement': $errCode")
                }
            })
        }
    }
}
