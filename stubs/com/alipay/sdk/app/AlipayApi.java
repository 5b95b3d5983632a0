package com.alipay.sdk.app;

import android.content.Context;

/**
 * Stand-in for Alipay's pay SDK entry that registers the merchant's Alipay app id before a payment
 * (com.alipay.sdk.app.AlipayApi), which no registry serves. Registering does nothing here.
 */
public class AlipayApi {

    public static void registerApp(Context context, String appId) {
    }
}
