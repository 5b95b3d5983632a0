/*
 * Holds the constant key names for the share client ID, client secret and package-name bypass
 * settings.
 */
package app.share3

object ShareConfig {
    const val clientIdKey = "BiliShareClientID"
    const val clientSecretKey = "BiliShareClientSecret"
    const val packageNameBypassKey = "BiliSharePackageNameByPass"
}
