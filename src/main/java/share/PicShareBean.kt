/*
 * PIC-type post share bean that passes 500 to PostShareBean and adds no members.
 */
package share

import com.landaren.sora.share.core.MysShareBean

open class PicShareBean(pkgName: String) : PostShareBean(pkgName, MysShareBean.ShareType.PIC, 500)
