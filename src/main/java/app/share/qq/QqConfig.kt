/*
 * Holds one compile-time string constant, APP_ID_KEY, whose value is QqAppId.
 */
package app.share.qq

object QqConfig {

    const val APP_ID_KEY = "QqAppId";

}
