/*
 * One sdkActionList entry from androidcfg; fastjson fills actionName from the same key.
 */
package com.veldavan.face.config;

import com.alibaba.fastjson.annotation.JSONField;

public class SDKAction {

    @JSONField(name = "actionName")
    public String actionName;
}
