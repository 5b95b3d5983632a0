/*
 * Turns a JSON share request into a call on the ShareManager SDK. init registers platform classes
 * loaded by reflection; until that succeeds, share only reports failure. After that, share parses
 * the JSON, maps the caller's platform number to a channel string and picks a route: the
 * SharePlatform.MIHOYO_* and HOYOLAB_* numbers are built into a MysShareBean, BILI_BILI into a
 * MixShareAction, and every other number goes through doCommonShare by share type. A ShareListener
 * built for each request turns SDK events into IShareCallback results, and share wraps that
 * callback so a result event is recorded before forwarding. The bundled share_config.json asset is
 * read again on every call that needs it, to pick channels, fill bean fields and build the list
 * returned by usableShareChannels.
 */
package com.torvinor.module.share.sora

import android.content.Context
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.share.sora.ShareConst.SharePlatform
import com.torvinor.module.share.sora.ShareConst.ShareType
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.ImageUtils
import com.landaRen.support.utils.Utility
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.interf.IShareModule
import com.landaren.combo.trace.H5LogProxy
import com.landaren.platform.utilities.LogRetentionHelper
import com.landaren.sora.share.core.BiliShareAction
import com.landaren.sora.share.core.MysShareBean
import com.landaren.sora.share.core.Platform
import java.io.BufferedReader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject
import share.MixShareAction
import share.ShareImage
import share.ShareListener
import share.ShareManager

/**
 * Process-wide singleton reached through instance; the private constructor leaves HandlerHolder's
 * object as the only one.
 */
internal class ShareHandler private constructor() {

    /**
     * Becomes true only after registerPlatforms returns normally; a failed registration leaves it
     * false, so a later init call tries again and share keeps reporting not initialized.
     */
    var isInit: Boolean = false

    companion object {
        /**
         * Holds the HandlerHolder object, so every caller uses the same handler and the same
         * isInit flag.
         */
        var instance: ShareHandler = HandlerHolder.holder
    }

    /**
     * Registers platforms once; calls made after a success do nothing, and an exception is only
     * logged, which leaves isInit false.
     */
    fun init(context: Context) {
        try {
            if (!isInit) {
                ShareManager.registerPlatforms(context, getPlatforms())
                isInit = true
            }
        } catch (e: Exception) {
            ComboLog.d("Initialization failed", e)
        }
    }

    /**
     * 获取Sora支持的分享平台类
     */
    private fun getPlatforms(): List<Platform> {
        // Collects the platforms that could be built; the result can be shorter than the name
        // list, or empty, without failing init.
        val platforms = ArrayList<Platform>()
        val cs = listOf(
            "com.landaren.sora.share.weibo.WeiboPlatform",
            "com.landaren.sora.share.qq.QQPlatform",
            "com.landaren.sora.share.twitter.TwitterPlatform",
            "com.landaren.sora.share.kakao.KakaoStoryPlatform",
            "com.landaren.sora.share.qq.QZonePlatform",
            "com.landaren.sora.share.facebook.FacebookPlatform",
            "com.landaren.sora.share.instagram.InstagramPlatform",
            "com.landaren.sora.share.whatsapp.WhatsAppPlatform",
            "com.landaren.sora.share.hyperion.HyperionPlatform",
            "com.landaren.sora.share.hoyolab.HoyolabPlatform",
            "com.landaren.sora.share.bilibili.BiliSharePlatform",
            "com.landaren.sora.share.weixin.bypass.WeiXinBypassFriendPlatform",
            "com.landaren.sora.share.weixin.bypass.WeiXinBypassTimelinePlatform",
            "com.landaren.sora.share.qq.bypass.QQByPassPlatform",
            "com.landaren.sora.share.douyin.DouyinPlatform",
            "com.landaren.sora.share.douyin.DouyinIMPlatform",
            "com.landaren.sora.share.douyin.DouyinIntentPlatform",
            "com.landaren.sora.share.tiktok.TikTokPlatform",
            "com.landaren.sora.share.facebook.intent.FacebookIntentPlatform",
            "com.landaren.sora.share.xhs.XHSPlatform",
            "com.landaren.sora.share.kuaishou.KuaishouPlatform",
            "com.landaren.sora.share.kuaishou.KuaishouIMPlatform",
        )
        // Each name is loaded and instantiated on its own, so a class absent from the build or
        // failing to construct is logged and skipped without stopping the rest.
        cs.forEach {
            try {
                val clazz = Class.forName(it)
                // newInstance needs a no-argument constructor, and the cast throws for a class
                // that is not a Platform; the Throwable catch absorbs both cases.
                val platform = clazz.newInstance()
                platforms.add(platform as Platform)
            } catch (e: Throwable) {
                ComboLog.d("Fail to add platform($it)!")
            }
        }
        return platforms
    }

    /**
     * A null params or an uninitialized handler goes straight to callback as SHARE_SHARE_FAILED,
     * with no result event recorded; real requests go to doShare through a wrapping callback.
     */
    fun share(params: String?, callback: IShareModule.IShareCallback?) {
        if (isInit) {
            ComboLog.i("share")
            if (params == null) {
                callback?.onShareResult(ShareResult.SHARE_SHARE_FAILED, "share failed | empty parameters")
            } else {
                doShare(params, object : IShareModule.IShareCallback {
                    override fun onShareResult(code: Int, msg: String, vararg data: Pair<String, *>) {
                        // data carries platform and type pairs only for results produced in this
                        // handler; results without them, such as the catch-all failure in doShare,
                        // record -1 for both.
                        val kvs = if (data.isEmpty()) emptyMap() else mapOf(*data)
                        // as? Int stops a non-Int value from throwing; such a value falls back to
                        // -1, as a missing key does.
                        val platform = kvs["platform"] as? Int ?: -1
                        val type = kvs["type"] as? Int ?: -1
                        H5LogProxy.recordEvent(
                            hashMapOf(
                                "module" to "share",
                                "function" to "share_result_callback",
                                "share_platform" to platform,
                                "share_type" to type,
                                "tk_code" to code,
                                "tk_message" to msg,
                            )
                        )
                        // Code, message and pairs are forwarded unchanged after the event is
                        // recorded, so the event is logged even when callback is null.
                        callback?.onShareResult(code, msg, *data)
                    }
                })
            }
        } else {
            callback?.onShareResult(ShareResult.SHARE_SHARE_FAILED, "share failed | not initialized successfully")
        }
    }

    /**
     * 分享执行
     */
    private fun doShare(params: String, comboCallback: IShareModule.IShareCallback?) {
        // Any exception below reaches the single catch and one SHARE_SHARE_FAILED result. This
        // covers a missing platform or type key, an unknown platform number thrown by
        // getSharePlatform, a failed asset read for channel "21", and errors thrown synchronously
        // by ShareManager.
        try {
            val jsonObj = JSONObject(params)
            // getInt throws when platform or type is absent or not numeric; the other fields use
            // optString, which gives an empty string for a missing key.
            val ownPlatform = jsonObj.getInt("platform")
            val type = jsonObj.getInt("type")
            val text = jsonObj.optString("content")
            val shareTitle = jsonObj.optString("title")
            val urlTitle = jsonObj.optString("url_title")
            val url = jsonObj.optString("url")
            val urlCover = jsonObj.optString("url_cover")
            // Resolved before the start event, so an unsupported platform number throws here and
            // no share_start_call event is recorded.
            val soraPlatform = getSharePlatform(ownPlatform)
            H5LogProxy.recordEvent(
                hashMapOf(
                    "module" to "share",
                    "function" to "share_start_call",
                    "share_platform" to ownPlatform,
                    "share_type" to type,
                )
            )
            val usesHyperion = isHyperionShare(ownPlatform)
            val usesHoyoLab = isHoYoLabShare(ownPlatform)
            val usesBili = ownPlatform == SharePlatform.BILI_BILI
            var bean: MysShareBean? = null
            var biliShareAction: MixShareAction? = null

            // 如果使用抖音且配置为Intent使用，返回失败
            if (soraPlatform == "21") {
                // Runs only for channel "21", which getSharePlatform returns for DOUYIN_FRIEND.
                // The request fails here if the DouYin section is absent or its use_intent is
                // true; a section without use_intent reads as false and lets the share continue.
                val doc = JSONObject(
                    ComboApplication.getContext().assets.open("share_config.json").bufferedReader()
                        .use(BufferedReader::readText)
                )
                val douDoc = doc.optJSONObject("DouYin")
                val useIntent = douDoc?.optBoolean("use_intent") ?: true
                if (useIntent) {
                    comboCallback?.onShareResult(
                        ShareResult.SHARE_SHARE_FAILED,
                        "share failed | channel not support douyin im share",
                        "platform" to ownPlatform, "type" to type
                    )
                    return
                }
            }
            // For these platforms the listener reports code 0 as soon as the SDK signals start.
            // Cancel and success are then dropped, and a failure is dropped once start has been
            // seen.
            val justCallSuccess = usesHyperion
                    || usesHoyoLab
                    || ownPlatform == SharePlatform.DOUYIN
                    || ownPlatform == SharePlatform.DOUYIN_FRIEND
                    || ownPlatform == SharePlatform.TIKTOK
                    || ownPlatform == SharePlatform.XHS_NOTE
                    || ownPlatform == SharePlatform.KUAISHOU_PUBLISH
                    || ownPlatform == SharePlatform.KUAISHOU_IM
            // The listener is built before any bean or action, so the dispatch branches below all
            // share the same result mapping.
            val shareCallback = getShareCallback(ownPlatform, type, params, justCallSuccess, comboCallback)
            // These fields are read as strings; a JSON array value comes back as its JSON text and
            // is parsed later with GsonUtils.toList.
            val images = jsonObj.optString("images")
            val forum = jsonObj.optString("forum")
            val topics = jsonObj.optString("topics")
            val post = jsonObj.optString("post")
            val instant = jsonObj.optString("instant")
            val source = jsonObj.optString("source")
            val templateId = jsonObj.optString("template_id")
            val eventId = jsonObj.optString("event_id")
            val categoryId = jsonObj.optString("category_id")
            val filterTemplates = jsonObj.optString("filter_templates")
            if (usesHyperion || usesHoyoLab) {
                // Every number accepted by isHyperionShare or isHoYoLabShare has a case in
                // getShareBean, so bean is non-null whenever one of those flags is set.
                bean = getShareBean(
                    ownPlatform,
                    text,
                    shareTitle,
                    urlTitle,
                    images,
                    url,
                    forum,
                    topics,
                    post,
                    instant,
                    source,
                    eventId,
                    categoryId,
                    templateId,
                    filterTemplates
                )
            }
            if (usesBili) {
                // Bilibili分享
                val topicList = GsonUtils.toList(topics, String::class.java)
                val imageList = GsonUtils.toList(images, String::class.java)

                // Base64图片转存储文件
                val filteredImageList = mutableListOf<String>()
                // Base64 entries are written to files named by getDefaultPath and replaced by
                // those paths; an entry whose conversion fails is dropped without a log line, and
                // other entries pass through as given.
                for ((idx, item) in imageList.withIndex()) {
                    if (ImageUtils.isBase64Image(item)) {
                        // 如果是Base64图片
                        val format = ImageUtils.getBase64ImageFormat(item) ?: "png"
                        val path = getDefaultPath(idx, format)
                        if (Utility.convertBase64ToFile(item, path)) {
                            filteredImageList.add(path)
                        }
                    } else {
                        // 如果不是Base64图片，直接添加到过滤后的图片列表中
                        filteredImageList.add(item)
                    }
                }
                // Text and images are set only when present, and only topicList[0] goes into
                // content, so any further topics are not used.
                biliShareAction = BiliShareAction.createMixAction()
                if (!text.isNullOrEmpty()) {
                    biliShareAction.text = text
                }
                if (filteredImageList.isNotEmpty()) {
                    biliShareAction.imagePaths = filteredImageList
                }
                if (!topicList.isNullOrEmpty()) {
                    biliShareAction.content = topicList[0]
                }
            }
            // The let guards mean that a null bean or action sends nothing, and then no callback
            // fires for the request.
            if (usesHyperion) {
                bean?.let {
                    ShareManager.shareMysPage(SDKConfig.instance.activity, shareCallback, it)
                }
            } else if (usesHoyoLab) {
                bean?.let {
                    ShareManager.shareMysPost(SDKConfig.instance.activity, shareCallback, it)
                }
            } else if (usesBili) {
                biliShareAction?.let {
                    ShareManager.shareBiliAction(SDKConfig.instance.activity, shareCallback, it)
                }
            } else {
                var text2 = text
                // For DOUYIN and TIKTOK the content field is replaced by the topics joined with
                // "|": topics ["a","b"] give text "a|b", and an empty topics array gives "".
                if (ownPlatform == SharePlatform.DOUYIN || ownPlatform == SharePlatform.TIKTOK) {
                    val tags = GsonUtils.toList(topics, String::class.java)
                    text2 = tags.joinToString("|")
                }
                // With no topic text, TIKTOK falls back to the app's label; if the lookup throws,
                // the error is logged and the text stays empty.
                if (ownPlatform == SharePlatform.TIKTOK && text2.isNullOrEmpty()) {
                    try {
                        val packageManager = ComboApplication.getContext().packageManager
                        val applicationInfo =
                            packageManager.getApplicationInfo(ComboApplication.getContext().packageName, 0)
                        val label = packageManager.getApplicationLabel(applicationInfo)
                        text2 = label.toString()
                    } catch (e: Throwable) {
                        ComboLog.w("tiktok get application label error", e)
                    }
                }
                // Images are read again here as a JSONArray, so an images value that is not an
                // array gives an empty list; each entry becomes a ShareImage through
                // getImageEntity.
                val images2 = getShareImages(jsonObj.optJSONArray("images"))
                doCommonShare(
                    type,
                    ownPlatform,
                    soraPlatform,
                    shareCallback,
                    text2.orEmpty(),
                    images2,
                    shareTitle,
                    url,
                    urlCover,
                    comboCallback,
                )
            }
        } catch (ex: Exception) {
            ComboLog.d("Caught error when share", ex)
            comboCallback?.onShareResult(
                ShareResult.SHARE_SHARE_FAILED,
                "share failed | parameters are not the type of json"
            )
        }
    }

    /**
     * Builds the bean from request fields plus the HoYoLab and MiHoYoMYS sections of
     * share_config.json. If the asset cannot be read, backToGameTip keeps the package name and the
     * id values stay empty, so the setters guarded by isNotEmpty are skipped.
     */
    private fun getShareBean(
        platformNum: Int,
        content: String?,
        title: String?,
        urlTitle: String?,
        images: String?,
        url: String?,
        forumId: String?,
        topics: String?,
        postId: String?,
        instantId: String?,
        source: String?,
        eventId: String?,
        categoryId: String?,
        templateId: String?,
        filterTemplate: String?
    ): MysShareBean? {
        // 从当前的应用的包名信息中获取packageName
        val packageName = ComboApplication.getContext().packageName

        // 从json中获取提示tips脚本中的内容
        var backToGameTip: String = ComboApplication.getContext().packageName
        var appId: String = ""
        var labGameId: String = ""
        var mysGameId: String = ""

        try {
            val jsonObj = JSONObject(
                ComboApplication.getContext().assets.open("share_config.json").bufferedReader()
                    .use(BufferedReader::readText)
            )

            // 获取HoYoLab的"后台游戏"引导弹窗的文本的模版内容
            val labDoc = jsonObj.optJSONObject("HoYoLab")
            // A section without backToGameTip gives an empty string here and replaces the
            // package-name default; only an exception before this line keeps that default.
            backToGameTip = labDoc?.optString("backToGameTip") ?: ""
            labGameId = labDoc?.optString("gameId") ?: ""
            // 获取米游社的appId的值
            val mysDoc = jsonObj.optJSONObject("MiHoYoMYS")
            appId = mysDoc?.optString("appId") ?: ""
            mysGameId = mysDoc?.optString("gameId") ?: ""
        } catch (ex: Exception) {
            ComboLog.d("Caught error when share", ex)
        }

        // 分享平台枚举分类处理
        val topicList = GsonUtils.toList(topics, String::class.java)
        val imageList = GsonUtils.toList(images, String::class.java)
        val templates = GsonUtils.toList(filterTemplate, String::class.java)
        var bean: MysShareBean?
        when (platformNum) {
            // Article share: title, text, optional link, forum, topics, config ids and images;
            // setConfig is added only for the HoYoLab variant.
            SharePlatform.MIHOYO_MIX, SharePlatform.HOYOLAB_MIX -> {
                bean = MysShareBean.createArticleShare(packageName)
                if (!title.isNullOrEmpty()) {
                    bean.title = title
                }
                if (!content.isNullOrEmpty()) {
                    bean.setText(content)
                }
                if (!url.isNullOrEmpty()) {
                    // Overseas configs pass the link through
                    // LogRetentionHelper.addLrsagQueryIfMinor before it is attached; other configs
                    // attach it as given.
                    var encodeUrl = url
                    val isOversea = ConfigCenter.currentConfig().isOversea()
                    if (isOversea) {
                        encodeUrl = LogRetentionHelper.addLrsagQueryIfMinor(url)
                    }
                    // The caller passes optString results, so a missing url_title arrives as an
                    // empty string and the elvis operators keep it; title is used only if the
                    // argument itself is null.
                    val urlTitle1 = urlTitle ?: title ?: ""
                    bean.addLink(encodeUrl!!, urlTitle1)
                }
                if (!forumId.isNullOrEmpty()) {
                    bean.postId = forumId
                }

                // 添加话题
                if (!topicList.isNullOrEmpty()) {
                    for (topic: String in topicList) {
                        bean.addTopic(topic)
                    }
                }
                if (appId.isNotEmpty()) {
                    bean.linkUrl = appId
                }
                if (mysGameId.isNotEmpty()) {
                    bean.imageUrl = mysGameId
                }
                // 添加图片
                addImage(bean, imageList)
                // 设置返回游戏提示
                bean.packageName = backToGameTip
                // setConfig runs only for HOYOLAB_MIX, so MIHOYO_MIX ignores the template, event,
                // source and category fields.
                if (platformNum == SharePlatform.HOYOLAB_MIX) {
                    bean.setConfig(
                        labGameId, templateId, eventId, source, categoryId
                    )
                }
            }

            // Image share: same field handling as the article case, without the link.
            SharePlatform.MIHOYO_PIC, SharePlatform.HOYOLAB_PIC -> {
                bean = MysShareBean.createImageShare(packageName)
                if (!title.isNullOrEmpty()) {
                    bean.title = title
                }
                if (!content.isNullOrEmpty()) {
                    bean.setText(content)
                }
                if (!forumId.isNullOrEmpty()) {
                    bean.postId = forumId
                }

                // 添加话题
                if (!topicList.isNullOrEmpty()) {
                    for (topic: String in topicList) {
                        bean.addTopic(topic)
                    }
                }
                if (appId.isNotEmpty()) {
                    bean.linkUrl = appId
                }
                if (mysGameId.isNotEmpty()) {
                    bean.imageUrl = mysGameId
                }
                // 添加图片
                addImage(bean, imageList)
                // 设置返回游戏提示
                bean.packageName = backToGameTip
                // Only HOYOLAB_PIC receives setConfig; MIHOYO_PIC leaves those fields unset.
                if (platformNum == SharePlatform.HOYOLAB_PIC) {
                    bean.setConfig(
                        labGameId, templateId, eventId, source, categoryId
                    )
                }
            }

            // Share built on an existing post from the post field; only content, images and
            // backToGameTip are added, with no title, topics or config.
            SharePlatform.MIHOYO_COMMENT, SharePlatform.HOYOLAB_COMMENT -> {
                bean = MysShareBean.createPostShare(packageName, postId ?: "")
                // 分享帖子到平台
                if (!content.isNullOrEmpty()) {
                    bean.setText(content)
                }
                // 添加图片
                addImage(bean, imageList)
                // 设置返回游戏提示
                bean.packageName = backToGameTip
            }

            SharePlatform.MIHOYO_INSTANT -> {
                // Unlike the article and image cases, topics are added through addTopicId, and
                // appId goes into content3 instead of linkUrl.
                bean = MysShareBean.createLinkShare(packageName)
                if (appId.isNotEmpty()) {
                    bean.content3 = appId
                }
                if (!content.isNullOrEmpty()) {
                    bean.setText(content)
                }
                if (!topicList.isNullOrEmpty()) {
                    for (topic: String in topicList) {
                        bean.addTopicId(topic)
                    }
                }
                // 添加图片
                addImage(bean, imageList)
                // 设置返回游戏提示
                bean.packageName = backToGameTip
            }

            SharePlatform.MIHOYO_FORWARD_INSTANT -> {
                // appId is written to text before setText applies any non-empty content; the post
                // and instant fields go to title and description.
                bean = MysShareBean.createVideoShare(packageName)
                if (appId.isNotEmpty()) {
                    bean.text = appId
                }
                if (!content.isNullOrEmpty()) {
                    bean.setText(content)
                }
                if (!postId.isNullOrEmpty()) {
                    bean.title = postId
                }
                if (!instantId.isNullOrEmpty()) {
                    bean.description = instantId
                }
                // 添加图片
                addImage(bean, imageList)
                // 设置返回游戏提示
                bean.packageName = backToGameTip
            }

            SharePlatform.HOYOLAB_TEMPLATE -> {
                // The only case that uses filter_templates; setConfig is applied here without a
                // platform check, because this case has a single number.
                bean = MysShareBean.createTextShare(packageName)
                if (!content.isNullOrEmpty()) {
                    bean.setText(content)
                }
                if (!topicList.isNullOrEmpty()) {
                    for (topic: String in topicList) {
                        bean.addTopicId(topic)
                    }
                }
                if (!templates.isNullOrEmpty()) {
                    for (template: String in templates) {
                        bean.addFilterTemplate(template)
                    }
                }
                // 添加图片
                addImage(bean, imageList)
                // 设置返回游戏提示
                bean.packageName = backToGameTip
                // set链接分享需要的参数
                bean.setConfig(
                    labGameId, templateId, eventId, source, categoryId
                )
            }

            else -> bean = null
        }
        // Null only for a number not covered by the cases above.
        return bean
    }

    /**
     * 大家一般分享的方式
     */
    private fun doCommonShare(
        type: Int,
        ownPlatform: Int,
        soraPlatform: String,
        shareCallback: ShareListener,
        text: String,
        images2: List<ShareImage>,
        shareTitle: String,
        url: String,
        urlCover: String = "",
        comboCallback: IShareModule.IShareCallback?
    ) {
        // A type other than TEXT, IMAGE or WEB matches no branch, so nothing is shared and no
        // callback fires.
        when (type) {
            ShareType.TEXT -> {
                ShareManager.shareText(SDKConfig.instance.activity, soraPlatform, shareCallback, text)
            }

            ShareType.IMAGE -> {
                // An empty image list is reported directly to comboCallback, bypassing the
                // listener, so justCallSuccess does not affect this result.
                if (images2.isNotEmpty()) {
                    ShareManager.shareImages(
                        SDKConfig.instance.activity,
                        soraPlatform,
                        shareCallback,
                        images2,
                        true,
                        text,
                        shareTitle
                    )
                } else {
                    comboCallback?.onShareResult(
                        ShareResult.SHARE_SHARE_FAILED,
                        "share failed | image empty",
                        "platform" to ownPlatform, "type" to type
                    )
                }
            }

            ShareType.WEB -> {
                // Only the first image serves as the link thumbnail; for channel "21"
                // (DOUYIN_FRIEND), a network url_cover replaces it.
                var image2: ShareImage? = if (images2.isNotEmpty()) images2[0] else null
                if (soraPlatform == getSharePlatform(SharePlatform.DOUYIN_FRIEND) && Utility.isNetworkResource(urlCover)) {
                    image2 = ShareImage.fromUrl(urlCover)
                }
                var encUrl = url
                // Same overseas rewrite of the link as the MysShareBean article path.
                if (ConfigCenter.currentConfig().isOversea()) {
                    encUrl = LogRetentionHelper.addLrsagQueryIfMinor(encUrl)
                }
                ShareManager.shareWebLink(
                    SDKConfig.instance.activity, soraPlatform, shareCallback, shareTitle, text, image2, encUrl
                )
            }
        }
    }

    /**
     * Numbers sent through a MysShareBean to ShareManager.shareMysPage.
     */
    private fun isHyperionShare(platformNum: Int): Boolean {
        return platformNum == SharePlatform.MIHOYO_COMMENT
                || platformNum == SharePlatform.MIHOYO_MIX
                || platformNum == SharePlatform.MIHOYO_PIC
                || platformNum == SharePlatform.MIHOYO_INSTANT
                || platformNum == SharePlatform.MIHOYO_FORWARD_INSTANT
    }

    /**
     * Numbers sent through a MysShareBean to ShareManager.shareMysPost.
     */
    private fun isHoYoLabShare(platformNum: Int): Boolean {
        return platformNum == SharePlatform.HOYOLAB_COMMENT
                || platformNum == SharePlatform.HOYOLAB_MIX
                || platformNum == SharePlatform.HOYOLAB_PIC
                || platformNum == SharePlatform.HOYOLAB_TEMPLATE
    }

    private fun isWeChatShare(platformNum: Int): Boolean {
        return platformNum == SharePlatform.WECHAT || platformNum == SharePlatform.WECHATMOMENTS
    }

    /**
     * Maps the caller's SharePlatform number to the channel string passed to ShareManager. QQ,
     * FACEBOOK and DOUYIN choose between two channels from share_config.json, and any unlisted
     * number throws IllegalArgumentException, which doShare reports as a failed share.
     */
    private fun getSharePlatform(ownPlatform: Int): String {
        when (ownPlatform) {
            SharePlatform.SINAWEIBO -> {
                return "1"
            }

            SharePlatform.QQ -> {
                try {
                    val jsonObj = JSONObject(
                        ComboApplication.getContext().assets.open("share_config.json").bufferedReader()
                            .use(BufferedReader::readText)
                    )
                    // getJSONObject and getBoolean throw when the QQ section or BypassApproval is
                    // missing; the catch then returns "18", the same as true, so only an explicit
                    // false selects "2".
                    val bypass = jsonObj.getJSONObject("QQ").getBoolean("BypassApproval")
                    return if (bypass) "18" else "2"
                } catch (ex: Exception) {
                    ComboLog.d("Caught error when share", ex)
                }

                return "18"
            }

            SharePlatform.WECHAT -> {
                return "16"
            }

            SharePlatform.TWITTER -> {
                return "4"
            }

            SharePlatform.KAKAOSTORY -> {
                return "5"
            }

            SharePlatform.QZONE -> {
                return "6"
            }

            SharePlatform.WECHATMOMENTS -> {
                return "17"
            }

            SharePlatform.FACEBOOK -> {
                try {
                    val jsonObj = JSONObject(
                        ComboApplication.getContext().assets.open("share_config.json").bufferedReader()
                            .use(BufferedReader::readText)
                    )
                    val facebookDoc = jsonObj.optJSONObject("Facebook")
                    // Only an explicit use_intent true selects "24"; a missing section, a missing
                    // key or a read error gives "8".
                    val useIntent = facebookDoc?.optBoolean("use_intent") ?: false
                    if (useIntent) {
                        return "24"
                    }
                } catch (e: Exception) {
                    // 配置读取失败时使用默认渠道
                }

                return "8"
            }

            SharePlatform.INSTAGRAM -> {
                return "9"
            }

            SharePlatform.WHATSAPP -> {
                return "10"
            }

            SharePlatform.FACEBOOKMESSENGER -> {
                return "11"
            }

            SharePlatform.MIHOYO_MIX, SharePlatform.MIHOYO_PIC, SharePlatform.MIHOYO_COMMENT, SharePlatform.MIHOYO_INSTANT, SharePlatform.MIHOYO_FORWARD_INSTANT -> {
                return "12"
            }

            SharePlatform.HOYOLAB_MIX, SharePlatform.HOYOLAB_PIC, SharePlatform.HOYOLAB_COMMENT, SharePlatform.HOYOLAB_TEMPLATE -> {
                return "14"
            }

            SharePlatform.BILI_BILI -> {
                return "15"
            }

            SharePlatform.DOUYIN -> {
                try {
                    val jsonObj = JSONObject(
                        ComboApplication.getContext().assets.open("share_config.json").bufferedReader()
                            .use(BufferedReader::readText)
                    )
                    val douDoc = jsonObj.optJSONObject("DouYin")
                    // A missing DouYin section counts as use_intent true and gives "22", as does a
                    // read error; a section without the key reads as false and gives "20", as an
                    // explicit false does.
                    val useIntent = douDoc?.optBoolean("use_intent") ?: true
                    if (!useIntent) {
                        return "20"
                    }
                } catch (e: Exception) {
                    // 配置读取失败时使用默认渠道
                }

                return "22"
            }

            SharePlatform.DOUYIN_FRIEND -> {
                return "21"
            }

            SharePlatform.TIKTOK -> {
                return "23"
            }

            SharePlatform.XHS_NOTE -> {
                return "26"
            }

            SharePlatform.KUAISHOU_PUBLISH -> {
                return "27"
            }

            SharePlatform.KUAISHOU_IM -> {
                return "28"
            }

            else -> {
                throw IllegalArgumentException("Not found platform: $ownPlatform")
            }
        }
    }

    /**
     * Builds one listener per request that maps SDK events to IShareCallback codes, tagging each
     * result with the caller's platform and type.
     */
    private fun getShareCallback(
        platformNum: Int,
        type: Int,
        params: String,
        justCallbackSuccess: Boolean,
        comboCallback: IShareModule.IShareCallback?
    ): ShareListener {
        return object : ShareListener {

            /**
             * 控制是否回调
             */
            var hasReceiver = false

            /**
             * Under justCallbackSuccess, the start event itself reports code 0 and sets
             * hasReceiver, which later makes onShareFailure return silently.
             */
            override fun onShareStart(platform: String) {
                ComboLog.d("onShareStart")
                if (justCallbackSuccess) {
                    comboCallback?.onShareResult(
                        0, "share success just call back success",
                        "platform" to platformNum, "type" to type
                    )
                    hasReceiver = true
                }
            }

            /**
             * Dropped under justCallbackSuccess; if start never fired, the caller receives no
             * result at all.
             */
            override fun onShareCancel(platform: String) {
                if (!justCallbackSuccess) {
                    comboCallback?.onShareResult(
                        ShareResult.SHARE_SHARE_CANCEL,
                        "share failed | sharing cancelled",
                        "platform" to platformNum, "type" to type
                    )
                }
            }

            override fun onShareFailure(platform: String, code: Int, msg: String) {
                ComboLog.d("onShareFailure(code:$code,msg:$msg)")

                // A failure that arrives before start is still reported, because hasReceiver is
                // set only by onShareStart.
                if (hasReceiver) {
                    ComboLog.d("onShareFailure return due to just success call")
                    return
                }

                comboCallback?.onShareResult(
                    ShareResult.SHARE_SHARE_FAILED,
                    "share failed | $code |$msg",
                    "platform" to platformNum, "type" to type
                )
            }

            /**
             * Unsupported and not-installed events are reported even under justCallbackSuccess, so
             * a caller can receive a success at start and a failure later.
             */
            override fun onShareUnSupported(platform: String, shareType: String, msg: String) {
                comboCallback?.onShareResult(
                    ShareResult.SHARE_SHARE_FAILED,
                    "share failed because of unsupported platform($platformNum)| $msg",
                    "platform" to platformNum, "type" to type
                )
            }

            override fun onShareSuccess(platform: String) {
                // Under justCallbackSuccess, success was already reported at start, so this one is
                // dropped.
                if (!justCallbackSuccess) {
                    comboCallback?.onShareResult(
                        0, "share success",
                        "platform" to platformNum, "type" to type
                    )
                }
            }

            override fun onPlatformNotInstall(platform: String) {
                comboCallback?.onShareResult(
                    ShareResult.SHARE_SHARE_NOT_INSTALLED,
                    "share failed | App not installed",
                    "platform" to platformNum, "type" to type
                )
            }
        }
    }

    /**
     * 获取common share图片列表
     */
    private fun getShareImages(imageList: JSONArray?): List<ShareImage> {
        // Entries that getImageEntity turns into null are skipped, so output positions can differ
        // from input positions; the input index still names any Base64 file.
        val shareImages = ArrayList<ShareImage>()
        if (imageList != null) {
            for (idx in 0 until imageList.length()) {
                val image = imageList.getString(idx)
                val shareImage = getImageEntity(idx, image)
                if (shareImage != null) {
                    shareImages.add(shareImage)
                }
            }
        }
        return shareImages
    }

    /**
     * 获取图片entity
     */
    private fun getImageEntity(idx: Int, image: String): ShareImage? {
        // Classifies entries in order: Base64 data is written to a file and shared by path, a
        // network resource by URL, and anything else is treated as a local path without a check.
        // Only a failed Base64 write returns null.
        if (ImageUtils.isBase64Image(image)) {
            // 如果是Base64图片格式
            val format = ImageUtils.getBase64ImageFormat(image) ?: "png"
            val path = getDefaultPath(idx, format)
            if (Utility.convertBase64ToFile(image, path)) {
                return ShareImage.fromPath(path)
            } else {
                ComboLog.d("Not supported Base64 converted to storage file")
            }
        } else if (Utility.isNetworkResource(image)) {
            // 如果是网络图片
            return ShareImage.fromUrl(image)
        } else {
            // 如果是本地的路径
            return ShareImage.fromPath(image)
        }
        return null
    }

    private fun getDefaultPath(index: Int, imageFormat: String): String {
        // The name combines the current second with the list index: index 2 in png at 14:03:05
        // gives share_pic_yyyyMMdd_140305_2.png, so the same index converted twice within one
        // second reuses the name.
        val fileName =
            "share_pic_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date()) + "_" + index + "." + imageFormat
        ComboLog.d("fileName: $fileName")
        // Uses the app-specific external files directory when external storage is mounted, and the
        // internal files directory otherwise.
        val isExternalStorageMounted = TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)
        return if (isExternalStorageMounted) {
            "${SDKConfig.instance.activity.getExternalFilesDir(null)?.absolutePath}/$fileName"
        } else {
            "${SDKConfig.instance.activity.filesDir?.absolutePath}/$fileName"
        }
    }

    /**
     * 添加照片
     */
    private fun addImage(bean: MysShareBean, imageList: List<String>) {
        // 处理图片
        for ((idx, item) in imageList.withIndex()) {
            // Same classification as getImageEntity, but results go straight onto the bean:
            // converted files and local paths through addImage with the activity, network entries
            // through addImageUrl; failed conversions are logged and skipped.
            if (ImageUtils.isBase64Image(item)) {
                // 如果是Base64图片
                val format = ImageUtils.getBase64ImageFormat(item) ?: "png"
                val path = getDefaultPath(idx, format)
                if (Utility.convertBase64ToFile(item, path)) {
                    bean.addImage(SDKConfig.instance.activity, path)
                } else {
                    ComboLog.d("Not supported Base64 converted to storage file $item")
                }
            } else if (Utility.isNetworkResource(item)) {
                bean.addImageUrl(item)
            } else {
                bean.addImage(SDKConfig.instance.activity, item)
            }
        }
    }

    /**
     * JVM class initialization creates holder once, on first access to this object.
     */
    object HandlerHolder {
        val holder = ShareHandler()
    }

    /**
     * Returns JSON array text of the SharePlatform numbers whose keys exist in share_config.json,
     * in the fixed order below; a read or parse error gives "[]".
     */
    public fun usableShareChannels(): String {
        try {
            val jsonObj = JSONObject(
                ComboApplication.getContext().assets.open("share_config.json").bufferedReader()
                    .use(BufferedReader::readText)
            )
            val arr = JSONArray()

            if (jsonObj.has("SinaWeibo")) {
                arr.put(SharePlatform.SINAWEIBO) // Weibo
            }
            if (jsonObj.has("QQ")) {
                arr.put(SharePlatform.QQ) // QQ
            }
            if (jsonObj.has("Wechat")) {
                arr.put(SharePlatform.WECHAT) // Wechat
            }
            if (jsonObj.has("Twitter")) {
                arr.put(SharePlatform.TWITTER) // Twitter
            }
            if (jsonObj.has("KakaoStory")) {
                arr.put(SharePlatform.KAKAOSTORY) // KakaoStory
            }
            if (jsonObj.has("QZone")) {
                arr.put(SharePlatform.QZONE) // QZone
            }
            if (jsonObj.has("WechatMoments")) {
                arr.put(SharePlatform.WECHATMOMENTS) // WechatMoments
            }
            // WechatByPass adds WECHAT and WECHATMOMENTS again, so with both keys present those
            // numbers appear twice; nothing removes duplicates.
            if (jsonObj.has("WechatByPass")) {
                arr.put(SharePlatform.WECHAT) // Wechat
                arr.put(SharePlatform.WECHATMOMENTS) // WechatMoments
            }
            if (jsonObj.has("Facebook")) {
                arr.put(SharePlatform.FACEBOOK) // Facebook
            }
            if (jsonObj.has("Instagram")) {
                arr.put(SharePlatform.INSTAGRAM) // Instagram
            }
            if (jsonObj.has("WhatsApp")) {
                arr.put(SharePlatform.WHATSAPP) // WhatsApp
            }
            if (jsonObj.has("FacebookMessenger")) {
                arr.put(SharePlatform.FACEBOOKMESSENGER) // FacebookMessenger
            }
            if (jsonObj.has("MiHoYoMYS")) {
                arr.put(SharePlatform.MIHOYO_MIX) // my_article
                arr.put(SharePlatform.MIHOYO_PIC) // my_image
                arr.put(SharePlatform.MIHOYO_COMMENT) // my_post
                arr.put(SharePlatform.MIHOYO_INSTANT) // my_instant_post
                arr.put(SharePlatform.MIHOYO_FORWARD_INSTANT) // my_video
            }
            if (jsonObj.has("HoYoLab")) {
                arr.put(SharePlatform.HOYOLAB_MIX) // hoyolab_article
                arr.put(SharePlatform.HOYOLAB_PIC) // hoyolab_image
                arr.put(SharePlatform.HOYOLAB_COMMENT) // hoyolab_post
                arr.put(SharePlatform.HOYOLAB_TEMPLATE) // hoyolab gallery
            }
            if (jsonObj.has("Bilibili")) {
                arr.put(SharePlatform.BILI_BILI) // Bilibili
            }
            if (jsonObj.has("DouYin")) {
                // With the DouYin value absent or not an object, or use_intent true, DOUYIN is
                // listed only on Android N and above and DOUYIN_FRIEND is left out. With
                // use_intent false or missing, both are listed on any version.
                val douyinDoc = jsonObj.optJSONObject("DouYin")
                val useIntent = douyinDoc?.optBoolean("use_intent") ?: true
                // 使用Intent时仅在 Android N 及以上添加 21
                if (!useIntent || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    arr.put(SharePlatform.DOUYIN)
                }
                if (!useIntent) {
                    arr.put(SharePlatform.DOUYIN_FRIEND)
                }
            }
            // The keys from here on are lower-case, and has() matches keys exactly, so the config
            // must use this spelling.
            if (jsonObj.has("tiktok")) {
                arr.put(SharePlatform.TIKTOK) // TikTok
            }
            if (jsonObj.has("xhs")) {
                arr.put(SharePlatform.XHS_NOTE) // XHS
            }
            // The kuaishou key lists both numbers, KUAISHOU_IM first.
            if (jsonObj.has("kuaishou")) {
                // Kuaishou
                arr.put(SharePlatform.KUAISHOU_IM)
                arr.put(SharePlatform.KUAISHOU_PUBLISH)
            }

            return arr.toString()
        } catch (ex: Exception) {
            ComboLog.d("Caught error when share", ex)
        }
        // Reached only after an exception; an empty JSONArray prints as "[]".
        return JSONArray().toString()
    }
}
