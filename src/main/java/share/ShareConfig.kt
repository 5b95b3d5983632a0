/*
 * Holds the share module's fixed settings: a file provider name, a timeout of 32000 (32 seconds if
 * read as milliseconds, as its name says), the platform implementation class names, and nested
 * groups of string ids, byte size limits, negative error codes and share source codes. Every
 * member is a compile-time constant except the class-name list, and nothing here holds state, so
 * other code only reads these values.
 */
package share

/**
 * 所有的分享平台 class 类
 */
object ShareConfig {

    /**
     * 文件提供者
     */
    const val fileProviderName = "ShareFileProvider"

    /**
     * 超时时长
     */
    const val timeoutMs = 32000L

    /**
     * Names are plain fully qualified strings rather than class references, so this object
     * compiles without those platform classes. The list is read-only and holds 27 entries, so
     * adding a platform means editing this declaration.
     */
    val platformClassNames = listOf(
        "com.landaren.sora.share.weibo.WeiboPlatform",                // 微博
        "com.landaren.sora.share.qq.QQPlatform",                      // QQ
        "com.landaren.sora.share.weixin.WeixinFriendPlatform",        // 微信好友
        "com.landaren.sora.share.twitter.TwitterPlatform",            // Twitter
        "com.landaren.sora.share.kakao.KakaoStoryPlatform",           // Kakao
        "com.landaren.sora.share.qq.QZonePlatform",                   // QQ空间
        "com.landaren.sora.share.weixin.WeixinTimelinePlatform",      // 微信朋友圈
        "com.landaren.sora.share.facebook.FacebookPlatform",          // Facebook
        "com.landaren.sora.share.instagram.InstagramPlatform",        // Instagram
        "com.landaren.sora.share.whatsapp.WhatsAppPlatform",          // Whatsapp
        "com.landaren.sora.share.hyperion.HyperionPlatform",          // Hyperion
        "com.landaren.sora.share.reddit.RedditPlatform",             // Reddit
        "com.landaren.sora.share.hoyolab.HoyolabPlatform",          // Hoyolab
        "com.landaren.sora.share.bilibili.BiliSharePlatform",        // Bilibili
        "com.landaren.sora.share.weixin.bypass.WeiXinBypassFriendPlatform",        // 微信好友绕过
        "com.landaren.sora.share.weixin.bypass.WeiXinBypassTimelinePlatform",     // 微信朋友圈绕过
        "com.landaren.sora.share.qq.bypass.QQByPassPlatform",                       // QQ绕过
        "com.landaren.sora.share.qq.bypass.QZoneByPassPlatform",                       // QQ空间绕过
        "com.landaren.sora.share.douyin.DouyinPlatform",                          // 抖音
        "com.landaren.sora.share.douyin.DouyinIMPlatform",                          // 抖音 IM
        "com.landaren.sora.share.douyin.DouyinIntentPlatform",                     // 抖音(Intent)
        "com.landaren.sora.share.tiktok.TikTokPlatform",                     // TikTok
        "com.landaren.sora.share.facebook.intent.FacebookIntentPlatform",                     // Facebook(Intent)
        "com.landaren.sora.share.system.SystemPlatform",                      // 系统分享
        "com.landaren.sora.share.xhs.XHSPlatform",                           // 小红书
        "com.landaren.sora.share.kuaishou.KuaishouPlatform",                 // 快手
        "com.landaren.sora.share.kuaishou.KuaishouIMPlatform",              // 快手 IM

        )

    /**
     * String ids "1" through "28"; being strings, they compare by text, so "10" sorts before "2".
     */
    object PlatformIds {
        const val code1 = "1"
        const val code2 = "2"
        const val code3 = "3"
        const val code4 = "4"
        const val code5 = "5"
        const val code6 = "6"
        const val code7 = "7"
        const val code8 = "8"
        const val code9 = "9"
        const val code10 = "10"
        const val code11 = "11"
        const val code12 = "12"
        const val code13 = "13"
        const val code14 = "14"
        const val code15 = "15"
        const val code16 = "16"
        const val code17 = "17"
        const val code18 = "18"
        const val code19 = "19"
        const val code20 = "20"
        const val code21 = "21"
        const val code22 = "22"
        const val code23 = "23"
        const val code24 = "24"
        const val code25 = "25"
        const val code26 = "26"
        const val code27 = "27"
        const val code28 = "28"
    }

    /*
    * 文件大小限制
    * */
    object SizeLimits {
        /**
         * 2 * 1024 is computed as Int (2048), then multiplied by a Long, giving 2,097,152 bytes (2
         * MiB) as a Long.
         */
        const val sizeLimit2Mb = 2 * 1024 * 1024L

        /**
         * 3 MiB = 3,145,728 bytes.
         */
        const val sizeLimit3Mb = 3 * 1024 * 1024L
        /**
         * The factor 1 changes nothing: this equals sizeLimit2Mb, as do sizeLimit2MbC and
         * sizeLimit2MbD.
         */
        const val sizeLimit2MbB = 2 * 1 * 1024 * 1024L

        /**
         * 10 MiB = 10,485,760 bytes; sizeLimit10MbB and sizeLimit10MbC hold the same value.
         */
        const val sizeLimit10MbA = 10 * 1 * 1024 * 1024L

        /**
         * 5 MiB = 5,242,880 bytes.
         */
        const val sizeLimit5Mb = 5 * 1 * 1024 * 1024L

        const val sizeLimit2MbC = 2 * 1 * 1024 * 1024L

        const val sizeLimit2MbD = 2 * 1 * 1024 * 1024L

        const val sizeLimit10MbB = 10 * 1 * 1024 * 1024L
        const val sizeLimit10MbC = 10 * 1 * 1024 * 1024L
    }


    /**
     * Int codes from -1 down to -5; unlike the ids in this object they are numbers, not strings.
     */
    object ErrorCodes {
        const val errorCode1 = -1
        const val errorCode2 = -2
        const val errorCode3 = -3
        const val errorCode4 = -4
        const val errorCode5 = -5
    }


    // 分享参数配置 ----------start------------------
    object ShareSource {
        /**
         * Six source ids, "1" to "6", as strings; these values overlap PlatformIds.code1 to code6,
         * so the enclosing object, not the value, tells them apart.
         */
        const val code1 = "1"
        const val code2 = "2"
        const val code3 = "3"
        const val code4 = "4"
        const val code5 = "5"
        const val code6 = "6"
    }
    // 分享参数配置 ----------end------------------


}
