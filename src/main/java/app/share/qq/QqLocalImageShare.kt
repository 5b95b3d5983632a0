/*
 * Shares an image from a local path. The Bundle carries req_type 5, the path as the single string
 * imageLocalUrl, an optional appName and cflag 2, and QqResultActivity is started with it and 0.
 */
package app.share.qq

import android.app.Activity
import android.os.Bundle
import com.landaren.sora.share.qq.QqResultActivity

class QqLocalImageShare(activity: Activity) : QqShareTask(activity) {

    val shareActivity = activity

    override fun shareImage(url: String) {
        val bundle = Bundle()
        bundle.putInt("req_type", 5)
        bundle.putString("imageLocalUrl", url)
        val appName = shareActivity.applicationInfo?.loadLabel(shareActivity.packageManager)?.toString()
        // appName is added only when applicationInfo is present.
        if (appName != null) {
            bundle.putString("appName", appName)
        }
        bundle.putInt("cflag", 2)
        QqResultActivity.start(shareActivity, bundle, 0)
    }
}
