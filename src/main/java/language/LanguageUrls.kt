/*
 * Builds JSON URLs for language files and their version files by joining the host, bizId and appId
 * with slashes. The versioned variants insert the app version as an extra path segment before the
 * file name.
 */
package language

class LanguageUrls {
    companion object LanguageUrlBuilder {
        fun buildVersionedLanguageUrl(
            appVersion: String,
            host: String,
            bizId: String,
            appId: String,
            langCode: String
        ): String {
            // The host is used as given, so a trailing slash yields a double slash; for example,
            // host h, biz b, app a, version 1.0 and lang en give h/b/a/1.0/a-en.json.
            return StringBuilder(host)
                .append("/$bizId")
                .append("/$appId")
                .append("/$appVersion")
                .append("/$appId-$langCode")
                .append(".json").toString()
        }

        fun buildVersionedVersionUrl(
            appVersion: String,
            host: String,
            bizId: String,
            appId: String,
            langCode: String
        ): String {
            // With the same inputs, this gives h/b/a/1.0/a-version.json, whatever langCode is.
            return StringBuilder(host)
                .append("/$bizId")
                .append("/$appId")
                .append("/$appVersion")
                .append("/$appId-version")
                .append(".json").toString()
        }

        fun buildLanguageFileUrl(host: String, bizId: String, appId: String, langCode: String): String {
            // Same layout without the version segment, for example h/b/a/a-en.json.
            return StringBuilder(host)
                .append("/$bizId")
                .append("/$appId")
                .append("/$appId-$langCode")
                .append(".json").toString()
        }

        fun buildVersionFileUrl(host: String, bizId: String, appId: String, langCode: String): String {
            // The file name is fixed as appId-version.json, for example h/b/a/a-version.json.
            return StringBuilder(host)
                .append("/$bizId")
                .append("/$appId")
                .append("/$appId-version")
                .append(".json").toString()
        }
    }
}
