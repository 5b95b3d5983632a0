/*
 * Registers the QQ Platform through AutoService and routes each share type string to one of three
 * targets: QqResultActivity with a request Bundle, QqLocalImageShare, or a ShareManager failure or
 * unsupported report. The web-page path needs a non-empty link URL, and its image must be absent
 * or a UrlImageSource. The multi-image type is rejected unless auto-degrade is on, in which case
 * it re-enters share as the single-image type.
 */
package com.landaren.sora.share.qq

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.landaren.sora.share.core.Platform
import app.share.qq.QqLocalImageShare
import com.google.auto.service.AutoService
import share.ShareData
import share.ShareManager
import share.UrlImageSource

@AutoService(Platform::class)
class QQPlatform : Platform {
    override fun identity(): String = "2"

    override fun init(context: Context) {
    }

    override fun share(
        activity: Activity,
        shareType: String,
        data: ShareData
    ) {
        when (shareType) {
            "1" -> {
                ShareManager.notifyFailure(-4, "qq不支持纯文本分享!")
            }
            "3" -> {
                // Any image source other than UrlImageSource is reported as unsupported, while a
                // missing image is allowed and simply leaves out the imageUrl key.
                if (data.getImageEntity() == null || data.getImageEntity() is UrlImageSource) {
                    val linkUrl = data.getLinkUrl()
                    if (linkUrl.isNullOrEmpty()) {
                        ShareManager.notifyFailure(-2, "分享参数异常")
                    } else {
                        // The trailing argument is 0 here; QZonePlatform passes 1 and 2 for its
                        // own launches.
                        QqResultActivity.start(activity, Bundle().apply {
                            putInt("req_type", 1)
                            putString("title", data.getTitleText())
                            putString("summary", data.getContentText())
                            putString("targetUrl", data.getLinkUrl())
                            // The key is added only when the image gives non-null text.
                            data.getImageEntity()?.getShareText(activity)
                                ?.apply {
                                    putString("imageUrl", this)
                                }
                            // appName is left out when the application label can't be resolved.
                            activity.applicationInfo?.loadLabel(activity.packageManager)?.toString()?.apply {
                                putString("appName", this)
                            }
                            putInt("cflag", 2)
                        }, 0)
                    }
                } else {
                    ShareManager.notifyUnSupported(
                        shareType,
                        "qq分享WebPage类型只支持网络图片地址"
                    )
                }
            }
            "2" -> {
                QqLocalImageShare(activity).execute(data)
            }
            "5" -> {
                if (data.isAutoDegrade()) {
                    // Falls back to sharing only the first image
                    val imageEntity = data.getImageList()?.firstOrNull()
                    // The rebuilt ShareData carries only the content text and the first image, so
                    // the title and link are dropped. A null or empty list passes a null image on
                    // to type "2".
                    share(
                        activity, "2",
                        ShareData(
                            contentText = data.getContentText(),
                            imageEntity = imageEntity
                        )
                    )
                } else {
                    ShareManager.notifyUnSupported(shareType, "Qq don't support multi-picture.")
                }
            }
            else -> {
                ShareManager.notifyUnSupported(shareType, "QQ don't support this shareType!")
            }
        }
    }

}
