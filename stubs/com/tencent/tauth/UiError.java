// Stand-in for the QQ Open SDK (com.tencent.tauth), which no registry serves: only the members QqResultActivity calls.
package com.tencent.tauth;

public class UiError {
    public int code;
    public String message;

    public UiError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
