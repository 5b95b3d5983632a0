/*
 * Wraps a nullable AnnouncementInfo in a data class that implements Callback2.
 */
package app.announcement

import app.util.Callback2
import com.landaren.zennorio.bean.AnnouncementInfo

data class AnnouncementInfoEvent(
        val announcementInfo:AnnouncementInfo?
):Callback2{


}
