/*
 * A mutable share payload holding a package name, a share type, text capped at a per-instance
 * limit, up to three images, links and an optional config. The setters enforce the text and image
 * caps, and the config can only be replaced as a whole through `setConfig`. The `Factory`
 * companion creates the typed bean for each kind of share from a package name.
 */
package com.landaren.sora.share.core

import android.content.Context
import android.net.Uri
import java.io.File
import share.CommentShareBean
import share.ForwardShareBean
import share.InstantShareBean
import share.MixShareBean
import share.PicShareBean
import share.TemplateShareBean

open class MysShareBean(
    var packageName: String,
    val shareType: ShareType,
    private val textLimit: Int
) {

    /**
     * Stays null until `setConfig` is called; the private setter means callers cannot assign it
     * directly.
     */
    var config: HoyolabConfig? = null
        private set

    var content: ShareContent = ShareContent()

    fun addImage(context: Context, filepath: String) {
        if (content.images.size >= 3) {
            return
        }
        content.images.add(Uri.fromFile(File(filepath)).toString())
    }

    fun addImageUrl(url: String) {
        if (content.images.size >= 3) {
            return
        }
        content.images.add(url)
    }

    fun setConfig(
        gameId: String?, templateId: String?,
        eventId: String?, source: String?,
        categoryID: String?
    ) {
        config = HoyolabConfig(
            gameId = gameId, templateId = templateId, eventId = eventId,
            source = source, categoryID = categoryID
        )
    }

    fun setText(text: String) {
        // With a `textLimit` of 5, the input "  abcdefg " trims to 7 characters and is stored as
        // "abcde"; text within the limit is stored untrimmed.
        if (text.trim().length > textLimit) {
            content.text = text.trim().substring(0, textLimit)
        } else {
            content.text = text
        }
    }

    class ShareLink(link: String, desc: String) {

        /**
         * Links are cut to 1000 characters. A blank `desc` takes the constructor's `link` argument
         * as given, without the 1000- or 15-character cut; any other `desc` is cut to 15
         * characters.
         */
        val link = if (link.length > 1000) link.substring(0, 1000) else link
        val desc = if (desc.isBlank()) link else if (desc.length > 15) desc.substring(
            0,
            15
        ) else desc

    }

    class ShareContent {

        var text: String = ""

        var images = mutableListOf<String>()

        var links = mutableListOf<ShareLink>()
    }

    data class HoyolabConfig(
        var gameId: String?,
        var templateId: String?,
        var eventId: String?,
        var source: String?,
        var categoryID: String?
    ) {
        override fun toString(): String {
            return "HoyolabConfigBean(gameId=$gameId, templateId=$templateId, eventId=$eventId, source=$source, categoryID=$categoryID)"
        }
    }

    companion object Factory {

        fun createPostShare(pkgName: String, postId: String): CommentShareBean =
            CommentShareBean(pkgName, postId)

        fun createVideoShare(pkgName: String): ForwardShareBean = ForwardShareBean(pkgName)

        fun createImageShare(pkgName: String): PicShareBean = PicShareBean(pkgName)

        fun createLinkShare(pkgName: String): InstantShareBean = InstantShareBean(pkgName)

        fun createArticleShare(pkgName: String): MixShareBean = MixShareBean(pkgName)

        fun createTextShare(pkgName: String): TemplateShareBean = TemplateShareBean(pkgName)
    }

    enum class ShareType {
        MIX, PIC, COMMENT, INSTANT, FORWARD, TEMPLATE
    }


}
