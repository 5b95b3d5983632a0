/*
 * Routes share requests to Platform implementations and relays their results back to the caller's
 * ShareListener. Platforms come from ServiceRegistry, which registerPlatforms adds to, and from
 * the local list that loadPlatforms fills; each of these paths calls init on the platform. Every
 * public share method packs a ShareData and calls dispatchShare, which finds the platform by
 * identity, stores the callback and platform id, and calls share. Platforms later report through
 * the notify methods, which run on the main thread and reach only the most recently stored
 * callback.
 */
package share

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.landaren.sora.share.core.BiliShareAction
import com.landaren.sora.share.core.MysShareBean
import com.landaren.sora.share.core.Platform
import app.service.ServiceRegistry

object ShareManager {

    /**
     * Identity of the platform found by the last successful dispatch, passed to every notify
     * callback; empty until one is found.
     */
    private var currentPlatformId = ""

    /**
     * Listener of the last dispatch that found a platform; a new share replaces it, so every later
     * notify reaches the newer listener.
     */
    private var currentCallback: ShareListener? = null

    /**
     * Platforms created by loadPlatforms; searched only when ServiceRegistry has no match.
     */
    private val platforms = ArrayList<Platform>()

    /**
     * Main-looper Handler, created on first use by a notify call from a background thread.
     */
    private val mainHandlerLazy = lazy {
        Handler(Looper.getMainLooper())
    }

    @JvmStatic
    fun shareMysPost(
        activity: Activity,
        callback: ShareListener,
        mysShareBean: MysShareBean
    ) {
        // Fixed share type and platform id; only a platform whose identity is "14" can handle
        // this.
        dispatchShare(
            activity,
            "4",
            "14",
            callback,
            ShareData(
                mysShareBean = mysShareBean
            )
        )
    }

    @JvmStatic
    fun shareBiliAction(
        activity: Activity,
        callback: ShareListener,
        biliShareAction: BiliShareAction
    ) {
        dispatchShare(
            activity,
            "6",
            "15",
            callback,
            ShareData(
                biliShareAction = biliShareAction
            )
        )
    }

    @JvmStatic
    fun shareMysPage(
        activity: Activity,
        callback: ShareListener,
        mysShareBean: MysShareBean
    ) {
        // Same share type as shareMysPost, but routed to platform id "12".
        dispatchShare(
            activity,
            "4",
            "12",
            callback,
            ShareData(
                mysShareBean = mysShareBean
            )
        )
    }

    private fun dispatchShare(
        host: Activity,
        shareType: String,
        platformType: String,
        callback: ShareListener,
        data: ShareData
    ) {
        // Registry first, then the loaded list; the first identity match wins, so a registered
        // platform shadows a loaded one with the same id.
        val platform = ServiceRegistry.serviceIterator(Platform::class.java).asSequence().find {
            it.identity() == platformType
        } ?: platforms.find {
            it.identity() == platformType
        }
        // When nothing matches, the callback is told directly on the caller's thread, and the
        // stored callback and id stay unchanged.
        platform?.let {
            // Stored before share() runs, so notify calls made from inside share() already reach
            // this callback.
            currentCallback = callback
            currentPlatformId = platformType
            it.share(host, shareType, data)
        } ?: callback.onShareUnSupported(
            platformType,
            shareType,
            "Haven't found this SharePlatform, please check your dependencies."
        )
    }

    private fun getMainHandler(): Handler {
        return mainHandlerLazy.value
    }

    @JvmStatic
    fun initServicePlatforms(context: Context) {
        // Calls init on each platform the registry returns now; running it after registerPlatforms
        // calls init on those platforms again.
        ServiceRegistry.serviceIterator(Platform::class.java).forEach { platform ->
            platform.init(context)
        }
    }

    @JvmStatic
    fun loadPlatforms(context: Context) {
        // Each named class is built through its no-argument constructor; classes that fail to load
        // or are not a Platform are skipped silently. Calling this twice adds duplicate instances.
        ShareConfig.platformClassNames.forEach { platformClassName ->
            try {
                val platformClass = Class.forName(platformClassName)
                val platform = platformClass.newInstance()

                if (platform is Platform) {
                    platform.init(context)
                    platforms.add(platform)
                }
            } catch (e: Exception) {
            }
        }
    }

    @JvmStatic
    fun registerPlatforms(context: Context, platforms: List<Platform>) {
        platforms.forEach {
            // Registered before init, so the platform is already visible to ServiceRegistry while
            // it initialises.
            ServiceRegistry.registerService(Platform::class.java, it)
            it.init(context)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun notifyStart(targetAppInfo: ShareTargetAppInfo? = null) {
        // Each notify block reads currentCallback and currentPlatformId when it runs, not when
        // called, so a dispatch in between changes who receives it.
        runOnMainThread {
            currentCallback?.onShareStart(currentPlatformId, targetAppInfo)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun notifyCancel(targetAppInfo: ShareTargetAppInfo? = null) {
        runOnMainThread {
            currentCallback?.onShareCancel(currentPlatformId, targetAppInfo)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun notifyFailure(retCode: Int, msg: String, targetAppInfo: ShareTargetAppInfo? = null) {
        runOnMainThread {
            currentCallback?.onShareFailure(currentPlatformId, retCode, msg, targetAppInfo)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun notifySuccess(targetAppInfo: ShareTargetAppInfo? = null) {
        runOnMainThread {
            currentCallback?.onShareSuccess(currentPlatformId, targetAppInfo)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun notifyUnSupported(shareType: String, msg: String, targetAppInfo: ShareTargetAppInfo? = null) {
        runOnMainThread {
            currentCallback?.onShareUnSupported(currentPlatformId, shareType, msg, targetAppInfo)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun notifyNotInstalled(targetAppInfo: ShareTargetAppInfo? = null) {
        runOnMainThread {
            currentCallback?.onPlatformNotInstall(currentPlatformId, targetAppInfo)
        }
    }

    private fun runOnMainThread(runInMain: () -> Unit) {
        // Runs inline on the main thread; elsewhere it posts, so listeners always run on the main
        // thread, though later than background callers return.
        val isMain = Looper.myLooper() == Looper.getMainLooper()
        if (isMain) {
            runInMain.invoke()
        } else {
            getMainHandler().post { runInMain.invoke() }
        }
    }

    /**
     *
     * 分享文字
     *
     * @param activity       宿主
     * @param platform       分享到哪个平台
     * @param callback       分享监听
     * @param content        分享的文字
     * @param targetAppInfo  分享到指定App.主要用于分享到QQ、微博和微信时使用
     */
    @JvmStatic
    fun shareText(
        activity: Activity,
        platform: String,
        callback: ShareListener,
        content: String,
        targetAppInfo: ShareTargetAppInfo? = null
    ) {
        // Empty text fails with -2 before dispatch, sent straight to this callback on the caller's
        // thread, with the stored state untouched; whitespace-only text still passes.
        if (TextUtils.isEmpty(content)) {
            callback.onShareFailure(
                platform,
                -2,
                "内容为空，请检查分享参数!"
            )
            return
        }

        // Share type "1" with the caller's platform id and optional target app.
        dispatchShare(
            activity,
            "1",
            platform,
            callback,
            ShareData(
                content = content,
                targetAppInfo = targetAppInfo
            )
        )
    }

    /**
     *
     * 分享网页链接
     *
     * @param activity       宿主
     * @param platform       分享到哪个平台
     * @param callback       分享监听
     * @param title          标题
     * @param content        内容描述
     * @param icon           缩略图标
     * @param link           链接
     * @param targetAppInfo  分享到指定App.主要用于分享到QQ、微博和微信时使用
     */
    @JvmStatic
    fun shareWebLink(
        activity: Activity,
        platform: String,
        callback: ShareListener,
        title: String?,
        content: String?,
        icon: ShareImage?,
        link: String,
        targetAppInfo: ShareTargetAppInfo? = null
    ) {
        // Only an empty link is rejected; a blank one such as " " is dispatched. A null title or
        // content becomes "".
        if (link.isEmpty()) {
            callback.onShareFailure(
                platform,
                -2,
                "link can't be empty"
            )
            return
        }

        dispatchShare(
            activity,
            "3",
            platform,
            callback,
            ShareData(
                title = title ?: "",
                content = content ?: "",
                img = icon,
                link = link,
                targetAppInfo = targetAppInfo
            )
        )
    }

    /**
     *
     * 分享图片
     *
     * @param activity           宿主
     * @param platform           分享到哪个平台
     * @param callback           分享监听
     * @param imageEntity    图片实体
     * @param description        描述
     * @param title              标题
     * @param targetAppInfo      分享到指定App.主要用于分享到QQ、微博和微信时使用
     */
    @JvmStatic
    fun shareImage(
        activity: Activity,
        platform: String,
        callback: ShareListener,
        imageEntity: ShareImage,
        description: String? = "",
        targetAppInfo: ShareTargetAppInfo? = null,
        title: String? = ""
    ) {
        // The image is not checked here; a null description or title becomes "".
        dispatchShare(
            activity,
            "2",
            platform,
            callback,
            ShareData(
                title = title ?: "",
                content = description ?: "",
                img = imageEntity,
                targetAppInfo = targetAppInfo
            )
        )
    }

    /**
     *
     * 分享多图片
     *
     * @param activity           宿主
     * @param platform           分享到哪个平台
     * @param callback           分享监听
     * @param images             图片实体列表
     * @param autoDegrade        自动降级
     * @param description        描述
     * @param title              标题
     */
    @JvmStatic
    fun shareImages(
        activity: Activity,
        platform: String,
        callback: ShareListener,
        images: List<ShareImage>,
        autoDegrade: Boolean = false,
        description: String? = "",
        title: String? = ""
    ) {
        // An empty image list is passed on as given, and autoDegrade is only carried in ShareData
        // for the platform to read.
        dispatchShare(
            activity,
            "5",
            platform,
            callback,
            ShareData(
                title = title ?: "",
                content = description ?: "",
                images = images,
                autoDegrade = autoDegrade
            )
        )
    }
}
