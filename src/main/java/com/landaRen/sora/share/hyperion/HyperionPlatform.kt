/*
 * Registers a Platform through AutoService that handles one share type by passing the bean inside
 * ShareData to ShareHelper, choosing a ShareType from the bean's runtime class. share checks the
 * type string and that a bean is present. shareBean copies the bean's fields onto a ShareHelper
 * builder and starts the share, and buildLinks converts the bean's content links for the mixed
 * case. Outcomes come back through the callback field, whose default instance relays them to
 * ShareManager; every failure reported from this file uses code -2.
 */
package com.landaren.sora.share.hyperion

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.landaren.myssdk.share.bean.MysShareActionBean.ContentBean
import com.landaren.myssdk.share.bean.MysShareActionBean.LinkBean
import com.landaren.myssdk.share.bean.MysShareActionBean.ShareType
import com.landaren.sora.share.core.Platform
import app.share2.ShareCallback
import app.share.ShareHelper
import com.google.auto.service.AutoService
import share.CommentShareBean as CommentBean
import share.ForwardShareBean as ForwardBean
import share.PicShareBean as ImagePostBean
import share.InstantShareBean as InstantBean
import share.MixShareBean
import share.ShareData
import share.ShareManager

/**
 * Hyperion 分享服务
 */
@AutoService(Platform::class)
class HyperionPlatform : Platform {

    /**
     * Public and mutable, so callers can swap the handler; it is read when a share starts, so a
     * replacement only affects shares started afterwards.
     */
    var callback: ShareCallback = HyperionShareCallback()

    override fun identity(): String = "12"

    override fun init(context: Context) {}

    override fun share(activity: Activity, shareType: String, data: ShareData) {
        // Only type "4" is handled; any other type is reported as unsupported without reading
        // data.
        when (shareType) {
            "4" -> {
                // A null bean gets its own failure message here instead of falling through to the
                // class-mismatch failure at the end of shareBean.
                if (data.getShareBean() != null) {
                    shareBean(activity, data)
                } else {
                    ShareManager.notifyFailure(-2, "mys shareBean null")
                }
            }
            else -> {
                ShareManager.notifyUnSupported(shareType, "Hyperion don't support this shareType!")
            }
        }
    }

    /**
     * Each branch re-reads getShareBean and casts it to the class just tested. Only the mix and
     * picture branches validate fields, and they need at least one of postId and imageUrl. The
     * comment, instant and forward branches share whatever they are given.
     */
    fun shareBean(activity: Activity, data: ShareData) {
        val bean = data.getShareBean()
        if (bean is MixShareBean) {
            val mixPostBean = data.getShareBean() as MixShareBean
            // TextUtils.isEmpty treats null and "" alike, so this fails only when both are empty;
            // for example, a null postId with imageUrl "x" still goes on to share.
            if (TextUtils.isEmpty(mixPostBean.postId) &&
                TextUtils.isEmpty(mixPostBean.imageUrl)
            ) {
                ShareManager.notifyFailure(
                    -2,
                    "mys forumId:${mixPostBean.postId} " +
                        "or gameId:${mixPostBean.imageUrl} null"
                )
            } else {
                ShareHelper(activity).setShareType(ShareType.MIX)
                    .setTitle(mixPostBean.title)
                    .setContent(
                        ContentBean().apply {
                            text = mixPostBean.content.text
                            img = mixPostBean.content.images
                            // Only this branch attaches links. The picture, comment and instant
                            // branches send text and images, and the forward branch sends text
                            // only.
                            linkBean = buildLinks(data)
                        }
                    ).setTopicIds(mixPostBean.topics)
                    .setForumId(mixPostBean.postId)
                    .setGameId(mixPostBean.imageUrl)
                    .setAppId(mixPostBean.linkUrl)
                    .share(callback)
            }
        } else if (bean is ImagePostBean) {
            val imagePostBean = data.getShareBean() as ImagePostBean
            if (TextUtils.isEmpty(imagePostBean.postId) &&
                TextUtils.isEmpty(imagePostBean.imageUrl)
            ) {
                ShareManager.notifyFailure(
                    -2,
                    "mys forumId:${imagePostBean.postId} " +
                        "or gameId:${imagePostBean.imageUrl} null"
                )
            } else {
                ShareHelper(activity).setShareType(ShareType.PIC)
                    .setTitle(imagePostBean.title)
                    .setContent(
                        ContentBean().apply {
                            text = imagePostBean.content.text
                            img = imagePostBean.content.images
                        }
                    ).setTopicIds(imagePostBean.topics)
                    .setForumId(imagePostBean.postId)
                    .setGameId(imagePostBean.imageUrl)
                    .setAppId(imagePostBean.linkUrl)
                    .share(callback)
            }
        } else if (bean is CommentBean) {
            val commentBean = data.getShareBean() as CommentBean
            ShareHelper(activity).setShareType(ShareType.COMMENT).setContent(
                ContentBean().apply {
                    text = commentBean.content.text
                    img = commentBean.content.images
                }
            ).setPostId(commentBean.postId)
                .setAppId(commentBean.comment).share(callback)
        } else if (bean is InstantBean) {
            val instantBean = data.getShareBean() as InstantBean
            ShareHelper(activity).setShareType(ShareType.INSTANT)
                .setContent(
                    ContentBean().apply {
                        text = instantBean.content.text
                        img = instantBean.content.images
                    }
                ).setTopicIds(instantBean.topicIds)
                .setAppId(instantBean.content3)
                .share(callback)
        } else if (bean is ForwardBean) {
            val forwardBean = data.getShareBean() as ForwardBean
            ShareHelper(activity).setShareType(ShareType.FORWARD)
                .setContent(
                    ContentBean().apply {
                        text = forwardBean.content.text
                    }
                ).setAppId(forwardBean.text)
                .setPostId(forwardBean.title)
                .setInstantId(forwardBean.description)
                .share(callback)
        } else {
            // A bean of any class other than the five tested above ends here.
            ShareManager.notifyFailure(-2, "Hyperion share data.mysShareBean class error")
        }
    }

    /**
     * Maps each entry of content.links to a LinkBean, with link as the URL and desc as the text. A
     * null bean, null content or null links list yields an empty list rather than null.
     */
    fun buildLinks(data: ShareData):MutableList<LinkBean>{
        val result = arrayListOf<LinkBean>()
        val shareBean = data.getShareBean()
        shareBean?.content?.links?.forEach {
            result.add(
                LinkBean().apply {
                    linkUrl = it.link
                    linkContent = it.desc
                }
            )
        }
        return result

    }

    /**
     * Default handler that forwards ShareHelper outcomes to ShareManager one for one.
     */
    class HyperionShareCallback : ShareCallback {
        override fun onSuccess() {
            ShareManager.notifySuccess()
        }

        override fun onCancel() {
            ShareManager.notifyCancel()
        }

        override fun onError(errorCode: Int) {
            // The platform's error code goes only into the message, so onError(7) reports code -2
            // with text ending "code:7".
            ShareManager.notifyFailure(-2, "mys callback error with code:$errorCode")
        }

        override fun onComplete() {
            ShareManager.notifyStart()
        }
    }
}
