/*
 * Implements a sharing platform that sends text-and-image posts to Bilibili's dynamic share SDK,
 * and is registered as a `Platform` service. `share` first checks that the SDK is supported. It
 * then handles only type "6" with a MIX action: it reads the client ID, secret and an optional
 * bypass package name from metadata, and builds a `MediaRequest` and an `AppInfo`. An empty bypass
 * name, or one equal to the host package, calls `shareMedia` directly; any other name goes through
 * `startBiliShare`, which launches `ShareTransFormActivity` and installs the callback on the SDK
 * manager. The outcome returns through `ShareCallback`, which relays it to `ShareManager`.
 */
package com.landaren.sora.share.bilibili

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.bilibili.bplus.followingshare.ShareCallback as BiliShareCallBack
import com.bilibili.bplus.followingshare.ShareTransFormActivity
import com.bilibili.bplus.followingshare.FollowingShareManager
import com.bilibili.bplus.followingshare.api.entity.AppInfo
import com.bilibili.bplus.followingshare.api.entity.MediaRequest
import com.landaren.sora.share.core.BiliShareAction
import com.landaren.sora.share.core.Platform
import com.google.auto.service.AutoService
import share.ImageFileUtils
import share.MixShareAction
import share.ShareData
import share.ShareManager

/**
 * `AutoService` generates the service-loader entry, so this class can be found as a `Platform`
 * implementation without being referenced directly.
 */
@AutoService(value = [Platform::class])
class BiliSharePlatform : Platform {

    override fun identity(): String {
        return "15"
    }

    override fun init(context: Context) {

    }

    override fun share(activity: Activity, shareType: String, data: ShareData) {
        // The support check runs before the share type is read, so an unsupported device gets
        // `notifyUnSupported` with the requested type for every share attempt.
        if (!FollowingShareManager.isDynamicShareSupported(activity)) {
            ShareManager.notifyUnSupported(shareType, "bili dynamic share not supported")
            return
        }
        // 目前只开发MIX图文动态能力
        when (shareType) {
            "6" -> {
                // When the action is null or not tagged MIX, the branch is skipped and no
                // notification is sent; the same silent path applies to any `shareType` other than
                // "6".
                val action = data.biliShareAction
                if (action?.shareType == BiliShareAction.BiliShareType.MIX) {
                    // The `as?` cast returns null instead of throwing when an action tagged MIX is
                    // not a `MixShareAction`, which turns that mismatch into a -2 failure.
                    val mixAction = action as? MixShareAction
                    if (mixAction == null) {
                        ShareManager.notifyFailure(-2, "bili dynamic share action parse error")
                        return
                    }
                    // The client ID and the secret are both required; a missing one stops the
                    // share with code -2 before the SDK is called.
                    val apiId =
                        ImageFileUtils.getMetaDataValue(activity, "BiliShareClientID")
                    if (apiId == null) {
                        ShareManager.notifyFailure(-2, "bili share clientID null")
                        return
                    }
                    val apiScise =
                        ImageFileUtils.getMetaDataValue(activity, "BiliShareClientSecret")
                    if (apiScise == null) {
                        ShareManager.notifyFailure(-2, "bili share clientSecret null")
                        return
                    }
                    // A missing bypass entry becomes an empty string, which sends the share down
                    // the direct `shareMedia` path below.
                    val pkgByPass =
                        ImageFileUtils.getMetaDataValue(activity, "BiliSharePackageNameByPass")
                            ?: ""
                    // 目前内置一个分享图文动态的能力，
                    val request = MediaRequest.Builder()
                    // The text comes from the base action's `text` and the images from the MIX
                    // subclass; the path list is converted to an array for the builder.
                    request.setInputContent(action.text)
                        .setLocalImages(mixAction.imagePaths.toTypedArray())
                    // The third argument, `mixAction.content`, is what `startBiliShare` later
                    // writes out as `share_biz_topic_id`.
                    val appInfo = AppInfo(apiId, apiScise, mixAction.content)
                    val biliShareCallBack = ShareCallback()
                    // For example, a bypass of "" or of the host's own package name calls the SDK
                    // directly, while any other package name takes the intent route.
                    if (TextUtils.isEmpty(pkgByPass) || activity.packageName == pkgByPass) {
                        FollowingShareManager.shareMedia(
                            activity, request.build(), biliShareCallBack, appInfo
                        )
                    } else {
                        startBiliShare(
                            activity,
                            pkgByPass,
                            request,
                            appInfo,
                            biliShareCallBack
                        )
                    }
                }

            }
        }
    }

    /**
     * 通过不同的宿主APP调用bili分享
     *
     * @param activity    Activity
     * @param pkg         使用哪个app进行分享
     * @param b           分享内容请求参数
     * @param mAppInfo    app信息
     * @param shareCallBack 分享逻辑的回调
     */
    fun startBiliShare(
        activity: Activity,
        pkg: String,
        b: MediaRequest.Builder,
        mAppInfo: AppInfo,
        shareCallBack: BiliShareCallBack
    ) {
        val intent = Intent(activity, ShareTransFormActivity::class.java)
        val bundle = Bundle()
        // The request and app info are flattened into bundle extras for `ShareTransFormActivity`,
        // since the builder and `AppInfo` objects are not passed to it directly.
        bundle.putBoolean("share_publish", true)
        bundle.putBoolean("need_init_app", true)
        bundle.putString(
            "share_description",
            b.build().inputContent
        )
        bundle.putStringArray("share_images", b.build().localImages)
        bundle.putString("share_from", b.build().from)
        bundle.putString("share_extension", b.build().extension)
        bundle.putLong("share_biz_id", b.build().shareBizId)
        bundle.putInt("share_biz_type", b.build().shareBizType)
        bundle.putString("share_biz_client_id", mAppInfo.clientId)
        bundle.putString("share_biz_client_secret", mAppInfo.secret)
        bundle.putString("share_biz_topic_id", mAppInfo.topicId)
        // The bypass package, not `activity.packageName`, is stored as `share_biz_package`.
        bundle.putString("share_biz_package", pkg)
        bundle.putString(
            "share_biz_app_name",
            FollowingShareManager.getAppName(activity)
        )
        bundle.putBoolean("share_biz_third_party", true)
        bundle.putInt("share_sdk_version", 1)
        intent.putExtras(bundle)
        intent.putExtra("share_type", 1)
        // the SDK keeps its callback in a private field, so it is set by reflection
        val shareManger = FollowingShareManager.getInstance()
        // The callback must be in place before `startActivity`, so the launched screen can report
        // back. If the field is absent, `getDeclaredField` throws `NoSuchFieldException` out of
        // `share`.
        val field = shareManger.javaClass.getDeclaredField("callback")
        field.isAccessible = true
        field[shareManger] = shareCallBack
        activity.overridePendingTransition(0, 0)
        activity.startActivity(intent)
    }

    /**
     * Maps each SDK outcome to exactly one `ShareManager` notification; a null error message is
     * replaced with a fixed default text.
     */
    class ShareCallback : BiliShareCallBack {

        override fun onSuccess() {
            ShareManager.notifySuccess()
        }

        override fun onCancel() {
            ShareManager.notifyCancel()
        }

        override fun onError(code: Int, msg: String?) {
            ShareManager.notifyFailure(code, msg ?: "b站分享失败")
        }
    }

}
