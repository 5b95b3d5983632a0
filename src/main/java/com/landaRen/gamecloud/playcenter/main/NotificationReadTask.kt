/*
 * Runnable that acknowledges a notification: it first posts a RewardAckEvent for the message on
 * EventBus, then sends an ackNotification request for the notification's id. The response goes to
 * EntityConsumer and any error to a ToastErrorHandler.
 */
package com.landaren.gamecloud.playcenter.main

import com.landaren.zennorio.interfaces.Notification
import com.landaren.zennorio.interfaces.NotificationMsg
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.service3.RetrofitClient as ApiServiceFactory
import app.service3.NotificationApi as NotificationService
import com.landaren.hotfix.runtime.patch.EmptyArgs
import reward.event.RewardAckEvent
import app.error.ToastErrorHandler as ApiExceptionHandler
import app.util.EventBus
import utils.applySchedulers

class NotificationReadTask(private val msg: NotificationMsg, private val notification: Notification) : Runnable {
    override fun run() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("700d5dd0", 0) == true) {
            runtimeDirector?.invocationDispatch("700d5dd0", 0, this, *EmptyArgs.EMPTY)
            return
        }
        EventBus.post(RewardAckEvent(msg))
        // The id is sent as a string under the key "id", so id 42 becomes {"id": "42"}; because
        // the event is posted first, its listeners run without waiting for the server's reply.
        ApiServiceFactory.create(NotificationService::class.java).ackNotification(mapOf("id" to notification.id.toString())).applySchedulers().subscribe(EntityConsumer, ApiExceptionHandler())
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
