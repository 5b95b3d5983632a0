/*
 * Selects the log environment, each constant holding the int that getValue returns.
 */
package com.landaren.platform.h5log.sdk;

public enum  H5LogEnv {
    /**
     * 国服正式环境
     */
    PRODUCT_CN(0),
    /**
     * 国服dev环境
     */
    DEV_CN(1),
    /**
     * 国际服正式环境
     */
    PRODUCT_OS(2),
    /**
     * 国际服dev环境
     */
    DEV_OS(3);

    /**
     * Numbered 0 to 3 in declaration order, so it matches ordinal().
     */
    private final int value;

    H5LogEnv(int value) {
        this.value = value;
    }
    public final int getValue() {
        return value;
    }
}
