package com.taptap.sdk.kit.internal.exception

/**
 * Stand-in for the TapTap SDK's error (TapTap's SDK is served by no registry).
 */
class TapTapException(message: String?) : Exception(message)
