package com.landaRen.sdk.inner.api

/**
 * One inner-link open switch: fetches its config and says whether a page may open inside.
 */
interface IInnerLinkConfigController {
    fun request()

    fun access(accessInfo: AccessInfo): Boolean
}
