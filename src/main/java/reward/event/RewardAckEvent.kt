/*
 * Data event that carries one NotificationMsg, named rewards, as a Callback2.
 */
package reward.event

import app.util.Callback2
import com.landaren.zennorio.interfaces.NotificationMsg

data class RewardAckEvent(val rewards: NotificationMsg) :
    Callback2
