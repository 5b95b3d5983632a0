/*
 * Base for QQ image shares. process turns ShareData into an image file url, and onResult either
 * reports failure to ShareManager or passes the url to the subclass's shareImage.
 */
package app.share.qq

import android.app.Activity
import share.AsyncWorker
import share.ShareData
import share.ShareManager

abstract class QqShareTask(val activity: Activity) : AsyncWorker<ShareData, String>() {

    override fun process(input: ShareData?): String? {
        if (input == null) return null
        val imageEntity = input.getImageEntity()
        // A null input, a missing image entity or a null getFileUrl result all give null, which
        // onResult reports as failure -2. The last argument is 1024 * 1024 * 5 = 5,242,880, as a
        // Long.
        return imageEntity?.getFileUrl(activity,false, ArrayList(), 1024 * 1024 * 5L)
    }

    override fun onResult(result: String?) {
        if (result == null) {
            ShareManager.notifyFailure(-2, "获取图片本地路径失败")
            return
        }
        shareImage(result)
    }

    abstract fun shareImage(url: String);
}
