/*
 * Share data for a post, extending the base share bean with title, image and link, post id and
 * topic ids.
 */
package share

import com.landaren.sora.share.core.MysShareBean

/**
 * **Description:**
 *
 * post share bean
 */
open class PostShareBean(
    pkgName: String,
    shareType: MysShareBean.ShareType,
    textLimit: Int
) : MysShareBean(pkgName, shareType, textLimit) {

    /** 主题标题 */
    var title = ""
        set(value) {
            // Trimmed, then cut to 30 chars; e.g. a 40-char trimmed title keeps its first 30.
            field = if (value.trim().length > 30) {
                value.trim().substring(0, 30)
            } else {
                value.trim()
            }
        }

    /** 主题图片地址 */
    var imageUrl = ""

    /** 主题链接 */
    var linkUrl = ""

    /**
     *  贴的id
     */
    var postId: String = ""

    /**
     * 话题列表
     */
    var topics = mutableListOf<String>()

    /**
     * 话题次数限制 3
     */
    fun addTopic(topicId: String) {
        // Fourth and later ids are dropped silently; duplicates still count.
        if (topics.size >= 3) {
            return
        }
        topics.add(topicId)
    }

}
