/*
 * A plain mutable record of one HTTP call: id, time, page name and path. Time and page name
 * satisfy WolfInfoProtocol, and isvalid accepts only a path that is neither null nor empty.
 */
package com.landaren.wolf.base.entities;

/**
 * One logged HTTP call, kept in WOLF_HTTP_LOG_INFO by WolfHttpLogInfoDao.
 */
public class WolfHttpLogInfo implements WolfInfoProtocol {

    /**
     * Boxed, so a record not yet stored can leave it null.
     */
    private Long id;
    private Long time;
    private String pageName;
    private String path;

    public WolfHttpLogInfo(Long id, Long time, String pageName, String path) {
        this.id = id;
        this.time = time;
        this.pageName = pageName;
        this.path = path;
    }

    public WolfHttpLogInfo() {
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
        return this.pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** A call without a path is not worth storing. */
    public boolean isvalid() {
        // Whitespace such as " " still counts as a valid path; only null or "" gives false.
        return path != null && !path.isEmpty();
    }

}
