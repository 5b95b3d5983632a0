/*
 * Mutable holder for one download state change, which toMap turns into a string-keyed map.
 */
package com.torvinor.module.download.entity

import com.torvinor.module.download.constants.DownloadConst

class StateChangeEntity {
    var state = 0
    var identifier: String? = ""
    var url: String? = ""
    var path: String? = ""
    var errorCode = 0
    var errorMessage: String? = ""

    /**
     * Builds a new map on each call; identifier, url and path take DownloadConst.Key names, the
     * other fields literal keys, and null strings stay null.
     */
    fun toMap(): Map<String, Any?> {
        return mapOf(
            "state" to state,
            DownloadConst.Key.IDENTIFIER to identifier,
            DownloadConst.Key.URL to url,
            DownloadConst.Key.PATH to path,
            "errorCode" to errorCode,
            "errorMessage" to errorMessage
        )
    }
}
