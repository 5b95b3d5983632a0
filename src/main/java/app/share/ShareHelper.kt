/*
 * Builds a share request through chained setters, then on share() trims and validates it, rewrites
 * local image paths, serializes it with Gson and hands the JSON to another app through a view
 * intent. Setters write into the single shareBean field. share() runs sanitizeContent, then
 * processImages, then launchMysApp in that order, and stops before launching once shouldError is
 * set. Results reach the ShareCallback given to share(): onComplete alone after a launch, or
 * onComplete then onError with a negative code.
 */
package app.share

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import com.google.gson.Gson
import com.landaren.myssdk.share.bean.MysShareActionBean
import app.share2.AppVersionUtil
import app.share2.CallbackRegistry
import app.share2.ClipboardUtil
import app.share2.Logger
import app.share2.ShareCallback
import app.share2.ShareImageHelper
import java.io.File
import java.net.URI
import java.util.ArrayList

/**
 * 分享工具类
 */
class ShareHelper(activity: Activity) {

    companion object {
        const val TAG = "MYS_Share"
        const val LEGACY_VERSION_CODE = 2018000
        /**
         * 10 * 1048576 is 10,485,760 bytes, the combined size allowed for local file images in one
         * share; remote URLs are not counted.
         */
        const val MAX_TOTAL_IMAGE_BYTES = 10 * 1048576L
        /**
         * Text cap for COMMENT and INSTANT shares; PIC uses 500, MIX 10000 and FORWARD the 140
         * below.
         */
        const val MAX_TEXT_LENGTH = 1000
        const val MAX_FORWARD_LENGTH = 140
        const val EXTRA_SHARE_CONTENT = "share_content"
        const val PACKAGE_HYPERION = "com.landaren.hyperion"
        const val PACKAGE_HYPERION_DEV = "com.landaren.hyperiondev"
        val SHARE_CACHE_DIR = Environment.getExternalStorageDirectory().absolutePath + "/share_cache/"
    }

    private var activity: Activity? = null
    private var shareBean: MysShareActionBean = MysShareActionBean()
    private var statusListener: ShareCallback? = null
    private var debug = false
    /**
     * Only meaningful inside filterImages, which resets it at the start of every call, so nothing
     * carries over between shares.
     */
    private var remainingBytes: Long = 0L

    init {
        this.activity = activity
        // Records the host package in the bean so it is part of the serialized JSON.
        setPackageName(activity.packageName)
    }

    // Keeps remote images and local files while their total size stays under the byte budget
    private fun filterImages(imgList: List<String>): List<String> {
        val filteredList = ArrayList<String>()
        // Example: files of 6, 5 and 3 MiB in that order; the 6 MiB one is kept (4 MiB left), the
        // 5 MiB one is dropped, and the 3 MiB one is kept (1 MiB left).
        remainingBytes = MAX_TOTAL_IMAGE_BYTES
        imgList.forEach {
            if (it.startsWith("file://")) {
                val file = File(URI.create(it).path)
                // Strict less-than means a file exactly the size of the remaining budget is
                // dropped; missing files and directories are dropped silently.
                if (file.exists() && file.isFile && file.length() < remainingBytes) {
                    filteredList.add(it)
                    remainingBytes -= file.length()
                }
            } else {
                filteredList.add(it)
            }
        }
        return filteredList
    }

    /**
     * Mutates and returns the same bean. The title is cut to 30 characters for every type, but
     * text limits and id checks depend on shareType, and a type matching no branch keeps its text
     * untouched. On a failed check it reports the error, sets shouldError and returns early,
     * skipping the image and link clean-up.
     */
    private fun sanitizeContent(bean: MysShareActionBean): MysShareActionBean {
        bean.title = bean.title.trim()
        if (bean.title.length > 30) {
            bean.title = bean.title.substring(0, 30)
        }
        if (bean.shareType === MysShareActionBean.ShareType.PIC) {
            bean.content.text = bean.content.text.trim()
            if (bean.content.text.length > 500) {
                bean.content.text = bean.content.text.substring(0, 500)
            }
            // validateIds inspects the shareBean field rather than the bean parameter; they agree
            // only because share() passes that same field in.
            if (validateIds()) { return bean }
        } else if (bean.shareType === MysShareActionBean.ShareType.MIX) {
            bean.content.text = bean.content.text.trim()
            if (bean.content.text.length > 10000) {
                bean.content.text = bean.content.text.substring(0, 10000)
            }
            if (validateIds()) { return bean }
        } else if (bean.shareType === MysShareActionBean.ShareType.COMMENT) {
            bean.content.text = bean.content.text.trim()
            if (bean.content.text.length > MAX_TEXT_LENGTH) {
                bean.content.text = bean.content.text.substring(0, MAX_TEXT_LENGTH)
            }
            // A COMMENT share needs a postId; blank reports -111.
            if (bean.postId.isBlank()) {
                statusListener?.onComplete()
                statusListener?.onError(-111)
                bean.shouldError = true
                return bean
            }
        } else if (bean.shareType === MysShareActionBean.ShareType.INSTANT) {
            bean.content.text = bean.content.text.trim()
            if (bean.content.text.length > MAX_TEXT_LENGTH) {
                bean.content.text = bean.content.text.substring(0, MAX_TEXT_LENGTH)
            }
        } else if (bean.shareType === MysShareActionBean.ShareType.FORWARD) {
            bean.content.text = bean.content.text.trim()
            if (bean.content.text.length > MAX_FORWARD_LENGTH) {
                bean.content.text = bean.content.text.substring(0, MAX_FORWARD_LENGTH)
            }
            // A FORWARD share needs at least one of postId or instantId; both blank reports -112.
            if (bean.postId.isBlank() && bean.instantId.isBlank()) {
                statusListener?.onComplete()
                statusListener?.onError(-112)
                bean.shouldError = true
                return bean
            }
        }

        // Size filtering happens before the three-image cap, so files dropped for size do not use
        // up one of the three slots.
        bean.content.img = filterImages(bean.content.img)
        if (bean.topicIds.size > 6) {
            Logger.verbose("话题数量超过6个，截取前六个")
            bean.topicIds = bean.topicIds.subList(0, 6)
        }
        if (bean.content.img.size > 3) {
            Logger.verbose("图片数量超过3个，截取前三个")
            bean.content.img = bean.content.img.subList(0, 3)
        }
        bean.content.linkBean.forEach {
            // Filling from the URL comes before the 15-character cut below, so a 40-character URL
            // with no text ends up as text made of its first 15 characters.
            if (it.linkContent.isBlank() && !it.linkUrl.isBlank()) {
                it.linkContent = it.linkUrl
            }
            if (it.linkUrl.length > 1000) {
                it.linkUrl = it.linkUrl.substring(0, 1000)
            }
        }
        // Blank-URL links are gathered first and removed after the loop so the list is not changed
        // while it is being iterated.
        val removeLinkBeanList = ArrayList<MysShareActionBean.LinkBean>()
        bean.content.linkBean.forEach {
            if (it.linkUrl.isBlank()) {
                removeLinkBeanList.add(it)
            }
        }
        bean.content.linkBean -= removeLinkBeanList
        if (bean.content.linkBean.size > 2) {
            Logger.verbose("链接数量超过2个，截取前两个")
            bean.content.linkBean = bean.content.linkBean.subList(0, 2)
        }
        bean.content.linkBean.forEach {
            if (it.linkContent.length > 15) {
                Logger.verbose("链接文字长度大于15个，截取前15字")
                it.linkContent = it.linkContent.substring(0, 15)
            }
        }

        return bean
    }

    /**
     * Returns true when both forumId and gameId are empty, after reporting -113 and setting
     * shouldError on the field; used only by PIC and MIX.
     */
    private fun validateIds(): Boolean {
        if (shareBean.forumId.isEmpty() && shareBean.gameId.isEmpty()) {
            statusListener?.onComplete()
            statusListener?.onError(-113)
            shareBean.shouldError = true
            return true
        }
        return false
    }

    private fun launchMysApp(url: String, shareContent: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))

            // With no activity the version is 0, which falls outside 1..LEGACY_VERSION_CODE and so
            // takes the extras path.
            val mysVersionCode = if (activity != null) AppVersionUtil.getAppVersionCode(activity!!) else 0;
            Logger.dummyLog(TAG, "mysVersionCode: $mysVersionCode")
            // Versions from 1 up to LEGACY_VERSION_CODE get the JSON via the clipboard; any other
            // value gets it as the share_content intent extra.
            if (mysVersionCode in 1..LEGACY_VERSION_CODE) {
                ClipboardUtil.copyText(activity?.applicationContext!!, shareContent)
            } else {
                val extras = Bundle()
                extras.putString(EXTRA_SHARE_CONTENT, shareContent)
                intent.putExtras(extras)
            }

            // Starts the target in a fresh task, clearing whatever task it already had.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK

            // When no app can handle the scheme, -100 is reported and a download page is opened in
            // the browser instead.
            if (intent.resolveActivity(activity?.packageManager!!) != null) {
                activity?.startActivity(intent)
                statusListener?.onComplete()
            } else {
                statusListener?.onComplete()
                statusListener?.onError(-100)
                val installUri = Uri.parse("https://www.share-app.example/download.html")
                activity?.startActivity(Intent(Intent.ACTION_VIEW, installUri))
            }
        } catch (e: Exception) {
            statusListener?.onComplete()
            statusListener?.onError(-116)
        }
    }

    /**
     * Keeps http/https and unknown schemes as they are, and swaps each file: entry for the string
     * from ShareImageHelper.getShareUri, given the two target package names; entries for which it
     * returns null are dropped.
     */
    private fun processImages(bean: MysShareActionBean): MysShareActionBean {
        val newImg = ArrayList<String>()
        bean.content.img.forEachIndexed { _, url ->
            when {
                url.startsWith("http:") || url.startsWith("https:") -> {
                    newImg.add(url)
                }
                url.startsWith("file:") -> {
                    Logger.verbose("URI.create(s).path --> " + URI.create(url).path)
                    val file = File(URI.create(url).path)
                    val uri = ShareImageHelper.getShareUri(activity!!, file, listOf(PACKAGE_HYPERION, PACKAGE_HYPERION_DEV))
                    if (uri != null) {
                        newImg.add(uri)
                    }
                }
                else -> {
                    newImg.add(url)
                }
            }
        }
        bean.content.img = newImg

        Logger.dummyLog("kkkkkkkk", "processImgInfo imglist : ${bean.content.img}")
        return bean
    }

    fun setAppId(appId: String) : ShareHelper {
        shareBean.appId = appId
        return this
    }

    fun setContent(content: MysShareActionBean.ContentBean) : ShareHelper {
        shareBean.content = content
        return this
    }

    fun setForumId(forumId: String) : ShareHelper {
        shareBean.forumId = forumId
        return this
    }

    fun setGameId(gameId: String) : ShareHelper {
        shareBean.gameId = gameId
        return this
    }

    fun setInstantId(instantId: String) : ShareHelper {
        shareBean.instantId = instantId
        return this
    }

    fun setDebug(isDebug: Boolean) {
        debug = isDebug
        Logger.setLogEnable(debug)
    }

    private fun setPackageName(packageName: String) : ShareHelper {
        shareBean.packageName = packageName
        return this
    }

    fun setPostId(postId: String) : ShareHelper {
        shareBean.postId = postId
        return this
    }

    fun setShareType(shareType: MysShareActionBean.ShareType) : ShareHelper {
        shareBean.shareType = shareType
        return this
    }

    fun setTitle(title: String) : ShareHelper {
        shareBean.title = title
        return this
    }

    fun setTopicIds(list: List<String>): ShareHelper {
        shareBean.topicIds = list
        return this
    }

    /**
     * Each call re-runs the whole pipeline on the current shareBean, so setters may be called
     * again between shares.
     */
    fun share(mysShareStatusListener: ShareCallback) {
        // The callback is added to the shared registry only if not already present, so repeated
        // shares with one listener do not register it twice.
        if (CallbackRegistry.callbacks.indexOf(mysShareStatusListener) == -1) {
            CallbackRegistry.callbacks.add(mysShareStatusListener)
        }
        statusListener = mysShareStatusListener

        // Cleared first so an error from an earlier call does not block this one.
        shareBean.shouldError = false
        // processImages runs even when sanitizeContent flagged an error; the flag is only checked
        // afterwards.
        shareBean = processImages(sanitizeContent(shareBean))
        if (shareBean.shouldError) return
        Logger.dummyLog(TAG, "share data -> ${Gson().toJson(shareBean)}")
        val shareContent = Gson().toJson(shareBean)
        launchMysApp("mihoyobbs://sharesdk", shareContent)
    }
}
