/*
 * A plain mutable entity that pairs a Long id with a TrackPointInfo and is read and written
 * through DbTrackPointInfoDao.
 */
package com.landaren.sora.tracker.greendao;

import com.landaren.sora.tracker.entities.TrackPointInfo;

/**
 * One stored track point, kept in DB_TRACK_POINT_INFO by DbTrackPointInfoDao until it is emitted.
 */
public class DbTrackPointInfo {

    /**
     * The id is a boxed Long, so it may be null, as on entities made with the empty constructor.
     */
    private Long id;
    private TrackPointInfo trackPointInfo;

    public DbTrackPointInfo(Long id, TrackPointInfo trackPointInfo) {
        this.id = id;
        this.trackPointInfo = trackPointInfo;
    }

    public DbTrackPointInfo() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public TrackPointInfo getTrackPointInfo() {
        return this.trackPointInfo;
    }

    public void setTrackPointInfo(TrackPointInfo trackPointInfo) {
        this.trackPointInfo = trackPointInfo;
    }

}
