/*
 * Holds one tracked point with its id and capture time, and reports itself to the debug panel's
 * list under the page name "track". copyFromTrack fills a new or reused instance in place: it
 * stamps the current time and replaces the point, leaves the id as it was, and returns the same
 * object for chaining.
 */
package app.debug.track;

import com.landaren.sora.tracker.entities.TrackPointInfo;
import com.landaren.wolf.base.entities.WolfInfoProtocol;

/**
 * One tracked point kept for the debug track list, in DEBUG_TRACK_INFO by LorreRixInfoDao. time is
 * in seconds.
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

    public LorreRixInfo copyFromTrack(TrackPointInfo trackPointInfo) {
        // Integer division drops the milliseconds, for example 12345 ms becomes 12 s, so two
        // points taken within the same second share a time.
        this.time = System.currentTimeMillis() / 1000;
        this.trackPointInfo = trackPointInfo;
        return this;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public Long getTime() {
        return this.time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    @Override
    public String getPageName() {
        // The same for every instance, so every entry is grouped under one page.
        return "track";
    }

    public TrackPointInfo getTrackPointInfo() {
        return this.trackPointInfo;
    }

    public void setTrackPointInfo(TrackPointInfo trackPointInfo) {
        this.trackPointInfo = trackPointInfo;
    }
}
