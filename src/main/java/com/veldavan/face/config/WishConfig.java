/*
 * Builds a WishConfig from two JSON strings: an array of wish content entries, each with a
 * recognize type and question items, and an optional control config. parse returns a populated
 * config only when the content array has at least one entry. It returns null when the content text
 * is empty or yields no entries, and an empty WishConfig when parsing throws.
 * ToygerExtConfig.checkWishProtocol then checks the entries against the four mode constants.
 */
package com.veldavan.face.config;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class WishConfig {
    @JSONField(name = "WishContent")
    public List<WishContent> wishContent;

    @JSONField(name = "ControlConfig")
    public ControlConfig controlConfig;

    public static final String WISH_MODE_READ = "readMode";
    public static final String WISH_MODE_CODE = "codeMode";
    public static final String WISH_MODE_QA = "qaMode";
    public static final String WISH_MODE_REGISTER = "registerMode";

    public static class WishContent {
        @JSONField(name = "recognizeType")
        public String recognizeType;

        @JSONField(name = "content")
        public List<WishItem> content;

        @JSONField(name = "recognizeTypeName")
        public String recognizeTypeName;
    }

    public static class WishItem {
        @JSONField(name = "time")
        public int time;

        @JSONField(name = "answerType")
        public String answerType;

        @JSONField(name = "answerTitle")
        public String answerTitle;

        @JSONField(name = "question")
        public String question;
    }

    public static class ControlConfig {
        @JSONField(name = "screenEvidence")
        public boolean screenEvidence;
    }

    /**
     * Returns null for empty content text or an empty or absent array, a config with a non-empty
     * wishContent list on success, and an empty WishConfig with both fields null on any throwable.
     */
    public static WishConfig parse(String wishContentStr, String controlConfigStr) {
        if (TextUtils.isEmpty(wishContentStr)) {
            return null;
        }
        try {
            WishConfig wishConfig = new WishConfig();

            // The control config is parsed independently, so a null result leaves controlConfig
            // null without blocking the content.
            ControlConfig controlConfig = JSON.parseObject(controlConfigStr, ControlConfig.class);
            if (controlConfig != null) {
                wishConfig.controlConfig = controlConfig;
            }
            JSONArray wishArr = JSON.parseArray(wishContentStr);
            if (wishArr != null) {
                int len = wishArr.size();
                if (len > 0) {
                    wishConfig.wishContent = new ArrayList<>();
                    for (int i = 0; i < len; ++i) {
                        // Each array element is parsed again from its string form into a
                        // WishContent, keeping the array order.
                        wishConfig.wishContent.add(JSON.parseObject(wishArr.getString(i), WishContent.class));
                    }
                }
            }
            if (wishConfig.wishContent != null
                    && wishConfig.wishContent.size() > 0) {
                return wishConfig;
            }
        } catch (Throwable e) {
            return new WishConfig();
        }

        return null;

    }
}
