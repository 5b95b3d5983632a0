/*
 * Real-person check types, each carrying its fixed string value.
 */
package com.landaren.platform.account.sdk.login.realperson

enum class RealPersonType(val value: String) {
    BBS_WITHDRAWAL("1"),
    GAME_MINOR("2")
}
