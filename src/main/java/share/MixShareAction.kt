/*
 * Holds text and image paths for a share action of the MIX type.
 */
package share

import com.landaren.sora.share.core.BiliShareAction

open class MixShareAction : BiliShareAction(BiliShareAction.BiliShareType.MIX) {
    var content: String = ""

    var imagePaths: List<String> = ArrayList()
}
