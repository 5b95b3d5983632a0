/*
 * Shares a remote image by packing its url into a Bundle with req_type 3 and an imageUrl list of
 * one entry. It then starts QqResultActivity with that Bundle and 2.
 */
package app.share.qq

import android.app.Activity
import android.os.Bundle
import com.landaren.sora.share.qq.QqResultActivity

class QqImageUrlShare(activity: Activity) : QqShareTask(activity) {

    val shareActivity = activity

    override fun shareImage(url: String) {
        val bundle = Bundle()
        bundle.putInt("req_type", 3)
        bundle.putStringArrayList("imageUrl", arrayListOf(url))
        // Gives null when applicationInfo is null, and appName is then left out.
        val appName = shareActivity.applicationInfo?.loadLabel(shareActivity.packageManager)?.toString()
        if (appName != null) {
            bundle.putString("appName", appName)
        }
        QqResultActivity.start(shareActivity, bundle, 2)
    }
}
