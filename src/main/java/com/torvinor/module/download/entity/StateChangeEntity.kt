package com.torvinor.module.download.entity

import com.torvinor.module.download.constants.DownloadConst
import ej.i1_2
import gj.c1_2

class StateChangeEntity {
    var state = 0
    var identifier: String? = ""
    var url: String? = ""
    var path: String? = ""
    var errorCode = 0
    var errorMessage: String? = ""

    /**
     * Only identifier, url and path use DownloadConst.Key names. The state, errorCode and
     * errorMessage keys are literals matching the field names.
     */
    fun toMap(): Map<String, Any?> {
        return c1_2.M(
            i1_2.a("state", state),
            i1_2.a(DownloadConst.Key.IDENTIFIER, identifier),
            i1_2.a(DownloadConst.Key.URL, url),
            i1_2.a(DownloadConst.Key.PATH, path),
            i1_2.a("errorCode", errorCode),
            i1_2.a("errorMessage", errorMessage)
        )
    }
}
