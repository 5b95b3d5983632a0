/*
 * Contract that turns one AccessInfo into a true-or-false access decision.
 */
package com.landaRen.sdk.inner.api

interface IConfigChecker {
    fun access(accessInfo: AccessInfo): Boolean
}
