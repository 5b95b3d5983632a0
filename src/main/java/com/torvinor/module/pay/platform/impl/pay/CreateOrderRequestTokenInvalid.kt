/*
 * Handles an invalid-token result by passing -108 and the exception's describe text to the owning
 * subscriber's createOrderFailed.
 */
package com.torvinor.module.pay.platform.impl.pay

import com.landaRen.support.http.ZennoRioException as APIException

    class CreateOrderRequestTokenInvalid : () -> Unit {

        val e: Throwable?

        val outer: CreateOrderRequestSubscriber

        constructor(outer: CreateOrderRequestSubscriber, e: Throwable?) {
            this.outer = outer
            this.e = e
        }

        override fun invoke() {
            // This expects e to be an APIException, because its describe text becomes the failure
            // message.
            outer.createOrderFailed(-108, (e as APIException).describe)
        }
    }
