/*
 * Carries a PayloadCore subtype with page, platform, title, content, url and image fields, all
 * starting empty so none are null.
 */
package com.landaren.zennorio.commonlib.bean

import com.landaren.sora.web.core.bean.PayloadCore

class CGJSJsonParamsBean : PayloadCore() {
    /**
     * The setter is private, so code outside this class can read actionId but not assign it, and
     * it stays 0 unless this class changes it.
     */
    var actionId: Int = 0
        private set
    var page: String = ""
    var platform: String = ""
    var title: String = ""
    var type: String = ""
    var content: String = ""
    var url: String = ""

    var imagesString: String = ""
    var images: MutableList<String> = mutableListOf()

    val actionName: String = ""
    val trackData: MutableMap<String, Any> = mutableMapOf()

    var action_type: String = ""

}
