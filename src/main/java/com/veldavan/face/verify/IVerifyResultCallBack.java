/*
 * Callback that takes an error code and message through sendResAndExit.
 */
package com.veldavan.face.verify;

public interface IVerifyResultCallBack {

    void sendResAndExit(String errCode, String errMsg);
}
