package com.taptap.sdk.login

import android.app.Activity
import com.taptap.sdk.kit.internal.callback.TapTapCallback

/**
 * Stand-in for TapTap login (TapTap's SDK is served by no registry). There is never a signed-in
 * TapTap account, and a login answers cancelled.
 */
object TapTapLogin {
    @JvmStatic
    fun getCurrentTapAccount(): TapTapAccount? = null

    @JvmStatic
    fun loginWithScopes(activityContext: Activity, scopes: Array<String>, callback: TapTapCallback<TapTapAccount>) {
        callback.onCancel()
    }
}
