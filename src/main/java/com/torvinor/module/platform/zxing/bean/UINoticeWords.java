/*
 * Holds the seven scanner texts as immutable values, each set once by the constructor and read
 * through its getter. It is Serializable because ZxingConfig keeps an instance and travels as an
 * intent extra.
 */
package com.torvinor.module.platform.zxing.bean;

import java.io.Serializable;

/**
 * The scanner's texts, in the order QRManager passes them.
 */
public class UINoticeWords implements Serializable {
    private final String title;
    private final String goSetting;
    private final String scanNotice;
    private final String settingTips;
    private final String settingNotice;
    private final String cancel;
    private final String permissionRequestNotice;

    /**
     * Arguments are stored exactly as given, with no null or empty check. ZxingConfig's default
     * instance passes seven empty strings, and nothing here replaces empty texts with anything
     * else.
     */
    public UINoticeWords(String title, String goSetting, String scanNotice, String settingTips,
                         String settingNotice, String cancel, String permissionRequestNotice) {
        this.title = title;
        this.goSetting = goSetting;
        this.scanNotice = scanNotice;
        this.settingTips = settingTips;
        this.settingNotice = settingNotice;
        this.cancel = cancel;
        this.permissionRequestNotice = permissionRequestNotice;
    }

    public String getTitle() {
        return title;
    }

    public String getGoSetting() {
        return goSetting;
    }

    public String getScanNotice() {
        return scanNotice;
    }

    public String getSettingTips() {
        return settingTips;
    }

    public String getSettingNotice() {
        return settingNotice;
    }

    public String getCancel() {
        return cancel;
    }

    public String getPermissionRequestNotice() {
        return permissionRequestNotice;
    }
}
