/*
 * Kinds of play card: unknown, normal, and two trial variants.
 */
package com.landaren.zennorio.commonlib.http.entity

enum class PlayCardTag() {
    PLAYCARD_UNKNOWN(),
    PLAYCARD_NORMAL(),
    PLAYCARD_TRIAL_RETURN(),    //试玩再回流
    PLAYCARD_TRIAL_NEW,              //新用户试玩
}
