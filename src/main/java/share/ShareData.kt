/*
 * Holds everything one share request may carry. ShareManager fills only the fields its share kind
 * needs, and the others keep their empty or null defaults. buildShareText merges title, content
 * and link into one text body.
 */
package share

import com.landaren.sora.share.core.BiliShareAction
import com.landaren.sora.share.core.MysShareBean

data class ShareData(
    val title: String = "",
    val content: String = "",
    val img: ShareImage? = null,
    val link: String = "",
    val mysShareBean: MysShareBean? = null,
    val biliShareAction: BiliShareAction? = null,
    val images: List<ShareImage>? = null,
    val autoDegrade: Boolean = false,
    val targetAppInfo: ShareTargetAppInfo? = null
) {

    /**
     * Shortcut for a text-plus-image share; every other field keeps its default.
     */
    constructor(contentText: String, imageEntity: ShareImage?) : this(content = contentText, img = imageEntity)

    /**
     * These getters return the constructor values unchanged.
     */
    fun getTitleText(): String = title

    fun getContentText(): String = content

    fun getImageEntity(): ShareImage? = img

    fun getLinkUrl(): String = link

    fun getImageList(): List<ShareImage>? = images

    fun isAutoDegrade(): Boolean = autoDegrade

    fun getShareBean(): MysShareBean? = mysShareBean

    /**
     * Blank fields are left out. The kept ones are joined with newlines in the
     * order title, content, link.
     */
    fun buildShareText(): String {
        // Example: title "T", content " ", link "L" gives "T\nL". When all three are blank, the
        // content string itself is returned, blank as it is.
        return if (link.isBlank()) {
            if (title.isBlank()) {
                content
            } else if (content.isBlank()) {
                title
            } else {
                "$title\n$content"
            }
        } else {
            if (title.isBlank()) {
                if (content.isBlank()) {
                    link
                } else {
                    "$content\n$link"
                }
            } else if (content.isBlank()) {
                if (title.isBlank()) {
                    link
                } else {
                    "$title\n$link"
                }
            } else {
                "$title\n$content\n$link"
            }
        }
    }
}
