/*
 * Reports a failed order-creation request to the wrapped failure function as -108.
 */
package com.torvinor.module.pay.platform.impl.pay

import com.landaRen.support.http.ZennoRioException as APIException

internal class CreateOrderRequestFailure(
    private val createOrderFailed: (Int, String) -> Unit,
    private val e: Throwable
) : () -> Unit {
    override fun invoke() {
        // e must be an APIException, or the cast throws.
        createOrderFailed(
            -108,
            (e as APIException).describe
        )
    }
}
