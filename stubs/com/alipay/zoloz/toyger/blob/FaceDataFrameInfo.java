// Stand-in for the ZOLOZ (Alipay face SDK) frame-info holder, vendor code that is not available:
// only the two static fields the face screens set.
package com.alipay.zoloz.toyger.blob;

public class FaceDataFrameInfo {
    public static String info_cache;
    public static boolean info_got;
}
