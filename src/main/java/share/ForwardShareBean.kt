/*
 * FORWARD-type share bean that passes 140 to MysShareBean and holds text, title and description
 * strings.
 */
package share

import com.landaren.sora.share.core.MysShareBean

open class ForwardShareBean(pkgName: String) : MysShareBean(pkgName, MysShareBean.ShareType.FORWARD, 140) {
    @set:JvmName("setForwardText") var text: String = ""
    var title: String = ""
    var description: String = ""
}
