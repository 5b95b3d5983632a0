/*
 * Holds a sign string and a JSON content string. parse uses fastjson to turn content into a
 * ProtocolContent, then has it parse its main, voice and DTOSS parts against the given directory.
 * isValid and parseExtParams only delegate to that result, returning false or doing nothing before
 * a successful parse.
 */
package com.veldavan.face.config;

import com.alibaba.fastjson.JSON;

public class Protocol {

    public String sign;
    public String content;

    public ProtocolContent protocolContent;

    public boolean isValid() {
        if (null != protocolContent) {
            return protocolContent.isValid();
        }
        return false;
    }

    public void parse(String envelopDir) {
        protocolContent = JSON.parseObject(content, ProtocolContent.class);
        if (null != protocolContent) {
            protocolContent.parse(envelopDir);
            protocolContent.parseVoiceCfg(envelopDir);
            protocolContent.parseDTOSSConfig(envelopDir);
        }
    }

    public void parseExtParams(String envelopDir) {
        if (null != protocolContent) {
            protocolContent.parseExtParams(envelopDir);
        }
    }
}
