/*
 * Holds one share action as mutable properties whose defaults are empty strings, empty lists,
 * false and ShareType.MIX, so an instance built with no arguments already has every field set;
 * text, images and outbound links sit in the nested ContentBean.
 */
package com.landaren.myssdk.share.bean

class MysShareActionBean {
    /**
     * 分享类型，默认 MIX
     * */
    var shareType: ShareType = ShareType.MIX

    var title: String = ""

    var content: ContentBean = ContentBean()

    var postId: String = ""

    var instantId: String = ""

    var forumId: String = ""

    var topicIds: List<String> = emptyList()

    class ContentBean {
        var text: String = ""
        var img: List<String> = emptyList()

        /**
         * 跳转外部链接
         * */
        var linkBean: List<LinkBean> = ArrayList()
    }

    class LinkBean {
        var linkContent: String = ""

        var linkUrl: String = ""
    }

    /**
     * 分享类型
     * */
    enum class ShareType {
        MIX, PIC, COMMENT, INSTANT, FORWARD
    }

    var packageName: String = ""

    var gameId: String = ""

    var appId: String = ""

    var shouldError: Boolean = false
}
