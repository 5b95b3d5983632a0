/*
 * Reads feature switches and tuning values from the string-keyed ext params of the client config,
 * either from a config passed in or from the one held by the current VerifySession. Some answers
 * are stored in ConfigStorage so they carry across config loads, and others are cached in static
 * fields on first call. Each cached field keeps its answer until resetState clears it, so a later
 * config has no effect until that call.
 */
package com.veldavan.face.utils;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.veldavan.face.config.AndroidClientConfig;
import com.veldavan.face.config.Coll;
import com.veldavan.face.log.RecordLevel;
import com.veldavan.face.log.RecordService;

import face.verify.VerifySession;

import java.util.ArrayList;
import java.util.List;

import storage.ConfigStorage;

/**
 * 端上配置工具类
 */
public class ClientConfigUtil {

    /**
     * Holds -1 until getAttrCollectSize first runs; from then on any value above -1 is returned
     * without reading the config again.
     */
    public static int attrCollectSize = -1;

    // 状态: 0 未解析, 1 开启, -1 关闭
    public static int videoExDeviceState = 0;

    // 视频超预期特机降级
    public static int videoExDegradeState = 0;

    // 端上预览帧率上传开关
    public static int previewTraceState = 0;

    /**
     * 前后端环境优先
     * ENABLE_ENV_PRIORITY: 1(打开)  0（关闭）
     * 默认开启
     */
    public static boolean isEnvPriorityEnabled(AndroidClientConfig clientConfig) {

        // A missing config turns the feature off, but a config with no ext params or an empty flag
        // turns it on.
        if (clientConfig == null) {
            return false;
        }

        JSONObject jsonObject = clientConfig.clientExtParams;

        if (jsonObject == null) {
            return true;
        }

        String flag = jsonObject.getString("ENABLE_ENV_PRIORITY");
        if (TextUtils.isEmpty(flag)) {
            return true;
        }

        // Only the exact string "0" disables it; "1", "2" or any other text enables it.
        return !"0".equals(flag);
    }

    /**
     * 端上日志上传开关
     * LOG_UPLOAD: 1 (打开) 0(关闭)
     * 默认关闭
     */
    public static boolean isLogUploadEnabled(AndroidClientConfig clientConfig) {
        if (clientConfig == null) {
            return false;
        }

        JSONObject jsonObject = clientConfig.clientExtParams;
        Integer logUploadFlag = null;

        if (jsonObject != null) {
            logUploadFlag = jsonObject.getInteger("LOG_UPLOAD");
        }

        Coll coll = clientConfig.getColl();
        // The ext param wins over the Coll value; for example, LOG_UPLOAD absent and
        // coll.logUpload 1 gives true, while LOG_UPLOAD 0 gives false whatever Coll holds.
        if (logUploadFlag == null && coll != null) {
            logUploadFlag = coll.logUpload;
        }

        return logUploadFlag != null && logUploadFlag == 1;
    }

    /**
     * 多图采集标识
     * MULTI_PICTURE_COLLECT: "true" 开启
     * 默认开启
     */
    public static boolean isMultiPictureCollect() {
        AndroidClientConfig config = VerifySession.getInstance().getClientConfig();
        if (config != null) {
            JSONObject extParams = config.clientExtParams;
            if (extParams != null) {
                // A present key with any value other than "true", such as "1" or "TRUE", disables
                // collection; an absent key falls through to the default of true.
                if (extParams.containsKey("MULTI_PICTURE_COLLECT")) {
                    return "true".equals(extParams.getString("MULTI_PICTURE_COLLECT"));
                }
            }
        }

        return true;
    }

    /**
     * 端上是否强制下载模型
     * FORCE_MODEL_DOWNLOAD:
     */
    public static boolean applyForceModelDownload(AndroidClientConfig clientConfig) {
        if (clientConfig == null) {
            return false;
        }

        JSONObject jsonObject = clientConfig.clientExtParams;
        if (jsonObject == null) {
            return false;
        }

        String modelSign = jsonObject.getString("FORCE_MODEL_DOWNLOAD");
        // The stored sign is replaced before returning true, so a given sign triggers the download
        // once; a later config carrying the same sign returns false until the sign changes.
        if (modelSign != null && !modelSign.equals(ConfigStorage.getString("FORCE_MODEL_DOWNLOAD", null))) {
            ConfigStorage.putString("FORCE_MODEL_DOWNLOAD", modelSign);
            return true;
        }

        return false;
    }

    public static int getAttrCollectSize() {

        if (attrCollectSize > -1) {
            // 解析过配置了
            return attrCollectSize;
        }

        // Set to 15 before parsing so an unparsable value like "abc" leaves 15 cached.
        attrCollectSize = 15;
        AndroidClientConfig config = VerifySession.getInstance().getClientConfig();
        if (config != null) {
            JSONObject extParams = config.clientExtParams;
            if (extParams != null) {
                String value = extParams.getString("ATTR_COLLECT_SIZE");
                if (!TextUtils.isEmpty(value)) {
                    try {
                        attrCollectSize = Integer.parseInt(value);
                    } catch (Throwable t) {
                        // 解析失败时保留默认值
                    }
                }
                return attrCollectSize;
            }
        }

        return attrCollectSize;
    }

    // 获取扩展参数
    public static String getExtParam(String key) {

        AndroidClientConfig config = VerifySession.getInstance().getClientConfig();
        if (config != null) {
            JSONObject extParams = config.clientExtParams;
            if (extParams != null) {
                // Returns "" when no session config exists or the key is absent, so callers can
                // compare strings without a null check on those paths.
                if (extParams.containsKey(key)) {
                    return extParams.getString(key);
                }
            }
        }

        return "";
    }

    // 从客户端配置读取模型文件列表
    public static List<String> getModelFiles(AndroidClientConfig clientConfig) {

        if (clientConfig != null) {

            JSONObject jsonObject = clientConfig.clientExtParams;
            if (jsonObject != null) {

                String fileNames = jsonObject.getString("MODEL_FILES");
                if (!TextUtils.isEmpty(fileNames)) {
                    try {
                        // MODEL_FILES must hold a JSON array as a string; an absent key, an empty
                        // value or text that fails to parse all give null rather than an empty
                        // list.
                        return JSON.parseObject(fileNames, ArrayList.class);
                    } catch (Throwable t) {
                        return null;
                    }
                }
            }
        }

        return null;
    }

    public static boolean isBackupUrlNeeded() {
        // Defaults to "1" when nothing is stored, so only a stored "0" turns the backup URL off.
        return !"0".equals(ConfigStorage.getString("NEED_BACKUP_URL", "1"));
    }

    public static boolean isFlagEnabled(String key) {
        return "1".equals(getExtParam(key));
    }

    public static boolean isCfgVideoExDevice() {
        // Three states: 0 means not yet checked, 1 matched and -1 not matched; the event is
        // recorded only on the first call that finds a match.
        if (videoExDeviceState == 0) {
            boolean cfg = matchesVideoExDevice();
            if (cfg) {
                RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "isVideoExDevice");
                videoExDeviceState = 1;
            } else {
                videoExDeviceState = -1;
            }
            return cfg;
        }
        return videoExDeviceState == 1;
    }

    public static boolean matchesVideoExDevice() {
        String cfg = getExtParam("VIDEO_EX_DEVICES");
        // Model names are delimited by dollar signs; for example "$ModelA$ModelB$" with
        // Build.MODEL "ModelB" contains "$ModelB$" and matches, while a bare "ModelB" list does
        // not.
        return !TextUtils.isEmpty(cfg) && cfg.contains("$" + Build.MODEL + "$");
    }

    /**
     * Clears every cached answer so the next calls re-read the session config.
     */
    public static void resetState() {
        attrCollectSize = -1;
        videoExDeviceState = 0;
        videoExDegradeState = 0;
        previewTraceState = 0;
    }

    public static void saveBackupUrlConfig(AndroidClientConfig config) {
        if (config != null) {

            JSONObject jsonObject = config.clientExtParams;
            if (jsonObject != null) {
                // Runs against the passed config, so isBackupUrlNeeded later reads what was saved
                // here rather than the session config.
                if (jsonObject.containsKey("NEED_BACKUP_URL")) {
                    ConfigStorage.putString("NEED_BACKUP_URL", jsonObject.getString("NEED_BACKUP_URL"));
                } else {
                    ConfigStorage.putString("NEED_BACKUP_URL", null);
                }
            }
        }
    }

    public static boolean needVideoExDegrade() {
        // Same tri-state caching as isCfgVideoExDevice; only the flag value "1" enables it.
        if (videoExDegradeState == 0) {
            //默认不打开
            boolean cfg = isFlagEnabled("VIDEO_EX_DEGRADE");
            if (cfg) {
                videoExDegradeState = 1;
            } else {
                videoExDegradeState = -1;
            }
            return cfg;
        }
        return videoExDegradeState == 1;
    }

    public static boolean needUploadPreviewTrace() {
        if (previewTraceState == 0) {
            // 默认不打开
            boolean cfg = isFlagEnabled("UPLOAD_PREVIEW_TRACE");
            if (cfg) {
                previewTraceState = 1;
            } else {
                previewTraceState = -1;
            }
            return cfg;
        }
        return previewTraceState == 1;
    }
}
