/*
 * INSTANT-type share bean that passes 1000 to MysShareBean and holds a third content string and
 * topic IDs.
 */
package share

import com.landaren.sora.share.core.MysShareBean

open class InstantShareBean(pkgName: String) : MysShareBean(pkgName, MysShareBean.ShareType.INSTANT, 1000) {
    var content3: String = ""

    // 仅保留最多3个
    var topicIds: MutableList<String> = mutableListOf()

    /**
     * Extra IDs are silently dropped once the limit is reached, and duplicates are not filtered.
     */
    fun addTopicId(topicId: String) {
        if (topicIds.size >= 3) {
            return
        }
        topicIds.add(topicId)
    }
}
