/*
 * Holds navi settings bound by fastjson, used by both AndroidClientConfig and SolutionConfig.
 * Missing keys leave the two flags false and url null.
 */
package com.veldavan.face.config;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 引导页配置
 */
public class NavigatePage {

    @JSONField(name = "enable")
    private boolean enable;

    @JSONField(name = "needRareCharUi")
    private boolean needRareCharUi;

    @JSONField(name = "url")
    private String url;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isNeedRareCharUi() {
        return needRareCharUi;
    }

    public void setNeedRareCharUi(boolean needRareCharUi) {
        this.needRareCharUi = needRareCharUi;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
