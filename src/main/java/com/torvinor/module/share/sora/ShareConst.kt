/*
 * Holds the share module's constants: integer codes for content types and target platforms, key
 * strings for the fields of a share request, keys into the share_config.json configuration, and
 * prefixed function names. Callers use these instead of raw literals, so a changed value must
 * still match whatever reads the same codes and keys.
 */
package com.torvinor.module.share.sora

object ShareConst {
    /**
     * Codes for the kind of content being shared, numbered 1 to 3.
     */
    object ShareType {
        const val TEXT = 1
        const val IMAGE = 2
        const val WEB = 3
    }

    /**
     * Platform codes run from 1 to 27 with no gaps or duplicates, so the next new platform would
     * take 28 to keep every code unique.
     */
    object SharePlatform {
        const val SINAWEIBO = 1
        const val QQ = 2
        const val WECHAT = 3
        const val TWITTER = 4
        const val KAKAOSTORY = 5
        const val QZONE = 6
        const val WECHATMOMENTS = 7
        const val FACEBOOK = 8
        const val INSTAGRAM = 9
        const val WHATSAPP = 10
        const val FACEBOOKMESSENGER = 11
        const val MIHOYO_MIX = 12
        const val MIHOYO_PIC = 13
        const val MIHOYO_COMMENT = 14
        const val HOYOLAB_MIX = 15
        const val HOYOLAB_PIC = 16
        const val HOYOLAB_COMMENT = 17
        const val MIHOYO_INSTANT = 18
        const val MIHOYO_FORWARD_INSTANT = 19
        const val BILI_BILI = 20 //bilibili
        const val DOUYIN = 21
        const val DOUYIN_FRIEND = 22
        const val TIKTOK = 23 //TIKTOK 国际版抖音
        const val XHS_NOTE = 24 //xhs 小红书
        const val HOYOLAB_TEMPLATE = 25
        const val KUAISHOU_PUBLISH = 26
        const val KUAISHOU_IM = 27
    }

    /**
     * Key strings for share request fields; INSTANT_ID is "instant" and FILTER_TEMPLATE_ID is
     * "filter_templates", so some constant names differ from their key text.
     */
    object ShareInfo {
        const val PLATFORM = "platform"
        const val TYPE = "type"
        const val TITLE = "title"
        const val CONTENT = "content"
        const val IMAGES = "images"
        const val FORUM = "forum"
        const val TOPICS = "topics"
        const val POST = "post"
        const val URL = "url"
        const val URL_TITLE = "url_title"
        const val URL_COVER = "url_cover"
        const val INSTANT_ID = "instant"
        const val CATEGORY_ID = "category_id"
        const val EVENT_ID = "event_id"
        const val TEMPLATE_ID = "template_id"
        const val SOURCE = "source"
        const val FILTER_TEMPLATE_ID = "filter_templates"
    }

    /**
     * Keys used with share_config.json: a section name for each platform and, for some sections,
     * the names of fields inside them.
     */
    object ShareModuleKey {
        // 配置文件名称
        const val SHARE_CONFIG = "share_config.json"

        // 平台通用
        const val USE_INTENT = "use_intent"

        // QQ配置
        const val CONFIG_QQ = "QQ"
        const val CONFIG_QQ_BYPASS = "BypassApproval"

        // 微信配置
        const val CONFIG_WECHAT = "Wechat"
        const val CONFIG_WECHAT_BYPASS = "WechatByPass"

        // 新浪微博配置
        const val CONFIG_SINAWEIBO = "SinaWeibo"

        // QQ空间配置
        const val CONFIG_QZONE = "QZone"

        // Twitter配置
        const val CONFIG_TWITTER = "Twitter"

        // WechatMoments配置
        const val CONFIG_WECHATMOMENTS = "WechatMoments"

        // KakaoStory配置
        const val CONFIG_KAKAOSTORY = "KakaoStory"

        // Facebook配置
        const val CONFIG_FACEBOOK = "Facebook"

        // Instagram配置
        const val CONFIG_INSTAGRAM = "Instagram"

        // WhatsApp配置
        const val CONFIG_WHATSAPP = "WhatsApp"

        // FacebookMessenger配置
        const val CONFIG_FACEBOOKMESSENGER = "FacebookMessenger"

        // MiHoYo配置
        const val CONFIG_MIHOYO_MYS = "MiHoYoMYS"
        const val CONFIG_MIHOYO_MYS_APPID = "appId"
        const val CONFIG_MIHOYO_MYS_GAMEID = "gameId"

        // HoYoLab配置
        const val CONFIG_HOYOLAB = "HoYoLab"
        /**
         * This has the same text, "gameId", as CONFIG_MIHOYO_MYS_GAMEID, so the two name the same
         * field inside different sections.
         */
        const val CONFIG_HOYOLAB_GAME_ID = "gameId"
        const val CONFIG_HOYOLAB_BACK_TO_GAME_TIP =
            "backToGameTip"

        // B station
        const val CONFIG_BILI_PIC_TEXT = "Bilibili"

        // 抖音
        const val CONFIG_DOUYIN = "DouYin"

        // Tiktok
        const val CONFIG_TIKTOK = "tiktok"

        // xhs 小红书
        const val CONFIG_XHS: String = "xhs"

        // kuaishou 快手
        const val CONFIG_KUAISHOU: String = "kuaishou"
    }

    object FuncName {
        /**
         * Every function name gets the "share_" prefix, so SHARE is "share_share" and GAME_INIT is
         * "share_game_init".
         */
        const val MODULE_NAME = "share_"

        const val GAME_INIT = MODULE_NAME + "game_init"
        const val SHARE = MODULE_NAME + "share"
    }
}
