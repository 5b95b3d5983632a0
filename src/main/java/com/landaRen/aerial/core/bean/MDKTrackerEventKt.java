/*
 * Int type codes for attribution events. Init uses 1 and 2 for first and non-first activation, and
 * report uses 1 and 2 for common and custom, so the same number means different things depending
 * on the event group.
 */
package com.landaren.aerial.core.bean;

public final class MDKTrackerEventKt {

    /**
     * 首次初始化归因平台SDK
     */
    public static final int TYPE_ATTRIBUTION_INIT_FIRST_ACTIVE = 1;
    /**
     * 非首次初始化归因平台SDK
     */
    public static final int TYPE_ATTRIBUTION_INIT_NOT_FIRST_ACTIVE = 2;

    /**
     * 普通的上报行为
     */
    public static final int TYPE_ATTRIBUTION_REPORT_COMMON = 1;
    /**
     * 自定义的上报行为
     */
    public static final int TYPE_ATTRIBUTION_REPORT_CUSTOM = 2;
}
