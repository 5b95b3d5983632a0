package com.taptap.sdk.kit.internal.callback

import com.taptap.sdk.kit.internal.exception.TapTapException

/**
 * Stand-in for the TapTap SDK's result callback (TapTap's SDK is served by no registry).
 */
interface TapTapCallback<T> {
    fun onSuccess(result: T)

    fun onFail(exception: TapTapException)

    fun onCancel()
}
