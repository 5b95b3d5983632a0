/*
 * Pairs a base URL with a debug flag, with one fixed instance for the mainland service and one
 * debug instance for the test service.
 */
package com.landaren.sora.sdk.abtest.bean

/**
 * 描述：ABTest api
 */
open class AbTestApi(val url: String, val isDebug: Boolean) {

    object MAINLAND : AbTestApi(url = "https://abtest-api.example", isDebug = false)

    object TEST : AbTestApi(url = "https://testapi.example", isDebug = true)
}
