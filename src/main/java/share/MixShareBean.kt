/*
 * MIX-type post share bean that passes 10000 upward and adds links to the inherited content.links.
 */
package share

import com.landaren.sora.share.core.MysShareBean

open class MixShareBean(pkgName: String) : PostShareBean(pkgName, MysShareBean.ShareType.MIX, 10000) {
    /**
     * Blank links are ignored, and nothing is added once two links exist.
     */
    fun addLink(link: String, linkDesc: String) {
        if (link.isBlank()) {
            return
        }
        if (content.links.size >= 2) {
            return
        }
        content.links.add(MysShareBean.ShareLink(link, linkDesc))
    }
}
