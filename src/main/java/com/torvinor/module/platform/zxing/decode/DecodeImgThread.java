/*
 * Runs on its own thread: it loads the file at imgPath into a Bitmap, copies its ARGB pixels into
 * an int array and gives them to ZXing's QRCodeReader through a hybrid binarizer. Each run fires
 * exactly one callback, on this worker thread. It reports success with the Result, or failure for
 * an empty path, an undecodable file, no QR code or an out-of-memory error.
 */
package com.torvinor.module.platform.zxing.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Decodes a QR code from an image file and reports to the callback.
 */
public class DecodeImgThread extends Thread {
    private final String imgPath;
    private final DecodeImgCallback callback;

    public DecodeImgThread(String imgPath, DecodeImgCallback callback) {
        this.imgPath = imgPath;
        this.callback = callback;
    }

    @Override
    public void run() {
        Result result = null;
        if (!TextUtils.isEmpty(imgPath)) {
            try {
                Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
                if (bitmap != null) {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    // One int per pixel: a 4000x3000 photo needs 12,000,000 ints, 48 MB on top of
                    // the Bitmap itself, which is why OutOfMemoryError is caught around this.
                    int[] pixels = new int[width * height];
                    bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                    try {
                        result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
                    } catch (Exception e) {
                        result = null;
                    }
                }
            } catch (OutOfMemoryError e) {
                result = null;
            }
        }
        if (result != null) {
            callback.onImageDecodeSuccess(result);
        } else {
            callback.onImageDecodeFailed();
        }
    }
}
