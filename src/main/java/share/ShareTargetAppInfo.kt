/*
 * Describes a share target app and resolves its package name, preferring an explicit package and
 * otherwise mapping a platform code through the companion's fixed table. The table uses a plain
 * string match, so codes must be given exactly as listed, with no trimming or number parsing.
 */
package share

/**
 * 代表一个分享到第三方应用的目标应用
 */
data class ShareTargetAppInfo(
    val targetPackageName: String? = null,
    var targetPlatform: String? = null,
) {
    /**
     * An explicit package wins unless it is null, empty or whitespace; for example, a blank
     * package with platform "3" falls through to the table. Although the result is typed nullable,
     * it is never null, because the fallback returns an empty string for unknown codes.
     */
    fun resolvePackageName(): String? {
        if (!targetPackageName.isNullOrBlank()) {
            return targetPackageName
        }
        return packageForPlatform(targetPlatform)
    }

    companion object {
        /**
         * Several codes share one package, such as "3", "7", "16" and "17". Any unlisted code,
         * including " 3" or "03", and a null platform both give an empty string, so callers should
         * test for emptiness rather than null.
         */
        fun packageForPlatform(targetPlatform: String?): String {
            return targetPlatform?.let {
                when (it) {
                    "1" -> {
                        "com.sina.weibo"
                    }

                    "2" -> {
                        "com.tencent.mobileqq"
                    }

                    "3" -> {
                        "com.tencent.mm"
                    }

                    "4" -> {
                        "com.twitter.android"
                    }

                    "5" -> {
                        "com.kakao.talk"
                    }

                    "6" -> {
                        "com.qzone"
                    }

                    "7" -> {
                        "com.tencent.mm"
                    }

                    "8" -> {
                        "com.facebook.katana"
                    }

                    "9" -> {
                        "com.instagram.android"
                    }

                    "10" -> {
                        "com.whatsapp"
                    }

                    "11" -> {
                        "com.facebook.katana"
                    }

                    "12" -> {
                        "com.landaren.hyperion"
                    }

                    "13" -> {
                        "com.reddit.frontpage"
                    }

                    "14" -> {
                        "com.landaren.hoyolab"
                    }

                    "15" -> {
                        "tv.danmaku.bili"
                    }

                    "16" -> {
                        "com.tencent.mm"
                    }

                    "17" -> {
                        "com.tencent.mm"
                    }

                    "18" -> {
                        "com.tencent.mobileqq"
                    }

                    "19" -> {
                        "com.qzone"
                    }

                    "20" -> {
                        "com.ss.android.ugc.aweme"
                    }

                    "21" -> {
                        "com.ss.android.ugc.aweme"
                    }

                    "22" -> {
                        "com.ss.android.ugc.aweme"
                    }

                    "23" -> {
                        "com.zhiliaoapp.musically"
                    }

                    "24" -> {
                        "com.facebook.katana"
                    }

                    else -> {
                        ""
                    }
                }
            } ?: ""
        }
    }
}
