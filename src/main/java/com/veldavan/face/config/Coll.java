/*
 * fastjson fills these public fields from a coll object. The Integer fields stay null when their
 * key is absent, while captureFrameLimit stays 0.
 */
package com.veldavan.face.config;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 采集配置
 */
public class Coll {

    @JSONField(name = "logUpload")
    public Integer logUpload;

    @JSONField(name = "uploadProtocol")
    public Integer uploadProtocol;

    @JSONField(name = "opType")
    public String opType;

    @JSONField(name = "captureFrameLimit")
    public int captureFrameLimit;

    public int getCaptureFrameLimit() {
        return captureFrameLimit;
    }
}
