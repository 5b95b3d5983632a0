// Stand-in for the TapTap SDK's GidService (TapTap's SDK is served by no registry): only what PredefinedProvider calls.
package com.taptap.sdk.common.services

interface GidService {
    fun getGid(): String?
    fun getTdid(): String?
}
