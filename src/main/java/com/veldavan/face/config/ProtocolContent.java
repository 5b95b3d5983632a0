/*
 * fastjson fills the raw string fields. The parse methods then turn each string into its typed
 * config, and the typed fields are excluded from JSON so only those calls set them. parse must run
 * before isValid, getCurrentProtocol, getNextProtocol or parseExtParams, which all read
 * androidClientConfig or docConfig. The cursor current walks the protocols list from 0; only
 * getNextProtocol advances it, and never past the last index.
 */
package com.veldavan.face.config;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * The content of the server's protocol: each part comes as a JSON string and is parsed into its
 * config. With several parts named in "protocols", the flows run in that order.
 */
public class ProtocolContent {

    @JSONField(name = "token")
    public String token;

    @JSONField(name = "androidcfg")
    public String androidcfg;

    @JSONField(name = "androiddoccfg")
    public String androiddoccfg;

    @JSONField(name = "androidvoicecfg")
    public String androidvoicecfg;

    @JSONField(name = "dtosscfg")
    public String dtosscfg;

    @JSONField(name = "solutioncfg")
    public String solutioncfg;

    @JSONField(name = "protocols")
    public List<String> protocols;

    @JSONField(serialize = false, deserialize = false)
    public AndroidClientConfig androidClientConfig;

    @JSONField(serialize = false, deserialize = false)
    public AndroidDocConfig docConfig;

    @JSONField(serialize = false, deserialize = false)
    public VoiceConfig voiceConfig;

    @JSONField(serialize = false, deserialize = false)
    public OSSConfig dtOSSConfig;

    @JSONField(serialize = false, deserialize = false)
    public SolutionConfig solutionConfig;

    /**
     * Index into protocols of the part now running, 0 until getNextProtocol moves it.
     */
    @JSONField(serialize = false, deserialize = false)
    private int current = 0;

    public boolean isValid() {
        // False before parse and when neither a face nor a document config was sent; voice, OSS
        // and solution configs do not count.
        return androidClientConfig != null || docConfig != null;
    }

    /**
     * Each null string leaves its config field as it was. Malformed JSON makes fastjson throw out
     * of here, and configs parsed before the bad one stay set.
     */
    public void parse(String zimId) {
        if (androidcfg != null) {
            androidClientConfig = JSON.parseObject(androidcfg, AndroidClientConfig.class);
        }
        if (androiddoccfg != null) {
            docConfig = JSON.parseObject(androiddoccfg, AndroidDocConfig.class);
        }
        if (solutioncfg != null) {
            solutionConfig = JSON.parseObject(solutioncfg, SolutionConfig.class);
        }
    }

    public void parseVoiceCfg(String zimId) {
        if (androidvoicecfg != null) {
            voiceConfig = JSON.parseObject(androidvoicecfg, VoiceConfig.class);
        }
    }

    public void parseDTOSSConfig(String zimId) {
        if (dtosscfg != null) {
            dtOSSConfig = JSON.parseObject(dtosscfg, OSSConfig.class);
        }
    }

    /**
     * Works only after parse, since without androidClientConfig it does nothing. The text parsed
     * is androidClientConfig's own clientExtParamStr.
     */
    public void parseExtParams(String params) {
        if (androidClientConfig != null) {
            androidClientConfig.parseExtParams();
        }
    }

    public boolean hasMultiProtocol() {
        // One listed part, or none, means a single flow with no switching.
        return protocols != null && protocols.size() > 1;
    }

    public String getCurrentProtocolName() {
        // With protocols ["androidcfg", "androiddoccfg"] and current 0 this gives "androidcfg". It
        // gives null when the list is null or current is past its end.
        return protocols != null && current < protocols.size() ? protocols.get(current) : null;
    }

    public Object getCurrentProtocol() {
        return configOf(getCurrentProtocolName());
    }

    public boolean hasNextProtocol() {
        // With two entries: at current 0, 0+1 < 2 is true; after one getNextProtocol current is 1
        // and 1+1 < 2 is false.
        return protocols != null && current + 1 < protocols.size();
    }

    /** Moves to the next part and returns its config, or null after the last. */
    public Object getNextProtocol() {
        if (!hasNextProtocol()) {
            return null;
        }
        current++;
        return getCurrentProtocol();
    }

    /**
     * Only the face and document names map to a config. Any other name, such as androidvoicecfg,
     * or a null name gives null, so a listed part can still yield a null protocol.
     */
    private Object configOf(String name) {
        if ("androidcfg".equals(name)) {
            return androidClientConfig;
        }
        if ("androiddoccfg".equals(name)) {
            return docConfig;
        }
        return null;
    }
}
