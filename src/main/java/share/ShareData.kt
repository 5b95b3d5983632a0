package share

import com.landaren.sora.share.core.BiliShareAction
import com.landaren.sora.share.core.MysShareBean
import ho.y_2

/**
 * Every field has a default, so callers set only the fields their share type uses.
 */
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
     * Fields for which y_2.V1 holds are left out. The kept ones are joined with newlines in the
     * order title, content, link.
     */
    fun buildShareText(): String {
        return if (y_2.V1(link)) {
            if (y_2.V1(title)) {
                content
            } else if (y_2.V1(content)) {
                title
            } else {
                "$title\n$content"
            }
        } else {
            // The link is always kept on this branch and always comes last.
            if (y_2.V1(title)) {
                if (y_2.V1(content)) {
                    link
                } else {
                    "$content\n$link"
                }
            } else if (y_2.V1(content)) {
                if (y_2.V1(title)) {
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
