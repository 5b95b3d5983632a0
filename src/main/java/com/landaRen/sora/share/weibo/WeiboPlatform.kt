/*
 * Shares text, one image, several images or a web page to Weibo by building a WeiboMultiMessage
 * and handing it to WeiboShareActivity, which makes the SDK call and reports the result. When
 * AccountHolder holds no SDK handle, share works in two passes. The first pass creates and
 * registers the handle, and the registration callback re-enters share. Single-image and web page
 * shares load their data on RxJava's io scheduler and finish the message on the main thread.
 * Multi-image shares turn each image into a Uri through ImageBatchProcessor. The companion's
 * private helpers complete those message builds.
 */
package com.landaren.sora.share.weibo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import androidx.core.content.FileProvider
import com.landaren.sora.share.core.Platform
import com.sina.weibo.sdk.api.ImageObject
import com.sina.weibo.sdk.api.MultiImageObject
import com.sina.weibo.sdk.api.TextObject
import com.sina.weibo.sdk.api.WebpageObject
import com.sina.weibo.sdk.auth.AuthInfo
import com.google.auto.service.AutoService
import app.session.AccountHolder
import share.ImageBatchProcessor
import share.ImageFileUtils
import share.ShareData
import share.ShareImage
import share.ShareManager
import java.io.File
import java.util.UUID

@AutoService(Platform::class)
class WeiboPlatform : Platform {
    override fun identity(): String {
        return "1"
    }

    override fun init(context: Context) {
    }

    override fun share(activity: Activity, shareType: String, data: ShareData) {
        // With no account held, this pass only sets up the SDK and returns. The actual share runs
        // when the listener's onInitSuccess calls share again with the same arguments. Setup failures report
        // -1.
        val account = AccountHolder.account
        if (account == null) {
            AccountHolder.account = com.sina.weibo.sdk.openapi.WBAPIFactory.createWBAPI(activity)
            // substring(2) drops the first two characters of the WeiboAppId value, so "ab12345"
            // becomes "12345". A missing value reports -1 before any registration is attempted.
            val appId = ImageFileUtils.getMetaDataValue(activity, "WeiboAppId")?.substring(2)
            if (appId == null) {
                ShareManager.notifyFailure(-1, "分享sdk初始化失败")
                return
            }
            val redirectUrl = ImageFileUtils.getMetaDataValue(activity, "WeiboRedirectUrl")
            if (redirectUrl == null) {
                ShareManager.notifyFailure(-1, "分享sdk初始化失败")
                return
            }
            val weiboApi =
                AuthInfo(activity, appId, redirectUrl, "")
            AccountHolder.account?.setLoggerEnable(true)
            AccountHolder.account
                ?.registerApp(activity,
                    weiboApi,
                    object : com.sina.weibo.sdk.openapi.SdkListener {
                        override fun onInitSuccess() {
                            // On re-entry AccountHolder.account is already set, so this call skips
                            // setup and goes straight to the shareType dispatch.
                            share(activity, shareType, data)
                        }

                        override fun onInitFailure(e: Exception?) {
                            ShareManager.notifyFailure(-1, "分享sdk初始化失败")
                        }

                    })
            // Returning here keeps the first pass from sharing before registration has finished.
            return
        }
        when (shareType) {
            "1" -> {
                // Text shares need non-empty content, and the message then carries only a
                // TextObject.
                if (!data.getContentText().isNullOrEmpty()) {
                    val textObject = TextObject()
                    textObject.text = data.getContentText()
                    val message = com.sina.weibo.sdk.api.WeiboMultiMessage()
                    message.textObject = textObject
                    WeiboShareActivity.Launcher.startShare(activity, message)
                } else {
                    ShareManager.notifyFailure(-2, "分享内容为空")
                }
            }
            "2" -> {
                // The elvis branch fires only when getImageEntity() is null, because also returns
                // the entity itself.
                data.getImageEntity()?.also { entity ->
                    AccountHolder.account.apply {
                        // An image share requires isWBAppInstalled() on the account. Otherwise it is
                        // reported as not installed.
                        if (this == null || !this.isWBAppInstalled()) {
                            ShareManager.notifyNotInstalled()
                        } else {
                            // The image is loaded in the map step on the io scheduler, through
                            // buildImageObject, before shareImage runs on the main thread.
                            io.reactivex.Observable.just(0)
                                .map {
                                    buildImageObject(entity, activity, data, it)
                                }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .doOnNext {
                                    shareImage(data, activity, it)
                                }
                                .subscribe()
                        }
                    }
                } ?: ShareManager.notifyFailure(-2, "分享图片为空")
            }
            "3" -> {
                val mediaObject = WebpageObject()
                // identify gets a fresh random UUID on every share.
                mediaObject.identify = UUID.randomUUID().toString()
                mediaObject.title = data.getTitleText()
                mediaObject.description = data.getContentText()
                io.reactivex.Observable.just(
                    mediaObject
                ).map {
                    // The thumbnail is attached in the map step, before shareWebpage fills in the link and
                    // title.
                    attachThumbnail(data, activity, it)
                }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnNext {
                        shareWebpage(data, activity, it)
                    }.subscribe()
            }
            "5" -> {
                val account = AccountHolder.account
                // Multi-image sharing needs isWBAppSupportMultipleImage() on the account. Without it and with auto-degrade
                // on, the share is retried as type "2" with the text and only the first image. If
                // that image is null, the retry reports an empty image.
                if (account == null || !account.isWBAppSupportMultipleImage()) {
                    if (data.isAutoDegrade()) {
                        val firstImage = data.getImageList()?.firstOrNull()
                        // The fallback ShareData is given only contentText and the first image, so
                        // the title, the link and the other images are not passed on.
                        share(
                            activity,
                            "2",
                            ShareData(
                                contentText = data.getContentText(),
                                imageEntity = firstImage
                            )
                        )
                    } else {
                        ShareManager.notifyUnSupported(shareType, "设备上的微博版本不支持多图分享")
                    }
                } else if (data.getImageList() == null) {
                    // Only a null list is rejected here. An empty list still goes on to
                    // ImageBatchProcessor.
                    ShareManager.notifyFailure(-2, "分享图片为空")
                } else {
                    // The first lambda turns one ShareImage into a Uri the Weibo app can read. The
                    // trailing lambda receives the converted list, which is checked for null, and
                    // builds the message from it.
                    ImageBatchProcessor<Uri>({
                        // A null path from getFileUrl is turned into an IllegalArgumentException
                        // inside the conversion step.
                        val bitmap = it.getFileUrl(activity, false, ArrayList(), 2 * 1024 * 1024L)
                            ?: throw IllegalArgumentException("Fetch picture failed")
                        val wrapperTarget: Uri
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            val file = File(bitmap)
                            val target = File(activity.getExternalFilesDir(null), file.name)
                            if (target.absolutePath != file.absolutePath) {
                                file.copyTo(target, true)
                            }
                            wrapperTarget = Uri.fromFile(target)
                        } else {
                            val file = File(bitmap)
                            // From N on, the file is always copied under a "tmp-" prefix, so
                            // photo.jpg becomes tmp-photo.jpg and the target never coincides with
                            // the source. FileProvider only resolves the authority ending in
                            // .wbsdk.fileprovider if a provider with that authority is declared
                            // with a path covering this directory. The read grant lets the
                            // com.sina.weibo package open the Uri.
                            val target = File(activity.getExternalFilesDir(null), "tmp-" + file.name)
                            file.copyTo(target, true)
                            wrapperTarget = FileProvider.getUriForFile(
                                activity,
                                activity.packageName + ".wbsdk.fileprovider",
                                target
                            )
                            activity.grantUriPermission("com.sina.weibo",
                                wrapperTarget,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        }
                        wrapperTarget
                    }) {
                        if (it == null) {
                            ShareManager.notifyFailure(-2, "图片获取失败")
                        } else {
                            val multiImageObject = MultiImageObject()
                            // The SDK receives its own ArrayList copy of the converted Uris.
                            multiImageObject.imageList = ArrayList<Uri>().apply { addAll(it) }
                            val message = com.sina.weibo.sdk.api.WeiboMultiMessage()
                            message.multiImageObject = multiImageObject
                            if (data.getContentText().isNotEmpty()) {
                                val textObject = TextObject()
                                textObject.text = data.getContentText()
                                message.textObject = textObject
                            }
                            WeiboShareActivity.Launcher.startShare(activity, message)
                        }
                    }.process(data.getImageList()!!)
                }
            }
            else -> {
                ShareManager.notifyUnSupported(shareType, "Weibo don't support this shareType!")
            }
        }
    }

    companion object {
        /**
         * Completes the web page object with the link as actionUrl and the title as defaultText.
         * It always attaches a TextObject, even when the content text is empty.
         */
        private fun shareWebpage(data: ShareData, activity: Activity, it: WebpageObject) {
            with(it) {
                actionUrl = data.getLinkUrl()
                defaultText = data.getTitleText()
            }
            val message = com.sina.weibo.sdk.api.WeiboMultiMessage().apply {
                mediaObject = it
            }
            message.textObject = TextObject().apply {
                text = data.getContentText()
            }
            WeiboShareActivity.Launcher.startShare(activity, message)
        }

        /**
         * Runs on the io scheduler. The image is stored only as the path returned by getFileUrl,
         * and WeiboShareActivity decodes that path into bitmap data later.
         */
        private fun buildImageObject(
            entity: ShareImage,
            activity: Activity,
            data: ShareData,
            it: Int
        ): ImageObject {
            val imageObject = ImageObject()
            imageObject.setImagePath(entity.getFileUrl(activity, false, ArrayList(), 2 * 1024 * 1024L))
            if (!TextUtils.isEmpty(data.getContentText())) {
                imageObject.description = data.getContentText()
            }
            return imageObject
        }

        /**
         * Unlike shareWebpage, this adds the TextObject only for non-empty content text.
         */
        private fun shareImage(data: ShareData, activity: Activity, it: ImageObject?) {
            val message = com.sina.weibo.sdk.api.WeiboMultiMessage().apply {
                imageObject = it
            }
            if (data.getContentText().isNotEmpty()) {
                message.textObject = TextObject().apply {
                    text = data.getContentText()
                }
            }
            WeiboShareActivity.Launcher.startShare(activity, message)
        }

        private fun attachThumbnail(
            data: ShareData,
            activity: Activity,
            ret: WebpageObject
        ): WebpageObject {
            // The shared image's bytes become the thumbnail when an image entity exists and
            // getImageBytes returns non-null. Otherwise the app icon, passed through
            // compressBitmapToSize with 32000L and true, is used.
            ret.thumbData = data.getImageEntity()?.getImageBytes(activity) ?:
                ImageFileUtils.compressBitmapToSize(ImageFileUtils.getAppIconBitmap(activity), 32000L, true)
            return ret
        }
    }
}
