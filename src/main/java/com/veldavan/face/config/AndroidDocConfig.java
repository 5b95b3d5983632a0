/*
 * fastjson binds the androiddoccfg JSON into this class; only its coll key is read into a Coll,
 * and other keys are ignored.
 */
package com.veldavan.face.config;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 证件(OCR/NFC)配置 (the protocol's androiddoccfg)
 */
public class AndroidDocConfig {

    @JSONField(name = "coll")
    private Coll coll;

    public Coll getColl() {
        return coll;
    }

    public void setColl(Coll coll) {
        this.coll = coll;
    }
}
