/*
 * Groups preference key strings and two long duration constants in one object.
 */
package prefs

object PrefKeys {
    const val TOKEN_KEY = "token"
    const val UID_KEY = "uid"
    const val LAST_PAY_WAY_KEY = "last_pay_way"
    const val DURATION_SHORT = 3L
    const val DURATION_LONG = 6L
    const val DONT_SHOW_AGAIN_TODAY_KEY = "sp_dont_show_again_today"
}
