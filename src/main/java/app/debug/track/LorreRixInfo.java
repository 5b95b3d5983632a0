package app.debug.track;

import com.landaren.sora.tracker.entities.TrackPointInfo;
import com.landaren.wolf.base.entities.WolfInfoProtocol;

/**
 * One tracked point kept for the debug tools' track log, stored by LorreRixInfoDao; time is in
 * seconds.
 */
public class LorreRixInfo implements WolfInfoProtocol {

    private Long id;
    private Long time;
    private TrackPointInfo trackPointInfo;

    public LorreRixInfo(Long id, Long time, TrackPointInfo trackPointInfo) {
        this.id = id;
        this.time = time;
        this.trackPointInfo = trackPointInfo;
    }

    public LorreRixInfo() {
    }

    /** Takes the point and stamps it with the current time. */
    public LorreRixInfo copyFromTrack(TrackPointInfo trackPointInfo) {
        this.trackPointInfo = trackPointInfo;
        this.time = System.currentTimeMillis() / 1000;
        return this;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTime() {
        return this.time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    /** A track point has no page: its event name stands in. */
    public String getPageName() {
        return this.trackPointInfo == null ? null : this.trackPointInfo.getEventName();
    }

    public TrackPointInfo getTrackPointInfo() {
        return this.trackPointInfo;
    }

    public void setTrackPointInfo(TrackPointInfo trackPointInfo) {
        this.trackPointInfo = trackPointInfo;
    }
}
