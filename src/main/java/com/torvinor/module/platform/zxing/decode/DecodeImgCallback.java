/*
 * Receives the outcome of an image decode: a ZXing Result, or a failure with no details.
 */
package com.torvinor.module.platform.zxing.decode;

import com.google.zxing.Result;

public interface DecodeImgCallback {
    public void onImageDecodeSuccess(Result result);

    public void onImageDecodeFailed();
}
