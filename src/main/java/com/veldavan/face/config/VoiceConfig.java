/*
 * Groups navigation page and voice collection settings; both start as new objects, so the getters
 * return non-null unless a setter stores null.
 */
package com.veldavan.face.config;

import com.alibaba.fastjson.annotation.JSONField;

public class VoiceConfig {

    @JSONField(name = "navi")
    private NavigatePage navi = new NavigatePage();

    @JSONField(name = "coll")
    private VoiceColl coll = new VoiceColl();

    public VoiceColl getColl() {
        return coll;
    }

    public NavigatePage getNavi() {
        return navi;
    }

    public void setColl(VoiceColl coll) {
        this.coll = coll;
    }

    public void setNavi(NavigatePage navi) {
        this.navi = navi;
    }
}
