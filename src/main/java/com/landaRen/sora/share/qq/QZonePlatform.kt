/*
 * Registers the QZone Platform through AutoService. It shares text and web pages by launching
 * QqResultActivity with a request Bundle, hands image shares to QqImageUrlShare, and rejects
 * everything else through ShareManager. Text and web-page requests fail with -2 before any launch
 * when their required text or link is null or empty. Unlike QQPlatform, the web-page Bundle stores
 * imageUrl as a string list and passes 1 as the last argument, while the text branch passes 2.
 */
package com.landaren.sora.share.qq

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.landaren.sora.share.core.Platform
import app.share.qq.QqImageUrlShare
import com.google.auto.service.AutoService
import share.ShareData
import share.ShareManager
import share.UrlImageSource

@AutoService(Platform::class)
class QZonePlatform : Platform {
    override fun identity(): String = "6"

    override fun init(context: Context) {
    }

    override fun share(
        activity: Activity,
        shareType: String,
        data: ShareData
    ) {
        // Types not matched below fall to the else branch and are reported as unsupported.
        when (shareType) {
            "1" -> {
                // Only the summary is required; for example, null or "" content fails with -2 and
                // nothing is launched.
                val summary = data.getContentText()
                if (summary.isNullOrEmpty()) {
                    ShareManager.notifyFailure(-2, "分享参数异常")
                } else {
                    QqResultActivity.start(activity, Bundle().apply {
                        putInt("req_type", 3)
                        putString("summary", data.getContentText())
                        // appName is added only when the application label resolves.
                        activity.applicationInfo?.loadLabel(activity.packageManager)?.toString()?.apply {
                            putString("appName", this)
                        }
                    }, 2)
                }
            }
            "3" -> {
                // A missing image is accepted, but any image source that isn't a UrlImageSource is
                // reported as unsupported.
                if (data.getImageEntity() == null || data.getImageEntity() is UrlImageSource) {
                    val linkUrl = data.getLinkUrl()
                    if (linkUrl.isNullOrEmpty()) {
                        ShareManager.notifyFailure(-2, "分享参数异常")
                    } else {
                        QqResultActivity.start(activity, Bundle().apply {
                            putInt("req_type", 1)
                            putString("title", data.getTitleText())
                            putString("summary", data.getContentText())
                            putString("targetUrl", data.getLinkUrl())
                            // The text is wrapped in a one-element ArrayList, so imageUrl always
                            // holds a list even though at most one image is sent; with no image
                            // text, the key is absent.
                            data.getImageEntity()?.getShareText(activity)
                                ?.apply {
                                    putStringArrayList(
                                        "imageUrl",
                                        arrayListOf(this)
                                    )
                                }
                            activity.applicationInfo?.loadLabel(activity.packageManager)?.toString()?.apply {
                                putString("appName", this)
                            }
                        }, 1)
                    }
                } else {
                    ShareManager.notifyUnSupported(
                        shareType,
                        "qq分享WebPage类型只支持网络图片地址"
                    )
                }
            }
            "2" -> {
                // Unlike the web-page branch, this branch makes no image-type check before handing
                // the data to QqImageUrlShare.
                QqImageUrlShare(activity).execute(data)
            }
            "5" -> {
                if (data.isAutoDegrade()) {
                    // Falls back to sharing only the first image
                    val imageEntity = data.getImageList()?.firstOrNull()
                    // Re-enters share as type "2" with only the content text and the first image,
                    // so the title, link and remaining images are dropped. A null or empty list
                    // gives a null image.
                    share(
                        activity, "2",
                        ShareData(
                            contentText = data.getContentText(),
                            imageEntity = imageEntity
                        )
                    )
                } else {
                    ShareManager.notifyUnSupported(shareType, "Qzone don't support multi-picture!")
                }
            }
            else -> {
                ShareManager.notifyUnSupported(shareType, "Qzone don't support this shareType!")
            }
        }
    }
}
