package com.taptap.sdk.login

/**
 * Stand-in for the TapTap SDK's access token (TapTap's SDK is served by no registry).
 */
class AccessToken(val kid: String, val macKey: String)
