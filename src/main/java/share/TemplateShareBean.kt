/*
 * Template share bean of the TEMPLATE type, holding filter templates and a capped topic list.
 */
package share

import com.landaren.sora.share.core.MysShareBean

/**
 * 模板分享bean
 */
open class TemplateShareBean(
    pkgName: String
) : MysShareBean(
    pkgName,
    MysShareBean.ShareType.TEMPLATE,
    500
) {

    /** 最多选择2个 */
    var topicIds: MutableList<String> = ArrayList()
    var filterTemplates: MutableList<String> = ArrayList()

    fun addFilterTemplate(filterTemplate: String) {
        filterTemplates.add(filterTemplate)
    }

    /**
     * Once two ids are held, further ids are dropped silently; assigning topicIds directly
     * bypasses this cap.
     */
    fun addTopicId(topicId: String) {
        if (topicIds.size >= 2) {
            return
        }
        topicIds.add(topicId)
    }
}
