package com.landaRen.sdk.platform.module.login.auth

/**
 * Loading state of the companion-app auth login request, for the screen to show.
 */
interface IAuthLoginLoadingCallback {
    fun onStart()

    fun onCompleted()

    fun onError()
}
