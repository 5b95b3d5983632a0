/*
 * Shares a note with a title, text and images to Xiaohongshu through its share SDK. init reads the
 * app key and file provider authority from manifest meta-data and registers the app. share does
 * nothing but report failure until the registration callback has set initialized. Type "2"
 * resolves one image with ImagePathTask and type "5" resolves a list with ImageBatchProcessor.
 * Both then build an XhsNote, install a callback that maps SDK results onto ShareManager, and call
 * shareNote, while any other type is reported as unsupported.
 */
package com.landaren.sora.share.xhs

import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.auto.service.AutoService
import com.landaren.sora.share.core.Platform
import com.xingin.xhssharesdk.XhsShareSdkTools
import com.xingin.xhssharesdk.callback.XhsShareCallback
import com.xingin.xhssharesdk.callback.XhsShareRegisterCallback
import com.xingin.xhssharesdk.core.XhsShareSdk
import com.xingin.xhssharesdk.model.config.XhsShareGlobalConfig
import com.xingin.xhssharesdk.model.sharedata.XhsImageInfo
import com.xingin.xhssharesdk.model.sharedata.XhsImageResourceBean
import com.xingin.xhssharesdk.model.sharedata.XhsNote
import share.ImageBatchProcessor
import share.ImageFileUtils
import share.ImagePathTask
import share.ShareData
import share.ShareManager
import java.util.ArrayList

@AutoService(Platform::class)
class XHSPlatform : Platform {
    /**
     * Only the register success callback sets this, so a share tried before registration finishes,
     * or after it fails, is rejected with code -3.
     */
    var initialized = false

    override fun identity(): String {
        return "26"
    }

    /**
     * Without the app key, registration is skipped and initialized stays false. If
     * "ShareFileProvider" meta-data is absent, the authority defaults to the package name plus
     * ".fileProvider".
     */
    override fun init(context: Context) {
        val appId = ImageFileUtils.getMetaDataValue(context, "xhs_app_key")
        if (appId.isNullOrEmpty()) {
            Log.w(TAG, "Please check manifest! Make sure you set the XHSPlatform app key!")
            return
        }
        val fileprovider = ImageFileUtils.getMetaDataValue(context, "ShareFileProvider") ?: "${context.packageName}.fileProvider"

        val xhsGlobalConfig = XhsShareGlobalConfig()
            .setEnableLog(true)
            .setFileProviderAuthority(fileprovider)
            .setClearCacheWhenShareComplete(true)
            .setNeedRegisterReceiverWithOutsideActivity(true)

        // The outcome arrives through the callback, so initialized is not yet true when this call
        // returns.
        XhsShareSdk.registerApp(
            context,
            appId,
            xhsGlobalConfig,
            object : XhsShareRegisterCallback {
                override fun onSuccess() {
                    initialized = true
                    Log.i(TAG, "register app success")
                }

                // Errors are only logged, which leaves initialized false and makes every later
                // share fail with -3.
                override fun onError(errorCode: Int, errorMessage: String?, exception: Exception?) {
                    Log.i(TAG, "register app error,errorCode: $errorCode errorMessage: $errorMessage exception: $exception")
                }
            }
        )
    }

    override fun share(activity: Activity, shareType: String, data: ShareData) {
        if (!initialized) {
            ShareManager.notifyFailure(-3, "init first")
            return
        }
        // The install check runs before the type dispatch, so it applies to every shareType.
        if (!XhsShareSdkTools.isXhsInstalled(activity)) {
            ShareManager.notifyNotInstalled()
        } else if (shareType == "2") {
            // Type "2" reads only getImageEntity, a single image; a null entity fails with -2
            // before any work starts.
            val imageEntity = data.getImageEntity()
            if (imageEntity == null) {
                ShareManager.notifyFailure(-2, "image is null")
                return
            }
            // Unlike the WeChat path, useFileProvider is false here. The resolved path goes to
            // XhsImageResourceBean.fromUrl.
            ImagePathTask(
                activity,
                listOf("com.xingin.xhs"),
                useFileProvider = false,
                listener = { path: String? ->
                    if (path.isNullOrEmpty()) {
                        ShareManager.notifyFailure(-2, "get image uri failed")
                    } else {
                        val note = XhsNote()
                        val imageResourceBeans: MutableList<XhsImageResourceBean> = ArrayList()
                        val imageResourceBean = XhsImageResourceBean.fromUrl(path)
                        imageResourceBeans.add(imageResourceBean)
                        note.title = data.getTitleText()
                        note.content = data.getContentText()
                        note.imageInfo = XhsImageInfo(imageResourceBeans)
                        // The callback is installed before shareNote so that it is in place when
                        // the SDK reports the result of this share.
                        XhsShareSdk.setShareCallback(object : XhsShareCallback {
                            override fun onError(sessionId: String, errorCode: Int, errorMessage: String, throwable: Throwable?) {
                                Log.i(TAG, "share fail $sessionId-$errorCode-$errorCode-$throwable")
                                ShareManager.notifyFailure(errorCode, "share fail $sessionId-$errorCode-$errorCode-$throwable")
                            }

                            override fun onSuccess(sessionId: String?) {
                                Log.i(TAG, "share success:$sessionId")
                                ShareManager.notifySuccess()
                            }

                            // Only this overload separates a user cancel from a failure; onError
                            // reports every error as a failure.
                            override fun onError2(sessionId: String, newErrorCode: Int, oldErrorCode: Int, errorMessage: String, throwable: Throwable?) {
                                Log.i(TAG, "share fail $sessionId-$newErrorCode-$oldErrorCode-$errorMessage-$throwable")
                                // -20400003 is reported when the user cancels the share
                                if (newErrorCode == -20400003) {
                                    ShareManager.notifyCancel()
                                } else {
                                    ShareManager.notifyFailure(
                                        newErrorCode,
                                        "share fail $sessionId-$newErrorCode-$oldErrorCode-$errorMessage-$throwable"
                                    )
                                }
                            }
                        });
                        XhsShareSdk.shareNote(activity, note)
                        // Start is reported only after shareNote has been called, and only on the
                        // branch where a path was found.
                        ShareManager.notifyStart()
                    }
                },
            ).execute(imageEntity)
        } else if (shareType == "5") {
            // Only a null list is rejected here; an empty list still goes to ImageBatchProcessor.
            val imageList = data.getImageList()
            if (imageList == null) {
                ShareManager.notifyFailure(-2, "image is null")
                return
            }
            // Each entity is turned into a path with getFileUrl, without a file provider; the
            // second lambda receives the collected paths.
            ImageBatchProcessor(
                toPath = { imageEntity ->
                    imageEntity.getFileUrl(activity, useFileProvider = false, listOf("com.xingin.xhs"))
                },
                { resultPaths ->
                    if (resultPaths.isNullOrEmpty()) {
                        ShareManager.notifyFailure(-2, "get image uri failed")
                    } else {
                        val note = XhsNote()
                        val imageResourceBeans: MutableList<XhsImageResourceBean> = ArrayList()
                        for (path in resultPaths.filterNotNull()) {
                            val imageResourceBean = XhsImageResourceBean.fromUrl(path)
                            imageResourceBeans.add(imageResourceBean)
                        }
                        note.title = data.getTitleText()
                        note.content = data.getContentText()
                        note.imageInfo = XhsImageInfo(imageResourceBeans)
                        // Unlike the callback for type "2", this one does not override onError2,
                        // so no result is mapped to notifyCancel here.
                        XhsShareSdk.setShareCallback(object : XhsShareCallback {
                            override fun onError(sessionId: String, errorCode: Int, errorMessage: String, throwable: Throwable?) {
                                Log.i(TAG, "share fail $sessionId-$errorCode-$errorCode-$throwable")
                                ShareManager.notifyFailure(errorCode, "share fail $sessionId-$errorCode-$errorCode-$throwable")
                            }

                            override fun onSuccess(sessionId: String?) {
                                Log.i(TAG, "share success:$sessionId")
                                ShareManager.notifySuccess()
                            }
                        })
                        XhsShareSdk.shareNote(activity, note)
                        ShareManager.notifyStart()
                    }
                }
            ).process(imageList)
        } else {
            // Any other shareType, for example "1", is reported through notifyUnSupported and
            // nothing is shared.
            ShareManager.notifyUnSupported(shareType, "QQ don't support this shareType!")
        }
    }

    companion object {
        private const val TAG = "XHSPlatform"
    }
}
