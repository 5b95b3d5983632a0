/*
 * Declares a listener with four argument-free callbacks: view opening, view closing, success and
 * failure.
 */
package com.landaren.platform.account.sdk.ui

interface IPorteRiskEventListener {
    fun openView()

    fun closeView()

    fun onSuccess()

    fun onFailed()
}
