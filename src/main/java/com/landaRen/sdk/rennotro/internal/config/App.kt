/*
 * Fixed table of target apps, each pairing a URL scheme name, a back-button label and an Android
 * package name; being internal, it is only reachable inside this module.
 */
package com.landaren.sdk.rennotro.internal.config

internal enum class App(val schemeName: String, val backButtonName: String, val packageName: String) {
    //今日头条
    TOUTIAO("snssdk143", "今日头条", "com.ss.android.article.news"),

    //今日头条极速版
    TOUTIAO_LITE("snssdk35", "今日头条极速版", "com.ss.android.article.lite"),

    //西瓜视频
    XIGUA_VIDEO("snssdk32", "西瓜视频", "com.ss.android.article.video"),
    DOUYIN("snssdk1128", "抖音", "com.ss.android.ugc.aweme"),
    DOUYIN_LITE("snssdk2329", "抖音极速版", "com.ss.android.ugc.aweme.lite"),

    //抖音火山版
    HUOSHAN_VIDEO("snssdk1112", "抖音火山版", "com.ss.android.ugc.live"),
    /**
     * These last three entries carry an empty packageName, unlike the entries above.
     */
    BILIBILI("bilibili", "哔哩哔哩", ""),

    //快手
    KUAI_SHOU("kwai", "快手", ""),

    //快手极速版
    KUAI_SHOW_LITE("ksnebula", "快手", "");
}
