package com.torvinor.module.platform.zxing.common;

public class Constant {
    /**
     * The intent extra CaptureActivity reads its ZxingConfig from.
     */
    public static final String INTENT_ZXING_CONFIG = "zxingConfig";
}
