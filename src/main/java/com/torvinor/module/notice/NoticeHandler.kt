/*
 * Drives the in-game announcement (notice) page as a single shared object. It builds the notice
 * URL from a base address plus game and language parameters, and adds account parameters once a
 * role and a server are known. The page is then preloaded into a WebView, built as a hidden
 * NoticeDialog for later, or shown at once. A check request decides whether a popup is due: its
 * answer sends red-point notifications and sets needShowPopNotice, which showPopNotice later
 * consumes by revealing loginCacheDialog. Separately, an announcement list per server is merged
 * with a copy kept in preferences to drive a logged-out red point, which webConsumeRedPoint
 * updates when an entry is read.
 */
package com.torvinor.module.notice

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.webkit.WebView
import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.notice.constants.NoticeConst
import com.torvinor.module.notice.entity.AnnEntity
import com.torvinor.module.notice.entity.AnnListModel
import com.torvinor.module.notice.entity.AnnListResponseEntity
import com.torvinor.module.notice.entity.AnnModel
import com.torvinor.module.notice.entity.CheckEntity
import com.torvinor.module.notice.entity.GetAuthKeyEntity
import com.torvinor.module.notice.entity.NoticeRedPointTextNotifyData
import com.torvinor.module.notice.h5log.NoticeH5Log
import com.torvinor.module.notice.utils.NoticeUtils
import com.torvinor.module.platform.data.SDKData
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.PreferenceTools
import com.landaRen.support.view.WebViewManager
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.InvokeNotify
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.INoticeModule
import com.landaren.platform.utilities.JsonHelper
import java.net.URLEncoder
import java.util.concurrent.ConcurrentHashMap

/**
 * The private constructor means the only instance is the one built by WebViewHolder and exposed as
 * instance, so every field below is shared by all callers.
 */
class NoticeHandler private constructor() {

    companion object {

        val SUCCESS = 0

        /**
         * WebViewHolder is a Kotlin object, so holder is created once, when that object is first
         * initialized, and instance always returns that same handler.
         */
        val instance: NoticeHandler = WebViewHolder.holder
    }

    object WebViewHolder {
        val holder =
            NoticeHandler()
    }

    /**
     * Callback of the latest open call. closeNoticeCallback reports success to it once and then
     * clears it, so a second close does not call back again.
     */
    private var iInvokeCallback: IInvokeCallback? = null
    /**
     * Hidden dialog built ahead of time for the logged-in URL. Whichever of open,
     * showAnnouncementWithSpecificParams or showPopNotice reveals it also sets it to null, so it
     * is revealed at most once.
     */
    private var loginCacheDialog: NoticeDialog? = null
    /**
     * Set to true by cacheLoginUrl and cleared by checkState or after showPopNotice reveals the
     * dialog. showPopNotice returns false at once while it is false.
     */
    private var needShowPopNotice = false
    /**
     * Base announcement URL, set by attachBaseContext or initUrl. getUrl builds every notice
     * address from it, and most entry points do nothing or report failure while it is empty.
     */
    private var url: String? = ""
    private var game: String? = ""
    private var gameBiz: String? = ""
    /**
     * Taken from the auth_appid query of the URL passed to initUrl. checkPopNotice sends no
     * request while it is empty, and getUrl adds it only to logged-in URLs.
     */
    private var authAppid: String = ""
    /**
     * Internal so the rest of the module can reach it. This class only clears it before rebuilding
     * or rechecking URLs.
     */
    internal var cacheAuthKeyMap = hashMapOf<String, GetAuthKeyEntity>()
    /**
     * Every dialog made by startUrl, mapped to true once it has been shown and false while it is
     * hidden. Because it is a ConcurrentHashMap, iterating it in closeNotice does not throw if
     * another thread adds a dialog at the same time.
     */
    var dialogCache = ConcurrentHashMap<NoticeDialog, Boolean>()
    /**
     * Bound to the main looper. showPopNotice posts the dialog reveal through it when it is called
     * from another thread.
     */
    val mMainHandler: Handler =
        Handler(Looper.getMainLooper())

    /**
     * Preloads a notice URL through WebViewManager and returns the WebView. It returns null when
     * the URL or region is empty, or when notice_preload_disable is the string true. Every caller
     * ignores the return value, so only the preloading itself matters.
     */
    private fun cache(url: String?, isDestroy: Boolean = true): WebView? {
        if (TextUtils.isEmpty(url)) {
            ComboLog.e("cache url,but the urls are null!")
            return null
        }
        if (TextUtils.isEmpty(NoticeUtils.getRegion())) {
            ComboLog.e("cache url,but the region are null!")
            return null
        }
        val prodConfig = ConfigCenter.prodConfig()
        // Compares the value's string form, so only a value that prints exactly as true disables
        // preloading, and a missing key leaves preloading on. cacheLoginUrl and showPopNotice
        // repeat this same check.
        val closeNoticePreload =
            prodConfig.config.containsKey("notice_preload_disable") && "true" == (prodConfig.config.get(
                "notice_preload_disable"
            ).toString())
        if (closeNoticePreload) {
            ComboLog.e("cache url,closeNoticePreload true!")
            return null
        }
        ComboLog.d("cache url is ${url}")
        // For overseas configs, the passport module sets its box and region cookies for the URL
        // before the WebView loads it. The ?. call skips this step when passportPlatformOSInternal
        // returns null.
        if (ConfigCenter.currentConfig().isOversea() && url != null) {
            ComboInternal.passportPlatformOSInternal()?.setBoxAndRegionCookie(url)
        }
        return WebViewManager.getInstance().cacheUrl(
            SDKConfig.instance.activity,
            url,
            isDestroy,
            ConfigCenter.currentConfig().isOversea()
        )
    }

    /**
     * Thin wrapper over startUrl with no params, handler or callback. cacheLoginUrl calls it with
     * isShow false to get a hidden dialog.
     */
    private fun cacheDialog(url: String?, isShow: Boolean = true): NoticeDialog? {
        return startUrl(
            url,
            isShow
        )
    }

    /**
     * Runs the popup check and turns its answer into notifications. remind and importantRemind are
     * sent through toString, so a null entity gives the string null. The red point text is sent
     * only when the answer carries one.
     */
    private fun checkState() {
        checkPopNotice(
            { entity ->
                InvokeNotify.notify("notice_red_point", entity?.remind.toString())
                InvokeNotify.notify(
                    "notice_important_red_point",
                    entity?.importantRemind.toString()
                )
                entity?.redPointText?.let {
                    InvokeNotify.notify(
                        "notice_red_point_text",
                        JsonHelper.toJSONString(NoticeRedPointTextNotifyData(0, it))
                    )
                }
                // Cleared before the alert test, so a popup that was already pending is dropped
                // unless this answer asks for one again. cacheLoginUrl sets it back to true when
                // alert is true.
                needShowPopNotice = false
                // An alert preloads the logged-in dialog, which showPopNotice can reveal later.
                // Without an alert, only the WebView page is preloaded through cache.
                if (entity?.alert == true) {
                    InvokeNotify.notify("show_pop_notice", "true")
                    cacheLoginUrl()
                } else {
                    getUrl { newUrl ->
                        cache(newUrl)
                    }
                }
            },
            { _, _ ->
                InvokeNotify.notify(
                    "notice_red_point_text", JsonHelper.toJSONString(
                        NoticeRedPointTextNotifyData(-1, "")
                    )
                )
                // A failed request has already sent red point text with code -1 and empty text.
                // The page is still preloaded so a later open can use it.
                getUrl { newUrl ->
                    cache(newUrl)
                }
            }
        )
    }

    /**
     * Preloads only when a base URL is set. getUrl still adds the logged-in parameters whenever
     * both role and server ids are present, whatever this method is called.
     */
    private fun cacheUnLoginUrl() {
        if (!TextUtils.isEmpty(url)) {
            getUrl(false) { newUrl ->
                cache(newUrl)
            }
        }
    }

    /**
     * Loads the base URL through NoticeUtils.getAnnounceUrl. authAppid is not touched here, so
     * checkPopNotice stays skipped until initUrl supplies an auth_appid.
     */
    fun attachBaseContext(context: Context?) {
        url = NoticeUtils.getAnnounceUrl(context)
    }

    /**
     * Marks a popup as due even when preloading is disabled; in that case showPopNotice builds the
     * dialog itself. Otherwise it builds a fresh hidden dialog for the current URL. The previous
     * hidden dialog is removed from dialogCache before the new one replaces it.
     */
    fun cacheLoginUrl() {
        needShowPopNotice = true
        val prodConfig = ConfigCenter.prodConfig()
        val closeNoticePreload =
            prodConfig.config.containsKey("notice_preload_disable") && "true" == (prodConfig.config.get(
                "notice_preload_disable"
            ).toString())

        if (closeNoticePreload) {
            ComboLog.e("cache LoginUrl,closeNoticePreload true!")
        } else {
            if (!TextUtils.isEmpty(url)) {
                getUrl(false) { noticeUrl ->
                    loginCacheDialog?.let { dialogCache.remove(it) }
                    loginCacheDialog = cacheDialog(noticeUrl, false)
                }
            }
        }
    }

    /**
     * Sends the checkPopNotice request and passes the parsed CheckEntity, which may be null, to
     * resp, or the error code to errAction. When authAppid, game, region or channel id is empty it
     * returns early and calls neither, so callers then get no callback at all.
     */
    private fun checkPopNotice(
        resp: (entity: CheckEntity?) -> Unit,
        errAction: ((errCode: Int, e: Throwable) -> Unit)
    ) {
        if (TextUtils.isEmpty(authAppid)) {
            ComboLog.w("auth appid is empty")
            return
        }
        // The game field set by setGameConfig only gates the request; the query itself sends
        // ComboInternal.info().game.
        if (TextUtils.isEmpty(game)) {
            ComboLog.w("game is empty")
            return
        }
        val region = NoticeUtils.getRegion()
        if (TextUtils.isEmpty(region)) {
            ComboLog.w("region is empty")
            return
        }
        val channelId = SDKInfo.channelId.toString()
        if (TextUtils.isEmpty(channelId)) {
            ComboLog.w("channelId is empty")
            return
        }

        // game_biz, lang and auth_appid are URL-encoded through encodeValue, while the other
        // values are passed unchanged.
        ComboNetClient.default().requestWithUrlId("checkPopNotice")
            .withRequestConfig { builder ->
                builder.query("game", ComboInternal.info().game)
                    .query("game_biz", encodeValue(currentGameBiz()))
                    .query("lang", encodeValue(NoticeModule.language))
                    .query("auth_appid", encodeValue(authAppid))
                    .query("uid", NoticeUtils.getUid())
                    .query("level", NoticeUtils.getLevel())
                    .query("region", region)
                    .query("bundle_id", NoticeUtils.getPackageName())
                    .query("platform", "android")
                    .query("channel_id", channelId)
                // country is added only for overseas configs that have a non-empty account
                // country. fetchAnnListWithoutLogin applies the same rule.
                val accountCountry = NoticeUtils.getAccountCountry()
                if (
                    ConfigCenter.currentConfig().isOversea()
                    && accountCountry != null
                    && accountCountry.isNotEmpty()
                ) {
                    builder.query("country", accountCountry)
                }
                ComboNetClient.fullCommonHeader(builder)
            }
            .enqueue(object : ComboResponseCallback<CheckEntity>() {
                override fun onSuccess(response: CheckEntity?) {
                    resp.invoke(response)
                }

                override fun onFailure(errCode: Int, t: Throwable) {
                    ComboLog.d("请求失败: ${errCode} ${t.message}")
                    errAction.invoke(errCode, t)
                }
            })
    }

    /**
     * Refreshes only the red point text. It runs only when enable_red_point_text in the package
     * notice config is true (the default is false) and both role and server ids are present.
     * Unlike checkState, it sends nothing when the answer has no text, and it never touches
     * needShowPopNotice or preloading.
     */
    internal fun checkRedPointText() {
        if (!ConfigCenter.packageConfig().noticeConfig().optBoolean("enable_red_point_text", false)) {
            return
        } else if (!hasLoginData()) {
            return
        } else {
            // Language when the request is sent, compared with the current language when the
            // answer arrives.
            val reqLanguage: String = NoticeModule.language
            checkPopNotice(
                { entity ->
                    entity?.redPointText?.let {
                        val text = JsonHelper.toJSONString(
                            NoticeRedPointTextNotifyData(
                                0,
                                it
                            )
                        )
                        // 返回时如语言变化，数据作废
                        if (reqLanguage == NoticeModule.language) {
                            InvokeNotify.notify("notice_red_point_text", text);
                        }
                    }
                },
                { _, _ ->
                    InvokeNotify.notify(
                        "notice_red_point_text", JsonHelper.toJSONString(
                            NoticeRedPointTextNotifyData(-1, "")
                        )
                    )
                }
            )
        }
    }

    /**
     * Drops the cached auth keys, then preloads the notice page again with freshly built query
     * parameters.
     */
    fun clearAuthKey() {
        cacheAuthKeyMap.clear()
        getUrl(false) { newUrl ->
            cache(newUrl)
        }
    }

    /**
     * Reports success to the pending open callback, then dismisses every tracked dialog, hidden
     * ones included. The dialogs stay in dialogCache afterwards.
     */
    fun closeNotice() {
        closeNoticeCallback()
        for (entry in dialogCache.entries) {
            entry.key.dismiss()
        }
    }

    /**
     * Clearing iInvokeCallback makes the report one-shot. checkRedPointText then refreshes the red
     * point text.
     */
    private fun closeNoticeCallback() {
        iInvokeCallback?.callback(NoticeConst.CallbackRetCode.SUCCESS, "game close notice")
        iInvokeCallback = null
        checkRedPointText()
    }

    /**
     * Sends the uniwebview close message. open and showAnnouncementWithSpecificParams send it both
     * on failure and after reusing the hidden dialog.
     */
    private fun closeAnnouncement() {
        InvokeNotify.notify("uniwebview", "uniwebview://close")
    }

    /**
     * Clears the cached auth keys and starts checkState. The result comes back only through
     * notifications and needShowPopNotice, not as a return value.
     */
    fun hasPopNotice() {
        cacheAuthKeyMap.clear()
        checkState()
    }

    /**
     * Stores params as the new base URL even when it has no auth_appid; the previous authAppid is
     * then kept. For example, a URL whose auth_appid query is abc sets authAppid to abc. A null
     * params leaves url unchanged but still preloads when a server id exists.
     */
    fun initUrl(params: String?, isSave: Boolean = true) {
        params?.run {
            url = params
            val authAppidQuery = NoticeUtils.getUriQuery(params, "auth_appid")
            if (!TextUtils.isEmpty(authAppidQuery)) {
                authAppid = authAppidQuery!!
            }
            if (isSave) {
                // 本地保存notice
                NoticeUtils.saveAnnounceUrl(SDKConfig.instance.activity, url)
            }
        }

        // Preloads only once the account channel has a server id.
        if (!TextUtils.isEmpty(ComboInternal.accountChannelInternal().getServerId())) {
            cacheUnLoginUrl()
        }
    }

    private fun destroyLoginWebview() {
        loginCacheDialog?.dismiss()
        loginCacheDialog = null
    }

    /**
     * game only gates checkPopNotice. Request and URL parameters take game and game_biz from
     * ComboInternal.info().
     */
    fun setGameConfig(game: String, gameBiz: String) {
        this.game = game
        this.gameBiz = gameBiz
    }

    /**
     * Null or empty input gives an empty string. Any other value is form-encoded by URLEncoder, so
     * a space becomes a plus sign.
     */
    private fun encodeValue(value: String?): String {
        return if (TextUtils.isEmpty(value)) {
            ""
        } else {
            URLEncoder.encode(value)
        }
    }

    /**
     * Fetches the announcement list for serverId without account parameters, sending the server id
     * as region. Success and failure both go to checkAnnListResponse, failure with a null
     * response, so the red point is recomputed from the stored copy either way.
     */
    private fun fetchAnnListWithoutLogin(serverId: String) {
        ComboNetClient.default()
            .requestWithUrlId("getAnnList")
            .withRequestConfig { builder ->
                builder.sortQueries(
                    "game" to ComboInternal.info().game,
                    "game_biz" to currentGameBiz(),
                    "lang" to NoticeModule.language,
                    "bundle_id" to NoticeUtils.getPackageName(),
                    "channel_id" to SDKInfo.channelId.toString(),
                    "platform" to "android",
                    "region" to serverId,
                )
                val accountCountry = NoticeUtils.getAccountCountry()
                if (
                    ConfigCenter.currentConfig().isOversea()
                    && accountCountry != null
                    && accountCountry.isNotEmpty()
                ) {
                    builder.query("country", accountCountry)
                }
                ComboNetClient.fullCommonHeader(builder)
            }
            .enqueue(object : ComboResponseCallback<AnnListResponseEntity>() {
                override fun onSuccess(response: AnnListResponseEntity?) {
                    checkAnnListResponse(
                        response,
                        serverId,
                    )
                }

                override fun onFailure(errCode: Int, t: Throwable) {
                    checkAnnListResponse(
                        null,
                        serverId,
                    )
                    ComboLog.w("getAnnList failed! code: $errCode msg: ${t.message}")
                }
            })
    }

    /**
     * Single source of game_biz for every request and URL built in this class.
     */
    private fun currentGameBiz(): String {
        return ComboInternal.info().gameBiz
    }

    /**
     * Builds the notice URL from url and hands it to callback synchronously, on the calling
     * thread. With role and server ids it sets game, game_biz, lang, login_need 2, auth_appid, uid
     * and level. Without them it sets only game, game_biz and lang. appendCommonQuery then adds
     * the common parameters.
     */
    private fun getUrl(
        needToast: Boolean = false,
        callback: (String?) -> Unit
    ) {
        if (hasLoginData()) {
            callback.invoke(
                NoticeUtils.appendCommonQuery(
                    NoticeUtils.replaceOrAddQuery(
                        url, hashMapOf(
                            "game" to ComboInternal.info().game,
                            "game_biz" to currentGameBiz(),
                            "lang" to NoticeModule.language,
                            "login_need" to "2",
                            "auth_appid" to authAppid,
                            "uid" to NoticeUtils.getUid(),
                            "level" to NoticeUtils.getLevel()
                        )
                    )
                )
            )
        } else {
            callback.invoke(
                NoticeUtils.appendCommonQuery(
                    NoticeUtils.replaceOrAddQuery(
                        url,
                        hashMapOf(
                            "game" to ComboInternal.info().game,
                            "game_biz" to currentGameBiz(),
                            "lang" to NoticeModule.language
                        )
                    )
                )
            )
        }
    }

    /**
     * True only when both the role id and the server id are non-empty, so a server id without a
     * role id counts as logged out.
     */
    private fun hasLoginData(): Boolean {
        val accountModule = ComboInternal.accountChannelInternal()
        return (!TextUtils.isEmpty(accountModule.getRoleId())
                && !TextUtils.isEmpty(accountModule.getServerId()))
    }

    /**
     * Reads the stored list under a key made of environment and server id. For example, env prod
     * and server 10 give logout_ann_redpoint_prod_10.
     */
    private fun loadAnnList(serverId: String, env: String): AnnListModel? {
        return JsonHelper.fromJSON(
            PreferenceTools.getString(
                ComboApplication.getContext(),
                "logout_ann_redpoint_${env}_${serverId}"
            ), AnnListModel::class.java
        )
    }

    /**
     * Publishes the logged-out red point as the string true or false.
     */
    private fun notifyLogoutRedPoint(show: Boolean) {
        InvokeNotify.notify("notice_logout_red_point", show.toString())
    }

    /**
     * Overwrites the whole stored list for that environment and server with the given model.
     */
    private fun saveAnnList(serverId: String, env: String, annListModel: AnnListModel?) {
        PreferenceTools.saveString(
            ComboApplication.getContext(), "logout_ann_redpoint_${env}_${serverId}",
            JsonHelper.toJSONString(annListModel)
        )
    }

    /**
     * Creates a NoticeDialog on SDKConfig's activity and registers it in dialogCache. It returns
     * null and only logs an error when url is null or empty.
     */
    private fun startUrl(
        url: String?, isShow: Boolean = true,
        announcementParams: Map<String, String>? = null,
        eventHandler: INoticeModule.IAnnouncementHandler? = null, callback: IInvokeCallback? = null
    ): NoticeDialog? {
        return if (url.isNullOrEmpty()) {
            ComboLog.e("start url but the url is empty")
            null
        } else {
            val dialog = NoticeDialog(
                SDKConfig.instance.activity,
                url,
                isShow,
                announcementParams,
                eventHandler,
                callback
            )
            // A shown dialog is recorded as true and a hidden one as false. closeNotice dismisses
            // both kinds.
            if (isShow) {
                dialog.show()
                dialogCache.put(dialog, true)
            } else {
                dialogCache[dialog] = false
            }
            dialog
        }
    }


    /**
     * Opens the notice on request. When url or region is empty, it closes the uniwebview page and
     * reports FAILED to callback. When logged in with no non-empty param, it reveals the hidden
     * loginCacheDialog. Otherwise it shows a new dialog whose URL has params merged in.
     */
    fun open(callback: IInvokeCallback, params: Map<String, String>) {
        // Stored before the checks, so on the failure paths the callback hears FAILED but stays
        // stored until closeNoticeCallback runs.
        iInvokeCallback = callback
        if (TextUtils.isEmpty(url)) {
            ComboLog.e("open notice , but the url is empty!")
            closeAnnouncement()
            callback.callback(NoticeConst.CallbackRetCode.FAILED, "url is empty")
        } else if (TextUtils.isEmpty(NoticeUtils.getRegion())) {
            NoticeUtils.showToast("combo_notice_auth_key_failed")
            closeAnnouncement()
            callback.callback(NoticeConst.CallbackRetCode.FAILED, "region is not set")
        } else {
            // True when every value is empty. For example, a tab key with an empty value counts as
            // no params and allows the hidden dialog to be reused, while a tab value of news
            // forces a fresh dialog.
            val needClose = if (params.isEmpty()
                || LinkedHashMap<String, String>().apply {
                    for (entry in params) {
                        if (entry.value.isNotEmpty()) {
                            put(entry.key, entry.value)
                        }
                    }
                }.isEmpty()
            ) {
                true
            } else {
                false
            }

            // The preloaded dialog is marked shown, reshown and forgotten, so a later call cannot
            // reveal it twice. Returning early means no onShow event fires on this path.
            if (hasLoginData()) {
                loginCacheDialog?.let {
                    if (needClose) {
                        dialogCache.put(it, true)
                        loginCacheDialog?.reshow()
                        loginCacheDialog = null
                        closeAnnouncement()
                        return
                    }
                }
            }

            // The caller's params are applied through replaceOrAddQuery after getUrl has built its
            // query. onShow fires for each registered listener even if startUrl returned null.
            getUrl(true) { originalUrl ->
                val noticeUrl = NoticeUtils.replaceOrAddQuery(originalUrl, params.toMutableMap())
                startUrl(noticeUrl, callback = callback)
                for (fEvent in NoticeModule.onAnnouncementEvents) {
                    fEvent.onShow()
                }
            }
        }
    }


    /**
     * Preloads the page when a base URL exists. Then, if enable_logout_ann_redpoint in the prod
     * config is the string true, it fetches the logged-out list, with a null serverId sent as
     * empty. The answer is later matched against the server id in SDKData's game data.
     */
    fun setServerId(serverId: String?) {
        if (!TextUtils.isEmpty(url)) {
            cacheUnLoginUrl()
        }
        val prodConfig = ConfigCenter.prodConfig()
        val enableLogoutAnnRedPoint =
            prodConfig.config.get("enable_logout_ann_redpoint").toString() == "true"
        if (enableLogoutAnnRedPoint) {
            fetchAnnListWithoutLogin(serverId = serverId ?: "")
        }
    }

    /**
     * Works like open but with no callback and no region check. When logged in, the hidden dialog
     * is reused whatever params holds. Only otherwise does a new shown dialog carry params and
     * eventHandler.
     */
    fun showAnnouncementWithSpecificParams(
        params: HashMap<String, String>,
        eventHandler: INoticeModule.IAnnouncementHandler
    ) {
        if (TextUtils.isEmpty(url)) {
            ComboLog.e("open notice , but the url is empty!")
            closeAnnouncement()
        } else {
            if (hasLoginData()) {
                loginCacheDialog?.let {
                    dialogCache.put(it, true)
                    loginCacheDialog?.reshow()
                    loginCacheDialog = null
                    closeAnnouncement()
                    return
                }
            }

            getUrl { originalUrl ->
                val noticeUrl = NoticeUtils.replaceOrAddQuery(originalUrl, params.toMutableMap())
                startUrl(noticeUrl, true, params, eventHandler)
                for (fEvent in NoticeModule.onAnnouncementEvents) {
                    fEvent.onShow()
                }
            }
        }
    }

    /**
     * Reveals the pending popup and returns whether it did so, or, off the main thread, whether it
     * posted the reveal. Returns false when no popup is due.
     */
    fun showPopNotice(): Boolean {
        if (!needShowPopNotice) {
            ComboLog.d("not show pop notice main,case needShowPopNotice :${needShowPopNotice}")
            return false
        } else {

            val prodConfig = ConfigCenter.prodConfig()
            val closeNoticePreload =
                prodConfig.config.containsKey("notice_preload_disable") && "true" == (prodConfig.config.get(
                    "notice_preload_disable"
                ).toString())


            // Off the main thread the dialog work is posted to mMainHandler, and true is returned
            // before that work runs.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                if (!hasLoginData()) {
                    return false
                }

                var dialogUrl = ""
                if (closeNoticePreload) {
                    // getUrl calls back synchronously, so dialogUrl is already set when it is
                    // checked below. It stays empty only if getUrl produced a null or empty URL.
                    getUrl { a ->
                        a?.let {
                            dialogUrl = it
                        }
                    }
                    if (dialogUrl.isEmpty()) {
                        return false
                    }
                } else {
                    // With preloading on, a hidden dialog from cacheLoginUrl must already exist.
                    if (loginCacheDialog == null) {
                        return false
                    }
                }
                mMainHandler.post {
                    if (closeNoticePreload) {
                        loginCacheDialog = startUrl(dialogUrl, false)
                    }
                    // When preloading is disabled, loginCacheDialog was just set by startUrl from
                    // a non-empty dialogUrl. Otherwise it was checked non-null before posting, but
                    // open may have consumed it since.
                    loginCacheDialog?.let { dialogCache[it] = true }
                    loginCacheDialog?.reshow()
                    // Clearing both fields makes this reveal one-shot.
                    loginCacheDialog = null
                    needShowPopNotice = false
                }
                return true
            } else {
                // 初始化进来没有预加载链接
                if (closeNoticePreload) {
                    // getUrl runs synchronously, so the hidden dialog is built before the login
                    // check below.
                    getUrl { newUrl ->
                        loginCacheDialog = startUrl(newUrl, false)
                    }
                }
                // Only a logged-in state reveals the dialog here. Otherwise false is returned
                // below and needShowPopNotice stays set.
                if (hasLoginData()) {
                    loginCacheDialog?.let {
                        dialogCache[it] = true
                        it.reshow()
                        loginCacheDialog = null
                        needShowPopNotice = false
                        return true
                    }
                }
            }
        }

        return false
    }

    /**
     * Merges a server list into the stored list that drives the logged-out red point. An answer
     * for a server other than the one in SDKData's game data is only reported and then dropped.
     */
    internal fun checkAnnListResponse(
        response: AnnListResponseEntity?,
        serverId: String,
        fromNoticeBridge: Boolean = false
    ) {
        if (serverId != SDKData.instance.gameData.serverId) {
            ComboLog.w("getAnnList region not match!")
            NoticeH5Log.h5Report(
                "check_ann_list",
                mapOf(
                    "msg" to "server id not match",
                    "from_bridge" to fromNoticeBridge,
                    "server_id" to serverId
                )
            )
        } else {
            try {
                // Flattens the grouped response into one list, copying only id, remind flag,
                // remind version and consumed state. A null response or null groups give an empty
                // list.
                val serverAnnList: List<AnnEntity> = ArrayList<AnnEntity>().apply {
                    response?.annList?.run {
                        forEach {
                            it.list?.run {
                                forEach { childAnn ->
                                    add(
                                        AnnEntity().apply {
                                            annId = childAnn.annId
                                            remind = childAnn.remind
                                            remindVersion = childAnn.remindVersion
                                            isConsumed = childAnn.isConsumed
                                        }
                                    )
                                }
                            }
                        }
                    }
                }

                val localAnnList: AnnListModel? = loadAnnList(
                    serverId = serverId,
                    env = SDKInfo.envInfo.env.toString()
                )
                val newAnnList: AnnListModel = AnnListModel(ArrayList())

                // An empty server list leaves storage untouched. The red point shows if any stored
                // entry is unconsumed.
                if (serverAnnList.isEmpty()) {
                    NoticeH5Log.h5Report(
                        "check_ann_list",
                        mapOf(
                            "msg" to "ann list empty",
                            "from_bridge" to fromNoticeBridge,
                            "server_id" to serverId
                        )
                    )
                    notifyLogoutRedPoint(
                        show = localAnnList?.annList?.any {
                            !it.isConsumed
                        } == true
                    )
                } else {
                    var show = false
                    serverAnnList.run {
                        forEach {
                            // Only entries with remind 1 are kept. Every other entry is left out
                            // of the saved list and does not affect the red point.
                            if (it.remind == 1) {
                                val newAnn = AnnModel(
                                    annId = it.annId,
                                    remindVer = it.remindVersion,
                                    isConsumed = false
                                )
                                // From the web bridge, the server's consumed flag is used as it
                                // is. Otherwise, a stored entry with the same id and a version not
                                // older keeps its read state and version. For example, stored
                                // version 3 consumed with server version 3 stays consumed. Server
                                // version 4 becomes a new unread entry, so the red point shows
                                // again.
                                if (fromNoticeBridge) {
                                    newAnn.isConsumed = it.isConsumed
                                } else {
                                    val localCachedAnn =
                                        localAnnList?.annList?.find { ann -> ann.annId == newAnn.annId }
                                    if (localCachedAnn != null && newAnn.remindVer <= localCachedAnn.remindVer) {
                                        newAnn.isConsumed = localCachedAnn.isConsumed
                                        newAnn.remindVer = localCachedAnn.remindVer
                                    }
                                }
                                if (!newAnn.isConsumed) {
                                    show = true
                                }
                                // The saved list holds only this answer's remind-1 entries, so
                                // stored entries missing from the answer are dropped.
                                newAnnList.annList?.add(newAnn)
                            }
                        }
                    }
                    saveAnnList(
                        serverId = serverId,
                        env = SDKInfo.envInfo.env.toString(),
                        annListModel = newAnnList
                    )
                    notifyLogoutRedPoint(show = show)
                }
            } catch (e: Throwable) {
                // Any error, including a parse or storage failure, is reported to the H5 log, and
                // no red point is sent.
                e.printStackTrace()
                NoticeH5Log.h5Report("check_ann_list", mapOf("error" to e.message))
            }
        }
    }

    /**
     * Marks announcement annId as read at remindVer in the list stored for the current server and
     * environment. It then republishes the red point from the entries that are still unread.
     */
    internal fun webConsumeRedPoint(
        annId: Int,
        remindVer: Int,
    ) {
        try {
            var annListModel =
                loadAnnList(
                    serverId = SDKData.instance.gameData.serverId,
                    env = SDKInfo.envInfo.env.toString(),
                )
            val annList = annListModel?.annList
            var show = false
            // With nothing stored, a single consumed entry is saved, and show stays false.
            if (annList.isNullOrEmpty()) {
                annListModel = AnnListModel(
                    arrayListOf(
                        AnnModel(
                            annId = annId,
                            remindVer = remindVer,
                            isConsumed = true,
                        )
                    )
                )
            } else {
                // Every entry is checked. An id missing from a non-empty list is not added, yet
                // the list is still saved and the red point recomputed.
                annList.forEach {
                    if (it.annId == annId) {
                        it.isConsumed = true
                        it.remindVer = remindVer
                    }
                    if (!it.isConsumed) {
                        show = true
                    }
                }
            }
            annListModel?.run {
                saveAnnList(
                    serverId = SDKData.instance.gameData.serverId,
                    env = SDKInfo.envInfo.env.toString(),
                    annListModel = this
                )
            }
            notifyLogoutRedPoint(show = show)
        } catch (e: Throwable) {
            e.printStackTrace()
            NoticeH5Log.h5Report("web_consume_red_point", mapOf("error" to e.message))
        }
    }

}
