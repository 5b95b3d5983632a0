/*
 * Bound by ProtocolContent.parse from solutioncfg; carries only a navi NavigatePage.
 */
package com.veldavan.face.config;

import com.alibaba.fastjson.annotation.JSONField;

public class SolutionConfig {

    @JSONField(name = "navi")
    public NavigatePage navi;
}
