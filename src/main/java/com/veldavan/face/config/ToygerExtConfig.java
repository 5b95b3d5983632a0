/*
 * Checks and patches the session's client configuration before face verification, writing
 * corrections back into the shared VerifySession client config. checkProtocol first calls
 * checkVideoProtocol, which enables video capture on the session if any captureConfig action
 * already asks for it. When video recording is enabled and the device flag holds, it then makes
 * sure each captureConfig entry has an action with both videoCapture and videoEvidence on, or
 * builds captureConfig from the algorithm's liveness combinations when it is absent. Because the
 * capture check runs first, entries added or patched afterwards are not seen by it in the same
 * call. Finally it turns photinusVideo off whenever the photinus colour list is missing, empty or
 * holds an invalid colour. checkWishProtocol separately validates wish content and returns an
 * error code or null.
 */
package com.veldavan.face.config;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.veldavan.face.log.RecordService;
import com.veldavan.face.utils.ClientConfigUtil;

import java.util.List;
import java.util.Set;

import util.ResourceRegistry;

import face.verify.VerifySession;

public class ToygerExtConfig {
    /**
     * Appends one object to captureConfig that maps a single action of the combination to a setting
     * with video capture and evidence on. If either array is null, nothing is appended. If the
     * combination is empty, the loop never runs and an empty object is appended.
     */
    private static void addActionCaptureConfig(JSONArray captureConfig, JSONArray actionCombo){
        if(captureConfig == null || actionCombo == null){
            return;
        }

        JSONObject actionConfig = new JSONObject();
            JSONObject captureSettings = new JSONObject();
            captureSettings.put("videoCapture", Boolean.TRUE);
            // Every generated entry gets the same fixed frame count; patched entries in
            // checkProtocol keep whatever count they already had.
            captureSettings.put("videoFrameCount", 33);
            captureSettings.put("videoEvidence", Boolean.TRUE);

            // Example: ["a","zfaceBlinkLiveness"] maps the blink action and stops at j=1, while
            // ["a","b"] reaches the last index with no blink and maps "a".
            for (int j = 0; j < actionCombo.size(); j++) {
                String ac = actionCombo.getString(j);
                if("zfaceBlinkLiveness".equals(ac)){
                    actionConfig.put("zfaceBlinkLiveness", captureSettings);
                    break;
                }
                // no blink action in the combination: fall back to the first action
                if(j + 1 == actionCombo.size()){
                    actionConfig.put(actionCombo.getString(0), captureSettings);
                }
            }
        captureConfig.add(actionConfig);
    }


    /**
     * Runs three steps in a fixed order (capture flag, capture config repair, photinus colour
     * check), and can return early from the colour check after recording an event.
     */
    public static void checkProtocol(){
        checkVideoProtocol();

        //录制视频帧 兼容性处理
        if(VerifySession.getInstance().isVideoRecordEnabled() && ClientConfigUtil.isCfgVideoExDevice()) {
            AndroidClientConfig clientConfig =  VerifySession.getInstance().getClientConfig();
            if (clientConfig != null && clientConfig.getUpload()!= null) {
                Upload upload = clientConfig.getUpload();
                // An existing non-empty captureConfig is repaired in place rather than replaced.
                if (upload.captureConfig != null && upload.captureConfig.size() != 0){
                    for (int i=0; i<upload.captureConfig.size(); i++){
                        JSONObject jb = upload.captureConfig.getJSONObject(i);
                        Set<String> actionSet = jb.keySet();
                        boolean vc = false;
                        boolean ve = false;
                        boolean hasBlink = false;
                        // The scan stops at the first action with both flags on, so ve and vc
                        // describe that action or, failing that, the last one visited.
                        for(String action : actionSet){
                            JSONObject actionConfig = jb.getJSONObject(action);
                            hasBlink |= "zfaceBlinkLiveness".equals(action);

                            // A missing key reads as false, so an action without these keys counts
                            // as not capturing.
                            ve = actionConfig.getBooleanValue("videoEvidence");
                            vc = actionConfig.getBooleanValue("videoCapture");
                            if(ve && vc){
                                break;
                            }
                        }

                        // Example: {"a":{"videoCapture":true}} has no evidence flag and no blink,
                        // so the first key "a" gets both flags set to true.
                        if(!(ve && vc)){
                            if(hasBlink){
                                JSONObject properyObject = jb.getJSONObject("zfaceBlinkLiveness");
                                properyObject.put("videoEvidence", Boolean.TRUE);
                                properyObject.put("videoCapture", Boolean.TRUE);
                            }
                            else{
                                JSONObject propertyObject = jb.getJSONObject(jb.keySet().iterator().next());
                                propertyObject.put("videoEvidence", Boolean.TRUE);
                                propertyObject.put("videoCapture", Boolean.TRUE);
                            }
                        }
                    }
                }
                else{
                    // No usable captureConfig, so a fresh one is built and stored on the upload
                    // before entries are added.
                    upload.captureConfig = new JSONArray();
                    JSONArray comboArray;
                    JSONArray comboRetryArray;
                    if(clientConfig.getAlgorithm() != null){
                        comboArray = clientConfig.getAlgorithm().getJSONArray("liveness_combination");
                        comboRetryArray = clientConfig.getAlgorithm().getJSONArray("liveness_combination_retries");
                    }
                    else{
                        comboArray = null;
                        comboRetryArray = null;
                    }

                    // With no main combination configured, blink alone is used, which gives one
                    // entry mapping zfaceBlinkLiveness.
                    if(comboArray == null || comboArray.size() == 0){
                        comboArray = new JSONArray();
                        comboArray.add("zfaceBlinkLiveness");
                    }

                    // The main combination gives the first entry, then each non-empty retry
                    // combination adds one more; for example, main ["a","b"] with retries
                    // [["zfaceBlinkLiveness"],[]] yields [{"a":…},{"zfaceBlinkLiveness":…}].
                    addActionCaptureConfig(upload.captureConfig, comboArray);
                    if(comboRetryArray != null){
                        for (int i=0; i<comboRetryArray.size(); i++){
                            JSONArray jsonArray = comboRetryArray.getJSONArray(i);
                            if(jsonArray.size() > 0){
                                addActionCaptureConfig(upload.captureConfig, jsonArray);
                            }
                        }
                    }
                }

            }
        }

        // The colour check runs whether or not the video branch above ran, and only when
        // photinusVideo is currently on.
        AndroidClientConfig clientConfig = VerifySession.getInstance().getClientConfig();
        if(clientConfig != null && clientConfig.getUpload() != null && clientConfig.getUpload().photinusVideo) {
            Upload upload = clientConfig.getUpload();
            JSONObject algo = clientConfig.getAlgorithm();
            if(algo != null){
                JSONArray colourArray = algo.getJSONArray("photinus_colours");
                if(colourArray != null && colourArray.size() != 0){
                    try {
                        int i=0;
                        // Walks each colour group in order; the first empty group or invalid
                        // colour turns photinusVideo off, records why and returns.
                        while(true){
                            if(i < colourArray.size()) {
                                JSONArray array = colourArray.getJSONArray(i);
                                if (array == null || array.size() == 0) {
                                    upload.photinusVideo = false;
                                    RecordService.getInstance().recordEvent(4, "randomPhotinus", "msg", "colorsArrayIsNull");
                                    return;
                                }

                                for (Object klItem : array) {
                                    // Each item is checked in its string form, so non-string
                                    // entries are judged by String.valueOf.
                                    if (!ResourceRegistry.isValidColor(String.valueOf(klItem))) {
                                        upload.photinusVideo = false;
                                        RecordService.getInstance().recordEvent(4, "randomPhotinus", "errMsg", "invalidColor");
                                        return;
                                    }
                                }

                                i++;
                                continue;
                            }
                            break;
                        }
                    }
                    catch (Throwable throwable) {
                        RecordService.getInstance().recordException(throwable);
                        upload.photinusVideo = false;
                    }
                }
                else {
                    // The recorded message tells a missing colour list apart from an empty one.
                    upload.photinusVideo = false;
                    RecordService.getInstance().recordEvent(4, "randomPhotinus", "msg", colourArray==null?"photinusColoursIsNull" : "photinusColoursIsEmpty");
                }
            }
        }
    }


    /**
     * Sets the session's capture flag to true if any action in any captureConfig entry has
     * videoCapture on; it never sets the flag to false.
     */
    private static void checkVideoProtocol(){
        boolean checkCaptureConfig = false;
        AndroidClientConfig clientConfig = VerifySession.getInstance().getClientConfig();
        if(clientConfig != null && clientConfig.getUpload()!= null) {
            JSONArray captureConfig = clientConfig.getUpload().captureConfig;
            if (captureConfig != null && captureConfig.size() > 0) {
                for(int i=0; i<captureConfig.size(); i++){
                    JSONObject jb = captureConfig.getJSONObject(i);
                    Set<String> actionSet = jb.keySet();
                    for(String action : actionSet){
                        JSONObject actionConfig = jb.getJSONObject(action);
                        boolean enable = actionConfig.getBooleanValue("videoCapture");
                        if(enable){
                            checkCaptureConfig = true;
                            break;
                        }
                    }
                    if(checkCaptureConfig){
                        break;
                    }
                }
            }
        }

        if(checkCaptureConfig){
            VerifySession.getInstance().setVideoCaptureEnabled(true);
        }
    }

    /**
     * Returns "Z1025" at the first failed check after recording which check failed, and null when
     * all checks pass or wishConfig is null; protocol and its protocolContent must be non-null
     * whenever wishConfig is given.
     */
    public static String checkWishProtocol(WishConfig wishConfig, Protocol protocol, String toastMsg){
        String voiceErrCode = null;

        if(wishConfig != null){
            List<WishConfig.WishContent> contentList = wishConfig.wishContent;
            // An empty WishConfig from a failed parse has a null list and is rejected here.
            if(contentList == null || contentList.size() == 0){
                RecordService.getInstance().recordEvent(2, "protocolContent", "protocolContent", "wishContent null", "protocol", toastMsg);
                return "Z1025";
            }

            for(int i=0; i<contentList.size(); i++){
                // Each entry must exist and carry at least one question item.
                if(contentList.get(i) == null || contentList.get(i).content == null || contentList.get(i).content.size() == 0){
                    RecordService.getInstance().recordEvent(2, "protocolContent", "protocolContent", "wishContent item null", "protocol", toastMsg);
                    return "Z1025";
                }

                WishConfig.WishContent item = contentList.get(i);
                // The type must be one of the four mode constants; a null type matches none and
                // fails.
                if(!WishConfig.WISH_MODE_READ.equals(item.recognizeType) &&
                    !WishConfig.WISH_MODE_QA.equals(item.recognizeType) &&
                        !WishConfig.WISH_MODE_CODE.equals(item.recognizeType) &&
                        !WishConfig.WISH_MODE_REGISTER.equals(item.recognizeType) ){
                    RecordService.getInstance().recordEvent(2, "protocolContent", "protocolContent", "wishContent invalid type", "protocol", toastMsg);
                    return "Z1025";
                }
            }

            // Wish content is accepted only when Android voice configuration is also present.
            if(protocol.protocolContent.androidvoicecfg == null){
                RecordService.getInstance().recordEvent(2, "protocolContent", "protocolContent", "wishContent voice null", "protocol", toastMsg);
                return "Z1025";
            }
        }
        return voiceErrCode;
    }
}
