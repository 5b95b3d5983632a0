/*
 * Run posts a reward ack event for the message on the app event bus, then sends the notification
 * id, as a string under the key "id", to the server's acknowledge endpoint. The event is posted
 * before the request and regardless of its result; ResponseConsumer discards successes, and a new
 * ToastErrorHandler takes errors.
 */
package com.landaren.gamecloud.playcenter.main

import app.service3.NotificationApi
import app.service3.RetrofitClient
import com.landaren.zennorio.interfaces.Notification
import com.landaren.zennorio.interfaces.NotificationMsg
import reward.event.RewardAckEvent
import app.error.ToastErrorHandler
import app.util.EventBus as AppEventBus
import utils.applySchedulers

/**
 * NotificationRunnable — 发送通知确认事件，并向服务端确认该通知。
 */
class NotificationRunnable(
                private val msg: NotificationMsg,
                private val notification: Notification
) : Runnable {

    override fun run() {
        AppEventBus.post(RewardAckEvent(msg))
        RetrofitClient.create(NotificationApi::class.java)
                        .ackNotification(mapOf("id" to notification.id.toString()))
                        .applySchedulers()
                        .subscribe(ResponseConsumer, ToastErrorHandler())
    }
}
