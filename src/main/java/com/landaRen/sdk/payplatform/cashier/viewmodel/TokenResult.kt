/*
 * The outcome of a token request: the response on success, or an error code with an optional
 * message.
 */
package com.landaren.sdk.payplatform.cashier.viewmodel

import com.landaren.sdk.payplatform.cashier.entry.TokenResponse

/**
 * 结果类型
 */
sealed class TokenResult {
    data class Success(val tokenResponse: TokenResponse) : TokenResult()
    data class Failure(val code: Int, val message: String?) : TokenResult()
}
