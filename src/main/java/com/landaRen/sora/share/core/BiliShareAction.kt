/*
 * Base Bilibili share action with a fixed share type and mutable text; the companion returns new
 * `MixShareAction` instances.
 */
package com.landaren.sora.share.core

import share.MixShareAction

open class BiliShareAction(shareType: BiliShareType) {
    val shareType: BiliShareType = shareType

    enum class BiliShareType {
        MIX, SKETCH
    }

    var text: String = ""

    companion object {

        fun createMixAction(): MixShareAction {
            return MixShareAction()
        }
    }


}
