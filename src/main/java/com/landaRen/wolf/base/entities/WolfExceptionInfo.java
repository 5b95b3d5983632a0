/*
 * A plain mutable record of one exception, read and written column by column by
 * WolfExceptionInfoDao. The seven-argument constructor takes its fields in the table's column
 * order, which is how the DAO builds a new entity from a cursor row. The no-argument constructor
 * and the setters let the DAO fill an existing entity instead. Every field is boxed, so any field
 * can be null, and the DAO binds no value for a null field.
 */
package com.landaren.wolf.base.entities;

/**
 * One uncaught exception, kept in WOLF_EXCEPTION_INFO by WolfExceptionInfoDao.
 */
public class WolfExceptionInfo implements WolfInfoProtocol {

    /**
     * Left null for a new row: the DAO binds nothing for it, then sets it to the row id after
     * insert. A non-null id is what hasKey counts as keyed.
     */
    private Long id;
    /**
     * Boxed so a missing time stays null; it is also exposed through WolfInfoProtocol.
     */
    private Long time;
    private String pageName;
    private String exceptionName;
    private String simpleMessage;
    private String crashTraceStr;
    private String threadName;

    public WolfExceptionInfo(Long id, Long time, String pageName, String exceptionName,
            String simpleMessage, String crashTraceStr, String threadName) {
        this.id = id;
        this.time = time;
        this.pageName = pageName;
        this.exceptionName = exceptionName;
        this.simpleMessage = simpleMessage;
        this.crashTraceStr = crashTraceStr;
        this.threadName = threadName;
    }

    public WolfExceptionInfo() {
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

    public String getExceptionName() {
        return this.exceptionName;
    }

    public void setExceptionName(String exceptionName) {
        this.exceptionName = exceptionName;
    }

    public String getSimpleMessage() {
        return this.simpleMessage;
    }

    public void setSimpleMessage(String simpleMessage) {
        this.simpleMessage = simpleMessage;
    }

    public String getCrashTraceStr() {
        return this.crashTraceStr;
    }

    public void setCrashTraceStr(String crashTraceStr) {
        this.crashTraceStr = crashTraceStr;
    }

    public String getThreadName() {
        return this.threadName;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

}
