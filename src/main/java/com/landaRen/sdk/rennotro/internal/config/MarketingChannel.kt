/*
 * Maps each marketing channel to its channel name string and a back-button label.
 */
package com.landaren.sdk.rennotro.internal.config

/**
 * 各个渠道的渠道名
 */
internal enum class MarketingChannel(val channelName: String, val backButtonName: String) {
    KUAISHOU("kuaishou", "快手"), BILIBILI("bili", "哔哩哔哩"), TOUTIAO("toutiao", "");
}
