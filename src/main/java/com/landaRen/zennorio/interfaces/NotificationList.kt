/*
 * Removes reward notices whose parsed payload reports a zero amount, and acknowledges each removed
 * one. Each one is posted on the event bus as a RewardAckEvent and sent to
 * NotificationApi.ackNotification. The request is tied to the activity so it is disposed on
 * destroy. Filtering happens only when both the build flag and the stored preference are on;
 * otherwise the list is returned unchanged.
 */
package com.landaren.zennorio.interfaces

import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity
import app.lifecycle.disposeOnDestroy
import app.log.SoraLog as AppLog
import app.service3.NotificationApi
import app.service3.RetrofitClient
import com.landaren.zennorio.BuildConfig
import app.util.EventBus as AppEventBus
import utils.applySchedulers
import utils.toObject
import com.landaren.zennorio.commonlib.utils.SPUtils
import reward.event.RewardAckEvent

@Keep
data class NotificationList(val list: List<Notification>) {

    /**
     * 该方法会直接将数量为 0 的奖励通知 ACK 掉，并发送 RewardAckEvent 用于外部感知
     * 请谨慎使用
     */
    fun filterRewardZeroNotice(activity: AppCompatActivity): List<Notification> {
        // 取出该字段 判断是否显示
        val switch: Boolean = SPUtils.getSharedPreferences2().getBoolean(
            "key_reward_zero_notice",
            false
        )
        if (!BuildConfig.module_settingRewardZeroNotice || !switch) {
            return list
        }
        return list.filter {
            // A parse failure or an unsupported type yields null, and such notices are always
            // kept.
            val rMsg = runCatching { it.msg.toObject<NotificationMsg>() }.getOrNull()?.takeIf { msg -> msg.isSupport() }
            AppLog.v("filterRewardZeroNotice: num = ${rMsg?.num}")
            if (null != rMsg && rMsg.num == 0L) {
                AppEventBus.post(RewardAckEvent(rMsg))
                // The ack is fire-and-forget: the response is ignored, and the notice is dropped
                // whether or not the request succeeds.
                RetrofitClient.getOrCreate(NotificationApi::class.java)
                    .ackNotification(mapOf("id" to it.id.toString()))
                    .applySchedulers()
                    .subscribe {}
                    .disposeOnDestroy(activity)
            }
            // Keep rule: with num = 5 the notice stays, and with num = 0 it is dropped.
            null == rMsg || rMsg.num != 0L
        }
    }

}
