package com.taptap.sdk.login

/**
 * Stand-in for the TapTap SDK's signed-in account (TapTap's SDK is served by no registry).
 */
class TapTapAccount(val name: String?, val accessToken: AccessToken)
