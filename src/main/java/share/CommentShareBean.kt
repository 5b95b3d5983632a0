/*
 * Share bean of type COMMENT carrying a post id and a settable comment text.
 */
package share

import com.landaren.sora.share.core.MysShareBean

open class CommentShareBean(
    pkgName: String,
    val postId: String
) : MysShareBean(pkgName, MysShareBean.ShareType.COMMENT, 1000) {

    var comment: String = ""
}
