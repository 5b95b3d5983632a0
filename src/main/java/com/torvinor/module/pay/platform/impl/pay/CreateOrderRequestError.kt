/*
 * Deferred step handed to the token-invalid flow; when run, it reports failure -108 with the
 * exception's describe text.
 */
package com.torvinor.module.pay.platform.impl.pay

import com.landaRen.support.http.ZennoRioException as APIException

internal class CreateOrderRequestError(private val subscriber: CreateOrderRequestSubscriber, private val e: Throwable?) : Function0<Unit> {
    override fun invoke() {
        subscriber.createOrderFailed(-108, (e as APIException).describe)
    }
}
