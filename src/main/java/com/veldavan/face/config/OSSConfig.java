/*
 * fastjson fills both public fields from the dtosscfg JSON; a missing useOSSAsPossible reads as
 * false.
 */
package com.veldavan.face.config;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * OSS 上传配置
 */
public class OSSConfig {

    @JSONField(name = "useOSSAsPossible")
    public boolean useOSSAsPossible;

    @JSONField(name = "chameleonFileNamePrefix")
    public String chameleonFileNamePrefix;
}
