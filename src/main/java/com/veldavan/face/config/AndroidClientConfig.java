/*
 * fastjson binds the androidcfg JSON into this class, each field taking the key named in its
 * JSONField. Apart from clientExtParams, fields are filled only by the parser or the setters.
 * clientExtParams is neither read from nor written to JSON and stays null until parseExtParams
 * runs on a non-empty clientExtParamStr.
 */
package com.veldavan.face.config;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;
import java.util.Map;

/**
 * 端上人脸配置 (the protocol's androidcfg)
 */
public class AndroidClientConfig {

    @JSONField(name = "coll")
    private Coll coll;

    @JSONField(name = "navi")
    private NavigatePage navi;

    @JSONField(name = "upload")
    private Upload upload;

    /**
     * Kept as a raw fastjson JSONObject rather than bound to a class, so any keys the server sends
     * are kept.
     */
    @JSONField(name = "algorithm")
    private JSONObject algorithm;

    @JSONField(name = "simpleFlags")
    private JSONObject simpleFlags;

    @JSONField(name = "sdkActionList")
    private List<SDKAction> sdkActionList;

    @JSONField(name = "suitable")
    public Map<String, String> suitable;

    @JSONField(name = "token")
    public String token;

    /** The client ext params as the server sends them: a JSON string, parsed into clientExtParams. */
    @JSONField(name = "clientExtParams")
    public String clientExtParamStr;

    /**
     * Excluded from both directions of JSON binding, so its only source is parseExtParams.
     */
    @JSONField(serialize = false, deserialize = false)
    public JSONObject clientExtParams;

    public Coll getColl() {
        return coll;
    }

    public void setColl(Coll coll) {
        this.coll = coll;
    }

    public NavigatePage getNavi() {
        return navi;
    }

    public void setNavi(NavigatePage navi) {
        this.navi = navi;
    }

    public Upload getUpload() {
        return upload;
    }

    public void setUpload(Upload upload) {
        this.upload = upload;
    }

    public JSONObject getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(JSONObject algorithm) {
        this.algorithm = algorithm;
    }

    public JSONObject getSimpleFlags() {
        return simpleFlags;
    }

    public void setSimpleFlags(JSONObject simpleFlags) {
        this.simpleFlags = simpleFlags;
    }

    public List<SDKAction> getSdkActionList() {
        return sdkActionList;
    }

    public void setSdkActionList(List<SDKAction> sdkActionList) {
        this.sdkActionList = sdkActionList;
    }

    /**
     * A null or empty string leaves clientExtParams as it was. A string that is not a JSON object
     * makes fastjson throw its JSONException out of this method.
     */
    public void parseExtParams() {
        if (clientExtParamStr != null && clientExtParamStr.length() > 0) {
            clientExtParams = JSON.parseObject(clientExtParamStr);
        }
    }
}
