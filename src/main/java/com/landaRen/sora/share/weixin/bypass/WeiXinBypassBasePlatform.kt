/*
 * Shares text and at most one image to WeChat by sending an ACTION_SEND intent straight to a named
 * WeChat activity. share first checks that the app is installed. When the data has images, it
 * hands the first one to ImagePathTask, and the listener turns the resulting path into a URI for
 * shareToWeChat; without images it shares text only. shareToWeChat picks the target screen from
 * identity(), so subclasses choose the friend or timeline screen just by overriding identity.
 * Every outcome is reported through ShareManager.
 */
package com.landaren.sora.share.weixin.bypass

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.lifecycle.LifecycleObserver
import com.landaren.sora.share.core.Platform
import share.ImagePathTask
import share.ShareData
import share.ShareManager
import java.io.File
import java.net.URLConnection

open class WeiXinBypassBasePlatform : Platform, LifecycleObserver {

    override fun identity(): String {
        return "16"
    }

    override fun init(context: Context) {
    }

    /**
     * Only the first entry of the image list is used, and the rest are ignored. If resolving it
     * gives a null path, the share falls back to text only instead of failing.
     */
    override fun share(activity: Activity, shareType: String, data: ShareData) {
        if (!isWeiXinInstalled(activity)) {
            ShareManager.notifyNotInstalled()
            return
        }
        if (!data.getImageList().isNullOrEmpty()) {
            val imageEntity = data.getImageList()?.get(0)
            if (imageEntity != null) {
                val imagePathListener: (String?) -> Unit = { path: String? ->
                    if (path == null) {
                        shareToWeChat(data.getContentText(), null, activity)
                    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        // Before Android 7 the image is copied into app storage and shared as a file URI
                        val file = File(activity.getExternalFilesDir(null), File(path).name)
                        // Skipping the copy when source and destination are the same file avoids
                        // copying a file onto itself.
                        if (file.absolutePath != File(path).absolutePath) {
                            File(path).copyTo(file, true)
                        }
                        val uri = Uri.fromFile(file)
                        shareToWeChat(data.getContentText(), uri, activity)
                    } else {
                        // On Android 7 and later the returned string is parsed directly as a URI
                        // and nothing is copied.
                        val uri = Uri.parse(path)
                        shareToWeChat(data.getContentText(), uri, activity)
                    }
                }
                // The third argument is 10 * 1024 * 1024 = 10,485,760, and only the WeChat package
                // is listed. The result reaches shareToWeChat solely through imagePathListener.
                ImagePathTask(activity, listOf(WECHAT_PACKAGE), 10 * 1024 * 1024L, listener = imagePathListener).execute(imageEntity)
            } else {
                shareToWeChat(data.getContentText(), null, activity)
            }
        } else {
            shareToWeChat(data.getContentText(), null, activity)
        }
    }

    /**
     * Open so subclasses can change how the intent is built. The same text goes into both the
     * custom "Kdescription" extra and EXTRA_TEXT.
     */
    open fun shareToWeChat(shareText: String, shareImage: Uri?, context: Context) {
        val intent = Intent()
        // Friend shares go to the image share screen, timeline shares to the timeline screen
        val name = if (identity() == "16") FRIEND_ACTIVITY else TIMELINE_ACTIVITY
        val componentName = ComponentName(WECHAT_PACKAGE, name)
        intent.component = componentName
        intent.action = Intent.ACTION_SEND
        intent.putExtra("Kdescription", shareText)
        intent.putExtra(Intent.EXTRA_TEXT, shareText)
        if (shareImage != null) {
            val fileMap = URLConnection.getFileNameMap()
            // The MIME type is guessed from the file name extension in the URI string: a name
            // ending in ".jpg" gives "image/jpeg", and an unknown extension gives null.
            val type = fileMap.getContentTypeFor(shareImage.toString())
            intent.type = type
            intent.putExtra(Intent.EXTRA_STREAM, shareImage)
        } else {
            intent.type = "text/plain"
        }
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the Context passed in is not an
        // Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        try {
            // Success is reported as soon as the activity starts, not when the user finishes
            // sharing inside WeChat. A missing target activity is reported as not installed.
            context.startActivity(intent)
            ShareManager.notifySuccess()
        } catch (e: ActivityNotFoundException) {
            ShareManager.notifyNotInstalled()
        }
    }

    /**
     * Looks the package up by the same name as WECHAT_PACKAGE; a NameNotFoundException maps to
     * false.
     */
    fun isWeiXinInstalled(context: Context): Boolean {
        return try {
            context.packageManager.getPackageInfo("com.tencent.mm", PackageManager.GET_META_DATA)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    companion object {
        const val WECHAT_PACKAGE = "com.tencent.mm"
        const val TIMELINE_ACTIVITY = "com.tencent.mm.ui.tools.ShareToTimeLineUI"
        const val FRIEND_ACTIVITY = "com.tencent.mm.ui.tools.ShareImgUI"
    }

}
