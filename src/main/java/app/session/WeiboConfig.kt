/*
 * Holds two key-name strings for the Weibo app id and redirect URL.
 */
package app.session

// 微博配置的键名
object WeiboConfig {
    const val WEIBO_APP_ID = "WeiboAppId"
    const val WEIBO_REDIRECT_URL = "WeiboRedirectUrl"
}
