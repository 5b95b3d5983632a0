/*
 * Data event that carries a list of Notification rewards as a Callback2.
 */
package reward.event

import app.util.Callback2
import com.landaren.zennorio.interfaces.Notification

data class ActiveRewardEvent(val rewards: List<Notification>) :
    Callback2
