package com.veldavan.face.config;

/**
 * An error message the client set for one error code.
 */
public class CustomUIConfig {

    private final int errCode;
    private final String errMsg;

    public CustomUIConfig(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public boolean isValid() {
        return errMsg != null && errMsg.length() > 0;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
